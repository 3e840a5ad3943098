/*
 * Connects two JavaScript actions to the stored current-user record. setCurrentUser turns the
 * first argument object into a JSON string and saves it with OperateUserInfo.saveSaveKey.
 * clearCurrentUser wipes the record with OperateUserInfo.cleanCurrUser.
 */
package com.rentedex.cmp.plugins.userinfo;

import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.plugins.userinfo.utiles.OperateUserInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPlugin extends CordovaPlugin {
    private static String C_sUserInfoPlugin_SetCurrentUser = "setCurrentUser";
    private static String C_sUserInfoPlugin_ClearCurrentUser = "clearCurrentUser";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (C_sUserInfoPlugin_SetCurrentUser.equals(action)) {
            try {
                // When the first argument is missing or is not an object, o is null and toString
                // throws, so the catch reports error 45001 and nothing is saved.
                JSONObject o = args.optJSONObject(0);
                String userInfo = o.toString();
                OperateUserInfo.saveSaveKey(cordova.getActivity(), userInfo);
                callbackContext.success();
            } catch (Exception e) {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(45001, "设置失败：" + e.toString(), "设置失败：" + e.toString()));
            }
            return true;
        } else if (C_sUserInfoPlugin_ClearCurrentUser.equals(action)) {
            OperateUserInfo.cleanCurrUser(cordova.getActivity());
            callbackContext.success();
            return true;
        }

        // Returning false for any other action lets Cordova report it as unknown.
        return false;
    }

}
