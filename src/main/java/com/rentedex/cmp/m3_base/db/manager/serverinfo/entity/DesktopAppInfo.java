package com.rentedex.cmp.m3_base.db.manager.serverinfo.entity;

/**
 * The app that opens the server's desktop page, as the server check returns it.
 */
public class DesktopAppInfo {
    private String appId;
    private String version;

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }
}
