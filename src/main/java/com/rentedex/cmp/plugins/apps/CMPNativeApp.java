/*
 * Opens a native screen named by the web page and returns that screen's result to JavaScript.
 * openNativeApp resolves args[0].androidClassName under a fixed package prefix and starts it for
 * result with JID and data extras. onActivityResult then sends the "result" extra back through the
 * callback saved in execute.
 */
package com.rentedex.cmp.plugins.apps;

import android.app.Activity;
import android.content.Intent;

import com.rentedex.cmp.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开原生APP Cordova Plugin
 */

public class CMPNativeApp extends CordovaPlugin {

    private static final String OPEN_NATIVIE_ACTION_KEY = "openNativeApp";
    /**
     * Prefix joined to androidClassName, so "mokey.Foo" becomes com.rentedex.cmp.ui.mokey.Foo.
     */
    private String packageName = "com.rentedex.cmp.ui.";
    private static final int REQUEST_CODE = 1024;

    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        this.callbackContext = callbackContext;

        if (action.equals(OPEN_NATIVIE_ACTION_KEY)) {

            openNativeApp(args.optJSONObject(0));
            return true;
        }

        return false;
    }

    /**
     * 打开原生页面
     *
     * @param object
     */
    private void openNativeApp(JSONObject object) {

        String androidClassName = object.optString("androidClassName");
        String JID = object.optString("JID");
        String data = object.optString("data");

        // 反射拼接 类名
        String clazz = packageName + androidClassName;

        try {
            @SuppressWarnings("unchecked")
            Class<Activity> myclass = (Class<Activity>) Class.forName(clazz);

            Intent nativeIntent = new Intent(cordova.getActivity(), myclass);
            nativeIntent.putExtra("JID", JID);
            nativeIntent.putExtra("data", data);
            // Passing this plugin to cordova routes the finished activity's result back to
            // onActivityResult below.
            cordova.startActivityForResult(this, nativeIntent, REQUEST_CODE);

        } catch (ClassNotFoundException e) {

            // An unknown class name is reported as an error string, and no activity is started.
            callbackContext.error(cordova.getActivity().getString(R.string.no_class_found_error));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Replies only for this request code with RESULT_OK; a cancelled screen sends no callback
        // at all.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // A missing "result" extra gives null, which is passed to success unchanged.
            String result = intent.getStringExtra("result");
            callbackContext.success(result);
        }
    }
}
