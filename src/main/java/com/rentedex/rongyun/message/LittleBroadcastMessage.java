/*
 * Carries a small broadcast as a counted chat message whose payload is a UTF-8 JSON object of
 * title, content, broadcastType, sendName, sendTime and extra, plus user and mention info. The
 * byte constructor and encode convert between that JSON and the fields. The Parcel constructor,
 * writeToParcel and CREATOR move the same eight values between processes in a fixed order. There
 * is no factory method; outside decoding, instances come from the protected constructor and the
 * setters.
 */
package com.rentedex.rongyun.message;

import android.os.Parcel;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small broadcast: a short notice to many users, kept in its own list; broadcastType "1" raises no reminder.
 */
@MessageTag(value = "OA:LittleBroadcastMsg", flag = MessageTag.ISCOUNTED)
public class LittleBroadcastMessage extends MessageContent {
    private String title;
    private String content;
    /**
     * Kept as the text received, so broadcastType values such as "1" and "01" stay different.
     */
    private String broadcastType;
    private String sendName;
    private String sendTime;
    private String extra;

    /**
     * Leaves every field null until the setters fill it.
     */
    protected LittleBroadcastMessage() {
    }

    /**
     * Each key is copied only when present, so a missing key leaves its field null. On malformed
     * JSON, or a user or mentionedInfo value that is not an object, the error is logged and fields
     * read before it keep their values.
     */
    public LittleBroadcastMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            if (jsonObj.has("title")) setTitle(jsonObj.optString("title"));
            if (jsonObj.has("content")) setContent(jsonObj.optString("content"));
            // optString turns a JSON number into text, so a broadcastType sent as 1 arrives as the
            // string "1".
            if (jsonObj.has("broadcastType")) setBroadcastType(jsonObj.optString("broadcastType"));
            if (jsonObj.has("sendName")) setSendName(jsonObj.optString("sendName"));
            if (jsonObj.has("sendTime")) setSendTime(jsonObj.optString("sendTime"));
            if (jsonObj.has("extra")) setExtra(jsonObj.optString("extra"));
            if (jsonObj.has("user")) setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            if (jsonObj.has("mentionedInfo")) setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
        } catch (JSONException | UnsupportedEncodingException e) {
            RLog.e("LittleBroadcastMessage", "decode " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Empty strings are skipped. For example, broadcastType "" is left out, and the
            // receiver's broadcastType is then null.
            if (!TextUtils.isEmpty(getTitle())) jsonObj.put("title", getTitle());
            if (!TextUtils.isEmpty(getContent())) jsonObj.put("content", getContent());
            if (!TextUtils.isEmpty(getBroadcastType())) jsonObj.put("broadcastType", getBroadcastType());
            if (!TextUtils.isEmpty(getSendName())) jsonObj.put("sendName", getSendName());
            if (!TextUtils.isEmpty(getSendTime())) jsonObj.put("sendTime", getSendTime());
            if (!TextUtils.isEmpty(getExtra())) jsonObj.put("extra", getExtra());
            if (getJSONUserInfo() != null) jsonObj.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null) jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            return jsonObj.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            // The failure is only logged, and the caller receives null instead of bytes.
            RLog.e("LittleBroadcastMessage", "encode " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads must follow writeToParcel's order: six strings in field order, then user info, then
     * mention info. Changing one side only misreads every later field.
     */
    protected LittleBroadcastMessage(Parcel in) {
        setTitle(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
        setBroadcastType(ParcelUtils.readFromParcel(in));
        setSendName(ParcelUtils.readFromParcel(in));
        setSendTime(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getTitle());
        ParcelUtils.writeToParcel(dest, getContent());
        ParcelUtils.writeToParcel(dest, getBroadcastType());
        ParcelUtils.writeToParcel(dest, getSendName());
        ParcelUtils.writeToParcel(dest, getSendTime());
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    /**
     * Parcelable needs this; it rebuilds the message through the Parcel constructor.
     */
    public static final Creator<LittleBroadcastMessage> CREATOR = new Creator<LittleBroadcastMessage>() {
        @Override
        public LittleBroadcastMessage createFromParcel(Parcel source) {
            return new LittleBroadcastMessage(source);
        }

        @Override
        public LittleBroadcastMessage[] newArray(int size) {
            return new LittleBroadcastMessage[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBroadcastType() {
        return broadcastType;
    }

    public void setBroadcastType(String broadcastType) {
        this.broadcastType = broadcastType;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
