/*
 * Renders a red-packet feedback message as a centered line of text without a portrait. bindView
 * works out the summary from the message direction and whether the current user sent the packet.
 * It then makes "[红包]" or "[Red Packet]" in that text clickable to open the packet detail, and
 * getContentSummary strips the brackets for previews.
 */
package com.rentedex.redpacket;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jrmf360.rplib.JrmfRpClient;
import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.regex.Pattern;

/**
 * 红包反馈消息
 */
@ProviderTag(
        messageContent = RedPacketFeedbackMessage.class,
        centerInHorizontal = true,
        showPortrait = false,
        showSummaryWithName = false
)
public class RedPacketFeedbackMessageItemProvider extends IContainerItemProvider.MessageProvider<RedPacketFeedbackMessage> {

    /**
     * Caches the item's TextView, so bindView can skip the view lookup.
     */
    class ViewHolder {
        TextView message;
    }

    /**
     * Clicking the item itself does nothing; only the tagged span opens the detail.
     */
    @Override
    public void onItemClick(View view, int position, RedPacketFeedbackMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_redpacket_feedback_item, null);

        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.message_redpacket_feedback_text);

        // The holder is stored on the view, and bindView fetches it back through getTag.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, RedPacketFeedbackMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Views are reused, so the old text is cleared before any early return can leave stale
        // text on screen.
        holder.message.setText("");
        final String redPacketId = content.getRedPacketId();
        // Without a sender id no summary can be chosen, and the item stays blank.
        if (null == content.getRedPacketSenderId()) {
            return;
        }
        // Three cases: sent by me with me as packet sender gives status1; sent by me with another
        // sender gives status2 with the sender's name; received with me as sender gives status3
        // with the content. A received message whose packet was sent by someone else keeps
        // whatever summary it had.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            if (content.getRedPacketSenderId().equals(CMPUserInfoManager.getUserInfo().getUserID())) {
                content.setSummary(v.getContext().getResources().getString(R.string.redpacket_feedback_status1));
            } else {
                content.setSummary(String.format(v.getContext().getResources().getString(R.string.redpacket_feedback_status2), content.getRedPacketSenderName()));
            }
        } else {
            if (content.getRedPacketSenderId().equals(CMPUserInfoManager.getUserInfo().getUserID())) {
                content.setSummary(String.format(v.getContext().getResources().getString(R.string.redpacket_feedback_status3), content.getContent()));
            }
        }
        // An empty summary, including one never set in the cases above, leaves the line blank.
        if (TextUtils.isEmpty(content.getSummary())) {
            return;
        }

        // 摘要中的“[红包]”/“[Red Packet]”可点击，打开红包详情
        Pattern redPacketTagPattern = Pattern.compile("(\\[\u7ea2\u5305])|(\\[Red Packet])");
        // Each bracketed tag in the summary is shown in google_red, and tapping it runs the
        // listener below.
        SpanableUtil.setSpanableText(holder.message, content.getSummary(), redPacketTagPattern, R.color.google_red, new SpanableUtil.SpannableStringOnClickListener() {
            @Override
            public void onClick() {

                // The detail is opened with the current user's identity held by the RedPacketUtil
                // singleton and the redPacketId captured before binding.
                JrmfRpClient.openRpDetail(RedPacketUtil.getInstance().getMyActivity(),
                        RedPacketUtil.getInstance().getUserId(),RedPacketUtil.getInstance().getThirdToken(),redPacketId, RedPacketUtil.getInstance().getUserName(), RedPacketUtil.getInstance().getHeadIcon());
            }
        });

    }

    @Override
    public Spannable getContentSummary(RedPacketFeedbackMessage data) {
        // The summary is set only in bindView or restored from a Parcel; until then the preview is
        // empty.
        if(TextUtils.isEmpty(data.getSummary())){
            return new SpannableString("");
        }
        // Removes every square bracket, so "xx[Red Packet]" previews as "xxRed Packet".
        return new SpannableString(data.getSummary().replaceAll("[\\[\\]]",""));
    }
}
