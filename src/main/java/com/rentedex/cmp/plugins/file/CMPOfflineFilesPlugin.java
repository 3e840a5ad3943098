/*
 * Cordova plugin that opens the app's file selection screen. In select mode it picks up to 10
 * files with an optional size limit and gets the choice back through onActivityResult with request
 * code 1000. In view mode it only browses, and no result is expected. Before picked files are
 * reported, images over 512 KB are recompressed into an external cache folder, and the reply lists
 * each file's path, size and extension.
 */
package com.rentedex.cmp.plugins.file;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.DeviceUtils;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.plugins.file.entity.M1File;
import com.rentedex.cmp.plugins.file.ui.FileSelectActivity;
import com.rentedex.cmp.plugins.file.ui.FileSelectFragment;
import com.rentedex.cmp.plugins.image.BitmapCompress;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPOfflineFilesPlugin extends CordovaPlugin {
	/**
	 * Replaced on each execute call; onActivityResult replies to the most recent one.
	 */
	private CallbackContext callbackContext;
	private static final String GET_ACTION = "getLocalOfflineFiles";
	private static final String OPEN_ACTION = "openOfflineFilesModule";
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		if (action.equals(GET_ACTION)) {
			this.getLocalOfflineFiles(args.optJSONObject(0));
			return true;
		}else if(action.equals(OPEN_ACTION)){
			String title = null;
			try{
				// A missing first argument throws here and is ignored, leaving the title null so
				// the default title is used.
				title = args.optJSONObject(0).optString("name");
			}catch(Exception e){}
			this.openOfflineFilesModule(title);
			return true;
		}
		return false;
	}

	private void getLocalOfflineFiles(JSONObject object){
		long maxFileSize = 0;
		String title = null;
		try {
			// The name is read only when maxFileSize is present; otherwise the size limit stays 0.
			if (object != null && object.has("maxFileSize")) {
				maxFileSize = object.getLong("maxFileSize");
				title = object.optString("name");
			}
		} catch (JSONException e) {
		}
		Intent intent = new Intent();
		intent.setClass(cordova.getActivity(), FileSelectActivity.class);
		intent.putExtra(FileSelectFragment.C_sFileSelect_Title, TextUtils.isEmpty(title)?cordova.getActivity().getString(R.string.app_string_offlineDoc):title);
		intent.putExtra(FileSelectFragment.C_sFileSelect_Type, FileSelectFragment.C_iFileSelect_Type_Select);
		intent.putExtra(FileSelectFragment.C_sFileSelect_MaxSize, maxFileSize);
		// Select mode allows at most 10 files.
		intent.putExtra(FileSelectFragment.C_sFileSelect_Max, 10);
		// Request code 1000 is what onActivityResult checks before reading the selection.
		cordova.startActivityForResult(this, intent, 1000);
	}

	private void openOfflineFilesModule(String title){
		Intent intent = new Intent();
		intent.setClass(cordova.getActivity(), FileSelectActivity.class);
		intent.putExtra(FileSelectFragment.C_sFileSelect_Title, TextUtils.isEmpty(title)?cordova.getActivity().getString(R.string.app_string_offlineDoc):title);
		intent.putExtra(FileSelectFragment.C_sFileSelect_Type, FileSelectFragment.C_iFileSelect_Type_View);
		intent.putExtra(FileSelectFragment.C_sFileSelect_Max, 1);
		intent.putExtra("clearDetailPad", true);
		intent.putExtra("pushInDetailPad", false);
		// Started without a result, so no reply reaches the page for this action.
		cordova.startActivity(this, intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Any other case, such as a cancel, no data or another request code, falls to the 21002
		// error below.
		if (requestCode == 1000 && intent!=null && resultCode == Activity.RESULT_OK && intent != null) {
			ArrayList<String> filePaths = intent.getStringArrayListExtra(FileSelectFragment.C_sFileSelect_RESULT_Paths);
			// An empty selection returns without calling the callback at all.
			if (filePaths == null || filePaths.size() < 1) {
				return;
			}

			List<M1File> array = new ArrayList<M1File>();
			for (String path : filePaths) {
				File file = new File(path);
				// Paths that no longer exist are dropped from the reply.
				if (!file.exists()) continue;

				// The threshold is 512 * 1024 = 524,288 bytes, and only lowercase .jpg, .jpeg and
				// .png names qualify.
				if (file.length() > 512*1024 && (path.endsWith(".jpg")||path.endsWith(".png")||path.endsWith(".jpeg"))) {
					file = tryCompressPic(file);
				}

				M1File f = new M1File();
				String filepath = file.getAbsolutePath();
				f.setFilepath(filepath);
				f.setFileSize(file.length());
				// The type is the text after the last dot, e.g. "scan.pdf" gives "pdf".
				f.setType(filepath.substring(filepath.lastIndexOf(".") + 1));
				array.add(f);
			}
			// The file list is serialized with Gson and then parsed back into a JSONArray for the
			// Cordova reply.
			String str = GsonUtil.toJson(array);

			try {
				JSONArray jsonArr = new JSONArray(str);
				JSONObject resultObj = new JSONObject();
				resultObj.put("files", jsonArr);
				resultObj.put("success", true);
				callbackContext.success(resultObj);
			} catch (JSONException e) {
				e.printStackTrace();
				// Error 21001 is sent when that JSON could not be parsed back.
				JSONObject errorJson = CMPToJsErrorEntityUtile.creatError(21001, cordova.getActivity().getString(R.string.convert_json_error), null);
				callbackContext.error(errorJson);
			}
		} else {
			JSONObject errorJson = new JSONObject();
			try {
				errorJson.put("code", "21002");
				errorJson.put("message", "Cancel choose");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callbackContext.error(errorJson);
		}
	}

	/**
	 * 压缩图片
	 */
	private File tryCompressPic(File file) {
		try {
			Point display = DeviceUtils.getDeviceSize(cordova.getActivity());
			Bitmap bitmap = BitmapCompress.decodeSampledBitmapFromResource(file.getAbsolutePath(), display.x, display.y);
			File dir = new File(cordova.getActivity().getExternalCacheDir(), "compress");
			if (!dir.exists()) dir.mkdirs();
			File newFile = new File(dir, file.getName());
			if(newFile.exists()) {
				newFile.delete();
			}
			FileOutputStream fileOutputStream = new FileOutputStream(newFile);
			try {
				bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
				fileOutputStream.flush();
			} finally {
				fileOutputStream.close();
			}
			return newFile;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
}
