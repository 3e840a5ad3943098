/*
 * Checks that the location plugin's getLocation answers a page with the phone's position. It does
 * so directly, and also after sending the user to the location settings when location is off.
 * phone grants location permissions and sets GPS on or off with network off; fix feeds a GPS
 * position through the shadow location manager; assertAt parses the answer. send returns a call
 * id, and the answer for that id is read once the position arrives.
 */
package com.rentedex.cmp.plugins.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsAMapLocationTest {

    /**
     * Network is always off, so the on flag alone decides whether any provider is enabled.
     */
    private static LocationManager phone(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        return lm;
    }

    /** A fix comes in (the same place as the other location tests, as the app keeps a fix for a minute). */
    private static void fix(LocationManager lm) {
        // Pending main-thread work runs before the position is simulated, so the position arrives
        // after whatever the plugin has queued.
        PluginsPage.idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf(lm).simulateLocation(fix);
    }

    /**
     * Expects S followed by a JSON object whose coordinate matches the simulated 39.9, 116.4
     * within 1e-9.
     */
    private static void assertAt(String answer) throws Exception {
        assertTrue(answer, answer.startsWith("S{"));
        JSONObject coordinate = new JSONObject(answer.substring(1)).getJSONObject("coordinate");
        assertEquals(39.9, coordinate.getDouble("latitude"), 1e-9);
        assertEquals(116.4, coordinate.getDouble("longitude"), 1e-9);
    }

    @Test
    public void pageGetsWhereThePhoneIs() throws Exception {
        LocationManager lm = phone(true);
        PluginsPage page = PluginsPage.open();

        String id = page.send("AMapLocationPlugin", "getLocation", "[{}]");
        fix(lm);

        assertAt(page.answer(id));
    }

    @Test
    public void withLocationOffTheUserIsSentToSettingsAndTheCallIsAnsweredOnReturn() throws Exception {
        LocationManager lm = phone(false);
        PluginsPage page = PluginsPage.open();

        // With mode 2 and GPS off, a dialog is shown; its positive button opens the system
        // location settings and leaves the call unanswered.
        String id = page.send("AMapLocationPlugin", "getLocation", "[{\"mode\":\"2\"}]");
        PluginsPage.idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(page.activity).getNextStartedActivity().getAction());
        assertFalse(page.answered(id));

        // Turning GPS on, then pausing and resuming the web view, acts as the user coming back
        // from settings; only then does the position arrive and answer the waiting call.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        page.activity.getAppView().handlePause(false);
        page.activity.getAppView().handleResume(false);
        fix(lm);

        assertAt(page.answer(id));
    }
}
