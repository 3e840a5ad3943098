/*
 * Reports and sets a call-identification switch kept in SettingUtil for the JS side, which stays
 * on only while phone-state, call-log and overlay (float window) permissions are all granted.
 * Turning it on first requests the two runtime permissions. It then checks overlay permission, and
 * if that is missing it opens the system settings page and sets fromRequest. The pause/resume
 * hooks, a delayed check and an AppOps listener that timestamps overlay changes decide when to
 * recheck. Every outcome ends in sentResult, which replies on the stored callback and keeps it
 * open so that several results can reach the same caller.
 */
package com.rentedex.cmp.plugins.apps;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.PermissionUtils;
import com.rentedex.cmp.m3_base.utils.SettingUtil;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置控制来电身份识别开关
 */
public class CMPCallIdentificationPlugin extends CordovaPlugin {

    /**
     * Action names compared against the action string in execute; any other action returns false.
     */
    private static String ACTION_IS_CALLIDENTIFICATION_SUPPORT = "isSupportCallIdentification";
    private static String ACTION_SETSTATE = "setCallIdentificationState";
    private static String ACTION_GETSTATE = "getCallIdentificationState";

    /**
     * Replaced on every setCallIdentificationState call, so later results from sentResult go to
     * the caller that started the most recent permission flow.
     */
    private CallbackContext callbackContext;
    /**
     * Reloaded from the string resource on every execute call and passed to the settings-page jump
     * as its tip text.
     */
    private static String TOAST_TIP;

    /**
     * The state JS last asked for; sentResult compares the stored setting against it to choose OK
     * or ERROR.
     */
    private boolean paramStatus;//js传入的权限开关状态
    /**
     * Set only when the overlay settings page is opened, and cleared by every sentResult.
     */
    private boolean fromRequest;//是否是打开权限过来的
    /**
     * Copied from fromRequest on every pause, so it is true only when the page was left while a
     * settings-page flow was pending.
     */
    private boolean pausedSinceRequest;//打开权限页面后是否已离开过本页面

    /**
     * On API 23 and later, the first call to execute registers the overlay listener once for this
     * plugin instance; onDestroy unregisters it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        TOAST_TIP = this.cordova.getActivity().getString(R.string.call_reminder_tip);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //注册悬浮窗的监听
            if (onOpChangedListener == null) {
                // The listener itself filters on the op and this app's package name, so only
                // overlay permission changes for this app update lastChangeTime.
                final AppOpsManager appOpsManager = (AppOpsManager) this.cordova.getActivity().getSystemService(Context.APP_OPS_SERVICE);
                onOpChangedListener = new AppOpsManager.OnOpChangedListener() {
                    @Override
                    public void onOpChanged(String op, String packageName) {
                        String ownPackageName = cordova.getActivity().getPackageName();
                        if (AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW.equals(op) && packageName.equals(ownPackageName)) {
                            lastChangeTime = System.currentTimeMillis();
                        }
                    }
                };
                if(appOpsManager != null) {
                    appOpsManager.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, null, onOpChangedListener);
                }
            }
        }

        // The support query needs no permission check and always reports state 1.
        if (action.equals(ACTION_IS_CALLIDENTIFICATION_SUPPORT)) {
            JSONObject jsonObject = new JSONObject();
            // 1 支持 0不支持
            jsonObject.put("state", 1);
            callbackContext.success(jsonObject);
            return true;
        } else if (action.equals(ACTION_GETSTATE)) {
            //检查读取通话记录、获取电话权限
            if (ContextCompat.checkSelfPermission(this.cordova.getActivity(), Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                SettingUtil.setIsShowCall(false);
            }
            if (ContextCompat.checkSelfPermission(this.cordova.getActivity(), Manifest.permission.READ_CALL_LOG)
                    != PackageManager.PERMISSION_GRANTED) {
                SettingUtil.setIsShowCall(false);
            }
            getDrawPermission(callbackContext);
            return true;
        } else if (action.equals(ACTION_SETSTATE)) {
            // Later asynchronous results go to this callback through sentResult.
            this.callbackContext = callbackContext;
            JSONObject options = args.optJSONObject(0);
            // optBoolean returns false when "state" is absent, which takes the turn-off branch.
            final boolean status = options.optBoolean("state");
            paramStatus = status;
            // The requested state is stored before any permission is granted; every failure path
            // below writes false back.
            SettingUtil.setIsShowCall(status);

            if (status) {//打开逻辑
                // Request code 1027 is checked again in onSucceed before the overlay step runs.
                AndPermission.with(this.cordova.getActivity())
                        .requestCode(1027)
                        .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)
                        .rationale((requestCode, rationale) -> AndPermission.rationaleDialog(this.cordova.getActivity(), rationale, dialog -> {
                            SettingUtil.setIsShowCall(false);
                            sentResult();
                        }).show())
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> deniedPermissions) {
                                if (requestCode == 1027) {
                                    setDrawPermission();
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                // When a permission is permanently denied, a dialog pointing to
                                // the app settings is shown as well. The setting is turned off in
                                // either case.
                                if (AndPermission.hasAlwaysDeniedPermission(cordova.getActivity(), deniedPermissions)) {
                                    AndPermission.defaultSettingDialog(cordova.getActivity(), 400)
                                            .show();
                                }
                                SettingUtil.setIsShowCall(false);
                                sentResult();
                            }
                        })
                        .start();
            } else {//这边直接取消什么都不要干就行了，返回结果是success就可以了。
                // Turning off needs no permission work; the setting was already stored as false
                // above, so success is sent directly.
                callbackContext.success();
            }
            return true;
        }
        return false;
    }

    /**
     * A non-null value means the AppOps listener is registered and must be stopped in onDestroy.
     */
    private AppOpsManager.OnOpChangedListener onOpChangedListener;
    /**
     * Time in epoch milliseconds of the last overlay change for this app; it stays 0 until a
     * change arrives.
     */
    private long lastChangeTime;

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onDestroy() {
        super.onDestroy();
        // Unregisters and clears the listener so that a second onDestroy does nothing.
        if (onOpChangedListener != null) {
            AppOpsManager appOpsManager = (AppOpsManager) this.cordova.getActivity().getSystemService(Context.APP_OPS_SERVICE);
            if(appOpsManager != null) {
                appOpsManager.stopWatchingMode(onOpChangedListener);
            }
            onOpChangedListener = null;
        }
    }

    /**
     * 获取悬浮窗权限，要主动查
     */
    private void getDrawPermission(CallbackContext callbackContext) {
        JSONObject result = new JSONObject();
        boolean state = false;
        // The state is true only when the stored setting is on and overlay permission is granted.
        // Writing it back turns the setting off if overlay permission was revoked.
        if (SettingUtil.isShowCall() && PermissionUtils.checkFloatWindowPermission()) {
            state = true;
        }
        SettingUtil.setIsShowCall(state);
        try {
            result.put("state", state);
            callbackContext.success(result);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(result);
        }
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        // Records whether the page is being left with a settings-page flow pending, for the next
        // onResume to act on.
        pausedSinceRequest = fromRequest;
    }

    //防止从系统设置页面回来，悬浮窗权限的开关结果没返回
    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        // Only the return from the settings page checks. The resume that ends the phone-permission
        // dialog comes before the settings page opens, so it does not.
        if (pausedSinceRequest) {
            dealFloatPermissionResult();
        }
    }

    private void dealFloatPermissionResult() {
        // Time since the last overlay change. When no change has arrived, lastChangeTime is 0, so
        // the interval is huge and the delay below is clamped to 200 ms.
        long intervalTime = System.currentTimeMillis() - lastChangeTime;
        //从权限设置页面回来时，延迟后再检查悬浮窗权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && fromRequest) {
            //距上次权限变化至少等待2500毫秒，最少200毫秒
            long delay = 2500 - intervalTime;//2500
            // Example: a change 1000 ms ago gives a delay of 1500 ms; a change 2400 ms ago gives
            // 100 ms, which is raised to 200 ms.
            if (delay < 200) {
                delay = 200;
            }
            // A Handler created without a looper posts to the calling thread's looper.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean status = PermissionUtils.checkFloatWindowPermission();
                    // The toast appears only when JS asked for the switch to be on and overlay
                    // permission is still missing.
                    if (paramStatus) {//js传过来的是true，但没有悬浮窗权限，提示打开失败
                        if (!status) {
                            Toast.makeText(cordova.getActivity(), R.string.callidentify_open_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The setting stays on only when overlay permission is now granted.
                    SettingUtil.setIsShowCall(SettingUtil.isShowCall() && status);
                    sentResult();
                    // When the switch ended up on, the check runs again after 2500 ms and sends a
                    // second result on the kept callback.
                    if (SettingUtil.isShowCall() && status) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SettingUtil.setIsShowCall(SettingUtil.isShowCall() && PermissionUtils.checkFloatWindowPermission());
                                sentResult();
                            }
                        }, 2500);
                    }
                }
            }, delay);
        } else {
            // Below API 26, or when no settings-page flow is pending, the check runs at once with
            // no delay.
            SettingUtil.setIsShowCall(SettingUtil.isShowCall() && PermissionUtils.checkFloatWindowPermission());
            sentResult();
        }
    }

    private void sentResult() {
        PluginResult ret;
        // Example: paramStatus true and setting false gives ERROR and flips paramStatus to false,
        // so a later sentResult with the setting still false reports OK.
        if (SettingUtil.isShowCall() == paramStatus) {
            ret = new PluginResult(PluginResult.Status.OK);
        } else {
            ret = new PluginResult(PluginResult.Status.ERROR);
            paramStatus = !paramStatus;
        }
        // Keeping the callback lets the delayed rechecks send further results to the same JS
        // caller.
        ret.setKeepCallback(true);
        callbackContext.sendPluginResult(ret);
        // Clears the settings-page flag so that later resumes do not check again.
        fromRequest = false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setDrawPermission() {
        // With overlay permission already granted the result is sent at once. Otherwise the
        // settings page opens, and a 1500 ms fallback check runs only if the activity's decor view
        // is visible again by then.
        boolean isGranted = PermissionUtils.checkFloatWindowPermission();
        if (!isGranted) {
            fromRequest = true;
            PermissionUtils.tryJumpToPermissonPage(this.cordova.getActivity(), TOAST_TIP);
            //有些手机不给系统回调，延时后再检查是否获取了悬浮窗权限
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cordova.getActivity().getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                        dealFloatPermissionResult();
                    }
                }
            }, 1500);
        } else {
            sentResult();
        }
    }
}
