/*
 * Lets the page switch the app language and ask which languages can be chosen. "set" stores the
 * tag, reapplies it to the activity and calls changeServerLanguageAndReturnToMain. "getList" first
 * refreshes the server's languages, then answers with the intersection of local and server
 * languages serialised by Gson.
 */
package com.rentedex.cmp.plugins.local;

import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.LanguageUtil;
import com.rentedex.cmp.utiles.LanguagesRefreshUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CMPLanguagePlugin extends CordovaPlugin {


    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("set")) {
            String param = args.getJSONObject(0).optString("value");
            // A missing or empty value changes nothing. The action still returns true without
            // calling back.
            if (!param.isEmpty()) {
                LanguageUtil.saveLanguageTag(param);
                LanguageUtil.attachBaseContext(cordova.getActivity());
                LanguagesRefreshUtil.changeServerLanguageAndReturnToMain(cordova.getActivity(), false);
            }
            return true;
        }
        else if (action.equals("getList")) {
            // Success and error both answer with the same intersection, so a failed refresh still
            // reports whatever list is already known.
            LanguagesRefreshUtil.refreshServerLanguages(new CMPResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    callbackContext.success(GsonUtil.toJson(LanguageUtil.getLocalServerIntersectionLanguages()));
                }

                @Override
                public void onError(CMPErrorCode error) {
                    callbackContext.success(GsonUtil.toJson(LanguageUtil.getLocalServerIntersectionLanguages()));
                }
            });

            return true;
        } else {
            // Actions other than "set" and "getList" fall through to CordovaPlugin's default
            // handling.
            return super.execute(action, args, callbackContext);
        }
    }


}
