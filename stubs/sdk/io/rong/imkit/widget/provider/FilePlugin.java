/*
 * Stand-in for the RongCloud IM kit's file plugin (io.rong.imkit.widget.provider.FilePlugin): a
 * plugin named "file" that apps subclass with their own picker.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class FilePlugin implements IPluginModule {
    public Drawable obtainDrawable(Context context) {
        return new ColorDrawable(0xFF2196F3);
    }

    public String obtainTitle(Context context) {
        return context.getString(io.rong.imkit.R.string.rc_plugins_files);
    }

    public void onClick(Fragment fragment, RongExtension extension) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
