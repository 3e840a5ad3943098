/*
 * Stand-in for the RongCloud IM SDK's image message (io.rong.message.ImageMessage): thumbnail, local
 * and remote uri of a picture, whether it is the full original.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MediaMessageContent {
    private boolean full;
    private Uri thumb;

    protected ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        readMedia(json);
        full = json.optBoolean("isFull");
        String thumbUri = json.optString("thumbUri", null);
        thumb = thumbUri == null ? null : Uri.parse(thumbUri);
    }

    public static ImageMessage obtain(Uri thumb, Uri local, boolean full) {
        ImageMessage m = new ImageMessage();
        m.thumb = thumb;
        m.setLocalPath(local);
        m.full = full;
        return m;
    }

    /**
     * Unlike the SDK's ImageMessage, which carries the thumbnail picture itself as Base64 text,
     * this stub writes only the thumbnail's uri as "thumbUri", so only the uri text goes into the
     * bytes, and the constructor turns it back into a Uri.
     */
    public byte[] encode() {
        return Json.bytes(writeMedia("isFull", full, "thumbUri", thumb == null ? null : thumb.toString()));
    }

    public Uri getThumUri() { return thumb; }
    public Uri getLocalUri() { return getLocalPath(); }
    public Uri getRemoteUri() { return getMediaUrl(); }
    public void setRemoteUri(Uri uri) { setMediaUrl(uri); }
    public boolean isFull() { return full; }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        public ImageMessage createFromParcel(Parcel in) { return new ImageMessage(in.createByteArray()); }

        public ImageMessage[] newArray(int size) { return new ImageMessage[size]; }
    };
}
