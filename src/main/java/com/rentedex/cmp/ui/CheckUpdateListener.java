/*
 * Receives the outcome of the app update check for LoadActivity and coordinates it with the login
 * request through the activity's requestOk map, where the "login", "checkUpdate" and "toMain" keys
 * record which steps have ended. Login and the update check can finish in either order, so each
 * side reads the other's entry. When the update check finishes after a successful login, this
 * listener moves on to the main screen. Both callbacks run their work on the UI thread.
 */
package com.rentedex.cmp.ui;

import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.manager.user.LoginUtile;

import org.apache.cordova.WebViewReady;

class CheckUpdateListener implements CMPCheckUpdate.DownloadListener {
    final LoadActivity activity;

    CheckUpdateListener(LoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void isDownloadStart() {
    }

    @Override
    public void isDownloadFinish(boolean isForceUpdate) {
        activity.runOnUiThread(() -> {
            // Acts only on a login already recorded as successful. If login finishes later,
            // LoginResultCallback.onSuccess sees checkUpdate as true and continues from there.
            if (activity.requestOk.containsKey("login") && activity.requestOk.get("login").booleanValue()) {
                CMPUserInfoManager.setIsOffLineLogin(false);
                if (CookieManager.isTokenOk()) {
                    // With a valid token it waits for the WebView to be ready, rebuilds the shared
                    // LoginUtile around appView, runs the after-login steps and opens the main
                    // screen.
                    WebViewReady.listenOnUiThread(activity, () -> {
                        LoadActivity.loginUtile = new LoginUtile(activity, activity.appView);
                        LoadActivity.loginUtile.doAfterLogin(null);
                        activity.toMainActivity("", true);
                    });
                } else {
                    activity.mHandler.sendEmptyMessage(6);
                }
            }

            // Recorded whether or not login has finished, so a login callback that arrives later
            // knows the check passed.
            activity.requestOk.put("checkUpdate", true);
            if (AndroidUtil.isActive(activity)) {
                activity.dealMokey();
            }
        });
    }

    @Override
    public void isDownloadError(int cause) {
        activity.runOnUiThread(() -> {
            // Once the flow has reached the main screen, update errors are ignored.
            if (activity.requestOk.containsKey("toMain")) {
                return;
            }

            // Skips only when login is recorded as failed. Cause 13 leads to offline login, and
            // any other cause shows the login screen 300 ms later.
            if (!activity.requestOk.containsKey("login") || activity.requestOk.get("login").booleanValue()) {
                if (cause == 13) {
                    activity.offlineLogin(null);
                } else {
                    activity.mHandler.postDelayed(() -> activity.showLogin(true), 300);

                }
                LogUtils.d("checkUpdateError", () -> "" + cause);
            }
            // Recorded as false, which makes LoginResultCallback.onError skip its message and
            // screen handling.
            activity.requestOk.put("checkUpdate", false);
        });
    }
}
