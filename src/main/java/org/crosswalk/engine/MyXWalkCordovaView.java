/*
 * Crosswalk Cordova view subclass whose overrides all forward unchanged to XWalkCordovaView. It
 * also adds a private dialog that asks the user to confirm leaving the app.
 */
package org.crosswalk.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;

public class MyXWalkCordovaView extends XWalkCordovaView {


    public MyXWalkCordovaView(Context context, CordovaPreferences preferences, boolean occupySpace) {
        super(context, preferences, occupySpace);
    }

    public MyXWalkCordovaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void init(XWalkWebViewEngine parentEngine) {
        super.init(parentEngine);
    }

    @Override
    public void setResourceClient(XWalkResourceClient client) {
        super.setResourceClient(client);
    }

    @Override
    public void setUIClient(XWalkUIClient client) {
        super.setUIClient(client);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void pauseTimers() {
        super.pauseTimers();
    }

    @Override
    public void pauseTimersForReal() {
        super.pauseTimersForReal();
    }

    @Override
    public CordovaWebView getCordovaWebView() {
        return super.getCordovaWebView();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /**
     * Shows a non-cancelable confirmation dialog. "是" calls finishAffinity on API 16 and later,
     * which finishes this activity and those below it in the task with the same affinity. On older
     * versions it finishes the activity and ends the process with System.exit(0). "否" only
     * dismisses the dialog. The positive button reads parentEngine.cordova, so the view must have
     * been set up through init first.
     */
    private void showDiloag() {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("是否退出M3?").setCancelable(false).setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    parentEngine.cordova.getActivity().finishAffinity();
                } else {
                    parentEngine.cordova.getActivity().finish();
                    System.exit(0);
                }
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create();
        dialog.show();
    }

}
