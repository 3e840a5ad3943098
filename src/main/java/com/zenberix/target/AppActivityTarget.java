/*
 * Adapts an Activity to the Target interface, routing the context, rationale checks and activity
 * starts straight to that Activity.
 */
package com.zenberix.target;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

/**
 * activity的权限执行代理
 */
public class AppActivityTarget implements Target {
  private Activity mActivity;

  public AppActivityTarget(Activity activity) {
    mActivity = activity;
  }

  @Override public Context getContext() {
    return mActivity;
  }

  @Override public boolean shouldShowRationalePermissions(@NonNull String... permissions) {
    // Before API 23 permissions are granted at install, so no rationale is ever needed; otherwise
    // this is true as soon as any permission needs one, and false for an empty list.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return false;
    }
    for (String permission : permissions) {
      if (mActivity.shouldShowRequestPermissionRationale(permission)) {
        return true;
      }
    }
    return false;
  }

  @Override public void startActivity(Intent intent) {
    mActivity.startActivity(intent);
  }

  @Override public void startActivityForResult(Intent intent, int requestCode) {
    mActivity.startActivityForResult(intent, requestCode);
  }
}
