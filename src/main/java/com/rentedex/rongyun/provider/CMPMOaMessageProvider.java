/*
 * Renders MOaMessage items in a Rong conversation as one centred line of text with no avatar. It
 * gives the conversation list the message's content as the summary, with no sender name in front.
 * newView inflates the row once and stores its text view as the tag. bindView, called for each
 * message shown in a possibly recycled row, reads that tag back and sets the text.
 */
package com.rentedex.rongyun.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.rongyun.message.MOaMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * An office notice that reached a chat: its text, centred; its summary is the text.
 */
@ProviderTag(messageContent = MOaMessage.class, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class CMPMOaMessageProvider extends IContainerItemProvider.MessageProvider<MOaMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);
        view.setTag(view.findViewById(R.id.rc_msg));
        return view;
    }

    @Override
    public void bindView(View v, int position, MOaMessage content, UIMessage message) {
        ((TextView) v.getTag()).setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(MOaMessage data) {
        // Null content becomes an empty summary, so SpannableString is never handed null.
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, MOaMessage content, UIMessage message) {
    }
}
