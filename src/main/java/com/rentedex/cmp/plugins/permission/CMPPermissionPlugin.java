/*
 * Handles the Cordova action "hasPermission" for the modules "wifi" and "location". Both modules
 * request coarse location through AndPermission and then check that a GPS or network location
 * provider is switched on. Every outcome goes through the success callback as {code,
 * message:{permission, name, hint}}: 200 when permission is granted and a provider is on, and
 * 50003 with a page name and localized hint otherwise. Other modules and unreadable arguments get
 * no callback at all.
 */
package com.rentedex.cmp.plugins.permission;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.support.annotation.NonNull;

import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.rentedex.cmp.R;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限插件
 */

public class CMPPermissionPlugin extends CordovaPlugin {
	private String ACTION_HAS_PERMISSION = "hasPermission"; //判断是否有权限
	
	private final String MODULE_WIFI = "wifi"; //只针对权限类型—wifi时会调用本插件
	private final String MODULE_LOCATION = "location"; //只针对权限类型—定位时会调用本插件
	
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		
		// 检查是否有对应权限
		if (ACTION_HAS_PERMISSION.equals(action)) {
		    try {
                // An empty args array or a non-object first argument throws here; the catch only
                // prints it, and true is still returned without a reply.
                JSONObject jsonObject = (JSONObject) args.get(0);
                String module = jsonObject.optString("module");
                hasPermission(module,callbackContext);
            } catch (Exception e) {
		        e.printStackTrace();
            }
			return true;
		}
		return super.execute(action, args, callbackContext);
	}
	
	private void hasPermission(String module, final CallbackContext callbackContext) {
		
		if (!MODULE_WIFI.equals(module) && !MODULE_LOCATION.equals(module))
			// 只处理wifi和定位权限，其它不回调
			return;
		
		// Request code 116 must match the check in onSucceed, or a grant produces no reply.
		AndPermission.with(cordova.getActivity()).requestCode(116).permission(Manifest.permission.ACCESS_COARSE_LOCATION)
		.callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                if (requestCode == 116) {
                    LocationManager locationManager = (LocationManager) cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
                    // A missing LocationManager counts as switched off; either provider being
                    // enabled is enough.
                    if (locationManager == null || !(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)))) {
                        // The failure is sent through success, so the page tells outcomes apart by
                        // "code".
                        callbackContext.success(createPermissionError(50003, "location", "page_location_switch", cordova.getActivity().getResources().getString(R.string.location_swicth_fail)));
                    } else {
                        callbackContext.success(createPermissionError(200, "", "", ""));
                    }
                }
            }
            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // Here "permission" carries the full Android permission name, unlike the plain
                // "location" used when the switch is off.
                callbackContext.success(createPermissionError(50003, Manifest.permission.ACCESS_COARSE_LOCATION,"page_location_permission",cordova.getActivity().getResources().getString(R.string.location_permission_fail)));
            }
        }).start();
	}

	/**
	 * 构建错误消息体
	 * 
	 * @param err_code 错误码
	 * @param permission 权限
	 * @param name 权限名称
	 * @param hint 提示信息
	 */
	private JSONObject createPermissionError(int err_code, String permission, String name, String hint) {
		JSONObject err = new JSONObject();
		// If a put fails, the partly filled object is still returned.
		try {
			err.put("code", err_code);
			JSONObject messJsonObject = new JSONObject();
			messJsonObject.put("permission", permission);
			messJsonObject.put("name", name);
			messJsonObject.put("hint", hint);
			err.put("message", messJsonObject);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return err;
	}
}
