/*
 * Shows the centred notice that replaces a text the user recalled. A "Re-edit" action appears when
 * the recalled text is still known. Pressing it posts a CMPReeditEvent carrying that text on the
 * Rong EventBus. The list summary is the same fixed notice string, read through AppContext's
 * instance.
 */
package com.rentedex.rongyun.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.rongyun.event.CMPReeditEvent;
import com.rentedex.rongyun.message.RecallEditMessage;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The notice left by a text the user just recalled, with "Re-edit" that puts the text back into
 * the input box.
 */
@ProviderTag(messageContent = RecallEditMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showSummaryWithName = false, showWarning = false)
public class RecallEditMessageProvider extends IContainerItemProvider.MessageProvider<RecallEditMessage> {
    class ViewHolder {
        TextView content;
        TextView reedit;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_recall_edit_message, null);
        ViewHolder holder = new ViewHolder();
        holder.content = view.findViewById(R.id.rc_msg);
        holder.reedit = view.findViewById(R.id.rc_reedit);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, final RecallEditMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.content.setText(R.string.rc_you_recalled_a_message);
        // With no stored text there is nothing to restore, so the action is hidden.
        holder.reedit.setVisibility(TextUtils.isEmpty(content.getContent()) ? View.GONE : View.VISIBLE);
        // The listener is replaced on every bind because rows are recycled. The lambda captures
        // this message's content, so a reused row never posts an earlier message's text.
        holder.reedit.setOnClickListener(view -> EventBus.getDefault().post(new CMPReeditEvent(content.getContent())));
    }

    @Override
    public Spannable getContentSummary(RecallEditMessage data) {
        // Needs AppContext.getInstance() to be set, which happens when the application object is
        // constructed.
        return new SpannableString(com.rentedex.uc.AppContext.getInstance().getString(R.string.rc_you_recalled_a_message));
    }

    @Override
    public void onItemClick(View view, int position, RecallEditMessage content, UIMessage message) {
    }
}
