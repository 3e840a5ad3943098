/*
 * Holds the last known network type and server reachability as plain strings.
 */
package com.rentedex.cmp.common.utils.network.entity;

/**
 * 网络与服务器连接状态：networkType 为 wifi/2g/3g/4g/unknown/none，serverStatus 为 connect/disconnect
 */
public class CMPNetinfo {
    /**
     * A fresh instance reads as having no network and no server connection until the setters fill
     * it in.
     */
    private String networkType = "none";
    private String serverStatus = "disconnect";

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }
}
