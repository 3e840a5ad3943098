/*
 * Cordova plugin that opens office documents in an external editor app and answers the JS call
 * when editing ends. openDocument either reuses a file already recorded as downloaded or downloads
 * it into the app's download directory. openByWps then records the path, unpacks the file if it is
 * a zip archive and launches the editor. Save and close broadcasts from the editor are caught by a
 * receiver registered in initialize and removed in onDestroy. On close it copies any saved copy
 * back over the local file, repacks zip content and returns the file path. filepath, isZip,
 * unZipName, isSave and callbackContext are shared across these steps, so only the most recent
 * open is tracked.
 */
package com.rentedex.cmp.plugins.file;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.FileUtils;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.downloadManagement.DownLoadManager;
import com.rentedex.cmp.downloadManagement.DownloadedFileInfoManager;
import com.rentedex.cmp.downloadManagement.iAppOfficeUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.object.CMPFileDownLoadInfo;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import okhttp3.internal.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficePlugin extends CordovaPlugin {

    /**
     * Four broadcast actions, two per event, are accepted as save or close notices from the
     * editor; both names of a pair are handled the same way.
     */
    private static final String BROADCAST_FILE_CLOSE = "com.wps.moffice.broadcast.AfterClosed";
    private static final String BROADCAST_FILE_SAVE = "com.wps.moffice.broadcast.AfterSaved";
    private static final String BROADCAST_FILE_SAVE_R = "cn.wps.moffice.file.save";
    private static final String BROADCAST_FILE_CLOSE_R = "cn.wps.moffice.file.close";
    /**
     * Held so onDestroy can unregister the same instance that initialize registered.
     */
    private BroadcastReceiver receiver;
    /**
     * Replaced on every execute call, so the close broadcast answers whichever JS call came last,
     * not necessarily the one that opened the document.
     */
    private CallbackContext callbackContext;
    /**
     * True when the opened file was unpacked from a zip archive; edits then go to unZipName and
     * are repacked into filepath on close.
     */
    private boolean isZip;
    /**
     * filepath is the local file last opened and is what close results return; unZipName is the
     * unpacked copy under the docfiles directory.
     */
    private String unZipName, filepath;
    /**
     * Set by a save broadcast and cleared on close, so copying back and repacking happen only when
     * a save came before the close.
     */
    private boolean isSave;
    private static final String ACTION_OPEN = "openDocument";
    private static final String ACTION_OPENPDF = "openPDF";
    private static final String ACTION_CLOSE = "closeDocument";
    private static final String ACTION_CLEAR = "clearDocument";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_FILE_CLOSE);
        filter.addAction(BROADCAST_FILE_SAVE);
        filter.addAction(BROADCAST_FILE_SAVE_R);
        filter.addAction(BROADCAST_FILE_CLOSE_R);
        receiver = new BroadcastReceiver() {
            // Path from the last save broadcast; set to empty once handled so a later close does
            // not copy the same file again.
            String newSavePath;

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BROADCAST_FILE_SAVE.equals(action) || BROADCAST_FILE_SAVE_R.equals(action)) {//wps保存通知、、
                    newSavePath = intent.getStringExtra("SavePath");
                    isSave = true;
                } else if (BROADCAST_FILE_CLOSE.equals(action) || BROADCAST_FILE_CLOSE_R.equals(action)) {//wps关闭通知、、
                    if (isSave) {
                        if (newSavePath != null && !newSavePath.isEmpty()) {
                            // If the editor saved in place at filepath there is nothing to copy; a
                            // different path means the edited copy lives elsewhere and must be
                            // brought back.
                            if (!newSavePath.equals(filepath)) {//不一样说明oa没保存
                                showDownloadDialog(cordova.getActivity().getString(R.string.wps_update_hint));
                                //将保存修改后的文件覆盖之前文件
                                if (new File(newSavePath).exists()) {
                                    if (isZip) { // 是从zip解压出来的文件
                                        new File(unZipName).delete();
                                        FileUtils.copyFile(newSavePath, unZipName);

                                    } else {
                                        new File(filepath).delete();
                                        FileUtils.copyFile(newSavePath, filepath);
                                    }
                                } else {
                                    callbackContext.error("文件保存失败，无权限访问wps保存目录");
                                }
                                newSavePath = "";
                            }
                        }
                        // Repacking runs on every close that followed a save, even when the save
                        // path equalled filepath, so the archive is rebuilt from the unpacked copy
                        // each time.
                        if (isZip) {
                            //重新压缩新文件为control文件
                            Log.v("iappoffice", "compressFile");
                            iAppOfficeUtil.compressFile(unZipName, filepath);
                        }
                    }
                    // Every close broadcast ends with filepath sent back, whether or not anything
                    // was saved.
                    isSave = false;
                    sendResult();
                }
            }
        };
        // Registered once per plugin instance on the host activity; onDestroy unregisters it.
        cordova.getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Stored before dispatch so the download listener and the receiver can answer this call
        // later, after execute has returned.
        this.callbackContext = callbackContext;
        switch (action) {
            case ACTION_OPEN:
            case ACTION_OPENPDF:
                // Both open actions take the same path; without the editor package only a prompt
                // is shown and the callback is left unanswered, though true is still returned.
                if (appInstalledOrNot("com.kingsoft.moffice_pro")) {
                    openDocument(args.optJSONObject(0));
                } else {
                    showDownloadDialog(cordova.getActivity().getString(R.string.wps_install_hint));
                }
                return true;
            case ACTION_CLOSE:
                closeDocument(args.optJSONObject(0), callbackContext);
                return true;
            case ACTION_CLEAR:
                clearDocument(args.optJSONObject(0), callbackContext);
                return true;
        }
        return false;  // Returning false results in a "MethodNotFound" error.
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);

    }

    /**
     * Builds editor options and a download record from the first JS argument; extData is required,
     * and without it the call fails with a parameter error.
     */
    private void openDocument(JSONObject json) {
        String copyRight = json.optString("copyRight");//WPS版权
        String fileName = json.optString("filename");//文件名
        String fileType = json.optString("fileType");//文件类型名
        String path = json.optString("path");//文件下载路径
        JSONObject extData = json.optJSONObject("extData");//文件扩展数据属性
        DownloadedFileInfoManager.WPSParams wpsParams = new DownloadedFileInfoManager.WPSParams();
        if (extData != null) {
            String userName = extData.optString("userName");//用户名
            String androidWpsKey = extData.optString("androidWpsKey");//从Wps申请到的证书
            boolean clearTrace = extData.optBoolean("isClearTrace");//是否清除痕迹
            boolean reviseMode = extData.optBoolean("isReviseMode", true);//是否显示留痕
            boolean showReviewingPaneRightDefault = extData.optBoolean("isShowReviewingPaneRightDefault", reviseMode);//是否显示留痕修订窗口，默认与isRevisionMode参数值一致
            boolean isScreenshotForbid = extData.optBoolean("isScreenshotForbid", false);//是否限制截屏
            boolean readonly = extData.optBoolean("readonly");//是否只读
            long lastModified = extData.optLong("lastModified");//文件最后修改时间
            String fileId = extData.optString("fileId");//文件ID
            wpsParams.setCopyRight(copyRight);
            wpsParams.setAndroidWpsKey(androidWpsKey);
            wpsParams.setReviseMode(reviseMode);
            wpsParams.setUserName(userName);
            wpsParams.setClearTrace(clearTrace);
            wpsParams.setShowReviewingPaneRightDefault(showReviewingPaneRightDefault);
            wpsParams.setScreenshotForbid(isScreenshotForbid);
            wpsParams.setReadOnly(readonly);
            DownLoadManager.ActionInfo info = new DownLoadManager.ActionInfo();
            // The group key is the server ID followed directly by the user ID, so cached downloads
            // are kept apart per server and user.
            info.setGroupKey(ServerInfoManager.getServerInfo().getServerID() + CMPUserInfoManager.getUserInfo().getUserID());
            info.setPath(path);
            info.setFilename(fileName);
            DownLoadManager.ActionInfo.ActionExtBean actionExtBean = new DownLoadManager.ActionInfo.ActionExtBean();
            actionExtBean.fileId = fileId;
            // optLong gives 0 when the key is absent, so the record then stores "0".
            actionExtBean.lastModified = lastModified + "";
            actionExtBean.origin = path;
            info.extData = actionExtBean;
            String downloadedFile = DownloadedFileInfoManager.getDownloadedFile(info, true);
            // A non-null result is a local copy already recorded for this file, which is opened
            // without downloading again.
            if (downloadedFile != null) {//本地已有
                openByWps(downloadedFile, cordova.getActivity(), wpsParams);
            } else {
                File download = FilePathUtils.getDownload(cordova.getActivity());
                File target;
                // fileType is appended as is, with no separator added: fileName "a" with fileType
                // ".pdf" gives "a.pdf", while "a.pdf" with ".pdf" stays "a.pdf".
                if (fileName.endsWith(fileType)) {
                    target = new File(download, fileName);
                } else {
                    target = new File(download, fileName + fileType);
                }
                // Rejects names such as "../x" that would resolve outside the download directory,
                // before any download starts.
                if (!isInsideDir(download, target)) {
                    callbackContext.error(cordova.getActivity().getString(R.string.param_error));
                    return;
                }
                info.fileDownload = target;
                // Any existing file at the target is replaced by the new download.
                info.setDeleteIfExist(true);
                download(info, wpsParams);
            }
        } else {
            callbackContext.error(cordova.getActivity().getString(R.string.param_error));
        }
    }

    /**
     * Compares canonical paths, which resolve ".", ".." and symbolic links. The trailing separator
     * stops a sibling such as /d/downloads2/f from passing for /d/downloads; the directory itself
     * also fails, and any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Records the opened path and zip state in the fields the receiver reads on close, then hands
     * the file to the editor.
     */
    private void openByWps(String downloadedFile, Activity activity, DownloadedFileInfoManager.WPSParams wpsParams) {
        File file;
        this.filepath = downloadedFile;
        // Reset on each open so a previous archive's state does not carry over.
        isZip = false;
        file = new File(downloadedFile);
        // A missing file only shows a toast; the JS call gets no answer.
        if (!file.exists() && !file.isFile()) {
            Toast.makeText(activity, "文件不存在！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only names ending in wps, in any case, are checked for zip content; the stream is closed
        // in finally even if the check throws.
        if (downloadedFile.toLowerCase().endsWith("wps")) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                isZip = iAppOfficeUtil.isZip(fileInputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Util.closeQuietly(fileInputStream);
            }
        }
        String dir = Environment.getExternalStorageDirectory().getPath();
        // Unpacking into docfiles under external storage is tried for every file; an empty result
        // means nothing was unpacked and forces isZip back to false.
        String fileNameZip = iAppOfficeUtil.decompressFile(downloadedFile, dir + "/docfiles/");
        if (StringUtils.isEmpty(fileNameZip)) {
            isZip = false;
        } else {
            // unZipName keeps its old value when nothing is unpacked, but isZip is then false so
            // the receiver does not use it.
            unZipName = dir + "/docfiles/" + fileNameZip;
        }
        // The downloaded path, not the unpacked copy, is passed on with the editor options.
        DownloadedFileInfoManager.openByKinggridIfZip(downloadedFile, cordova.getActivity(), wpsParams);
    }

    /**
     * Ignores its argument and answers with the last opened path, which is null before any open.
     */
    private void closeDocument(JSONObject json, CallbackContext callbackContext) {
        callbackContext.success(filepath);
    }

    /**
     * Removes the local copy recorded for fileId. No record counts as success; with several
     * records only the last result's file is deleted, and a failed delete answers error code 0.
     */
    private void clearDocument(JSONObject json, CallbackContext callbackContext) {
        String fileId = json.optString("fileId");
        Realm realm = Realm.getDefaultInstance();
        RealmResults<CMPFileDownLoadInfo> results =
                realm.where(CMPFileDownLoadInfo.class)
                        .equalTo("fileId", fileId)
                        .findAll();
        if (results.size() == 0) {
            realm.close();
            callbackContext.success();
        } else {
            CMPFileDownLoadInfo cmpFileDownLoadInfo = results.last();
            // The path is read before realm.close, because managed Realm objects cannot be read
            // after their instance is closed.
            String filePath = cmpFileDownLoadInfo.getFilePath();
            realm.close();
            if (FileUtils.deleteFile(filePath)) {
                callbackContext.success();
            } else {
                callbackContext.error(0);
            }
        }
    }

    /**
     * Downloads into info.fileDownload and opens the result in the editor on finish; progress is
     * ignored and errors go straight to the stored callback.
     */
    private void download(DownLoadManager.ActionInfo info, DownloadedFileInfoManager.WPSParams wpsParams) {
        DownLoadManager.startDownload(info, new DownLoadManager.DownloadListener() {
            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onFinish(@NotNull String file) {
                openByWps(file, cordova.getActivity(), wpsParams);
            }

            @Override
            public void onError(@Nullable JSONObject error) {
                // callbackContext here is the field, so if a newer execute call came in meanwhile,
                // that call receives the error.
                callbackContext.error(error);
            }
        }, true, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiver is null only if initialize never ran.
        if (receiver != null) {
            cordova.getActivity().unregisterReceiver(receiver);
        }
    }

    private void sendResult() {
        // The null check covers a close broadcast that arrives before any execute call.
        if (callbackContext != null) {
            callbackContext.success(filepath);
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is the only
     * case mapped to false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = cordova.getActivity().getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Shown when the editor is missing and after a save to another path; the positive button opens
     * the fixed download URL with ACTION_VIEW through Cordova, the negative one just dismisses.
     */
    private void showDownloadDialog(String message) {
        final String wpsDownloadUrlChina = "http://apps.example/app/moffice_11.4.1.apk";
        AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(cordova.getActivity().getString(R.string.start_download), (dialog, which) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(wpsDownloadUrlChina));
            OfficePlugin.this.cordova.startActivity(OfficePlugin.this, intent);
        });
        builder.setNegativeButton(cordova.getActivity().getString(R.string.cancel), (dialog, which) -> {
            dialog.cancel();
        });
        builder.show();
    }
}
