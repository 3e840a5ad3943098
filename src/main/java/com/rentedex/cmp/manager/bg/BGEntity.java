/*
 * Holds the background and login-page settings that CMPBackgroundRequestsManager reads from the
 * start-page response, plus the local storage keys that the manager writes those settings under.
 * The manager fills an instance from the response JSON through GsonUtil, reads deft to choose
 * between clearing and storing the custom background, and on pad layouts also stores
 * padEmptyImage.
 */
package com.rentedex.cmp.manager.bg;

public class BGEntity {
    /**
     * Storage key for padEmptyImage; on pad layouts it gets "" whenever the response has no such
     * image.
     */
    public static final String C_sPad_empty_KEY = "pad_empty_key";
    /**
     * Storage key for the start-page background: either the re-serialized moreBackgroundImage JSON
     * or a resolved image URL, and "" when the page is default or nothing usable was returned.
     */
    public static final String C_sBGEntity_Key = "bg_key";
    //登录页背景图
    public static final String C_sLOGINBG_KEY = "login_bg_key";
    //登录页解释语
    public static final String C_sLOGINBG_TEXT_KEY = "login_bg_text_key";
    //登录页状态
    public static final String C_sLOGINBG_STATUS_KEY = "login_bg_status_key";
    //登录页蒙版
    public static final String C_sLOGINBG_ALPHA_KEY = "login_bg_alpha_key";
    //登录页透明色
    public static final String C_sLOGINBG_ALPHA_COLOR_KEY = "login_bg_alpha_color_key";
    /**
     * Starts true, and the manager sets it to false only when the response's "default" field is
     * false, so a response without that flag counts as default.
     */
    boolean deft = true;

    public String getPadEmptyImage() {
        return padEmptyImage;
    }

    public void setPadEmptyImage(String padEmptyImage) {
        this.padEmptyImage = padEmptyImage;
    }

    /**
     * Image path for the pad empty view, stored as received without resolving it.
     */
    String padEmptyImage;

    public Object getMoreBackgroundImage() {
        return moreBackgroundImage;
    }

    public void setMoreBackgroundImage(Object moreBackgroundImage) {
        this.moreBackgroundImage = moreBackgroundImage;
    }

    /**
     * Expected to contain "pad" and "phone" objects of image paths; the manager turns it back into
     * JSON before preloading and storing it.
     */
    Object moreBackgroundImage;//使用Object是因为数据的不同类型

    /**
     * Itself a JSON string, which the manager parses into a BackgroundImageEntity to get its path.
     */
    String backgroundImage;
    String backgroundColor;
    boolean showLogo;
    String loginPath;
    boolean showAccountName;
    String accountName;
    boolean showKnowSay;
    String knowSay;

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public String getLoginPath() {
        return loginPath;
    }

    public void setLoginPath(String loginPath) {
        this.loginPath = loginPath;
    }

    public boolean isShowAccountName() {
        return showAccountName;
    }

    public void setShowAccountName(boolean showAccountName) {
        this.showAccountName = showAccountName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public boolean isShowKnowSay() {
        return showKnowSay;
    }

    public void setShowKnowSay(boolean showKnowSay) {
        this.showKnowSay = showKnowSay;
    }

    public String getKnowSay() {
        return knowSay;
    }

    public void setKnowSay(String knowSay) {
        this.knowSay = knowSay;
    }

    public boolean isDeft() {
        return deft;
    }

    public void setDeft(boolean deft) {
        this.deft = deft;
    }
}
