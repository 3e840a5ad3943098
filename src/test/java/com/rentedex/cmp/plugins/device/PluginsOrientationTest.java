/*
 * Drives the orientation plugin through a page opened by PluginsPage and checks which orientation
 * the activity then asks the system for. page.call passes the plugin name, the action and a JSON
 * argument array whose second element names the orientation, and each accepted call answers
 * "SsOK".
 */
package com.rentedex.cmp.plugins.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsOrientationTest {

    @Test
    public void pageTurnsTheScreenToLandscape() throws Exception {
        PluginsPage page = PluginsPage.open();

        assertEquals("SsOK", page.call("CDVOrientation", "screenOrientation", "[\"\",\"landscape-primary\"]"));

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.getRequestedOrientation());
    }

    @Test
    public void anyOrientationIsReleasedOnceTheDeviceIsHeldUprightWithRotationLocked() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        PluginsPage page = PluginsPage.open();
        // An ACCELEROMETER_ROTATION value of 0 turns the system's auto-rotate off, which is the
        // rotation-locked case the test name describes.
        Settings.System.putInt(page.activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        assertEquals("SsOK", page.call("CDVOrientation", "screenOrientation", "[\"\",\"landscape-primary\"]"));

        assertEquals("SsOK", page.call("CDVOrientation", "screenOrientation", "[\"\",\"any\"]"));
        // A gravity of 9.8 on the y axis and none on x or z is the accelerometer reading of a
        // phone held upright in portrait; the shadow hands that event to every listener registered
        // with this sensor manager.
        SensorManager sensors = (SensorManager) page.activity.getSystemService(Context.SENSOR_SERVICE);
        // the device is turned upright
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0f, 9.8f, 0f}).build());

        // After the upright reading, the landscape request is dropped to unspecified, so the
        // system chooses the orientation again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, page.activity.getRequestedOrientation());
    }
}
