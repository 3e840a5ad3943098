/*
 * A mutable settings bean for the bottom tab bar: colours, font, background, portal and server
 * values, plus the list of bar buttons. Each value is kept as a plain string or flag exactly as it
 * was set; nothing here parses colours, sizes or paths.
 */
package com.rentedex.cmp.m3_base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏的设置和按钮
 */
public class TabSetting {

    /**
     * Starts as an empty ArrayList rather than null. The getter returns this same list, so a
     * caller that adds buttons changes the setting in place.
     */
    private List<BarInfo> barButtons = new ArrayList<>();
    /**
     * The colour fields hold the text given to the setters; they are not converted to colour ints
     * here.
     */
    private String titleColor;
    private String titleSelectedColor;
    private String iconNormalColor;
    private String iconSelectedColor;
    private String titleFontName;
    /**
     * The font size is stored as a string, not a number, so any unit or format check is left to
     * the code that applies it.
     */
    private String titleFontSize;
    private String bgImg;
    private String bgColor;
    private String classType;
    private String ttfPath;
    private String portalID;
    private String serverDef;
    /**
     * showApps is false until setShowApps is called.
     */
    private boolean showApps;

    public List<BarInfo> getBarButtons() {
        return barButtons;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTitleSelectedColor() {
        return titleSelectedColor;
    }

    public String getIconNormalColor() {
        return iconNormalColor;
    }

    public String getIconSelectedColor() {
        return iconSelectedColor;
    }

    public String getTtfPath() {
        return ttfPath;
    }

    public String getPortalID() {
        return portalID;
    }

    public String getServerDef() {
        return serverDef;
    }

    public boolean isShowApps() {
        return showApps;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleSelectedColor(String titleSelectedColor) {
        this.titleSelectedColor = titleSelectedColor;
    }

    public void setIconNormalColor(String iconNormalColor) {
        this.iconNormalColor = iconNormalColor;
    }

    public void setIconSelectedColor(String iconSelectedColor) {
        this.iconSelectedColor = iconSelectedColor;
    }

    public void setTitleFontName(String titleFontName) {
        this.titleFontName = titleFontName;
    }

    public void setTitleFontSize(String titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public void setTtfPath(String ttfPath) {
        this.ttfPath = ttfPath;
    }

    public void setPortalID(String portalID) {
        this.portalID = portalID;
    }

    public void setServerDef(String serverDef) {
        this.serverDef = serverDef;
    }

    public void setShowApps(boolean showApps) {
        this.showApps = showApps;
    }
}
