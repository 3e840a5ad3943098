/*
 * Installs its own listener on SlidingPaneLayout so that the attached activity's window turns
 * translucent once the panel starts to slide and, when enabled, turns opaque again when the panel
 * closes. A listener set by callers is only stored, and each panel event is passed on to it after
 * that handling. Nothing converts until attachActivity has been called. While shouldAction is
 * false, touches are not handled, so the panel cannot be dragged.
 */
package com.rentedex.cmp.lib_swipeclose;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 侧滑关闭用的 SlidingPaneLayout：开始滑动时把所在页面转为半透明，露出下面的页面；
 * 滑回关闭时（可设置）再转回不透明。
 */
public class TranslucentSlidingPaneLayout extends SlidingPaneLayout {
    /** 滑开后面板仍露出的宽度，小于 0 时用 SlidingPaneLayout 的默认值 */
    private int mOverhangSize = -1;
    /** 本次触摸是否允许拖动面板 */
    protected boolean shouldAction = true;

    private Activity activity;
    private boolean convertFromTranslucentWhenPanelClose = true;
    /**
     * Remembers that this layout has already converted the window, so each conversion runs once
     * per slide-and-close cycle instead of on every slide frame.
     */
    private boolean translucent = false;
    private PanelSlideListener panelSlideListener;

    public TranslucentSlidingPaneLayout(@NonNull Context context) {
        this(context, null);
    }

    public TranslucentSlidingPaneLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucentSlidingPaneLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Goes through super because the override below only stores the caller's listener; calling
        // it here would never register this handling.
        super.setPanelSlideListener(new PanelSlideListener() {
            @Override
            public void onPanelSlide(@NonNull View panel, float slideOffset) {
                // The first frame with an offset above zero, e.g. 0.05, converts the window; later
                // frames find translucent true and skip the call.
                if (slideOffset > 0 && !translucent && activity != null) {
                    translucent = true;
                    WindowIsTranslucentSetUtil.convertActivityToTranslucent(activity, null);
                }
                if (panelSlideListener != null) {
                    panelSlideListener.onPanelSlide(panel, slideOffset);
                }
            }

            @Override
            public void onPanelOpened(@NonNull View panel) {
                if (panelSlideListener != null) {
                    panelSlideListener.onPanelOpened(panel);
                }
            }

            @Override
            public void onPanelClosed(@NonNull View panel) {
                // Converts back only if this layout made the window translucent; with the flag
                // off, translucent stays true, so later slides do not convert again.
                if (translucent && convertFromTranslucentWhenPanelClose && activity != null) {
                    translucent = false;
                    WindowIsTranslucentSetUtil.convertActivityFromTranslucent(activity);
                }
                if (panelSlideListener != null) {
                    panelSlideListener.onPanelClosed(panel);
                }
            }
        });
    }

    /**
     * With no activity attached, or after passing null, the listener only forwards events and
     * never converts the window.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void setConvertFromTranslucentWhenPanelClose(boolean convertFromTranslucentWhenPanelClose) {
        this.convertFromTranslucentWhenPanelClose = convertFromTranslucentWhenPanelClose;
    }

    public boolean isLayoutRtl() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void setPanelSlideListener(@Nullable PanelSlideListener listener) {
        // Replaces any earlier listener rather than adding to it; null stops forwarding, while the
        // translucency handling keeps running.
        panelSlideListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so no drag starts; shouldAction is
        // protected so that subclasses can switch dragging off for a touch.
        if (!shouldAction) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mOverhangSize >= 0) {
            try {
                Field field = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
                field.setAccessible(true);
                field.setInt(this, mOverhangSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
