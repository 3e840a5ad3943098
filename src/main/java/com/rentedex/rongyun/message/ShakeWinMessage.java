/*
 * Carries a window-shake chat message for the Rong IM SDK. The byte[] constructor and encode()
 * turn it from and into the UTF-8 JSON bytes sent over the wire. The Parcel constructor,
 * writeToParcel and CREATOR move it between Android components. Both forms carry the same four
 * values: content, extra, the sender's user info and the mention info. The tag flag ISCOUNTED has
 * the SDK store the message and count it as unread.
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
 * A window shake sent to the other side; the extra names the sender (userId, userName).
 */
@MessageTag(value = "OA:ShakeWinMsg", flag = MessageTag.ISCOUNTED)
public class ShakeWinMessage extends MessageContent {
    private String content;
    private String extra;

    protected ShakeWinMessage() {
    }

    /**
     * Fields are set one at a time. If a later key fails (say "user" is present but is not a JSON
     * object, so getJSONObject throws), the earlier fields keep their values and the error is only
     * logged.
     */
    public ShakeWinMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            if (jsonObj.has("content")) setContent(jsonObj.optString("content"));
            if (jsonObj.has("extra")) setExtra(jsonObj.optString("extra"));
            if (jsonObj.has("user")) setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            if (jsonObj.has("mentionedInfo")) setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
        } catch (JSONException | UnsupportedEncodingException e) {
            RLog.e("ShakeWinMessage", "decode " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Empty and null strings are both left out, so a message whose content is "" decodes
            // back with content null.
            if (!TextUtils.isEmpty(getContent())) jsonObj.put("content", getContent());
            if (!TextUtils.isEmpty(getExtra())) jsonObj.put("extra", getExtra());
            if (getJSONUserInfo() != null) jsonObj.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null) jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            return jsonObj.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            RLog.e("ShakeWinMessage", "encode " + e.getMessage());
            // Callers get null, not an exception, when building the JSON fails.
            return null;
        }
    }

    protected ShakeWinMessage(Parcel in) {
        // Reads in exactly the order writeToParcel writes: content, extra, user, mention. Changing
        // one side without the other mixes up the fields.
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

    public static final Creator<ShakeWinMessage> CREATOR = new Creator<ShakeWinMessage>() {
        @Override
        public ShakeWinMessage createFromParcel(Parcel source) {
            return new ShakeWinMessage(source);
        }

        @Override
        public ShakeWinMessage[] newArray(int size) {
            return new ShakeWinMessage[size];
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
