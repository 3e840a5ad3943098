/*
 * Robolectric tests of the synchronous calls a page makes through its CMPExposedJsApi interface.
 * PluginsPage opens the page, and smRequest takes a plugin name, an action and JSON arguments,
 * then returns the plugin's answer as a string. PluginsServer records what an HTTP request sent.
 */
package org.apache.cordova;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.engine.CMPSystemExposedJsApi;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.plugins.PluginsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WebSyncCallTest {

    @Test
    public void pageSyncCallReachesStoragePluginAndGetsItsValue() throws Exception {
        PluginsPage page = PluginsPage.open();
        WebView webView = (WebView) page.activity.getAppView().getView();
        // The object the page's script sees as window.CMPExposedJsApi.
        CMPSystemExposedJsApi api = (CMPSystemExposedJsApi) shadowOf(webView).getJavascriptInterface("CMPExposedJsApi");

        // setItem answers "true", and the getItem after it reads the value back, so both calls
        // must reach the same plugin storage.
        assertEquals("true", api.smRequest("CMPStoragePlugin", "setItem", "{\"key\":\"theme\",\"data\":\"dark\"}"));
        assertEquals("dark", api.smRequest("CMPStoragePlugin", "getItem", "{\"key\":\"theme\"}"));

        // An unknown plugin name does not throw; it answers with a JSON object whose code is 11.
        assertEquals(11, new JSONObject(api.smRequest("NoSuchPlugin", "getItem", "{\"key\":\"theme\"}")).getInt("code"));
    }

    @Test
    public void pageSyncGetSendsItsHeaders() throws Exception {
        // The server replies with this fixed body; url() builds addresses it serves, and
        // headerToken keeps the token header of the request it received.
        PluginsServer server = new PluginsServer("{\"ok\":1}");
        PluginsPage page = PluginsPage.open();
        WebView webView = (WebView) page.activity.getAppView().getView();
        CMPSystemExposedJsApi api = (CMPSystemExposedJsApi) shadowOf(webView).getJavascriptInterface("CMPExposedJsApi");

        assertEquals("{\"ok\":1}", api.smRequest("CMPFastajaxPlugin", "send",
                "{\"url\":\"" + server.url("/list") + "\",\"headers\":{\"token\":\"t-7\"}}"));
        // This is checked after smRequest has returned, so the request must have finished during
        // the call.
        assertEquals("t-7", server.headerToken);
        server.stop();
    }
}
