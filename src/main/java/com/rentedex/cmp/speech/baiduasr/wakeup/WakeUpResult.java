/*
 * Reads a wake-up event's JSON into its error code, word and description; parsing never throws.
 */
package com.rentedex.cmp.speech.baiduasr.wakeup;

import org.json.JSONObject;

/**
 * A wake-up event read from the SDK's JSON: the error code and the word heard.
 */
public class WakeUpResult {
    private String origalJson;
    private String word;
    private String desc;
    /**
     * Stays -1 when the JSON is unreadable or has no error field, and hasError counts -1 as an
     * error.
     */
    private int errorCode = -1;

    public static WakeUpResult parseJson(String jsonStr) {
        WakeUpResult result = new WakeUpResult();
        result.origalJson = jsonStr;
        try {
            // Null or malformed input throws here. The catch then leaves errorCode -1 and word
            // null, and puts the raw text into desc.
            JSONObject json = new JSONObject(jsonStr);
            result.errorCode = json.optInt("error", -1);
            result.word = json.optString("word");
            result.desc = json.optString("desc");
        } catch (Exception e) {
            result.desc = "bad result: " + jsonStr;
        }
        return result;
    }

    public boolean hasError() {
        return errorCode != 0;
    }

    public String getOrigalJson() {
        return origalJson;
    }

    public String getWord() {
        return word;
    }

    public String getDesc() {
        return desc;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
