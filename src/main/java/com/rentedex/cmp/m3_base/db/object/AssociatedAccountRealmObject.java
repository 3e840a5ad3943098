package com.rentedex.cmp.m3_base.db.object;

import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.AssociatedAccount;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_rentedex_cmp_m3_base_db_object_AssociatedAccountRealmObjectRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * One associated account. Rows of one group (groupId) are linked to each other: the account the user
 * was logged in with when the group was made, and every account added to it. localServerId is the
 * pKey of the stored connection record; its part before '_' is the server ID.
 */
public class AssociatedAccountRealmObject extends RealmObject implements com_rentedex_cmp_m3_base_db_object_AssociatedAccountRealmObjectRealmProxyInterface {
    @PrimaryKey
    private String id;
    private String groupId;
    private String userId;
    private String localServerId;
    private String desc;
    private long lastGetMessageTime;

    public AssociatedAccountRealmObject() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getGroupId() {
        return realmGet$groupId();
    }

    public void setGroupId(String groupId) {
        realmSet$groupId(groupId);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getLocalServerId() {
        return realmGet$localServerId();
    }

    public void setLocalServerId(String localServerId) {
        realmSet$localServerId(localServerId);
    }

    public String getDesc() {
        return realmGet$desc();
    }

    public void setDesc(String desc) {
        realmSet$desc(desc);
    }

    public long getLastGetMessageTime() {
        return realmGet$lastGetMessageTime();
    }

    public void setLastGetMessageTime(long lastGetMessageTime) {
        realmSet$lastGetMessageTime(lastGetMessageTime);
    }

    /**
     * The server ID: the part of localServerId before the first '_', or all of it when there is
     * no '_'.
     */
    public String getServerId() {
        String key = getLocalServerId();
        if (key == null || key.indexOf('_') < 0) {
            return key;
        }
        return key.substring(0, key.indexOf('_'));
    }

    /**
     * The account as the screens show it: this row, its stored connection record (address and
     * scheme) and the login stored for its user on that server (name and password decoded).
     */
    public AssociatedAccount getAssAcc() {
        AssociatedAccount account = new AssociatedAccount();
        account.setId(getId());
        account.setGroupId(getGroupId());
        account.setUserId(getUserId());
        account.setPKey(getLocalServerId());
        account.setDesc(getDesc());
        account.setLastGetMessageTime(getLastGetMessageTime());
        account.setServerId(getServerId());
        ServerInfo server = getLocalServerId() == null ? null : ServerInfoManager.getServerInfo(getLocalServerId());
        if (server != null) {
            account.setServerId(server.getServerID());
            account.setSchema(server.getScheme());
            account.setIp(server.getHost());
            account.setPort(server.getPort());
            account.setFromAssAcc(server.isFromAssAccount());
        }
        UserInfo user = CMPUserInfoManager.getUserInfoByServerIDAndUserId(account.getServerId(), getUserId());
        if (user != null) {
            account.setLoginName(AndroidDesUtil.decode(user.getLoginName()));
            account.setPassword(AndroidDesUtil.decode(user.getUserPassword()));
            account.setPhoneNumber(user.getPhoneNumber());
            account.setCompanyShortName(user.getAccShortName(false));
            account.setOriginShortName(user.getAccShortName(true));
        }
        return account;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$groupId() {
        return groupId;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$localServerId() {
        return localServerId;
    }

    @Override
    public String realmGet$desc() {
        return desc;
    }

    @Override
    public long realmGet$lastGetMessageTime() {
        return lastGetMessageTime;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$groupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public void realmSet$localServerId(String localServerId) {
        this.localServerId = localServerId;
    }

    @Override
    public void realmSet$desc(String desc) {
        this.desc = desc;
    }

    @Override
    public void realmSet$lastGetMessageTime(long lastGetMessageTime) {
        this.lastGetMessageTime = lastGetMessageTime;
    }
}
