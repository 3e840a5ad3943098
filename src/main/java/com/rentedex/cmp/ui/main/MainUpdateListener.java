/*
 * Relays CMPCheckUpdate events to MainActivity, which adds it in onCreate and removes it in
 * onDestroy; onChange and onError do nothing. onFinish works on the UI thread: it clears the
 * conversation Realm configuration and reloads server app info. Once loginOk is set, it replays
 * the push in the launch intent, which disIntent defers while downloading. Finally it refreshes
 * ordered dialogs.
 */
package com.rentedex.cmp.ui.main;

import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogShowUtil;
import com.rentedex.cmp.manager.app.ServerAppInfoManager;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class MainUpdateListener extends CMPCheckUpdate.UpdateListener {
    final MainActivity mainActivity;
    MainUpdateListener(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }
    @Override public void onChange(int oldT, int newT, @NotNull String message) {

    }

    @Override public void onFinish() {
        mainActivity.runOnUiThread(() -> {
            ConversationRealmUtile.clearConversationRealmConfiguration();
            ServerAppInfoManager.initAppInfo();
            if (mainActivity.loginOk.get() && mainActivity.getIntent().getBooleanExtra("isPush", false)) {
                mainActivity.handlePush(mainActivity.getIntent());
            }
            OrderedDialogShowUtil.refresh(mainActivity);
        });
    }

    @Override public void onError(@Nullable String s) {

    }
}
