/*
 * Turns OkHttp call outcomes into success and error callbacks for subclasses. onResponse stores
 * the headers of a successful response and calls success. A failed call or a non-2xx status is
 * shaped into a JSON error object and passed to error. With grepUrl set, successes call
 * notifyOnline, failed calls call notifyOffline, and a 401 goes to a shared handler instead of
 * error.
 */
package com.rentedex.cmp.lib_http.handler;

import com.google.gson.Gson;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.ResourcesUtile;
import com.rentedex.cmp.common.utils.network.NetworkUtils;
import com.rentedex.cmp.lib_http.R;
import com.rentedex.cmp.lib_http.utile.HandlerCommonErrorUtile;
import com.rentedex.cmp.m3_base.receiver.M3AppOnlineStatusObserver;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Description: 请求结果处理父类
 * <p/>
 */
public abstract class CMPBaseHttpResponseHandler extends ICMPHttpResponseHandler {

    /**
     * When true, an IOException whose message is exactly "Canceled" is dropped without any
     * callback; the one-argument constructor keeps this default.
     */
    private boolean isIgnore = true;

    /**
     * 返回请求回来的headers
     */
    private Headers responseHeaders;

    /**
     * Holds only the headers of the last successful response; it stays null until one arrives and
     * is not cleared by a later failure.
     */
    public Headers getResponseHeaders() {
        return responseHeaders;
    }

    CMPBaseHttpResponseHandler(boolean grepUrl) {
        super.grepUrl = grepUrl;
    }

    CMPBaseHttpResponseHandler(boolean grepUrl, boolean isIgnore) {
        super.grepUrl = grepUrl;
        this.isIgnore = isIgnore;
    }

    @Override
    public final void onFailure(Call call, Exception e) {
        if (isIgnore && e instanceof IOException) {
            if ("Canceled".equals(e.getMessage())) {
                return;
            }
        }
        String requestID = "def";
        if (call != null) {
            Object tag = call.request().tag();
            if (tag != null)
                requestID = tag.toString();
        }
        JSONObject err;
        // Picks the code by connectivity at the moment of failure: -1009 with the network-error
        // text when the device is offline, -1001 with the service-error text otherwise, with
        // e.toString() as the detail either way.
        if (!NetworkUtils.isConnected(BaseApplication.getInstance())) {
            err = CMPToJsErrorEntityUtile.creatError(requestID, -1009, ResourcesUtile.getStringByResourcesId(R.string.common_net_error), e.toString());
            error(err);
        } else {
            err = CMPToJsErrorEntityUtile.creatError(requestID, -1001, ResourcesUtile.getStringByResourcesId(R.string.common_service_error), e.toString());
            error(err);
        }
        if (grepUrl && call != null) {
            M3AppOnlineStatusObserver.notifyOffline(err.optString("code"), call.request().url().toString());
        }
    }

    @Override
    public final void onResponse(Response response) {

        Object tag = response.request().tag();
        String requestId = "def";
        if (tag != null)
            requestId = tag.toString();

        if (response.isSuccessful()) {
            responseHeaders = response.headers();
            success(response);
            if (grepUrl) {
                M3AppOnlineStatusObserver.notifyOnline();
            }
        } else {
            Map errMap;
            try {
                // Reads the whole body as a Gson map; an unparsable body, or an empty body giving
                // a null map so containsKey throws, falls into the catch. A missing code is filled
                // from the status, so 500 becomes "500".
                errMap = new Gson().fromJson(response.body().string(), Map.class);
                if (!errMap.containsKey("code")) {
                    errMap.put("code", response.code() + "");
                }
                if (!errMap.containsKey("message")) {
                    errMap.put("message", ResourcesUtile.getStringByResourcesId(R.string.common_service_error_null));
                }
            } catch (Exception e) {
                e.printStackTrace();
                String msg = response.message();
                if (msg == null || "".equals(msg)) {
                    msg = ResourcesUtile.getStringByResourcesId(R.string.common_service_error);
                }
                errMap = new HashMap<>();
                errMap.put("tag", requestId);
                errMap.put("code", response.code() + "");
                errMap.put("message", msg);
                errMap.put("detail", msg);
            }
            LogUtils.i("CMPBaseHttpResponseHandler", "onResponse: code = " + response.code());
            // A second reference is needed because errMap is assigned in both branches, and the
            // lambda may only capture an effectively final variable.
            Map logMap = errMap;
            LogUtils.i("response error", () -> logMap.toString());

            //网络请求401 处理
            if (grepUrl && response.code() == 401) {
                // With grepUrl on, a 401 goes only to the shared handler: error() is not called
                // and requestID is not added to the map.
                HandlerCommonErrorUtile.handlerHttpRequestError(new JSONObject(errMap), BaseApplication.getInstance());
                return;
            }
            errMap.put("requestID", requestId);
            error(new JSONObject(errMap));
        }
    }

    /**
     * 请求成功，对response进行对应的转换处理
     *
     * @param response
     */
    public abstract void success(Response response);

    /**
     * 请求失败，对错误信息进行处理
     *
     * @param error
     */
    public abstract void error(JSONObject error);
}
