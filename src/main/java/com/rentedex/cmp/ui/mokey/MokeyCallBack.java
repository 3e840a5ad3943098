/*
 * Callback base for key operations, with no-op defaults and an empty-string success shortcut.
 */
package com.rentedex.cmp.ui.mokey;

/**
 * 信通云钥的回调
 **/
public abstract class MokeyCallBack {

    public void onSuccess(String result) {
    }

    public final void onSuccess() {
        onSuccess("");
    }

    public void onError(String message) {
    }

    public void onError(int reasonCode) {
    }
}
