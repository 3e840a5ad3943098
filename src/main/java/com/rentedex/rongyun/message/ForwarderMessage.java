/*
 * Carries a forwarded office item as a counted chat message whose payload is a UTF-8 JSON object
 * of eleven string fields plus the sender's user info and mention info. The byte constructor and
 * encode map that JSON to and from the fields for the wire. The Parcel constructor, writeToParcel
 * and CREATOR carry the same thirteen values between processes in one fixed order. obtain builds
 * an outgoing message, and the ISCOUNTED flag stores it and counts it toward unread.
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
 * An office item (document, form, ...) forwarded into a chat, with the links that open it on mobile and on PC.
 */
@MessageTag(value = "OA:ForwarderMsg", flag = MessageTag.ISCOUNTED)
public class ForwarderMessage extends MessageContent {
    private String title;
    private String content;
    /**
     * type and actionType are passed through as the text received; this class never checks their
     * values.
     */
    private String type;
    private String imgURL;
    private String sendName;
    private String sendTime;
    /**
     * The mobile and PC links are separate keys in the JSON and separate slots in the Parcel, each
     * copied as received.
     */
    private String mobilePassURL;
    private String PCPassURL;
    private String extra;
    private String appId;
    private String actionType;

    /**
     * Leaves all fields null; obtain fills them.
     */
    protected ForwarderMessage() {
    }

    /**
     * Each key is copied only when present, so an absent key leaves its field null rather than
     * empty. On malformed JSON the error is logged, and fields set before the failure stay set, so
     * a partly filled message can result.
     */
    public ForwarderMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            if (jsonObj.has("title")) setTitle(jsonObj.optString("title"));
            if (jsonObj.has("content")) setContent(jsonObj.optString("content"));
            if (jsonObj.has("type")) setType(jsonObj.optString("type"));
            if (jsonObj.has("imgURL")) setImgURL(jsonObj.optString("imgURL"));
            if (jsonObj.has("sendName")) setSendName(jsonObj.optString("sendName"));
            if (jsonObj.has("sendTime")) setSendTime(jsonObj.optString("sendTime"));
            if (jsonObj.has("mobilePassURL")) setMobilePassURL(jsonObj.optString("mobilePassURL"));
            if (jsonObj.has("PCPassURL")) setPCPassURL(jsonObj.optString("PCPassURL"));
            if (jsonObj.has("extra")) setExtra(jsonObj.optString("extra"));
            if (jsonObj.has("appId")) setAppId(jsonObj.optString("appId"));
            if (jsonObj.has("actionType")) setActionType(jsonObj.optString("actionType"));
            // user and mentionedInfo are read after all string fields, so a user value that is not
            // a JSON object throws only after every string field is filled.
            if (jsonObj.has("user")) setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            if (jsonObj.has("mentionedInfo")) setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
        } catch (JSONException | UnsupportedEncodingException e) {
            RLog.e("ForwarderMessage", "decode " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Each string is written only when non-empty. For example, a message with title
            // "Report" and sendTime "" encodes only the title key, and decoding it gives sendTime
            // null.
            if (!TextUtils.isEmpty(getTitle())) jsonObj.put("title", getTitle());
            if (!TextUtils.isEmpty(getContent())) jsonObj.put("content", getContent());
            if (!TextUtils.isEmpty(getType())) jsonObj.put("type", getType());
            if (!TextUtils.isEmpty(getImgURL())) jsonObj.put("imgURL", getImgURL());
            if (!TextUtils.isEmpty(getSendName())) jsonObj.put("sendName", getSendName());
            if (!TextUtils.isEmpty(getSendTime())) jsonObj.put("sendTime", getSendTime());
            if (!TextUtils.isEmpty(getMobilePassURL())) jsonObj.put("mobilePassURL", getMobilePassURL());
            if (!TextUtils.isEmpty(getPCPassURL())) jsonObj.put("PCPassURL", getPCPassURL());
            if (!TextUtils.isEmpty(getExtra())) jsonObj.put("extra", getExtra());
            if (!TextUtils.isEmpty(getAppId())) jsonObj.put("appId", getAppId());
            if (!TextUtils.isEmpty(getActionType())) jsonObj.put("actionType", getActionType());
            // User and mention info come from the MessageContent base and are written only when it
            // holds them.
            if (getJSONUserInfo() != null) jsonObj.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null) jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            return jsonObj.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            RLog.e("ForwarderMessage", "encode " + e.getMessage());
            // The failure is logged, and null is returned instead of throwing.
            return null;
        }
    }

    /**
     * Reads must match writeToParcel line for line: eleven strings in field order, then user info,
     * then mention info. A field added in one place and not the other shifts every later value.
     */
    protected ForwarderMessage(Parcel in) {
        setTitle(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
        setType(ParcelUtils.readFromParcel(in));
        setImgURL(ParcelUtils.readFromParcel(in));
        setSendName(ParcelUtils.readFromParcel(in));
        setSendTime(ParcelUtils.readFromParcel(in));
        setMobilePassURL(ParcelUtils.readFromParcel(in));
        setPCPassURL(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setAppId(ParcelUtils.readFromParcel(in));
        setActionType(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getTitle());
        ParcelUtils.writeToParcel(dest, getContent());
        ParcelUtils.writeToParcel(dest, getType());
        ParcelUtils.writeToParcel(dest, getImgURL());
        ParcelUtils.writeToParcel(dest, getSendName());
        ParcelUtils.writeToParcel(dest, getSendTime());
        ParcelUtils.writeToParcel(dest, getMobilePassURL());
        ParcelUtils.writeToParcel(dest, getPCPassURL());
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getAppId());
        ParcelUtils.writeToParcel(dest, getActionType());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    /**
     * Parcelable needs this; it rebuilds the message through the Parcel constructor.
     */
    public static final Creator<ForwarderMessage> CREATOR = new Creator<ForwarderMessage>() {
        @Override
        public ForwarderMessage createFromParcel(Parcel source) {
            return new ForwarderMessage(source);
        }

        @Override
        public ForwarderMessage[] newArray(int size) {
            return new ForwarderMessage[size];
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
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

    public String getMobilePassURL() {
        return mobilePassURL;
    }

    public void setMobilePassURL(String mobilePassURL) {
        this.mobilePassURL = mobilePassURL;
    }

    public String getPCPassURL() {
        return PCPassURL;
    }

    public void setPCPassURL(String PCPassURL) {
        this.PCPassURL = PCPassURL;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * The eleven String arguments are taken by position in field order. Swapping two of them, such
     * as mobilePassURL and PCPassURL, still compiles and sends wrong links. User and mention info
     * are not set here.
     */
    public static ForwarderMessage obtain(String title, String content, String type, String imgURL, String sendName, String sendTime,
                                          String mobilePassURL, String PCPassURL, String extra, String appId, String actionType) {
        ForwarderMessage message = new ForwarderMessage();
        message.setTitle(title);
        message.setContent(content);
        message.setType(type);
        message.setImgURL(imgURL);
        message.setSendName(sendName);
        message.setSendTime(sendTime);
        message.setMobilePassURL(mobilePassURL);
        message.setPCPassURL(PCPassURL);
        message.setExtra(extra);
        message.setAppId(appId);
        message.setActionType(actionType);
        return message;
    }
}
