/*
 * Stand-in for the RongCloud IM SDK's file message (io.rong.message.FileMessage): a file's name,
 * size and type beside its local and remote location.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

import java.io.File;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MediaMessageContent {
    private long size;
    private String type;

    protected FileMessage() {
    }

    public FileMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        readMedia(json);
        size = json.optLong("size");
        type = json.optString("type", null);
    }

    public static FileMessage obtain(Uri localUrl) {
        if (localUrl == null || localUrl.getPath() == null) return null;
        File file = new File(localUrl.getPath());
        if (!file.exists() || file.isDirectory()) return null;
        FileMessage m = new FileMessage();
        m.setLocalPath(localUrl);
        m.setName(file.getName());
        m.size = file.length();
        return m;
    }

    public byte[] encode() {
        return Json.bytes(writeMedia("size", size, "type", type));
    }

    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        public FileMessage createFromParcel(Parcel in) { return new FileMessage(in.createByteArray()); }

        public FileMessage[] newArray(int size) { return new FileMessage[size]; }
    };
}
