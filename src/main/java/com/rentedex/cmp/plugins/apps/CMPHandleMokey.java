/*
 * Connects a JavaScript action called openMokey to the MoKey engine SDK and to a local decrypt
 * helper. execute reads args[0].value as [typeCode, keyId, eventData?] and saves the key id, event
 * data and type in fields. Type 5 is decrypted at once; any other type goes to initMokey.
 * initMokey builds a new engine on the UI thread from the saved URL and certificate, then
 * dispatches on the saved type to one of five SDK operations. Each operation turns the engine's
 * integer result into a success or error payload built by CMPToJsErrorEntityUtile. The fields and
 * callbackContext are shared across calls, so each step reads whatever the most recent execute
 * wrote.
 */
package com.rentedex.cmp.plugins.apps;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.trust.mobile.key.sdk.api.Interface.OnActivateResult;
import cn.trust.mobile.key.sdk.api.Interface.OnModifyResult;
import cn.trust.mobile.key.sdk.api.Interface.OnUserLoginResult;
import cn.trust.mobile.key.sdk.api.Interface.OnUserResetResult;
import cn.trust.mobile.key.sdk.api.Interface.OnUserUpdateResult;
import cn.trust.mobile.key.sdk.api.MoKeyEngine;
import cn.trust.mobile.key.sdk.entity.Configs;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.ui.mokey.Mokey_Manger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova MoKey 接口类
 */
public class CMPHandleMokey extends CordovaPlugin {

    /**
     * MoKey
     */
    private MoKeyEngine moKeyEngine;

    /**
     * Set in initMokey and handed to the engine constructor inside the UI-thread Runnable.
     */
    private Activity mContext;

    /**
     * 回调函数session
     */
    private CallbackContext callbackContext;

    /**
     * 保存key的value
     */
    private final static String ID_VALUE = "value";
    /**
     * 操作行为
     */
    private final static String ACTION_NAME = "openMokey";
    /**
     * Key identifier taken from value[1]; initMokey reads it later on the UI thread, and every SDK
     * call receives it.
     */
    private String keyId = "";
    /**
     * Optional value[2]. LOGIN and RESET refuse to run while it is empty, and UPCERT passes it to
     * the SDK without checking it.
     */
    private String eventData = "";
    /**
     * Server root path and HTTPS certificate, read from Mokey_Manger on each openMokey call. Both
     * must be non-empty for every type except 5.
     */
    private String mokeyUrl = "";
    private String mokeyCert = "";


    /**
     * 当前操作类型，-1 表示未设置
     */
    private int type = -1;
    /**
     * 区分方法的type 激活 0 登陆 1 重置 2 修改 3 证书更新 4 解密 5
     */
    private static final int ACTIVATE = 0, LOGIN = 1, RESET = 2, MODIFY = 3, UPCERT = 4 , DECLOGIN_NAME = 5;


    /**
     * handler未实现 没用
     */
    private Handler uiHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

        }
    };

    /**
     * 接收回调方法传过来的 页面
     *
     * @param action
     * @param args
     * @param callbackContext
     * @return
     * @throws JSONException
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Overwritten on every call. Engine callbacks fire later and answer through this field, so
        // they reply to whichever call ran last.
        this.callbackContext = callbackContext;

        Log.i("CMPhan", "-- value:进到原生了!!!!");

        // Expected args shape is args[0] = {"value": [typeCode, keyId, eventData]}, for example
        // {"value": ["1", "k1", "evt"]} for a login.
        if (action.equals(ACTION_NAME)) {
            // 操作行为
            JSONObject keyid_Obj = args.optJSONObject(0);
            // 获取ID
            JSONArray keyid_Value = keyid_Obj.optJSONArray(ID_VALUE);
            // An absent or empty value array skips all work and gets the 40406 reply in the else
            // branch below.
            if (keyid_Value != null && keyid_Value.length() > 0) {
                // Read before the type is parsed so that the check below can reject engine
                // operations when no server is configured.
                mokeyUrl = Mokey_Manger.getMokeyInfo(Mokey_Manger.MOKEY_URL);

                mokeyCert = Mokey_Manger.getMokeyInfo(Mokey_Manger.MOKEY_CERT);
                // The type code arrives as a string, so "3" becomes MODIFY and "5" becomes
                // DECLOGIN_NAME.
                int typeID = Integer.valueOf(keyid_Value.getString(0));
                // Example: with an empty certificate, type 1 is rejected with 40406, while type 5
                // passes because decryption needs neither value.
                if ((mokeyCert.isEmpty() || mokeyUrl.isEmpty()) && typeID != DECLOGIN_NAME){
                    JSONObject noKey_param_error = CMPToJsErrorEntityUtile.creatError(40406,
                                                                                      cordova.getActivity().getString(R.string.login_mokey_par_no),null);
                    // Here the method returns false after already sending the error, whereas the
                    // empty-array case below returns true.
                    callbackContext.error(noKey_param_error);
                    return false;
                }
                // 当type为激活 还有值时 1 type 2 ID号
                if (typeID == ACTIVATE) {//激活
                    // For activation only value[1] is read, and activateMokey does not use
                    // eventData.
                    keyId = keyid_Value.getString(1);
                    // type must be set before initMokey, because the posted Runnable reads it only
                    // when it runs.
                    type = ACTIVATE;
                    initMokey();
                }  else if (typeID == DECLOGIN_NAME){//m3 解密
                    // Decryption bypasses the engine entirely and replies before execute returns.
                    decryptM3Login(args, callbackContext);
                } else {//登录 重置 修改
                    keyId = keyid_Value.getString(1);
                    // Cleared first so that a call without value[2] does not reuse the data of an
                    // earlier operation.
                    eventData = "";
                    if (keyid_Value.length() > 2) {
                        eventData = keyid_Value.getString(2);
                    }
                    // The parsed code is stored as-is; the switch in initMokey acts on codes 1 to
                    // 4 for this branch.
                    type = typeID;
                    initMokey();
                }

            } else {
                JSONObject noKey_param_error = CMPToJsErrorEntityUtile.creatError(40406,
                                                                                  cordova.getActivity().getString(R.string.app_mokey_login_name_error),null);
                callbackContext.error(noKey_param_error);
            }
            // Errors from the engine operations arrive later through callbackContext, so the
            // action counts as handled now.
            return true;
        }
        return false;
    }

    /**
     * 初始化mokey
     */
    private void initMokey() {

        // Kept in a field because the Runnable below passes it to the MoKeyEngine constructor.
        mContext = cordova.getActivity();

        // The fields keyId, eventData, type, mokeyUrl and mokeyCert are read when this Runnable
        // runs, not when it is posted.
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // A new engine is built for every operation, so the SDK uses the URL and
                // certificate read by the latest execute.
                Configs mConfigs = new Configs();
                mConfigs.setHttpsCert(mokeyCert);
                mConfigs.setRootPath(mokeyUrl);
                // 新建一个MoKey对象
                moKeyEngine = new MoKeyEngine(mContext, mConfigs);
                Message mMsg = new Message();
                if (moKeyEngine != null) {

                    // Each case checks its own inputs and answers 40405 instead of calling the SDK
                    // when a required value is empty.
                    switch (type) {
                        case ACTIVATE: //激活

                            // Activation needs only a non-empty keyId; eventData is not consulted.
                            if (!"".equals(keyId) && keyId != null) {
                                activateMokey();
                            }else {
                                JSONObject keyIdNativeNull = CMPToJsErrorEntityUtile.creatError(40405,
                                                                                                cordova.getActivity().getString(R.string.app_mokey_keyid_native_null) , null);
                                callbackContext.error(keyIdNativeNull);
                                return;
                            }

                            break;
                        case LOGIN:  //登录

                            // Login needs both keyId and eventData, so ["1","k1"] with no third
                            // element ends here with 40405.
                            if (!"".equals(keyId) && !"".equals(eventData) && keyId != null) {
                                doLoginMokey();

                            }else {
                                JSONObject keyIdNativeNull = CMPToJsErrorEntityUtile.creatError(40405,
                                                                                                cordova.getActivity().getString(R.string.app_mokey_keyid_native_null) , null);
                                callbackContext.error(keyIdNativeNull);
                                return;
                            }

                            break;
                        case RESET:  //重置


                            // Reset also needs eventData, so ["2","k1"] is refused with 40405
                            // before any SDK call.
                            if (!"".equals(keyId) && !"".equals(eventData) && keyId != null ) {
                                doReset();
                            }else {
                                JSONObject keyIdNativeNull = CMPToJsErrorEntityUtile.creatError(40405,
                                                                                                cordova.getActivity().getString(R.string.app_mokey_keyid_native_null) , null);
                                callbackContext.error(keyIdNativeNull);
                                return;
                            }

                            break;
                        case MODIFY:  //修改
                            // Modify needs only keyId, since modifyPin takes no event data.
                            if (!"".equals(keyId) && keyId != null ) {
                                doModify();
                            }else {
                                JSONObject keyIdNativeNull = CMPToJsErrorEntityUtile.creatError(40405,
                                                                                                cordova.getActivity().getString(R.string.app_mokey_keyid_native_null) , null);
                                callbackContext.error(keyIdNativeNull);
                                return;
                            }
                            break;
                        case UPCERT:
                            //更新证书
                            if (!"".equals(keyId) && keyId != null ) {
                                // Only keyId is checked here, although doUserUpdate also receives
                                // eventData, which may be empty.
                                doUpCert();
                            }else {
                                JSONObject keyIdNativeNull = CMPToJsErrorEntityUtile.creatError(40405,
                                                                                                cordova.getActivity().getString(R.string.app_mokey_keyid_native_null) , null);
                                callbackContext.error(keyIdNativeNull);
                                return;
                            }

                    }
                } else {
                    JSONObject mokeyNil = CMPToJsErrorEntityUtile.creatError(40404,
                                                                             cordova.getActivity().getString(R.string.app_mokey_error), null);
                    callbackContext.error(mokeyNil);
                }
                uiHandler.sendMessage(mMsg);
            }
        });

    }

    /**
     * 激活mokey
     */

    private void activateMokey() {
        // Result 0 gives a success payload with code 0 and a local message. Every other code is
        // sent as an error carrying the engine's own text from getErrMsg.
        moKeyEngine.activateMoKey(keyId, new OnActivateResult() {
            @Override
            public void onActivateResult(int result) { // 0：激活成功
                Log.i("CMPHandleMokey", "-- 激活！" + result);
                if (result == 0) {
                    JSONObject activateSuccess = CMPToJsErrorEntityUtile.creatError(result,
                                                                                    cordova.getActivity().getString(R.string.app_mokey_activate_success), null);
                    callbackContext.success(activateSuccess);
                } else {
                    JSONObject activateFaild = CMPToJsErrorEntityUtile.creatError(result,
                                                                                  moKeyEngine.getErrMsg(result), null);
                    callbackContext.error(activateFaild);

                }
            }
        });

    }

    /**
     * MoKey登录认证主方法
     */
    private void doLoginMokey() {
        // Result 0 returns the SDK response string as the message, and 160226 is also sent through
        // success, so the page must inspect the code to tell the two apart. 811018 and 811033 use
        // the app's own string resources, and any other code uses getErrMsg(result).
        moKeyEngine.doUserLogin(keyId, eventData, new OnUserLoginResult() {
            @Override
            public void onUserLoginResult(int result, String responseStr) {
                if (result == 0) {//操作成功
                    JSONObject activateSuccess = CMPToJsErrorEntityUtile.creatError(result,
                                                                                    responseStr, null);
                    callbackContext.success(activateSuccess);
                } else if (160226 == result) { // 用户取消
                    JSONObject cancelMokeyLogin = CMPToJsErrorEntityUtile.creatError(result,
                                                                                     cordova.getActivity().getString(R.string.app_mokey_cancel_login), null);
                    callbackContext.success(cancelMokeyLogin);
                } else if (811018 == result) {
                    JSONObject qrCodeFaild = CMPToJsErrorEntityUtile.creatError(result,
                                                                                cordova.getActivity().getString(R.string.app_mokey_QR_code_faild), null);
                    callbackContext.error(qrCodeFaild);
                } else if (811033 == result) {
                    JSONObject qrCodeDifference = CMPToJsErrorEntityUtile.creatError(result,
                                                                                     cordova.getActivity().getString(R.string.app_mokey_QR_code_difference), null);
                    callbackContext.error(qrCodeDifference);
                } else {
                    JSONObject mokeyErr = CMPToJsErrorEntityUtile.creatError(result,
                                                                             moKeyEngine.getErrMsg(result), null);
                    callbackContext.error(mokeyErr);
                }
            }
        });
    }

    /**
     * mokey手势重置主方法
     */
    private void doReset() {
        // Same mapping as login, except that 160226 is sent through error here and a success
        // carries a fixed local message instead of SDK text.
        moKeyEngine.doUserReset(keyId, eventData, new OnUserResetResult() {
            @Override
            public void onUserResetResult(int result) {
                if (result == 0) {//操作成功
                    JSONObject resetSuccess = CMPToJsErrorEntityUtile.creatError(result,
                                                                                 cordova.getActivity().getString(R.string.app_mokey_activate_reset_success), null);
                    callbackContext.success(resetSuccess);
                } else if (160226 == result) { // 用户取消
                    JSONObject cancelReset = CMPToJsErrorEntityUtile.creatError(result,
                                                                                cordova.getActivity().getString(R.string.app_mokey_cancel_reset), null);
                    callbackContext.error(cancelReset);
                } else if (811018 == result) {
                    JSONObject qrCodeFaild = CMPToJsErrorEntityUtile.creatError(result,
                                                                                cordova.getActivity().getString(R.string.app_mokey_QR_code_faild), null);
                    callbackContext.error(qrCodeFaild);
                } else if (811033 == result) {
                    JSONObject qrCodeDifference = CMPToJsErrorEntityUtile.creatError(result,
                                                                                     cordova.getActivity().getString(R.string.app_mokey_QR_code_difference), null);
                    callbackContext.error(qrCodeDifference);
                } else {
                    JSONObject mokeyErr = CMPToJsErrorEntityUtile.creatError(result,
                                                                             moKeyEngine.getErrMsg(result), null);
                    callbackContext.error(mokeyErr);
                }
            }
        });
    }

    /**
     * mokey修改手势主方法
     */
    private void doModify() {
        // 160226 is not singled out here, so it gets the engine message like any other non-zero
        // code besides 811018 and 811033.
        moKeyEngine.modifyPin(keyId, new OnModifyResult() {
            @Override
            public void onModifyResult(int result) {
                if (result == 0) {//操作成功
                    JSONObject modifySuccess = CMPToJsErrorEntityUtile.creatError(result,
                                                                                  cordova.getActivity().getString(R.string.app_mokey_activate_modify_success), null);
                    callbackContext.success(modifySuccess);
                } else if (811018 == result) {
                    JSONObject qrCodeFaild = CMPToJsErrorEntityUtile.creatError(result,
                                                                                cordova.getActivity().getString(R.string.app_mokey_QR_code_faild), null);
                    callbackContext.error(qrCodeFaild);
                } else if (811033 == result) {
                    JSONObject qrCodeDifference = CMPToJsErrorEntityUtile.creatError(result,
                                                                                     cordova.getActivity().getString(R.string.app_mokey_QR_code_difference), null);
                    callbackContext.error(qrCodeDifference);
                } else {
                    JSONObject mokeyErr = CMPToJsErrorEntityUtile.creatError(result,
                                                                             moKeyEngine.getErrMsg(result), null);
                    callbackContext.error(mokeyErr);
                }
            }
        });
    }

    /**
     * mokey 更新证书
     */
    private void doUpCert() {
        // Mirrors doReset: 0 succeeds with a local message, and 160226, 811018, 811033 and every
        // other code go through error.
        moKeyEngine.doUserUpdate(keyId, eventData, new OnUserUpdateResult() {
            @Override
            public void onUserUpdateResult(int result) {
                if (result == 0) {//操作成功
                    JSONObject getNewCerSuccess = CMPToJsErrorEntityUtile.creatError(result,
                                                                                     cordova.getActivity().getString(R.string.app_mokey_activate_up_cer_success), null);

                    callbackContext.success(getNewCerSuccess);
                } else if (160226 == result) { // 用户取消
                    JSONObject canelGetNewCer = CMPToJsErrorEntityUtile.creatError(result,
                                                                                  cordova.getActivity().getString(R.string.app_mokey_cancel_up_cer), null);

                    callbackContext.error(canelGetNewCer);
                } else if (811018 == result) {
                    JSONObject qrCodeFaild = CMPToJsErrorEntityUtile.creatError(result,
                                                                                cordova.getActivity().getString(R.string.app_mokey_QR_code_faild), null);
                    callbackContext.error(qrCodeFaild);
                } else if (811033 == result) {
                    JSONObject qrCodeDifference = CMPToJsErrorEntityUtile.creatError(result,
                                                                                     cordova.getActivity().getString(R.string.app_mokey_QR_code_difference), null);
                    callbackContext.error(qrCodeDifference);
                } else {
                    JSONObject mokeyErr = CMPToJsErrorEntityUtile.creatError(result,
                                                                             moKeyEngine.getErrMsg(result), null);
                    callbackContext.error(mokeyErr);
                }
            }
        });
    }

    /**
     * 解密
     *
     * @param args
     * @param callbackContext
     */
    private void decryptM3Login(JSONArray args, CallbackContext callbackContext) {

        JSONArray values = null;
        try {
            // Re-reads the same value array execute already parsed; index 0 holds the type code.
            values = args.getJSONObject(0).optJSONArray (ID_VALUE);
            // A missing array and an empty array both produce 34004 with the same message.
            if (values == null){
                JSONObject args_error = CMPToJsErrorEntityUtile.creatError(34004,
                                                                           cordova.getActivity().getString(R.string.decrypt_param_error),
                                                                           "需要解密参数为空");
                callbackContext.error(args_error);
                return;
            }
            if (values.length() < 1) {
                JSONObject args_error = CMPToJsErrorEntityUtile.creatError(34004,
                                                                           cordova.getActivity().getString(R.string.decrypt_param_error),
                                                                           "需要解密参数为空");
                callbackContext.error(args_error);
                return;
            }
        } catch (JSONException e) {
            // Reached when args[0] is not a JSON object; reported as 34002.
            e.printStackTrace();
            JSONObject args_param_error = CMPToJsErrorEntityUtile.creatError(34002,
                                                                             cordova.getActivity().getString(R.string.param_error),
                                                                             "传递参数错误");
            callbackContext.error(args_param_error);
            return;
        }
        // Each decrypted item keeps its input index. For ["5","a","b"] the result is [null,
        // decode("a"), decode("b")], and for ["5"] alone it is an empty array.
        JSONArray decryptValues = new JSONArray();

        // 从下标1开始逐项解密，结果放在同一下标
        if (values!=null) {
            try {
                // Starts at 1 to skip the type code. Any exception from decode stops the loop and
                // sends 34005, and items already decoded are discarded.
                for (int i = 1; i < values.length(); i++) {
                    String value = values.optString(i);
                    decryptValues.put(i, AndroidDesUtil.decode(value));
                }
            } catch (Exception e) {
                e.printStackTrace();
                JSONObject decrypt_error = CMPToJsErrorEntityUtile.creatError(34005,
                                                                             cordova.getActivity().getString(R.string.decrypt_error),
                                                                             "解密失败!");
                callbackContext.error(decrypt_error);
                return;
            }
        }
        // The whole array is returned in one success call.
        callbackContext.success(decryptValues);
    }

}
