/*
 * Reports a permission request's outcome: granted or denied permissions, with the caller's request
 * code.
 */
package com.zenberix;

import android.support.annotation.NonNull;

import java.util.List;

public interface PermissionListener {

    void onSucceed(int requestCode, @NonNull List<String> grantPermissions);

    void onFailed(int requestCode, @NonNull List<String> deniedPermissions);
}
