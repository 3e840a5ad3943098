/*
 * Reads the accelerometer at most once per second and maps the gravity direction to one of four
 * screen orientations. When the new pose differs from the last recorded one and fits the current
 * portrait or landscape configuration, it stops the camera. After 350 ms on the UI thread, it
 * replaces the activity's scanner view with a freshly built one and restarts scanning.
 */
package com.rentedex.cmp.plugins.barcode;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.widget.LinearLayout;

import com.barcodescanner.core.IViewFinder;
import com.barcodescanner.zxing.ZXingScannerView;
import com.rentedex.cmp.R;
import com.rentedex.cmp.common.extentions.AndroidUtil;

class OrientationListener implements SensorEventListener {

    /**
     * Starts at 0, so the first reading always gets past the one-second throttle.
     */
    long lastCallback;
    int last;
    final BarcodeScanActivity2 activity;

    OrientationListener(BarcodeScanActivity2 activity) {
        this.activity = activity;
        // -100 means nothing recorded yet; the first classified pose is only stored and triggers
        // no rebuild.
        this.last = -100;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (Sensor.TYPE_ACCELEROMETER != event.sensor.getType()) return;

        if (System.currentTimeMillis() - lastCallback < 1000) return;

        lastCallback = System.currentTimeMillis();

        // Thresholds of ±4.5 on the x and y axes. For example, vX 0.3 and vY 9.7 give portrait, vX
        // 9.5 and vY 0.5 give landscape, and vX 6 with vY 6 match no case and return.
        final float vX = event.values[0];
        final float vY = event.values[1];

        int next;

        if (vX < 4.5 && vX >= -4.5 && vY >= 4.5) next = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        else if (vX < 4.5 && vX >= -4.5 && vY <= -4.5)
            next = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        else if (vX >= 4.5 && vY < 4.5 && vY >= -4.5)
            next = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        else if (vX <= -4.5 && vY < 4.5 && vY >= -4.5)
            next = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        else return;

        if (last != next) {

            if (last == -100) {
                last = next;
                return;
            }

            if ((activity.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT && (next == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || next == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT))
                    ||
                    (activity.getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE && (next == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || next == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))) {

                // The old camera is stopped before its view is replaced.
                if (activity.mScannerView != null)
                    activity.mScannerView.stopCamera();

                // last changes only when a rebuild is scheduled, so a pose that does not fit the
                // configuration is checked again on a later reading.
                last = next;
                AndroidUtil.delayThenRunOnUiThread(350, activity, () -> {
                    activity.mScannerView = new ZXingScannerView(activity.getApplicationContext()) {
                        @Override
                        protected IViewFinder createViewFinderView(Context context) {
                            return new BarcodeScanActivity2.CustomViewFinderView(context);
                        }
                    };
                    ((LinearLayout) activity.findViewById(R.id.scanview)).removeAllViews();
                    ((LinearLayout) activity.findViewById(R.id.scanview)).addView(activity.mScannerView);
                    if (activity.mScannerView != null) {
                        activity.mScannerView.setResultHandler(activity);//注册监听
                        activity.mScannerView.startCamera();//开启相机
                    }
                    // Resumes the preview on the new view and dismisses any open error or progress
                    // dialog.
                    activity.reStartScan();
                });
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
