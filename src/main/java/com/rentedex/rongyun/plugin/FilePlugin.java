/*
 * Replaces the kit's file plugin with one that picks a file through the app's own
 * FileSelectActivity. onClick records the conversation type and target from the extension, then
 * starts the picker with REQUEST_FILE. onActivityResult turns the returned paths into FileInfo
 * entries, skipping missing paths and directories, and sends each one as a FileMessage through
 * RongIM. Sending relies on onClick having set the target first.
 */
package com.rentedex.rongyun.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.rentedex.cmp.R;
import com.rentedex.cmp.plugins.file.ui.FileSelectActivity;
import com.rentedex.cmp.plugins.file.ui.FileSelectFragment;
import com.rentedex.cmp.plugins.signature.utile.FilePathUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.FileInfo;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class FilePlugin extends io.rong.imkit.widget.provider.FilePlugin {


    /**
     * Matched in onActivityResult; results carrying any other code are ignored.
     */
    private static final int REQUEST_FILE = 100;
    private static final String TAG = "FileInputProvider";

    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.sendfile);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugins_files);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        Intent intent = new Intent();
        intent.setClass(currentFragment.getActivity(), FileSelectActivity.class);
        intent.putExtra(FileSelectFragment.C_sFileSelect_Title, currentFragment.getActivity().getString(R.string.app_string_offlineDoc));
        intent.putExtra(FileSelectFragment.C_sFileSelect_Type, FileSelectFragment.C_iFileSelect_Type_Select);
        // Max 1 limits the picker to one file, although the result handling loops over a list of
        // paths.
        intent.putExtra(FileSelectFragment.C_sFileSelect_Max, 1);
        extension.startActivityForPluginResult(intent, REQUEST_FILE, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the image plugins, the result code is not checked here. A null Intent, or a
        // missing or empty path list, returns without sending anything.
        if(requestCode == REQUEST_FILE && null != data) {
            ArrayList<String> paths = data.getStringArrayListExtra(FileSelectFragment.C_sFileSelect_RESULT_Paths);
            if(null == paths || paths.size() < 1)
                return;

            File file = null;
            // HashSet iteration order is not guaranteed to match the order of the returned paths.
            HashSet<FileInfo> fileInfos = new HashSet<>();
            for (String fileItem : paths) {
                file = new File(fileItem);
                // Paths that no longer exist or that point to directories are skipped silently; if
                // every path is skipped, nothing is sent.
                if (!file.exists() || file.isDirectory())
                    continue;
                FileInfo info = new FileInfo();
                info.setDirectory(false);
                info.setFileName(file.getName());
                info.setFilePath(file.getAbsolutePath());
                info.setFileSize(file.length());
                // The suffix stored here is later set as the FileMessage type.
                info.setSuffix(FilePathUtils.getFileSuffix(file.getName()));
                fileInfos.add(info);
            }
            if (fileInfos.size() == 0) {
                return;
            }
            for (FileInfo filePathItem : fileInfos) {
                FileMessage content = FileMessage.obtain(Uri.parse("file://"+filePathItem.getFilePath()));
                if (content != null) {
                    content.setType(filePathItem.getSuffix());
                    Message message = Message.obtain(targetId, conversationType, content);
                    // Sent with no push content, no push data and no callback, so send failures
                    // are not reported here.
                    RongIM.getInstance().sendMediaMessage(message, (String) null, (String) null, (IRongCallback.ISendMediaMessageCallback) null);
                }
            }
        }
    }
}
