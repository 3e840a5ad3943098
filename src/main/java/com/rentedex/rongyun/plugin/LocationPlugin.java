/*
 * Location entry of the extension panel, shown with the app's own icon; the title and result
 * handling come from DefaultLocationPlugin. onClick asks AndPermission for coarse and fine
 * location access. It then opens AMapLocationActivity through the extension with request code 1,
 * whether the request succeeds or fails.
 */
package com.rentedex.rongyun.plugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.zenberix.Rationale;
import com.zenberix.RationaleListener;
import com.rentedex.cmp.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.location.AMapLocationActivity;

import java.util.List;

public class LocationPlugin extends DefaultLocationPlugin {

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.location);
    }
    
    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        // Request code 116 only tags the permission request; 1 is the code used for the map
        // activity's result.
        AndPermission.with(currentFragment)
                .requestCode(116)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .rationale(new RationaleListener() {
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(currentFragment.getActivity(), rationale).show();
                    }
                })
                .callback(new PermissionListener() {

                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        // 权限申请成功回调。
                        // 这里的requestCode就是申请时设置的requestCode。
                        if (requestCode == 116) {
                            // On success, the map opens only when the callback carries the 116 set
                            // above.
                            Intent intent = new Intent(currentFragment.getActivity(), AMapLocationActivity.class);
                            extension.startActivityForPluginResult(intent, 1, LocationPlugin.this);
                        }
                    }

                    // A denial still opens the same map screen with code 1, and no settings dialog
                    // is offered, unlike the camera and image plugins.
                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 权限申请失败回调。
                        Intent intent = new Intent(currentFragment.getActivity(), AMapLocationActivity.class);
                        extension.startActivityForPluginResult(intent, 1, LocationPlugin.this);

                    }
                })
                .start();


    }
}
