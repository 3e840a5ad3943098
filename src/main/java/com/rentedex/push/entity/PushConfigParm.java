/*
 * A mutable settings holder, saved to and loaded from private SharedPreferences. Each field has a
 * key of the same name. Defaults (everything on, whole day) stand until loadConfigToSharee finds
 * saved values. The excluded types are stored as one comma-joined string. equals and hashCode
 * compare all six fields, so two instances can be checked for changed settings.
 */
package com.rentedex.push.entity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

/**
 * The user's message reminder settings: receive at all, vibrate, sound, the daily receive window
 * (HH:mm) and the message types not to show. Kept in the "cmp_push_config" preferences.
 */
public class PushConfigParm {
    private static final String PREFS = "cmp_push_config";

    private boolean useReceive = true;
    private boolean vibrationRemind = true;
    private boolean soundRemind = true;
    /**
     * The times are plain strings and are not checked against the HH:mm form.
     */
    private String startReceiveTime = "00:00";
    private String endReceiveTime = "23:59";
    /**
     * Null means no type is excluded. Only loadConfigToSharee assigns it.
     */
    private String[] notAllowReceiveType;

    public boolean isUseReceive() {
        return useReceive;
    }

    public void setUseReceive(boolean useReceive) {
        this.useReceive = useReceive;
    }

    public boolean isVibrationRemind() {
        return vibrationRemind;
    }

    public void setVibrationRemind(boolean vibrationRemind) {
        this.vibrationRemind = vibrationRemind;
    }

    public boolean isSoundRemind() {
        return soundRemind;
    }

    public void setSoundRemind(boolean soundRemind) {
        this.soundRemind = soundRemind;
    }

    public String getStartReceiveTime() {
        return startReceiveTime;
    }

    public void setStartReceiveTime(String startReceiveTime) {
        this.startReceiveTime = startReceiveTime;
    }

    public String getEndReceiveTime() {
        return endReceiveTime;
    }

    public void setEndReceiveTime(String endReceiveTime) {
        this.endReceiveTime = endReceiveTime;
    }

    public String[] getNotAllowReceiveType() {
        return notAllowReceiveType;
    }

    /**
     * Saves these settings.
     */
    public void serializationToSharee(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean("useReceive", useReceive);
        editor.putBoolean("vibrationRemind", vibrationRemind);
        editor.putBoolean("soundRemind", soundRemind);
        editor.putString("startReceiveTime", startReceiveTime);
        editor.putString("endReceiveTime", endReceiveTime);
        // Joined with commas, so ["a","b"] is saved as "a,b". Putting null removes the key, which
        // later loads as null.
        editor.putString("notAllowReceiveType", notAllowReceiveType == null ? null : android.text.TextUtils.join(",", notAllowReceiveType));
        // apply writes to disk in the background, while the in-memory preferences update at once.
        editor.apply();
    }

    /**
     * Loads the saved settings; what was never saved keeps its default.
     */
    public void loadConfigToSharee(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Each current field value is the fallback, so keys never saved leave the field unchanged.
        useReceive = prefs.getBoolean("useReceive", useReceive);
        vibrationRemind = prefs.getBoolean("vibrationRemind", vibrationRemind);
        soundRemind = prefs.getBoolean("soundRemind", soundRemind);
        startReceiveTime = prefs.getString("startReceiveTime", startReceiveTime);
        endReceiveTime = prefs.getString("endReceiveTime", endReceiveTime);
        String types = prefs.getString("notAllowReceiveType", null);
        // A missing or empty string loads as null, not as an empty array. "a,b" splits back to
        // ["a","b"].
        notAllowReceiveType = types == null || types.isEmpty() ? null : types.split(",");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PushConfigParm)) return false;
        PushConfigParm p = (PushConfigParm) o;
        return useReceive == p.useReceive && vibrationRemind == p.vibrationRemind && soundRemind == p.soundRemind
                && equal(startReceiveTime, p.startReceiveTime) && equal(endReceiveTime, p.endReceiveTime)
                && Arrays.equals(notAllowReceiveType, p.notAllowReceiveType);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal settings give equal hash codes.
        return Arrays.hashCode(new Object[]{useReceive, vibrationRemind, soundRemind, startReceiveTime, endReceiveTime})
                + Arrays.hashCode(notAllowReceiveType);
    }
}
