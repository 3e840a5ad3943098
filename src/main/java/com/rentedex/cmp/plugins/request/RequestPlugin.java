/*
 * Cordova plugin that lets JavaScript send HTTP GET and POST requests through OkHttpRequestUtil,
 * and read the csrfToken from the stored login result. get and post read url, headers, timeout
 * and, for POST, parameter and dataType from the first argument object. They normalise the URL
 * with handleEncodedUrl, then forward the asynchronous response or error to the CallbackContext
 * through a CMPStringHttpResponseHandler. post chooses between a form body and a raw body by
 * content type. After a successful password-change request it also stores the new password in the
 * saved user info.
 */
package com.rentedex.cmp.plugins.request;

import android.text.TextUtils;

import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPlugin extends CordovaPlugin {
    /**
     * Keys read from the first argument object of get and post.
     */
    private String URL_KEY       = "url";
    private String PARAMETER_KEY = "parameter";
    private String DATATYPE_KEY  = "dataType";
    private String HEADERS_KEY   = "headers";
    private String TIMEOUT_KEY   = "timeout";
    //get方式
    private String ACTION_GET = "get";
    //post方式
    private String ACTION_POST = "post";
    //获取csrfToken
    private String ACTION_GET_CSRF_TOKEN = "getCsrfToken";



    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        if (action.equals(ACTION_GET)) {
            get(args, callbackContext);
            return true;
        }
        if (action.equals(ACTION_POST)) {
            post(args, callbackContext);
            return true;
        }
        if (action.equals(ACTION_GET_CSRF_TOKEN)) {
            String csrfToken = "";
            try {
                // The token is read from the path data.config.csrfToken in the login result JSON.
                // Any failure along the way, such as no user, bad JSON or a missing node, is
                // swallowed and leaves csrfToken as "", which then takes the error branch.
                JSONObject jsonObject=new JSONObject(CMPUserInfoManager.getUserInfo().getLoginResult());
                jsonObject=jsonObject.optJSONObject("data");
                jsonObject=jsonObject.optJSONObject("config");
                csrfToken=jsonObject.optString("csrfToken");

            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(csrfToken)){
                callbackContext.success(csrfToken);
            }else{
                callbackContext.error("csrfToken is null");
            }
            return true;
        }
        // Unknown actions go to CordovaPlugin.execute, which returns false by default.
        return super.execute(action, args, callbackContext);
    }

    /**
     * 发起get请求
     * @param args 插件参数
     * @param callbackContext 回调
     */
    private void get(JSONArray args, final CallbackContext callbackContext) {
        JSONObject params = args.optJSONObject(0);
        String url = params.optString(URL_KEY);
        String fAUrl=handleEncodedUrl(url);
        //超时时间
        long timeout = params.optLong(TIMEOUT_KEY);
        String headersStr = params.optString(HEADERS_KEY);
        Map<String, String> headers = null;
        // optString returns "" for a missing key, so headers stay null unless a non-empty headers
        // string is given; a non-empty string is parsed by StringUtils.convertStringToMap.
        if (headersStr != null && !headersStr.equals("")) {
            headers = StringUtils.convertStringToMap(headersStr);
        }
        // The handler fires later on completion, after execute has already returned true.
        OkHttpRequestUtil.getAsync(fAUrl, timeout, headers, new CMPStringHttpResponseHandler(true) {
            @Override
            public void onSuccess(String response) {
                callbackContext.success(response);
            }

            @Override
            public void onError(JSONObject tJSONObject) {
                callbackContext.error(tJSONObject);
            }
        });
    }

    /**
     * 发起post请求
     * @param args 插件参数
     * @param callbackContext 回调
     */
    private void post(JSONArray args, final CallbackContext callbackContext) {
        JSONObject params = args.optJSONObject(0);
        String url = params.optString(URL_KEY);
        String headersStr = params.optString(HEADERS_KEY);
        String parameter = params.optString(PARAMETER_KEY);
        String dataType = params.optString(DATATYPE_KEY);

        String fAUrl=handleEncodedUrl(url);

        //对参数进行两次URL解码
        try {
             // The parameter is decoded twice, so a value encoded twice on the JavaScript side,
             // such as "%253D", becomes "%3D" and then "=".
             parameter = URLDecoder.decode(URLDecoder.decode(parameter,"utf-8"),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        long timeout = params.optLong(TIMEOUT_KEY);

        Map<String, String> headers = null;
        // This block runs only when headers are given. A Content-Type header then overrides
        // dataType; with no such header and an empty dataType, application/json is used. Without
        // headers, dataType stays as passed.
        if (headersStr != null && !headersStr.equals("")) {
            headers = StringUtils.convertStringToMap(headersStr);
            if(headers.containsKey("Content-Type")){
                dataType=headers.get("Content-Type");
            }else if(TextUtils.isEmpty(dataType)){
                dataType="application/json";
            }
        }
        //处理OA传过来的dataType是text的时候
        if(dataType!=null&&dataType.equals("text")){
            dataType="text/plain";
        }

        // For a form content type, the parameter string is parsed into a map and sent as a form
        // body. Any other type sends the parameter as a raw body with dataType as its content
        // type.
        if (dataType.contains("application/x-www-form-urlencoded")) {
            Map<String, String> paramsMap = StringUtils.convertStringToMap(parameter);
            OkHttpRequestUtil.postFromBodyAsync(fAUrl, paramsMap, timeout, headers, new CMPStringHttpResponseHandler(true) {
                @Override
                public void onSuccess(String response) {
                    callbackContext.success(response);
                }

                @Override
                public void onError(org.json.JSONObject tJSONObject) {
                    callbackContext.error(tJSONObject);
                }
            });
        } else {
            final String fPar=parameter;
            OkHttpRequestUtil.postAsync(fAUrl, parameter, timeout,dataType, headers, new CMPStringHttpResponseHandler(true) {
                @Override
                public void onSuccess(String response) {
                    //判断如果是更改密码的时候需要重新设置一下密码
                    if(fAUrl.contains("m3/individual/modifypwd")){
                        try {
                            JSONObject jsonObject=new JSONObject(fPar);
                            String nowpassword=jsonObject.optString("nowpassword","");
                            if(!TextUtils.isEmpty(nowpassword)){
                                UserInfo userInfo= CMPUserInfoManager.getUserInfo();
                                userInfo.setUserPassword(nowpassword);
                                CMPUserInfoManager.setUserInfo(userInfo);
                            }
                        }catch (Exception e){

                        }
                    }
                    callbackContext.success(response);
                }

                @Override
                public void onError(org.json.JSONObject tJSONObject) {
                    callbackContext.error(tJSONObject);
                }
            });
        }
    }

    /**
     * 对url进行两次解码，再对最后一个"/"之后的特殊字符重新编码
     * @param encodedUrl 编码过的url
     * @return 处理后的url
     */
    private String handleEncodedUrl(String encodedUrl){

        try {
            // The URL is decoded twice, for example "a%2520b" becomes "a%20b" and then "a b". If
            // decoding throws, the original input is returned untouched.
            encodedUrl=URLDecoder.decode(URLDecoder.decode(encodedUrl,"utf-8"),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return encodedUrl;
        }

        int lastSlashIndex = encodedUrl.lastIndexOf("/");
        // Only the part from the last slash onward, slash included, has brackets, braces and #
        // re-escaped, so ".../list/{id}#x" becomes ".../list/%7Bid%7D%23x". Earlier segments stay
        // decoded. With no slash, or a slash only at index 0, the decoded string is returned as
        // is.
        if(lastSlashIndex>0){
            String para = encodedUrl.substring(lastSlashIndex);
            para=para.replace("[","%5B").replace("]","%5D")
                    .replace("{","%7B").replace("}","%7D").replace("#","%23");
            return encodedUrl.substring(0,lastSlashIndex)+para;
        }
        return encodedUrl;
    }


}
