/*
 * Two independent helpers for access problems. accessRequest shows a dialog whose positive button
 * opens the system settings screen. requestAudioPermission asks for RECORD_AUDIO through
 * AndPermission and tells the caller's ReciveTypeInterface only when the permission is denied.
 */
package com.rentedex.cmp.speech.domain.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.zenberix.Rationale;
import com.zenberix.RationaleListener;
import com.rentedex.cmp.speech.ui.myinterface.ReciveTypeInterface;

import java.util.List;

/**
 * <pre>
 *     说明:权限请求
 * </pre>
 */

public class PermissionUtils {

    public static boolean accessRequest(final Context mContext, String message) {
        // Needs a context that can host a dialog, normally an Activity; the same context later
        // starts the settings activity.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext  , android.app.AlertDialog.THEME_HOLO_LIGHT);
        dialog.setMessage(message);
        dialog.setPositiveButton("去设置",
                (dialog1, which) -> {
                    Intent intent = new Intent("android.settings.SETTINGS");
                    mContext.startActivity(intent);
                });
        // A null listener means 取消 only dismisses the dialog.
        dialog.setNegativeButton("取消",null);
        dialog.show();
        // Always false, returned as soon as the dialog is shown; the user's choice is never
        // reported back.
        return false;
    }


    /*********************************权限判断****************************************/
    /**
     * 请求语音权限
     */
    public static void requestAudioPermission(Context mContext, ReciveTypeInterface reciveTypeInterface) {
          AndPermission.with(mContext)
                    .requestCode(120)
                    .permission("android.permission.RECORD_AUDIO")
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            // Resumes at once, so no explanation is shown before the system
                            // prompt.
                            rationale.resume();

                        }
                    })
                    .callback(new PermissionListener() {
                        // A grant triggers no action here.
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            reciveTypeInterface.showNoPermissionDialog("麦克风没有声音，可能是录音权限被禁，请尝试去设置\n");
                        }
                    })
                    .start();
    }

}
