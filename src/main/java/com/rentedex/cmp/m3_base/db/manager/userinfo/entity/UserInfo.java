/*
 * Holds the signed-in user's session and account state as a plain in-memory bean. Account,
 * department and short-name reads go through overloads that prefer an attached PartJobUserInfo
 * unless the caller passes ignorePartJob = true, so attaching or clearing that object changes the
 * identity that no-argument callers see. The password and login-name setters also keep a backup of
 * the last non-empty value, and setting the gesture password recomputes the gesture flag.
 * getRealmForBean copies selected fields into a LoginResultInfo and embeds the whole bean,
 * serialized as JSON, in that record.
 */
package com.rentedex.cmp.m3_base.db.manager.userinfo.entity;

import android.text.TextUtils;

import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.m3_base.db.object.LoginResultInfo;

import org.json.JSONObject;

public class UserInfo {
    private String userID;
    private String accountID;

    private String departmentID;
    private String levelID;
    private String postID;
    private String userName;
    private String userPassword;
    private String loginName;
    private String jessionId;
    private String code;
    private String loginUrl;
    private String lastLoginTime;
    /**
     * Defaults to "" so the own-account read returns "" rather than null before any setter runs;
     * the part-job branch of getAccShortName gets no such default.
     */
    private String accShortName = "";
    private String loginResult;
    private String serverID;
    /**
     * A bean that has received no server data therefore reports a strong, unexpired password.
     */
    private boolean passwordStrong = true;
    private boolean passwordOvertime = false;

    /**
     * Within this class only setGesturePassword changes userGesture; isSetGesture is a separate
     * flag that is set directly and is not tied to it.
     */
    private boolean userGesture = false;
    private String gesturePassword;
    private boolean isSetGesture = false;

    /**
     * When non-null, this object supplies the account ID, department ID and short name returned by
     * the no-argument getters.
     */
    private PartJobUserInfo partJobUserInfo;//兼职用户信息

    /**
     * The two backups have no setters and are written only with non-empty values from setLoginName
     * and setUserPassword, so clearing the live value leaves the last real one here.
     */
    private String backupLoginName;//账号备份
    private String backupPassword;//密码备份

    private String phoneNumber;
    private boolean forceLogin;
    private boolean isShowedPrivacyProtection;

    public void setStatisticId(String statisticId) {
        this.statisticId = statisticId;
    }

    private String statisticId;


    public UserInfo() {
    }

    public String getStatisticId() {
        return statisticId;
    }


    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public boolean isPasswordStrong() {
        return passwordStrong;
    }

    public boolean isPasswordOvertime() {
        return passwordOvertime;
    }

    public void setPasswordOvertime(boolean passwordOvertime) {
        this.passwordOvertime = passwordOvertime;
    }

    public void setPasswordStrong(boolean passwordStrong) {
        this.passwordStrong = passwordStrong;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
        // For example, setUserPassword("abc") followed by setUserPassword("") leaves userPassword
        // as "" while backupPassword stays "abc".
        if (userPassword != null && !TextUtils.isEmpty(userPassword)) {
            this.backupPassword = userPassword;
        }
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
        // Same rule as the password: a null or empty login name clears loginName but keeps
        // backupLoginName at its previous value.
        if (loginName != null && !TextUtils.isEmpty(loginName)) {
            this.backupLoginName = loginName;
        }
    }

    public String getJessionId() {
        return jessionId;
    }

    public void setJessionId(String jessionId) {
        this.jessionId = jessionId;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    /**
     * Passes false, so an attached part-job identity wins over the user's own account.
     */
    public String getAccountID() {
        return getAccountID(false);
    }

    /**
     * @param ignorePartJob 是否忽略兼职信息
     * @return 返回处理后的accountID
     */
    public String getAccountID(boolean ignorePartJob) {
        // When part-job info is attached, its accountId is returned even if that value is null;
        // the user's own accountID is reachable only by passing true or by calling
        // setPartJobUserInfo(null).
        if (partJobUserInfo != null && !ignorePartJob) {
            return partJobUserInfo.accountId;
        }
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getDepartmentID() {
        return getDepartmentID(false);
    }

    /**
     * @param ignorePartJob 是否忽略兼职信息
     * @return 返回处理后的departmentID
     */
    public String getDepartmentID(boolean ignorePartJob) {
        // Same precedence as getAccountID: the part-job department, possibly null, replaces the
        // user's own department unless ignorePartJob is true.
        if (partJobUserInfo != null && !ignorePartJob) {
            return partJobUserInfo.departmentID;
        }
        return departmentID;
    }

    public void setDepartmentID(String departmentID) {
        this.departmentID = departmentID;
    }

    public String getLevelID() {
        return levelID;
    }

    public void setLevelID(String levelID) {
        this.levelID = levelID;
    }

    public String getPostID() {
        return postID;
    }

    public void setPostID(String postID) {
        this.postID = postID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isUserGesture() {
        return userGesture;
    }


    public String getGesturePassword() {
        return gesturePassword;
    }

    public void setGesturePassword(String gesturePassword) {
        this.gesturePassword = gesturePassword;
        // The flag follows the value just stored: null or "" gives false, while any non-empty
        // string such as "1234" gives true.
        userGesture = gesturePassword != null && !gesturePassword.isEmpty();
    }

    public boolean isSetGesture() {
        return isSetGesture;
    }

    public void setSetGesture(boolean setGesture) {
        isSetGesture = setGesture;
    }

    public String getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(String loginResult) {
        this.loginResult = loginResult;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getAccShortName() {
        return getAccShortName(false);
    }

    /**
     * @param ignorePartJob 是否忽略兼职信息
     * @return 返回处理后的accShortName
     */
    public String getAccShortName(boolean ignorePartJob) {
        // The part-job short name is returned as stored and can be null, unlike the "" default of
        // the own-account field.
        if (partJobUserInfo != null && !ignorePartJob) {
            return partJobUserInfo.accShortName;
        }
        return accShortName;
    }

    public void setAccShortName(String accShortName) {
        this.accShortName = accShortName;
    }


    /**
     * Values are read through the getters, so getDepartmentID() here yields the part-job
     * department when one is attached.
     */
    public LoginResultInfo getRealmForBean() {
        LoginResultInfo loginResultInfo = new LoginResultInfo();

        loginResultInfo.setUserID(getUserID());
        loginResultInfo.setLoginName(getLoginName());
        loginResultInfo.setJessionId(getJessionId());
        loginResultInfo.setDepartmentID(getDepartmentID());
        loginResultInfo.setLevelID(getLevelID());
        loginResultInfo.setPostID(getPostID());
        loginResultInfo.setUserName(getUserName());
        // The record's accountID slot receives this bean's serverID, not its accountID.
        loginResultInfo.setAccountID(getServerID());
        // The loginUrl slot receives GsonUtil.toJson of this whole bean, so the record carries the
        // full state beyond the fields copied above.
        loginResultInfo.setLoginUrl(GsonUtil.toJson(this));

        return loginResultInfo;
    }

    public String getBackupPassword() {
        return backupPassword;
    }

    public String getBackupLoginName() {
        return backupLoginName;
    }

    public void setPartJobUserInfo(PartJobUserInfo partJobUserInfo) {
        this.partJobUserInfo = partJobUserInfo;
    }

    public PartJobUserInfo getPartJobUserInfo() {
        return partJobUserInfo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isForceLogin() {
        return forceLogin;
    }

    public void setForceLogin(boolean forceLogin) {
        this.forceLogin = forceLogin;
    }


    /**
     * Reads a JSON string held in biometricAuthenticationState and returns true only when
     * touchID.login equals 1.
     */
    public boolean isUserFingerPrintToUnlock() {
        if (biometricAuthenticationState == null) {
            return false;
        }
        try {
            // optJSONObject returns null when "touchID" is missing or is not an object, and the
            // next optInt call then throws a NullPointerException that the catch turns into false;
            // a missing "login" yields 0. Traced: {"touchID":{"login":1}} gives true, while
            // {"touchID":{"login":0}}, {} and malformed text give false.
            return new JSONObject(biometricAuthenticationState).optJSONObject("touchID").optInt("login") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public String getBiometricAuthenticationState() {
        return biometricAuthenticationState;
    }

    public void setBiometricAuthenticationState(String biometricAuthenticationState) {
        this.biometricAuthenticationState = biometricAuthenticationState;
    }

    /**
     * 是否是强制重置密码
     */
    private boolean passwordChangeForce;


    private boolean devBindingForce;


    /**
     * 是否强制修改密码
     */
    public boolean isPasswordChangeForce() {
        return passwordChangeForce;
    }

    public void setPasswordChangeForce(boolean passwordChangeForce) {
        this.passwordChangeForce = passwordChangeForce;
    }

    public boolean isDevBindingForce() {
        return devBindingForce;
    }

    public void setDevBindingForce(boolean devBindingForce) {
        this.devBindingForce = devBindingForce;
    }

    public void setShowedPrivacyProtection(boolean showedPrivacyProtection) {
        isShowedPrivacyProtection = showedPrivacyProtection;
    }

    public boolean isShowedPrivacyProtection() {
        return isShowedPrivacyProtection;
    }

    /**
     * Raw JSON text, parsed anew on every isUserFingerPrintToUnlock call rather than cached.
     */
    private String biometricAuthenticationState;


    /**
     * The enclosing UserInfo reads accountId and accShortName from this class's private fields
     * directly, which Java permits inside the enclosing class; only departmentID also has a getter
     * here.
     */
    public static class PartJobUserInfo {
        private String accountId;
        private String departmentID;
        private String accShortName;
        private String code;
        private String accName;

        public PartJobUserInfo() {

        }

        /**
         * Stores into the field accountId, which UserInfo.getAccountID reads directly.
         */
        public void setAccountID(String accountId) {
            this.accountId = accountId;
        }

        public void setDepartmentID(String departmentID) {
            this.departmentID = departmentID;
        }

        public void setAccShortName(String accShortName) {
            this.accShortName = accShortName;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setAccName(String accName) {
            this.accName = accName;
        }

        public String getDepartmentID() {
            return departmentID;
        }
    }

}
