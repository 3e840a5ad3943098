/*
 * Shows and hides a PopKJDialog over the host activity when the web layer asks, keeping at most
 * one instance in a field. Both actions touch the dialog on the UI thread, and show needs a
 * FragmentActivity host.
 */
package com.rentedex.cmp.plugins.apps;

import android.support.v4.app.FragmentActivity;

import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.ui.main.ftagment.PopKJDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CMPShortcutMenuPlugin extends CordovaPlugin {

    private static final String C_sAction_Show = "show";
    private static final String C_sAction_Hide = "hide";

    /**
     * Read and written only inside UI-thread runnables, so show and hide cannot race over it.
     */
    private PopKJDialog popKJDialogFragment = null;


    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if(C_sAction_Show.equals(action)){
            show(callbackContext);
            return true;
        }else if(C_sAction_Hide.equals(action)){
            hide(callbackContext);
            return true;
        }
        return false;
    }

    private void show(CallbackContext callbackContext) {
        if(cordova.getActivity() instanceof FragmentActivity){
            final FragmentActivity activity = (FragmentActivity) cordova.getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An open dialog is dismissed before a new one replaces it, so repeated show
                    // calls never stack dialogs.
                    if(popKJDialogFragment != null){
                        popKJDialogFragment.dismiss();
                    }
                    popKJDialogFragment = new PopKJDialog(activity);
                    popKJDialogFragment.show();
                }
            });
            // Success is sent right after the runnable is posted, before the dialog is actually on
            // screen.
            callbackContext.success();
        }else {
            // A host that is not a FragmentActivity gets error 50005 and no dialog.
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(50005,"eorr","调用位置不对，调用页面没有继承FragmentActivity"));
        }
    }

    private void hide(final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hide answers from the UI thread. With no open dialog it returns error 50005, and
                // clearing the field makes a second hide report that error.
                if(popKJDialogFragment != null){
                    popKJDialogFragment.dismiss();
                    popKJDialogFragment = null;
                    callbackContext.success();
                }else {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(50005,"eorr","无可关闭的对话框"));
                }
            }
        });
    }
}
