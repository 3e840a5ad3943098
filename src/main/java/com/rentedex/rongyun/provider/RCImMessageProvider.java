/*
 * Renders the chat row for RCImMessage content: newView inflates the forward-item layout and
 * stores a ViewHolder in the view's tag, and bindView reads that tag to fill in the bubble, title,
 * content, sender, time and detail link. Because bindView takes its holder from the tag, it only
 * works on views created by newView. Tapping a row whose message is skipable and has a link opens
 * that link in the web view screen; the same condition decides whether the "see detail" view is
 * shown.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.common.utils.DateUtil;
import com.rentedex.cmp.common.utils.DensityUtil;
import com.rentedex.cmp.common.utils.UrlUtils;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;
import com.rentedex.rongyun.message.RCImMessage;
import com.rentedex.uc.AppContext;
import com.rentedex.uc.utils.CMPLog;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.Date;

@ProviderTag(messageContent = RCImMessage.class)
public class RCImMessageProvider extends IContainerItemProvider.MessageProvider<RCImMessage> {
    /**
     * Holds the child views looked up once in newView, so each later bind reuses them instead of
     * searching the layout again.
     */
    class ViewHolder {
        LinearLayout bgLayout;
        TextView title, content, sendName, sendTime;
        ImageView img;
        View seeDetail;
    }

    /**
     * Sent messages use the right-hand bubble; received ones use the left bubble plus an 8dp left
     * padding, converted to pixels for the screen density.
     */
    @Override
    public void bindView(View view, int i, RCImMessage msg, UIMessage uiMessage) {
        if (msg == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        int leftPadding = DensityUtil.dip2px(8.0F);
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.bgLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        } else {
            holder.bgLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
            holder.bgLayout.setPadding(leftPadding, 0, 0, 0);
        }
        holder.title.setText(msg.getTitle());
        holder.content.setText(msg.getContent());
        String sender = msg.getSenderName();
        // For type 0 messages that name a task principal, the sender line shows a localized label
        // followed by that principal instead of the sender name.
        if (msg.getRCImMessageType() == 0 && null != msg.getTaskPrincipal()) {
            sender = AppContext.getInstance().getString(R.string.rc_task_principal) + msg.getTaskPrincipal();
        }

        holder.sendName.setText(sender);
        // Show the time for today's messages, otherwise the date
        try {
            // The send time is expected to start with "yyyy-MM-dd HH:mm". The first 10 characters
            // are compared with today's date in the same format. If they match, characters 11 to
            // 16 (the HH:mm part) are shown; otherwise the date part is shown.
            String sendTime = msg.getSendTime().trim();
            String nowDate = DateUtil.getDateFormat(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
            if (sendTime.substring(0, 10).equals(nowDate)) {
                holder.sendTime.setText(sendTime.substring(11, 16));
            } else {
                holder.sendTime.setText(sendTime.substring(0, 10));
            }
        } catch (Exception e) {
            // A null or short send time lands here, and the time view is cleared so it does not
            // keep text from an earlier bind.
            holder.sendTime.setText("");
            e.printStackTrace();
        }
        // Uses the same skipable-and-link test as onItemClick, so the detail view appears only on
        // rows that respond to a tap.
        if (!msg.isSkipable() || TextUtils.isEmpty(msg.getLinkUrl())) {
            holder.seeDetail.setVisibility(View.GONE);
        } else {
            holder.seeDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list summary is the plain message content, with no sender or title.
     */
    @Override
    public Spannable getContentSummary(RCImMessage msg) {
        return new SpannableString(msg.getContent());
    }

    @Override
    public void onItemClick(View view, int position, RCImMessage content, UIMessage message) {
        CMPLog.d("onItemClick");
        // Taps on messages of unknown type are ignored.
        if (content.isUnknownType()) {
            return;
        }
        if (content.isSkipable() && !TextUtils.isEmpty(content.getLinkUrl())) {
            Intent intent = new Intent();
            intent.putExtra("isH5", true);
            // The link is opened with useNativebanner=1 added through UrlUtils.splicingUrl, and
            // isH5 marks it as web content for the web view screen.
            intent.putExtra("url", UrlUtils.splicingUrl(content.getLinkUrl(), "useNativebanner", "1"));
            // The activity is started from the application context rather than an activity, so the
            // NEW_TASK flag is needed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CMPIntentUtil.startWebViewActivity(SpeechApp.getInstance().getApplicationContext(), null, intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, RCImMessage content, UIMessage message) {
        super.onItemLongClick(view, position, content, message);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The layout is inflated without a parent, and the holder is attached to the view's tag
        // for bindView to read back.
        View view = LayoutInflater.from(context).inflate(R.layout.message_forward_item, null);
        ViewHolder holder = new ViewHolder();
        holder.bgLayout = (LinearLayout) view.findViewById(R.id.message_forward);
        holder.title = (TextView) view.findViewById(R.id.message_forward_title);
        holder.content = (TextView) view.findViewById(R.id.message_forward_content);
        holder.sendName = (TextView) view.findViewById(R.id.message_forward_sendName);
        holder.sendTime = (TextView) view.findViewById(R.id.message_forward_sendTime);
        holder.img = (ImageView) view.findViewById(R.id.message_forward_img);
        holder.seeDetail = view.findViewById(R.id.ll_see_detail);
        view.setTag(holder);
        return view;
    }
}
