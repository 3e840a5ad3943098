/*
 * Carries an office card as a counted chat message whose payload is UTF-8 JSON. The class has no
 * setters, so its fields come only from decoding. Across processes it travels as its own encoded
 * JSON: writeToParcel writes encode() as one string, and CREATOR decodes it again with the byte
 * constructor. The JSON keys are therefore the only format to keep in step. Mention info is
 * neither read nor written.
 */
package com.rentedex.rongyun.message;

import android.os.Parcel;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An office card sent into a chat (a task, ...): title, text, sender, send time
 * (yyyy-MM-dd HH:mm...) and, when skipable, a link that opens it. rCImMessageType 0 is a task,
 * whose principal is shown instead of the sender; a card without a type is of a kind this client
 * does not know and opens nothing.
 */
@MessageTag(value = "OA:RCImMsg", flag = MessageTag.ISCOUNTED)
public class RCImMessage extends MessageContent {
    /**
     * Marks a card with no usable type. encode then omits the key, so the mark survives a round
     * trip.
     */
    private static final int UNKNOWN_TYPE = -1;

    private String title;
    private String content;
    private String senderName;
    private String sendTime;
    private String taskPrincipal;
    private String linkUrl;
    private boolean skipable;
    private int rCImMessageType = UNKNOWN_TYPE;
    private String extra;

    protected RCImMessage() {
    }

    /**
     * Missing string keys stay null, skipable defaults to false and type to -1. For example,
     * {"title":"Audit","type":0} gives a task titled Audit with skipable false and every other
     * string null. Malformed JSON is logged, and fields read before the failure keep their values.
     */
    public RCImMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            title = jsonObj.optString("title", null);
            content = jsonObj.optString("content", null);
            senderName = jsonObj.optString("senderName", null);
            sendTime = jsonObj.optString("sendTime", null);
            taskPrincipal = jsonObj.optString("taskPrincipal", null);
            linkUrl = jsonObj.optString("linkUrl", null);
            skipable = jsonObj.optBoolean("skipable");
            rCImMessageType = jsonObj.optInt("type", UNKNOWN_TYPE);
            extra = jsonObj.optString("extra", null);
            if (jsonObj.has("user")) setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
        } catch (JSONException | UnsupportedEncodingException e) {
            RLog.e("RCImMessage", "decode " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // putOpt skips null values, so a null field becomes an absent key, which decoding
            // turns back into null.
            jsonObj.putOpt("title", title);
            jsonObj.putOpt("content", content);
            jsonObj.putOpt("senderName", senderName);
            jsonObj.putOpt("sendTime", sendTime);
            jsonObj.putOpt("taskPrincipal", taskPrincipal);
            jsonObj.putOpt("linkUrl", linkUrl);
            // skipable is always written, so false is sent explicitly.
            jsonObj.put("skipable", skipable);
            if (rCImMessageType != UNKNOWN_TYPE) jsonObj.put("type", rCImMessageType);
            jsonObj.putOpt("extra", extra);
            if (getJSONUserInfo() != null) jsonObj.putOpt("user", getJSONUserInfo());
            return jsonObj.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            RLog.e("RCImMessage", "encode " + e.getMessage());
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getTaskPrincipal() {
        return taskPrincipal;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isSkipable() {
        return skipable;
    }

    public int getRCImMessageType() {
        return rCImMessageType;
    }

    public boolean isUnknownType() {
        return rCImMessageType == UNKNOWN_TYPE;
    }

    /**
     * The extra as a JSON object text (userId, userName, toId, toName ...); empty object when none.
     */
    public String getFormatExtra() {
        // A null or empty extra gives "{}". Any other text is returned as is, without checking
        // that it is JSON.
        return TextUtils.isEmpty(extra) ? "{}" : extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole message, user info included, goes through the Parcel as one JSON string built
        // by encode.
        ParcelUtils.writeToParcel(dest, new String(encode()));
    }

    public static final Creator<RCImMessage> CREATOR = new Creator<RCImMessage>() {
        @Override
        public RCImMessage createFromParcel(Parcel source) {
            String json = ParcelUtils.readFromParcel(source);
            // A null string becomes an empty byte array. Decoding it fails with a logged
            // JSONException and leaves the strings null, skipable false and type -1.
            return new RCImMessage(json == null ? new byte[0] : json.getBytes());
        }

        @Override
        public RCImMessage[] newArray(int size) {
            return new RCImMessage[size];
        }
    };
}
