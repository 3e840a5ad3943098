/*
 * Picture-picker entry of the conversation extension panel. onClick asks AndPermission for
 * read-storage access under request code 116. On success it stores the extension's conversation
 * type, target and fragment and opens the kit's PictureSelectorActivity with REQUEST_CODE.
 * onActivityResult parses the returned JSON selection and passes it, with the sendOrigin flag, to
 * the stored ConversationFragment. It mirrors CameraPlugin except for the activity launched, the
 * extras and the permissions requested.
 */
package com.rentedex.rongyun.plugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.jrmf360.tools.json.TypeToken;
import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.zenberix.Rationale;
import com.zenberix.RationaleListener;
import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.GsonUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imlib.model.Conversation;

import java.util.LinkedHashMap;
import java.util.List;

public class ImagePlugin implements IPluginModule {
    /**
     * Also 201 in CameraPlugin; compared with the incoming request code in onActivityResult.
     */
    private int REQUEST_CODE = 201;
    /**
     * Null until onSucceed runs, and onActivityResult calls it directly.
     */
    private ConversationFragment conversationFragment;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public ImagePlugin(){

    }

    @Override
    public String obtainTitle(Context context) {
        return context.getResources().getString(R.string.takePicture);
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.takepictue);
    }



    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a non-OK result such as a cancel, is ignored.
        if(requestCode == REQUEST_CODE && resultCode == android.app.Activity.RESULT_OK) {
            boolean sendOrigin = data.getBooleanExtra("sendOrigin", false);
            // The selection arrives as a JSON string under RETURN_RESULT and is parsed into an
            // insertion-ordered map. The order from the JSON is kept when the map is passed to
            // onImageResult.
            LinkedHashMap<String, Integer> pictures = (LinkedHashMap<String, Integer>) GsonUtil.fromJson(data.getStringExtra("android.intent.extra.RETURN_RESULT"), new TypeToken<LinkedHashMap<String, Integer>>() {
            }.getType());
            conversationFragment.onImageResult(pictures, sendOrigin);
        }

    }

    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        // Only storage read is requested here, whereas CameraPlugin also asks for the camera; code
        // 116 tags the permission request and is separate from REQUEST_CODE.
        AndPermission.with(currentFragment)
                .requestCode(116)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(currentFragment.getActivity(), rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        // 权限申请成功回调。
                        // 这里的requestCode就是申请时设置的requestCode。
                        if (requestCode == 116) {
                            // These are set only once the permission is granted, just before the
                            // picker is launched.
                            conversationType = extension.getConversationType();
                            targetId = extension.getTargetId();
                            // The cast assumes the extension's fragment is a ConversationFragment;
                            // any other fragment type throws ClassCastException here.
                            conversationFragment = (ConversationFragment) extension.getFragment();
                            Intent intent = new Intent(currentFragment.getActivity(), PictureSelectorActivity.class);
                            extension.startActivityForPluginResult(intent, REQUEST_CODE, ImagePlugin.this);

                        }
                    }

                    // The settings dialog, with request code 400, appears only when some denial is
                    // permanent; otherwise the tap simply ends.
                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 权限申请失败回调。
                        // 是否有不再提示并拒绝的权限。
                        if (AndPermission.hasAlwaysDeniedPermission(currentFragment.getActivity(), deniedPermissions)) {
                             AndPermission.defaultSettingDialog(currentFragment.getActivity(), 400)
                                    .show();
                        }

                    }
                }).start();


    }
}
