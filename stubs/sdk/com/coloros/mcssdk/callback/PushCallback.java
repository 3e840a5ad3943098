/*
 * Stand-in for the OPPO push SDK's callback (com.coloros.mcssdk.callback.PushCallback).
 */
package com.coloros.mcssdk.callback;

public interface PushCallback {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);
}
