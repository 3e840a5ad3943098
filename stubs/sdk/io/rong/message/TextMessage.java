/*
 * Stand-in for the RongCloud IM SDK's text message (io.rong.message.TextMessage): content and
 * extra, encoded as JSON.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Built by obtain or from JSON bytes, where a missing content or extra decodes to null; the parcel
 * form is the encoded JSON.
 */
@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED)
public class TextMessage extends MessageContent {
    private String content;
    private String extra;

    protected TextMessage() {
    }

    public TextMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        content = json.optString("content", null);
        extra = json.optString("extra", null);
        Json.readUser(this, json);
    }

    public static TextMessage obtain(String text) {
        TextMessage m = new TextMessage();
        m.content = text;
        return m;
    }

    public byte[] encode() {
        return Json.bytes(Json.withUser(this, "content", content, "extra", extra));
    }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        public TextMessage createFromParcel(Parcel in) { return new TextMessage(in.createByteArray()); }

        public TextMessage[] newArray(int size) { return new TextMessage[size]; }
    };
}
