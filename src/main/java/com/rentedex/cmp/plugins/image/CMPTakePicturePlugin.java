/*
 * Takes a photo with the system camera for JavaScript, lets the user review it, then uploads it
 * and returns the server's attachment data. takePicture gathers the user name, location and two
 * URLs into static fields and a PicPathInfo. sendIntent prepares a fixed cache file, saves
 * PicPathInfo as the single Realm row, and requests the camera permission before launching the
 * capture. onActivityResult chains the capture result into ShowPictureActivity, and that screen's
 * answer either restarts capture or starts uploadPic. Every step reports to the callbackContext
 * stored by the latest execute call.
 */
package com.rentedex.cmp.plugins.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.zenberix.Rationale;
import com.zenberix.RationaleListener;
import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.FileProviderUtil;
import com.rentedex.cmp.common.utils.JSONUtils;
import com.rentedex.cmp.lib_http.handler.CMPProgressStringHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.object.PicPathInfo;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.ui.ShowPictureActivity;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPTakePicturePlugin extends CordovaPlugin {

    private static final String TAG = CMPTakePicturePlugin.class.getCanonicalName();

    public static final String DATEURL_KEY = "serverDateUrl"; //服务器时间接口
    /**
     * These fields are static, so their values are shared by every instance of the plugin and kept
     * across calls.
     */
    private static String serverDateUrl;//服务器时间接口


    public static final String URL_KEY = "uploadPicUrl"; //拍照上传文件地址
    private static String uploadPicUrl; //拍照上传文件地址


    public static final String USERNAME_KEY = "userName"; //用户姓名
    private static String username;  //用户姓名


    public static final String LOCATION_KEY = "location"; //地址信息
    private static String location; //地址信息


    /**
     * Request codes for the camera and for the review screen, which onActivityResult tells apart.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_SHOW_PICTURE = 2;

    private PicPathInfo picPathInfo;

    private CallbackContext callbackContext;

    /**
     * Always the same file, IMG_CAPTURE.jpg in the external data cache, so each capture reuses it.
     */
    private static File picFile;

    private String ACTION_TAKEPICTURE = "takePicture";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;


        if (action.equals(ACTION_TAKEPICTURE)) {
            takePicture(args.optJSONObject(0));
            return true;
        }

        return false;
    }


    private void takePicture(JSONObject json) {
        // A non-empty userName argument wins; otherwise the stored user info supplies the name, or
        // an empty string if there is none.
        if (json.has(USERNAME_KEY) && !json.optString(USERNAME_KEY).equals("")) {
            username = json.optString(USERNAME_KEY);

        } else {
            UserInfo userInfo = CMPUserInfoManager.getUserInfo();
            if (userInfo != null) {
                username = userInfo.getUserName();
            } else {
                username = "";
            }
        }
        // Missing keys become empty strings through optString.
        location = json.optString(LOCATION_KEY);
        uploadPicUrl = json.optString(URL_KEY);
        serverDateUrl = json.optString(DATEURL_KEY);


        // className tags the record so uploadPic can find it again in Realm.
        picPathInfo = new PicPathInfo();
        picPathInfo.setClassName(CMPTakePicturePlugin.class.getSimpleName());
        picPathInfo.setUploadPicUrl(uploadPicUrl);
        picPathInfo.setServerDateUrl(serverDateUrl);
        picPathInfo.setUsername(username);
        picPathInfo.setLocation(location);

        sendIntent();
    }


    private void uploadPic(String filePath, final JSONObject jsonObject) {

        // The upload URL is read back from the last stored PicPathInfo for this class, and it
        // replaces the static value when a row is found.
        Realm realm = Realm.getDefaultInstance();
        try {
            PicPathInfo picPathInfo = realm.where(PicPathInfo.class).equalTo("className", CMPTakePicturePlugin.class.getSimpleName()).findAll().last();
            if (picPathInfo != null) {
                uploadPicUrl = picPathInfo.getUploadPicUrl();
            }
        } finally {
            realm.close();
        }

        // Only an existing regular file is uploaded; otherwise the method ends without calling
        // back.
        final File file = filePath == null ? null : new File(filePath);
        if (file != null && file.exists() && file.isFile()) {
            OkHttpRequestUtil.uploadFile(uploadPicUrl, file, new CMPProgressStringHandler() {
                @Override
                public void update(long bytesWritten, long contentLength, boolean done) {
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject resultJsonObject = new JSONObject(result);
                        // Only the first entry of the atts array is used.
                        JSONArray jsonArray = resultJsonObject.getJSONArray("atts");
                        JSONObject attJsonObject = jsonArray.getJSONObject(0);
                        Map attachMentMap = JSONUtils.toMap(attJsonObject);
                        //添加文件信息
                        if (attachMentMap.containsKey("filename")) {
                            String fileName = (String) attachMentMap.get("filename");
                            attachMentMap.remove("filename");
                            attachMentMap.put("name", fileName);
                            attachMentMap.put("filename", fileName);
                        }
                        // localSource, the file URI of the local photo, is added only when the
                        // server sent createdate.
                        if (attachMentMap.containsKey("createdate")) {
                            attachMentMap.put("createDate", attachMentMap.get("createdate"));
                            attachMentMap.put("localSource", "file://" + file.getAbsolutePath());
                            try {
                                // createdate is read as milliseconds since the epoch and formatted
                                // as yyyy-MM-dd HH:mm in the device time zone; if it is not a
                                // numeric String, the catch leaves createDate as the raw copy made
                                // above.
                                long createTime = Long.valueOf(((String) attachMentMap.get("createdate")));
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                attachMentMap.put("createDate", dateFormat.format(new Date(createTime)));
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                        JSONObject attachJsonObject = new JSONObject(attachMentMap);
                        JSONArray attachJsonArray = new JSONArray();
                        attachJsonArray.put(attachJsonObject);
                        // The attachment is returned inside the picLocation object from the review
                        // screen, as a one-element listAttachment array.
                        jsonObject.put("listAttachment", attachJsonArray);

                        if (callbackContext != null) {
                            callbackContext.success(jsonObject);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callbackContext != null) {
                            // 27001 means the upload succeeded but its response could not be read
                            // as expected.
                            callbackContext.error(CMPToJsErrorEntityUtile.creatError(27001, cordova.getActivity().getString(R.string.upload_error), "处理上传结果错误"));
                        }
                    }
                }

                @Override
                public void onError(JSONObject json) {
                    if (callbackContext != null) {
                        // Upload failures pass the handler's error object straight through.
                        callbackContext.error(json);
                    }
                }
            });

        }
    }


    private void initIntent(File cacheDIr, Intent intent) {
        // The file is created ahead of time so a content Uri for it can be handed to the camera
        // app; a failed createNewFile is only logged.
        picFile = new File(cacheDIr.getPath() + File.separator + "IMG_CAPTURE.jpg");
        if (!picFile.exists()) {
            try {
                picFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // When picPathInfo is null, the new record carries only the file path, without the class
        // name or URLs that uploadPic looks up.
        if (picPathInfo != null) {
            picPathInfo.setFilePath(picFile.getAbsolutePath());
        } else {
            picPathInfo = new PicPathInfo();
            picPathInfo.setFilePath(picFile.getAbsolutePath());
        }

        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();

            // Every stored PicPathInfo is deleted first, so Realm holds just this one record; a
            // failure rolls the transaction back and rethrows.
            RealmResults<PicPathInfo> all = realm.where(PicPathInfo.class).findAll();
            if (all != null && all.size() > 0) {
                all.deleteAllFromRealm();
            }
            realm.copyToRealm(picPathInfo);
            realm.commitTransaction();
        } catch (RuntimeException e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            throw e;
        } finally {
            realm.close();
        }
        // The camera app writes through a FileProvider content Uri, which needs the read and write
        // grant flags set on the intent.
        Uri uri = FileProviderUtil.getUriForFile(cordova.getActivity(), picFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    private void sendIntent() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File cacheDIr = FilePathUtils.getExternalDataCache(cordova.getActivity());

        initIntent(cacheDIr, takePictureIntent);

        openCamera(takePictureIntent);
    }

    private void openCamera(final Intent takePictureIntent) {

        // Request code 104 is checked again in onSucceed, so the camera opens only for this
        // permission request.
        AndPermission.with(cordova.getActivity())
                .requestCode(104)
                .permission(Manifest.permission.CAMERA)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(cordova.getActivity(), rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // 权限申请成功回调。
                        if (requestCode == 104) {
                            // The capture starts only if some app can handle ACTION_IMAGE_CAPTURE.
                            if (takePictureIntent.resolveActivity(cordova.getActivity().getPackageManager()) != null) {
                                cordova.startActivityForResult(CMPTakePicturePlugin.this, takePictureIntent, REQUEST_IMAGE_CAPTURE);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 权限申请失败回调。
                        if (AndPermission.hasAlwaysDeniedPermission(cordova.getActivity(), deniedPermissions)) {
                            // 用默认的提示语。
                            AndPermission.defaultSettingDialog(cordova.getActivity(), 400).show();
                        }
                        if (callbackContext != null) {
                            callbackContext.error(CMPToJsErrorEntityUtile.creatError(27003, cordova.getActivity().getString(R.string.takepicture_cancel), "没有相机权限"));
                        }
                    }
                })
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture reports 27003; any other capture result, including ones that are not
        // RESULT_OK, opens ShowPictureActivity with no extras.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_CANCELED) { //拍照取消
            if (callbackContext != null) {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(27003, cordova.getActivity().getString(R.string.takepicture_cancel), ""));
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode != Activity.RESULT_CANCELED) { //打开图片预览界面

            Intent showPictureIntent = new Intent(cordova.getActivity(), ShowPictureActivity.class);

            cordova.startActivityForResult(CMPTakePicturePlugin.this, showPictureIntent, REQUEST_SHOW_PICTURE);
        } else if (requestCode == REQUEST_SHOW_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra(ShowPictureActivity.RESULT_INTENT_KEY)) {
                    int result = data.getIntExtra(ShowPictureActivity.RESULT_INTENT_KEY, REQUEST_SHOW_PICTURE);
                    // CLICK_REPEAT runs the whole capture path again, reusing the current
                    // picPathInfo and the same file.
                    if (result == ShowPictureActivity.CLICK_REPEAT) { //重新拍照
                        sendIntent();
                    } else if (result == ShowPictureActivity.CLICK_USEPICTURE) { //上传拍照结果
                        try {
                            // picLocation must be the text of a JSON object; a parse failure
                            // reports 27002 and nothing is uploaded.
                            String picLocation = data.getStringExtra("picLocation");
                            JSONObject jsonObject = new JSONObject(picLocation);
                            uploadPic(data.getStringExtra("picpath"), jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (callbackContext != null) {
                                callbackContext.error(CMPToJsErrorEntityUtile.creatError(27002, cordova.getActivity().getString(R.string.error_pic_data), "接收图片处理返回数据出错"));
                            }
                        }
                    }
                }

            } else {
                // Leaving the review screen without RESULT_OK is reported as a cancelled capture,
                // 27003.
                if (callbackContext != null) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(27003, cordova.getActivity().getString(R.string.takepicture_cancel), ""));
                }
            }
        }
    }

}
