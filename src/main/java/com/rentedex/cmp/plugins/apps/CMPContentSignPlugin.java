/*
 * Opens ContentSignActivity with a "data" string from JS once phone-state permission is granted,
 * and sends the activity's "result" extra back to JS. The signing helper library is loaded when
 * the plugin initializes, before any action runs. The callback from the latest execute call is the
 * one answered in onActivityResult.
 */
package com.rentedex.cmp.plugins.apps;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.zenberix.Rationale;
import com.zenberix.RationaleListener;
import com.rentedex.cmp.plugins.signature.EbenSoHelper;
import com.rentedex.cmp.ui.ContentSignActivity;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPContentSignPlugin extends CordovaPlugin {

    /**
     * Identifies the signing activity's result in onActivityResult.
     */
    private static final int REQUEST_CODE = 10001;
    private static final String OPEN_CONTENT_SIGN_ACTION_KEY = "openContentSign";
    private CallbackContext callbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Runs once per plugin initialization, so the helper is loaded before the signing activity
        // can be opened.
        EbenSoHelper.load(cordova.getActivity());
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Stored for every action, including unknown ones, so onActivityResult answers the most
        // recent caller.
        this.callbackContext = callbackContext;
        if (action.equals(OPEN_CONTENT_SIGN_ACTION_KEY)) {
            JSONObject jsonObject = args.optJSONObject(0);
            openContentSign(jsonObject);
            return true;
        }
        return false;
    }

    /*
     * 打开签章
     */
    private void openContentSign(final JSONObject params) {
        // Request code 124 is checked again in onSucceed before the activity starts.
        AndPermission.with(cordova.getActivity())
                .requestCode(124)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(cordova.getActivity(), rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        if (requestCode == 124) {
                            // optString returns an empty string when "data" is missing, so the
                            // activity still starts, with empty data.
                            String data = params.optString("data");
                            Intent intent = new Intent(cordova.getActivity(), ContentSignActivity.class);
                            intent.putExtra("data", data);
                            // Starting through cordova sends the result back to this plugin's
                            // onActivityResult.
                            cordova.startActivityForResult(CMPContentSignPlugin.this, intent, REQUEST_CODE);
                        }
                    }
                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // A denial sends no reply on the callback; only a settings dialog is shown
                        // when the permission is permanently denied.
                        if (AndPermission.hasAlwaysDeniedPermission(cordova.getActivity(), deniedPermissions)) {
                            AndPermission.defaultSettingDialog(cordova.getActivity(), 400)
                                    .show();
                        }
                    }
                })
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled activity or any other request code sends no reply.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle extras = intent.getExtras();
            String result = extras.getString("result");
            callbackContext.success(result);
        }
    }
}
