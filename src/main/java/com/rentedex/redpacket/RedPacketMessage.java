/*
 * A Rong IM message content for a sent red packet, holding the packet id, greeting text and
 * envelope type taken from the library's EnvelopeBean. encode() writes UTF-8 JSON, and the byte[]
 * constructor reads the same keys back, including the id under the key "redPackjetId". The Parcel
 * constructor and writeToParcel share one field order: extra, content, id, type, user, mention.
 */
package com.rentedex.redpacket;

import android.os.Parcel;
import android.text.TextUtils;

import com.jrmf360.rplib.bean.EnvelopeBean;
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
 * The tag string identifies this message type on the wire; the flags make it stored and counted as
 * unread.
 */
@MessageTag(value = "OA:RedPacketMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class RedPacketMessage  extends MessageContent {
    private String content;
    protected String extra;
    /**
     * The JSON key uses this same spelling on both the encode and decode sides, so renaming it in
     * one place alone breaks decoding.
     */
    private String redPackjetId;//红包id

    /**
     * 红包类型
     */
    private int envelopeType;

    /**
     * Copies the id, message and type from the bean; extra, user and mention info stay unset.
     */
    public static RedPacketMessage obtain(EnvelopeBean bean) {
        RedPacketMessage redPacketMessage = new RedPacketMessage();
        redPacketMessage.setRedPackjetId(bean.getEnvelopesID());
        redPacketMessage.setContent(bean.getEnvelopeMessage());
        redPacketMessage.setEnvelopeType(bean.getEnvelopeType());
        return redPacketMessage;

    }

    /**
     * Empty constructor used by obtain before the setters run.
     */
    protected RedPacketMessage() {
    }

    /**
     * Parcelable creator that delegates to the Parcel constructor.
     */
    public static final Creator<RedPacketMessage> CREATOR = new Creator<RedPacketMessage>() {
        @Override
        public RedPacketMessage createFromParcel(Parcel source) {
            return new RedPacketMessage(source);
        }

        @Override
        public RedPacketMessage[] newArray(int size) {
            return new RedPacketMessage[size];
        }
    };


    /**
     * Same conversion as in the feedback message: "[/u1F600]" becomes the emoji itself. A hex
     * that is no code point (above 10FFFF) stays as written.
     */
    private  String getEmotion(String emotion){
        // 编译正则表达式
        String regex="\\[/u([0-9A-Fa-f]+)\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(emotion);
        StringBuffer sb = new StringBuffer();
        while(matcher.find()) {
            try {
                // quoteReplacement keeps a decoded '$' or '\\' from being read as a
                // replacement-group reference; a failed parse or code point falls to the catch.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1), 16)))));
            } catch (IllegalArgumentException e) {
                matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group()));
            }
        }
        // Text after the last match is kept as is.
        matcher.appendTail(sb);
        RLog.d("TextMessage", "getEmotion--"+sb.toString());
        return sb.toString();
    }


    /**
     * Sets only the content; id and type stay at their defaults.
     */
    public RedPacketMessage(String content) {
        this.setContent(content);
    }

    public RedPacketMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
            CMPLog.e(jsonStr + " ");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            // Each key is optional; a missing key leaves the field at null or 0.
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("content"))
                this.setContent(jsonObj.optString("content"));

            if (jsonObj.has("extra"))
                this.setExtra(jsonObj.optString("extra"));

            if(jsonObj.has("redPackjetId")){
                this.setRedPackjetId(jsonObj.optString("redPackjetId"));
            }
            if(jsonObj.has("envelopeType")){
                // optInt yields 0 for a non-numeric value instead of throwing, so a bad type does
                // not stop user and mention parsing.
                this.setEnvelopeType(jsonObj.optInt("envelopeType"));
            }
            if (jsonObj.has("user"))
                this.setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));

            if (jsonObj.has("mentionedInfo"))
                this.setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));

        } catch (JSONException e) {
            RLog.e("TextMessage", "JSONException " + e.getMessage());
        }

    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // The content is sent with "[/uHEX]" codes already turned into characters; decoding
            // does not turn them back.
            if(!TextUtils.isEmpty(getContent()))
                jsonObj.put("content", getEmotion(getContent()));

            if (!TextUtils.isEmpty(getExtra()))
                jsonObj.put("extra", getExtra());

            if(!TextUtils.isEmpty(getRedPackjetId())){
                jsonObj.put("redPackjetId", getRedPackjetId());
            }

            // The type is always written, as 0 when never set.
            jsonObj.put("envelopeType", getEnvelopeType());

            if (this.getJSONUserInfo() != null)
                jsonObj.putOpt("user", this.getJSONUserInfo());

            if (this.getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", this.getJsonMentionInfo());

        } catch (JSONException e) {
            // The encoding continues with whatever fields were put before the failure.
            RLog.e("TextMessage", "JSONException " + e.getMessage());
        }

        try {
            // UTF-8 is a charset every Java platform must support, so the null return is not
            // expected.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }



    public RedPacketMessage(Parcel in) {
        // The read order must match writeToParcel field for field.
        setExtra(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
        setRedPackjetId(ParcelUtils.readFromParcel(in));
        setEnvelopeType(ParcelUtils.readIntFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getContent());
        ParcelUtils.writeToParcel(dest, getRedPackjetId());
        // The type is written as an int and read with readIntFromParcel.
        ParcelUtils.writeToParcel(dest, getEnvelopeType());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }
    public String getRedPackjetId() {
        return redPackjetId;
    }
    public void setRedPackjetId(String redPackjetId) {
        this.redPackjetId = redPackjetId;
    }

    public int getEnvelopeType() {
        return envelopeType;
    }

    public void setEnvelopeType(int envelopeType) {
        this.envelopeType = envelopeType;
    }
}
