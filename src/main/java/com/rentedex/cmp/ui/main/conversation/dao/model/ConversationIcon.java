/*
 * Holds a conversation avatar as either a local resource with a background color or a URL;
 * whichever setter runs last decides icontype, which tells the reader which fields apply.
 */
package com.rentedex.cmp.ui.main.conversation.dao.model;

/**
 * 会话头像：本地图片（资源ID和底色）或网络图片（地址）
 */
public class ConversationIcon {
    /**
     * 本地资源图片
     */
    public static final int ICON_TYPE_RES = 1;
    /**
     * 网络图片
     */
    public static final int ICON_TYPE_URL = 2;

    /**
     * A fresh icon reports ICON_TYPE_RES with resID 0 until a setter runs.
     */
    private int icontype = ICON_TYPE_RES;
    private int resID;
    private int bgColor;
    private String url;

    public int getIcontype() {
        return icontype;
    }

    public int getResID() {
        return resID;
    }

    public void setResID(int resID) {
        this.resID = resID;
        this.icontype = ICON_TYPE_RES;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        this.icontype = ICON_TYPE_URL;
    }
}
