/*
 * Stand-in for the RongCloud IM kit's location row (io.rong.imkit.widget.provider.LocationMessageItemProvider):
 * a location message shows its place; its summary is the location label.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.LocationMessage;

@ProviderTag(messageContent = LocationMessage.class)
public class LocationMessageItemProvider extends IContainerItemProvider.MessageProvider<LocationMessage> {
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    public void bindView(View v, int position, LocationMessage content, UIMessage message) {
        ((TextView) v).setText(content.getPoi());
    }

    public Spannable getContentSummary(LocationMessage data) {
        return new SpannableString(RongContext.getInstance().getString(R.string.rc_message_content_location));
    }

    /**
     * Clicking a location row does nothing in this stub, while the kit's own provider opens a map
     * of the place.
     */
    public void onItemClick(View view, int position, LocationMessage content, UIMessage message) {
    }
}
