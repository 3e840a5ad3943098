/*
 * Stand-in for the RongCloud IM kit's message list adapter (io.rong.imkit.widget.adapter.MessageListAdapter):
 * each row holds the view of the provider registered for its message type, bound to the message
 * (a type without one shows as not supported); a tap on a message goes first to the app's
 * conversation behaviour listener, then to the provider.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    public static class ViewHolder {
        public LinearLayout layout;
        public FrameLayout contentView;
        public TextView time;
        public TextView readReceipt;
        public TextView readReceiptRequest;
        public TextView readReceiptStatus;
    }

    protected Context mContext;
    private final List<UIMessage> items = new ArrayList<>();

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    public void add(UIMessage message) { items.add(message); }

    public void add(UIMessage message, int position) { items.add(position, message); }

    public void remove(int position) { items.remove(position); }

    public void clear() { items.clear(); }

    public int findPosition(long messageId) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getMessageId() == messageId) return i;
        }
        return -1;
    }

    public int getCount() { return items.size(); }

    public UIMessage getItem(int position) {
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    public long getItemId(int position) {
        UIMessage m = getItem(position);
        return m == null ? -1 : m.getMessageId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? newView(mContext, position, parent) : convertView;
        UIMessage data = getItem(position);
        if (data != null) bindView(view, position, data);
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_message, group, false);
        ViewHolder holder = new ViewHolder();
        holder.layout = view.findViewById(R.id.rc_layout);
        holder.contentView = view.findViewById(R.id.rc_content);
        holder.time = view.findViewById(R.id.rc_time);
        holder.readReceipt = view.findViewById(R.id.rc_read_receipt);
        holder.readReceiptRequest = view.findViewById(R.id.rc_read_receipt_request);
        holder.readReceiptStatus = view.findViewById(R.id.rc_read_receipt_status);
        view.setTag(holder);
        return view;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void bindView(final View v, final int position, final UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        final MessageContent content = data.getContent();
        RongContext context = RongContext.getInstance();
        final IContainerItemProvider.MessageProvider provider =
                context == null || content == null ? null : context.getMessageTemplate(content.getClass());
        // The three read receipt views are always hidden in this stub, while the kit shows them
        // for sent messages when read receipts are on.
        holder.readReceipt.setVisibility(View.GONE);
        holder.readReceiptRequest.setVisibility(View.GONE);
        holder.readReceiptStatus.setVisibility(View.GONE);
        holder.time.setText(android.text.format.DateFormat.format("HH:mm", data.getSentTime()));
        if (provider == null) {
            holder.contentView.removeAllViews();
            TextView unknown = new TextView(mContext);
            unknown.setText(R.string.rc_message_unknown);
            holder.contentView.addView(unknown);
            unknown.setOnClickListener(view -> handledByApp(view, data, false));
            unknown.setOnLongClickListener(view -> handledByApp(view, data, true));
            return;
        }
        View child = holder.contentView.getChildCount() == 1 ? holder.contentView.getChildAt(0) : null;
        if (child == null || child.getTag(R.id.rc_content) != provider) {
            holder.contentView.removeAllViews();
            child = provider.newView(mContext, holder.contentView);
            child.setTag(R.id.rc_content, provider);
            holder.contentView.addView(child);
        }
        // Only centerInHorizontal is taken from ProviderTag here; the kit's adapter also honours
        // flags such as showPortrait and hide, which this stub ignores, and it draws no portrait
        // or sender name.
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        boolean center = tag != null && tag.centerInHorizontal();
        holder.layout.setGravity(center ? Gravity.CENTER_HORIZONTAL
                : data.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
        provider.bindView(child, position, content, data);
        final View bound = child;
        bound.setOnClickListener(view -> {
            if (!handledByApp(bound, data, false)) provider.onItemClick(bound, position, content, data);
        });
        bound.setOnLongClickListener(view -> {
            if (!handledByApp(bound, data, true)) provider.onItemLongClick(bound, position, content, data);
            return true;
        });
    }

    /** A tap on a message goes first to the app's conversation behaviour listener; true when it took it. */
    private boolean handledByApp(View view, UIMessage data, boolean longClick) {
        RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
        if (listener == null) return false;
        return longClick ? listener.onMessageLongClick(mContext, view, data.getMessage())
                : listener.onMessageClick(mContext, view, data.getMessage());
    }
}
