/*
 * Stand-in for the RongCloud IM SDK's location message (io.rong.message.LocationMessage): a point
 * with its name.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Decodes and encodes a location as JSON, parcelling through encode; unlike the SDK class it keeps
 * no thumbnail image and has no obtain factory.
 */
@MessageTag(value = "RC:LBSMsg", flag = MessageTag.ISCOUNTED)
public class LocationMessage extends MessageContent {
    private double lat;
    private double lng;
    private String poi;
    private String extra;

    public LocationMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        lat = json.optDouble("latitude");
        lng = json.optDouble("longitude");
        poi = json.optString("poi", null);
        extra = json.optString("extra", null);
        Json.readUser(this, json);
    }

    public byte[] encode() {
        return Json.bytes(Json.withUser(this, "latitude", lat, "longitude", lng, "poi", poi, "extra", extra));
    }

    public double getLat() { return lat; }
    public double getLng() { return lng; }
    public String getPoi() { return poi; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<LocationMessage> CREATOR = new Creator<LocationMessage>() {
        public LocationMessage createFromParcel(Parcel in) { return new LocationMessage(in.createByteArray()); }

        public LocationMessage[] newArray(int size) { return new LocationMessage[size]; }
    };
}
