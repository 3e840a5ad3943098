/*
 * Checks CMPLoginPlugin.login against a local PluginsServer that records the request and replies
 * with a fixed body. An empty body means success, and any other text means failure 15001. The form
 * fields are put in a fixed order before they are compared.
 */
package com.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.plugins.PluginsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsLoginTest {

    private static String login(PluginsServer server) {
        // Each login opens a new page and posts the username and password to the server's
        // /office/login path.
        return PluginsPage.open().call("CMPLoginPlugin", "login",
                "[{\"url\":\"" + server.url("/office/login") + "\",\"username\":\"li\",\"password\":\"pw\"}]");
    }

    @Test
    public void pageLogsInWithAFormAndAnEmptyAnswerMeansSuccess() throws Exception {
        PluginsServer server = new PluginsServer("");
        try {
            assertEquals("SsOK", login(server));
            // The credentials are sent as a form in a POST body, with login_validatePwdStrength=1
            // added as well.
            assertEquals("POST", server.method);
            assertEquals("login_username=li&login_password=pw&login_validatePwdStrength=1",
                    sorted(server.body));
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void anyAnswerTextMeansTheLoginFailed() throws Exception {
        PluginsServer server = new PluginsServer("<html>wrong password</html>");
        try {
            String answer = login(server);
            assertEquals('F', answer.charAt(0));
            assertEquals(15001, new JSONObject(answer.substring(1)).getInt("code"));
        } finally {
            server.stop();
        }
    }

    /** The form's fields in the order the plugin names them (a hash map sends them in any order). */
    private static String sorted(String form) {
        StringBuilder sb = new StringBuilder();
        // Takes each expected key in turn and appends its pair, joined with &. For a body b=2&a=1
        // and keys a then b, it gives a=1&b=2. Pairs with other keys are dropped.
        for (String key : new String[] {"login_username", "login_password", "login_validatePwdStrength"}) {
            for (String pair : form.split("&")) {
                if (pair.startsWith(key + "=")) {
                    sb.append(sb.length() == 0 ? "" : "&").append(pair);
                }
            }
        }
        return sb.toString();
    }
}
