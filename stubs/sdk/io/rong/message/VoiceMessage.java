/*
 * Stand-in for the RongCloud IM SDK's voice message (io.rong.message.VoiceMessage): a recording's
 * uri and duration.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Keeps a recording's uri and duration; unlike the SDK class it carries no audio data in its JSON
 * and has no obtain factory.
 */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;
    private String extra;

    public VoiceMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        String u = json.optString("uri", null);
        uri = u == null ? null : Uri.parse(u);
        duration = json.optInt("duration");
        extra = json.optString("extra", null);
        Json.readUser(this, json);
    }

    public byte[] encode() {
        return Json.bytes(Json.withUser(this, "uri", uri == null ? null : uri.toString(), "duration", duration, "extra", extra));
    }

    public Uri getUri() { return uri; }
    public int getDuration() { return duration; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        public VoiceMessage createFromParcel(Parcel in) { return new VoiceMessage(in.createByteArray()); }

        public VoiceMessage[] newArray(int size) { return new VoiceMessage[size]; }
    };
}
