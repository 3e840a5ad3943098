/*
 * Reads a successful response body into a string, logs it as JSON, and hands it to onSuccess on
 * the calling thread.
 */
package com.rentedex.cmp.lib_http.handler;

import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.R;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class CMPProgressStringHandler extends CMPBaseHttpResponseHandler {

    public CMPProgressStringHandler() {
        // Keeps grepUrl on and the inherited isIgnore default, so "Canceled" IOExceptions are
        // dropped.
        super(true);
    }

    CMPProgressStringHandler(boolean grepUrl) {
        super(grepUrl);
    }

    @Override
    public void success(Response response) {
        String res;
        try {
            res = response.body().string();
            LogUtils.json("http-response", res);
        } catch (IOException e) {
            e.printStackTrace();
            // A body that cannot be read becomes an error carrying the HTTP status code and the
            // exception text, routed through error to onError, and onSuccess is skipped.
            JSONObject err = CMPToJsErrorEntityUtile.creatError(response.code(), BaseApplication.getInstance().getString(R.string.get_server_data_error), e.toString());
            error(err);
            return;
        }
        onSuccess(res);
    }


    @Override
    public void error(JSONObject error) {
        onError(error);
    }

    public abstract void onSuccess(String res);

    public abstract void onError(JSONObject error);

    public abstract void update(long bytesRead, long contentLength, boolean done);

}
