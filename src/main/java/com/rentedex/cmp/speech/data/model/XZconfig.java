/*
 * Holds, as plain strings, the speech service settings copied from the two key groups of the
 * server's AI config; it has no setters, so its values are fixed once built.
 */
package com.rentedex.cmp.speech.data.model;

/**
 * The speech services' settings out of the server's AI config: the understanding service (scene,
 * keys, version, address) and the speech recognition and synthesis keys.
 */
public class XZconfig {
    /**
     * Filled from BaiduUnitApp; the three android fields below come from BaiduAndroidVoiceApp.
     */
    private String unitSceneID;
    private String unitAPIKey;
    private String unitSecretKey;
    private String unitVersion;
    private String unitUrl;
    private String xiaozVersion;
    private String androidAppID;
    private String androidAPIKey;
    private String androidSecretKey;

    /**
     * Gives an object with every field null, the state XzInfoManager.XzData starts from before the
     * server answers.
     */
    public XZconfig() {
    }

    /**
     * Either group may be null. Its fields are then left null while the other group is still
     * copied, so readers must expect null for a missing group.
     */
    public XZconfig(BaiduUnitApp unit, BaiduAndroidVoiceApp voice) {
        if (unit != null) {
            unitSceneID = unit.getUnitSceneID();
            unitAPIKey = unit.getUnitAPIKey();
            unitSecretKey = unit.getUnitSecretKey();
            unitVersion = unit.getUnitVersion();
            unitUrl = unit.getUnitUrl();
            xiaozVersion = unit.getXiaozVersion();
        }
        if (voice != null) {
            androidAppID = voice.getAndroidAppID();
            androidAPIKey = voice.getAndroidAPIKey();
            androidSecretKey = voice.getAndroidSecretKey();
        }
    }

    public String getUnitSceneID() {
        return unitSceneID;
    }

    public String getUnitAPIKey() {
        return unitAPIKey;
    }

    public String getUnitSecretKey() {
        return unitSecretKey;
    }

    public String getUnitVersion() {
        return unitVersion;
    }

    public String getUnitUrl() {
        return unitUrl;
    }

    public String getXiaozVersion() {
        return xiaozVersion;
    }

    public String getAndroidAppID() {
        return androidAppID;
    }

    public String getAndroidAPIKey() {
        return androidAPIKey;
    }

    public String getAndroidSecretKey() {
        return androidSecretKey;
    }
}
