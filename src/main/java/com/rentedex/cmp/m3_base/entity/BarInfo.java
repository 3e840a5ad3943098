/*
 * Describes one bottom-bar button: the app it opens, its titles in several languages, its sort
 * order, images and default image values. name and the three title fields have no getters;
 * getLocatTitle reads them together to pick the text for the current locale.
 */
package com.rentedex.cmp.m3_base.entity;

import android.text.TextUtils;
import java.util.Locale;

/**
 * 底部导航栏的一个按钮
 */
public class BarInfo {

    private String appId;
    private String appKey;
    private String name;
    private String chTitle;
    private String chHansTitle;
    private String enTitle;
    /**
     * Held as text, so comparing two values as strings puts "10" before "9".
     */
    private String sortNum;
    private String version;
    private String classType;
    private String url;
    private String app;
    private boolean loadMidPage;
    private String normalImage;
    private String selectedImage;
    private String normalImageUrl;
    private String selectedImageUrl;
    private int defaultImagePath;
    private int defaultSelectImagePath;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSortNum() {
        return sortNum;
    }

    public String getApp() {
        return app;
    }

    public boolean isLoadMidPage() {
        return loadMidPage;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public String getNormalImageUrl() {
        return normalImageUrl;
    }

    public String getSelectedImageUrl() {
        return selectedImageUrl;
    }

    public int getDefaultImagePath() {
        return defaultImagePath;
    }

    public int getDefaultSelectImagePath() {
        return defaultSelectImagePath;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChTitle(String chTitle) {
        this.chTitle = chTitle;
    }

    public void setChHansTitle(String chHansTitle) {
        this.chHansTitle = chHansTitle;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setLoadMidPage(boolean loadMidPage) {
        this.loadMidPage = loadMidPage;
    }

    public void setNormalImage(String normalImage) {
        this.normalImage = normalImage;
    }

    public void setSelectedImage(String selectedImage) {
        this.selectedImage = selectedImage;
    }

    public void setNormalImageUrl(String normalImageUrl) {
        this.normalImageUrl = normalImageUrl;
    }

    public void setSelectedImageUrl(String selectedImageUrl) {
        this.selectedImageUrl = selectedImageUrl;
    }

    public void setDefaultImagePath(int defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
    }

    public void setDefaultSelectImagePath(int defaultSelectImagePath) {
        this.defaultSelectImagePath = defaultSelectImagePath;
    }

    /**
     * 按当前语言取标题：中文取简体或繁体标题，英文取英文标题，没有时取名称
     */
    public String getLocatTitle() {
        // The default locale is read on every call, so the title follows a language change without
        // rebuilding the object.
        Locale locale = Locale.getDefault();
        String title = null;
        // Example: for zh_CN with chHansTitle "A" and chTitle "B" the result is "A"; for zh_TW it
        // is "B"; for zh_CN with chHansTitle empty it falls back to "B".
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            // Only the country decides: a Chinese locale with no country, or with a traditional
            // script but another country, is treated as simplified.
            boolean traditional = "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
            title = traditional || TextUtils.isEmpty(chHansTitle) ? chTitle : chHansTitle;
        } else if ("en".equals(locale.getLanguage())) {
            title = enTitle;
        }
        // Any language other than zh or en leaves title null, and an empty match is handled the
        // same way because TextUtils.isEmpty treats null and "" alike; then name is used, else
        // chTitle, so fr_FR with name "" and chTitle "B" gives "B".
        if (TextUtils.isEmpty(title)) {
            title = TextUtils.isEmpty(name) ? chTitle : name;
        }
        // Can still be null or empty when name and chTitle are both unset.
        return title;
    }
}
