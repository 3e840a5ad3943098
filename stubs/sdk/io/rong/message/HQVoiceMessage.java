/*
 * Stand-in for the RongCloud IM SDK's high-quality voice message (io.rong.message.HQVoiceMessage):
 * a recorded file with its duration.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:HQVCMsg", flag = MessageTag.ISCOUNTED)
public class HQVoiceMessage extends MediaMessageContent {
    private int duration;

    public HQVoiceMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        readMedia(json);
        duration = json.optInt("duration");
    }

    public byte[] encode() {
        return Json.bytes(writeMedia("duration", duration));
    }

    public int getDuration() { return duration; }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<HQVoiceMessage> CREATOR = new Creator<HQVoiceMessage>() {
        public HQVoiceMessage createFromParcel(Parcel in) { return new HQVoiceMessage(in.createByteArray()); }

        public HQVoiceMessage[] newArray(int size) { return new HQVoiceMessage[size]; }
    };
}
