/*
 * Carries the placeholder for a recalled text as a chat message whose JSON payload holds the
 * operator id, recall time, original object name and text. The four-argument constructor builds
 * one locally, and the byte constructor and encode convert it for the wire. The Parcel
 * constructor, writeToParcel and CREATOR move it between processes. No user or mention info is
 * carried, and the NONE flag keeps it from being stored or counted.
 */
package com.rentedex.rongyun.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown in place of a text message that was just recalled: who recalled it and when, and its text,
 * which the user can take back into the input box.
 */
@MessageTag(value = "OA:RecallEditMsg", flag = MessageTag.NONE)
public class RecallEditMessage extends MessageContent {
    private String operatorId;
    private long recallTime;
    private String originalObjectName;
    private String content;

    public RecallEditMessage(String operatorId, long recallTime, String originalObjectName, String content) {
        this.operatorId = operatorId;
        this.recallTime = recallTime;
        this.originalObjectName = originalObjectName;
        this.content = content;
    }

    /**
     * Missing string keys give null through the null fallback. On malformed JSON the error is
     * logged, and fields read before it keep their values.
     */
    public RecallEditMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            operatorId = jsonObj.optString("operatorId", null);
            // optLong gives 0 when recallTime is missing or not a number.
            recallTime = jsonObj.optLong("recallTime");
            originalObjectName = jsonObj.optString("originalObjectName", null);
            content = jsonObj.optString("content", null);
        } catch (JSONException | UnsupportedEncodingException e) {
            RLog.e("RecallEditMessage", "decode " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // putOpt drops null strings. recallTime is always written, so a time of 0 goes out as
            // 0.
            jsonObj.putOpt("operatorId", operatorId);
            jsonObj.put("recallTime", recallTime);
            jsonObj.putOpt("originalObjectName", originalObjectName);
            jsonObj.putOpt("content", content);
            return jsonObj.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            RLog.e("RecallEditMessage", "encode " + e.getMessage());
            return null;
        }
    }

    /**
     * recallTime is read as a long in second place, matching writeToParcel. Changing its type or
     * position on one side only misreads every later field.
     */
    protected RecallEditMessage(Parcel in) {
        operatorId = ParcelUtils.readFromParcel(in);
        recallTime = ParcelUtils.readLongFromParcel(in);
        originalObjectName = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, operatorId);
        ParcelUtils.writeToParcel(dest, recallTime);
        ParcelUtils.writeToParcel(dest, originalObjectName);
        ParcelUtils.writeToParcel(dest, content);
    }

    /**
     * Parcelable needs this; it rebuilds the message through the Parcel constructor.
     */
    public static final Creator<RecallEditMessage> CREATOR = new Creator<RecallEditMessage>() {
        @Override
        public RecallEditMessage createFromParcel(Parcel source) {
            return new RecallEditMessage(source);
        }

        @Override
        public RecallEditMessage[] newArray(int size) {
            return new RecallEditMessage[size];
        }
    };

    public String getOperatorId() {
        return operatorId;
    }

    public long getRecallTime() {
        return recallTime;
    }

    public String getOriginalObjectName() {
        return originalObjectName;
    }

    public String getContent() {
        return content;
    }
}
