/*
 * Checks the location mark plugin. With showMap 0 it starts MarkLocationActivity for a result, and
 * once that screen has a position and its OK button is clicked, the page gets the marked latitude
 * and longitude. A second test refuses the location permission through the permission fragment and
 * expects a failed answer.
 */
package com.rentedex.cmp.plugins.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.ui.MarkLocationActivity;
import com.zenberix.AndPermission;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsMarkLocationTest {

    @Test
    public void pageGetsThePlaceTheUserMarked() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // A GPS position is simulated before the page opens, so one is already known when the mark
        // screen starts.
        shadowOf(lm).simulateLocation(fix);
        PluginsPage page = PluginsPage.open();

        String id = page.send("CMPLocationMarkPlugin", "markLocation", "[{\"showMap\":\"0\"}]");
        PluginsPage.idle();
        Intent started = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(MarkLocationActivity.class.getName(), started.getComponent().getClassName());
        // The recorded intent is used to build a real MarkLocationActivity, since Robolectric only
        // records the start of an activity.
        MarkLocationActivity mark = Robolectric.buildActivity(MarkLocationActivity.class, started).setup().get();
        TextView ok = (TextView) mark.findViewById(R.id.tv_mark_ok);
        // The OK button stays disabled until the screen has a position; this polls up to 200
        // times, 10 ms apart (about two seconds), running main-thread work each round.
        for (int i = 0; i < 200 && !ok.isEnabled(); i++) {
            Thread.sleep(10);
            PluginsPage.idle();
        }
        assertTrue(ok.isEnabled());
        ok.performClick();

        String answer = page.answer(id);
        assertTrue(answer, answer.startsWith("S{"));
        JSONObject place = new JSONObject(answer.substring(1));
        assertEquals(39.9, place.getDouble("lbsLatitude"), 1e-9);
        assertEquals(116.4, place.getDouble("lbsLongitude"), 1e-9);
        // Clicking OK both answers the page and finishes the mark screen.
        assertTrue(mark.isFinishing());
    }

    @Test
    public void pageIsAnsweredWhenTheUserRefusesTheLocation() throws Exception {
        PluginsPage page = PluginsPage.open();

        String id = page.send("CMPLocationMarkPlugin", "markLocation", "[{\"showMap\":\"0\"}]");
        PluginsPage.idle();
        // With no location permission granted, the plugin's request appears as a permission
        // fragment tagged with request code 106.
        AndPermission.PermissionFragment asking = (AndPermission.PermissionFragment)
                page.activity.getFragmentManager().findFragmentByTag("com.zenberix.permission.106");
        // The denial is delivered straight to the fragment, acting as the user's refusal.
        asking.onRequestPermissionsResult(106, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals('F', page.answer(id).charAt(0));
    }
}
