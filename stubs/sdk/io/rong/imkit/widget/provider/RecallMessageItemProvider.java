/*
 * Stand-in for the RongCloud IM kit's recall notice row (io.rong.imkit.widget.provider.RecallMessageItemProvider):
 * a centred line saying who recalled a message, which is also its summary.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RecallNotificationMessage;

@ProviderTag(messageContent = RecallNotificationMessage.class, showPortrait = false, centerInHorizontal = true)
public class RecallMessageItemProvider extends IContainerItemProvider.MessageProvider<RecallNotificationMessage> {
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, group, false);
        view.setTag(view.findViewById(R.id.rc_msg));
        return view;
    }

    public void bindView(View v, int position, RecallNotificationMessage content, UIMessage message) {
        ((TextView) v.getTag()).setText(getContentSummary(content));
    }

    /** "You recalled a message", or the operator's name (its id when unknown) and "recalled a message". */
    public Spannable getContentSummary(RecallNotificationMessage data) {
        RongContext context = RongContext.getInstance();
        String operator = data.getOperatorId();
        if (operator != null && operator.equals(RongIM.getInstance().getCurrentUserId())) {
            return new SpannableString(context.getString(R.string.rc_you_recalled_a_message));
        }
        UserInfo user = context.getUserInfoFromCache(operator);
        String name = user == null || user.getName() == null ? operator : user.getName();
        return new SpannableString(context.getString(R.string.rc_recalled_a_message, name));
    }

    public void onItemClick(View view, int position, RecallNotificationMessage content, UIMessage message) {
    }
}
