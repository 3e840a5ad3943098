/*
 * Tests the tab bar plugin and NavBarUtile. Plugin calls are checked through the broadcasts the
 * app sends to the navigation bar, read from Robolectric's record of sent intents, and through the
 * activity started when a new portal config arrives. The last test uses a BaseLayerServer to check
 * that a default tab is sent to the server when no tab setting has loaded. tearDown clears the
 * static saved server.
 */
package com.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.manager.BaseLayerServer;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.ui.broadcast.ShowNavBroadReciever;
import com.rentedex.cmp.ui.main.MainActivity;
import com.rentedex.cmp.ui.main.utile.NavBarUtile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsTabBarTest {

    @After
    public void tearDown() {
        ServerInfoManager.resetServerInfo();
    }

    private static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    /**
     * The caller must have sent at least one broadcast first; with none, get(-1) throws.
     */
    private static Intent lastBroadcast() {
        List<Intent> sent = broadcasts();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void pageTellsTheNavigationBarWhatToHideAndWhichTabIsTheDefault() throws Exception {
        PluginsPage page = PluginsPage.open();

        // The appIDs string goes out unchanged as the hideIds extra of a show broadcast.
        assertEquals("SsOK", page.call("CMPTabBarPlugin", "show", "[{\"appIDs\":\"1,2\"}]"));
        assertEquals("CMP.ShowNavBroadReciever", lastBroadcast().getAction());
        assertEquals("CMP.ShowNavBroadReciever_show", lastBroadcast().getStringExtra("type"));
        assertEquals("1,2", lastBroadcast().getStringExtra("hideIds"));

        // an app key wins over an app id
        assertEquals("SsOK", page.call("CMPTabBarPlugin", "setDefaultIndex", "[{\"appKey\":\"k9\",\"appID\":\"3\"}]"));
        // The appID extra holds k9 rather than 3, and the broadcast type is the default-index one.
        assertEquals(ShowNavBroadReciever.C_sShowNavBroadReciever_Type_DefaulIndex, lastBroadcast().getStringExtra("type"));
        assertEquals("k9", lastBroadcast().getStringExtra("appID"));
    }

    @Test
    public void theChatAppGetsNoBadgeFromThePage() throws Exception {
        PluginsPage page = PluginsPage.open();
        // The count before the call is kept so that a broadcast that is not sent can be detected.
        int before = broadcasts().size();

        // App id 55 is answered SsOK but sends nothing, since the number of broadcasts stays the
        // same.
        assertEquals("SsOK", page.call("CMPTabBarPlugin", "setBadge", "[{\"appID\":\"55\",\"show\":true}]"));
        assertEquals(before, broadcasts().size());

        // Another id such as 3 does send a badge broadcast.
        assertEquals("SsOK", page.call("CMPTabBarPlugin", "setBadge", "[{\"appID\":\"3\",\"show\":true}]"));
        assertEquals(ShowNavBroadReciever.C_sShowNavBroadReciever_Type_Badge, lastBroadcast().getStringExtra("type"));
        // getBooleanExtra defaults to false here, so true can only come from the show extra set by
        // the plugin.
        assertEquals(true, lastBroadcast().getBooleanExtra("show", false));
    }

    @Test
    public void aNewPortalIsKeptAndTheMainScreenStartsAfresh() throws Exception {
        PluginsPage page = PluginsPage.open();
        ServerInfo server = new ServerInfo();
        server.setServerID("tab1");
        server.setServerurl("http://127.0.0.1:1/mobile_portal");
        server.setpKey("tab1_http://127.0.0.1:1");
        ServerInfoManager.setServerInfo(server);
        UserInfo user = new UserInfo();
        user.setServerID("tab1");
        user.setUserID("u1");
        // The user is tied to server id tab1, the same id as the server saved above.
        CMPUserInfoManager.setUserInfo(user);

        // The argument is a JSON string that itself holds a JSON array, hence the double escaping;
        // the plugin keeps the inner text and getPortalConfig returns it as it came.
        assertEquals("SsOK", page.call("CMPTabBarPlugin", "updatePortalConfig", "[\"[{\\\"portalId\\\":\\\"p1\\\"}]\"]"));
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK clears the existing task, so the main screen is
        // rebuilt from scratch.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());

        assertEquals("Ss[{\"portalId\":\"p1\"}]", page.call("CMPTabBarPlugin", "getPortalConfig", "[]"));
    }

    @Test
    public void theDefaultTabIsSentBeforeTheNavigationBarHasLoaded() throws Exception {
        // The fake base layer reports version 2.8.0 and answers the custom index request with code
        // 0.
        BaseLayerServer server = new BaseLayerServer("2.8.0").answer("m3/navbar/customNavBarIndex", "{\"code\":0}");
        try {
            server.addAsServer(BaseLayerServer.openPage().activity);
            // The tab setting is static and earlier tests may have filled it, so it is cleared to
            // give the state before the navigation bar has loaded.
            NavBarUtile.staticTabSetting = null;
            List<Object> results = new ArrayList<>();

            // Both callbacks add to the same list, so the wait ends on success or error, and the
            // assertions then tell which one it was.
            NavBarUtile.updateDefApp("3", new CMPResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    results.add(result);
                }

                @Override
                public void onError(CMPErrorCode error) {
                    results.add(error);
                }
            });
            BaseLayerServer.waitFor(() -> !results.isEmpty());
            // An empty string is the success result, and the request body carries indexAppKey 3.
            assertEquals("", results.get(0));
            assertEquals("3", new JSONObject(server.last("m3/navbar/customNavBarIndex").body).getString("indexAppKey"));
        } finally {
            server.stop();
        }
    }
}
