/*
 * Cordova plugin that applies a requested screen orientation on the UI thread, taking the
 * orientation from the second argument. Success is reported as soon as the change is scheduled,
 * before it actually runs.
 */
package com.rentedex.cmp.plugins.device;

import com.rentedex.cmp.m3_base.utils.M3OrientationControl;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class CDVOrientation extends CordovaPlugin {
	@Override
	public boolean execute(String action, final JSONArray args, CallbackContext callbackContext)
	{
		if (action.equals("screenOrientation")) {
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					M3OrientationControl.routeScreenOrientation(cordova.getActivity(), args.optString(1));
				}
			});
			callbackContext.success();
			return true;
		} else {
			callbackContext.error("action not recognised");
			return false;
		}
	}
}
