package com.rentedex.cmp.lib_offlinecontact.db;

import android.content.Context;

import com.rentedex.cmp.lib_offlinecontact.entity.AccountSetting;

/**
 * 协同职务级别范围: the same rule as {@link M3ContactLevelScopeDemo}, with the account setting's
 * flowLevelScope, for the members the current user may choose in a flow.
 */
public class M3FlowContactLevelScope extends M3ContactLevelScopeDemo {

    public M3FlowContactLevelScope(Context context) {
        super(context);
    }

    @Override
    protected String scopeKind() {
        return OffContactDaoImp.SCOPE_FLOW;
    }

    @Override
    protected int levelScope(AccountSetting.Setting setting) {
        return setting.getFlowLevelScope();
    }
}
