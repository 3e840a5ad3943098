/*
 * Keeps a record tying a picture file on the device to the addresses used for uploading it,
 * together with the user and location values that go with it. All six values are strings behind
 * the realmGet$/realmSet$ accessors, which a managed proxy overrides to read and write the
 * database.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.com_rentedex_cmp_m3_base_db_object_PicPathInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * The picture a plugin took and where it is to be uploaded; className names the plugin.
 */
public class PicPathInfo extends RealmObject implements com_rentedex_cmp_m3_base_db_object_PicPathInfoRealmProxyInterface {
    private String className;
    /**
     * filePath is stored only as text. The row does not follow the file, so a moved or deleted
     * file still has its row.
     */
    private String filePath;
    private String uploadPicUrl;
    private String serverDateUrl;
    private String username;
    private String location;

    public PicPathInfo() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getClassName() {
        return realmGet$className();
    }

    public void setClassName(String className) {
        realmSet$className(className);
    }

    public String getFilePath() {
        return realmGet$filePath();
    }

    public void setFilePath(String filePath) {
        realmSet$filePath(filePath);
    }

    public String getUploadPicUrl() {
        return realmGet$uploadPicUrl();
    }

    /**
     * Stored as passed with no format check, so a null or empty address reaches whoever reads the
     * row.
     */
    public void setUploadPicUrl(String uploadPicUrl) {
        realmSet$uploadPicUrl(uploadPicUrl);
    }

    public String getServerDateUrl() {
        return realmGet$serverDateUrl();
    }

    public void setServerDateUrl(String serverDateUrl) {
        realmSet$serverDateUrl(serverDateUrl);
    }

    public String getUsername() {
        return realmGet$username();
    }

    public void setUsername(String username) {
        realmSet$username(username);
    }

    public String getLocation() {
        return realmGet$location();
    }

    public void setLocation(String location) {
        realmSet$location(location);
    }

    /**
     * Direct field read used on unmanaged objects. The public getter goes through it so that a
     * managed proxy can supply the stored value.
     */
    @Override
    public String realmGet$className() {
        return className;
    }

    @Override
    public String realmGet$filePath() {
        return filePath;
    }

    @Override
    public String realmGet$uploadPicUrl() {
        return uploadPicUrl;
    }

    @Override
    public String realmGet$serverDateUrl() {
        return serverDateUrl;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public String realmGet$location() {
        return location;
    }

    @Override
    public void realmSet$className(String className) {
        this.className = className;
    }

    @Override
    public void realmSet$filePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void realmSet$uploadPicUrl(String uploadPicUrl) {
        this.uploadPicUrl = uploadPicUrl;
    }

    @Override
    public void realmSet$serverDateUrl(String serverDateUrl) {
        this.serverDateUrl = serverDateUrl;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }

    /**
     * Plain assignment; no value in this class is validated, so null is allowed in every column.
     */
    @Override
    public void realmSet$location(String location) {
        this.location = location;
    }
}
