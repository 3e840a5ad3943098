/*
 * Stand-in for the RongCloud call kit's voice call plugin (io.rong.callkit.AudioPlugin): no call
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

public class AudioPlugin implements IPluginModule {
    public Drawable obtainDrawable(Context context) {
        return new ColorDrawable(0xFF009688);
    }

    public String obtainTitle(Context context) {
        return context.getString(io.rong.imkit.R.string.rc_voip_audio);
    }

    public void onClick(Fragment fragment, RongExtension extension) {
        Toast.makeText(fragment.getActivity(), io.rong.imkit.R.string.rc_voip_unavailable, Toast.LENGTH_SHORT).show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
