/*
 * Drives the first start of the app, from the launcher to the main screen, against a local
 * PortalServer. setUp gives each test a new Realm file, no server, a fixed Android ID and granted
 * permissions. tearDown waits for package downloads to finish, stops the web view loads, stops the
 * server and resets the shared stores. The package-private launch, addServer, loginAsZhangsan and
 * openMain steps build on each other, and StartAccountJobsTest reuses them along with the static
 * helpers. idle and waitFor advance the main looper in step with real time, so background network
 * work can finish.
 */
package com.rentedex.cmp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import com.rentedex.cmp.common.view.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.manager.MAppManager;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.rentedex.cmp.m3_base.utils.WebViewChooseHelper;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.ui.main.MainActivity;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;
import com.rentedex.cmp.ui.main.ftagment.FragmentTabBar;
import com.rentedex.cmp.ui.main.utile.NavBarUtile;
import com.rentedex.cmp.ui.serversite.ServerSiteActivity;
import com.rentedex.cmp.view.ClearAbleEditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.WebviewManager;
import portal.PortalServer;

/**
 * The start as a new user meets it, against the office server replacement on this machine: the
 * launcher, the server screen, login, the app packages and the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * Increases for every new Realm file, both in setUp and in tearDown, so no two configurations
     * in the JVM share a file.
     */
    private static int stores;

    private PortalServer portal;
    /**
     * The address and port are kept as strings, because they are typed as text into the server
     * screen fields.
     */
    String serverAddress;
    String serverPort;

    @Before
    public void startServer() throws Exception {
        // A fresh install: an empty store and no server chosen (SpeechApp's store outlives a test here).
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("start" + (++stores) + ".realm", new CMPDefaultRealmModule()));
        ServerInfoManager.resetServerInfo();
        portal = new PortalServer(PortalServer.DEFAULT_DATA);
        // The port is taken from the value start(0) returns, and the server's host gives the
        // address.
        serverPort = String.valueOf(portal.start(0));
        serverAddress = portal.host();
        Application app = RuntimeEnvironment.getApplication();
        // The Android ID is set to a fixed value, so the app reads the same device ID in every
        // test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() throws Exception {
        // The app's package downloads finish against this server, and the pages that the JVM's
        // web view never finishes stop their load timers, before the next test starts.
        waitFor(() -> !CMPCheckUpdate.isDownloading());
        // Each Cordova web view that is still registered stops its load, so no page timer fires
        // after the server is gone.
        for (CordovaWebView view : WebviewManager.listCordovaWebView) {
            view.stopLoading();
        }
        portal.stop();
        // Switching to yet another new Realm file, instead of keeping this test's file, gives code
        // that runs after the test a store of its own.
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("start-after" + (++stores) + ".realm", new CMPDefaultRealmModule()));
        ServerInfoManager.resetServerInfo();
        ConversationRealmUtile.clearConversationRealmConfiguration();
        ConversationInfoManager.resetInstance();
        // The web view type is chosen again after the per-test state is reset.
        WebViewChooseHelper.chooseWebViewType();
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void newUserOpensServerScreenFromLogin() throws Exception {
        LoadActivity login = launch();
        login.findViewById(R.id.img_login_server_set).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ServerSiteActivity.class.getName(), next.getComponent().getClassName());
        ServerSiteActivity site = Robolectric.buildActivity(ServerSiteActivity.class, next).setup().get();
        idle(200);
        assertNotNull(site.findViewById(R.id.et_server_address));
    }

    @Test
    public void dataUpgradePageLoadsInTheLoginScreensHiddenWebView() throws Exception {
        LoadActivity login = launch();
        // The hidden web view is the first child of the hidden container on the login screen.
        WebView hidden = (WebView) ((ViewGroup) login.findViewById(R.id.ll_login_hide_web)).getChildAt(0);
        String url = shadowOf(hidden).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/m3datauprage.html?auto=false"));
        // The request is put through the view's own client, which answers the asset URL with an
        // HTML response. This shows the page would load even though the web view here never runs
        // it.
        WebResourceResponse page = shadowOf(hidden).getWebViewClient().shouldInterceptRequest(hidden, url);
        assertEquals("text/html", page.getMimeType());
        assertTrue(new Scanner(page.getData(), "UTF-8").useDelimiter("\\A").next().contains("'M3DataUpdataPlugin', 'getUserInfo'"));
    }

    @Test
    public void serverAddressIsVerifiedSavedAndListed() throws Exception {
        addServer(launch());
        // Exactly one server must be saved once addServer has run.
        assertEquals(1, ServerInfoManager.getServerInfoList().size());
        ServerSiteActivity site = Robolectric.buildActivity(ServerSiteActivity.class).setup().get();
        RecyclerView list = site.findViewById(R.id.rv_server_select);
        idle(500);
        assertTrue(texts(list).toString(), texts(list).toString().contains(serverAddress));
    }

    @Test
    public void loginShowsServerMessageRefusesEmptyFieldAndLogsIn() throws Exception {
        LoadActivity login = launch();
        addServer(login);

        type(login, "zhangsan", "");
        // Because the password is empty, the login button stays disabled.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());

        type(login, "zhangsan", "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The server's refusal text has to reach a toast, and a timeout reports the login screen's
        // requestOk value.
        waitFor(() -> "The password is wrong.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())),
                () -> "app state " + login.requestOk);

        type(login, "zhangsan", "123456");
        idle(1000);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> nextStarted(login, MainActivity.class) != null);
    }

    @Test
    public void appPackagesAreFetchedAndUnpacked() throws Exception {
        loginAsZhangsan();
        waitFor(() -> MAppManager.getAppUrl("52") != null && MAppManager.getAppUrl("56") != null);
        String page = MAppManager.getAppUrl("52");
        assertTrue(page, new File(page.substring("file://".length())).isFile());
    }

    @Test
    public void mainScreenShowsNavigationBarTabsWithTheirPages() throws Exception {
        MainActivity main = openMain();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("[Messages, Workbench, Me]", texts(tabs).toString());
        // Only tabs 1 and 2 are checked for web pages; tab 0 is Messages, which the conversation
        // test covers.
        for (int i : new int[]{1, 2}) {
            tabs.getTabAt(i).select();
            idle(500);
            FragmentTabBar tab = (FragmentTabBar) main.getSupportFragmentManager().findFragmentById(R.id.list_fragment);
            waitFor(() -> tab.getAppView() != null && tab.getAppView().getUrl() != null);
            String page = Uri.parse(tab.getAppView().getUrl()).getPath();
            // Each of these tabs must load a local unpacked layout/index.html, not a remote page.
            assertTrue(page, page.endsWith("/layout/index.html") && new File(page).isFile());
            assertTrue(tab.getAppView().getView() instanceof WebView);
        }
    }

    @Test
    public void navigationBarWithOneMoreTabIsShownAfterTheUserConfirms() throws Exception {
        MainActivity main = openMain();
        // The server's nav as a later config load saves it: the same tabs and one more.
        JSONObject nav = new JSONObject(NavBarUtile.getLocalNavBar());
        // App "57" is added to the saved bar with sort number "4", so the confirmed bar is
        // expected to show it as the fourth tab.
        nav.getJSONObject("data").getJSONArray("navBarList").put(new JSONObject("{\"appId\":\"57\",\"appKey\":\"todo\","
                + "\"name\":\"Todo\",\"chTitle\":\"待办\",\"enTitle\":\"Todo\",\"sortNum\":\"4\",\"version\":\"1.0.0\",\"isShow\":1}"));
        NavBarUtile.setLocalNavBar(nav.toString());
        // The gesture the main screen asks a new user for is left for later.
        ShadowDialog.getLatestDialog().dismiss();
        main.loadNavBar(true, false);
        // Reloading the bar finds a tab that is not yet shown and asks for confirmation; the
        // positive button accepts it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle(500);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals("[Messages, Workbench, Me, Todo]", texts(tabs).toString());
    }

    @Test
    public void messageTabListsServerConversations() throws Exception {
        MainActivity main = openMain();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(0).select();
        idle(500);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The list fills from the server asynchronously, so the test waits until both conversation
        // titles appear before checking the message text.
        waitFor(() -> texts(list).toString().contains("协同") && texts(list).toString().contains("会议"));
        assertTrue(texts(list).toString().contains("The travel request is waiting for you."));
    }

    // ------------------------------------------------------------------ as the user does it

    /** Starts the launcher and walks through the guide to the login screen. */
    LoadActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoadActivity login = Robolectric.buildActivity(LoadActivity.class, launcher).setup().get();
        idle(500);
        // A guide is only started on a first run, so its absence is not an error. When it is
        // started, its result is passed back to the login screen as the real launcher would
        // receive it.
        Intent guide = nextStarted(login, GuideActivity.class);
        if (guide != null) {
            GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
            guideActivity.findViewById(R.id.btn_guide_enter).performClick();
            shadowOf(login).receiveResult(guide, shadowOf(guideActivity).getResultCode(), null);
        }
        // The two seconds let the login screen finish its start-up work before the caller uses it.
        idle(2000);
        return login;
    }

    /** Types the stub server's address on the server screen and saves it. */
    void addServer(LoadActivity login) throws Exception {
        login.findViewById(R.id.img_login_server_set).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        ServerSiteActivity site = Robolectric.buildActivity(ServerSiteActivity.class, intent).setup().get();
        idle(200);
        ((EditText) site.findViewById(R.id.et_server_address)).setText(serverAddress);
        ((EditText) site.findViewById(R.id.et_server_port)).setText(serverPort);
        site.findViewById(R.id.btn_server_save).performClick();
        waitFor(site::isFinishing);
        // The server screen's result goes back to the login screen, which then picks up the saved
        // server.
        shadowOf(login).receiveResult(intent, shadowOf(site).getResultCode(), null);
        idle(500);
    }

    private void type(LoadActivity login, String account, String password) {
        ((ClearAbleEditText) login.findViewById(R.id.et_login_username)).setText(account);
        ((ClearAbleEditText) login.findViewById(R.id.et_login_password)).setText(password);
        idle(100);
    }

    /**
     * Runs launch, addServer, typing the credentials and logIn in that order, and returns the
     * intent for the main screen.
     */
    Intent loginAsZhangsan() throws Exception {
        LoadActivity login = launch();
        addServer(login);
        type(login, "zhangsan", "123456");
        return logIn(login);
    }

    /** Presses the login button and waits for the main screen it starts. */
    static Intent logIn(LoadActivity login) throws Exception {
        login.findViewById(R.id.btn_login).performClick();
        // A one-element array carries the intent out of the lambda, because a lambda cannot assign
        // to a local variable.
        Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = nextStarted(login, MainActivity.class)) != null);
        return main[0];
    }

    MainActivity openMain() throws Exception {
        Intent intent = loginAsZhangsan();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(3000);
        return main;
    }

    // ------------------------------------------------------------------ helpers

    static Intent nextStarted(Activity from, Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Runs the main looper while the app's background work (network, unpacking) finishes; the
     * looper's clock goes no faster than the real one, so the app's timeouts race its network
     * calls as on a device.
     */
    static void idle(long millis) {
        // Each pass runs 20 ms of looper time and then sleeps 20 ms of real time, and it always
        // runs at least once. idle(100) makes about five passes.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, () -> "");
    }

    /**
     * The condition is checked before any idling, so one that already holds returns at once. After
     * 20 seconds of real time it fails with the latest toast and the caller's state text.
     */
    static void waitFor(Callable<Boolean> condition, Callable<String> state) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast() + " " + state.call());
            }
            idle(100);
        }
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only a view's own visibility is checked, so visible text inside a hidden parent is still
        // collected. Texts come depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
