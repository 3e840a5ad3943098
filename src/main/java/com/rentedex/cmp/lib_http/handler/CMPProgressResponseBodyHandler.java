/*
 * Reports a download body with progress through abstract callbacks, optionally handing the
 * caller's params back with each one. success wraps the response body together with a listener
 * that forwards each update, then passes the wrapper to onSuccess; error forwards to onError.
 */
package com.rentedex.cmp.lib_http.handler;

import com.rentedex.cmp.lib_http.entity.CMPProgressListener;
import com.rentedex.cmp.lib_http.entity.CMPProgressResponseBody;

import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Description
 * func:文件上传或下载的结果处理
 */

public abstract class CMPProgressResponseBodyHandler extends CMPBaseHttpResponseHandler {

    /**
     * When null, every callback is made with an empty varargs array instead of the map.
     */
    Map<String, String> params;

    public CMPProgressResponseBodyHandler(Map<String, String> params) {
        // Defaults to grepUrl true and isIgnore false, so a call that fails with a "Canceled"
        // IOException still reaches onError.
        this(params, true, false);
    }

    public CMPProgressResponseBodyHandler(Map<String, String> params, boolean grepUrl, boolean isIgnore) {
        super(grepUrl, isIgnore);
        this.params = params;
    }

    public CMPProgressResponseBodyHandler() {
        this(null);
    }

    @Override
    public void success(Response response) {
        CMPProgressListener responseProgressListener = new CMPProgressListener() {
            @Override
            public boolean update(long bytesRead, long contentLength, boolean done) {

                if (params != null) {
                    CMPProgressResponseBodyHandler.this.update(bytesRead, contentLength, done, params);
                } else {
                    CMPProgressResponseBodyHandler.this.update(bytesRead, contentLength, done);
                }
                // Always returns true after forwarding, whatever the subclass's update does.
                return true;
            }
        };

        CMPProgressResponseBody responseBody = new CMPProgressResponseBody(response.body(), responseProgressListener);
        if (params != null) {
            onSuccess(responseBody, params);
        } else {
            onSuccess(responseBody);
        }
    }

    @Override
    public void error(JSONObject error) {
        if (params != null) {
            onError(error, params);
        } else {
            onError(error);
        }
    }

    public abstract void update(long bytesRead, long contentLength, boolean done, Map<String, String>... stringStringMap);

    public abstract void onSuccess(CMPProgressResponseBody responseBody, Map<String, String>... stringStringMap);

    public abstract void onError(JSONObject error, Map<String, String>... stringStringMaps);
}
