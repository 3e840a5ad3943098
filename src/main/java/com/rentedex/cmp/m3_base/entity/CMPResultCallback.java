/*
 * Base class for an asynchronous result callback. Subclasses must implement onSuccess and onError,
 * and may override the intermediate-event and progress hooks, which ignore their calls by default.
 */
package com.rentedex.cmp.m3_base.entity;

import com.rentedex.cmp.cmpex.CMPErrorCode;

/**
 * 异步操作的结果回调：成功、失败，以及过程中需要调用方处理的中间事件（onDo，默认不处理）
 */
public abstract class CMPResultCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(CMPErrorCode error);

    public void onDo(Object arg) {
    }

    /**
     * 进度：已完成与总共的字节数（默认不处理）
     */
    public void progress(long downloadSize, long totalSize, boolean done) {
    }
}
