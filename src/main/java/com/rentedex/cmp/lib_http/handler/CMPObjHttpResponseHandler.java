/*
 * Turns a successful HTTP response into an object of the subclass's type argument and hands the
 * result to the subclass on the main thread. success reads the body, logs it and parses it with
 * Gson. A failure while doing so, or a call to error, ends in onError instead.
 */
package com.rentedex.cmp.lib_http.handler;

import android.os.Handler;
import android.os.Looper;

import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 把返回的JSON按子类声明的泛型类型转换成对象，结果在主线程回调
 */
public abstract class CMPObjHttpResponseHandler<T> extends CMPBaseHttpResponseHandler {

    /**
     * Posting to the main looper lets onSuccess and onError touch views, whatever thread success
     * or error ran on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CMPObjHttpResponseHandler() {
        super(true);
    }

    @Override
    public void success(Response response) {
        T data;
        try {
            String result = response.body().string();
            LogUtils.json("http-response", result);
            // Reads T from the direct superclass's type argument, so only a class that directly
            // extends this with a concrete type works. For example, new
            // CMPObjHttpResponseHandler<User>() {...} gives User, while a raw or deeper subclass
            // throws ClassCastException, which is reported through onError.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            data = GsonUtil.fromJson(result, type);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.toString();
            handler.post(() -> onError(message));
            return;
        }
        handler.post(() -> onSuccess(data));
    }

    @Override
    public void error(JSONObject error) {
        // A null error object gives onError a null message; a missing message key gives an empty
        // string.
        String message = error == null ? null : error.optString("message");
        handler.post(() -> onError(message));
    }

    public abstract void onSuccess(T data);

    public abstract void onError(String errorMessage);
}
