/*
 * Reacts to the result of an auth check made for LoadActivity by updating the activity's shared
 * flags, handler and dialogs. On success it sends a handler message, releases the ordered dialog
 * through the dismiss listener, and marks auth as settled. It then schedules a delayed loading
 * indicator, stores the login time and prefetches the user's avatar. On failure it also marks auth
 * as settled, but returns to the login screen and clears any queued ordered dialogs.
 */
package com.rentedex.cmp.ui;

import com.bumptech.glide.Glide;
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogShowUtil;
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogWrapper;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.utiles.CheckAuthUtil;

class AuthCheckCallback implements CheckAuthUtil.CallBack {
    final LoadActivity activity;
    final OrderedDialogWrapper.OnDismissListener dismissListener;

    AuthCheckCallback(LoadActivity loadActivity, OrderedDialogWrapper.OnDismissListener onDismissListener) {
        activity = loadActivity;
        dismissListener = onDismissListener;
    }

    @Override
    public void onSuccess() {
        activity.mHandler.sendEmptyMessage(1003);
        dismissListener.notifyDismiss();
        activity.isAuthRight.set(true);
        // The loading indicator appears only if, one second later, no update-check result has been
        // recorded and no update dialog is showing.
        activity.mHandler.postDelayed(() -> {
            if (!activity.requestOk.containsKey("checkUpdate") && !CMPCheckUpdate.isUpdateShow.get()) {//如不在更新过程中
                activity.showLoading();
            }
        }, 1000);
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        userInfo.setLastLoginTime(System.currentTimeMillis() + "");
        CMPUserInfoManager.setUserInfo(userInfo);
        // Glide.with refuses a destroyed activity, so the avatar prefetch is skipped once the
        // activity is gone.
        if (!activity.isDestroyed()) {
            Glide.with(activity).download(M3UrlUtile.getUserAvatarUrl(userInfo.getUserID())).submit();
        }
    }

    @Override
    public void onFailed() {
        activity.isAuthRight.set(true);
        activity.showLogin(true);
        OrderedDialogShowUtil.clear(activity);
    }

    /**
     * Returns false because onSuccess releases the dialog itself through dismissListener.
     */
    @Override
    public boolean needDismissWhenSuccess() {
        return false;
    }
}
