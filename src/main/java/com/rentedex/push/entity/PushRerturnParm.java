/*
 * A holder for the requested push platforms and their tokens, with getJSONObject turning both into
 * one JSON object for sending on.
 */
package com.rentedex.push.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The answer to a push token request: the platforms asked and the token of each that has one.
 */
public class PushRerturnParm {
    private String[] platforms;
    private Map<String, String> tokens;

    public String[] getPlatforms() {
        return platforms;
    }

    public void setPlatforms(String[] platforms) {
        this.platforms = platforms;
    }

    public Map<String, String> getTokens() {
        return tokens;
    }

    public void setTokens(Map<String, String> tokens) {
        this.tokens = tokens;
    }

    /**
     * {"platforms":[...],"tokens":{platform:token}}
     */
    public JSONObject getJSONObject() {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // A null platform list becomes an empty array, so the "platforms" key is always
            // present.
            if (platforms != null) {
                for (String p : platforms) {
                    array.put(p);
                }
            }
            json.put("platforms", array);
            // The map's entries become JSON members. A null map gives an empty object, so "tokens"
            // is always present.
            json.put("tokens", tokens == null ? new JSONObject() : new JSONObject(tokens));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
