package com.rentedex.rongyun.zx;

/**
 * One permission of a chat: its key (SENDFILE, RECEIVEFILE, ...) and value ("true" when allowed).
 */
public class ZXAuthItem {
    private String authKey;
    private String authValue;

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getAuthValue() {
        return authValue;
    }

    public void setAuthValue(String authValue) {
        this.authValue = authValue;
    }
}
