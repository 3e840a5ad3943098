package com.rentedex.cmp.ui.main.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.UpdateServer;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoConfigProvide;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoDao;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;
import com.rentedex.cmp.ui.main.conversation.model.UIConversationInfo;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.realm.Realm;

/**
 * The messages tab's grouped entry: the user's message settings put an app's messages under a
 * group, the tab shows the group in their place, and a tap opens the second-level list with the
 * app's latest message. Against an HTTP server on 127.0.0.1 that answers the message settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensMessageSecondTest {
    /**
     * Counts setUp runs, so each test gets its own Realm file and server ID: the second test uses
     * screens-second2.realm and second2.
     */
    private static int run;
    private HttpServer server;
    /**
     * Read on the server's handler thread and set by tests on the test thread, hence volatile. By
     * default app 1 belongs to group g1, and app 6, with an empty parent, to none.
     */
    private volatile String settings = "{\"code\":\"200\",\"data\":[{\"appId\":\"1\",\"parent\":\"g1\"},{\"appId\":\"6\",\"parent\":\"\"}]}";

    @Before
    public void setUp() throws Exception {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("screens-second" + (++run) + ".realm", new CMPDefaultRealmModule()));
        // Port 0 lets the system choose a free port, read back below for the server URL; backlog 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] reply = settings.getBytes(StandardCharsets.UTF_8);
            // Every path gets the same body, with status 200 only for paths ending in
            // /message/setting/list and 404 for the rest.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/message/setting/list") ? 200 : 404, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Server info is reset and then set to this server, with the server ID, pKey and the
        // user's server ID all second plus the run number.
        ServerInfoManager.resetServerInfo();
        ServerInfo info = new ServerInfo();
        info.setServerID("second" + run);
        info.setServerurl("http://127.0.0.1:" + server.getAddress().getPort() + "/mobile_portal");
        info.setpKey("second" + run);
        info.setServerVersion("2.5.0");
        info.setUpdateServer(new UpdateServer());
        ServerInfoManager.setServerInfo(info);
        UserInfo user = new UserInfo();
        user.setServerID("second" + run);
        user.setUserID("u1");
        CMPUserInfoManager.setUserInfo(user);
        // The conversation Realm configuration and the manager singleton are dropped so both are
        // built again for this test's server and user.
        ConversationRealmUtile.clearConversationRealmConfiguration();
        ConversationInfoManager.resetInstance();
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges.
        server.stop(0);
        ServerInfoManager.resetServerInfo();
        // as at logout: the next account's conversations come from its own store
        ConversationRealmUtile.clearConversationRealmConfiguration();
        ConversationInfoManager.resetInstance();
    }

    /**
     * Returns the list at once, so it holds only what onSuccess added before
     * getFirstConfigurationList returned; onError leaves it empty.
     */
    private static List<UIConversationInfo> firstLevel(Activity tab) {
        List<UIConversationInfo> entries = new ArrayList<>();
        ConversationInfoManager.getInstance().getFirstConfigurationList(tab, new CMPResultCallback<List<UIConversationInfo>>() {
            @Override
            public void onSuccess(List<UIConversationInfo> data) {
                entries.addAll(data);
            }

            @Override
            public void onError(CMPErrorCode error) {
            }
        });
        return entries;
    }

    @Test
    public void settingsAnsweredWithoutDataEndTheLoadWithAnError() throws Exception {
        settings = "{\"code\":\"200\"}";
        List<String> ends = new ArrayList<>();
        ConversationInfoConfigProvide.getConversationInfoConfigFrom(new CMPResultCallback<Map<String, ConversationInfoConfigProvide.ConversationInfoConfig>>() {
            @Override
            public void onSuccess(Map<String, ConversationInfoConfigProvide.ConversationInfoConfig> data) {
                ends.add("success");
            }

            @Override
            public void onError(CMPErrorCode error) {
                ends.add("error");
            }
        });
        // Waits up to 200 rounds of 10 ms, about two seconds, idling the main looper each round so
        // callbacks posted to it run.
        for (int i = 0; i < 200 && ends.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // [error] means onError ran exactly once and onSuccess never did, for settings answered
        // without data.
        assertEquals("[error]", ends.toString());
    }

    @Test
    public void closedMessageListIsNotRefreshed() throws Exception {
        ConversationInfoDao.getInstance().saveConversationFromV5(new JSONArray(
                "[{\"appId\":\"6\",\"unreadCount\":0,\"latestMessage\":{\"appName\":\"会议\",\"content\":\"Weekly meeting at 14:00.\",\"createTime\":2}}]"));
        // setup takes the activity through create, start and resume; the idle lets its load finish
        // before rows are counted.
        ActivityController<MessageActivity> page = Robolectric.buildActivity(MessageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.get().findViewById(R.id.recycler_view);
        int rows = list.getAdapter().getItemCount();
        // The page is destroyed before the new conversation is saved, so an unchanged row count
        // shows the old list got no refresh.
        page.pause().stop().destroy();

        ConversationInfoDao.getInstance().saveConversationFromV5(new JSONArray(
                "[{\"appId\":\"7\",\"unreadCount\":1,\"latestMessage\":{\"appName\":\"公文\",\"content\":\"A new document.\",\"createTime\":3}}]"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /** The user's message settings as the message list loads them from the server. */
    private static void loadSettings() throws Exception {
        // Waits as the test above does but asserts nothing, so a failed load only shows in later
        // checks.
        boolean[] loaded = new boolean[1];
        ConversationInfoConfigProvide.getConversationInfoConfigFrom(new CMPResultCallback<Map<String, ConversationInfoConfigProvide.ConversationInfoConfig>>() {
            @Override
            public void onSuccess(Map<String, ConversationInfoConfigProvide.ConversationInfoConfig> data) {
                loaded[0] = true;
            }

            @Override
            public void onError(CMPErrorCode error) {
            }
        });
        for (int i = 0; i < 200 && !loaded[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void secondLevelListLeftForAnotherPageIsNotRefreshed() throws Exception {
        // Apps 1 and 3 both sit under g1, so app 3's later message belongs to the list under test.
        settings = "{\"code\":\"200\",\"data\":[{\"appId\":\"1\",\"parent\":\"g1\"},{\"appId\":\"3\",\"parent\":\"g1\"}]}";
        loadSettings();
        ConversationInfoDao.getInstance().saveConversationFromV5(new JSONArray(
                "[{\"appId\":\"1\",\"unreadCount\":1,\"latestMessage\":{\"appName\":\"协同\",\"content\":\"Please review the budget.\",\"createTime\":1}}]"));
        // The intent's key opens the second-level list of group g1.
        Intent intent = new Intent().putExtra(FragmentMsgSecondApp.C_sConversation_sKey, "g1");
        MessageSecondActivity second = Robolectric.buildActivity(MessageSecondActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = second.findViewById(R.id.recycler_view);
        int rows = list.getAdapter().getItemCount();
        // Another page opens over the list in the same screen.
        second.getSupportFragmentManager().beginTransaction().replace(R.id.ll_common_content, new Fragment()).addToBackStack(null).commit();
        // The idle commits the transaction: an empty Fragment has replaced the list's container
        // and sits on the back stack, while the test keeps its reference to the list.
        shadowOf(Looper.getMainLooper()).idle();

        ConversationInfoDao.getInstance().saveConversationFromV5(new JSONArray(
                "[{\"appId\":\"3\",\"unreadCount\":1,\"latestMessage\":{\"appName\":\"公文\",\"content\":\"A new document.\",\"createTime\":3}}]"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void groupedAppOpensItsSecondLevelList() throws Exception {
        loadSettings();
        ConversationInfoDao.getInstance().saveConversationFromV5(new JSONArray(
                "[{\"appId\":\"1\",\"unreadCount\":1,\"latestMessage\":{\"appName\":\"协同\",\"content\":\"Please review the budget.\",\"createTime\":1}},"
                        + "{\"appId\":\"6\",\"unreadCount\":0,\"latestMessage\":{\"appName\":\"会议\",\"content\":\"Weekly meeting at 14:00.\",\"createTime\":2}}]"));

        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> ids = new ArrayList<>();
        UIConversationInfo group = null;
        for (UIConversationInfo entry : firstLevel(tab)) {
            ids.add(entry.getC_id());
            if ("g1".equals(entry.getC_id())) {
                group = entry;
            }
        }
        // App 1 appears only as its group g1 while ungrouped app 6 keeps its own entry, in that
        // order.
        assertEquals("[6, g1]", ids.toString());
        assertNotNull(group);
        // Tapping the group entry is expected to start MessageSecondActivity, whose intent then
        // builds that screen.
        ConversationInfoManager.getInstance().onItemClick(tab, group, null);
        Intent opened = shadowOf(tab).getNextStartedActivity();
        assertEquals(MessageSecondActivity.class.getName(), opened.getComponent().getClassName());

        MessageSecondActivity second = Robolectric.buildActivity(MessageSecondActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = second.findViewById(R.id.recycler_view);
        // RecyclerView creates no child rows until it is measured and laid out; 1080 by 1920 gives
        // room for the rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, list.getVisibility());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.msg_tv_content);
            // Only children with a content view are counted, skipping any without msg_tv_content.
            if (content != null) {
                shown.add(((TextView) list.getChildAt(i).findViewById(R.id.msg_tv_name)).getText() + ": " + content.getText());
            }
        }
        // Only app 1's message, name then content, shows in g1's list; app 6 is not in the group.
        assertEquals("[协同: Please review the budget.]", shown.toString());
    }
}
