/*
 * Holds one server's connection settings plus per-server app, update, language and login flags as
 * a plain bean. getBaseUrl, getScheme, getHost and getPort derive parts of serverurl by parsing it
 * with Android's Uri. getHost and getPort first handle a bracketed IPv6 literal by hand.
 * getRealmObj turns the bean into a Realm row by serializing the whole object to JSON with
 * GsonUtil, so every field, set or not, becomes part of what is stored.
 */
package com.rentedex.cmp.m3_base.db.manager.serverinfo.entity;

import android.net.Uri;

import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.m3_base.db.object.ServerInfoRealmObject;

public class ServerInfo {
    private String serverurl, hint;
    /**
     * getRealmObj uses pKey, not serverID, as the Realm row's server ID.
     */
    private String pKey;
    private String serverID, cloudId;
    private PresetAppsInfo preSetAppsInfo;
    private DesktopAppInfo handleDesktopAppInfo;
    private PushMsgAppInfo handlePushMsgAppInfo;
    private UpdateServer updateServer;
    private UCServerInfo ucServerInfo;
    private String serverVersion;
    /**
     * Marks this as the server currently in use; getRealmObj copies it to the row's currUse flag.
     */
    private boolean isUse = false;
    private String serverResult;
    private boolean isFromAssAccount;
    private String phoneNumber;

    private String languageTag;
    private String supportLanguageTags;//服务器支持的语言标签列表

    private String privacyViewType;

    private boolean allowRotation = false;//是否允许旋转
    private boolean isFromCloud = false;

    public String getpKey() {
        return pKey;
    }

    public void setpKey(String pKey) {
        this.pKey = pKey;
    }

    // Kotlin callers read pKey as a property, which needs this getter form.
    public String getPKey() {
        return pKey;
    }

    public String getServerurlForRentedex() {
        // Plain concatenation. A trailing '/' in serverurl would give "//rentedex".
        return serverurl + "/rentedex";
    }

    public String getServerurl() {
        return serverurl;
    }

    public void setServerurl(String serverurl) {
        this.serverurl = serverurl;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public PresetAppsInfo getPreSetAppsInfo() {
        return preSetAppsInfo;
    }

    public void setPreSetAppsInfo(PresetAppsInfo preSetAppsInfo) {
        this.preSetAppsInfo = preSetAppsInfo;
    }

    public UCServerInfo getUcServerInfo() {
        return ucServerInfo;
    }

    public void setUcServerInfo(UCServerInfo ucServerInfo) {
        this.ucServerInfo = ucServerInfo;
    }

    public PushMsgAppInfo getHandlePushMsgAppInfo() {
        return handlePushMsgAppInfo;
    }

    public void setHandlePushMsgAppInfo(PushMsgAppInfo handlePushMsgAppInfo) {
        this.handlePushMsgAppInfo = handlePushMsgAppInfo;
    }

    public DesktopAppInfo getHandleDesktopAppInfo() {
        return handleDesktopAppInfo;
    }

    public void setHandleDesktopAppInfo(DesktopAppInfo handleDesktopAppInfo) {
        this.handleDesktopAppInfo = handleDesktopAppInfo;
    }

    public UpdateServer getUpdateServer() {
        return updateServer;
    }

    public void setUpdateServer(UpdateServer updateServer) {
        this.updateServer = updateServer;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isUse() {
        return isUse;
    }

    public void setUse(boolean use) {
        isUse = use;
    }

    public String getServerResult() {
        return serverResult;
    }

    public void setServerResult(String serverResult) {
        this.serverResult = serverResult;
    }

    public String getBaseUrl() {
        try {
            Uri uri = Uri.parse(getServerurl());
            return uri.getScheme() + "://" + uri.getAuthority();
        } catch (Exception e) {
            return null;
        }
    }

    public String getScheme() {
        try {
            // Lowercased so that "HTTP" and "http" compare equal. A URL with no scheme makes
            // getScheme return null, and the exception that follows is caught, giving null.
            return Uri.parse(getServerurl()).getScheme().toLowerCase();
        } catch (Exception e) {
            return null;
        }
    }

    public String getHost() {
        int headLeft = getServerurl().indexOf("[");
        int headRight = getServerurl().indexOf("]") + 1;
        if (headLeft > 0 && headRight > 0 && headLeft < headRight) {
            String host = getServerurl().substring(headLeft, headRight);
            if (!host.isEmpty() && host.contains(":")) {
                return host;
            }
        }
        try {
            return Uri.parse(getServerurl()).getHost();
        } catch (Exception e) {
            return null;
        }
    }


    public String getPort() {
        int headLeft = getServerurl().indexOf("[") + 1;
        int headRight = getServerurl().indexOf("]");
        if (headLeft > 0 && headRight > 0 && headLeft < headRight) {
            if (!getServerurl().startsWith(":", headRight + 1)) {
                // A bracketed host with no ':' straight after ']' has no explicit port, and "-1"
                // matches what Uri.getPort reports in that case.
                return "-1";
            }
            String url = getServerurl().substring(headRight + 2, getServerurl().length());
            String port;
            if (!url.contains("/")) {
                port = url;
            } else {
                port = url.substring(0, url.indexOf("/"));
            }
            return port;
        }
        try {
            // Uri gives -1 when the URL has no port, so "-1" means none; a parse error gives null.
            return Uri.parse(getServerurl()).getPort() + "";
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isFromAssAccount() {
        return isFromAssAccount;
    }

    public void setFromAssAccount(boolean fromAssAccount) {
        isFromAssAccount = fromAssAccount;
    }

    public boolean isAllowRotation() {
        return allowRotation;
    }

    public void setAllowRotation(boolean allowRotation) {
        this.allowRotation = allowRotation;
    }

    public boolean isFromCloud() {
        return isFromCloud;
    }

    public void setFromCloud(boolean fromCloud) {
        isFromCloud = fromCloud;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    public void setLanguageTag(String languageTag) {
        this.languageTag = languageTag;
    }

    public String getSupportLanguageTags() {
        return supportLanguageTags;
    }

    public void setSupportLanguageTags(String supportLanguageTags) {
        this.supportLanguageTags = supportLanguageTags;
    }

    public ServerInfoRealmObject getRealmObj(){
        // Only three columns are filled: the server ID from pKey, the full JSON of this bean, and
        // the in-use flag. Restoring a ServerInfo depends on that JSON.
        ServerInfoRealmObject serverInfoRealmObject = new ServerInfoRealmObject();
        serverInfoRealmObject.setServerID(getpKey());
        serverInfoRealmObject.setJsonString(GsonUtil.toJson(this));
        serverInfoRealmObject.setCurrUse(isUse());
        return serverInfoRealmObject;
    }

    public String getPrivacyViewType() {
        return privacyViewType;
    }

    public void setPrivacyViewType(String privacyViewType) {
        this.privacyViewType = privacyViewType;
    }
}
