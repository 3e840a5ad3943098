/*
 * A plain Java holder for one app package's fields: identity, domain and path, version, owning
 * server, checksum, merge settings, team and bundle name. Every member is a getter or setter with
 * no checks, so fields stay null, or false for autoMerge, until set, and editing an instance
 * writes nothing to the database.
 */
package com.rentedex.cmp.m3_base.db.object.not_realm;

/**
 * An app package as the rest of the app works with it, copied out of an AppInfo row (see
 * AppInfo.getAppBean) and not tied to a Realm.
 */
public class AppBean {
    private String appId;
    private String appName;
    private String appDomain;
    private String appPath;
    /**
     * Kept as text; nothing here compares versions, and as strings "10" sorts before "9".
     */
    private String version;
    private String serverID;
    /**
     * Only stored here; this class never computes or checks a digest.
     */
    private String md5;
    /**
     * Defaults to false when never set.
     */
    private boolean autoMerge;
    private String mergePath;
    private String team;
    private String bundle_name;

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

    public String getAppDomain() {
        return appDomain;
    }

    public void setAppDomain(String appDomain) {
        this.appDomain = appDomain;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isAutoMerge() {
        return autoMerge;
    }

    public void setAutoMerge(boolean autoMerge) {
        this.autoMerge = autoMerge;
    }

    public String getMergePath() {
        return mergePath;
    }

    public void setMergePath(String mergePath) {
        this.mergePath = mergePath;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getBundle_name() {
        return bundle_name;
    }

    public void setBundle_name(String bundle_name) {
        this.bundle_name = bundle_name;
    }
}
