/*
 * Stand-in for the RongCloud IM SDK's rich content message (io.rong.message.RichContentMessage):
 * title, text, picture and link.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Decodes and encodes title, content, image and link as JSON, with imgUrl under the key imageUri;
 * unlike the SDK class it has no obtain factory.
 */
@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISCOUNTED)
public class RichContentMessage extends MessageContent {
    private String title;
    private String content;
    private String imgUrl;
    private String url;
    private String extra;

    public RichContentMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        title = json.optString("title", null);
        content = json.optString("content", null);
        imgUrl = json.optString("imageUri", null);
        url = json.optString("url", null);
        extra = json.optString("extra", null);
        Json.readUser(this, json);
    }

    public byte[] encode() {
        return Json.bytes(Json.withUser(this, "title", title, "content", content, "imageUri", imgUrl, "url", url, "extra", extra));
    }

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getImgUrl() { return imgUrl; }
    public String getUrl() { return url; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<RichContentMessage> CREATOR = new Creator<RichContentMessage>() {
        public RichContentMessage createFromParcel(Parcel in) { return new RichContentMessage(in.createByteArray()); }

        public RichContentMessage[] newArray(int size) { return new RichContentMessage[size]; }
    };
}
