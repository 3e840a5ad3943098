/*
 * Stand-in for the RongCloud push SDK's notification payload (io.rong.push.notification.PushNotificationMessage).
 */
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries five string fields of a push notification, parcelled in a fixed order that
 * createFromParcel reads back; unlike the SDK class it has no sender, title or push id fields.
 */
public class PushNotificationMessage implements Parcelable {
    private String objectName;
    private String pushData;
    private String pushContent;
    private String targetId;
    private String conversationType;

    public PushNotificationMessage() {
    }

    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public String getPushData() { return pushData; }
    public void setPushData(String pushData) { this.pushData = pushData; }
    public String getPushContent() { return pushContent; }
    public void setPushContent(String pushContent) { this.pushContent = pushContent; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getConversationType() { return conversationType; }
    public void setConversationType(String conversationType) { this.conversationType = conversationType; }

    public int describeContents() { return 0; }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectName);
        dest.writeString(pushData);
        dest.writeString(pushContent);
        dest.writeString(targetId);
        dest.writeString(conversationType);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        public PushNotificationMessage createFromParcel(Parcel in) {
            PushNotificationMessage m = new PushNotificationMessage();
            m.objectName = in.readString();
            m.pushData = in.readString();
            m.pushContent = in.readString();
            m.targetId = in.readString();
            m.conversationType = in.readString();
            return m;
        }

        public PushNotificationMessage[] newArray(int size) { return new PushNotificationMessage[size]; }
    };
}
