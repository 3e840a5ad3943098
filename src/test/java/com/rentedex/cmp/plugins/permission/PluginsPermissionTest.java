/*
 * Checks the permission plugin's hasPermission for the location module. With coarse location
 * granted, it answers code 200 when GPS is on, and 50003 with a page_location_switch message when
 * every provider is off.
 */
package com.rentedex.cmp.plugins.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsPermissionTest {

    /**
     * ask grants only coarse location, sets GPS as given with network off, opens a page and
     * returns the JSON after the S prefix; each answer here is a success, even when location
     * cannot be used.
     */
    private JSONObject ask(boolean gps) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        String answer = PluginsPage.open().call("CMPPermissionPlugin", "hasPermission", "[{\"module\":\"location\"}]");
        assertEquals('S', answer.charAt(0));
        return new JSONObject(answer.substring(1));
    }

    @Test
    public void pageLearnsLocationCanBeUsed() throws Exception {
        assertEquals(200, ask(true).getInt("code"));
    }

    @Test
    public void grantedButWithLocationSwitchedOffAsksToSwitchItOn() throws Exception {
        JSONObject answer = ask(false);
        // The permission itself is granted, so the different code comes only from the switched-off
        // providers.
        assertEquals(50003, answer.getInt("code"));
        assertEquals("page_location_switch", answer.getJSONObject("message").getString("name"));
    }
}
