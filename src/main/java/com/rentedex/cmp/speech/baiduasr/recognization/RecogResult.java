/*
 * Reads the JSON parameters of one recogniser event into a result object. Parsing never throws, so
 * MyRecognizer can call it for every event. Values the JSON lacks keep their defaults: -1 for the
 * error codes and null for the texts.
 */
package com.rentedex.cmp.speech.baiduasr.recognization;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One event's result read from the recogniser's JSON: the candidate texts, the original result
 * and the error codes.
 */
public class RecogResult {
    private String origalJson;
    private String[] resultsRecognition;
    private String origalResult;
    /**
     * -1 means no error field was read, and hasError treats it the same as 0.
     */
    private int error = -1;
    private int subError = -1;
    private String desc;

    public static RecogResult parseJson(String jsonStr) {
        RecogResult result = new RecogResult();
        result.origalJson = jsonStr;
        if (jsonStr == null) {
            // Null input returns only the defaults, with origalJson also null.
            return result;
        }
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
        } catch (Exception e) {
            // Text that is not a JSON object also returns the defaults, but origalJson keeps the
            // raw text.
            return result;
        }
        result.error = json.optInt("error", -1);
        result.subError = json.optInt("sub_error", -1);
        // optString gives an empty string, not null, when desc is missing.
        result.desc = json.optString("desc");
        JSONArray arr = json.optJSONArray("results");
        if (arr != null) {
            // Each entry is read as text. Without a results array the field stays null, and
            // onAsrFinalResult then receives null.
            result.resultsRecognition = new String[arr.length()];
            for (int i = 0; i < arr.length(); i++) {
                result.resultsRecognition[i] = arr.optString(i);
            }
        }
        JSONObject origin = json.optJSONObject("origin");
        if (origin != null) {
            result.origalResult = origin.toString();
        }
        return result;
    }

    public boolean hasError() {
        // For example, error 0 or -1 is not an error, while 7 is.
        return error != 0 && error != -1;
    }

    public String getOrigalJson() {
        return origalJson;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public String getOrigalResult() {
        return origalResult;
    }

    public int getError() {
        return error;
    }

    public int getSubError() {
        return subError;
    }

    public String getDesc() {
        return desc;
    }
}
