/*
 * Serves debug switches to JS: it reports the debug and path-mapping flags, sets them in
 * CMPDebugUtil, logs the JS arguments, and stores the path mapping table. With debug on and
 * overlay permission granted, a draggable "reFresh" overlay button is shown; tapping it reloads
 * every on-screen SystemWebView. The overlay view, its layout params and the window manager are
 * static, so they are built once and shared by all plugin instances. showDebugFloat adds the view
 * and hideDebugFloat removes it, with the added flag preventing a second add. Each onResume polls
 * overlay permission every second so the button can appear after a return from the settings page.
 */
package com.rentedex.cmp.plugins.apps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rentedex.cmp.common.utils.DisplayUtil;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.PermissionUtils;
import com.rentedex.cmp.m3_base.utils.CMPDebugUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.WebviewManager;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置调试开关
 */
public class CMPDebugConfigPlugin extends CordovaPlugin {

    /**
     * Action names matched in execute's switch; unknown actions go to the base class.
     */
    private static final String ACTION_GET_DEBUG_CONFIG = "getDebugConfig";

    private static final String ACTION_DEBUG_SWITCH = "debugSwitch";

    private static final String ACTION_LOG = "log";

    private static final String ACTION_PATH_MAPPING = "pathMapping";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case ACTION_GET_DEBUG_CONFIG:
                JSONObject object = new JSONObject();
                // Both flags are reported as 1 or 0 rather than as booleans.
                object.put("isDebug", CMPDebugUtil.isDebug() ? 1 : 0);
                object.put("isMapping", CMPDebugUtil.isMapping() ? 1 : 0);
                callbackContext.success(object);
                break;
            case ACTION_DEBUG_SWITCH:
                // getJSONObject throws JSONException when the first argument is missing or not an
                // object, and the exception leaves execute.
                JSONObject data = args.getJSONObject(0);
                if (data != null && data.has("status")) {
                    int status = data.getInt("status");
                    // Only status 1 enables debug; any other number disables it and hides the
                    // overlay.
                    setIsDebug(status == 1, cordova.getActivity());
                    Toast.makeText(cordova.getActivity(), "设置成功，将在重启后生效", Toast.LENGTH_SHORT).show();
                }
                callbackContext.success();
                return true;

            case ACTION_LOG:
                // The whole argument array is logged as text under the tag "h5log".
                LogUtils.json("h5log", args::toString);
                callbackContext.success();

                break;

            case ACTION_PATH_MAPPING:
                JSONObject jsonObject = args.getJSONObject(0);
                // Without a "status" key the mapping flag is left unchanged, and the branch below
                // acts on its current value.
                if (jsonObject != null && jsonObject.has("status")) {
                    int status = jsonObject.getInt("status");
                    CMPDebugUtil.setIsMapping(status == 1);
                }

                // With mapping on, a parsed config replaces the map, and a config that parses to
                // null turns mapping off. With mapping off, the map is reset to empty.
                if (CMPDebugUtil.isMapping()) {
                    if (jsonObject != null && jsonObject.has("config")) {
                        JSONObject config = jsonObject.getJSONObject("config");
                        // The TypeToken subclass carries the generic Map<String, String> type so
                        // Gson can parse the config into that type.
                        Type type = new TypeToken<Map<String, String>>() {
                        }.getType();
                        Map<String, String> map = GsonUtil.fromJson(config.toString(), type);
                        if (map == null) {
                            CMPDebugUtil.setIsMapping(false);
                        } else {
                            CMPDebugUtil.setMap(map);
                        }

                    }
                } else {
                    CMPDebugUtil.setMap(new HashMap<>());
                }

                callbackContext.success();

                break;
            default:
                return super.execute(action, args, callbackContext);
        }
        return true;
    }


    /**
     * With overlay permission missing, enabling debug only opens the settings page; the button is
     * then shown by the onResume polling once permission appears.
     */
    private static void setIsDebug(boolean isDebug, Activity activity) {
        CMPDebugUtil.setIsDebug(isDebug);
        if (!isDebug) {
            hideDebugFloat();
        } else {
            if (!PermissionUtils.checkFloatWindowPermission()) {
                PermissionUtils.tryJumpToPermissonPage(activity, "请设置开启悬浮窗权限");
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDebugFloat(activity);
                    }
                });
            }
        }
    }

    /**
     * Created on the first onResume and reused; onDestroy cancels it and clears it.
     */
    private Timer timer;

    /**
     * Counts failed permission checks. It is never reset, so once it passes 15, a later poll task
     * stops after its first failed check.
     */
    private int checkTime;

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        if (timer == null) {
            timer = new Timer();
        }
        // Each resume schedules a new task on the same timer, first run after 1000 ms and then
        // every 1000 ms. Each task stops itself once permission is found, or after its count
        // passes 15, about 16 checks.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (PermissionUtils.checkFloatWindowPermission()) {
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // showDebugFloat itself returns early unless the debug flag is on, so
                            // polling alone does not show the button.
                            showDebugFloat(cordova.getActivity());
                        }
                    });
                    cancel();
                } else {
                    checkTime++;
                    if (checkTime > 15) {
                        //尝试15秒
                        cancel();
                    }
                }
            }
        }, 1000, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops every scheduled task; clearing the field makes the next onResume create
        // a new timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * True while floatWindow is attached to the window manager; it guards against adding the view
     * twice.
     */
    private static boolean added;
    private static TextView floatWindow;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams windowLp;

    public static void hideDebugFloat() {
        // Nothing has been created yet, so there is nothing to remove.
        if (floatWindow == null || windowManager == null) {
            return;
        }
        // Any exception from removal is ignored, and the view is marked as not added either way.
        try {
            windowManager.removeView(floatWindow);
        } catch (Exception exception) {

        }
        added = false;
    }

    /**
     * 显示窗口
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void showDebugFloat(final Activity activity) {
        // The button needs both the debug flag and overlay permission; otherwise this returns
        // without creating anything.
        if (!CMPDebugUtil.isDebug() || !PermissionUtils.checkFloatWindowPermission()) {
            return;
        }

        // Obtained through the application context and kept statically, so later calls reuse it.
        if (windowManager == null) {
            //然后实例化windowmanager
            windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        // The params and view are built only once; later calls only add the existing view again.
        if (windowLp == null) {
            //设置LayoutParams属性
            windowLp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            // Window type by API level: application overlay from 26; toast from 19 through 22;
            // system alert below 19 and from 23 through 25.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                windowLp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    windowLp.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    windowLp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            }

            // Top-left gravity makes x and y offsets from the screen's top-left corner, which the
            // drag code below relies on.
            windowLp.gravity = Gravity.LEFT | Gravity.TOP;//调整悬浮窗口至左上角

            //加载自定义视图
            floatWindow = new TextView(activity.getApplicationContext());
            floatWindow.setPadding(30, 30, 30, 30);
            floatWindow.setBackgroundColor(0xFF888888);
            floatWindow.setText("reFresh");
            floatWindow.setTextColor(0xFF00FF00);

            int screenWidth = DisplayUtil.getScreenWidth(activity);
            int screenHeight = DisplayUtil.getScreenHeight(activity);

            //设置悬浮窗的初始位置
            windowLp.x = screenWidth - floatWindow.getMeasuredWidth();
            windowLp.y = 200;

            //刷新
            floatWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getGlobalVisibleRect fills the given Rect with the view's visible area and
                    // returns true when any part is visible. So each registered web view at least
                    // partly on screen, and of type SystemWebView, is reloaded.
                    for (CordovaWebView cordovaWebView : WebviewManager.listCordovaWebView) {
                        if (cordovaWebView.getView().getGlobalVisibleRect(new Rect(screenWidth / 2, screenHeight / 2, screenWidth / 2 + 1, screenHeight / 2 + 1))) {
                            if (cordovaWebView.getView() instanceof SystemWebView) {
                                ((SystemWebView) cordovaWebView.getView()).reload();
                            }
                        }
                    }
                }
            });

            floatWindow.setOnTouchListener(new View.OnTouchListener() {
                float mDownX;
                float mDownY;
                float mOnMoveX;
                float mOnMoveY;
                float mInViewX;
                float mInViewY;
                // Added to the in-view Y so the window y is the raw Y less both the touch offset
                // and the status bar height. Example: raw Y 500, in-view Y 20, bar 60 gives y 420.
                float statusBarHeight = DisplayUtil.getStatusBarHeight();

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // The press point is kept for tap detection, and the offset inside the
                            // view is kept so that dragging does not jump.
                            mDownX = event.getRawX();
                            mDownY = event.getRawY();
                            mOnMoveX = event.getRawX();
                            mOnMoveY = event.getRawY();
                            mInViewX = event.getX();
                            mInViewY = event.getY() + statusBarHeight;
                        }
                        break;

                        case MotionEvent.ACTION_UP: {
                            // A release within 2 px of the press point on each axis is
                            // treated as a tap and fires the click listener.
                            if (Math.abs(mOnMoveX - mDownX) <= 2 && Math.abs(mOnMoveY - mDownY) <= 2) {
                                v.performClick();
                            }
                        }
                        break;

                        case MotionEvent.ACTION_MOVE: {
                            // The window follows the finger while keeping the grab point. Example:
                            // raw X 300 and in-view X 40 give x 260.
                            mOnMoveX = event.getRawX();
                            mOnMoveY = event.getRawY();
                            windowLp.x = (int) (mOnMoveX - mInViewX);
                            windowLp.y = (int) (mOnMoveY - mInViewY);


                            windowManager.updateViewLayout(v, windowLp);  //刷新显示
                        }
                        break;

                        default:
                            break;
                    }

                    // Every event is consumed, so clicks fire only through the performClick call
                    // on release.
                    return true;
                }
            });
        }

        // Set before addView, so a second call adds nothing while the view is attached.
        if (!added) {
            added = true;
            windowManager.addView(floatWindow, windowLp);
        }
    }


}
