package com.rentedex.cmp.plugins.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.plugins.PluginsServer;
import com.rentedex.rongyun.RongyunManager;
import com.rentedex.rongyun.activity.ConversationActivity;

import io.rong.imkit.model.UIMessage;
import io.rong.message.TextMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImChatPluginTest {
    private PluginsServer server;
    private PluginsPage page;

    /** A page of a server whose chat is RongCloud, after the login page saved its result. */
    @Before
    public void loggedIn() throws Exception {
        server = new PluginsServer("{\"code\":\"200\",\"data\":{\"ucChannel\":\"rong\",\"token\":\"u1\",\"ucRongAppKey\":\"key1\",\"uc_deployment\":\"public\"}}");
        page = PluginsPage.open();
        ServerInfo info = new ServerInfo();
        info.setServerID("s1");
        info.setServerurl(server.url("/mobile_portal"));
        info.setServerVersion("3.1.0");
        ServerInfoManager.setServerInfo(info);
        assertEquals("SsOK", page.call("CMPServerPlugin", "saveLoginResult",
                "[{\"userID\":\"u1\",\"userName\":\"Li\",\"loginName\":\"li\",\"jsessionId\":\"j1\",\"loginUrl\":\"" + server.url("/mobile_portal") + "\"}]"));
        long end = System.currentTimeMillis() + 10000;
        while (!RongyunManager.getInstance().isRongConnection() && System.currentTimeMillis() < end) {
            PluginsPage.idle();
            Thread.sleep(20);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void startChatOpensTheConversationWhereATypedMessageIsSentAndShown() throws Exception {
        assertEquals("SsOK", page.call("CMPChatPlugin", "startChat", "[{\"type\":\"private\",\"targetId\":\"u2\",\"title\":\"Wang\"}]"));
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ConversationActivity.class.getName(),
                page.activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        PluginsPage.idle();
        assertEquals("Wang", ((TextView) chat.findViewById(R.id.action_title)).getText().toString());

        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("hello  ");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        PluginsPage.idle();
        ListView list = chat.findViewById(R.id.rc_list);
        assertEquals(1, list.getAdapter().getCount());
        UIMessage sent = (UIMessage) list.getAdapter().getItem(0);
        assertEquals("hello", ((TextMessage) sent.getContent()).getContent());
        JSONObject extra = new JSONObject(((TextMessage) sent.getContent()).getExtra());
        assertEquals("u2", extra.getString("toId"));
        assertEquals("Wang", extra.getString("toName"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("hello", ((TextView) ((ViewGroup) row.findViewById(R.id.rc_content)).getChildAt(0)).getText().toString());
    }
}
