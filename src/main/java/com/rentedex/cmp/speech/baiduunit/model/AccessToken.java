/*
 * Holds one issued token and the clock time it was created, so its age can be checked.
 */
package com.rentedex.cmp.speech.baiduunit.model;

/**
 * The access token the understanding service issued, and when it runs out.
 */
public class AccessToken {
    private String accessToken;
    private long expiresIn;
    private long createTime;

    public AccessToken(String accessToken, long expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        // Taken at construction, so the age counts from when the answer was read.
        this.createTime = System.currentTimeMillis();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public boolean hasExpired() {
        // expiresIn is in seconds: with 2592000 the token expires 30 days after creation, and with
        // 0 it is expired immediately.
        return System.currentTimeMillis() - createTime >= expiresIn * 1000;
    }
}
