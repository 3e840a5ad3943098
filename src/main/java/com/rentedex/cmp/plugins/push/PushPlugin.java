/*
 * Cordova plugin that maps JavaScript push actions onto CmpPushManager. execute dispatches on the
 * action name and returns true when it handles the action. It returns false for startPush and for
 * unknown names, which Cordova reports as an invalid action. The save-settings, token and
 * local-notification branches post their work to the UI thread with runOnUiThread and answer the
 * callback from there, so execute returns before the JavaScript side gets a result. Failures are
 * sent back as entities built by CMPToJsErrorEntityUtile with codes 32001 to 32003.
 */
package com.rentedex.cmp.plugins.push;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.ui.fragment.GestureDialogFragment;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;
import com.rentedex.push.CmpPushManager;
import com.rentedex.push.entity.PushConfigParm;
import com.rentedex.push.utiles.PushUtile;
import com.rentedex.rongyun.utile.RongUtile;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushPlugin extends CordovaPlugin {
    /**
     * Action names that JavaScript passes in. Each one is matched against the action argument with
     * equals.
     */
    private static String C_sPushPlugin_getRemoteNotification     = "getRemoteNotification";      //获取本地推送的信息
    private static String C_sPushPlugin_StopPush                  = "stopPush";                   //取消推送
    private static String C_sPushPlugin_StartPush                 = "startPush";                  //重启推送
    private static String C_sPushPlugin_getingPushConfig          = "getPushConfig";              //获取所有推送相关设置
    private static String C_sPushPlugin_getRemoteNotificationToken= "getRemoteNotificationToken"; //获取推送token
    private static String C_sPushPlugin_setingPushConfig          = "setPushConfig";              //保存设置提醒开关




    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext tCallbackContext) throws JSONException {
        //重启推送
        if (C_sPushPlugin_StartPush.equals(action)) {

            return false;
        }
        //设置的保存
        else if(C_sPushPlugin_setingPushConfig.equals(action)){
            // optJSONObject yields null when the first argument is missing or is not an object;
            // the value is handed to setPushConfig as is.
            final JSONObject params = args.optJSONObject(0);
            //设置主题运行在主线程
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The RongCallback forwards do-not-disturb and quiet-hours changes to
                        // RongUtile, so the IM side follows the push settings just saved.
                        CmpPushManager.setPushConfig(cordova.getActivity(), params, new CmpPushManager.RongCallback() {
                            public void setDoNotDisturb() {
                                RongUtile.setDoNotDisturb();
                            }

                            public void setNotiQuietHours(String startTime, String endTime) {
                                RongUtile.setNotiQuietHours(startTime, endTime);
                            }
                        });
                        //服务器版本低于6.1sp2时，重新获取推送设置
                        if (!ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
                            CmpPushManager.getPNSSetting(cordova.getActivity(), new CmpPushManager.RongCallback() {
                                public void setDoNotDisturb() {
                                    RongUtile.setDoNotDisturb();
                                }

                                public void setNotiQuietHours(String startTime, String endTime) {
                                    RongUtile.setNotiQuietHours(startTime, endTime);
                                }
                            }, () -> ConversationInfoManager.getInstance().onConversationInfoDataChange(null));
                        }
                        // The conversation data is also refreshed right away, and success is sent
                        // without waiting for the getPNSSetting fetch to finish.
                        ConversationInfoManager.getInstance().onConversationInfoDataChange(null);
                        tCallbackContext.success();
                    } catch (JSONException e) {
                        LogUtils.e(e.toString());
                        tCallbackContext.error(CMPToJsErrorEntityUtile.creatError(32001, cordova.getActivity().getString(R.string.save_msg_setting_fail), "保存消息提醒设置失败!"));

                    }

                }


            });
            return true;
        }
        //取消推送
        else if (C_sPushPlugin_StopPush.equals(action)) {

            // Push work is stopped on the calling thread, and success is reported at once.
            CmpPushManager.stopPushWork(cordova.getActivity());

            tCallbackContext.success();

            return true;
        }
        //获取推送token
        else if (C_sPushPlugin_getRemoteNotificationToken.equals(action)) {

           final JSONObject params=args.optJSONObject(0);
            //设置主题运行在主线程
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The CallbackContext is handed to CmpPushManager, which answers
                        // JavaScript with the token. Only a JSONException is answered here, as
                        // error 32002.
                        CmpPushManager.getRemoteNotificationToken(cordova.getActivity(),params,tCallbackContext);
                    } catch (JSONException e) {
                        LogUtils.e(e.toString());
                        tCallbackContext.error(CMPToJsErrorEntityUtile.creatError(32002, cordova.getActivity().getString(R.string.sing_push_error), "注册消息推送服务失败！"));

                    }

                }


            });
            //重置手势密码错误次数
            UserInfo userInfo = CMPUserInfoManager.getUserInfo();
            // This runs on the calling thread right after the token request is queued, so the
            // gesture error count is reset to 0 without waiting for the token. It is skipped when
            // there is no stored user.
            if (userInfo != null) {
                GestureDialogFragment.setErrorEnterPasswordCount(userInfo.getUserName(),0, cordova.getActivity());
            }

            return true;
        }
        //获取本地推送信息
        else if (C_sPushPlugin_getRemoteNotification.equals(action)) {

            // The check only requires at least one argument; its contents are never read. A
            // missing argument gives error 32003.
            if (args == null || args.length() < 1) {
                tCallbackContext.error(CMPToJsErrorEntityUtile.creatError(32003, cordova.getActivity().getString(R.string.param_error), "传递的参数错误"));
                return true;
            }

            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result is delivered to JavaScript by CmpPushManager through the passed
                    // callback.
                    CmpPushManager.getRemoteNotification(tCallbackContext,cordova.getActivity());
                }
            });

            return true;
        }
        //获取当前的设置
        else if (C_sPushPlugin_getingPushConfig.equals(action)) {
            try {
                /**
                 * 返回推送设置参数
                 * soundRemind:声音提醒 1：是，0：否
                 * vibrationRemind:振动提醒 1：是，0：否
                 * useReceive：接收消息提醒 1：是，0：否
                 * startReceiveTime:接收开始时间
                 * endReceiveTime:接收结束时间
                 */
                PushConfigParm pushTipParm = PushUtile.getPushTipParm(cordova.getActivity());
                // The three flags are written as the strings "1" or "0", not as booleans. The time
                // values are passed through unchanged.
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("soundRemind",pushTipParm.isSoundRemind()?"1":"0");
                jsonObject.put("vibrationRemind",pushTipParm.isVibrationRemind()?"1":"0");
                jsonObject.put("useReceive",pushTipParm.isUseReceive()?"1":"0");
                jsonObject.put("startReceiveTime",pushTipParm.getStartReceiveTime());
                jsonObject.put("endReceiveTime",pushTipParm.getEndReceiveTime());
                // The object is sent as a JSON string, so JavaScript receives text, not a parsed
                // object.
                tCallbackContext.success(jsonObject.toString());
            } catch (Exception e) {
                // Any exception, including one from reading the settings, gives code 32003. That
                // is the same code as the missing-argument error.
                tCallbackContext.error(CMPToJsErrorEntityUtile.creatError(32003,"获取数据错误", e.toString()));
            }

            return true;
        }
        return false;
    }

}
