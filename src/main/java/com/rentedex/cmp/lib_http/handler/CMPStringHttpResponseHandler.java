/*
 * Reads each successful body into a string and delivers it, or any error, to subclasses on the
 * main thread. success and error run on whatever thread the HTTP layer calls them from. Both post
 * a Message to a main-looper Handler built in the constructor, and its what value picks onSuccess
 * or onError.
 */
package com.rentedex.cmp.lib_http.handler;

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
 * Description: 回调结果全部转换成String 类型进行处理
 * <p/>
 */
public abstract class CMPStringHttpResponseHandler extends CMPBaseHttpResponseHandler {

    /**
     * Created in the constructor and used by both delivery paths; reassigning this public field
     * changes where results are dispatched.
     */
    public Handler handler = null;
    private boolean logResult;

    public CMPStringHttpResponseHandler() {
        this(true);
    }

    public CMPStringHttpResponseHandler(boolean logResult) {
        // grepUrl is always on here, so a 401 goes to the shared handler and never reaches
        // onError; logResult only controls body logging.
        super(true);
        this.logResult = logResult;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case C_iResponseHandler_Success:
                        onSuccess(msg.obj.toString());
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
            if (logResult) {
                LogUtils.json("http-response", result);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Read failures skip error() and post directly, with the status code and the
            // service-error-null text.
            sendError(CMPToJsErrorEntityUtile.creatError(response.code(), ResourcesUtile.getStringByResourcesId(R.string.common_service_error_null), e.toString()));
            return;
        }
        Message message = new Message();
        message.what = C_iResponseHandler_Success;
        message.obj = result;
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

    public abstract void onSuccess(String result);

    public abstract void onError(JSONObject error);
}
