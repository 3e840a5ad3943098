/*
 * Both paths start from execute, which keeps the page's callback. Inside BarcodeScanActivity2, it
 * puts itself in that activity's static cdvBarcodeScanner field and leaves the callback open, so
 * the activity can call sendResult or sendStringResult once per scan. Elsewhere, it launches that
 * activity, and onActivityResult turns the returned intent into a single result. Each result keeps
 * the callback open only while the current activity is the scanner, so outside it the first result
 * closes the call.
 */
package com.rentedex.cmp.plugins.barcode;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码插件（BarcodeScanner.scan）：页面在扫码界面里时，每次扫到的结果都交给该页面；
 * 否则打开扫码界面，扫到后把结果交回。结果为 {text, format, cancelled, type}。
 */
public class CDVBarcodeScanner extends CordovaPlugin {
    private static final String ACTION_SCAN = "scan";
    private static final int REQUEST_CODE_SCAN = 0x0ba7; // the app's activities take 16-bit request codes only

    /**
     * Only the latest scan call's callback is held; a new call replaces it, and later results go
     * to the new one.
     */
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (!ACTION_SCAN.equals(action)) {
            return false;
        }
        this.callbackContext = callbackContext;
        if (cordova.getActivity() instanceof BarcodeScanActivity2) {
            BarcodeScanActivity2.cdvBarcodeScanner = this;
            // NO_RESULT with keepCallback leaves the page's callback pending without a value, so
            // the scans that follow can still reach it.
            PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        } else {
            // Cordova passes the finished activity's result back to this plugin's onActivityResult
            // with this request code.
            cordova.startActivityForResult(this, new Intent(cordova.getActivity(), BarcodeScanActivity2.class), REQUEST_CODE_SCAN);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE_SCAN) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            sendResult(intent.getStringExtra(BarcodeScanActivity2.SCAN_RESULT_KEY), intent.getStringExtra(BarcodeScanActivity2.SCAN_FORMAT_KEY),
                    false, intent.getIntExtra(BarcodeScanActivity2.SCAN_TYPE, 0));
        } else {
            // A non-OK result or a missing intent, such as leaving the scanner without scanning,
            // is reported as cancelled with empty text, empty format and type 0.
            sendResult("", "", true, 0);
        }
    }

    /**
     * @param type 0 相机扫描，1 相册图片
     */
    public void sendResult(String text, String format, boolean cancelled, int type) {
        if (callbackContext == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("text", text);
            obj.put("format", format);
            obj.put("cancelled", cancelled);
            obj.put("type", type);
        } catch (JSONException e) {
            // If a put fails, the partly filled object is still sent.
            e.printStackTrace();
        }
        PluginResult result = new PluginResult(PluginResult.Status.OK, obj);
        result.setKeepCallback(cordova.getActivity() instanceof BarcodeScanActivity2);
        callbackContext.sendPluginResult(result);
    }

    /**
     * 把扫到的原始文字交给页面
     */
    public void sendStringResult(String text) {
        if (callbackContext == null) {
            return;
        }
        // Sends the raw text as a plain string instead of the {text, format, cancelled, type}
        // object.
        PluginResult result = new PluginResult(PluginResult.Status.OK, text);
        result.setKeepCallback(cordova.getActivity() instanceof BarcodeScanActivity2);
        callbackContext.sendPluginResult(result);
    }
}
