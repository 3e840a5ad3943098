/*
 * Handles the Cordova "upload" action: it reads a JSON string of {filepath, fileId} entries and
 * posts each existing file to the given http(s) url through OkHttpRequestUtil.uploadFile. Every
 * result is sent with keepCallback, so one CallbackContext carries many messages, each tagged with
 * its fileId: progress fractions, the final response at pos 1, and per-file errors. When extData
 * holds base64 image data, it is decoded and saved as a JPEG by saveBitmap, and that saved file is
 * uploaded in place of each listed path.
 */
package com.rentedex.cmp.plugins.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.lib_http.handler.CMPProgressStringHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadPlugin extends CordovaPlugin {

    private static final String ACTION_UPLOAD = "upload";

    private static final String FILELIST_KEY = "fileList";
    private static final String INDEX_KEY = "imgIndex";
    private static final String URL_KEY = "url";
    private static final String EXT_DATA_KEY = "extData";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals(ACTION_UPLOAD)) {
            final JSONObject params = args.optJSONObject(0);
            upload(params, callbackContext);
            return true;
        } else {
            return false;
        }
    }

    private void upload(JSONObject params, CallbackContext callbackContext) {
        // fileList is read as a string and parsed here. A parse failure reports the error and
        // returns before any upload starts.
        String fileListJson = params.optString(FILELIST_KEY);
        List<String> filePaths = new ArrayList<String>();
        List<String> fileIds = new ArrayList<String>();

        try {
            JSONArray payloads = new JSONArray(fileListJson);
            for (int i = 0; i < payloads.length(); i++) {
                JSONObject item = payloads.optJSONObject(i);
                // Indexed adds keep filePaths and fileIds aligned by position. Missing fields
                // become "".
                filePaths.add(i, item.optString("filepath"));
                fileIds.add(i, item.optString("fileId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(e.getLocalizedMessage());
            return;
        }

        // The literal "null" is excluded along with the empty string, since optString turns a JSON
        // null into that text.
        String base64ImageData = params.optString(EXT_DATA_KEY);//base64的图片

        for (int i = 0; i < filePaths.size(); i++) {
            String filePath = filePaths.get(i);
            if (filePath.startsWith("file://")) {
                filePath = filePath.substring("file://".length(), filePath.length());
            }
            // If decoding fails or saving throws, saveBitmap returns "". new File("") does not
            // exist, so that entry takes the per-file error branch below.
            if (base64ImageData != null && !base64ImageData.equals("") && !base64ImageData.equals("null")) {
                byte[] decodedString = Base64.decode(base64ImageData, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                filePath = saveBitmap(decodedByte);
            }
            final File file = new File(filePath);
            if (file.exists()) {
                // The url is checked only once an existing file is reached. A 23001 or 23002 error
                // returns from the whole loop, skipping later files, while uploads already started
                // keep running.
                String uploadUrl = params.optString(URL_KEY);
                if (uploadUrl.equals("")) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(23001, cordova.getActivity().getString(R.string.fileupload_url_error), null));
                    return;
                }

                String urlScheme = Uri.parse(uploadUrl).getScheme();
                if (!"http".equals(urlScheme) && !"https".equals(urlScheme)) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(23002, cordova.getActivity().getString(R.string.fileupload_url_illegal), null));
                    return;
                }

                // The position is added only when imgIndex equals "sortNum". For i = 2, a url
                // without '?' gets "?sortNum=2" and one that already has a query gets
                // "&sortNum=2".
                if (params.has(INDEX_KEY)) {
                    String imgIndex = params.optString(INDEX_KEY);
                    if (imgIndex.equals("sortNum")) {
                        uploadUrl = uploadUrl + (uploadUrl.contains("?") ? "&" : "?") + imgIndex + "=" + i;
                    }
                }

                String fileId = fileIds.get(i);
                postWithAsync(uploadUrl, fileId, file, callbackContext);
            } else {
                // A missing file is reported as an ERROR with keepCallback, so later files can
                // still report on the same callback.
                try {
                    JSONObject result = new JSONObject();
                    result.put("message", cordova.getActivity().getString(R.string.fileupload_fail));
                    result.put("fileId", fileIds.get(i));
                    PluginResult errorResult = new PluginResult(PluginResult.Status.ERROR, result);
                    errorResult.setKeepCallback(true);
                    callbackContext.sendPluginResult(errorResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void postWithAsync(final String url, final String fileId, final File file, final CallbackContext callbackContext) {
        OkHttpRequestUtil.uploadFile(url, file, new CMPProgressStringHandler() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("pos", 1);
                    result.put("response", data);
                    result.put("fileId", fileId);
                    PluginResult progressResult = new PluginResult(PluginResult.Status.OK, result.toString());
                    progressResult.setKeepCallback(true);
                    callbackContext.sendPluginResult(progressResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error(e.getLocalizedMessage());
                }
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                try {
                    JSONObject result = new JSONObject();
                    // For example, 512 bytes read of 2048 gives a progress of 0.25. Updates at
                    // exactly 1 or with done set are suppressed, so completion is reported only by
                    // onSuccess.
                    float progress = (float) bytesRead / contentLength;
                    if (progress != 1 && !done) {
                        result.put("pos", progress);
                        result.put("response", "");
                        result.put("fileId", fileId);
                        PluginResult progressResult = new PluginResult(PluginResult.Status.OK, result.toString());
                        progressResult.setKeepCallback(true);
                        callbackContext.sendPluginResult(progressResult);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error(e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(JSONObject data) {
                try {
                    // A null error body is replaced by an empty object so that a result is still
                    // built. The code is copied as a string when present, and the whole error JSON
                    // goes into "response".
                    if (data == null) {
                        data = new JSONObject();
                    }
                    JSONObject result = new JSONObject();
                    if (data.has("code")) {
                        result.put("code", data.getString("code"));
                    }
                    result.put("response", data.toString());
                    result.put("message", cordova.getActivity().getString(R.string.fileupload_fail));
                    result.put("fileId", fileId);
                    PluginResult progressResult = new PluginResult(PluginResult.Status.ERROR, result);
                    progressResult.setKeepCallback(true);
                    callbackContext.sendPluginResult(progressResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Writes to the fixed name decodeImage.jpg under the external storage root at JPEG quality
     * 100, overwriting the file on each call. The stream is opened before the null check, so a
     * null bitmap still creates or truncates the file before "" is returned. An IOException also
     * returns "".
     */
    private String saveBitmap(Bitmap bitmap) {
        String path = null;
        try {
            path = Environment.getExternalStorageDirectory().getPath() + "/decodeImage.jpg";
            OutputStream fout = new FileOutputStream(path);
            try {
                if (null != bitmap) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                } else {
                    path = "";
                }
            } finally {
                fout.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            path = "";
        }
        return path;
    }
}
