/*
 * Runs BridgeActivity under Robolectric and checks the CmpJN bridge end to end. An async call is
 * answered by evaluating a callback script that carries the call id. A sync call returns JSON
 * text. execJs wraps a JSON result so the page can recover the object. Each test loads the bundled
 * index page, drains the main looper, and then reports the page as finished by hand before it uses
 * the bridge.
 */
package cmp.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import cmp.jsbridge.util.ExtentionsKt;
import cmp.jsbridge.util.ResultSuccess;

import com.rentedex.cmp.common.base.BaseApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WebBridgeActivityTest {

    @Test
    public void bridgeActivityAnswersTestBridge() throws Exception {
        BridgeActivity activity = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        activity.loadUrl("file:///android_asset/index.html");
        // Runs the work the load posted to the main looper before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) activity.getAppView().getView();
        // The page has loaded (else Cordova's load timeout shows an error dialog in a later test).
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/index.html");
        CmpJNInterface page = (CmpJNInterface) shadowOf(webView).getJavascriptInterface("CmpJN");

        // The arguments are the plugin, the action, the parameter, callback id "7", and then the
        // success and error callback names. The answer is posted to the main looper, so the looper
        // is drained before the answer is read.
        page.asyncExecute("TestBridge", "testFunc", "hello", "7", "cmpBridge.onSuccess", "cmpBridge.onError");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        // The success callback receives the quoted call id first, as in
        // cmpBridge.onSuccess('7','...').
        assertTrue(answer, answer.startsWith("javascript:cmpBridge.onSuccess('7','"));
        assertTrue(answer, answer.contains("hello"));

        // syncExecute returns its answer directly as JSON text, and that text's data field holds
        // the echoed parameter.
        assertEquals("hi", new JSONObject(page.syncExecute("TestBridge", "testFunc2", "hi")).getString("data"));
    }

    @Test
    public void successWithAJsonObjectReachesThePageAsThatObject() throws Exception {
        BridgeActivity activity = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        activity.loadUrl("file:///android_asset/index.html");
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) activity.getAppView().getView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/index.html");

        // The callback name is ok, the result is a success wrapping {"id":7}, and the call id is
        // "3".
        ExtentionsKt.execJs(activity.getAppView().getEngine(), "ok", new ResultSuccess(new JSONObject("{\"id\":7}")), "3");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        // Cuts out the text between javascript:ok('3',' and the closing '); which is the result as
        // escaped JSON text.
        String text = answer.substring("javascript:ok('3','".length(), answer.length() - "');".length());
        // Wrapping the text as a JSON string literal undoes the escaping. Parsing that string then
        // gives the result object, whose data.id is 7.
        JSONObject result = new JSONObject(new JSONArray("[\"" + text + "\"]").getString(0));
        assertEquals(7, result.getJSONObject("data").getInt("id"));
    }
}
