/*
 * Receives the TabSetting that MainActivity.loadNavBar requests and decides how to apply it. On a
 * first load it draws the tabs through viewNavBar and clears isLoadingNav. On a refresh the tabs
 * on screen stay as they are: a changed nav brings up a dialog whose NavChangeClickListener
 * redraws them, while an unchanged nav only runs doAfterLogin.
 */
package com.rentedex.cmp.ui.main;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.view.ordereddialog.OrderedMaterialDialog;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.entity.TabSetting;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.ui.LoadActivity;
import com.rentedex.cmp.ui.main.ftagment.FragmentTabBar;
import com.rentedex.cmp.ui.main.utile.NavBarUtile;

import java.util.ArrayList;
import java.util.List;

final class NavBarTabSettingCallback extends CMPResultCallback<TabSetting> {
    final MainActivity mainActivity;
    final boolean refresh;
    
    NavBarTabSettingCallback(MainActivity mainActivity, boolean refresh){
        this.mainActivity = mainActivity;
        this.refresh = refresh;
    }
    
    @Override public void onSuccess(TabSetting setting) {
        if (refresh) {
            LogUtils.i("navchange", () -> mainActivity.lastNavBar);
            LogUtils.i("navchange", NavBarUtile::getLocalNavBar);
            
            // A change is either a server default that differs from lastDefSelect, counted only
            // when versionCompare reports V_7_1 and a snapshot exists, or nav JSON that
            // isNavChange finds different from lastNavBar.
            if ((ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1)
                            && mainActivity.lastDefSelect != null && !AndroidUtil.isStringEqual(mainActivity.lastDefSelect, setting.getServerDef())) ||
                            mainActivity.isNavChange(NavBarUtile.getLocalNavBar(), mainActivity.lastNavBar)) {
                // If the activity is no longer active, no dialog is shown and the loading flag is
                // cleared.
                if ( ! AndroidUtil.isActive(mainActivity)) {
                    mainActivity.isLoadingNav = false;
                    return;
                }
                String msg = mainActivity.getResources().getString(R.string.nav_change_hint);
                
                CMPDialogEntity navChangedialog = new CMPDialogEntity();
                navChangedialog.setTitle(mainActivity.getResources().getString(R.string.common_tip));
                navChangedialog.setMessage(msg);
                List<String> dialogBtnTitles = new ArrayList<>();
                dialogBtnTitles.add(mainActivity.getResources().getString(R.string.dialog_positive));
                navChangedialog.setButtonTitles(dialogBtnTitles);
                OrderedMaterialDialog dialog = CMPDialogUtil.getOrderedAlertView(mainActivity, navChangedialog, new NavChangeClickListener(this, setting));
                
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // The dialog has one button, cannot be dismissed by the back key or an outside
                // tap, and its show judge holds it back while CMPCheckUpdate is downloading.
                dialog.setShowJudge(() -> !CMPCheckUpdate.isDownloading()).show(20001);
            } else {
                // Nav unchanged: if login reset the session, the current tab bar is reloaded and
                // becomes the only entry in shouldNotReloadList before the post-login steps run.
                if (LoadActivity.loginUtile != null && LoadActivity.loginUtile.resetedSession) {
                    mainActivity.shouldNotReloadList.clear();
                    if (mainActivity.tabHelper.curList instanceof FragmentTabBar) {
                        ((FragmentTabBar) mainActivity.tabHelper.curList).reload();
                        mainActivity.shouldNotReloadList.add((FragmentTabBar) mainActivity.tabHelper.curList);
                    }
                }
                mainActivity.doAfterLogin();
            }
        } else {
            mainActivity.viewNavBar(setting, false);
            mainActivity.isLoadingNav = false;
        }
    }
    
    /**
     * Failures are ignored here, leaving isLoadingNav as loadNavBar set it.
     */
    @Override public void onError(CMPErrorCode cmpErrorCode) {
    }
}
