/*
 * Drives OkHttpRequestUtil, HandlerCommonErrorUtile, M3UrlUtile and GlideUtils against an HTTP
 * server on 127.0.0.1. Before each test, setUp opens a fresh Realm file and makes the server the
 * current one at version 2.0.0 under /mobile_portal. It also clears HandlerCommonErrorUtile's
 * cached error and installs a session with JSESSIONID J1 and token T1. The single handler records
 * chosen request headers, the method and the body, then picks a status and reply from the path's
 * last segment. Asynchronous callbacks land on the main looper, so tests poll by idling that
 * looper until an AtomicReference is filled, a broadcast appears or a header is recorded.
 */
package com.rentedex.cmp.lib_http.utile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.lib_http.entity.CMPProgressResponseBody;
import com.rentedex.cmp.lib_http.entity.SessionInfo;
import com.rentedex.cmp.lib_http.handler.CMPProgressResponseBodyHandler;
import com.rentedex.cmp.lib_http.handler.CMPProgressStringHandler;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import io.realm.Realm;
import okio.Okio;

/**
 * Requests made the way the app makes them (OkHttpRequestUtil with its handlers, headers from the
 * session, HandlerCommonErrorUtile for expired sessions) against an HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseLayerRequestTest {
    /**
     * Action under which HandlerCommonErrorUtile sends its dialog broadcasts; lastDialog filters
     * the sent intents by it.
     */
    private static final String ACTION = "CMP.BaseLayerTest.Dialog";
    /**
     * Bumped before each test, so every test opens its own Realm file (baselayer1.realm,
     * baselayer2.realm, ...) and no stored state carries over.
     */
    private static int run;

    private HttpServer server;
    private String base;
    /**
     * Overwritten on every request with the headers of the latest one; a header that was not sent
     * is stored as null.
     */
    private final Map<String, String> lastHeaders = new HashMap<>();
    /**
     * Decoded as ISO-8859-1 so that each byte becomes one char, which lets a binary multipart body
     * be searched as text.
     */
    private final AtomicReference<String> lastBody = new AtomicReference<>();

    @Before
    public void setUp() throws IOException {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("baselayer" + (++run) + ".realm", new CMPDefaultRealmModule()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Reset before set so the server info left by an earlier test is dropped, and the version
        // starts at 2.0.0 for the version-dependent checks.
        ServerInfoManager.resetServerInfo();
        ServerInfoManager.setServerInfo(serverInfo("2.0.0"));
        HandlerCommonErrorUtile.setBroadcastName(ACTION);
        // Clears the remembered error text, so the repeat-within-three-seconds rule does not reuse
        // a text from an earlier test.
        HandlerCommonErrorUtile.clearCachedErrorInfo();
        SessionInfo session = new SessionInfo();
        session.setBaseUrl(base);
        session.setJsessionId("J1");
        session.setToken("T1");
        session.setTokenValidTime(System.currentTimeMillis());
        CookieManager.setSession(session);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private ServerInfo serverInfo(String version) {
        ServerInfo info = new ServerInfo();
        info.setServerID("s1");
        // Every request URL in these tests starts with this server URL, which is what makes the
        // server the current one.
        info.setServerurl(base + "/mobile_portal");
        info.setpKey("s1_" + base);
        info.setServerVersion(version);
        return info;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        // The request body is read to its end before anything is recorded or the response is sent.
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            body = out.toByteArray();
        }
        // Writes happen on the server's thread, so the clear and the refill are done under the
        // map's lock as one step.
        synchronized (lastHeaders) {
            lastHeaders.clear();
            for (String name : Arrays.asList("Cookie", "ltoken", "Content-Ticket", "Accept-Language", "Content-Type")) {
                lastHeaders.put(name, exchange.getRequestHeaders().getFirst(name));
            }
            lastHeaders.put("method", exchange.getRequestMethod());
        }
        lastBody.set(new String(body, StandardCharsets.ISO_8859_1));
        int status = 200;
        String reply = "ok";
        // Replies by path suffix: fail500 gives 500 with a JSON message and detail, missing gives
        // 404 with a body that is not JSON, expired gives 401 with a JSON message, file gives
        // 50,000 zero chars, and anything else gives 200 "ok".
        if (path.endsWith("/fail500")) {
            status = 500;
            reply = "{\"message\":\"boom\",\"detail\":\"d\"}";
        } else if (path.endsWith("/missing")) {
            status = 404;
            reply = "not json";
        } else if (path.endsWith("/expired")) {
            status = 401;
            reply = "{\"message\":\"session gone\"}";
        } else if (path.endsWith("/file")) {
            reply = new String(new byte[50_000], StandardCharsets.ISO_8859_1);
        }
        // One byte per char, so the declared length of the file reply is exactly 50,000.
        byte[] bytes = reply.getBytes(StandardCharsets.ISO_8859_1);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Runs the main looper until the value arrives, as the app's main thread would. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    /**
     * Records the result and whether the callback ran on the main looper, so tests can check which
     * thread delivers results.
     */
    private static class Result extends CMPStringHttpResponseHandler {
        final AtomicReference<String> success = new AtomicReference<>();
        final AtomicReference<JSONObject> error = new AtomicReference<>();
        volatile boolean onMain;

        @Override
        public void onSuccess(String result) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            success.set(result);
        }

        @Override
        public void onError(JSONObject err) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            error.set(err);
        }
    }

    @Test
    public void postCarriesSessionCookieTokenCachedServerHeadersAndBody() throws Exception {
        // Cached server headers: a Set-Cookie list with its own JSESSIONID=x and route=r1, plus a
        // Content-Ticket of tk9.
        Map<String, List<String>> serverHeaders = new HashMap<>();
        serverHeaders.put(HeaderUtile.C_sCacheKey_SetCookies, new ArrayList<>(Arrays.asList("JSESSIONID=x", "route=r1")));
        serverHeaders.put("Content-Ticket", Arrays.asList("tk9"));
        HeaderUtile.setCacheMapHander(serverHeaders);

        Result result = new Result();
        OkHttpRequestUtil.postAsync(base + "/mobile_portal/rest/echo", "{\"a\":1}", result);
        assertEquals("ok", await(result.success));
        // Success is delivered on the main looper, not on the network thread.
        assertTrue(result.onMain);
        assertEquals("POST", lastHeaders.get("method"));
        assertEquals("{\"a\":1}", lastBody.get());
        assertTrue(lastHeaders.get("Content-Type").startsWith("application/json"));
        String cookie = lastHeaders.get("Cookie");
        // The Cookie header starts with the session's J1. The route and Content-Ticket are
        // appended after a ';' with no space, and the cached JSESSIONID=x is left out.
        assertTrue(cookie, cookie.startsWith("JSESSIONID=J1"));
        assertTrue(cookie, cookie.contains(";route=r1") && cookie.contains(";Content-Ticket=tk9"));
        assertFalse(cookie, cookie.contains("JSESSIONID=x"));
        // The token travels in its own ltoken header, and the ticket is also sent as a header of
        // its own.
        assertEquals("T1", lastHeaders.get("ltoken"));
        assertEquals("tk9", lastHeaders.get("Content-Ticket"));
        assertNotNull(lastHeaders.get("Accept-Language"));
    }

    @Test
    public void failedRequestsReachOnErrorWithCodeMessageAndRequestId() throws Exception {
        Result serverError = new Result();
        OkHttpRequestUtil.getAsync("req7", base + "/mobile_portal/rest/fail500", serverError);
        JSONObject err = await(serverError.error);
        // For a JSON error body, the error object carries the status as the string "500", the
        // body's message and detail, and the request ID given to getAsync.
        assertEquals("500", err.getString("code"));
        assertEquals("boom", err.getString("message"));
        assertEquals("d", err.getString("detail"));
        assertEquals("req7", err.getString("requestID"));
        assertTrue(serverError.onMain);

        Result notJson = new Result();
        OkHttpRequestUtil.getAsync("req8", base + "/mobile_portal/rest/missing", notJson);
        err = await(notJson.error);
        assertEquals("404", err.getString("code"));
        // When the body is not JSON, the message is the HTTP reason phrase for 404.
        assertEquals("Not Found", err.getString("message"));
        assertEquals("req8", err.getString("requestID"));

        int closedPort;
        // Binds a free port and closes it at once, so the request below finds nothing listening on
        // it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Result unreachable = new Result();
        OkHttpRequestUtil.getAsync("req9", "http://127.0.0.1:" + closedPort + "/x", unreachable);
        err = await(unreachable.error);
        // A connection failure reports the int code -1001 rather than an HTTP status.
        assertEquals(-1001, err.getInt("code"));
        assertEquals("req9", err.getString("requestID"));
    }

    @Test
    public void expiredSessionOnCurrentServerRaisesTheDialogInsteadOfOnError() throws Exception {
        Result result = new Result();
        OkHttpRequestUtil.getAsync("r1", base + "/mobile_portal/rest/expired", result);
        // Polls like await, but for a broadcast, because onError is not expected to be called
        // here.
        long end = System.currentTimeMillis() + 10_000;
        Intent dialog = null;
        while (dialog == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = lastDialog();
            Thread.sleep(10);
        }
        assertNotNull(dialog);
        // The dialog intent carries type showSessionInvalidAlert and, as JSON in data, the
        // server's message.
        assertEquals("showSessionInvalidAlert", dialog.getStringExtra("type"));
        assertEquals("session gone", new JSONObject(dialog.getStringExtra("data")).getString("message"));
        // The 401 went to the dialog, not to onError, and the session's JSESSIONID was emptied.
        assertNull(result.error.get());
        assertEquals("", CookieManager.getSession().getJsessionId());
        CookieManager.resetSession();
        assertEquals("", CookieManager.getSession().getJsessionId());

        // the same status from another server is the caller's to handle
        Result other = new Result();
        OkHttpRequestUtil.getAsync("r2", "http://localhost:" + server.getAddress().getPort() + "/expired", other);
        assertEquals("401", await(other.error).getString("code"));
    }

    /**
     * Walks the sent broadcasts from newest to oldest and returns the latest one with ACTION, or
     * null if none was sent.
     */
    private Intent lastDialog() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (ACTION.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void errorCodesDecideWhetherTheSessionDialogIsShown() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        // At server version 2.0.0, codes -1009 and 999 return false and send no broadcast.
        assertFalse(HandlerCommonErrorUtile.handlerHttpRequestError(-1009, null, app, false));
        assertFalse(HandlerCommonErrorUtile.handlerHttpRequestError(999, "x", app, false));
        assertNull(lastDialog());

        // Code 1005 with a blank message returns true, and the dialog shows the
        // common_auth_error_1005 string instead.
        assertTrue(HandlerCommonErrorUtile.handlerHttpRequestError(1005, " ", app, false));
        String shown = new JSONObject(lastDialog().getStringExtra("data")).getString("message");
        assertEquals(app.getString(com.rentedex.cmp.lib_http.R.string.common_auth_error_1005), shown);
        // a second error within three seconds repeats the first text
        assertTrue(HandlerCommonErrorUtile.handlerHttpRequestError(401, "other", app, false));
        assertEquals(shown, new JSONObject(lastDialog().getStringExtra("data")).getString("message"));
        // With the last argument false, these calls leave the session's JSESSIONID as J1.
        assertEquals("J1", CookieManager.getSession().getJsessionId());

        // servers from 7.0 SP3 (2.5.0) on: every code raises the dialog
        ServerInfoManager.setServerInfo(serverInfo("2.5.0"));
        assertTrue(ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP3));
        assertFalse(ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1));
        // Cleared so that the next dialog is not the cached 1005 text repeated.
        HandlerCommonErrorUtile.clearCachedErrorInfo();
        // At 2.5.0 even 999 returns true; the dialog shows the common_auth_error_401 string, and
        // after this call with true the JSESSIONID is empty.
        assertTrue(HandlerCommonErrorUtile.handlerHttpRequestError(999, null, app, true));
        assertEquals(app.getString(com.rentedex.cmp.lib_http.R.string.common_auth_error_401),
                new JSONObject(lastDialog().getStringExtra("data")).getString("message"));
        assertEquals("", CookieManager.getSession().getJsessionId());
    }

    @Test
    public void downloadReportsProgressAsTheBodyIsRead() throws Exception {
        List<long[]> updates = new CopyOnWriteArrayList<>();
        AtomicReference<Long> written = new AtomicReference<>();
        // update records (bytesRead, contentLength, done). onSuccess drains the body into a
        // blackhole, and that reading is what drives the progress reports; -1 marks a read failure
        // and -2 marks onError.
        OkHttpRequestUtil.download(base + "/mobile_portal/file", new CMPProgressResponseBodyHandler() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done, Map<String, String>... maps) {
                updates.add(new long[]{bytesRead, contentLength, done ? 1 : 0});
            }

            @Override
            public void onSuccess(CMPProgressResponseBody body, Map<String, String>... maps) {
                try {
                    written.set(Okio.buffer(Okio.blackhole()).writeAll(body.source()));
                } catch (IOException e) {
                    written.set(-1L);
                }
            }

            @Override
            public void onError(JSONObject error, Map<String, String>... maps) {
                written.set(-2L);
            }
        });
        // All 50,000 bytes were read. The last report is 50,000 of 50,000 with done set, and
        // bytesRead never goes down between reports.
        assertEquals(Long.valueOf(50_000), await(written));
        long[] last = updates.get(updates.size() - 1);
        assertEquals(50_000, last[0]);
        assertEquals(50_000, last[1]);
        assertEquals(1, last[2]);
        for (int i = 1; i < updates.size(); i++) {
            assertTrue(updates.get(i)[0] >= updates.get(i - 1)[0]);
        }
    }

    @Test
    public void uploadSendsTheFileAsUploadFileAndForwardsProgress() throws Exception {
        File file = File.createTempFile("photo", ".bin");
        file.deleteOnExit();
        // Fills the temporary upload file with 10,000 zero bytes.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[10_000]);
        }
        List<long[]> updates = new CopyOnWriteArrayList<>();
        AtomicReference<String> done = new AtomicReference<>();
        OkHttpRequestUtil.uploadFile(base + "/mobile_portal/rest/attachment", file, new CMPProgressStringHandler() {
            @Override
            public void onSuccess(String res) {
                done.set(res);
            }

            @Override
            public void onError(JSONObject error) {
                done.set("error " + error);
            }

            @Override
            public void update(long total, long current, boolean finished) {
                updates.add(new long[]{total, current, finished ? 1 : 0});
            }
        });
        assertEquals("ok", await(done));
        String body = lastBody.get();
        // The file travels as a multipart part named upload_file under its own file name, with the
        // session cookie on the request.
        assertTrue(body, body.contains("name=\"upload_file\"; filename=\"" + file.getName() + "\""));
        assertTrue(lastHeaders.get("Content-Type").startsWith("multipart/form-data; boundary="));
        assertTrue(lastHeaders.get("Cookie").startsWith("JSESSIONID=J1"));
        long[] last = updates.get(updates.size() - 1);
        assertEquals(10_000, last[0]);
        assertEquals(1, last[2]);
    }

    @Test
    public void localPagesGetTheNativeBannerFlagFromServer7Sp1On() {
        String own = "http://cmp/v1.0.0/page/a.html";
        // At server version 2.0.0 the URL is returned unchanged.
        assertEquals(own, M3UrlUtile.getM3LocalUrl(own, M3UrlUtile.C_iLocalUrl_Message));

        ServerInfoManager.setServerInfo(serverInfo("2.1.0"));
        assertEquals(own + "?useNativebanner=0", M3UrlUtile.getM3LocalUrl(own, M3UrlUtile.C_iLocalUrl_Message));
        assertEquals("http://my.m3.cmp/v/i.html?x=1&useNativebanner=0",
                M3UrlUtile.getM3LocalUrl("http://my.m3.cmp/v/i.html?x=1", M3UrlUtile.C_iLocalUrl_Message));
        assertEquals("http://todo.third.cmp/i.html?useNativebanner=1",
                M3UrlUtile.getM3LocalUrl("http://todo.third.cmp/i.html", M3UrlUtile.C_iLocalUrl_Message));
        String set = "http://todo.third.cmp/i.html?useNativebanner=0";
        assertEquals(set, M3UrlUtile.getM3LocalUrl(set, M3UrlUtile.C_iLocalUrl_Message));
        // The V5 path is the server URL, then /rentedex, then the given path.
        assertEquals(base + "/mobile_portal/rentedex/rest/x", M3UrlUtile.getRequestV5Path("/rest/x"));
    }

    @Test
    public void imagesLoadThroughTheAppGlideModuleWithTheSessionHeaders() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // A fixed size lets Glide start the load without waiting for a layout pass.
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        GlideUtils.loadWithSession(RuntimeEnvironment.getApplication(), base + "/mobile_portal/pic.png?x=1", view);
        long end = System.currentTimeMillis() + 10_000;
        // Waits for the image request itself to reach the server, which is seen when a Cookie
        // header is recorded.
        while (lastHeaders.get("Cookie") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(String.valueOf(lastHeaders.get("Cookie")).startsWith("JSESSIONID=J1"));
        assertEquals("T1", lastHeaders.get("ltoken"));
    }
}
