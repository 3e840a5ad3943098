package com.rentedex.cmp.lib_offlinecontact.entity;

/**
 * 单位设置: one entry of the server's answer to contacts/offline/accountSet, for one account.
 * change 1 marks an account whose contacts changed; md5 identifies the settings the app holds.
 */
public class AccountSetting {

    private String accountId;
    private boolean accessable;
    private int change;
    private String md5;
    private Setting setting;

    public String getAccountId() {
        return accountId;
    }

    public boolean getAccessable() {
        return accessable;
    }

    public int getChange() {
        return change;
    }

    public String getMd5() {
        return md5;
    }

    public Setting getSetting() {
        return setting;
    }

    /**
     * How many levels above their own a member may see: in the contacts (contactLevelScope) and
     * when choosing people for a flow (flowLevelScope). A negative value means no limit.
     */
    public static class Setting {
        private int contactLevelScope = -1;
        private int flowLevelScope = -1;

        public int getContactLevelScope() {
            return contactLevelScope;
        }

        public int getFlowLevelScope() {
            return flowLevelScope;
        }
    }
}
