/*
 * Confirm handler for the nav-change dialog built by NavBarTabSettingCallback. Whatever button is
 * pressed, it redraws the tabs from the new setting, runs MainActivity.doAfterLogin, and then
 * re-applies conversation badges through ConversationInfoManager.
 */
package com.rentedex.cmp.ui.main;

import android.app.Dialog;

import com.rentedex.cmp.m3_base.entity.TabSetting;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;

final class NavChangeClickListener extends CMPDialogUtil.DilagOnClickButton {
    final NavBarTabSettingCallback callback;
    final TabSetting setting;
    NavChangeClickListener(NavBarTabSettingCallback callback, TabSetting setting){
        this.callback = callback;
        this.setting = setting;
    }
    @Override public void buttonOnClick(Dialog dialog, int which) {
        callback.mainActivity.viewNavBar(setting, true);
        callback.mainActivity.doAfterLogin();
        ConversationInfoManager.setConversationBadge();
    }
}
