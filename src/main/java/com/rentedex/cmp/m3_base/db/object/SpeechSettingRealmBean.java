/*
 * Persists one user's voice assistant options per server as a Realm row: an on/off flag, a show
 * flag, an auto-wake flag, a working-hours window and five switches. Every accessor pair routes
 * through realmGet$/realmSet$, which Realm's proxy overrides for a managed row, so on such a row
 * each setter has to run in a write transaction. Nothing in the class ties the switches to one
 * another or to onOff; callers decide how they combine.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_rentedex_cmp_m3_base_db_object_SpeechSettingRealmBeanRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * The voice assistant settings of one user on one server; servieId_userID is server ID + "_" + user
 * ID, startTime and endTime its working hours (all day until the user sets them).
 */
public class SpeechSettingRealmBean extends RealmObject implements com_rentedex_cmp_m3_base_db_object_SpeechSettingRealmBeanRealmProxyInterface {
    /**
     * Realm keeps this key unique, so server "s1" and user "u9" map to the single row "s1_u9";
     * saving with copyToRealmOrUpdate overwrites that row, and once the row is managed the key
     * cannot be changed.
     */
    @PrimaryKey
    private String servieId_userID;
    /**
     * A new unmanaged object has every boolean option false until a setter runs.
     */
    private boolean onOff;
    private boolean onShow;
    private boolean autoAwake;
    /**
     * Times are text in hours:minutes form, as these defaults show; the setters accept any string
     * and do not check that startTime comes before endTime, so a window such as "22:00" to "06:00"
     * is stored as given.
     */
    private String startTime = "00:00";
    private String endTime = "23:59";
    private boolean mainSwitch;
    private boolean cultureSwitch;
    private boolean statisticsSwitch;
    private boolean arrangeSwitch;
    private boolean chartSwitch;

    public SpeechSettingRealmBean() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getServieId_userID() {
        return realmGet$servieId_userID();
    }

    public void setServieId_userID(String servieId_userID) {
        realmSet$servieId_userID(servieId_userID);
    }

    public boolean isOnOff() {
        return realmGet$onOff();
    }

    public void setOnOff(boolean onOff) {
        realmSet$onOff(onOff);
    }

    public boolean isOnShow() {
        return realmGet$onShow();
    }

    public void setOnShow(boolean onShow) {
        realmSet$onShow(onShow);
    }

    public boolean isAutoAwake() {
        return realmGet$autoAwake();
    }

    public void setAutoAwake(boolean autoAwake) {
        realmSet$autoAwake(autoAwake);
    }

    public String getStartTime() {
        return realmGet$startTime();
    }

    /**
     * Stores the value as given, including null; no format or range check is made.
     */
    public void setStartTime(String startTime) {
        realmSet$startTime(startTime);
    }

    public String getEndTime() {
        return realmGet$endTime();
    }

    public void setEndTime(String endTime) {
        realmSet$endTime(endTime);
    }

    public boolean isMainSwitch() {
        return realmGet$mainSwitch();
    }

    public void setMainSwitch(boolean mainSwitch) {
        realmSet$mainSwitch(mainSwitch);
    }

    public boolean isCultureSwitch() {
        return realmGet$cultureSwitch();
    }

    public void setCultureSwitch(boolean cultureSwitch) {
        realmSet$cultureSwitch(cultureSwitch);
    }

    public boolean isStatisticsSwitch() {
        return realmGet$statisticsSwitch();
    }

    public void setStatisticsSwitch(boolean statisticsSwitch) {
        realmSet$statisticsSwitch(statisticsSwitch);
    }

    public boolean isArrangeSwitch() {
        return realmGet$arrangeSwitch();
    }

    public void setArrangeSwitch(boolean arrangeSwitch) {
        realmSet$arrangeSwitch(arrangeSwitch);
    }

    public boolean isChartSwitch() {
        return realmGet$chartSwitch();
    }

    public void setChartSwitch(boolean chartSwitch) {
        realmSet$chartSwitch(chartSwitch);
    }

    /**
     * These overrides are the unmanaged path: they read and write the Java fields directly, while
     * a managed row's proxy reads and writes the database instead.
     */
    @Override
    public String realmGet$servieId_userID() {
        return servieId_userID;
    }

    @Override
    public boolean realmGet$onOff() {
        return onOff;
    }

    @Override
    public boolean realmGet$onShow() {
        return onShow;
    }

    @Override
    public boolean realmGet$autoAwake() {
        return autoAwake;
    }

    @Override
    public String realmGet$startTime() {
        return startTime;
    }

    @Override
    public String realmGet$endTime() {
        return endTime;
    }

    @Override
    public boolean realmGet$mainSwitch() {
        return mainSwitch;
    }

    @Override
    public boolean realmGet$cultureSwitch() {
        return cultureSwitch;
    }

    @Override
    public boolean realmGet$statisticsSwitch() {
        return statisticsSwitch;
    }

    @Override
    public boolean realmGet$arrangeSwitch() {
        return arrangeSwitch;
    }

    @Override
    public boolean realmGet$chartSwitch() {
        return chartSwitch;
    }

    @Override
    public void realmSet$servieId_userID(String servieId_userID) {
        this.servieId_userID = servieId_userID;
    }

    @Override
    public void realmSet$onOff(boolean onOff) {
        this.onOff = onOff;
    }

    @Override
    public void realmSet$onShow(boolean onShow) {
        this.onShow = onShow;
    }

    @Override
    public void realmSet$autoAwake(boolean autoAwake) {
        this.autoAwake = autoAwake;
    }

    @Override
    public void realmSet$startTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public void realmSet$endTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public void realmSet$mainSwitch(boolean mainSwitch) {
        this.mainSwitch = mainSwitch;
    }

    @Override
    public void realmSet$cultureSwitch(boolean cultureSwitch) {
        this.cultureSwitch = cultureSwitch;
    }

    @Override
    public void realmSet$statisticsSwitch(boolean statisticsSwitch) {
        this.statisticsSwitch = statisticsSwitch;
    }

    @Override
    public void realmSet$arrangeSwitch(boolean arrangeSwitch) {
        this.arrangeSwitch = arrangeSwitch;
    }

    @Override
    public void realmSet$chartSwitch(boolean chartSwitch) {
        this.chartSwitch = chartSwitch;
    }
}
