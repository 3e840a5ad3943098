/*
 * Stand-in for the RongCloud IM kit's input-bar plugin (io.rong.imkit.plugin.IPluginModule).
 */
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {
    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    void onClick(Fragment fragment, RongExtension extension);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** How the input bar hands a plugin its screen's result: with itself, the open conversation's bar. */
    default void onActivityResult(RongExtension extension, int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
}
