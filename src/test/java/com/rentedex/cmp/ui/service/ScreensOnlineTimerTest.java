/*
 * Robolectric tests of OnlineTimerService as started by a screen, against a loopback HttpServer
 * that records each request path and always replies with HTTP 500 and code 1005. server stores
 * server info pointing at that HttpServer with the given version. The test then sets up
 * GuideActivity, finds the service start it requested with startedTimer, and runs the service from
 * that intent by hand, because Robolectric only records started services. It then polls broadcasts
 * until the dialog action appears and checks that the first report was also the last.
 */
package com.rentedex.cmp.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.UpdateServer;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.receiver.ShowDialogBroadReciver;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.rentedex.cmp.ui.GuideActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.realm.Realm;

/**
 * Keeping the user online on an older server: each screen of the app starts the service, which
 * reports the user online (then again each minute) until the server says the session is over, and
 * then asks the screen to show the session-invalid alert. Against an HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensOnlineTimerTest {
    /**
     * Static, so each test opens its own screens-onlineN.realm file.
     */
    private static int run;
    private Application app;
    private HttpServer server;
    /**
     * A copy-on-write list, because the handler thread appends while the test thread reads it.
     */
    private final List<String> polls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        Realm.init(app);
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("screens-online" + (++run) + ".realm", new CMPDefaultRealmModule()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        ServerInfoManager.resetServerInfo();
    }

    /**
     * Every request gets the same reply, so the first report is answered with the session-ending
     * code.
     */
    private void answer(HttpExchange exchange) throws IOException {
        polls.add(exchange.getRequestURI().getPath());
        byte[] reply = "{\"code\":\"1005\",\"message\":\"You signed in on another device.\"}".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(500, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    private void server(String version) {
        // Previous server info is cleared before the new one is stored.
        ServerInfoManager.resetServerInfo();
        ServerInfo info = new ServerInfo();
        info.setServerID("s1");
        info.setServerurl("http://127.0.0.1:" + server.getAddress().getPort() + "/mobile_portal");
        info.setpKey("s1");
        info.setServerVersion(version);
        info.setUpdateServer(new UpdateServer());
        ServerInfoManager.setServerInfo(info);
    }

    /**
     * getNextStartedService removes each intent it returns. This walks the recorded starts in
     * order, drops any other service, and returns the first OnlineTimerService start or null. A
     * second call will not see the same intent.
     */
    private Intent startedTimer() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (OnlineTimerService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void olderServerIsToldTheUserIsOnlineUntilItEndsTheSession() throws Exception {
        server("1.7.0");
        ActivityController<GuideActivity> screen = Robolectric.buildActivity(GuideActivity.class).setup();
        Intent start = startedTimer();
        // create, then startCommand with flags 0 and start id 1, runs the service's lifecycle from
        // the intent the screen recorded.
        ServiceController<OnlineTimerService> service = Robolectric.buildService(OnlineTimerService.class, start).create().startCommand(0, 1);

        Intent alert = null;
        // Up to 300 rounds of 10 ms, about 3 seconds. Sleeping lets the HTTP reply arrive, idling
        // runs what was posted to the main looper, and the broadcast list is searched for the
        // dialog action.
        for (int i = 0; i < 300 && alert == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            alert = shadowOf(app).getBroadcastIntents().stream()
                    .filter(b -> ShowDialogBroadReciver.C_sShowDialogBroadReciver_Action.equals(b.getAction())).findFirst().orElse(null);
        }
        // Exactly one request: after the session-ending answer, no second report was sent.
        assertEquals("[/mobile_portal/rentedex/rest/m3/individual/updateOnlineState]", polls.toString());
        assertEquals("showSessionInvalidAlert", alert.getStringExtra("type"));
        assertTrue(alert.getStringExtra("data"), alert.getStringExtra("data").contains("You signed in on another device."));
        // nothing more is scheduled: the polling has ended
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        // Service and screen are torn down so neither outlives the test.
        service.destroy();
        screen.pause().stop().destroy();
    }

    @Test
    public void newerServerStartsNoPolling() {
        server("2.5.0");
        ActivityController<GuideActivity> screen = Robolectric.buildActivity(GuideActivity.class).setup();
        // On 2.5.0, the screen's setup records no OnlineTimerService start at all.
        assertNull(startedTimer());
        screen.pause().stop().destroy();
    }
}
