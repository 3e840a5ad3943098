/*
 * Drives CMPNavigationPlugin through the CmpJN bridge of a page that PluginsPage opens. pushPage
 * with replaceTop loads the new URL into the same web view, tagged with its webviewId, and answers
 * the success callback. getParams for that id then returns the parameters that were passed.
 */
package com.rentedex.cmp.jsBrige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cmp.jsbridge.CmpJNInterface;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsBridgeNavigationTest {

    @Test
    public void pageReplacedInPlaceGetsTheParamsHandedOn() throws Exception {
        PluginsPage page = PluginsPage.open();
        WebView webView = (WebView) page.activity.getAppView().getView();
        CmpJNInterface bridge = (CmpJNInterface) shadowOf(webView).getJavascriptInterface("CmpJN");
        // The view's tag serves as its webviewId. It is appended to the loaded URL and used to
        // look up the parameters.
        String tag = webView.getTag().toString();

        // param is itself JSON text, escaped inside the request. The callback id is 3, the success
        // callback is ok, and the error callback is fail.
        bridge.asyncExecute("CMPNavigationPlugin", "pushPage",
                "{\"url\":\"next.html\",\"param\":\"{\\\"id\\\":7}\",\"options\":{\"replaceTop\":true}}", "3", "ok", "fail");
        PluginsPage.idle();

        // The relative next.html resolves against the app's asset folder and gains webviewId set
        // to the tag.
        assertEquals("file:///android_asset/next.html?webviewId=" + tag, shadowOf(webView).getLastLoadedUrl());
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:ok('3'"));
        JSONObject params = new JSONObject(bridge.syncExecute("CMPNavigationPlugin", "getParams", "{\"webviewId\":\"" + tag + "\"}"));
        assertEquals(7, params.getJSONObject("data").getInt("id"));
    }
}
