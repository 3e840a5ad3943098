/*
 * Bridges JavaScript gesture-lock requests from a Cordova web view to native dialogs and the
 * stored user record. execute dispatches on the action name. Set and verify requests keep their
 * CallbackContext in a static field and open GestureEditDialog or GestureVerifyDialog on the UI
 * thread after a 300 ms delay. Each dialog callback turns its outcome into a PluginResult and
 * sends it through sendPluginResult with keep-callback set. The open dialog is held in static
 * currenDialog so closeGestureLock can dismiss it, and setResultFormVerify reports to whichever
 * callback was stored last.
 */
package com.rentedex.cmp.plugins.gesture;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Handler;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.EncryptUtils;
import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.ui.GestureEditDialog;
import com.rentedex.cmp.ui.GestureVerifyDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GestureLockPlugin extends CordovaPlugin {
    /**
     * Action names matched in execute against the string passed from JavaScript.
     */
    public final static String ACTION_ENTERGESTURE = "setGestureLock";
    public final static String ACTION_VERRIFYGESTURE = "verifyGestureLock";
    public final static String ACTION_CLOSEGESTURE = "closeGestureLock";
    public final static String ACTION_REGISERTIMEINTERVAL= "registerTimeInterval";
    public final static String ACTION_UNREGISTERTIMEINTERVAL = "unRegisterTimeInterval";
    public final static String ACTION_GestureState = "gestureState";//手势密码状态查询
    /**
     * Keys read from the options object passed as the first JS argument.
     */
    private final static String GESTURE_PASSWORD = "gespassword";
    private final static String USER_PASSWORD = "userpassword";
    private final static String USERNAME_KEY = "username";
    private final static String SHOWLEFT_KEY = "showLeftArrow";
    public final static String AUTOHIDE_KEY = "autoHide";
    private final static String IMGURL_KEY = "imgUrl";
    private static final int REQUST_CODE_EDIT = 1024;// 开启手势密码
    private static final int REQUEST_CODE_VERIFY = 1025;// 验证手势密码
    private static String key;
    /**
     * Holds only the context of the latest set or verify request; the other actions answer through
     * their own parameter and never replace it.
     */
    private static CallbackContext callbackContext;
    /**
     * Assigned after a dialog is shown and cleared by closeGestureLock.
     */
    public static Dialog currenDialog;

    /**
     * Last result built, shared by both dialog callbacks and setResultFormVerify.
     */
    private static PluginResult mPlugin;

    /**
     * 设置手势密码
     * <p>
     * Javascript 调用请求如下：
     * <p>
     * <code>
     * var optional = {showLeftArrow:true, username: "admin",autoHide:false};
     * cmp.gesture.setGestureLock(optional, successCallback, errorCallback);
     * </code>
     * <p>
     * 参数说明
     * showLeftArrow：手势密码时是否显示左上角的箭头（取消按钮）
     * username: 用户名
     * autoHide: 默认为 true
     *
     * @param action
     * @param callbackContext
     * @return
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Only these two actions store the context, because their answer arrives later from a
        // dialog callback rather than before execute returns.
        if (action.equals(ACTION_ENTERGESTURE) || action.equals(ACTION_VERRIFYGESTURE)) {
            GestureLockPlugin.callbackContext = callbackContext;
        }
        if (action.equals(ACTION_ENTERGESTURE)) {
            // execute returns true at once; the real result reaches JS later through
            // sendPluginResult.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setGestureLock(args.optJSONObject(0));
                }
            });
            return true;
        } else if (action.equals(ACTION_VERRIFYGESTURE)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    verifyGestureLock(args.optJSONObject(0));
                }
            });
            return true;
        } else if (action.equals(ACTION_CLOSEGESTURE)) {
            // Success is reported even when no dialog was open.
            closeGestureLock();
            callbackContext.success();
            return true;
        } else if(action.equals(ACTION_REGISERTIMEINTERVAL)){
            registerTimeInterval(args.optJSONObject(0));
            callbackContext.success();
            return true;
        }else if(action.equals(ACTION_UNREGISTERTIMEINTERVAL)){
            unRegisterTimeInterval(callbackContext);
            callbackContext.success();
            return true;
        }else if (ACTION_GestureState.equals(action)){//手势密码查询
           UserInfo userInfo=CMPUserInfoManager.getUserInfo();
            // Replies 1 when the stored user has gesture enabled, and 0 when it is disabled or no
            // user record exists.
            callbackContext.success(userInfo != null ? (userInfo.isUserGesture() ? 1 : 0) : 0);
            return true;
        }

        // Returning false tells Cordova the action is not handled by this plugin.
        return false;
    }

    private void registerTimeInterval(JSONObject args){
    }

    /**
     * Empties the stored gesture password on the current user record and saves it back; with no
     * user record nothing changes, yet execute still reports success.
     */
    private void unRegisterTimeInterval(CallbackContext callbackContext){
        UserInfo userInfo=CMPUserInfoManager.getUserInfo();
        if (userInfo == null) {
            return;
        }
        userInfo.setGesturePassword("");
        userInfo.setSetGesture(true);
        CMPUserInfoManager.setUserInfo(userInfo);
    }

    public void setGestureLock(JSONObject args) {
        // optBoolean without a default yields false, so the arrow shows only when requested, while
        // autoHide defaults to true; a missing username becomes an empty string.
        final boolean isShowLeftArrow = args.optBoolean("showLeftArrow");
        final String username = args.optString("username");
        final boolean autoHide = args.optBoolean("autoHide", true);
        // Captured before the dialog is built so the dialog receives the current orientation.
        final int orientation = cordova.getActivity().getRequestedOrientation();

        // This runs inside runOnUiThread, so the Handler binds to the main looper and the dialog
        // is created there 300 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GestureEditDialog gestureEditDialog = new GestureEditDialog(cordova.getActivity(), orientation, autoHide, isShowLeftArrow, username);
                gestureEditDialog.setGestureEditResultCallback(new GestureEditDialog.GestureEditResultCallback() {
                    @Override
                    public void success(GestureEditDialog.GestureEditResult gestureEditResult) {
                        switch (gestureEditResult.getType()){
                            case GestureEditDialog.GestureEditResult.C_iGestureEditResult_OK:{
                                // Stays empty if encoding throws, in which case the empty string
                                // is both saved and returned to JS.
                                String en = "";
                                String gesturePassword = gestureEditResult.getResult();
                                try {
                                    en = AndroidDesUtil.encode(gesturePassword);
                                } catch (Exception e) {
                                }

                                // The encoded value is stored on the user record and also returned
                                // as the OK payload.
                                UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                                if (userInfo != null) {
                                    userInfo.setGesturePassword(en);
                                    userInfo.setSetGesture(true);
                                    CMPUserInfoManager.setUserInfo(userInfo);
                                }
                                mPlugin = new PluginResult(PluginResult.Status.OK, en);
                                break;
                            }
                            case GestureEditDialog.GestureEditResult.C_iGestureEditResult_Skip:{
                                // Skip maps to error 25001 with type "2" and cancel to 25002 with
                                // type "1", so JS tells them apart by code.
                                JSONObject jsonObject = CMPToJsErrorEntityUtile.creatError(25001, cordova.getActivity().getString(R.string.button_skip), String.valueOf(2));
                                mPlugin = new PluginResult(PluginResult.Status.ERROR,jsonObject);
                                break;
                            }
                            case GestureEditDialog.GestureEditResult.C_iGestureEditResult_Cancel:{
                                JSONObject jsonObject = CMPToJsErrorEntityUtile.creatError(25002, cordova.getActivity().getString(R.string.button_back), String.valueOf(1));
                                mPlugin = new PluginResult(PluginResult.Status.ERROR,jsonObject);
                                break;
                            }
                        }

                        if (mPlugin!=null){
                            sendPluginResult(mPlugin);
                        }
                    }
                });
                gestureEditDialog.show();
                currenDialog = gestureEditDialog;
            }
        },300);

    }

    public void verifyGestureLock(JSONObject args) {
        // The gesture password arrives Base64-encoded and is decoded to a plain string for the
        // dialog to compare against.
        String gespassword = args.optString(GESTURE_PASSWORD);
        String userpassword = args.optString(USER_PASSWORD);
        final boolean autoHide = args.optBoolean("autoHide", true);
        // If a decode throws, the trace is printed and any value not yet decoded is kept as
        // received.
        try {
            gespassword = new String(EncryptUtils.decryptBASE64(gespassword));
            userpassword = AndroidDesUtil.decode(userpassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalGesturePassword = gespassword;

        final String username = args.optString(USERNAME_KEY);
        final String imgUrl = args.optString(IMGURL_KEY);
        // Read before portrait is forced, so the dialog receives the orientation that was in
        // effect before.
        final int orientation = cordova.getActivity().getRequestedOrientation();
        //手势密码都应该竖向显示
        cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GestureVerifyDialog gestureVerifyDialog = new GestureVerifyDialog(cordova.getActivity(), orientation, finalGesturePassword, autoHide, imgUrl, username);
                gestureVerifyDialog.setGestureVerifyResultCallback(new GestureVerifyDialog.GestureVerifyResultCallback() {
                    @Override
                    public void success(GestureVerifyDialog.GestureVerifyResult gestureVerifyResult) {
                        JSONObject jsonObject = null;
                        switch (gestureVerifyResult.getType()){
                            // Change maps to 25003; Forget and Error both map to 25004 with the
                            // same text; OK sends the plain string "verify success".
                            case GestureVerifyDialog.GestureVerifyResult.C_iGestureVerifyResult_Change:
                                jsonObject = CMPToJsErrorEntityUtile.creatError(25003, cordova.getActivity().getString(R.string.button_other_account), String.valueOf(1));
                                mPlugin = new PluginResult(PluginResult.Status.ERROR, jsonObject);
                                break;
                            case GestureVerifyDialog.GestureVerifyResult.C_iGestureVerifyResult_Forget:
                                jsonObject = CMPToJsErrorEntityUtile.creatError(25004, cordova.getActivity().getString(R.string.verify_fail), String.valueOf(2));
                                mPlugin = new PluginResult(PluginResult.Status.ERROR, jsonObject);
                                break;
                            case GestureVerifyDialog.GestureVerifyResult.C_iGestureVerifyResult_Error:
                                jsonObject = CMPToJsErrorEntityUtile.creatError(25004, cordova.getActivity().getString(R.string.verify_fail), String.valueOf(2));
                                mPlugin = new PluginResult(PluginResult.Status.ERROR, jsonObject);
                                break;
                            case GestureVerifyDialog.GestureVerifyResult.C_iGestureVerifyResult_OK:
                                mPlugin = new PluginResult(PluginResult.Status.OK, "verify success");
                                break;
                        }

                        sendPluginResult(mPlugin);
                    }
                });
                gestureVerifyDialog.show();
                currenDialog = gestureVerifyDialog;
            }
        },300);
    }

    /**
     * 忘记手势密码时向 JS 返回错误结果
     */
    public static void setResultFormVerify(String type) {
        // Static so code outside the plugin can call it; the string comes from the application
        // instance, and type is passed through as the third error field.
        JSONObject jsonObject = CMPToJsErrorEntityUtile.creatError(25006, SpeechApp.getInstance().getString(R.string.button_forget_pass), String.valueOf(type));
        mPlugin = new PluginResult(PluginResult.Status.ERROR, jsonObject);
        sendPluginResult(mPlugin);
    }

    public static void sendPluginResult(PluginResult mPlugin) {
        // Keeping the callback leaves the JS callback registered for later results; with no stored
        // context the result is dropped.
        mPlugin.setKeepCallback(true);
        if (callbackContext != null) {
            callbackContext.sendPluginResult(mPlugin);
        }
    }

    public static void closeGestureLock() {
        // Dismisses only when the dialog is still showing and its owner activity passes
        // AndroidUtil.isActive; the field is cleared either way.
        if (currenDialog != null && currenDialog.isShowing() && AndroidUtil.isActive(currenDialog.getOwnerActivity())) {
            currenDialog.dismiss();
        }
        currenDialog=null;
    }
}
