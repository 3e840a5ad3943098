/*
 * Implements Call for a request that never reaches the network. execute throws, and enqueue
 * reports failure at once on the caller's thread, carrying the tag so handlers can still match it.
 */
package com.rentedex.cmp.lib_http.utile;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okio.Timeout;

/**
 * 请求未能创建（如地址无效）时交给回调的Call，只携带请求的tag，不会发出请求
 */
public class ErrorCall implements Call {

    private final Request request;
    private boolean canceled;

    public ErrorCall(String tag) {
        // Request.Builder requires a valid URL, so a fixed local one is set; it is never fetched.
        request = new Request.Builder().url("http://localhost/").tag(tag).build();
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response execute() throws IOException {
        throw new IOException("request was not created");
    }

    @Override
    public void enqueue(Callback responseCallback) {
        responseCallback.onFailure(this, new IOException("request was not created"));
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isExecuted() {
        // Always true, even before execute or enqueue is called.
        return true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }

    @Override
    public Call clone() {
        // A clone gets the same tag but a fresh, uncanceled flag.
        return new ErrorCall((String) request.tag());
    }
}
