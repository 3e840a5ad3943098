/*
 * Stand-in for the RongCloud IM SDK's body of an unregistered type (io.rong.imlib.model.UnknownMessage):
 * keeps the raw bytes it could not map to a class.
 */
package io.rong.imlib.model;

import android.os.Parcel;

public class UnknownMessage extends MessageContent {
    private byte[] data;

    public UnknownMessage(byte[] data) {
        this.data = data;
    }

    public byte[] encode() {
        return data;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
    }

    public static final Creator<UnknownMessage> CREATOR = new Creator<UnknownMessage>() {
        public UnknownMessage createFromParcel(Parcel in) { return new UnknownMessage(in.createByteArray()); }

        public UnknownMessage[] newArray(int size) { return new UnknownMessage[size]; }
    };
}
