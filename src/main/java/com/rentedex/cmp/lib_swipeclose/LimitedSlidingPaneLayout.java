/*
 * Sliding pane layout that lets a swipe start only from a strip along the leading edge. It can
 * block touch, block keys, or report a completed edge swipe to a callback instead of sliding.
 * onInterceptTouchEvent records the gesture's starting x, decides whether a drag may begin, and
 * resets that x when the gesture ends. onTouchEvent applies the same enable checks and reset.
 */
package com.rentedex.cmp.lib_swipeclose;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * A SlidingPaneLayout, Enable Swipe And Translucent.
 */
public class LimitedSlidingPaneLayout extends TranslucentSlidingPaneLayout {
    /**
     * X of the first down or move in the current gesture, or -1 between gestures.
     */
    private int firstX = -1;

    /**
     * Static, so turning it off blocks touch for every instance at once.
     */
    private static boolean localTouchAble = true;
    private boolean touchAble = true;
    private boolean keyEnable = true;

    /**
     * Width of the edge strip in pixels, read lazily from a dimension on the first intercept.
     */
    private int Touch_Max;
    private LimitedCallBack limitedCallBack;

    public LimitedSlidingPaneLayout(@NonNull Context context) {
        super(context);
    }

    public LimitedSlidingPaneLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitedSlidingPaneLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!localTouchAble || !touchAble) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            firstX = -1;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While keys are disabled, every key event, including back, is reported as handled and not
        // passed on.
        if (!keyEnable) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setKeyEnable(boolean keyEnable) {
        this.keyEnable = keyEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!localTouchAble) {
            return false;
        }
        if(Touch_Max <= 0){
            Touch_Max = (int) getResources().getDimension(R.dimen.limitedslidingpanelayout_max_slide_width);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps the first x seen. A move sets it only when no down was recorded.
                firstX = firstX < 0 ? (int) ev.getX() : firstX;
                break;
            case MotionEvent.ACTION_UP:
                // When touch is disabled the reset is left to the block below, which still needs
                // firstX on this up event.
                if (touchAble && localTouchAble) {
                    firstX = -1;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                firstX = -1;
                break;
        }
        boolean isRTL = isLayoutRtl();
        if (!touchAble) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Example with width 1000 and a strip of 40: in LTR, a gesture starting at 20 and
                // ending at 450 moved 430, which is more than 400 (2/5 of the width), so the
                // callback fires. In RTL the start must lie past the width minus the strip and the
                // move must go left. A start of 0 never fires.
                if(limitedCallBack!=null
                        && firstX > 0
                        && ((!isRTL && firstX < Touch_Max && (int)ev.getX()>firstX && (int)ev.getX()-firstX>getWidth()*2/5)
                        || (isRTL && firstX > getWidth()-Touch_Max && (int)ev.getX()<firstX && firstX-(int)ev.getX()>getWidth()*2/5))){
                    limitedCallBack.onEvent();
                }
                firstX = -1;
            }
            // Nothing is intercepted while touch is disabled, so children receive every event.
            return false;
        }
        // shouldAction is a field of the parent layout. It is set true when the gesture starts
        // inside the edge strip.
        if(!isRTL && firstX < Touch_Max|| (isRTL && firstX >getWidth()-Touch_Max)){
            shouldAction = true;
        }else{
            shouldAction = false;
            // 触摸点不在边缘区域时，以 ACTION_DOWN 交给父类，不触发滑动
            MotionEvent motionEvent = MotionEvent.obtain(ev);
            motionEvent.setAction(MotionEvent.ACTION_DOWN);
            boolean intercepted = super.onInterceptTouchEvent(motionEvent);
            motionEvent.recycle();
            return intercepted;
        }

        return super.onInterceptTouchEvent(ev);
    }


    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    public static void setLocalTouchAble(boolean touchAble) {
        LimitedSlidingPaneLayout.localTouchAble = touchAble;
    }

    public void setLimitedCallBack(LimitedCallBack limitedCallBack) {
        this.limitedCallBack = limitedCallBack;
    }

    public interface LimitedCallBack{
        void onEvent();
    }

}
