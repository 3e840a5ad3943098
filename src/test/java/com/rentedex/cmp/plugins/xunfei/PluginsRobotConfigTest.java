/*
 * Tests the speech robot configuration plugin for a signed-in user. signedIn stores a server and a
 * user that share a server ID, and tearDown resets the server info after each test. Work time and
 * the on/off switch read back as set. A work time without an end time is refused with code 1.
 * getSpeechInput without stored parameters answers with a failure.
 */
package com.rentedex.cmp.plugins.xunfei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.plugins.PluginsPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsRobotConfigTest {

    @After
    public void tearDown() {
        ServerInfoManager.resetServerInfo();
    }

    private static PluginsPage signedIn(String userId) {
        PluginsPage page = PluginsPage.open();
        ServerInfo server = new ServerInfo();
        server.setServerID("rc");
        server.setServerurl("http://127.0.0.1:9/mobile_portal");
        ServerInfoManager.setServerInfo(server);
        UserInfo user = new UserInfo();
        // The user's server ID matches the stored server's "rc", which ties the user to that
        // server.
        user.setServerID("rc");
        user.setUserID(userId);
        CMPUserInfoManager.setUserInfo(user);
        return page;
    }

    @Test
    public void robotSettingsPageKeepsTheUsersWorkTimeAndSwitch() throws Exception {
        PluginsPage page = signedIn("u1");

        String set = page.call("CMPSpeechRobotConfigPlugin", "setRobotWorkTime", "[{\"startTime\":\"08:30\",\"endTime\":\"18:00\"}]");
        // A successful set answers "S" followed by a JSON object, so only that prefix is checked.
        assertTrue(set, set.startsWith("S{"));
        assertEquals("Sstrue", page.call("CMPSpeechRobotConfigPlugin", "setRobotOnOffState", "[{\"isOnOff\":true}]"));

        JSONObject time = new JSONObject(page.call("CMPSpeechRobotConfigPlugin", "getRobotWorkTime", "[]").substring(1));
        assertEquals("08:30", time.getString("startTime"));
        assertEquals("18:00", time.getString("endTime"));
        assertTrue(new JSONObject(page.call("CMPSpeechRobotConfigPlugin", "getRobotOnOffState", "[]").substring(1)).getBoolean("isOnOff"));
    }

    @Test
    public void speechInputOfAPageWithoutStoredParametersIsAnError() throws Exception {
        PluginsPage page = signedIn("u3");

        // The page calls from the web view's bridge thread, as pages do.
        String[] id = new String[1];
        // The one-element array carries the id out of the lambda. join() ensures it is set before
        // the answer is read.
        Thread bridge = new Thread(() -> id[0] = page.send("CMPSpeechRobotConfigPlugin", "getSpeechInput", "[]"));
        bridge.start();
        bridge.join();

        String answer = page.answer(id[0]);
        assertTrue(answer, answer.startsWith("F{"));
    }

    @Test
    public void settingWithoutItsValueIsRefused() throws Exception {
        PluginsPage page = signedIn("u2");

        String answer = page.call("CMPSpeechRobotConfigPlugin", "setRobotWorkTime", "[{\"startTime\":\"08:30\"}]");

        assertTrue(answer, answer.startsWith("F{"));
        // The refusal's JSON after the leading "F" carries code 1.
        assertEquals(1, new JSONObject(answer.substring(1)).getInt("code"));
    }
}
