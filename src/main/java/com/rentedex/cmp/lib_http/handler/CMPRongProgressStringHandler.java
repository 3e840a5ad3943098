/*
 * Expects a successful response to be JSON holding an "atts" array and passes the first entry's
 * fileUrl to onSuccess; every other outcome reaches onError. Read failures produce a JSON error
 * through error, while a body of the wrong shape calls onError with null.
 */
package com.rentedex.cmp.lib_http.handler;

import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.R;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CMPRongProgressStringHandler extends CMPBaseHttpResponseHandler {

    public CMPRongProgressStringHandler() {
        this(true);
    }

    public CMPRongProgressStringHandler(boolean grepUrl) {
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
            JSONObject err = CMPToJsErrorEntityUtile.creatError(response.code(), BaseApplication.getInstance().getString(R.string.get_server_data_error), e.toString());
            error(err);
            return;
        }
        // Example: {"atts":[{"fileUrl":"u"}]} gives onSuccess("u"); {"atts":[]}, a missing or null
        // fileUrl, or no atts key skips the return and reaches the onError(null) at the end.
        try {
            JSONObject fileObj = new JSONObject(res);
            if (fileObj.has("atts")) {
                JSONArray fileObjList = fileObj.optJSONArray("atts");
                if (fileObjList.length() > 0) {
                    JSONObject file = fileObjList.optJSONObject(0);
                    if (!file.isNull("fileUrl")) {
                        onSuccess(file.optString("fileUrl"));
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Invalid JSON, or an atts value that is not an array so optJSONArray returns null,
            // lands here; subclasses must accept a null error.
            onError(null);
            return;
        }
        onError(null);
    }

    @Override
    public void error(JSONObject error) {
        onError(error);
    }

    public abstract void onSuccess(String res);

    public abstract void onError(JSONObject error);

    public abstract boolean update(long bytesRead, long contentLength, boolean done);
}
