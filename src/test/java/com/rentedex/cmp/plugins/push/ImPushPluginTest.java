/*
 * Checks the push plugins against a local ImServer. Before each test a page is opened and its
 * loading stopped, the current server info is pointed at ImServer, and the saved push state is
 * cleared. One test saves a login result and waits for the device register request. The others set
 * and read reminder settings and check the quiet hours these give the chat client.
 */
package com.rentedex.cmp.plugins.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.plugins.uc.ImServer;
import com.rentedex.push.utiles.PushUtile;

import io.rong.imlib.RongIMClient;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImPushPluginTest {
    private ImServer server;
    private PluginsPage page;

    @Before
    public void serverChosen() throws Exception {
        server = new ImServer();
        page = PluginsPage.open();
        page.activity.getAppView().stopLoading();
        ServerInfo info = new ServerInfo();
        info.setServerID("s1");
        info.setServerurl(server.url("/mobile_portal"));
        info.setServerVersion("3.1.0");
        ServerInfoManager.setServerInfo(info);
        PushUtile.clean();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void afterLoginTheDevicesPushTokensAreRegisteredForTheUser() throws Exception {
        page.call("CMPServerPlugin", "saveLoginResult",
                "[{\"userID\":\"u1\",\"userName\":\"Li\",\"jsessionId\":\"j1\",\"loginUrl\":\"" + server.url("/mobile_portal") + "\"}]");
        // The register request is not sent at once, so this waits up to 10 seconds; each round
        // idles the main looper by 500 ms of fake time and sleeps 20 ms of real time.
        long end = System.currentTimeMillis() + 10000;
        while (!server.bodies.containsKey("/mobile_portal/api/pns/device/register") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        // ImServer keeps each request body by path; the register body holds the user id and the
        // device's push tokens, one per channel.
        JSONObject register = new JSONObject(server.bodies.get("/mobile_portal/api/pns/device/register"));
        assertEquals("u1", register.getString("userId"));
        assertEquals(PushUtile.getPushToken().getXiaomi(), register.getJSONObject("registerNumber").getString("xiaomi"));
        assertEquals(PushUtile.getPushToken().getBaidu(), register.getJSONObject("registerNumber").getString("baidu"));
    }

    @Test
    public void reminderSettingsAreKeptAndTheChatIsQuietOutsideTheReceiveWindow() throws Exception {
        assertEquals("SsOK", page.call("PushPlugin", "setPushConfig",
                "[{\"soundRemind\":\"0\",\"vibrationRemind\":\"1\",\"useReceive\":\"1\",\"startReceiveTime\":\"08:00\",\"endReceiveTime\":\"20:00\"}]"));
        // getPushConfig answers Ss followed by a JSON object, which is parsed from index 2.
        JSONObject config = new JSONObject(page.call("PushPlugin", "getPushConfig", "[]").substring(2));
        assertEquals("0", config.getString("soundRemind"));
        assertEquals("1", config.getString("vibrationRemind"));
        assertEquals("08:00", config.getString("startReceiveTime"));
        assertEquals("20:00", config.getString("endReceiveTime"));
        // Quiet hours take minutes since midnight: 22*60 is 22:00, outside the 08:00 to 20:00
        // receive window, so it is quiet; 12*60 is noon, inside the window.
        assertTrue(RongIMClient.getInstance().isInQuietHours(22 * 60));
        assertFalse(RongIMClient.getInstance().isInQuietHours(12 * 60));

        // With useReceive 0 there is no receive window, so noon is quiet as well.
        assertEquals("SsOK", page.call("PushPlugin", "setPushConfig", "[{\"soundRemind\":\"1\",\"useReceive\":\"0\"}]"));
        assertTrue(RongIMClient.getInstance().isInQuietHours(12 * 60));
    }

    @Test
    public void settingsWithoutTheSoundFlagAreSavedWithTheSoundOn() throws Exception {
        // When soundRemind is absent the saved config gets 1, while the fields that are given,
        // such as vibrationRemind 0, are kept.
        assertEquals("SsOK", page.call("PushPlugin", "setPushConfig", "[{\"vibrationRemind\":\"0\",\"useReceive\":\"1\"}]"));
        JSONObject config = new JSONObject(page.call("PushPlugin", "getPushConfig", "[]").substring(2));
        assertEquals("1", config.getString("soundRemind"));
        assertEquals("0", config.getString("vibrationRemind"));
    }
}
