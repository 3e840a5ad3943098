/*
 * Receives the main activity's intercept result for a PadMainActivity. Intercepted events are
 * ignored; otherwise it runs doStackThings(true) and then, on the UI thread, calls replaceDetail
 * with a null fragment and a fade transition.
 */
package com.rentedex.cmp.ui.main;

import android.support.v4.app.FragmentTransaction;

class PadMainInterceptCallBack implements MainActivity.InterceptCallBack {
    final PadMainActivity padMainActivity;

    PadMainInterceptCallBack(PadMainActivity padMainActivity) {
        this.padMainActivity = padMainActivity;
    }

    @Override
    public void onIntercepted() {
        // 什么都不干
    }

    @Override
    public void onUnIntercepted() {
        padMainActivity.doStackThings(true);
        padMainActivity.runOnUiThread(() -> PadMainInterceptCallBack.this.padMainActivity.replaceDetail(null, FragmentTransaction.TRANSIT_FRAGMENT_FADE));
    }
}
