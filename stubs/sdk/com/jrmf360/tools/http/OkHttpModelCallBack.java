/*
 * Stand-in for the jrmf360 SDK's request callback (com.jrmf360.tools.http.OkHttpModelCallBack).
 */
package com.jrmf360.tools.http;

public abstract class OkHttpModelCallBack<T> {
    public abstract void onSuccess(T model);

    public abstract void onFail(String errMsg);
}
