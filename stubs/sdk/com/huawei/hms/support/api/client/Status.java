/*
 * Stand-in for Huawei Mobile Services' call status (com.huawei.hms.support.api.client.Status).
 */
package com.huawei.hms.support.api.client;

public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() { return statusCode; }

    public boolean isSuccess() { return statusCode == 0; }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
