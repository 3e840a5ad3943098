/*
 * Routes calls from page JavaScript to a CMPPlugin, chosen by plugin name and action, and returns
 * the plugin's string result to the caller. smRequest handles synchronous calls. asmRequest
 * handles asynchronous calls, which must name a JavaScript callback. When no plugin is found,
 * asmRequest also calls that callback through the Cordova web view with a failure object. Both
 * methods look up plugins the same way: first in cmpPluginMap, then through a factory proxy that
 * is created on first use and bound to this instance's webviewTag.
 */
package org.crosswalk.engine;

import android.text.TextUtils;

import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.engine.CMPPlugin;
import com.rentedex.cmp.engine.CMPPluginFactoryProxy;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.WebviewManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

/**
 * 本类别不可以进行混淆
 */
public class CMPXwalkExposedJsApi {

    private Map<String, CMPPlugin> cmpPluginMap = new HashMap();

    /**
     * Passed to the plugin factory and to WebviewManager, so that plugins and callbacks resolve
     * against the web view registered under this tag.
     */
    private String webviewTag;

    private CMPPluginFactoryProxy cmpPluginFactoryProxy;

    public CMPXwalkExposedJsApi(String webviewTag) {
        this.webviewTag = webviewTag;
    }


    /**
     * A JSON array in params is passed through unchanged. A JSON object is tagged with reqtyp
     * "syn" and wrapped in a one-element array, so {"a":1} becomes [{"a":1,"reqtyp":"syn"}]. Null
     * or empty params, and params that fail to parse, return an error JSON string with code 11
     * instead of throwing.
     */
    @JavascriptInterface
    public String smRequest(String pluginName, String action, String params) {
        CMPPlugin cmpPlugin = null;
        if (this.cmpPluginMap.get(pluginName) != null) {
            cmpPlugin = this.cmpPluginMap.get(pluginName);
        }
        if (cmpPlugin == null) {
            // The proxy is built on the first lookup miss and reused for later calls on this
            // instance.
            if (this.cmpPluginFactoryProxy == null) {
                this.cmpPluginFactoryProxy = new CMPPluginFactoryProxy();
            }

            cmpPlugin = this.cmpPluginFactoryProxy.getCMPPlugin(pluginName, this.webviewTag);
        }
        if (cmpPlugin == null) {
            return CMPToJsErrorEntityUtile.creatError(11, "not find  " + pluginName, "未找到插件").toString();
        }
        JSONArray jSONArray = new JSONArray();
        if (!TextUtils.isEmpty(params)) {
            try {
                if (params.startsWith("[")) {
                    jSONArray = new JSONArray(params);
                } else {
                    JSONObject jSONObject = new JSONObject(params);
                    jSONObject.put("reqtyp", "syn");
                    jSONArray.put(jSONObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return CMPToJsErrorEntityUtile.creatError(11, "param_error " + "", e.toString().toString()).toString();
            }
        } else {
            return CMPToJsErrorEntityUtile.creatError(11, "param_error " + "", "传递参数为空").toString();
        }
        return cmpPlugin.execute(action, jSONArray);

    }

    /**
     * params must be a JSON object carrying "callback"; "callbackId" is optional, and optString
     * yields "" when it is absent. The object is tagged with reqtyp "asy" and handed to the plugin
     * as the only element of the array.
     */
    @JavascriptInterface
    public String asmRequest(String pluginName, String action, String params) {
        String callback = null;
        String callbackId = null;
        JSONObject jSONObject = null;
        CMPPlugin cmpPlugin = null;
        //异步操作 多传入callBack
        if (params != null && !"".equals(params)) {
            try {
                jSONObject = new JSONObject(params);
                callbackId = jSONObject.optString("callbackId");
                callback = jSONObject.optString("callback");
                jSONObject.put("reqtyp", "asy");
            } catch (Exception e) {
                e.printStackTrace();
                return CMPToJsErrorEntityUtile.creatError(11, "param_error " + "", e.toString().toString()).toString();
            }
        }
        // This check also rejects null or empty params, because callback then stays null.
        if (TextUtils.isEmpty(callback)) {
            return CMPToJsErrorEntityUtile.creatError(11, "param_error callback is null " + "", "param_error callback is null ").toString();
        }
        if (this.cmpPluginMap.get(pluginName) != null) {
            cmpPlugin = this.cmpPluginMap.get(pluginName);
        }
        if (cmpPlugin == null) {
            if (this.cmpPluginFactoryProxy == null) {
                this.cmpPluginFactoryProxy = new CMPPluginFactoryProxy();
            }

            cmpPlugin = this.cmpPluginFactoryProxy.getCMPPlugin(pluginName, this.webviewTag);
        }
        // Besides returning the error, this branch reports {data:"", success:false, error:...} to
        // the page callback. If no web view is registered under webviewTag, the error is only
        // returned.
        if (cmpPlugin == null) {
            CordovaWebView cordovaWebView = WebviewManager.getCordovaWebview(this.webviewTag);
            if (cordovaWebView == null) {
                return CMPToJsErrorEntityUtile.creatError(11, "not find  " + pluginName, "未找到插件").toString();
            }
            JSONObject result = new JSONObject();
            try {
                result.put("data", "");
                result.put("success", false);
                result.put("error", CMPToJsErrorEntityUtile.creatError(11, "not find  " + pluginName, "未找到插件"));
                cordovaWebView.loadUrl(buildCallbackScript(callback, callbackId, result.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return CMPToJsErrorEntityUtile.creatError(11, "not find  " + pluginName, "未找到插件").toString();
        }
        JSONArray jSONArray = new JSONArray();
        jSONArray.put(jSONObject);
        return cmpPlugin.execute(action, jSONArray);
    }

    /**
     * Resolves a dotted callback name from window. For example, "app.cb.done" walks window.app,
     * then window.app.cb, and calls done(callbackId, result) with this set to window.app.cb. The
     * call is skipped if any segment is missing or is not a function. The name and id are escaped
     * as JavaScript string literals, but result is inserted raw, so it must already be a valid
     * expression such as JSON text.
     */
    private static String buildCallbackScript(String callback, String callbackId, String result) {
        return "javascript:(function(n,i,r){var o=window,p=n.split('.');"
                + "for(var k=0;k<p.length-1&&o;k++){o=o[p[k]];}"
                + "var f=o&&o[p[p.length-1]];if(typeof f==='function'){f.call(o,i,r);}})("
                + JSONObject.quote(callback) + "," + JSONObject.quote(callbackId) + "," + result + ")";
    }
}
