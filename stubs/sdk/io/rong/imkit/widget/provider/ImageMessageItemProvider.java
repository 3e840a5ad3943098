/*
 * Stand-in for the RongCloud IM kit's picture row (io.rong.imkit.widget.provider.ImageMessageItemProvider):
 * a picture message shows its thumbnail, or its local picture when it has none.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.ImageMessage;

import java.io.InputStream;

@ProviderTag(messageContent = ImageMessage.class)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {
    public View newView(Context context, ViewGroup group) {
        ImageView view = new ImageView(context);
        view.setAdjustViewBounds(true);
        view.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels / 3);
        view.setMaxHeight(context.getResources().getDisplayMetrics().widthPixels / 3);
        return view;
    }

    /**
     * The picture is decoded right away on the calling thread, while the kit's own provider loads
     * it asynchronously.
     */
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        Uri picture = content.getThumUri() != null ? content.getThumUri() : content.getLocalUri();
        try (InputStream in = v.getContext().getContentResolver().openInputStream(picture)) {
            ((ImageView) v).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            ((ImageView) v).setImageDrawable(null);
        }
    }

    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString(RongContext.getInstance().getString(R.string.rc_message_content_image));
    }

    /**
     * Clicking a picture does nothing in this stub, while the kit's own provider opens a
     * full-screen picture viewer.
     */
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
    }
}
