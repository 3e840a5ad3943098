/*
 * Holds the path of one background image set on the server.
 */
package com.rentedex.cmp.manager.bg;

/**
 * 服务器配置的背景图
 */
public class BackgroundImageEntity {

    private String path;

    public String getPath() {
        return path;
    }
}
