/*
 * Turns a page's request into an HTTP GET or POST and delivers the reply in one of two ways:
 * returned directly from execute, or pushed back later into a WebView through a JavaScript
 * callback. execute reads callbackId, callback and reqtyp from the first argument and passes the
 * same object to send. send reads type, url, headers and data and calls OkHttpRequestUtil with a
 * 60-second timeout. In synchronous mode the response or error JSON is the return value. In
 * asynchronous mode the HTTP handler forwards to a CMPResultCallback, which calls callBackWebview
 * to run fCallback(callbackId, result) in the WebView found by webviewTag.
 */
package com.rentedex.cmp.plugins.local;

import android.os.Build;

import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.engine.CMPPlugin;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;

import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.WebviewManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷www请求
 */

public class CMPFastajaxPlugin implements CMPPlugin {
    /**
     * The tag is resolved through WebviewManager only when a result is delivered, not when the
     * plugin is built.
     */
    private String webviewTag;//webview标签
    public CMPFastajaxPlugin(String webviewTag){
        this.webviewTag = webviewTag;
    }

    @Override
    public  String execute(final String action, JSONArray args){
        try {
            JSONObject jsonObject = args.getJSONObject(0);
            final String fCallbackId;
            final String fCallback;
            final String reqType;

            try {
                fCallbackId= jsonObject.optString("callbackId");
                fCallback= jsonObject.optString("callback");
                // Only the exact value "syn" (also the default when the key is missing) makes the
                // call synchronous. Any other value, including an empty string, makes it
                // asynchronous.
                reqType= jsonObject.optString("reqtyp","syn");
            }catch (Exception e){
                e.printStackTrace();
                return CMPToJsErrorEntityUtile.creatError(11, "param_error ", e.toString().toString()).toString();
            }

            boolean isAsync  = !reqType.equals("syn");

            // For synchronous calls, send returns the body or error JSON and this callback never
            // fires. For asynchronous calls, send returns "" at once and the result arrives
            // through callBackWebview.
            return send(isAsync, jsonObject, new CMPResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    callBackWebview(true,result,webviewTag,action,fCallback,fCallbackId);
                }

                @Override
                public void onError(CMPErrorCode error) {
                    callBackWebview(false, CMPToJsErrorEntityUtile.creatError(error).toString(), webviewTag,action,fCallback,fCallbackId);
                }
            });
        }catch (Exception e){
            // Reached when, for example, args is empty or its first element is not an object;
            // execute then returns null.
            e.printStackTrace();
        }
        return null;

    }

    private String callBackWebview(boolean  sucess,String data,String webviewTag,String action,String fCallback,String fCallbackId){
        // The WebView is looked up at delivery time, so one that has since gone away yields an
        // error string. The anonymous callbacks ignore that return value.
        CordovaWebView cordovaWebview =  WebviewManager.getCordovaWebview(webviewTag);
        if(null == cordovaWebview) {
            return CMPToJsErrorEntityUtile.creatError(11, "not find  " + action, "未找到插件").toString();
        }


        // Success and failure use one shape, {data, success, error}; the unused side is an empty
        // string.
        JSONObject JSObject = new JSONObject();
        try {
            if (sucess){

                JSObject.put("data", data);
                JSObject.put("success", true);
                JSObject.put("error", "");
            }else{
                JSObject.put("data", "");
                JSObject.put("success", false);
                JSObject.put("error", data);
            }


            // Example: callback "cb", id "7" and success data "ok" give javascript:cb("7",{...}),
            // where the object has data "ok", success true and error "". JSONObject.quote adds the
            // quotes and escaping for the id; fCallback is inserted as written.
            String urlcmd ="javascript:" + fCallback + "(" + JSONObject.quote(fCallbackId) + "," + JSObject.toString() + ")";
            // evaluateJavascript exists from KitKat (API 19) onward; older devices fall back to
            // loading the javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                cordovaWebview.getEngine().evaluateJavascript(urlcmd, null);
            } else {
                cordovaWebview.loadUrl(urlcmd);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
        return  "";
    }



    /**
     *
     *  使用抓手直接发送www请求
     *  60秒超时时间
     * @param isAsync 是否异步调用
     * @param jsobj         传入参数
     * { <p/>
     * url:eee ,<p/>
     * headers, {} <p/>
     * data:{} <p/>
     * }
     * @param callbackContext 回调数据
     * @return 如果是异步 则无返回值 callbackContext情空
     */
    private String send(boolean isAsync, final JSONObject jsobj, final CMPResultCallback<String> callbackContext) {

        // The type is upper-cased, so "get" also matches GET. Every other value, such as "post" or
        // "PUT", goes to the POST branch.
        String type = jsobj.optString("type", "GET").toUpperCase();
        String url =  jsobj.optString("url", "");
        // headers arrive as one string and are turned into a map by
        // StringUtils.convertStringToMap.
        String headers=  jsobj.optString("headers", "");
        String data = jsobj.optString("data","");
        String res="";

        Map<String, String> headerMap = StringUtils.convertStringToMap(headers);

        if ("GET".equals(type)){
            if (isAsync){
                // The current time in milliseconds serves as the request tag for the asynchronous
                // call.
                OkHttpRequestUtil.getAsync("" + System.currentTimeMillis(), url, 60 * 1000L, headerMap, new CMPStringHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        callbackContext.onSuccess(response);
                    }

                    @Override
                    public void onError(JSONObject e) {
                        callbackContext.onError(CMPToJsErrorEntityUtile.getCMPError(e));
                    }
                });
            }else {
                try {
                    res = OkHttpRequestUtil.getSyncString(url,  60 * 1000L, headerMap);

                }catch (Exception e){
                    // A synchronous failure is returned as code-11 error JSON instead of being
                    // thrown.
                    res = CMPToJsErrorEntityUtile.creatError(11, "提交请求错误",e.toString()).toString();
                    e.printStackTrace();
                }
                return res;

            }
        }else {
            if (isAsync){
                // The data string is sent as the body with content type application/json.
                OkHttpRequestUtil.postAsync("" + System.currentTimeMillis(), url, data, 60 * 1000L, "application/json", headerMap, new CMPStringHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        callbackContext.onSuccess(response);
                    }

                    @Override
                    public void onError(JSONObject e) {
                        callbackContext.onError(CMPToJsErrorEntityUtile.getCMPError(e));
                    }
                });
            }else {
                try {
                    res =  OkHttpRequestUtil.postSyncString(url,data, 60 * 1000L, "application/json",headerMap);

                }catch (Exception e){
                    res = CMPToJsErrorEntityUtile.creatError(11, "提交请求错误",e.toString()).toString();
                    e.printStackTrace();
                }
                return res;

            }
        }
        // Only the two asynchronous branches reach this point; their results are delivered through
        // callbackContext instead.
        return  "";
    }
}
