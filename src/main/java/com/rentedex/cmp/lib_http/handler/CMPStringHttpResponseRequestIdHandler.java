/*
 * Delivers each successful body together with its request's tag to subclasses on the main thread,
 * and errors there too. success and error post Messages to a main-looper Handler. success packs
 * the body and tag into the message Bundle under result and requestId, and handleMessage unpacks
 * them for onSuccess(result, requestId).
 */
package com.rentedex.cmp.lib_http.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.ResourcesUtile;
import com.rentedex.cmp.lib_http.R;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 只处理String 类型的数据
 */
public abstract class CMPStringHttpResponseRequestIdHandler extends CMPBaseHttpResponseHandler {

    public Handler handler = null;

    public CMPStringHttpResponseRequestIdHandler() {
        this(true);
    }

    public CMPStringHttpResponseRequestIdHandler(boolean grepUrl) {
        // grepUrl chooses whether successes and failures update online status and whether a 401
        // bypasses onError.
        super(grepUrl);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case C_iResponseHandler_Success:
                        // Only success messages carry their data in the Bundle; error messages
                        // carry the JSON object in obj.
                        Bundle bd = msg.getData();
                        String result = bd.getString("result");
                        String requestId = bd.getString("requestId");
                        onSuccess(result, requestId);
                        break;
                    case C_iResponseHandler_Error:
                        onError((JSONObject) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void success(Response response) {
        String result;
        try {
            result = response.body().string();
            // The body is always logged, under the tag "response".
            LogUtils.json("response", result);
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure posts an error with the status code instead of a result.
            sendError(CMPToJsErrorEntityUtile.creatError(response.code(), ResourcesUtile.getStringByResourcesId(R.string.common_service_error_null), e.toString()));
            return;
        }
        Message message = new Message();
        message.what = C_iResponseHandler_Success;
        message.getData().putString("result", result);
        // String concatenation turns a missing tag into "null", unlike the "def" that the base
        // class uses for error requestIDs.
        message.getData().putString("requestId", response.request().tag() + "");
        handler.sendMessage(message);
    }

    @Override
    public void error(JSONObject error) {
        sendError(error);
    }

    /**
     * 发送错误信息
     *
     * @param error
     */
    private void sendError(JSONObject error) {
        Message message = new Message();
        message.what = C_iResponseHandler_Error;
        message.obj = error;
        handler.sendMessage(message);
    }

    public abstract void onSuccess(String result, String requestId);

    public abstract void onError(JSONObject error);
}
