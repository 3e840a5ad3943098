/*
 * Adapts a framework Fragment to the Target interface; starts go through the Fragment, so results
 * of startActivityForResult return to its onActivityResult.
 */
package com.zenberix.target;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

/**
 * fragment的权限执行代理
 */
public class AppFragmentTarget implements Target {
  private Fragment mFragment;

  public AppFragmentTarget(Fragment fragment) {
    mFragment = fragment;
  }

  @Override public Context getContext() {
    // Returns the host Activity, which is null while the Fragment is not attached.
    return mFragment.getActivity();
  }

  @Override public boolean shouldShowRationalePermissions(@NonNull String... permissions) {
    // Same rule as the Activity target: false before API 23, otherwise true if any permission
    // needs a rationale.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return false;
    }
    for (String permission : permissions) {
      if (mFragment.shouldShowRequestPermissionRationale(permission)) {
        return true;
      }
    }
    return false;
  }

  @Override public void startActivity(Intent intent) {
    mFragment.startActivity(intent);
  }

  @Override public void startActivityForResult(Intent intent, int requestCode) {
    mFragment.startActivityForResult(intent, requestCode);

  }
}
