/*
 * Part of the RongCloud IM SDK stand-in (io.rong.message): the JSON helpers that the stand-in's
 * built-in message types share for encode and decode.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class Json {
    private Json() {
    }

    static JSONObject parse(byte[] data) {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    static JSONObject withUser(MessageContent content, Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.putOpt((String) pairs[i], pairs[i + 1]);
            }
            json.putOpt("user", content.getJSONUserInfo());
            json.putOpt("mentionedInfo", content.getJsonMentionInfo());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    static void readUser(MessageContent content, JSONObject json) {
        JSONObject user = json.optJSONObject("user");
        if (user != null) content.setUserInfo(content.parseJsonToUserInfo(user));
        JSONObject mention = json.optJSONObject("mentionedInfo");
        if (mention != null) content.setMentionedInfo(content.parseJsonToMentionInfo(mention));
    }

    static byte[] bytes(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
