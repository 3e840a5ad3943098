package com.rentedex.rongyun.entity;

/**
 * The chat settings the server gives at login (read from JSON): token, app key, public or private
 * deployment with its server address, small broadcast switch and video settings.
 */
public class RongConfigEntity {
    private String token;
    private String ucRongAppKey;
    private String uc_deployment;
    private String uc_rongservice_ip;
    private String uc_rongservice_navi_port;
    private String littleBroadcastPlugin;
    private String video_enable;
    private String video_status;

    public String getToken() {
        return token;
    }

    public String getUcRongAppKey() {
        return ucRongAppKey;
    }

    public String getUc_deployment() {
        return uc_deployment;
    }

    public String getUc_rongservice_ip() {
        return uc_rongservice_ip;
    }

    public String getUc_rongservice_navi_port() {
        return uc_rongservice_navi_port;
    }

    public String getLittleBroadcastPlugin() {
        return littleBroadcastPlugin;
    }

    public String getVideo_enable() {
        return video_enable;
    }

    public String getVideo_status() {
        return video_status;
    }
}
