package cmp.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.rentedex.cmp.common.base.BaseApplication;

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
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) activity.getAppView().getView();
        // The page has loaded (else Cordova's load timeout shows an error dialog in a later test).
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/index.html");
        CmpJNInterface page = (CmpJNInterface) shadowOf(webView).getJavascriptInterface("CmpJN");

        page.asyncExecute("TestBridge", "testFunc", "hello", "7", "cmpBridge.onSuccess", "cmpBridge.onError");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:cmpBridge.onSuccess('7','"));
        assertTrue(answer, answer.contains("hello"));

        assertEquals("hi", new JSONObject(page.syncExecute("TestBridge", "testFunc2", "hi")).getString("data"));
    }
}
