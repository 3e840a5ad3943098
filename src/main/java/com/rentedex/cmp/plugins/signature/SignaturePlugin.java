/*
 * Cordova plugin exposing three actions to the page: show the signature popup, initialize
 * signature data, and clear cached signature state. Showing is routed to a device-specific
 * controller by the build brand and runs on the UI thread. Its result is delivered later through
 * the callback context.
 */
package com.rentedex.cmp.plugins.signature;

import android.os.Build;

import com.rentedex.cmp.plugins.signature.utile.SignatureUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 签章插件
 */
public class SignaturePlugin extends CordovaPlugin {

	private static String C_sSignaturePlugin_Show = "handWriteSignature";

	private static String C_sSignaturePlugin_InitSignatureData = "initSignatureData";
	/**
	 * 清除内存map
	 */
	private static String C_sSignaturePlugin_Clear = "clear";
	
	/**
	 * Each new plugin instance starts with empty static caches in both controllers.
	 */
	public SignaturePlugin() {
		SingnatureControl.clear();
		SingnatureControlEben.clear();
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		EbenSoHelper.load(cordova.getActivity());
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		if (C_sSignaturePlugin_Show.equals(action)) {
			// The popup and toasts need the UI thread; the page's call arrives on the bridge thread.
			cordova.getActivity().runOnUiThread(() -> {
				try {
					// A case-insensitive substring test on the device brand selects the
					// controller. Both controllers read the first argument; a missing one gives
					// null, and showSignPop then returns silently.
					if(Build.BRAND.toLowerCase().contains("ErenEben".toLowerCase())){
						//Eben设备
						SingnatureControlEben singnatureControlEben = new SingnatureControlEben();
						JSONObject tempJson = args.optJSONObject(0);
						singnatureControlEben.showSignPop(cordova.getActivity(), webView.getView(), tempJson, callbackContext);
					}else{
						//其他设备
						SingnatureControl singnatureControl = new SingnatureControl();
						JSONObject tempJson = args.optJSONObject(0);
						singnatureControl.showSignPop(cordova.getActivity(), webView.getView(), tempJson, callbackContext);
					}
				
				
				} catch (Exception e) {
					// Any exception from building or showing the popup is reported to the page
					// instead of escaping the UI thread.
					callbackContext.error("打开签章页面出错"+e.toString());
				}
			});
			// Returns at once; the callback is answered later from the UI thread.
			return true;
		} else if (C_sSignaturePlugin_InitSignatureData.equals(action)) {
			JSONObject object = args.optJSONObject(0);
			SignatureUtils.initSignatureData(object, callbackContext);
			return true;
		} else if (C_sSignaturePlugin_Clear.equals(action)) {
			SingnatureControl.clear();
			callbackContext.success();
			return true;
		}

		// false tells Cordova the action is unknown.
		return false;
	}


}
