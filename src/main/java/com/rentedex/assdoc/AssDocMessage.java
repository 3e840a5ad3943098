/*
 * Carries an associated-document chat message for the Rong IM library under the tag OA:V5Msg,
 * holding eight string fields plus the base class's user and mention info. Two wire forms exist:
 * encode writes a JSON object as UTF-8 bytes and the byte[] constructor reads it back, while
 * writeToParcel and the Parcel constructor copy the same fields in a fixed order for Android
 * parceling. The item provider reads messageType, appId, appName, content, sender, date and
 * gotoParam to render and open the message.
 */
package com.rentedex.assdoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "OA:V5Msg", flag = 3)
public class AssDocMessage extends MessageContent {

    private String appId;
    private String appName;
    private String content;
    private String senderName;
    private String sendDate;
    private String gotoParam;
    private String messageType;

    /**
     * Extra travels through both the JSON and parcel forms like the other fields, and is visible
     * to subclasses.
     */
    protected String extra;

    /**
     * Leaves every field null.
     */
    @SuppressWarnings("unused")
    protected AssDocMessage() {
    }

    /**
     * 初始化消息。
     *
     * @param data 接收到的消息包体。
     */
    public AssDocMessage(byte[] data) {
        // Decodes the body as UTF-8 JSON; each key is copied only when present, so absent keys
        // leave their fields null.
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("appId")) {
                this.setAppId(jsonObj.optString("appId"));
            }
            if (jsonObj.has("appName")) {
                this.setAppName(jsonObj.optString("appName"));
            }
            if (jsonObj.has("content")) {
                this.setContent(jsonObj.optString("content"));
            }
            if (jsonObj.has("senderName")) {
                this.setSenderName(jsonObj.optString("senderName"));
            }
            if (jsonObj.has("sendDate")) {
                this.setSendDate(jsonObj.optString("sendDate"));
            }
            if (jsonObj.has("gotoParam")) {
                this.setGotoParam(jsonObj.optString("gotoParam"));
            }

            if (jsonObj.has("messageType")) {
                this.setMessageType(jsonObj.optString("messageType"));
            }
            if (jsonObj.has("extra")) {
                this.setExtra(jsonObj.optString("extra"));
            }

            // A nested user or mentionedInfo object is converted with the base class parsers. A
            // JSONException stops parsing at that point: fields already set stay, later ones do
            // not. For example, if user is a string instead of an object, the eight string fields
            // are set but mentionedInfo is skipped.
            if (jsonObj.has("user"))
                this.setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));

            if (jsonObj.has("mentionedInfo"))
                this.setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));


        } catch (JSONException e) {
            // Parse errors are logged, not thrown, so the caller gets a partly or wholly empty
            // message.
            RLog.e("TextMessage", "JSONException " + e.getMessage());
        }


    }

    /**
     * 描述：将消息内容编码成json数据，并转换成byte[]
     * 返回值：byte[]
     */
    @Override
    public byte[] encode() {

        // Only non-empty strings are written, so null and empty values both leave their key out;
        // after a decode round trip an empty content therefore comes back as null.
        JSONObject jsonObj = new JSONObject();

        try {
            if (!TextUtils.isEmpty(getAppId()))
                jsonObj.put("appId", getAppId());
            if (!TextUtils.isEmpty(getAppName()))
                jsonObj.put("appName", getAppName());
            if (!TextUtils.isEmpty(getContent()))
                jsonObj.put("content", getContent());
            if (!TextUtils.isEmpty(getSenderName()))
                jsonObj.put("senderName", getSenderName());
            if (!TextUtils.isEmpty(getSendDate()))
                jsonObj.put("sendDate", getSendDate());
            if (!TextUtils.isEmpty(getGotoParam()))
                jsonObj.put("gotoParam", getGotoParam());
            if (!TextUtils.isEmpty(getMessageType()))
                jsonObj.put("messageType", getMessageType());

            if (!TextUtils.isEmpty(getExtra()))
                jsonObj.put("extra", getExtra());

            // User and mention info go in as nested JSON objects from the base class helpers,
            // matching the keys the byte[] constructor reads.
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());

            if (getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());

        } catch (JSONException e) {
            RLog.e("TextMessage", "JSONException " + e.getMessage());
        }

        try {
            // Returns null only if UTF-8 encoding is unsupported.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 从Parcel读取对象
     *
     * @param in
     */
    protected AssDocMessage(Parcel in) {


        // Reads in the exact order writeToParcel writes: the eight strings from appId through
        // extra, then user info, then mention info. Changing either method's order without the
        // other would shift every later value into the wrong field.
        setAppId(in.readString());
        setAppName(in.readString());
        setContent(in.readString());
        setSenderName(in.readString());
        setSendDate(in.readString());
        setGotoParam(in.readString());
        setMessageType(in.readString());
        setExtra(in.readString());

        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        this.setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }


    /**
     * Lets Android rebuild parceled messages, and arrays of them, through the Parcel constructor.
     */
    public static final Parcelable.Creator<AssDocMessage> CREATOR = new Parcelable.Creator<AssDocMessage>() {
        @Override
        public AssDocMessage createFromParcel(Parcel in) {
            return new AssDocMessage(in);
        }

        @Override
        public AssDocMessage[] newArray(int size) {
            return new AssDocMessage[size];
        }
    };

    /**
     * 描述：实现Parcelable，将对象的基本类型数据写入外部提供Parcel中
     * 参数：[dest, flags]
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(getAppId());
        dest.writeString(getAppName());
        dest.writeString(getContent());
        dest.writeString(getSenderName());
        dest.writeString(getSendDate());
        dest.writeString(getGotoParam());
        dest.writeString(getMessageType());
        dest.writeString(getExtra());

        // Written after the strings so the Parcel constructor can read them last.
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    @Override
    public int describeContents() {
        // No file descriptors are held.
        return 0;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getGotoParam() {
        return gotoParam;
    }

    public void setGotoParam(String gotoParam) {
        this.gotoParam = gotoParam;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
