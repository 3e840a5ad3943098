package com.rentedex.cmp.lib_offlinecontact.db;

import android.content.Context;

import com.rentedex.cmp.lib_offlinecontact.entity.AccountSetting;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录职务级别范围: works out which members of the current user's account the user may see in the
 * contacts, from the account's setting: a member is seen when their level is at most
 * contactLevelScope levels above the user's own (a negative scope, an unknown level or no setting
 * sets no limit); the user always sees themself. The result is kept in the offline contacts
 * database.
 */
public class M3ContactLevelScopeDemo {

    protected final Context mContext;

    public M3ContactLevelScopeDemo(Context context) {
        this.mContext = context;
    }

    protected String scopeKind() {
        return OffContactDaoImp.SCOPE_CONTACT;
    }

    protected int levelScope(AccountSetting.Setting setting) {
        return setting.getContactLevelScope();
    }

    /**
     * @param settings the account settings just fetched from the server
     * @param clearOld drop the members kept for this scope before
     */
    public void checkLevelScope(List<AccountSetting> settings, boolean clearOld) {
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        if (userInfo == null) {
            return;
        }
        String accountId = userInfo.getAccountID();
        String userId = userInfo.getUserID();
        int scope = -1;
        for (AccountSetting setting : settings) {
            if (setting.getAccountId() != null && setting.getAccountId().equals(accountId) && setting.getSetting() != null) {
                scope = levelScope(setting.getSetting());
            }
        }
        OffContactDaoImp dao = new OffContactDaoImp(mContext);
        Integer ownSort = dao.getLevelSort(userInfo.getLevelID());
        List<String> visible = new ArrayList<>();
        for (CMPOfflineContactMember member : dao.getAllMemberOfAccount(accountId)) {
            Integer sort = dao.getLevelSort(member.getLevelID());
            if (member.getOrgID().equals(userId) || scope < 0 || ownSort == null || sort == null
                    || sort >= ownSort - scope) {
                visible.add(member.getOrgID());
            }
        }
        dao.saveScope(scopeKind(), visible, clearOld);
    }
}
