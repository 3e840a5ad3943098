/*
 * Holds one login session's server base URL, session id, token and token creation time, and
 * compares two sessions field by field.
 */
package com.rentedex.cmp.lib_http.entity;

import com.rentedex.cmp.common.extentions.AndroidUtil;

public class SessionInfo {
    private String baseUrl; //当前登录人服务器地址
    private String jsessionId;
    private String token;
    private long tokenValidTime;// token生成的时间

    public SessionInfo() {
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getJsessionId() {
        return jsessionId;
    }

    public void setJsessionId(String jsessionId) {
        this.jsessionId = jsessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTokenValidTime() {
        return tokenValidTime;
    }

    public void setTokenValidTime(long tokenValidTime) {
        this.tokenValidTime = tokenValidTime;
    }

    /**
     * True only when all four fields match through AndroidUtil.isStringEqual; the long time is
     * compared as its decimal string, so 1000 and 1000 match. A null argument is never equal.
     */
    public boolean isEqual(SessionInfo sessionInfo) {
        if (sessionInfo == null) {
            return false;
        }
        return AndroidUtil.isStringEqual(getBaseUrl(), sessionInfo.getBaseUrl()) &&
                AndroidUtil.isStringEqual(getJsessionId(), sessionInfo.getJsessionId()) &&
                AndroidUtil.isStringEqual(getToken(), sessionInfo.getToken()) &&
                AndroidUtil.isStringEqual(getTokenValidTime() + "", sessionInfo.getTokenValidTime() + "");
    }
}
