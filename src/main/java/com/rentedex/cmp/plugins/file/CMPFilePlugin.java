/*
 * Cordova plugin for page file access. readLocalFile returns the text of one file up to 5 MB
 * inside the app's files or cache folders or external storage. getFileInfo describes a JSON list
 * of paths. saveBase64 decodes an image on Cordova's thread pool, inserts it into the media store
 * and returns the saved file path.
 */
package com.rentedex.cmp.plugins.file;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import cmp.jsbridge.util.ReadFileUtil;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.PhotoUtils;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;
import com.rentedex.uc.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPFilePlugin extends CordovaPlugin {
	private static final String ACTION_GETFILEINFO = "getFileInfo";
	private static final String ACTION_SAVEBASE64 = "saveBase64";
	private static final String READLOCALFILE_KEY = "readLocalFile";
	private static final String FILEPATH_KEY = "filepath";

	public CMPFilePlugin() {
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// Each action reads its options from the first argument; unknown actions return false so
		// Cordova reports them.
		switch (action) {
			case ACTION_GETFILEINFO:
				this.getFileInfo(args.optJSONObject(0), callbackContext);
				return true;
			case ACTION_SAVEBASE64:
				this.saveBase64(args.optJSONObject(0), callbackContext);
				return true;
			case READLOCALFILE_KEY:
				this.openLocalFile(args.optJSONObject(0), callbackContext);
				return true;
			default:
				return false;
		}
	}

	private void openLocalFile(JSONObject args, CallbackContext callbackContext) {
		String url = args.optString("url");
		// A missing or empty url gives error 504.
		if (!StringUtils.isEmpty(url)) {

			url = Uri.parse(url).toString();
			// Intercepted URLs are rewritten first; if rewriting throws, the parsed URL is used as
			// it was.
			if (UrlInterceptParserUtil.shouldRepalceLoadUrl(url)) {
				try {
					url = UrlInterceptParserUtil.ReplaceLoadUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			url = url.replace("file://", "");

			File file = new File(url);
			// The path must exist, be a regular file and lie inside an allowed folder; otherwise
			// the reply is a 404.
			if (file.exists() && file.isFile() && isInAppFolders(file)) {
				// The limit is 5 * 1024 * 1024 = 5,242,880 bytes; larger files get error 503
				// instead of being read.
				if (file.length() > 5 * 1024 * 1024) {
					callbackContext.error(CMPToJsErrorEntityUtile.creatError(503, "file too large", "file too large"));
				} else {
					try {
						FileInputStream fis = new FileInputStream(file);
						callbackContext.success(ReadFileUtil.getStringFromInputStream(fis));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						callbackContext.error(CMPToJsErrorEntityUtile.creatError(404, "file not exists", e.getMessage()));
					}
				}
			} else {
				callbackContext.error(CMPToJsErrorEntityUtile.creatError(404, "file not exists", "file not exists"));
			}
		} else {
			callbackContext.error(CMPToJsErrorEntityUtile.creatError(504, "params error", "the params should be like [{url:\"xxx\"}]"));
		}
	}

	/**
	 * Pages read only the app's own files (packages, downloads, attachments, caches) and those of the shared storage
	 * the file list picks from.
	 */
	private boolean isInAppFolders(File file) {
		try {
			// Canonical paths resolve ".." and symlinks, so a path such as files/../x is checked
			// where it really points.
			String path = file.getCanonicalPath();
			for (File dir : new File[]{cordova.getActivity().getFilesDir(), cordova.getActivity().getCacheDir(), Environment.getExternalStorageDirectory()}) {
				// Appending the separator stops "/data/files2" from matching the "/data/files"
				// folder.
				if (dir != null && path.startsWith(dir.getCanonicalPath() + File.separator)) {
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Also reached when canonicalization fails, so unreadable paths are refused.
		return false;
	}

	private void getFileInfo(JSONObject args, CallbackContext callbackContext) {
		String filepath = args.optString(FILEPATH_KEY);

		try {
			JSONArray filepathArray = new JSONArray(filepath);
			JSONArray array = new JSONArray();
			for (int i = 0; i < filepathArray.length(); i++) {
				String filepath_single = filepathArray.getString(i);

				filepath_single = Uri.parse(filepath_single).toString();
				String scheme = "file://";
				if (filepath_single.startsWith(scheme)) {
					filepath_single = filepath_single.substring(scheme.length(), filepath_single.length());
				}



				File file = new File(filepath_single);
				// Missing files are skipped, so the reply can hold fewer entries than were asked
				// for.
				if (file.exists()) {
					long fileSize = file.length();
					Date lastModified = new Date(file.lastModified());
					// The type is the text after the last dot, e.g. "/a/b.pdf" gives "pdf"; a path
					// with no dot gives the whole path.
					String type = filepath_single.split("[.]")[filepath_single.split("[.]").length - 1];
					JSONObject object = new JSONObject();
					object.put("fileSize", fileSize);
					object.put("lastModified", lastModified);
					object.put("type", type);
					object.put("filepath", filepath_single);
					array.put(object);

				}
			}
			callbackContext.success(array);
		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.error(CMPToJsErrorEntityUtile.creatError(1009, e.getMessage(), null));
		}
	}

	private void saveBase64(JSONObject args, final CallbackContext callbackContext) {
		final String base64 = args.optString("base64");
		final String fileName = args.optString("filename");
		final String type = args.optString("type");

		// Decoding and saving run on Cordova's thread pool so the WebView thread is not blocked.
		this.cordova.getThreadPool().execute(new Runnable() {
			public void run() {
				byte[] arrayBase = Base64.decode(base64, Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(arrayBase, 0, arrayBase.length);
				// The returned string is the inserted image's URI; null or empty means the save
				// failed.
				String result = PhotoUtils.insertImage(cordova.getActivity().getContentResolver(), bitmap, fileName, "");
				if (result != null && !result.equals("")) {
					Uri uri = Uri.parse(result);
					// The URI is resolved to a file path, used both for the scanner broadcast and
					// as "target" in the reply.
					String path = PhotoUtils.getPath(cordova.getActivity(), uri);
					// let the media scanner pick up the saved image
					cordova.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));

					JSONObject resultJson = new JSONObject();
					try {
						resultJson.put("target", path);
						callbackContext.success(resultJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Error 50002 carries the app's localized save-failed message.
					callbackContext.error(CMPToJsErrorEntityUtile.creatError(50002, AppContext.getInstance()
																							   .getString(R.string.save_pic_fail_tip), "保存图片失败"));
				}
			}
		});
	}
}
