/*
 * A Rong IM message content that reports feedback on a red packet: text, packet id, tagged message
 * id, an end flag, sender id and name, plus the inherited user and mention info. encode() writes
 * these as UTF-8 JSON, including strings only when non-empty, and the byte[] constructor reads the
 * same keys back. writeToParcel and the Parcel constructor move the same fields in one fixed
 * order, so the two must change together. The summary travels only through the Parcel, never
 * through JSON; it is filled in when the item provider binds a view.
 */
package com.rentedex.redpacket;

import android.os.Parcel;
import android.text.TextUtils;

import com.rentedex.uc.utils.CMPLog;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    红包反馈信息
 */
@MessageTag(value = "OA:RedPacketFeedBackMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class RedPacketFeedbackMessage extends  MessageContent{
    private static final String TAG = "RedPacketFeedbackMessage";
    /**
     * Free text of the feedback; encode() turns "[/uHEX]" codes in it into real characters before
     * sending.
     */
    private String content;
    /**
     * Display text derived at bind time; it is not part of the JSON, so a message rebuilt from
     * bytes starts with a null summary.
     */
    private String summary;
    protected String extra;
    /**
     * 红包id
     */
    private String redPacketId;
    /**
     * 标记消息id
     */
    private String tagMsgId;
    /**
     * 红包信息是否结束标记，若红包已结束且未领取不再传送反馈信息。0表示红包未结束，1表示红包已结束
     */
    private int isEnd;
    /**
     * 红包信息发送者id
     */
    private String redPacketSenderId;
    /**
     * 红包信息发送者name
     */
    private String redPacketSenderName;

    /**
     * Replaces each "[/uHEX]" code with the character for that code point. For example,
     * "[/u1F600]" becomes one emoji, which is two UTF-16 chars. A hex that is no code point
     * (above 10FFFF) stays as written.
     */
    private  String getEmotion(String emotion){
        // 编译正则表达式
        String regex="\\[/u([0-9A-Fa-f]+)\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(emotion);
        StringBuffer sb = new StringBuffer();
        while(matcher.find()) {
            try {
                // quoteReplacement is needed because a decoded character can be '$' or '\\':
                // "[/u24]" decodes to "$", which appendReplacement would otherwise read as a group
                // reference. A hex too long for an int makes parseInt throw NumberFormatException,
                // a subclass of IllegalArgumentException, so it lands in the same catch.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1), 16)))));
            } catch (IllegalArgumentException e) {
                // On failure the matched text is copied unchanged, so a bad code such as
                // "[/u110000]" survives as written.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group()));
            }
        }
        // Copies everything after the last match, so text without any code comes back unchanged.
        matcher.appendTail(sb);
        RLog.d("TextMessage", "getEmotion--"+sb.toString());
        return sb.toString();
    }
    /**
     * Parcelable creator; it delegates to the Parcel constructor, which reads fields in
     * writeToParcel's order.
     */
    public static final Creator<RedPacketFeedbackMessage> CREATOR = new Creator<RedPacketFeedbackMessage>() {
        @Override
        public RedPacketFeedbackMessage createFromParcel(Parcel source) {
            return new RedPacketFeedbackMessage(source);
        }

        @Override
        public RedPacketFeedbackMessage[] newArray(int size) {
            return new RedPacketFeedbackMessage[size];
        }
    };

    /**
     * Builds an outgoing feedback message from its six values; summary and extra stay null.
     */
    public static RedPacketFeedbackMessage obtain(String content,int isEnd,String redPacketId,String tagMsgId,String redPacketSenderId,String redPacketSenderName) {

        RedPacketFeedbackMessage redPacketFeedBackMsg = new RedPacketFeedbackMessage();
        redPacketFeedBackMsg.setContent(content);
        redPacketFeedBackMsg.setEnd(isEnd);
        redPacketFeedBackMsg.setRedPacketId(redPacketId);
        redPacketFeedBackMsg.setTagMsgId(tagMsgId);
        redPacketFeedBackMsg.setRedPacketSenderId(redPacketSenderId);
        redPacketFeedBackMsg.setRedPacketSenderName(redPacketSenderName);
        return redPacketFeedBackMsg;
    }

    /**
     * Empty constructor used by obtain before the setters fill the fields.
     */
    protected RedPacketFeedbackMessage() {}

    /*
         * JSONObject封装消息体内容
         */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            // The conversion is one-way; decoding keeps the converted characters, so after a round
            // trip "[/u1F600]" reads as the emoji itself.
            if(!TextUtils.isEmpty(getContent()))
                jsonObj.put("content", getEmotion(getContent()));


            if (!TextUtils.isEmpty(getExtra()))
                jsonObj.put("extra", getExtra());

            if(!TextUtils.isEmpty(getRedPacketId())){
                jsonObj.put("redPacketId", getRedPacketId());
            }
            if(!TextUtils.isEmpty(getTagMsgId())){
                jsonObj.put("tagMsgId", getTagMsgId());
            }
            if(!TextUtils.isEmpty(getRedPacketSenderId())){
                jsonObj.put("redPacketSenderId", getRedPacketSenderId());
            }
            if(!TextUtils.isEmpty(getRedPacketSenderName())){
                jsonObj.put("redPacketSenderName", getRedPacketSenderName());
            }
            // isEnd is always written, even when it is 0, unlike the string fields.
            jsonObj.put("isEnd", isEnd());

            if (this.getJSONUserInfo() != null)
                jsonObj.putOpt("user", this.getJSONUserInfo());

            if (this.getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", this.getJsonMentionInfo());

        } catch (JSONException e) {
            // A JSONException skips the remaining puts, but the partly filled object is still
            // encoded below.
            RLog.e("TextMessage", "JSONException " + e.getMessage());
        }

        try {
            // UTF-8 is a charset every Java platform must support, so the catch and the null
            // return are not expected to run.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

        return null;
    }

    /*
     * 为了实现Parcelable,自动生成
     */
    @Override
    public int describeContents() {
        // 不用
        return 0;
    }
    /*
     * 构造函数，将二进制数据转换为消息实体
     */
    public RedPacketFeedbackMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
            CMPLog.e(jsonStr + " ");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            // Each key is optional; a missing key leaves that field at its default (null or 0).
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("content"))
                this.setContent(jsonObj.optString("content"));

            if (jsonObj.has("extra"))
                this.setExtra(jsonObj.optString("extra"));

            if(jsonObj.has("redPacketId")){
                this.setRedPacketId(jsonObj.optString("redPacketId"));
            }

            if(jsonObj.has("tagMsgId")){
                this.setTagMsgId(jsonObj.optString("tagMsgId"));
            }
            if(jsonObj.has("isEnd")){
                // getInt throws on a non-numeric isEnd, which abandons parsing of the sender id,
                // sender name, user and mention info that follow it.
                this.setEnd(jsonObj.getInt("isEnd"));
            }
            if(jsonObj.has("redPacketSenderId")){
                this.setRedPacketSenderId(jsonObj.optString("redPacketSenderId"));
            }
            if(jsonObj.has("redPacketSenderName")){
                this.setRedPacketSenderName(jsonObj.optString("redPacketSenderName"));
            }

            // User and mention info are handed to the MessageContent parsers and stored through
            // the inherited setters.
            if (jsonObj.has("user"))
                this.setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));

            if (jsonObj.has("mentionedInfo"))
                this.setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));

        } catch (JSONException e) {
            RLog.e("TextMessage", "JSONException " + e.getMessage());
        }

    }

    /*
     * 给消息赋值
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is extra, content, id, tag id, isEnd, sender id, sender name, user,
        // mention, summary; the Parcel constructor must read in exactly this order.
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, getRedPacketId());
        ParcelUtils.writeToParcel(dest,getTagMsgId());
        // isEnd is written as an int and read back with readIntFromParcel.
        ParcelUtils.writeToParcel(dest,isEnd());
        ParcelUtils.writeToParcel(dest,getRedPacketSenderId());
        ParcelUtils.writeToParcel(dest,getRedPacketSenderName());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        ParcelUtils.writeToParcel(dest, getSummary());

    }
    /*
     *  读取接口，目的是要从Parcel中构造一个实现了Parcelable的类的实例处理。
     */
    public RedPacketFeedbackMessage(Parcel in) {
        // Reads fields in the same order writeToParcel wrote them; swapping two lines would assign
        // values to the wrong fields.
        setExtra(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
        setRedPacketId(ParcelUtils.readFromParcel(in));
        setTagMsgId(ParcelUtils.readFromParcel(in));
        setEnd(ParcelUtils.readIntFromParcel(in));
        setRedPacketSenderId(ParcelUtils.readFromParcel(in));
        setRedPacketSenderName(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        setSummary(ParcelUtils.readFromParcel(in));
    }
    /**
     * Sets only the content; every other field keeps its default.
     */
    public RedPacketFeedbackMessage(String content) {
        this.setContent(content);
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getContent() {
        return this.content;
    }
    public String getExtra() {
        return extra;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }
    public String getRedPacketId() {
        return redPacketId;
    }
    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getTagMsgId() {
        return tagMsgId;
    }

    public void setTagMsgId(String tagMsgId) {
        this.tagMsgId = tagMsgId;
    }

    /**
     * Returns the raw flag, 0 for a packet still open and 1 for one that has ended, not a boolean.
     */
    public int isEnd() {
        return isEnd;
    }

    public void setEnd(int end) {
        isEnd = end;
    }

    public String getRedPacketSenderId() {
        return redPacketSenderId;
    }

    public void setRedPacketSenderId(String redPacketSenderId) {
        this.redPacketSenderId = redPacketSenderId;
    }

    public String getRedPacketSenderName() {
        return redPacketSenderName;
    }

    public void setRedPacketSenderName(String redPacketSenderName) {
        this.redPacketSenderName = redPacketSenderName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
