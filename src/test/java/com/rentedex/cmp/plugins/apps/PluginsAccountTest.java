/*
 * Drives CMPAccountPlugin and CMPServerPlugin actions through a PluginsPage as a web page would,
 * and checks the answers that come back. An answer starts with S on success or F on failure, and a
 * failure carries a JSON object whose code the error helper reads. loggedIn stores a server and
 * then a login against it, in that order, so tearDown resets the saved server info after each
 * test.
 */
package com.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.SharedPreferencesUtils;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.plugins.PluginsPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsAccountTest {

    @After
    public void tearDown() {
        // Without this reset, a server saved by loggedIn could still be there for
        // withoutAServerThereIsNoUserAndNoServerInfo, whose checks expect no server at all.
        ServerInfoManager.resetServerInfo();
    }

    /** What the login page does: it saves the server it checked, then the login's result. */
    private static PluginsPage loggedIn() {
        PluginsPage page = PluginsPage.open();
        // The server is only stored here, so send is enough and its answer is never read.
        page.send("CMPServerPlugin", "saveServerInfo", "[{\"serverID\":\"acc1\",\"serverurl\":\"http://127.0.0.1:1/mobile_portal\"}]");
        // The login result is saved against the server stored just before it, and its user id u7
        // and password pw are what the tests check next.
        assertEquals("SsOK", page.call("CMPServerPlugin", "saveLoginResult",
                "[{\"userID\":\"u7\",\"userName\":\"Li\",\"userPassword\":\"pw\",\"jsessionId\":\"J1\",\"loginUrl\":\"http://127.0.0.1:1/office\"}]"));
        return page;
    }

    @Test
    public void aSavedLoginLetsThePageCheckThePasswordAndReadTheServer() throws Exception {
        PluginsPage page = loggedIn();
        assertEquals("u7", CMPUserInfoManager.getUserInfo().getUserID());

        // The saved password was pw, so pw answers Ss1 and px answers Ss0.
        assertEquals("Ss1", page.call("CMPAccountPlugin", "checkPassword", "[{\"password\":\"pw\"}]"));
        assertEquals("Ss0", page.call("CMPAccountPlugin", "checkPassword", "[{\"password\":\"px\"}]"));

        // The first two characters are the answer's prefix, so the JSON object starts at index 2.
        // model, ip and port are split out of the saved serverurl, and identifier is its serverID.
        JSONObject server = new JSONObject(page.call("CMPAccountPlugin", "getServerInfo", "[]").substring(2));
        assertEquals("http", server.getString("model"));
        assertEquals("acc1", server.getString("identifier"));
        assertEquals("127.0.0.1", server.getString("ip"));
        assertEquals("1", server.getString("port"));
        assertEquals("Sn0", page.call("CMPServerPlugin", "isAssociatedServer", "[]"));
    }

    @Test
    public void withoutAServerThereIsNoUserAndNoServerInfo() throws Exception {
        PluginsPage page = PluginsPage.open();

        // With no saved server, each of the three actions fails with code 5000, getLoginInfo
        // included.
        assertEquals(5000, error(page.call("CMPAccountPlugin", "checkPassword", "[{\"password\":\"pw\"}]")));
        assertEquals(5000, error(page.call("CMPAccountPlugin", "getLoginInfo", "[]")));
        assertEquals(5000, error(page.call("CMPAccountPlugin", "getServerInfo", "[]")));
    }

    @Test
    public void theFontSizeIsTakenFromTenToSixteenOnly() throws Exception {
        PluginsPage page = PluginsPage.open();
        SharedPreferencesUtils preferences = new SharedPreferencesUtils(page.activity);

        // A size of 12 is stored under fontScale as 1.0.
        assertEquals("SsOK", page.call("CMPAccountPlugin", "setMinStandardFont", "[{\"size\":12}]"));
        assertEquals(1.0f, preferences.getFloatValue("fontScale", 0), 0.001f);
        // 17 and 9 fall outside ten to sixteen and are refused with 5000. The scale stored by the
        // size-12 call stays at 1.0.
        assertEquals(5000, error(page.call("CMPAccountPlugin", "setMinStandardFont", "[{\"size\":17}]")));
        assertEquals(5000, error(page.call("CMPAccountPlugin", "setMinStandardFont", "[{\"size\":9}]")));
        assertEquals(1.0f, preferences.getFloatValue("fontScale", 0), 0.001f);
    }

    private static int error(String answer) throws Exception {
        // Checks that the answer is a failure, then parses the JSON after the F and returns its
        // code.
        assertEquals('F', answer.charAt(0));
        return new JSONObject(answer.substring(1)).getInt("code");
    }
}
