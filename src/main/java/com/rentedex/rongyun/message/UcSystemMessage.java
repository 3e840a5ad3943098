/*
 * Carries a system chat message for the Rong IM SDK. The byte[] constructor and encode() convert
 * it from and to UTF-8 JSON bytes for the wire. The Parcel constructor, writeToParcel and CREATOR
 * pass it between Android components. Both forms hold content, extra, the sender's user info and
 * the mention info. Its tag flag NONE means the SDK neither keeps it in local history nor counts
 * it as unread.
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
 * A chat system message; its extra's "messageType" says whether the app handles it ("1" is dropped).
 */
@MessageTag(value = "OA:UcSystemMsg", flag = MessageTag.NONE)
public class UcSystemMessage extends MessageContent {
    private String content;
    private String extra;

    protected UcSystemMessage() {
    }

    /**
     * Each key is read only if it is present. A key that fails, such as a "mentionedInfo" that is
     * not an object, stops the rest and leaves the earlier fields set. The error is only logged,
     * so a malformed payload gives a partly filled message.
     */
    public UcSystemMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            if (jsonObj.has("content")) setContent(jsonObj.optString("content"));
            if (jsonObj.has("extra")) setExtra(jsonObj.optString("extra"));
            if (jsonObj.has("user")) setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            if (jsonObj.has("mentionedInfo")) setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
        } catch (JSONException | UnsupportedEncodingException e) {
            RLog.e("UcSystemMessage", "decode " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Null and empty strings are both skipped, so a content of "" comes back as null after
            // a round trip.
            if (!TextUtils.isEmpty(getContent())) jsonObj.put("content", getContent());
            if (!TextUtils.isEmpty(getExtra())) jsonObj.put("extra", getExtra());
            if (getJSONUserInfo() != null) jsonObj.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null) jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            return jsonObj.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            RLog.e("UcSystemMessage", "encode " + e.getMessage());
            // Returns null on failure instead of throwing.
            return null;
        }
    }

    protected UcSystemMessage(Parcel in) {
        // The order must mirror writeToParcel: content, extra, user, then mention.
        setContent(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getContent());
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    public static final Creator<UcSystemMessage> CREATOR = new Creator<UcSystemMessage>() {
        @Override
        public UcSystemMessage createFromParcel(Parcel source) {
            return new UcSystemMessage(source);
        }

        @Override
        public UcSystemMessage[] newArray(int size) {
            return new UcSystemMessage[size];
        }
    };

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
}
