/*
 * A listener for a background task: a typed start value and result, plus text progress and error
 * messages.
 */
package com.rentedex.cmp.m3_base.listener;

/**
 * 后台任务的开始、进度和结果回调
 */
public interface CMPTaskListener<T> {

    void onStart(T start);

    void onProgrss(String progress);

    void onSucess(T result);

    void onError(String error);
}
