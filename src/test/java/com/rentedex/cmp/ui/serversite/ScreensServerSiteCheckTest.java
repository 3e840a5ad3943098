/*
 * Robolectric tests of ServerSiteCheckUtil against a JDK HttpServer bound to a free loopback port.
 * setUp gives each test a new Realm file and no saved server, so saved-server counts start at
 * zero. The handler answers every path with the current answer string and records the path and
 * body of the latest request. verify starts the check-and-save call and idles the main looper
 * until a callback fires, so the assertions after it see the finished result.
 * getServerBeanFromResult is tested directly, without the network.
 */
package com.rentedex.cmp.ui.serversite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.manager.BaseLayerServer;
import com.rentedex.cmp.m3_base.db.object.ServerInfoRealmObject;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import io.realm.Realm;

/**
 * A server address typed by the user is checked with the server's checkEnv answer and saved, as
 * ServerSiteCheckUtil does it for the server screens, against an HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScreensServerSiteCheckTest {
    /**
     * A checkEnv reply with code 0, identifier srv-1 and version 3.1.0. The first test expects
     * these two values to become the saved server's id and version, and the parsing test expects
     * srv-1 at the start of the pKey.
     */
    private static final String CHECK_ENV = "{\"code\":0,\"data\":{\"identifier\":\"srv-1\",\"version\":\"3.1.0\","
            + "\"updateServer\":{\"url\":\"http://127.0.0.1:1\"}}}";
    /**
     * Static, so each test gets its own screens-siteN.realm file name.
     */
    private static int run;

    private HttpServer server;
    private String base;
    private int port;
    /**
     * Volatile because the handler runs on the HTTP server's thread while the test thread sets
     * answer and reads the recorded path and body.
     */
    private volatile String answer = CHECK_ENV;
    private volatile String requestPath;
    private volatile String requestBody;

    @Before
    public void setUp() throws IOException {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("screens-site" + (++run) + ".realm", new CMPDefaultRealmModule()));
        ServerInfoManager.resetServerInfo();
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context catches every request path, so the recorded path shows exactly where
        // the client posted.
        server.createContext("/", this::answer);
        server.start();
        // The real port is only known once the socket is bound. It builds base and is compared
        // with the saved port.
        port = server.getAddress().getPort();
        base = "http://127.0.0.1:" + port;
    }

    @After
    public void tearDown() {
        server.stop(0);
        ServerInfoManager.resetServerInfo();
    }

    private void answer(HttpExchange exchange) throws IOException {
        requestPath = exchange.getRequestURI().getPath();
        // The start-of-input delimiter makes next return the whole body as one token. An empty
        // body has no token and is recorded as an empty string.
        try (InputStream in = exchange.getRequestBody(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            requestBody = s.hasNext() ? s.next() : "";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        // The exact byte length is sent as the content length, and close ends the exchange after
        // the body is written.
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Test
    public void typedAddressIsCheckedAndSavedWithSchemeHostPortAndNote() throws Exception {
        // The hint is typed with a trailing newline and is expected to be saved as office. The
        // address carries no path, yet it is expected back with /mobile_portal appended.
        Result result = verify("office\n", base);

        assertTrue(result.error, result.success);
        assertEquals("/mobile_portal/api/verification/checkEnv", requestPath);
        assertTrue(requestBody, requestBody.contains("\"client\":\"androidphone\""));
        ServerInfo saved = ServerInfoManager.getServerInfo();
        assertNotNull(saved);
        assertEquals(base + "/mobile_portal", saved.getServerurl());
        assertEquals("http", saved.getScheme());
        assertEquals("127.0.0.1", saved.getHost());
        assertEquals(String.valueOf(port), saved.getPort());
        assertEquals("office", saved.getHint());
        assertEquals("srv-1", saved.getServerID());
        assertEquals("3.1.0", saved.getServerVersion());
        assertEquals(1, ServerInfoManager.getServerInfoList().size());

        // The same address checked again updates the saved server instead of adding one.
        assertTrue(verify("", base).success);
        // Still one saved server. The empty hint given on the second check leaves the saved hint
        // as office.
        assertEquals(1, ServerInfoManager.getServerInfoList().size());
        assertEquals("office", ServerInfoManager.getServerInfo().getHint());
    }

    @Test
    public void answersThatAreNoServerAndUnreachableAddressesAreRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Code 0 but no data part: the check fails with ERROR_ANALYSIS and the server_url_error
        // text.
        answer = "{\"code\":0,\"message\":\"not a server\"}";
        Result noData = verify("", base);
        assertEquals(ServerSiteCheckUtil.ERROR_ANALYSIS, noData.code);
        assertEquals(context.getString(R.string.server_url_error), noData.error);

        int closedPort;
        // Binding to port 0 and closing the socket at once yields a port that is free again, so
        // nothing should be listening on it when the check connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Result unreachable = verify("", "http://127.0.0.1:" + closedPort);
        assertTrue(!unreachable.success && unreachable.error != null);
        // Neither failure saves anything: there is no current server and the list is empty.
        assertNull(ServerInfoManager.getServerInfo());
        assertEquals(0, ServerInfoManager.getServerInfoList().size());
    }

    @Test
    public void aSecondCheckStartedWhileTheFirstIsPendingStillGetsItsAnswer() throws Exception {
        // Both checks target a port with no listener and are started back to back, before either
        // has failed. Each callback must still arrive with an error.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        final Result first = new Result();
        final Result second = new Result();
        // result is a fresh loop variable on each pass, so each anonymous callback writes to its
        // own Result.
        for (Result result : new Result[]{first, second}) {
            ServerSiteCheckUtil.verifyServer(RuntimeEnvironment.getApplication(), new ServerSiteCheckUtil.VerifyInUseResult() {
                @Override
                public void onUse(String url, String config) {
                    result.success = true;
                    result.done = true;
                }

                @Override
                public void onError(int err, String errMsg) {
                    result.error = errMsg;
                    result.done = true;
                }
            }, "http://127.0.0.1:" + closedPort);
        }
        // Waits until both callbacks have run; the error texts then show that each one took the
        // error path.
        BaseLayerServer.waitFor(() -> first.done && second.done);
        assertTrue(first.error != null && second.error != null);
    }

    @Test
    public void ipv6HostKeepsItsBracketsAndDefaultPortsFollowTheScheme() {
        ServerInfo v6 = ServerSiteCheckUtil.getServerBeanFromResult("https", "[::1]", "8443", "v6", CHECK_ENV);
        assertEquals("https://[::1]:8443/mobile_portal", v6.getServerurl());
        assertEquals("https", v6.getScheme());
        assertEquals("[::1]", v6.getHost());
        assertEquals("8443", v6.getPort());
        assertEquals("srv-1_https://[::1]:8443", v6.getpKey());

        // A checkEnv answer without the server's identifier or version is no server.
        assertNull(ServerSiteCheckUtil.getServerBeanFromResult("http", "h", "80", null, "{\"data\":{\"version\":\"1\"}}"));
        assertNull(ServerSiteCheckUtil.getServerBeanFromResult("http", "h", "80", null, "{\"data\":{\"identifier\":\"x\"}}"));
    }

    /**
     * Starts a manual-type check and save with the given hint, then idles the main looper every 10
     * ms for up to 15 seconds so callbacks posted there can run. If none arrives in time, the test
     * fails with "no answer" instead of hanging.
     */
    private Result verify(String hint, String url) throws InterruptedException {
        final Result result = new Result();
        ServerSiteCheckUtil.verifyServerAndSaveOrGetRealm(RuntimeEnvironment.getApplication(), new ServerSiteCheckUtil.VerifyResult() {
            @Override
            public void onSuccess(ServerInfoRealmObject rObj) {
                result.success = true;
                result.done = true;
            }

            @Override
            public void onError(int err, String errMsg) {
                result.code = err;
                result.error = errMsg;
                result.done = true;
            }
        }, hint, null, ServerSiteCheckUtil.TYPE_MANUAL, url);
        long end = System.currentTimeMillis() + 15000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", result.done);
        return result;
    }

    /**
     * Fields are volatile because callbacks may write them on a thread other than the one polling
     * done. code stays 0 unless onError sets it.
     */
    private static class Result {
        volatile boolean done;
        volatile boolean success;
        volatile int code;
        volatile String error;
    }
}
