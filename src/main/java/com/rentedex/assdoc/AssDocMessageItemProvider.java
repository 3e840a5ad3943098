/*
 * Renders AssDocMessage items in a Rong IM conversation. newView inflates the bubble layout once
 * and caches its child views in a ViewHolder stored as the view's tag; bindView then reuses that
 * holder to set bubble side, label, title, sender, time and fixed captions. getContentSummary
 * builds the bracketed preview text, and onItemClick hands the message's gotoParam to the
 * AssDocUtil singleton before opening AccessAssDocActivity.
 */
package com.rentedex.assdoc;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.common.utils.DensityUtil;
import com.rentedex.cmp.common.utils.ThemeColor;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = AssDocMessage.class)
public class AssDocMessageItemProvider extends IContainerItemProvider.MessageProvider<AssDocMessage>{
    /**
     * Cached child views of one inflated item, so binding does not repeat findViewById.
     */
    class ViewHolder{
        TextView type;
        TextView title;
        TextView sender;
        TextView sendTime;
        TextView detail;

        TextView senderPre;
        TextView sendTimePre;

        LinearLayout content;
    }

    @Override
    public void bindView(View v, int position, AssDocMessage content, UIMessage message) {
        // A null content leaves the recycled view showing whatever it last held.
        if (content == null){
            return;
        }
        // The tag is the holder set in newView, so v must come from this provider's newView.
        ViewHolder holder = (ViewHolder) v.getTag();

        // Bubble padding is 8dp on three sides and 16dp on the tail side: right for sent messages,
        // left for received ones.
        int padding = DensityUtil.dip2px(8);
        if (message.getMessageDirection()== Message.MessageDirection.SEND) {
            holder.content.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);//padding 8  16  8   8
            holder.content.setPadding(padding,padding,DensityUtil.dip2px(16),padding);
        } else {
            holder.content.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);   //padding 16  8  8 8
            holder.content.setPadding(DensityUtil.dip2px(16),padding,padding,padding);
        }
        // Type 0 shows appName. Type 1 maps appIds 1, 3, 4 and 6 to built-in labels and falls back
        // to appName. Any other type shows the generic ass_doc_tag label.
        String messageType = content.getMessageType();
        if(AssDocConcant.MESSAGE_TYPE_0.equals(messageType)){
            holder.type.setText(content.getAppName());
        }else if(AssDocConcant.MESSAGE_TYPE_1.equals(messageType)) {
            if (AssDocConcant.appId_1.equals(content.getAppId())) {
                holder.type.setText(R.string.assdoc_collaboration);//协同
            } else if (AssDocConcant.appId_3.equals(content.getAppId())) {
                holder.type.setText(R.string.assdoc_doc);//文档
            } else if (AssDocConcant.appId_4.equals(content.getAppId())) {
                holder.type.setText(R.string.assdoc_edoc);//edoc
            } else if (AssDocConcant.appId_6.equals(content.getAppId())) {
                holder.type.setText(R.string.assdoc_meeting);//会议
            }else{
                holder.type.setText(content.getAppName());
            }
        }else{
            holder.type.setText(R.string.ass_doc_tag);
        }
        holder.title.setText(content.getContent());
        holder.sender.setText(content.getSenderName());
        holder.sendTime.setText(content.getSendDate());

        // The caption strings are looked up from the application context on each bind rather than
        // from the item view.
        holder.senderPre.setText(SpeechApp.getInstance().getApplicationContext().getString(R.string.assdoc_sender));
        holder.sendTimePre.setText(SpeechApp.getInstance().getApplicationContext().getString(R.string.assdoc_sendtime));

        holder.detail.setText(SpeechApp.getInstance().getApplicationContext().getString(R.string.assdoc_detail));
    }

    @Override
    public Spannable getContentSummary(AssDocMessage assDocMessage) {
        // Summaries are a bracketed label followed by content. Unlike bindView, type 0 uses the
        // generic ass_doc_tag label instead of appName. For example, type "1", appId "4" and
        // content "Q3 plan" give "[" plus the assdoc_edoc string plus "]Q3 plan"; a null content
        // is appended as the text null.
        String messageType = assDocMessage.getMessageType();
        if(AssDocConcant.MESSAGE_TYPE_0.equals(messageType)){
            return new SpannableString("["+ SpeechApp.getInstance().getApplicationContext().getString(R.string.ass_doc_tag)+"]"+assDocMessage.getContent());
        }else if(AssDocConcant.MESSAGE_TYPE_1.equals(messageType)){
            if(AssDocConcant.appId_1.equals(assDocMessage.getAppId())){
                return new SpannableString("["+ SpeechApp.getInstance().getApplicationContext().getString(R.string.assdoc_collaboration)+"]"+assDocMessage.getContent());
            }else if(AssDocConcant.appId_3.equals(assDocMessage.getAppId())){
                return new SpannableString("["+ SpeechApp.getInstance().getApplicationContext().getString(R.string.assdoc_doc)+"]"+assDocMessage.getContent());
            }else if(AssDocConcant.appId_4.equals(assDocMessage.getAppId())){
                return new SpannableString("["+ SpeechApp.getInstance().getApplicationContext().getString(R.string.assdoc_edoc)+"]"+assDocMessage.getContent());
            }else if(AssDocConcant.appId_6.equals(assDocMessage.getAppId())){
                return new SpannableString("["+ SpeechApp.getInstance().getApplicationContext().getString(R.string.assdoc_meeting)+"]"+assDocMessage.getContent());
            }else{
                // A type 1 message with an unlisted appId gets only the bracketed generic label,
                // with no content after it.
                return new SpannableString("["+ SpeechApp.getInstance().getApplicationContext().getString(R.string.ass_doc_tag)+"]");
            }
        }else{
            return new SpannableString("["+ SpeechApp.getInstance().getApplicationContext().getString(R.string.ass_doc_tag)+"]"+assDocMessage.getContent());
        }

    }

    @Override
    public void onItemClick(View view, int position, AssDocMessage content, UIMessage message) {
        // Stores gotoParam in the AssDocUtil singleton before starting the page, so that state is
        // set before AccessAssDocActivity is created. The activity is started from the activity
        // AssDocUtil holds, not from the clicked view's context.
        AssDocUtil.getInstance().setAssDocMessage(content.getGotoParam());
        AssDocUtil.getInstance().getMyActivity().startActivity(new Intent(AssDocUtil.getInstance().getMyActivity(),AccessAssDocActivity.class));
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent; the theme colour is applied to the label once here rather
        // than on every bind.
        View view = LayoutInflater.from(context).inflate(R.layout.message_assdoc_item,null);
        ViewHolder holder = new ViewHolder();
        holder.content=(LinearLayout)view.findViewById(R.id.message_assdoc_content);
        holder.type=(TextView)view.findViewById(R.id.message_assdoc_type);
        holder.type.setTextColor(ThemeColor.getThemeColor());
        holder.title=(TextView)view.findViewById(R.id.message_assdoc_title);
        holder.sender=(TextView)view.findViewById(R.id.message_assdoc_sender);
        holder.sendTime=(TextView)view.findViewById(R.id.message_assdoc_sendtime);

        holder.senderPre=(TextView)view.findViewById(R.id.message_assdoc_sender_pre);
        holder.sendTimePre=(TextView)view.findViewById(R.id.message_assdoc_sendtime_pre);

        holder.detail=(TextView)view.findViewById(R.id.message_assdoc_detail);
        view.setTag(holder);
        return view;
    }
}
