/*
 * Lets the web layer open, preview or download an attachment described by a JSON object. execute
 * first fills in the object's extData, then builds viewer options and a download description from
 * it. It dispatches on the action: openFile hands the object to a preview screen, readAttachment
 * and openWithWps show a local file or one downloaded on demand, and downloadFile only fetches it.
 * Results reach JavaScript through the callbackContext field, which the show-file wrappers reset
 * before the shared result handler runs. A decrypted temporary copy reported by that handler is
 * deleted on failure, on destroy, or on a matching activity result.
 */
package com.rentedex.cmp.plugins.attachment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.download.activity.CMPFilePreviewActivity;
import com.rentedex.cmp.downloadManagement.DownLoadManager;
import com.rentedex.cmp.downloadManagement.DownloadedFileInfoManager;
import com.rentedex.cmp.downloadManagement.ShowFileCallBack;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentPlugin extends CordovaPlugin {
    /**
     * ORed into each request's encryption flag, so true makes every attachment count as encrypted
     * and false leaves the choice to the request.
     */
    private static boolean LOCAL_ENCRYPTION_FLAG = false;

    private static final String ACTION_OPEN_FILE_DIR = "openFile";
    private static final String ACTION_DOWNLOAD_FILE = "downloadFile";
    private static final String ACTION_OPEN_WITH_WPS = "openWithWps";

    /**
     * Last file path reported to the shared show-file handler; removeDecryptedTempFile deletes the
     * file at this path.
     */
    private String decryptedFilePath;
    /**
     * Holds the most recent request's callback; overwritten by each execute call and by each
     * showFileCallBackFor wrapper before results are sent.
     */
    private CallbackContext callbackContext;


    private static final String ACTION_SHOW_FILE_AND_DOWNLOAD_IF_NEED = "readAttachment";


    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;

        //extData 可能为 null 或缺少字段，补全默认值做兼容
        JSONObject attachmentObj = args.optJSONObject(0);
        // optString returns "null" for a JSON null, so the checks below treat an explicit null the
        // same as a missing key. fileId falls back to the attachment path, origin to the current
        // server URL, and lastModified to an empty string.
        if (attachmentObj.has("extData") && attachmentObj.optJSONObject("extData") != null) {
            JSONObject extData = attachmentObj.optJSONObject("extData");
            if (!extData.has("fileId") || extData.optString("fileId").equals("null")) {
                extData.put("fileId", attachmentObj.optString("path"));
            }
            if (!extData.has("origin") || extData.optString("origin").equals("null")) {
                extData.put("origin", ServerInfoManager.getServerInfo().getServerurl());
            }
            if (!extData.has("lastModified") || extData.optString("lastModified").equals("null")) {
                extData.put("lastModified", "");
            }
            attachmentObj.put("extData", extData);
        } else {
            JSONObject extData = new JSONObject();
            extData.put("fileId", attachmentObj.optString("path"));
            extData.put("origin", ServerInfoManager.getServerInfo().getServerurl());
            extData.put("lastModified", "");
            attachmentObj.put("extData", extData);

        }
        DownloadedFileInfoManager.WPSParams wpsParams = new DownloadedFileInfoManager.WPSParams();
        wpsParams.setCopyRight(attachmentObj.optString("copyRight"));//版权标识
        JSONObject extData = attachmentObj.optJSONObject("extData");
        // Options are read from the normalized extData, so a request with no extData gets every
        // default listed below.
        wpsParams.setAndroidWpsKey(extData.optString("androidWpsKey")); //WPS key

        boolean isClearTrace = extData.optBoolean("isClearTrace");  // default :false
        boolean isReviseMode = extData.optBoolean("isReviseMode", false);  // default :false
        boolean isShowReviewingPaneRightDefault = extData.optBoolean("isShowReviewingPaneRightDefault", isReviseMode);  // default :isReviseMode
        boolean isScreenshotForbid = extData.optBoolean("isScreenshotForbid", false);  // default :false
        boolean isReadOnly = extData.optBoolean("isReadOnly", true);  // default :true

        wpsParams.setReviseMode(isReviseMode);
        wpsParams.setClearTrace(isClearTrace);//修订内容同见清除
        wpsParams.setShowReviewingPaneRightDefault(isShowReviewingPaneRightDefault);
        wpsParams.setScreenshotForbid(isScreenshotForbid);
        wpsParams.setReadOnly(isReadOnly);

        // The conversion runs after normalization, so the ActionInfo always carries the fileId,
        // origin and lastModified filled in above.
        DownLoadManager.ActionInfo actionInfo = GsonUtil.fromJson(attachmentObj, DownLoadManager.ActionInfo.class);
        DownLoadManager.ActionInfo.ActionExtBean extBean = actionInfo.getExtData();
        extBean.setEncryption(extBean.isEncryption() || LOCAL_ENCRYPTION_FLAG);
        actionInfo.setExtData(extBean);
        // The group key is the server pKey, user ID and account ID joined with no separator, e.g.
        // "k1", "42" and "7" give "k1427".
        actionInfo.setGroupKey(ServerInfoManager.getServerInfo().getpKey() + CMPUserInfoManager.getUserInfo().getUserID() + CMPUserInfoManager.getUserInfo().getAccountID());

        // Parsing and normalization run for every action, including unknown ones, which fall
        // through to return false.
        switch (action) {
            case ACTION_OPEN_FILE_DIR:
                try {
                    // This is the same object as attachmentObj, so the preview screen receives it
                    // with the filled-in extData.
                    JSONObject obj = args.optJSONObject(0);

                    Intent intent = new Intent(cordova.getActivity(), CMPFilePreviewActivity.class);
                    intent.putExtra(CMPFilePreviewActivity.C_sCMPFilePre_H5_Par, obj.toString());
                    cordova.startActivity(this,intent);
                } catch (Exception e) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(17004,cordova.getActivity().getString(R.string.param_error), "参数错误" + e.toString()));
                }
                return true;
            case ACTION_SHOW_FILE_AND_DOWNLOAD_IF_NEED:
            case ACTION_OPEN_WITH_WPS:
                String path = actionInfo.getPath();
                // An empty path is rejected with error 17001 before any parsing.
                if (path.isEmpty()) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(17001,cordova.getActivity().getString(R.string.attach_path_error), null));
                    return true;
                }
                //使用uri解析
                Uri uri = Uri.parse(path);
                //httpheaer
                String httpHead = "";
                // A path without a scheme, such as "/sdcard/a.pdf", leaves httpHead empty and
                // falls through to the file-existence check below.
                if (uri != null && uri.getScheme() != null) {
                    httpHead = uri.getScheme();
                }
                if (path.startsWith("file://")) {
                    String localPath = path.substring(7, path.length());
                    DownloadedFileInfoManager.showFile(cordova.getActivity(), localPath, showFileCallBackFor(callbackContext), wpsParams);
                }else if (httpHead.equals("http")||httpHead.equals("https")){
                    //判定是否下载过
                    if (DownloadedFileInfoManager.isFileDownloaded(actionInfo)) {
                        //打开已下载的文件
                        DownloadedFileInfoManager.openFileDownloaded(cordova.getActivity(), actionInfo, showFileCallBackFor(callbackContext), wpsParams);
                    } else {
                        //下载文件
                        downloadFile(actionInfo, wpsParams, true);
                    }
                }else {
                    // Any other path is treated as a plain local path; if no file exists there,
                    // error 17003 is returned.
                    File file = new File(path);
                    if (file.exists()){
                        DownloadedFileInfoManager.showFile(cordova.getActivity(), path, showFileCallBackFor(callbackContext), wpsParams);
                    }else {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(17003,cordova.getActivity().getString(R.string.attach_path_illegal), null));
                    }
                }
                return true;
            case ACTION_DOWNLOAD_FILE:
                // A file that was already downloaded only has its record changed to the download
                // type and is reported as success, with no new transfer.
                if (DownloadedFileInfoManager.isFileDownloaded(actionInfo)) {
                    DownloadedFileInfoManager.changeToDownloadType(actionInfo);
                    callbackContext.success();
                } else {
                    downloadFile(actionInfo, null, false);
                }
                return true;
        }
        return false;
    }

    /**
     * Saves into the attachment directory under a name derived from the request's filename. The
     * current callbackContext is captured so a later execute call that replaces the field cannot
     * redirect this download's result.
     */
    private void downloadFile(DownLoadManager.ActionInfo actionInfo, final DownloadedFileInfoManager.WPSParams wpsParams, final boolean showAfterDownload) {
        File path = FilePathUtils.getAttachment(cordova.getActivity());
        String fileName = FilePathUtils.getFileName(actionInfo.getFilename());
        actionInfo.setFileDownload(new File(path, fileName));
        final DownLoadManager.ActionInfo finalActionInfo = actionInfo;
        final CallbackContext downloadCallbackContext = callbackContext;
        DownLoadManager.startDownload(actionInfo, new DownLoadManager.DownloadListener() {
            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public void onFinish(@NonNull String path) {
                if (showAfterDownload) {
                    DownloadedFileInfoManager.showFile(cordova.getActivity(), path, showFileCallBackFor(downloadCallbackContext), wpsParams);
                } else {
                    downloadCallbackContext.success();
                }

            }

            @Override
            public void onError(JSONObject error) {
                // A null error sends nothing to JavaScript, but the listener is still removed by
                // fileId.
                if (error != null) {
                    downloadCallbackContext.error(error);
                }
                DownLoadManager.removeListener(finalActionInfo.extData.fileId, this);
            }
        }, !showAfterDownload, true);
    }

    /**
     * Shared result handler that records the reported path and then answers the request held in
     * callbackContext. A missing viewer app still counts as success after a toast, while a missing
     * file or bad URI returns error 17004 with different messages. Each non-OK case deletes the
     * reported temporary file first, and result codes not listed here send no reply.
     */
    private ShowFileCallBack showFileCallBack = new ShowFileCallBack() {
        @Override
        public void onResult(int result, String filePath) {
            decryptedFilePath = filePath;
            switch (result) {
                case ShowFileCallBack.RESULT_OK:
                    webView.getEngine().setIsFromAttach(true);
                    callbackContext.success();
                    break;
                case ShowFileCallBack.RESULT_APP_NOT_FOUND:
                    removeDecryptedTempFile();
                    // The toast is posted to the UI thread because the result may arrive on
                    // another thread.
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(cordova.getActivity(), cordova.getActivity().getString(R.string.app_not_found_error), Toast.LENGTH_LONG).show();
                        }
                    });
                    callbackContext.success();
                    break;
                case ShowFileCallBack.RESULT_FILE_NOT_EXIST:
                    removeDecryptedTempFile();
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(17004,cordova.getActivity().getString(R.string.rc_file_not_exist), ""));
                    break;
                case ShowFileCallBack.RESULT_URI_ERROR:
                    removeDecryptedTempFile();
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(17004,cordova.getActivity().getString(R.string.rc_uri_error), ""));
                    break;
            }
        }
    };

    /**
     * Restores callbackContext to the request this wrapper was made for, because the shared
     * handler answers whatever the field holds.
     */
    private ShowFileCallBack showFileCallBackFor(final CallbackContext context) {
        return new ShowFileCallBack() {
            @Override
            public void onResult(int result, String filePath) {
                callbackContext = context;
                showFileCallBack.onResult(result, filePath);
            }
        };
    }

    private void removeDecryptedTempFile() {
        // The field is not cleared after deletion, so a later call targets the same path again.
        if (decryptedFilePath != null) {
            File ecryptedFile = new File(decryptedFilePath);
            ecryptedFile.delete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes any decrypted copy still on disk when the plugin is destroyed.
        removeDecryptedTempFile();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // For this request code the temporary copy is removed on every result, and anything other
        // than RESULT_OK is reported as an error to the latest stored callback.
        if (requestCode == 1000){
            this.removeDecryptedTempFile();
            if(resultCode != Activity.RESULT_OK){
                if(callbackContext!=null){
                    callbackContext.error("cancel request!");
                }
            }
        }
    }
}
