/*
 * Stand-in for the RongCloud IM kit's map picker (io.rong.imkit.plugin.location.AMapLocationActivity):
 * no map; it returns the device's last known position from Android's location service as the body
 * of a location message ("location" extra), or cancels when there is none.
 */
package io.rong.imkit.plugin.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class AMapLocationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Location best = null;
        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("latitude", best.getLatitude());
                json.put("longitude", best.getLongitude());
                json.put("poi", best.getLatitude() + "," + best.getLongitude());
                setResult(RESULT_OK, new Intent().putExtra("location", json.toString().getBytes(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
