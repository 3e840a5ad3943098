package com.rentedex.cmp.plugins;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cmp.jsbridge.BridgeActivity;

import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.db.object.AppInfo;
import com.rentedex.cmp.m3_base.receiver.ShowDialogBroadReciver;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.rentedex.cmp.m3_base.utils.WebViewChooseHelper;

import io.realm.Realm;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.cordova.ExposedJsApi;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A page in the app's web bridge activity (over a new store, no server chosen yet) that calls
 * plugins as cordova.js does: it opens the
 * bridge with the gap_init prompt, sends each call through the plugin manager under a new
 * callback id and reads the answers back from the native-to-JS message queue.
 */
public class PluginsPage {
    public static final String URL = "file:///android_asset/index.html";

    public final BridgeActivity activity;
    private final WebView webView;
    private final ExposedJsApi bridge;
    private final int secret;
    private final Map<String, LinkedList<String>> answers = new HashMap<String, LinkedList<String>>();
    private int nextId;

    private static int stores;

    private PluginsPage(Class<? extends BridgeActivity> activityClass, Intent intent) {
        // What SpeechApp sets up: the store (a new one for each page, no server chosen) and the
        // dialog broadcast; the web view kind chosen as LoadActivity does.
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("plugins" + (++stores) + ".realm", new CMPDefaultRealmModule()));
        ServerInfoManager.resetServerInfo();
        WebViewChooseHelper.chooseWebViewType();
        ShowDialogBroadReciver.init();
        activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        activity.loadUrl(URL);
        idle();
        webView = (WebView) activity.getAppView().getView();
        // The page has loaded, as the web view reports it (otherwise Cordova's load timeout shows
        // an error dialog 20 s later, in whatever test runs then).
        shadowOf(webView).getWebViewClient().onPageStarted(webView, URL, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        idle();
        JsPromptResult prompt = new JsPromptResult(result -> { });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, URL, "", "gap_init:0", prompt);
        secret = Integer.parseInt(prompt.getStringResult());
        bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
    }

    public static PluginsPage open() {
        return new PluginsPage(BridgeActivity.class, null);
    }

    public static PluginsPage open(Class<? extends BridgeActivity> activityClass) {
        return new PluginsPage(activityClass, null);
    }

    /** A page in an activity started with the intent given. */
    public static PluginsPage open(Class<? extends BridgeActivity> activityClass, Intent intent) {
        return new PluginsPage(activityClass, intent);
    }

    /** Calls service.action with the JSON array args and returns the callback id used. */
    public String send(String service, String action, String args) {
        String callbackId = service + (++nextId);
        activity.getAppView().getPluginManager().exec(service, action, callbackId, args);
        return callbackId;
    }

    /** Calls and waits for the answer. */
    public String call(String service, String action, String args) {
        return answer(send(service, action, args));
    }

    /**
     * The next answer to a call (a call that keeps its callback may answer several times) as the bridge encodes it: "S" (success) or "F" (failure), then the
     * payload (JSON text as it is, "s" + text, "A" + base64 bytes, "n" + number, ...).
     */
    public String answer(String callbackId) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            poll();
            if (answers.containsKey(callbackId) && !answers.get(callbackId).isEmpty()) {
                return answers.get(callbackId).removeFirst();
            }
            if (System.currentTimeMillis() > end) {
                fail("no answer to " + callbackId);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether an answer has come for the call (without waiting). */
    public boolean answered(String callbackId) {
        idle();
        poll();
        return answers.containsKey(callbackId) && !answers.get(callbackId).isEmpty();
    }

    private void poll() {
        String messages;
        try {
            messages = bridge.retrieveJsMessages(secret, false);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        if (messages != null) {
            read(messages);
        }
    }

    private void read(String messages) {
        int i = 0;
        while (i < messages.length()) {
            int space = messages.indexOf(' ', i);
            int length = Integer.parseInt(messages.substring(i, space));
            String message = messages.substring(space + 1, space + 1 + length);
            i = space + 1 + length;
            char kind = message.charAt(0);
            if (kind == 'S' || kind == 'F') {
                // S|F, keepCallback (0/1), status, ' ', callbackId, ' ', payload
                int idStart = message.indexOf(' ') + 1;
                int idEnd = message.indexOf(' ', idStart);
                String id = message.substring(idStart, idEnd);
                if (!answers.containsKey(id)) {
                    answers.put(id, new LinkedList<String>());
                }
                answers.get(id).add(kind + message.substring(idEnd + 1));
            }
        }
    }

    /** Records an app package unpacked in dir, of domain m3 on the built-in server, as the app stores one. */
    public static void storeApp(String appId, String name, String version, File dir) {
        AppInfo info = new AppInfo();
        info.setAppId(appId);
        info.setName(name);
        info.setDomain("m3");
        info.setVersion(version);
        info.setServerID("def");
        info.setPath("file://" + dir.getAbsolutePath());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(info);
        realm.commitTransaction();
        realm.close();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
