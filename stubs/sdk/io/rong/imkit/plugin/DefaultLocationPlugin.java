/*
 * Stand-in for the RongCloud IM kit's location plugin (io.rong.imkit.plugin.DefaultLocationPlugin):
 * opens the location picker and sends the picked place as a location message to the conversation
 * of the input bar that hands it the picker's result.
 */
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.location.AMapLocationActivity;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

public class DefaultLocationPlugin implements IPluginModule {
    public Drawable obtainDrawable(Context context) {
        return new ColorDrawable(0xFF4CAF50);
    }

    public String obtainTitle(Context context) {
        return context.getString(io.rong.imkit.R.string.rc_plugin_location);
    }

    public void onClick(Fragment fragment, RongExtension extension) {
        extension.startActivityForPluginResult(new Intent(fragment.getActivity(), AMapLocationActivity.class), 1, this);
    }

    /** The place goes to the conversation whose input bar hands the result on (whoever opened the map). */
    public void onActivityResult(RongExtension extension, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) return;
        byte[] location = data.getByteArrayExtra("location");
        if (location == null) return;
        Message message = Message.obtain(extension.getTargetId(), extension.getConversationType(), new LocationMessage(location));
        RongIM.getInstance().sendLocationMessage(message, null, null, null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
