package in.srain.cube.views.ptr;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Stand-in for the pull-to-refresh UI callback of the ultra-ptr build the app was written against,
 * which reports a finished refresh with a second argument (pull-down or last page). The served
 * ultra-ptr 1.0.11, which does the pulling and layout, calls the one-argument form; it hands on to
 * the two-argument one as a finished pull-down. This file replaces only this interface of 1.0.11.
 */
public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    default void onUIRefreshComplete(PtrFrameLayout frame) {
        onUIRefreshComplete(frame, true);
    }

    void onUIRefreshComplete(PtrFrameLayout frame, boolean isPullDown);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
