/*
 * Performs a username/password form login for the web page. execute hands args[0] to login, which
 * posts the credentials to the URL supplied by the page and reports through the callback passed
 * in. The outcome depends on the response body alone: an empty body counts as success. A non-empty
 * body, a body read error or a transport failure all give error code 15001 with the same localized
 * message.
 */
package com.rentedex.cmp.plugins.apps;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.lib_http.OkHttpUtil;
import com.rentedex.cmp.lib_http.handler.ICMPHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录 Cordova Plugin
 */

public class CMPLoginPlugin extends CordovaPlugin {

    private static final String LOGIN_ACTION = "login";

    private static final String URL_KEY = "url";
    private static final String USER_NAME_KEY = "username";
    private static final String PASSWORD_KEY = "password";

    private String url;
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        this.callbackContext = callbackContext;

        if (action.equals(LOGIN_ACTION)) {
            login(args.optJSONObject(0), callbackContext);
            return true;
        }
        return true;
    }

    /**
     * 登录
     *
     * @param object          传过来的JSON数据
     * @param callbackContext 回调
     */
    private void login(JSONObject object, final CallbackContext callbackContext) {

        // A missing url, username or password becomes an empty string through optString.
        url = object.optString(URL_KEY);
        String username = object.optString(USER_NAME_KEY);
        String password = object.optString(PASSWORD_KEY);

        Map<String, String> paramMap = new HashMap<>();
        // Form field names sent with the POST; the strength flag is fixed at "1".
        paramMap.put("login_username", username);
        paramMap.put("login_password", password);
        paramMap.put("login_validatePwdStrength", "1");

        OkHttpUtil.isFellowRedirects(false);
        // The callback parameter is final so that both anonymous handlers can answer through it.
        OkHttpRequestUtil.postFromBodyAsync(url, paramMap, -1L, null, new ICMPHttpResponseHandler() {
            @Override
            public void onFailure(Call call, Exception e) {

                callbackContext.error(CMPToJsErrorEntityUtile.creatError(15001,
                                                                       cordova.getActivity().getString(R.string.login_fail), null));

            }

            @Override
            public void onResponse(Response response) {

                String responseString = "";
                try {
                    // A body that cannot be read is treated the same as a failed login.
                    responseString = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(15001,
                                                                             cordova.getActivity().getString(R.string.login_fail), null));
                    return;
                }

                // Example: an empty body calls success() with no payload, while a body holding any
                // text, such as an HTML page, sends 15001.
                if ("".equals(responseString)) {

                    callbackContext.success();
                    setCookie(response);

                } else {

                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(15001,
                                                                           cordova.getActivity().getString(R.string.login_fail), null));


                }
            }
        });
    }

    private void setCookie(Response response) {


    }
}
