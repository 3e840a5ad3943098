/*
 * Gives the web layer three shell services: reporting the app version, asking the configured
 * update server whether a newer client exists, and opening a download link outside the app. The
 * update check reads the stored ServerInfo and builds a validateversion GET request from its
 * update URL and server version. It answers the Cordova callback later, from the HTTP handler,
 * after decrypting the returned download URL. Version reporting and link opening answer at once.
 * Each action reads its options from the first argument, which may be absent.
 */
package com.rentedex.cmp.plugins.apps;

import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.EncryptUtils;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.UpdateServer;
import com.rentedex.cmp.m3_base.utils.M3StaticValue;
import com.rentedex.cmp.utiles.MainifestUtile;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPShellPlugin extends CordovaPlugin {
	private static final String ACTION_CHECKVERSION = "checkVersion";
	private static final String ACTION_CMPVERSION = "version";
	private static final String ACTION_OPENURL = "openDownloadUrl";

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// Unknown actions return false, so Cordova reports them to the caller as invalid actions.
		if (action.equals(ACTION_CHECKVERSION)) {// 检测更新
			JSONObject jsonobject = args.optJSONObject(0);
			checkVersion(callbackContext, jsonobject);
			return true;
		} else if (action.equals(ACTION_CMPVERSION)) {
			JSONObject jsonobject = args.optJSONObject(0);
			version(callbackContext, jsonobject);
			return true;
		} else if (action.equals(ACTION_OPENURL)) {
			JSONObject jsonobject = args.optJSONObject(0);
			openDownloadUrl(callbackContext, jsonobject);
			return true;
		}
		return false;
	}

	/**
	 * 获取CMP版本号信息
	 * 
	 * @param callbackContext
	 * @param jsonobject
	 */
	private void version(CallbackContext callbackContext, JSONObject jsonobject) {
		// The result holds "value", the fixed version literal, and "build", the build_time
		// meta-data entry of the manifest. A JSON failure is only printed, so success is still
		// sent with whatever fields were set.
		JSONObject data = new JSONObject();
		try {
			data.put("value", "3.1.4" + "");
			data.put("build",
					MainifestUtile.getMetaValue(
							cordova.getActivity(), "build_time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callbackContext.success(data);
	}

	private void checkVersion(final CallbackContext callbackContext,
			JSONObject jsonobject) {
		// Three guards share one error, code -1111 with the localized update_server_error text: no
		// stored server, no update server entry, or an update URL that is empty or rejected by
		// URLUtil.isValidUrl.
		ServerInfo serverInfo = ServerInfoManager.getServerInfo();
		if (serverInfo == null) {
			callbackContext.error(CMPToJsErrorEntityUtile.creatError(-1111,
					cordova.getActivity().getString(
							R.string.update_server_error), "更新地址错误"));
			return;
		}

		UpdateServer updateServer = serverInfo.getUpdateServer();
		String connectServer = serverInfo.getServerVersion();
		String url = null;
		if (updateServer != null) {
			url = updateServer.getUrl();
			if (url == null || url.equals("") || !URLUtil.isValidUrl(url)) {
				callbackContext.error(CMPToJsErrorEntityUtile.creatError(-1111,
						cordova.getActivity().getString(
								R.string.update_server_error), "更新地址错误"));
				return;
			}
		} else {
			callbackContext.error(CMPToJsErrorEntityUtile.creatError(-1111,
					cordova.getActivity().getString(
							R.string.update_server_error), "更新地址错误"));
			return;
		}

		// With update URL U and stored server version S, the request is
		// U/validateversion?clienttype=androidphone&clientversion=<CHECK_UPDATE_VERSION>&serverversion=S.
		// The parts are joined as they are, with no URL encoding.
		String getUrl = url + "/validateversion?" + "clienttype="
				+ "androidphone" + "&clientversion="
				+ M3StaticValue.CHECK_UPDATE_VERSION
				+ "&serverversion=" + connectServer;

		// The callback is answered from the response handler, so checkVersion returns before the
		// result is known. On a transport error, the handler's JSON error is passed through
		// unchanged.
		OkHttpRequestUtil.getAsync(getUrl, 10000L, null,
				new CMPStringHttpResponseHandler() {
					@Override
					public void onSuccess(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							String downloadurl = jsonObject.optString("downloadurl");
							try {
								// downloadurl arrives as a hex string and is decrypted with the
								// shared AES key. If decryption throws, the raw value is kept and
								// still returned to the page.
								downloadurl = EncryptUtils.decryptHexStr2Str(downloadurl,EncryptUtils.getAeskey());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The decrypted value replaces the original entry, so the page gets
							// the full server response with only downloadurl rewritten.
							jsonObject.remove("downloadurl");
							jsonObject.put("downloadurl",downloadurl);
							jsonObject.optString("lastversion");
							jsonObject.optInt("msgcode");
							callbackContext.success(jsonObject);
						} catch (Exception e) {
							e.printStackTrace();
							// A body that cannot be parsed as JSON ends in error code 58001 with
							// the localized check_update_fail text.
							callbackContext.error(CMPToJsErrorEntityUtile.creatError(
									58001,cordova.getActivity().getString(
												R.string.check_update_fail), "检测更新失败"));
						}
					}

					@Override
					public void onError(JSONObject data) {
						callbackContext.error(data);
					}

				});
	}

	private void openDownloadUrl(CallbackContext callbackContext,
			JSONObject jsonobject) {
		// optString returns an empty string for a missing key, and isNetworkUrl rejects that, so
		// only http and https links reach the viewer.
		String url = jsonobject.optString("url");
		if (url == null || !URLUtil.isNetworkUrl(url)) {
			callbackContext.error("invalid url");
			return;
		}
		openUrlLink(url);
		callbackContext.success();
	}

	private void openUrlLink(String url) {
		if (url == null || !URLUtil.isNetworkUrl(url)) {
			return;
		}
		// An ACTION_VIEW intent started through Cordova lets the system choose the app that
		// handles the link.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		cordova.startActivity(this, intent);
	}
	private static final int kDataIncomplete = 1;
	private static final int kNocorrespondingVersionInformation = 2;
	private static final int kMustUpdate = 3;
	private static final int kAllowedUpdate = 4;
	private static final int kNoUpdate = 5;
	private static final int kVerionAlertTag_MustUp = 23;
	private static final int kVerionAlertTag_Optional = 24;

}
