/*
 * A bean for one entry of the server's app list. It declares getters only, with no setters or
 * constructor, so each field keeps its Java default until it is filled by other means. Every
 * getter returns the stored value unchanged, without parsing or checks.
 */
package com.rentedex.cmp.manager.app.entity;

/**
 * 服务器应用列表中的一个应用
 */
public class ServerAppinfo {

    /**
     * The text fields, from appId down to gotoParam, read as null when no value was set.
     */
    private String appId;
    private String domain;
    private String appName;
    private String desc;
    private String bundleIdentifier;
    private String version;
    private String appShortAddress;
    private String cmpShellVersion;
    private String appType;
    private String iconUrl;
    private String serverIdentifier;
    private String urlSchemes;
    private String entry;
    private String updateDate;
    private String appJoinAddress;
    /**
     * md5 is stored text only; nothing in this class compares it against a file.
     */
    private String md5;
    private String jsUrl;
    private String tags;
    private String bundleName;
    private String bizMenuId;
    private String gotoParam;
    /**
     * sortNum is an int, so an entry without a value reads as 0, not null.
     */
    private int sortNum;
    /**
     * isShow and unSelect are strings rather than booleans, so a missing value reads as null
     * instead of false.
     */
    private String isShow;
    private String unSelect;
    /**
     * isThird, isPreset and hasPlugin are int flags that read as 0 when never set.
     */
    private int isThird;
    private int isPreset;
    private int hasPlugin;

    public String getAppId() {
        return appId;
    }

    public String getDomain() {
        return domain;
    }

    public String getAppName() {
        return appName;
    }

    public String getDesc() {
        return desc;
    }

    public String getBundleIdentifier() {
        return bundleIdentifier;
    }

    public String getVersion() {
        return version;
    }

    public String getAppShortAddress() {
        return appShortAddress;
    }

    public String getCmpShellVersion() {
        return cmpShellVersion;
    }

    public String getAppType() {
        return appType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getServerIdentifier() {
        return serverIdentifier;
    }

    public String getUrlSchemes() {
        return urlSchemes;
    }

    public String getEntry() {
        return entry;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getAppJoinAddress() {
        return appJoinAddress;
    }

    public String getMd5() {
        return md5;
    }

    public String getJsUrl() {
        return jsUrl;
    }

    public String getTags() {
        return tags;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getBizMenuId() {
        return bizMenuId;
    }

    public String getGotoParam() {
        return gotoParam;
    }

    public int getSortNum() {
        return sortNum;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getUnSelect() {
        return unSelect;
    }

    public int getIsThird() {
        return isThird;
    }

    public int getIsPreset() {
        return isPreset;
    }

    public int getHasPlugin() {
        return hasPlugin;
    }
}
