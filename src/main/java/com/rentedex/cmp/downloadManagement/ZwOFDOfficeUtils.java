/*
 * Opens an OFD file in an external reader app through a custom intent action, and offers a
 * download in a dialog when no installed app handles that action. getInstance keeps one shared
 * object holding an Activity. open replaces that Activity with the one passed in, starts the
 * reader for a result with request code 1000 and a read-only flag, and falls back to showDialog on
 * ActivityNotFoundException.
 */
package com.rentedex.cmp.downloadManagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class ZwOFDOfficeUtils {
    public static ZwOFDOfficeUtils instance;
    public Activity activity;

    public ZwOFDOfficeUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the first caller's Activity is stored; later calls ignore their argument until open
     * overwrites the field.
     */
    public static ZwOFDOfficeUtils getInstance(Activity activity) {
        if (instance == null) {
            instance = new ZwOFDOfficeUtils(activity);
        }
        return instance;
    }

    public void open(Activity activity, String filePath) {
        // showDialog builds its dialog and starts the download intent from this field, so it must
        // be set before the fallback runs.
        this.activity = activity;
        try {
            Intent intent = new Intent("com.suwell.ofdreader.READER");
            intent.putExtra("OFD_FILE_PATH", filePath);
            intent.putExtra("OFD_FILE_EDIT", false);
            //未安装OFD阅读器时弹窗提示下载
            this.activity.startActivityForResult(intent, 1000);
        } catch (ActivityNotFoundException excep) {
            showDialog();
        }
    }

    private void showDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage("请下载相应OFD应用");
        alertDialog.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("http://apps.example/ofd/ofd_2_7_1.apk");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // The download reports on its worker thread; the dialog is shown on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.show();
            }
        });
    }
}
