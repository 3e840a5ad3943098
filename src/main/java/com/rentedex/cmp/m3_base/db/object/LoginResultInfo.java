/*
 * Stores one login as a Realm row whose columns are all Strings, read and written through
 * realmGet$/realmSet$. getUserInfo is the only method with logic: it turns the JSON kept in
 * loginUrl back into a UserInfo through GsonUtil.
 */
package com.rentedex.cmp.m3_base.db.object;

import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import io.realm.RealmObject;
import io.realm.com_rentedex_cmp_m3_base_db_object_LoginResultInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A stored login. accountID holds the server ID; userName marks the server's current user with "def";
 * loginUrl holds the whole UserInfo as JSON, which getUserInfo reads back.
 */
public class LoginResultInfo extends RealmObject implements com_rentedex_cmp_m3_base_db_object_LoginResultInfoRealmProxyInterface {
    /**
     * No primary key is declared, so several rows may share an accountID. Finding the current one
     * depends on the userName marker, not on uniqueness.
     */
    private String accountID;
    private String userID;
    private String userName;
    private String loginName;
    /**
     * Stored as plain text in the Realm file, like the other columns.
     */
    private String jessionId;
    private String departmentID;
    private String levelID;
    private String postID;
    /**
     * This column holds the UserInfo JSON whatever its name suggests. Any other text written here
     * is what getUserInfo will try to parse.
     */
    private String loginUrl;

    public LoginResultInfo() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getAccountID() {
        return realmGet$accountID();
    }

    public void setAccountID(String accountID) {
        realmSet$accountID(accountID);
    }

    public String getUserID() {
        return realmGet$userID();
    }

    public void setUserID(String userID) {
        realmSet$userID(userID);
    }

    public String getUserName() {
        return realmGet$userName();
    }

    public void setUserName(String userName) {
        realmSet$userName(userName);
    }

    public String getLoginName() {
        return realmGet$loginName();
    }

    public void setLoginName(String loginName) {
        realmSet$loginName(loginName);
    }

    public String getJessionId() {
        return realmGet$jessionId();
    }

    public void setJessionId(String jessionId) {
        realmSet$jessionId(jessionId);
    }

    public String getDepartmentID() {
        return realmGet$departmentID();
    }

    public void setDepartmentID(String departmentID) {
        realmSet$departmentID(departmentID);
    }

    public String getLevelID() {
        return realmGet$levelID();
    }

    public void setLevelID(String levelID) {
        realmSet$levelID(levelID);
    }

    public String getPostID() {
        return realmGet$postID();
    }

    public void setPostID(String postID) {
        realmSet$postID(postID);
    }

    public String getLoginUrl() {
        return realmGet$loginUrl();
    }

    /**
     * Replaces the whole JSON. To change one field of the UserInfo, serialize the updated object
     * and set the full string again.
     */
    public void setLoginUrl(String loginUrl) {
        realmSet$loginUrl(loginUrl);
    }

    /**
     * The UserInfo stored as JSON in loginUrl, or null when there is none.
     */
    public UserInfo getUserInfo() {
        // Parses the JSON on every call and reads it through getLoginUrl, so a managed row gives
        // its current stored text. Changing the returned UserInfo does not write back to this row.
        return GsonUtil.fromJson(getLoginUrl(), UserInfo.class);
    }

    /**
     * The field-backed bodies below run only for unmanaged instances, and managed proxies override
     * them. getUserInfo still works in both cases because it reads through getLoginUrl rather than
     * the field.
     */
    @Override
    public String realmGet$accountID() {
        return accountID;
    }

    @Override
    public String realmGet$userID() {
        return userID;
    }

    @Override
    public String realmGet$userName() {
        return userName;
    }

    @Override
    public String realmGet$loginName() {
        return loginName;
    }

    @Override
    public String realmGet$jessionId() {
        return jessionId;
    }

    @Override
    public String realmGet$departmentID() {
        return departmentID;
    }

    @Override
    public String realmGet$levelID() {
        return levelID;
    }

    @Override
    public String realmGet$postID() {
        return postID;
    }

    @Override
    public String realmGet$loginUrl() {
        return loginUrl;
    }

    @Override
    public void realmSet$accountID(String accountID) {
        this.accountID = accountID;
    }

    @Override
    public void realmSet$userID(String userID) {
        this.userID = userID;
    }

    @Override
    public void realmSet$userName(String userName) {
        this.userName = userName;
    }

    @Override
    public void realmSet$loginName(String loginName) {
        this.loginName = loginName;
    }

    @Override
    public void realmSet$jessionId(String jessionId) {
        this.jessionId = jessionId;
    }

    @Override
    public void realmSet$departmentID(String departmentID) {
        this.departmentID = departmentID;
    }

    @Override
    public void realmSet$levelID(String levelID) {
        this.levelID = levelID;
    }

    @Override
    public void realmSet$postID(String postID) {
        this.postID = postID;
    }

    @Override
    public void realmSet$loginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }
}
