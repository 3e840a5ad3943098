/*
 * Relays events fired by a web page to native listeners. The event type and optional data are read
 * on the calling thread, and everything after that runs on the UI thread. Two known types first
 * cause native side effects. Every type, including those two, is then passed with the callback to
 * CMPWebviewListenerManager.
 */
package com.rentedex.cmp.plugins.apps;

import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.manager.CMPWebviewListenerManager;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CMPWebviewListenerFirePlugin extends CordovaPlugin {

    private static String ACTION_FIRE = "fire";

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals(ACTION_FIRE)) {
            // getJSONObject throws JSONException when the first argument is missing or is not an
            // object, and Cordova turns that into an error for the caller.
            final String type = args.getJSONObject(0).optString("type");
            Object jsonData;
            // data may be any JSON value; it stays null when absent or unreadable.
            if(args.getJSONObject(0).has("data")) {
                try {
                    jsonData = args.getJSONObject(0).get("data");
                } catch (Exception e) {
                    jsonData = null;
                }
            }else {
                jsonData = null;
            }
            final Object data = jsonData;

            this.cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears conversation content using the data's string form; without data this
                    // type does nothing here.
                    if("com.rentedex.m3.message.statusChange".equals(type)){
                        if (data != null) {
                            ConversationInfoManager.getInstance().clearContentFromH5(data.toString());
                        }
                    }else if("com.rentedex.m3.my.changeIcon".equals(type)){

                        // Sets the stored user's last login time to the current milliseconds and
                        // saves it. When the host is PadMainActivity, it then asks that activity
                        // to refresh its header.
                        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                        if(userInfo != null){
                            userInfo.setLastLoginTime("" + System.currentTimeMillis());
                            CMPUserInfoManager.setUserInfo(userInfo);
                        }
                        if(cordova.getActivity() instanceof PadMainActivity) {
                            PadMainActivity padMainActivity = (PadMainActivity) cordova.getActivity();
                            padMainActivity.refreshHead(false);
                        }
                    }
                    // The callback is handed on here, so any reply to the page comes from the
                    // listener manager and not from this plugin.
                    CMPWebviewListenerManager.run(type,data,callbackContext);
                }
            });
            return true;
        }
        return false;
    }
}
