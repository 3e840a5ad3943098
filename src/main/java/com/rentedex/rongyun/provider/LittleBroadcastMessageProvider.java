/*
 * Renders a small broadcast in the same card layout used for forwarded items, filled with the
 * broadcast's title, text, sender and time. Its text, not its title, becomes the list summary.
 * Views are looked up once in newView and kept in a ViewHolder tag, which bindView reads back for
 * each row. Taps do nothing.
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
import com.rentedex.rongyun.message.LittleBroadcastMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * A small broadcast: its title, text, sender and time, like a forwarded card.
 */
@ProviderTag(messageContent = LittleBroadcastMessage.class)
public class LittleBroadcastMessageProvider extends IContainerItemProvider.MessageProvider<LittleBroadcastMessage> {
    class ViewHolder {
        TextView title, content, sendName, sendTime;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_forward_item, null);
        ViewHolder holder = new ViewHolder();
        holder.title = view.findViewById(R.id.message_forward_title);
        holder.content = view.findViewById(R.id.message_forward_content);
        holder.sendName = view.findViewById(R.id.message_forward_sendName);
        holder.sendTime = view.findViewById(R.id.message_forward_sendTime);
        // The detail link is hidden once, when the row is built; bindView never shows it again, so
        // it stays hidden for every small broadcast.
        view.findViewById(R.id.ll_see_detail).setVisibility(View.GONE);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, LittleBroadcastMessage content, UIMessage message) {
        // The bubble background is left as the layout sets it, unlike the forwarded card, which
        // picks it by message direction.
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.title.setText(content.getTitle());
        holder.content.setText(content.getContent());
        holder.sendName.setText(content.getSendName());
        holder.sendTime.setText(content.getSendTime());
    }

    @Override
    public Spannable getContentSummary(LittleBroadcastMessage data) {
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, LittleBroadcastMessage content, UIMessage message) {
    }
}
