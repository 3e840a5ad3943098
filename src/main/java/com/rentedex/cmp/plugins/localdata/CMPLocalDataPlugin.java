/*
 * Exposes LocalDataUtile to the page as three actions (write, read and remove), each taking one
 * JSON object keyed by "identifier". Results go through callbackContext: success, or error with
 * code 11, a localized message from R.string and a detail string. execute returns true whatever
 * the action, so an unknown action gets no callback at all.
 */
package com.rentedex.cmp.plugins.localdata;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPLocalDataPlugin extends CordovaPlugin {
    /**
     * The switch in execute matches these action names.
     */
    private static final String C_sCMPLocalDataPlugin_Write = "write";
    private static final String C_sCMPLocalDataPlugin_Read = "read";
    private static final String C_sCMPLocalDataPlugin_Remove = "remove";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case C_sCMPLocalDataPlugin_Write: {
                // An empty argument array is rejected before any field is read.
                if (args.length() < 1) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(11, cordova.getActivity().getString(R.string.param_error), "传递参数为空"));
                    return true;
                }
                try {
                    // optJSONObject gives null when the first element is not an object. The
                    // resulting exception lands in the catch below and is reported as param_error.
                    JSONObject jsonObject = args.optJSONObject(0);
                    // The last argument is true unless isGlobal is present, non-null and true. For
                    // example, {} gives true, {"isGlobal":null} gives true, {"isGlobal":false}
                    // gives true and {"isGlobal":true} gives false. A non-boolean isGlobal throws
                    // and is reported as param_error.
                    if(LocalDataUtile.saveDataForKey(jsonObject.getString("identifier"), jsonObject.getString("data"), true, !(jsonObject.has("isGlobal")&&!jsonObject.isNull("isGlobal"))||!jsonObject.getBoolean("isGlobal")))
                        callbackContext.success();
                    else
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(11, cordova.getActivity().getString(R.string.save_error_tip), "保存错误"));
                } catch (Exception e) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(11, cordova.getActivity().getString(R.string.param_error), e.toString()));
                }


                break;
            }
            case C_sCMPLocalDataPlugin_Read: {
                if (args.length() < 1) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(11, cordova.getActivity().getString(R.string.param_error), "传递参数为空"));
                    return true;
                }
                try {
                    JSONObject jsonObject = args.optJSONObject(0);
                    // The flag follows the same isGlobal rule as write. A null result is reported
                    // as find_data_error rather than success.
                    String result = LocalDataUtile.getDataForKey(jsonObject.getString("identifier"), !(jsonObject.has("isGlobal")&&!jsonObject.isNull("isGlobal"))||!jsonObject.getBoolean("isGlobal"));
                    if(result == null)
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(11, cordova.getActivity().getString(R.string.find_data_error), "缓存文件中为找到该数据"));
                    else
                        callbackContext.success(result);
                } catch (Exception e) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(11, cordova.getActivity().getString(R.string.param_error), e.toString()));
                }
                break;
            }
            case C_sCMPLocalDataPlugin_Remove: {
                if (args.length() < 1) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(11, cordova.getActivity().getString(R.string.param_error), "传递参数为空"));
                    return true;
                }
                try {
                    JSONObject jsonObject = args.optJSONObject(0);
                    // isNull is true both when identifier is missing and when it is JSON null.
                    if(jsonObject.isNull("identifier")){
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(11, cordova.getActivity().getString(R.string.param_error), "传递参数为空identifier is null "));
                        return true;
                    }
                    // Here identifier must be an array of keys, while write and read take one
                    // string. A plain string throws and is reported as param_error.
                    JSONArray identifiers = jsonObject.getJSONArray("identifier");
                    String[] identifiersArray = new String[identifiers.length()];
                    for(int i = 0 ; i < identifiers.length() ; i ++)
                        identifiersArray[i] = identifiers.getString(i);
                    // Success is reported as soon as the call returns; no result from the delete
                    // is checked.
                    LocalDataUtile.deleteLoaclDataByKey(true, identifiersArray);
                    callbackContext.success();
                } catch (Exception e) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(11, cordova.getActivity().getString(R.string.param_error), e.toString()));
                }
                break;
            }
        }
        // Every path answers true, including an unknown action that gets no callback.
        return true;
    }
}
