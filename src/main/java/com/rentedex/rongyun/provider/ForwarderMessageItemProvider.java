/*
 * Shows a forwarded office item as a bubble card in a chat and, on tap, opens its mobile link in
 * the app's web view. newView looks up the card's views once and keeps them in a ViewHolder tag.
 * bindView fills those views for each message, and the list summary is the card's title. The
 * mobile link decides both whether "see detail" is shown and whether a tap does anything, so the
 * two stay in step.
 */
package com.rentedex.rongyun.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;
import com.rentedex.rongyun.message.ForwarderMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * A forwarded office item as a card (title, text, sender, time); a tap opens its mobile link.
 */
@ProviderTag(messageContent = ForwarderMessage.class)
public class ForwarderMessageItemProvider extends IContainerItemProvider.MessageProvider<ForwarderMessage> {
    /**
     * Caches the card's views so that rebinding a recycled row does not call findViewById again.
     */
    class ViewHolder {
        LinearLayout bgLayout;
        TextView title, content, sendName, sendTime;
        View seeDetail;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_forward_item, null);
        ViewHolder holder = new ViewHolder();
        holder.bgLayout = view.findViewById(R.id.message_forward);
        holder.title = view.findViewById(R.id.message_forward_title);
        holder.content = view.findViewById(R.id.message_forward_content);
        holder.sendName = view.findViewById(R.id.message_forward_sendName);
        holder.sendTime = view.findViewById(R.id.message_forward_sendTime);
        holder.seeDetail = view.findViewById(R.id.ll_see_detail);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, ForwarderMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Messages this user sent get the right-hand bubble; every other direction, received
        // messages included, gets the left-hand one.
        holder.bgLayout.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.rc_ic_bubble_right_file : R.drawable.rc_ic_bubble_no_left);
        holder.title.setText(content.getTitle());
        holder.content.setText(content.getContent());
        holder.sendName.setText(content.getSendName());
        holder.sendTime.setText(content.getSendTime());
        // Hidden exactly when onItemClick would ignore the tap, that is, when there is no mobile
        // link.
        holder.seeDetail.setVisibility(TextUtils.isEmpty(content.getMobilePassURL()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public Spannable getContentSummary(ForwarderMessage data) {
        // A missing title gives an empty summary rather than null.
        return new SpannableString(data.getTitle() == null ? "" : data.getTitle());
    }

    @Override
    public void onItemClick(View view, int position, ForwarderMessage content, UIMessage message) {
        if (TextUtils.isEmpty(content.getMobilePassURL())) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("isH5", true);
        intent.putExtra("url", content.getMobilePassURL());
        // NEW_TASK is required because the page is started from the application context, not from
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CMPIntentUtil.startWebViewActivity(SpeechApp.getInstance().getApplicationContext(), null, intent);
    }
}
