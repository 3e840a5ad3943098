/*
 * Stand-in for Huawei Mobile Services' pending result (com.huawei.hms.support.api.client.PendingResult):
 * the result is ready when made.
 */
package com.huawei.hms.support.api.client;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
