/*
 * Describes one page pushed onto a stacked WebView: its URL, its forward and back parameters, and
 * its display flags. Implementing Serializable lets an instance be put into an Intent extra or a
 * Bundle.
 */
package com.rentedex.cmp.m3_base.entity;

import java.io.Serializable;

/**
 * 栈式WebView中的一个页面
 */
public class StackPageInfo implements Serializable {

    private String url;
    private String param;
    private String backParam;
    private boolean showAnimation;
    private boolean inStack;
    /**
     * This field is public and is also reachable through isUserNativebanner and
     * setUserNativebanner; both paths read and write the same field.
     */
    public boolean userNativebanner;
    /**
     * The constructor does not set this field, so it starts false until setShowOrientationButton
     * is called.
     */
    public boolean showOrientationButton;

    public StackPageInfo(String url, String param, String backParam, boolean showAnimation, boolean inStack, boolean userNativebanner) {
        this.url = url;
        this.param = param;
        this.backParam = backParam;
        this.showAnimation = showAnimation;
        this.inStack = inStack;
        this.userNativebanner = userNativebanner;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParam() {
        return param;
    }

    public String getBackParam() {
        return backParam;
    }

    /**
     * Unlike param, backParam can be replaced after construction, as url can.
     */
    public void setBackParam(String backParam) {
        this.backParam = backParam;
    }

    public boolean isShowAnimation() {
        return showAnimation;
    }

    public boolean isInStack() {
        return inStack;
    }

    public boolean isUserNativebanner() {
        return userNativebanner;
    }

    public void setUserNativebanner(boolean userNativebanner) {
        this.userNativebanner = userNativebanner;
    }

    public void setShowOrientationButton(boolean showOrientationButton) {
        this.showOrientationButton = showOrientationButton;
    }
}
