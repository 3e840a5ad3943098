/*
 * Base contract for HTTP result handlers: the two what codes that subclasses post to their
 * Handlers, the grepUrl flag, and a start time captured when the handler is constructed.
 */
package com.rentedex.cmp.lib_http.handler;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ICMPHttpResponseHandler {
    /**
     * 处理结果Handler成功
     */
    public static final int C_iResponseHandler_Success = 1;
    /**
     * 处理结果Handler异常
     */
    public static final int C_iResponseHandler_Error = 2;
    public boolean grepUrl = true;
    public long requestStartTime = System.currentTimeMillis();

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(Response response);
}
