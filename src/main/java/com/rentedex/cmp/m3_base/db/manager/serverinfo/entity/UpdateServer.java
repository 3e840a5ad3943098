package com.rentedex.cmp.m3_base.db.manager.serverinfo.entity;

/**
 * The server's update service, as the server check returns it: url is where the shell checks for
 * new versions; mokey marks a server that logs in with the mokey.
 */
public class UpdateServer {
    private String url;
    private boolean mokey;

    public String getUrl() {
        return url;
    }

    public boolean isMokey() {
        return mokey;
    }
}
