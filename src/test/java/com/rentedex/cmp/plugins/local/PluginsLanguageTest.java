/*
 * Checks that the language plugin asks the chosen server for its locale list and passes on only
 * the languages the app supports. A local PluginsServer answers with three entries, and server
 * info pointing at it is saved. A page then calls getList, and the test checks both the request
 * path and the filtered answer.
 */
package com.rentedex.cmp.plugins.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.plugins.PluginsServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsLanguageTest {

    @After
    public void tearDown() {
        // Server info is global state set by the test, so it is reset after each run to keep later
        // tests from seeing this server.
        ServerInfoManager.resetServerInfo();
    }

    @Test
    public void pageGetsTheServersLanguagesThatTheAppSpeaks() throws Exception {
        PluginsServer server = new PluginsServer("{\"data\":[{\"name\":\"中文\",\"lang\":\"zh_CN\"},"
                + "{\"name\":\"粵語\",\"lang\":\"zh_HK\"},{\"name\":\"English\",\"lang\":\"en\",\"default\":true}]}");
        try {
            PluginsPage page = PluginsPage.open();
            ServerInfo info = new ServerInfo();
            info.setServerID("s1");
            info.setServerurl(server.url("/mobile_portal"));
            info.setServerVersion("3.1.0");
            ServerInfoManager.setServerInfo(info);

            String answer = page.call("CMPLanguagePlugin", "getList", "[]");

            assertEquals("/mobile_portal/rentedex/rest/m3/common/locales", server.pathAndQuery);
            // The answer is expected as Ss followed by a JSON array, so the array is parsed from
            // index 2.
            assertTrue(answer, answer.startsWith("Ss["));
            JSONArray languages = new JSONArray(answer.substring(2));
            // Of the three entries only zh_CN and en remain, in the server's order, and en keeps
            // its default flag; zh_HK is dropped.
            assertEquals(2, languages.length());
            assertEquals("zh_CN", languages.getJSONObject(0).getString("lang"));
            assertEquals("en", languages.getJSONObject(1).getString("lang"));
            assertTrue(languages.getJSONObject(1).getBoolean("default"));
        } finally {
            server.stop();
        }
    }
}
