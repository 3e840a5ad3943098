/*
 * Applies an orientation keyword such as portrait, landscape-primary or any to an Activity through
 * ActivityInfo constants. When the activity could previously rotate freely, or an "any" request
 * must wait, it watches the accelerometer and restores that earlier setting once the device is
 * physically turned. routeScreenOrientation stores each request per activity in a static map, sets
 * the mapped constant, then registers one anonymous listener whose manager, listener and flag live
 * in static fields. Each call replaces those fields, so removeSensorListener reaches only the
 * newest listener. Callbacks handed to AndroidUtil remove the map entry, unregister the listener
 * and restore lastRequestOrientation.
 */
package com.rentedex.cmp.common.utils;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.util.Log;

import com.rentedex.cmp.common.extentions.AndroidUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 描述: 屏幕方向处理
 */
public class OrientationUtil {
    public static final String PORTRAIT = "portrait";
    public static final String LANDSCAPE = "landscape";
    public static final String DEFAULT = "default";
    public static final String PORTRAIT_PRIMARY = "portrait-primary";
    public static final String PORTRAIT_SECONDARY = "portrait-secondary";
    public static final String LANDSCAPE_PRIMARY = "landscape-primary";
    public static final String LANDSCAPE_SECONDARY = "landscape-secondary";
    public static final String ANY = "any";
    /**
     * Newest requested keyword: set on each call, overwritten with PORTRAIT when a landscape
     * request is released, and reset from the map by the resume callback.
     */
    public static String lastRequestOrientation;

    /**
     * Keyed by activity so the listener and callbacks read the request made for their own activity
     * rather than the latest global one.
     */
    private static HashMap<Activity,String> orientationMap = new HashMap<>();
    /**
     * True while an "any" request waits for a portrait reading before unlocking; it is one static
     * shared by every activity.
     */
    private static boolean lateSet = false;
    private static SensorManager manager;
    /**
     * Flag of the newest listener; replaced by a fresh instance on each registration.
     */
    private static AtomicBoolean unregistered = new AtomicBoolean(false);
    private static SensorEventListener listener;

    /**
     * 设置并应用屏幕方向
     */
    public static void routeScreenOrientation(final Activity activity, String orientation) {

        lastRequestOrientation = orientation;
        orientationMap.put(activity, orientation);
        Log.d("OrientationUtil","Requested ScreenOrientation: "+orientation);

        // A previous request of SENSOR, FULL_SENSOR or UNSPECIFIED means the sensor was in
        // control, so a listener is set up to give that back later. Any fixed previous request is
        // discarded, and UNSPECIFIED becomes the value restored.
        boolean orientationChangeWork = false;
        int requestedOrientation = activity.getRequestedOrientation();
        if (requestedOrientation == SCREEN_ORIENTATION_SENSOR
                || requestedOrientation == SCREEN_ORIENTATION_FULL_SENSOR
                || requestedOrientation == SCREEN_ORIENTATION_UNSPECIFIED ){
            orientationChangeWork = true;
        } else {
            requestedOrientation = SCREEN_ORIENTATION_UNSPECIFIED;
        }
        // An unknown keyword leaves UNSPECIFIED, which matches no case in the next switch, so no
        // new orientation is set; a null keyword throws NullPointerException at the String switch.
        int lastOrientation = SCREEN_ORIENTATION_UNSPECIFIED;
        switch (orientation) {
            case ANY:
                lastOrientation = SCREEN_ORIENTATION_SENSOR;
                break;
            case PORTRAIT:
                lastOrientation = SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case PORTRAIT_PRIMARY:
                lastOrientation = SCREEN_ORIENTATION_PORTRAIT;
                break;
            case PORTRAIT_SECONDARY:
                lastOrientation = SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case LANDSCAPE:
                lastOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case LANDSCAPE_PRIMARY:
                lastOrientation = SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case LANDSCAPE_SECONDARY:
                lastOrientation = SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
        }
        switch (lastOrientation) {
            case SCREEN_ORIENTATION_SENSOR:
                // 系统锁定旋转且当前为横屏时，等传感器检测到竖屏后再放开方向
                lateSet = getRotationStatus(activity) == 0
                        && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (!lateSet) {
                    activity.setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    // The landscape screen is kept for now; the listener releases to UNSPECIFIED
                    // after it sees a portrait reading.
                    requestedOrientation = SCREEN_ORIENTATION_UNSPECIFIED;
                }
                break;
            case SCREEN_ORIENTATION_PORTRAIT:
                activity.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
                break;
            case SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                activity.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                activity.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case SCREEN_ORIENTATION_LANDSCAPE:
                activity.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                activity.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                activity.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
        }
        if (orientationChangeWork || lateSet) {
            manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            // A fresh flag per registration lets the destroy callback below check the flag of its
            // own listener even after a later call replaces the static field.
            unregistered = new AtomicBoolean(false);
            final AtomicBoolean finalUnregistered = unregistered;
            final int finalRequestedOrientation = requestedOrientation;
            listener = new SensorEventListener() {
                // -100 matches no orientation constant, so the first reading can never count as
                // the earlier half of a turn.
                int last = -100;
                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (Sensor.TYPE_ACCELEROMETER != event.sensor.getType()) {
                        return;
                    }
                    if (!orientationMap.containsKey(activity)) {
                        return;
                    }
                    String lastRequest = orientationMap.get(activity);
                    int value = -100;
                    float v1 = event.values[0];
                    float v2 = event.values[1];
                    // A phone held upright reads about v1=0, v2=9.8, which gives portrait. Flat on
                    // a table both are near 0 and the reading is ignored.
                    if (v1 < 4.5 && v1 >= -4.5 && v2 >= 4.5) {
                        value = SCREEN_ORIENTATION_PORTRAIT;
                    }else if (v1 < 4.5 && v1 >= -4.5 && v2 <= -4.5) {
                        value = SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    }else if (v1 >= 4.5 && v2 < 4.5 && v2 >= -4.5) {
                        value = SCREEN_ORIENTATION_LANDSCAPE;
                    }else if (v1 <= -4.5 && v2 < 4.5 && v2 >= -4.5) {
                        value = SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else {
                        return;
                    }
                    // Acts only if system auto-rotate is on, the activity started with a
                    // sensor-driven value other than UNSPECIFIED, or a late release is pending.
                    if (getRotationStatus(activity) == 1 || finalRequestedOrientation != SCREEN_ORIENTATION_UNSPECIFIED || lateSet){
                        // A landscape request meeting a portrait reading is released only if the
                        // previous reading was landscape, meaning the user turned the device from
                        // landscape to portrait. The activity then gets its earlier sensor-driven
                        // setting back and the listener unregisters, so this happens once.
                        if ((lastRequest.equals(LANDSCAPE)||lastRequest.equals(LANDSCAPE_PRIMARY)||lastRequest.equals(LANDSCAPE_SECONDARY))
                                && (value == SCREEN_ORIENTATION_PORTRAIT||value == SCREEN_ORIENTATION_REVERSE_PORTRAIT)) {
                            if (last == SCREEN_ORIENTATION_LANDSCAPE || last == SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                                activity.setRequestedOrientation(finalRequestedOrientation);
                                if (!unregistered.get() && manager != null) {
                                    manager.unregisterListener(this);
                                }
                                unregistered.set(true);
                                lastRequestOrientation = PORTRAIT;
                            }
                        } else if((lastRequest.equals(PORTRAIT)||lastRequest.equals(PORTRAIT_PRIMARY)||lastRequest.equals(PORTRAIT_SECONDARY))
                                && (value == SCREEN_ORIENTATION_LANDSCAPE||value == SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
                            // Mirror of the landscape case: a portrait request is released after a
                            // turn from portrait to landscape.
                            if (last == SCREEN_ORIENTATION_PORTRAIT || last == SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                                activity.setRequestedOrientation(finalRequestedOrientation);
                                if (!unregistered.get() && manager != null) {
                                    manager.unregisterListener(this);
                                }
                                unregistered.set(true);
                            }
                        } else if(lastRequest.equals(ANY)){
                            // finalRequestedOrientation is UNSPECIFIED here, so the first portrait
                            // reading frees rotation and ends the late release.
                            if (lateSet) {
                                if (value == SCREEN_ORIENTATION_PORTRAIT || value == SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                                     activity.setRequestedOrientation(finalRequestedOrientation);
                                    lateSet = false;
                                    if (!unregistered.get() && manager != null) {
                                        manager.unregisterListener(this);
                                    }
                                    unregistered.set(true);
                                }
                            }else {
                                // Without a pending late release an "any" request needs no
                                // watching, so the first accepted reading only unregisters.
                                if (!unregistered.get() && manager != null) {
                                    manager.unregisterListener(this);
                                }
                                unregistered.set(true);
                            }
                        }
                    }
                    // last changes only after the checks, so each reading is compared with the one
                    // before it.
                    if (last != value) {
                        last = value;
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int i) {
                }
            };
            final SensorEventListener finalListener = listener;
            final SensorManager finalManager = manager;
            // Uses the default accelerometer at SENSOR_DELAY_NORMAL; the listener ignores events
            // from any other sensor type.
            if (manager != null){
                manager.registerListener(listener, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
            }
            // Unregisters through the captured manager, listener and flag, so it targets this
            // registration even if a later call has replaced the static fields.
            AndroidUtil.doOnDestroy(activity, new AndroidUtil.EventCallback() {
                @Override
                public void onEvent() {
                    if (!finalUnregistered.get() && finalManager != null) {
                        finalManager.unregisterListener(finalListener);
                    }
                    finalUnregistered.set(true);
                }
            });
        }
        // Registered on every call, even when no listener was added, and removes this activity's
        // entry from the map.
        AndroidUtil.doOnDestroy(activity, new AndroidUtil.EventCallback() {
            @Override
            public void onEvent() {
                orientationMap.remove(activity);
            }
        });
        // Other activities' calls overwrite the shared static, so this sets it back to this
        // activity's own request when one is stored.
        AndroidUtil.doOnResume(activity, new AndroidUtil.EventCallback() {
            @Override
            public void onEvent() {
                lastRequestOrientation = orientationMap.containsKey(activity)
                        ? orientationMap.get(activity)
                        : lastRequestOrientation;
            }
        });
    }

    /**
     * 注销传感器侦听器
     */
    public static void removeSensorListener(){
        // Reaches only the listener held in the static fields, and the flag keeps it from
        // unregistering the same one twice.
        if (manager !=null && listener!=null && !unregistered.get()){
            manager.unregisterListener(listener);
            unregistered.set(true);
        }
    }

    /**
     * 判断系统屏幕旋转是否打开
     */
    private static int getRotationStatus(Context context) {
        // Returns the ACCELEROMETER_ROTATION setting, where 1 is auto-rotate on and 0 is locked. A
        // missing setting keeps the default 1, so rotation counts as allowed.
        int rotation = 1;
        try {
            rotation = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return rotation;
    }
}
