/*
 * Robolectric tests of a BridgeFragment hosted in a BridgeActivity. Each test loads a bundled page
 * and then drives the web view's shadow the way the page would. showPage builds the activity,
 * attaches the fragment, loads the page and reports it finished. The bridge tests then open
 * Cordova's prompt bridge with gap_init to learn its secret, run NetInfoPlugin.getInfo through the
 * plugin manager, and use that secret to read the queued reply back through the _cordovaNative
 * interface. The Wi-Fi test first fakes a connected Wi-Fi network and its DHCP data, so the reply
 * carries known addresses.
 */
package org.apache.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cmp.jsbridge.BridgeActivity;
import cmp.jsbridge.BridgeFragment;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.engine.CMPSystemWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WebFragmentTest {
    private static final String PAGE = "file:///android_asset/index.html";

    private BridgeFragment showPage() {
        BridgeActivity activity = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        BridgeFragment fragment = new BridgeFragment();
        // commitNow runs the add before it returns, so the fragment is attached by the time
        // loadUrl is called on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "web").commitNow();
        fragment.loadUrl(PAGE);
        // Runs the tasks queued on the main looper, so the load reaches the web view before its
        // client is told that the page has finished.
        shadowOf(Looper.getMainLooper()).idle();
        // The page has loaded, as the web view reports it (else Cordova's load timeout shows an
        // error dialog 20 s later, in whatever test runs then).
        WebView webView = (WebView) fragment.getAppView().getView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        return fragment;
    }

    @Test
    public void fragmentShowsWebViewWithLocalPage() {
        BridgeFragment fragment = showPage();

        View view = fragment.getAppView().getView();
        assertTrue(view instanceof CMPSystemWebView);
        assertEquals(PAGE, shadowOf((WebView) view).getLastLoadedUrl());
        // The view's tag is the key under which WebviewManager must hand back this same
        // CordovaWebView object, not just an equal one.
        assertSame(fragment.getAppView(), WebviewManager.getCordovaWebview(view.getTag().toString()));
    }

    @Test
    public void pageCallReachesPluginAndAnswersItsCallbackId() throws Exception {
        BridgeFragment fragment = showPage();
        WebView webView = (WebView) fragment.getAppView().getView();
        // As cordova.js does: open the bridge with a gap_init prompt, which answers the secret.
        JsPromptResult prompt = new JsPromptResult(result -> { });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, PAGE, "", "gap_init:0", prompt);
        // The secret is needed by retrieveJsMessages below; if the prompt answered with anything
        // but a number, parseInt would throw NumberFormatException here.
        int secret = Integer.parseInt(prompt.getStringResult());

        // The callback id NetInfoPlugin7 and an empty JSON argument array go in as cordova.js
        // would send them; the reply is queued for the page, not returned from exec.
        fragment.getAppView().getPluginManager().exec("NetInfoPlugin", "getInfo", "NetInfoPlugin7", "[]");

        ExposedJsApi page = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        String messages = page.retrieveJsMessages(secret, false);
        // The queued messages are also the failure text, so a failing run shows what the page
        // would have received.
        assertTrue(messages, messages.contains("NetInfoPlugin7"));
        assertTrue(messages, messages.contains("dnsip"));
    }

    @Test
    public void netInfoOnWifiAnswersDnsAndGatewayUnderTheirOwnKeys() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A connected Wi-Fi network and the DHCP data below are set before the plugin runs, so
        // that its reply carries known addresses.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x1401A8C0; // 192.168.1.20
        dhcp.gateway = 0x0101A8C0; // 192.168.1.1
        dhcp.dns1 = 0x09090909; // 9.9.9.9
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        BridgeFragment fragment = showPage();
        WebView webView = (WebView) fragment.getAppView().getView();
        JsPromptResult prompt = new JsPromptResult(result -> { });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, PAGE, "", "gap_init:0", prompt);
        int secret = Integer.parseInt(prompt.getStringResult());

        fragment.getAppView().getPluginManager().exec("NetInfoPlugin", "getInfo", "NetInfoPlugin8", "[]");

        String messages = ((ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative")).retrieveJsMessages(secret, false);
        // The DNS server must appear under the key dnsip and the gateway under wanip, each written
        // as quoted dotted text.
        assertTrue(messages, messages.contains("\"dnsip\":\"9.9.9.9\""));
        assertTrue(messages, messages.contains("\"wanip\":\"192.168.1.1\""));
    }
}
