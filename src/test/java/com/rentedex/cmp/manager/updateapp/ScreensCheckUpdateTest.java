/*
 * Drives CMPCheckUpdate end to end against a local HttpServer whose one handler plays the app-list
 * server, the shell-check server and the app-download server, with PortalServer instances standing
 * in for the office server. setUp gives each test its own Realm file and a ServerInfo pointing at
 * that handler, then builds a FragmentActivity to host the dialogs. Tests start a check, wait in
 * await until a MaterialDialog shows, press its buttons, and assert on started intents, recorded
 * request URIs or stored app info. The msgcode field picks the shell-check answer and the appList
 * latch can hold the app list back. tearDown releases the latch, cancels the check and stops the
 * server.
 */
package com.rentedex.cmp.manager.updateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rentedex.cmp.BuildConfig;
import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.EncryptUtils;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.UpdateServer;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.manager.MAppManager;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.m3_base.utils.M3StaticValue;
import com.rentedex.cmp.ui.main.ScreensOfficeServerTest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import io.realm.Realm;
import portal.PortalServer;

/**
 * The app package update as the server decides it: the app list asks for the shell check, and
 * the shell check's answer makes the update forced (a dialog that only leads to the download page)
 * or optional (a dialog whose "ignore" goes on to fetch and unpack the app packages). Against an
 * HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScreensCheckUpdateTest {
    /**
     * Page that both the forced and the optional update open. It goes out encrypted in the
     * shell-check answer and must come back unchanged as the data of the VIEW intent.
     */
    private static final String SHELL_PAGE = "https://downloads.example/cmp.apk";
    /**
     * Static counter that gives each test a new Realm file name, so stored apps and server info do
     * not carry over between tests.
     */
    private static int run;

    private HttpServer server;
    private String base;
    /**
     * Every request URI the handler saw. It is written from server threads and read from the test
     * thread, hence the copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<PortalServer> portals = new CopyOnWriteArrayList<>();
    /**
     * msgcode returned by the shell check. In the tests below, 3 gives the forced dialog and 4
     * gives the optional one. It is volatile because the server thread reads it.
     */
    private volatile int msgcode;
    /** Holds the app list's answer back while it is not counted down. */
    private volatile CountDownLatch appList = new CountDownLatch(0);
    private FragmentActivity activity;

    @Before
    public void setUp() throws IOException {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("screens-update" + (++run) + ".realm", new CMPDefaultRealmModule()));
        // Port 0 lets the system pick a free port, which is read back to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ServerInfoManager.resetServerInfo();
        ServerInfo info = new ServerInfo();
        info.setServerID("s1");
        // The server URL embeds base, so the app-list and download requests reach the handler
        // below.
        info.setServerurl(base + "/mobile_portal");
        info.setpKey("s1_" + base);
        info.setServerVersion("3.1.0");
        info.setServerResult("{}");
        ServerInfoManager.setServerInfo(info);
        // CMPCheckUpdate keeps this flag in class-level state, which outlives a test, so it is
        // cleared at the start of each one.
        CMPCheckUpdate.clearOptionalUpdateFlag();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Counting down first frees a handler thread still waiting on the app list before the
        // server is stopped.
        appList.countDown();
        CMPCheckUpdate.cancel();
        server.stop(0);
        ServerInfoManager.resetServerInfo();
    }

    /**
     * Replies by URI. The app list, after waiting on the latch, asks for the shell check, names
     * base plus /update as the update server and lists app 61 with md5 c1. The shell check returns
     * the encrypted page, msgcode and lastversion 9.9.9. The download of app 61 with checkCode c1
     * returns a zipped package. Anything else gets an empty body.
     */
    private void answer(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        requests.add(uri);
        byte[] reply;
        try {
            if (uri.contains("/rest/m3/appManager/getAppList/")) {
                // The wait is capped at 20 seconds and then the answer goes out anyway, so a latch
                // that is never counted down cannot hang the test.
                appList.await(20, TimeUnit.SECONDS);
                reply = ("{\"data\":{\"mustUpdateShell\":true,\"serverVersion\":\"3.1.0\",\"updateServer\":{\"url\":\"" + base
                        + "/update\"},\"list\":[{\"appId\":\"61\",\"md5\":\"c1\",\"isUpdate\":\"1\"}]}}").getBytes(StandardCharsets.UTF_8);
            } else if (uri.startsWith("/update/validateversion")) {
                // downloadurl is encrypted with the app's own key. 9.9.9 ends up at the end of the
                // forced dialog's text.
                reply = ("{\"downloadurl\":\"" + encrypt(SHELL_PAGE) + "\",\"msgcode\":" + msgcode + ",\"lastversion\":\"9.9.9\"}")
                        .getBytes(StandardCharsets.UTF_8);
            } else if (uri.contains("/api/mobile/app/download/61?checkCode=c1")) {
                reply = appPackage();
            } else {
                reply = new byte[0];
            }
        } catch (Exception e) {
            // Errors from encrypt or from building the zip are wrapped as IOException, the only
            // checked exception the handler may throw.
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    @Test
    public void forcedUpdateOnlyLeadsToTheDownloadPage() throws Exception {
        // Code 3 makes the update forced. Calling check with a null listener starts the whole
        // chain from the app-list request.
        msgcode = 3;
        CMPCheckUpdate.check(null);
        MaterialDialog dialog = awaitDialog();

        assertEquals(activity.getString(R.string.update_title), dialog.getTitleView().getText().toString());
        assertEquals(activity.getString(R.string.must_update_content) + "9.9.9", dialog.getContentView().getText().toString());
        // The forced dialog hides its negative button, so the update cannot be skipped.
        assertEquals(View.GONE, dialog.getActionButton(DialogAction.NEGATIVE).getVisibility());
        assertTrue(CMPCheckUpdate.isUpdateShow.get());

        // Pressing the positive button opens the page through a VIEW intent. The dialog stays
        // shown, and no app package download is requested.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(SHELL_PAGE, page.getDataString());
        assertTrue(dialog.isShowing());
        assertFalse(requests.toString(), requests.stream().anyMatch(r -> r.contains("/app/download/")));
    }

    @Test
    public void optionalUpdateIgnoredGoesOnToTheAppPackages() throws Exception {
        msgcode = 4;
        CMPCheckUpdate.check(null);
        MaterialDialog dialog = awaitDialog();

        assertEquals(activity.getString(R.string.allow_update_content), dialog.getContentView().getText().toString());
        // Ignoring the optional update lets the check go on to download and unpack app 61.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();

        // Waits until app 61 is stored. Its version 1.0.1 comes from the manifest.json inside the
        // zip that appPackage builds.
        await(() -> MAppManager.getAppInfo("61") != null);
        assertTrue(requests.stream().anyMatch(r -> r.contains("/app/download/61?checkCode=c1")));
        assertEquals("1.0.1", MAppManager.getAppInfo("61").getVersion());
    }

    @Test
    public void progressShownBeforeTheAppListAnswersLeavesTheCheckToFinish() throws Exception {
        msgcode = 4;
        // A latch with a count of one holds the app-list answer until the progress listener below
        // has been added.
        appList = new CountDownLatch(1);
        List<Boolean> finished = new CopyOnWriteArrayList<>();
        CMPCheckUpdate.check(new CMPCheckUpdate.DownloadListener() {
            @Override
            public void isDownloadError(int code) {
            }

            @Override
            public void isDownloadFinish(boolean isDownloaded) {
                finished.add(isDownloaded);
            }

            @Override
            public void isDownloadStart() {
            }
        });
        // A screen shows the update's progress while the app list is still on its way.
        CMPCheckUpdate.addCMPUpdateListener(new CMPCheckUpdate.UpdateListener() {
            @Override
            public void onChange(int downloaded, int total, String progress) {
            }

            @Override
            public void onError(String e) {
            }

            @Override
            public void onFinish() {
            }
        }, false);
        // Releasing only now means the listener joined a check that was already under way. The
        // first listener must still hear that the check finished, and app 61 must still be stored.
        appList.countDown();
        awaitDialog().getActionButton(DialogAction.NEGATIVE).performClick();

        await(() -> !finished.isEmpty() && MAppManager.getAppInfo("61") != null);
    }

    @Test
    public void anAppListThatCannotBeReachedEndsTheCheckWithAnError() throws Exception {
        ServerInfo info = ServerInfoManager.getServerInfo();
        info.setServerurl("http://127.0.0.1:1/mobile_portal");
        ServerInfoManager.setServerInfo(info);
        List<Integer> errors = new CopyOnWriteArrayList<>();
        CMPCheckUpdate.check(new CMPCheckUpdate.DownloadListener() {
            @Override
            public void isDownloadError(int code) {
                errors.add(code);
            }

            @Override
            public void isDownloadFinish(boolean isDownloaded) {
            }

            @Override
            public void isDownloadStart() {
            }
        });

        // Waits for the first error code, which must be the app-list error.
        await(() -> !errors.isEmpty());
        // as for an app list answer without data: the start then goes on offline where it can
        assertEquals(Integer.valueOf(CMPCheckUpdate.C_sHandlerMessage_Error_Cal_APPLIST_ERROR), errors.get(0));
    }

    /**
     * After login the app asks the office server itself: its settings name the latest version,
     * compared with the app's version (nothing for an app up to date).
     */
    @Test
    public void officeServerOffersItsLatestVersion() throws Exception {
        // The version the shell check compares against is set to the app's own build version. It
        // is restored in finally because the field is static and other tests read it.
        String version = M3StaticValue.CHECK_UPDATE_VERSION;
        M3StaticValue.CHECK_UPDATE_VERSION = BuildConfig.VERSION_NAME;
        try {
            // With the portal's default data no newer version is offered, so no dialog may appear.
            checkShellAgainst(new PortalServer(PortalServer.DEFAULT_DATA));
            // Setting this flag to true makes shellUpdate query the office server. The flag
            // turning false marks the query as done, after which the looper is drained and no
            // dialog may have shown.
            LocalDataUtile.saveDataForKey("app_should_request_update_shell", "true", true, false);
            CMPCheckUpdate.shellUpdate(null);
            await(() -> "false".equals(LocalDataUtile.getDataForKey("app_should_request_update_shell", false)));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, ShadowDialog.getLatestDialog());

            // The second office server names 9.9.9 as the latest androidphone version, which must
            // bring up the optional dialog.
            String office = checkShellAgainst(latest());
            CMPCheckUpdate.shellUpdate(null);
            MaterialDialog optional = awaitDialog();
            assertEquals(activity.getString(R.string.allow_update_content), optional.getContentView().getText().toString());
            optional.getActionButton(DialogAction.POSITIVE).performClick();
            String apk = shadowOf(activity).getNextStartedActivity().getDataString();
            // The positive button opens the office server's androidphone.apk. That URL must answer
            // 200, so the link points at a file the server really serves.
            assertEquals(office + "/download/androidphone.apk", apk);
            assertEquals(200, ((HttpURLConnection) new URL(apk).openConnection()).getResponseCode());
        } finally {
            M3StaticValue.CHECK_UPDATE_VERSION = version;
            // Stops every portal started, also when an assertion failed, since each one listens on
            // its own port.
            for (PortalServer p : portals) {
                p.stop();
            }
        }
    }

    private static PortalServer latest() throws Exception {
        // Edits the appUpdate.androidphone section of the portal's settings so that it names 9.9.9
        // as lastVersion.
        return ScreensOfficeServerTest.portal(s -> {
            JsonObject phone = s.getAsJsonObject("appUpdate").getAsJsonObject("androidphone");
            phone.addProperty("lastVersion", "9.9.9");
        });
    }

    /** The office server as the update server of the server in use, as the server check saves it; returns its address. */
    private String checkShellAgainst(PortalServer portal) throws IOException {
        // The portal is recorded before it starts, so the test's finally block stops it.
        portals.add(portal);
        // start(0) picks a free port and returns it.
        String office = "http://" + portal.host() + ":" + portal.start(0) + "/mobile_portal";
        ServerInfo info = ServerInfoManager.getServerInfo();
        // The UpdateServer is built from JSON through Gson, in the shape the server check saves
        // it.
        info.setUpdateServer(new Gson().fromJson("{\"url\":\"" + office + "\"}", UpdateServer.class));
        ServerInfoManager.setServerInfo(info);
        return office;
    }

    private MaterialDialog awaitDialog() throws Exception {
        // Only a MaterialDialog that is showing counts, so a closed dialog or a dialog of another
        // kind does not end the wait.
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private static String encrypt(String text) throws Exception {
        // Encrypts with AES in ECB mode with PKCS5 padding under the key EncryptUtils returns. The
        // result is written as lowercase hex so the app's decryption yields the original text.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(EncryptUtils.getAeskey().getBytes(StandardCharsets.UTF_8), "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Builds an app package in memory: a manifest.json for app 61 at version 1.0.1 and an
     * index.html page.
     */
    private static byte[] appPackage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"team\":\"m3\",\"bundleName\":\"todo\",\"version\":\"1.0.1\",\"appId\":\"61\",\"urlSchemes\":\"todo\"}"
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<html><body>todo</body></html>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Polls every 20 ms for up to 20 seconds and drains the main looper on each pass, so posted
     * callbacks and dialogs run. assertTrue fails the test with "timed out" once the deadline
     * passes.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
