/*
 * Continues LoadActivity's login after a server site check. On success it may first rebuild the
 * hidden WebView, then fills the IP tab from the pending loginParmeter JSON and starts login. On
 * error it drops the pending parameters, shows the message as a toast and returns to the login
 * screen.
 */
package com.rentedex.cmp.ui;

import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.m3_base.db.object.ServerInfoRealmObject;
import com.rentedex.cmp.m3_base.utils.WebViewChooseHelper;
import com.rentedex.cmp.ui.serversite.ServerSiteCheckUtil;

import org.apache.cordova.WebViewReady;
import org.json.JSONObject;

class ServerSiteVerifyCallback implements ServerSiteCheckUtil.VerifyResult {
    final LoadActivity activity;

    ServerSiteVerifyCallback(LoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ServerInfoRealmObject serverInfoRealmObject) {
        // Same WebView rebuild as LoginResultCallback.onDo, except loginUtile is not repointed.
        // doAfter runs 500 ms after the new view starts loading.
        if (WebViewChooseHelper.chooseWebViewType()) {
            LinearLayout root = activity.findViewById(R.id.ll_login_hide_web);
            root.removeAllViews();
            if (activity.appView != null) {
                activity.appView.handleDestroy();
            }
            activity.appView = null;
            WebViewReady.listenOnUiThread(activity, () -> {
                        activity.init();
                        activity.loadUrl("file:///android_asset/m3datauprage.html?auto=false");
                        AndroidUtil.delayThenRunOnUiThread(500, activity, () -> {
                            doAfter();
                        });
                    }
            );
        } else {
            doAfter();
        }
    }

    private void doAfter() {
        try {
            // loginParmeter holds JSON like {"name":"a","password":"b"}. A null or invalid value
            // throws and is ignored, and an empty name leaves the tab as is; login(false) runs in
            // every case.
            JSONObject jsonObject = new JSONObject(activity.loginParmeter);
            String name = jsonObject.optString("name");
            String password = jsonObject.optString("password");
            if (!name.isEmpty()) {
                activity.ipTab.setAccountPassword(name, password);
            }
        } catch (Exception e) {
        }
        activity.login(false);
    }

    @Override
    public void onError(int code, String message) {
        // Both pending parameters are cleared, so a later attempt starts without them.
        activity.loginParmeter = null;
        activity.gotoParmeter = null;
        Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_SHORT).show();
        activity.showLogin(false);
    }
}
