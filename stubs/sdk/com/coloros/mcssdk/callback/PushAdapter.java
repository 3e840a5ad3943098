/*
 * Stand-in for the OPPO push SDK's empty callback (com.coloros.mcssdk.callback.PushAdapter).
 */
package com.coloros.mcssdk.callback;

public class PushAdapter implements PushCallback {
    public void onRegister(int code, String registerId) {
    }

    public void onUnRegister(int code) {
    }
}
