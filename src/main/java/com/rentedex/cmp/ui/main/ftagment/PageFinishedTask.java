/*
 * After a page finishes loading, refreshes the title bar on the UI thread: the back or close
 * control and the title taken from the web view. FragmentWeb schedules it 300 ms after the last
 * page-finished event.
 */
package com.rentedex.cmp.ui.main.ftagment;

import android.text.TextUtils;
import android.view.View;

import com.rentedex.cmp.common.extentions.AndroidKt;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;

import java.util.TimerTask;

class PageFinishedTask extends TimerTask{

    final FragmentWeb fragment;

    PageFinishedTask(FragmentWeb fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // appView is checked again on the UI thread, because reSet can null it between scheduling
        // and running.
        if (this.fragment.appView == null || this.fragment.getActivity() == null) return;
        AndroidKt.runOnUiThread(this.fragment,() -> {
            if (fragment.appView == null) return;
            // Below V_7_0_SP3, back shows only from history index 2 upward; index 1 leaves it
            // INVISIBLE.
            if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP3)) {
                fragment.titledLL.setCloseVisible(false);
            }else {
                if (fragment.appView.getCurrIndex() >= 2) {
                    fragment.titledLL.getBackLL().setVisibility(View.VISIBLE);
                } else {
                    fragment.titledLL.getBackLL().setVisibility(View.INVISIBLE);
                }
            }
            String title = fragment.appView.getTitle();
            if (TextUtils.isEmpty(title)) {
                fragment.setTitle("", false);
            } else {
                // Titles containing ".html", in any case, are treated as file names and cleared;
                // other titles pass through the one-argument setTitle.
                if (title.toLowerCase().contains(".html")) {
                    fragment.setTitle("", false);
                } else {
                    fragment.setTitle(title);
                }
            }
        });
    }
}
