/*
 * Stand-in for Huawei push's token request result (com.huawei.hms.support.api.push.TokenResult):
 * the token itself reaches the app's PushReceiver.
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.support.api.client.Status;

public class TokenResult {
    private final Status status;

    public TokenResult(Status status) {
        this.status = status;
    }

    public Status getStatus() { return status; }
}
