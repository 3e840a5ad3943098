/*
 * Handles the Cordova "download" action: it checks the url and title from the first JSON argument,
 * picks a target file, and downloads it or reuses a copy recorded earlier. Image names ending in
 * .jpg, .jpeg or .png go to the public Pictures directory. Other names go to the folder from
 * FilePathUtils.getDownload, or to the one from getUcDownload when isSaveToLocal is false. If a
 * Realm DownloadedFileInfo row matching extData's fileId, origin and lastModified points to an
 * existing file, that path is returned without network access. Otherwise OkHttpRequestUtil streams
 * the body to disk, the row is replaced, and images are sent to the media scanner. Failures reach
 * JavaScript with codes 22001 to 22004.
 */
package com.rentedex.cmp.plugins.file;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.FileUtils;
import com.rentedex.cmp.lib_http.entity.CMPProgressResponseBody;
import com.rentedex.cmp.lib_http.handler.CMPProgressResponseBodyHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.object.DownloadedFileInfo;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadPlugin extends CordovaPlugin {

    private static final String ACTION_DOWNLOAD = "download";

    private static final String TITLE_KEY = "title";
    private static final String URL_KEY = "url";
    private static final String EXT_DATA_KEY = "extData";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Only "download" is handled; returning false tells Cordova the action is unknown.
        if (action.equals(ACTION_DOWNLOAD)) {
            JSONObject params = args.optJSONObject(0);
            download(params, callbackContext);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The checks run in order and the first failure wins: an empty url gives 22001, a scheme other
     * than http or https gives 22002, and an empty title gives 22003. An empty url also has no
     * scheme, but it is caught first as 22001.
     */
    private void download(JSONObject params, final CallbackContext callbackContext) {
        String fileUrl = params.optString(URL_KEY);
        if (fileUrl.startsWith("data")) {
            byte[] decodedString = Base64.decode(fileUrl, Base64.DEFAULT);
            BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        }
        Uri fileUri = Uri.parse(fileUrl);
        // The scheme defaults to "" so that a url with no scheme fails the http/https check below
        // instead of causing a null dereference.
        String urlScheme = "";
        if (fileUri != null && fileUri.getScheme() != null) {
            urlScheme = fileUri.getScheme();
        }

        if (fileUrl.equals("")) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(22001, cordova.getActivity().getString(R.string.download_url_null), null));
            return;
        }

        if (!urlScheme.equals("http") && !urlScheme.equals("https")) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(22002, cordova.getActivity().getString(R.string.download_url_error), null));
            return;
        }

        final String title = params.optString(TITLE_KEY);

        if (title.equals("")) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(22003, cordova.getActivity().getString(R.string.download_title_error), null));
            return;
        }

        // The has() check makes a missing key mean true, because optBoolean alone would return
        // false.
        boolean isSaveToLocal = true;
        if (params.has("isSaveToLocal")) {
            isSaveToLocal = params.optBoolean("isSaveToLocal");
        }

        String fileName = FilePathUtils.getFileName(title);
        final File fileDownload;
        if (!isSaveToLocal) {
            File ucDownload = FilePathUtils.getUcDownload(SpeechApp.getInstance());
            File tempFile = new File(ucDownload, fileName);
            if (tempFile.exists()) {
                // When a file with that name exists, the current millis are put before the first
                // dot, so "report.pdf" becomes "report<millis>.pdf" and "a.tar.gz" becomes
                // "a<millis>.tar.gz". A name with no dot, or one whose only dot is at index 0 such
                // as ".cfg", gets the millis appended at the end.
                int index = fileName.indexOf(".");
                if (index > 0) {
                    fileName = fileName.substring(0, index) + System.currentTimeMillis() + fileName.substring(index);
                } else {
                    fileName = fileName + System.currentTimeMillis();
                }
            }
            fileDownload = new File(ucDownload, fileName);
            download(fileName, params, fileUrl, fileDownload, callbackContext);
        } else {
            File downloadFolder = FilePathUtils.getDownload(SpeechApp.getInstance());
            // The existence check uses the same directory the file will be written to. Extension
            // matching is case-sensitive, so "A.JPG" is treated as a non-image and goes to the
            // download folder.
            File tempFile = new File(fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png")
                    ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) : downloadFolder, fileName);
            if (tempFile.exists()) {
                int index = fileName.indexOf(".");
                if (index > 0) {
                    fileName = fileName.substring(0, index) + System.currentTimeMillis() + fileName.substring(index);
                } else {
                    fileName = fileName + System.currentTimeMillis();
                }
            }
            if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png")) {
                File pictureFiles = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The Pictures directory is created if it is missing, so the later write has a
                // parent folder.
                if (!pictureFiles.exists()) {
                    pictureFiles.mkdirs();
                }
                fileDownload = new File(pictureFiles, fileName);
            } else {
                fileDownload = new File(downloadFolder, fileName);
            }

            download(fileName, params, fileUrl, fileDownload, callbackContext);
        }
    }

    /**
     * Here title is the final file name chosen by the caller. A cache hit answers at once with
     * isDownloaded true. Otherwise exactly one of onSuccess or onError completes the Cordova
     * callback later.
     */
    private void download(final String title, final JSONObject params, String fileUrl, final File fileDownload, final CallbackContext callbackContext) {
        if (isFileDownloaded(params)) {
            // getFilePath runs the same key query without the isDownload condition and takes its
            // last match.
            String filePath = getFilePath(params);
            try {
                JSONObject result = new JSONObject();
                result.put("pos", 1);
                result.put("target", filePath);
                result.put("isDownloaded", true);
                callbackContext.success(result.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            OkHttpRequestUtil.download(fileUrl, new CMPProgressResponseBodyHandler() {
                @Override
                public void onSuccess(CMPProgressResponseBody data, Map<String, String>... headers) {
                    try {
                        if (!fileDownload.exists()) {
                            fileDownload.createNewFile();
                        }

                        // The response source is streamed straight into the file. The finally
                        // block closes the sink even when writeAll throws, so the IOException
                        // handler can then delete the partial file.
                        BufferedSink sink = Okio.buffer(Okio.sink(fileDownload));
                        try {
                            sink.writeAll(data.source());
                        } finally {
                            sink.close();
                        }
                        // A row is stored only when extData is a JSON object. Without one, later
                        // calls can never take the cached path for this file.
                        JSONObject extObj = params.optJSONObject(EXT_DATA_KEY);
                        if (extObj != null) {
                            String fileId = extObj.optString("fileId");
                            String origin = extObj.optString("origin");
                            String lastModified = extObj.optString("lastModified");

                            // Each call opens its own Realm instance. If any step throws before
                            // commit, the finally block cancels the open transaction and then
                            // closes the instance.
                            Realm realm = Realm.getDefaultInstance();
                            try {
                            realm.beginTransaction();
                            DownloadedFileInfo downloadedFileInfo = new DownloadedFileInfo();
                            downloadedFileInfo.setOrigin(origin);
                            downloadedFileInfo.setLastModified(lastModified);
                            downloadedFileInfo.setDownload(true);
                            downloadedFileInfo.setFileId(fileId);
                            downloadedFileInfo.setMediaType(FileUtils.getMimeType(fileDownload.getAbsolutePath()));
                            downloadedFileInfo.setFilePath(fileDownload.getPath());

                            // Earlier rows with the same fileId, origin and lastModified are
                            // deleted before the new row is inserted. That way the last() lookups
                            // in isFileDownloaded and getFilePath find this newest path.
                            RealmResults<DownloadedFileInfo> results = realm.where(DownloadedFileInfo.class)
                                    .equalTo("fileId", fileId)
                                    .equalTo("origin", origin)
                                    .equalTo("lastModified", lastModified)
                                    .equalTo("isDownload", true).findAll();
                            if (results != null && results.size() > 0) {
                                results.deleteAllFromRealm();
                            }
                            realm.copyToRealmOrUpdate(downloadedFileInfo);
                            realm.commitTransaction();
                            } finally {
                                if (realm.isInTransaction()) {
                                    realm.cancelTransaction();
                                }
                                realm.close();
                            }
                        }

                        // The same image extensions that chose the Pictures directory trigger a
                        // media scanner broadcast for the new file.
                        if (title.endsWith(".jpg") || title.endsWith(".jpeg") || title.endsWith(".png")) {
                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(fileDownload);
                            scanIntent.setData(contentUri);
                            cordova.getActivity().sendBroadcast(scanIntent);
                        }

                        // A fresh download answers without the isDownloaded flag, which tells it
                        // apart from a cache hit.
                        JSONObject result = new JSONObject();
                        result.put("pos", 1);
                        result.put("target", fileDownload.getAbsolutePath());
                        callbackContext.success(result.toString());
                    } catch (IOException e) {
                        if (fileDownload.exists()) {
                            fileDownload.delete();
                        }
                        e.printStackTrace();
                        callbackContext.error(e.getLocalizedMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(JSONObject data, Map<String, String>... headers) {
                    // Any partly written file is removed before the error is reported.
                    if (fileDownload.exists()) {
                        fileDownload.delete();
                    }
                    sendErrorResult(callbackContext, data);
                }

                // Progress is ignored, so JavaScript receives only the final result.
                @Override
                public void update(long bytesRead, long contentLength, boolean done, Map<String, String>... headers) {

                }
            });
        }
    }

    /**
     * This is only called after isFileDownloaded returned true. That guarantees extData is an
     * object, and that this looser query, which has no isDownload condition, matches at least one
     * row, so last() has something to return.
     */
    private String getFilePath(JSONObject params) {
        JSONObject extObj = params.optJSONObject(EXT_DATA_KEY);
        String fileId = extObj.optString("fileId");
        String origin = extObj.optString("origin");
        String lastModified = extObj.optString("lastModified");
        Realm realm = Realm.getDefaultInstance();
        try {
        RealmResults<DownloadedFileInfo> results = realm.where(DownloadedFileInfo.class)
                .equalTo("fileId", fileId)
                .equalTo("origin", origin)
                .equalTo("lastModified", lastModified).findAll();
        DownloadedFileInfo realmObject = results.last();
        return realmObject.getFilePath();
        } finally {
            realm.close();
        }
    }

    /**
     * Returns true only when extData is a JSON object, a row with matching fileId, origin and
     * lastModified and isDownload true exists, and the last such row's file still exists on disk.
     * Keys missing from extData become "" and match rows stored with "".
     */
    private boolean isFileDownloaded(JSONObject params) {
        if (!params.has(EXT_DATA_KEY) || params.optJSONObject(EXT_DATA_KEY) == null) {
            return false;
        }
        JSONObject extObj = params.optJSONObject(EXT_DATA_KEY);
        String fileId = extObj.optString("fileId");
        String origin = extObj.optString("origin");
        String lastModified = extObj.optString("lastModified");
        Realm realm = Realm.getDefaultInstance();
        try {
        RealmResults<DownloadedFileInfo> results = realm.where(DownloadedFileInfo.class)
                .equalTo("fileId", fileId)
                .equalTo("origin", origin)
                .equalTo("lastModified", lastModified)
                .equalTo("isDownload", true).findAll();
        if (results.size() <= 0) {
            return false;
        }
        DownloadedFileInfo downloadedFileInfo = results.last();
        String path = downloadedFileInfo.getFilePath();
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
        } finally {
            realm.close();
        }
    }

    /**
     * Starts from code 22004 and the localized failure text. A "code" entry that parses as an
     * integer replaces the code, and a "message" entry replaces the text. For example,
     * {"code":"404"} gives code 404 with the default text, while a non-numeric code keeps 22004.
     */
    private void sendErrorResult(CallbackContext callbackContext, JSONObject data) {
        String msg = cordova.getActivity().getString(R.string.file_download_fail);
        int code = 22004;
        if (data != null) {
            if (data.has("code")) {
                try {
                    code = Integer.valueOf(data.optString("code"));
                } catch (Exception e) {
                }
            }
            if (data.has("message")) {
                msg = data.optString("message");
            }
        }
        callbackContext.error(CMPToJsErrorEntityUtile.creatError(code, msg, null));
    }
}
