/*
 * Checks the local data plugin's write, read and remove round trip, and that values written with
 * isGlobal are kept apart from values written for the logged-in user. Pages call the plugin with a
 * one-element JSON array of options. The second test also calls LocalDataUtile directly.
 */
package com.rentedex.cmp.plugins.localdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.plugins.PluginsPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsLocalDataTest {

    @After
    public void tearDown() {
        ServerInfoManager.resetServerInfo();
    }

    @Test
    public void pageWritesReadsAndRemovesData() throws Exception {
        PluginsPage page = PluginsPage.open();

        // The data field is itself a JSON string; it is stored as text and read back unchanged
        // after the Ss prefix.
        assertEquals("SsOK", page.call("CMPLocalDataPlugin", "write", "[{\"identifier\":\"draft\",\"data\":\"{\\\"a\\\":1}\"}]"));
        assertEquals("Ss{\"a\":1}", page.call("CMPLocalDataPlugin", "read", "[{\"identifier\":\"draft\"}]"));

        // remove takes an array of identifiers, while write and read each take a single one.
        assertEquals("SsOK", page.call("CMPLocalDataPlugin", "remove", "[{\"identifier\":[\"draft\"]}]"));
        String answer = page.call("CMPLocalDataPlugin", "read", "[{\"identifier\":\"draft\"}]");
        // Reading a removed key is expected to fail: F followed by a JSON object whose code is 11.
        assertTrue(answer, answer.startsWith("F{"));
        assertEquals(11, new JSONObject(answer.substring(1)).getInt("code"));
    }

    @Test
    public void globalDataIsKeptApartFromTheUsersData() throws Exception {
        PluginsPage page = PluginsPage.open();
        ServerInfo server = new ServerInfo();
        server.setServerID("s1");
        server.setServerurl("http://127.0.0.1:8080/mobile_portal");
        server.setpKey("s1_http://127.0.0.1:8080");
        // A current server and user are set before writing, since the split between user data and
        // global data is what this test checks.
        ServerInfoManager.setServerInfo(server);
        UserInfo user = new UserInfo();
        user.setServerID("s1");
        user.setUserID("u1");
        CMPUserInfoManager.setUserInfo(user);

        // Both writes use the same identifier k and differ only in isGlobal, so each read below
        // must return its own value.
        page.call("CMPLocalDataPlugin", "write", "[{\"identifier\":\"k\",\"data\":\"user\"}]");
        page.call("CMPLocalDataPlugin", "write", "[{\"identifier\":\"k\",\"data\":\"global\",\"isGlobal\":true}]");

        assertEquals("Ssuser", page.call("CMPLocalDataPlugin", "read", "[{\"identifier\":\"k\"}]"));
        assertEquals("Ssglobal", page.call("CMPLocalDataPlugin", "read", "[{\"identifier\":\"k\",\"isGlobal\":true}]"));

        // A server-wide value, saved and read back with the login flag false.
        LocalDataUtile.saveDataForKey("server_value", "s", false);
        assertEquals("s", LocalDataUtile.getDataForKey("server_value", false));
    }
}
