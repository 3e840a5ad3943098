/*
 * Stand-in for the RongCloud call kit's video call plugin (io.rong.callkit.VideoPlugin): no call
 * service here; a tap tells the user calls are unavailable.
 */
package io.rong.callkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class VideoPlugin implements IPluginModule {
    public Drawable obtainDrawable(Context context) {
        return new ColorDrawable(0xFF3F51B5);
    }

    public String obtainTitle(Context context) {
        return context.getString(io.rong.imkit.R.string.rc_voip_video);
    }

    public void onClick(Fragment fragment, RongExtension extension) {
        Toast.makeText(fragment.getActivity(), io.rong.imkit.R.string.rc_voip_unavailable, Toast.LENGTH_SHORT).show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
