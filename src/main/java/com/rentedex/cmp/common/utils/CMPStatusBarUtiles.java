/*
 * Static helpers that change the status bar of an activity or dialog window through window flags
 * and system UI visibility bits. One static ignore flag turns the setters into no-ops.
 * setFullSceen, the two queries, and setStatusBarTextStyle with force bypass it. The auto-hide
 * pair works together: setStatusBarAutoHide adds fullscreen and immersive-sticky bits, and
 * cancelStatusBarAutoHide clears them and sets FLAG_FULLSCREEN to what the caller passes. After
 * hiding, isAutoHide reports true, so the caller must record the original state before calling
 * setStatusBarAutoHide.
 */
package com.rentedex.cmp.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：颜色、文字深浅、横屏自动隐藏。
 * setIgnore(true)（如平板）后，除强制调用外不再改动状态栏。
 */
public class CMPStatusBarUtiles {
    /**
     * FULLSCREEN hides the bar. IMMERSIVE_STICKY lets a swipe from the top show it briefly over
     * the content before it hides again.
     */
    private static final int AUTO_HIDE_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    /**
     * Static and unsynchronized, so it applies to every activity in the process until it is
     * changed.
     */
    private static boolean ignore = false;

    public static void setIgnore(boolean ignore) {
        CMPStatusBarUtiles.ignore = ignore;
    }

    /**
     * 页面内容是否延伸到状态栏下面
     */
    public static boolean isFullScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        int flags = window.getAttributes().flags;
        int ui = window.getDecorView().getSystemUiVisibility();
        // True if window flags hide or overlay the status bar, or if the layout asks to extend
        // under it. A window with FLAG_TRANSLUCENT_STATUS counts even while its bar is visible.
        return (flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)) != 0
                || (ui & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    /**
     * 状态栏当前是否被隐藏
     */
    public static boolean isAutoHide(Activity activity) {
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        // Checks both the window flag and the view flag, since either one hides the bar;
        // setStatusBarAutoHide sets the view flag.
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
                || (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
    }

    public static void setFullSceen(Activity activity) {
        // Unlike the setters below, it doesn't check ignore and needs a non-null activity. It adds
        // the window flag without touching the system UI bits.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 隐藏状态栏，从顶部滑动时临时显示
     */
    public static void setStatusBarAutoHide(Activity activity) {
        if (ignore || activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // OR keeps the other visibility bits, such as the light status bar bit, in place.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | AUTO_HIDE_FLAGS);
    }

    /**
     * 恢复状态栏；originFullScreen 为页面原本是否全屏
     */
    public static void cancelStatusBarAutoHide(Activity activity, boolean originFullScreen) {
        if (ignore || activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~AUTO_HIDE_FLAGS);
        // The window flag is set or cleared to match originFullScreen. Passing false for a page
        // made fullscreen by its window flag would show that page's bar.
        if (originFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setStatusBarBackgroundColor(Activity activity, int colorRes) {
        // setStatusBarColor exists only from API 21, so older versions return with no change.
        if (ignore || activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The color is drawn only when the window draws system bar backgrounds and the bar isn't
        // translucent, so both flags are adjusted first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * @param darkText 状态栏文字是否用深色（浅色背景时）
     */
    public static void setStatusBarBackgroundColor(Activity activity, int colorRes, boolean darkText) {
        if (ignore || activity == null) {
            return;
        }
        // Below API 21 the color step returns early, but the text style is still attempted; it in
        // turn returns below API 23.
        setStatusBarBackgroundColor(activity, colorRes);
        setStatusBarTextStyle(activity.getWindow(), darkText);
    }

    /**
     * 弹窗（铺满屏幕的 Dialog）自己窗口的状态栏颜色与文字深浅
     */
    public static void setStatusBarBackgroundColor(Dialog dialog, int colorRes, boolean darkText) {
        // A dialog has its own window, so the activity's status bar settings don't carry over to
        // it.
        if (ignore || dialog == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(dialog.getContext(), colorRes));
        setStatusBarTextStyle(window, darkText);
    }

    public static void setStatusBarTextStyle(Window window, boolean darkText) {
        setStatusBarTextStyle(window, darkText, false);
    }

    /**
     * @param force 为 true 时不受 setIgnore 影响
     */
    public static void setStatusBarTextStyle(Window window, boolean darkText, boolean force) {
        // The light status bar bit exists only from API 23, so older versions keep light text
        // whatever darkText says.
        if ((ignore && !force) || window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int ui = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkText ? ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : ui & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
