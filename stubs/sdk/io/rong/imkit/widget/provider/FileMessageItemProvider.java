/*
 * Stand-in for the RongCloud IM kit's file row (io.rong.imkit.widget.provider.FileMessageItemProvider):
 * a file message shows its name and size; its summary is the file label and the name.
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
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.message.FileMessage;

@ProviderTag(messageContent = FileMessage.class)
public class FileMessageItemProvider extends IContainerItemProvider.MessageProvider<FileMessage> {
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    public void bindView(View v, int position, FileMessage content, UIMessage message) {
        ((TextView) v).setText(content.getName() + "\n" + FileTypeUtils.formatFileSize(content.getSize()));
        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(FileTypeUtils.fileTypeImageId(content.getName()), 0, 0, 0);
    }

    public Spannable getContentSummary(FileMessage data) {
        return new SpannableString(RongContext.getInstance().getString(R.string.rc_message_content_file) + data.getName());
    }

    /**
     * Clicking a file row does nothing in this stub, while the kit's own provider opens the file's
     * preview screen.
     */
    public void onItemClick(View view, int position, FileMessage content, UIMessage message) {
    }
}
