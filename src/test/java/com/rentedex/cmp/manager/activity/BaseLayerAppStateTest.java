/*
 * Tests how the app reports going to the background and coming back to a local BaseLayerServer,
 * driven by stopping and starting a BridgeActivity. open sets up the server with hide and wakeUp
 * answers, saves it as the server in use, stores a login and resets CMPActivityManager's screen
 * count. The first test hands the page's state request to CMPStatePlugin and expects a hide call
 * on stop, a wakeUp call on start, and the wake-up answer stored as StateInfo's hideParams. The
 * second test uses an older server version and a last request more than ten minutes old, and
 * expects a start to open LoadActivity with no wakeUp call.
 */
package com.rentedex.cmp.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cmp.jsbridge.BridgeActivity;

import com.rentedex.cmp.m3_base.db.object.StateInfo;
import com.rentedex.cmp.manager.BaseLayerServer;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.ui.LoadActivity;

import io.realm.Realm;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app tells the server when it goes to the background and when it comes back, as the
 * application's activity callbacks see the screens stop and start.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerAppStateTest {
    /**
     * Set by open and stopped in tearDown.
     */
    private BaseLayerServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** A logged-in page on a server of this version; then, as in a new process, no screen is shown. */
    private PluginsPage open(String version) throws Exception {
        server = new BaseLayerServer(version)
                .answer("m3/statistics/hide", "{\"code\":0,\"data\":{}}")
                .answer("m3/statistics/wakeUp", "{\"code\":0,\"data\":{\"statisticId\":\"w1\"}}");
        PluginsPage page = BaseLayerServer.openPage();
        server.addAsServer(page.activity);
        server.loggedIn();
        // A count of 0 makes the next screen start look like a return to the foreground.
        CMPActivityManager.getCount().set(0);
        return page;
    }

    @Test
    public void goingToBackgroundAndBackIsSentAndTheWakeUpAnswerKept() throws Exception {
        PluginsPage page = open("2.5.0");
        // The page hands the app its state requests.
        page.call("CMPStatePlugin", "sendRequestByActiveState", "[{\"params\":{\"hide\":{\"url\":\"/h\",\"data\":\"{}\"}}}]");
        ActivityController<BridgeActivity> screen = Robolectric.buildActivity(BridgeActivity.class).setup();

        screen.pause().stop();
        BaseLayerServer.waitFor(() -> server.last("m3/statistics/hide") != null);
        // The hide call sends statistic -1.
        assertEquals(-1, new JSONObject(server.last("m3/statistics/hide").body).getInt("statistic"));

        screen.start().resume();
        BaseLayerServer.waitFor(() -> server.last("m3/statistics/wakeUp") != null);
        assertEquals("android", new JSONObject(server.last("m3/statistics/wakeUp").body).getString("client"));
        // The wake-up answer is stored after the call completes, so the test polls the StateInfo
        // row.
        BaseLayerServer.waitFor(() -> "{\"statisticId\":\"w1\"}".equals(hideParams()));
    }

    @Test
    public void backAfterTenMinutesOnAnOldServerGoesToLoginWithoutWakeUp() throws Exception {
        open("1.5.0");
        // A fresh last-request time makes the first start a quick return.
        CMPActivityManager.setLastRequestTime(System.currentTimeMillis());
        ActivityController<BridgeActivity> screen = Robolectric.buildActivity(BridgeActivity.class).setup();
        // A quick return first: its wake-up must have arrived before the calls are counted.
        BaseLayerServer.waitFor(() -> server.last("m3/statistics/wakeUp") != null);
        screen.pause().stop();
        // 600001 ms is one millisecond past ten minutes, just enough to exceed that limit.
        CMPActivityManager.setLastRequestTime(System.currentTimeMillis() - 600001L);
        // Drains the screens already started, so the next one read comes from this start.
        while (shadowOf(screen.get()).getNextStartedActivity() != null) {
            // screens opened before
        }

        // Only calls after this point are checked for a wake-up.
        int before = server.calls.size();
        screen.start();
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so this passes only when showLogin is present and false.
        assertFalse(next.getBooleanExtra("showLogin", true));
        // Gives a late wakeUp call 500 ms to arrive before the calls are checked.
        BaseLayerServer.idle(500);
        assertFalse(server.paths().subList(before, server.calls.size()).toString().contains("wakeUp"));
    }

    private static String hideParams() {
        // Opens its own instance and closes it in finally; returns null when no StateInfo row
        // exists.
        Realm realm = Realm.getDefaultInstance();
        try {
            StateInfo state = realm.where(StateInfo.class).findFirst();
            return state == null ? null : state.getHideParams();
        } finally {
            realm.close();
        }
    }
}
