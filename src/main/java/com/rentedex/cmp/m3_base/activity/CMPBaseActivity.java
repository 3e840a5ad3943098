/*
 * Base web activity that turns broadcasts into dialogs and into show/hide hooks for a speech
 * timeout. onCreate registers two receivers, one asking this activity to show an alert or a
 * session-expired prompt and one for the speech timeout, and onDestroy unregisters both. onResume
 * and onPause keep isActivityVisible in step with the foreground state and report appearance
 * changes for appView. The two dialog methods share count and the two dialog fields so that at
 * most one dialog is open: a session prompt may replace a plain alert, never the reverse.
 */
package com.rentedex.cmp.m3_base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles;
import com.rentedex.cmp.lib_swipeclose.SwipeCloseWebBaseActivity;
import com.rentedex.cmp.m3_base.R;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.manager.CMPWebviewListenerManager;
import com.rentedex.cmp.m3_base.receiver.ShowDialogBroadReciver;
import com.rentedex.cmp.m3_base.utils.CMPDecoupledUtil;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.m3_base.utils.LanguageUtil;
import com.rentedex.cmp.m3_base.utils.OrientationControl;
import com.rentedex.cmp.m3_base.xiaozi.receiver.SpeechOffTimeBrodcast;

public class CMPBaseActivity extends SwipeCloseWebBaseActivity implements ShowDialogBroadReciver.ShowDialogLinserer {
    SpeechOffTimeBrodcast offTimeBrodcast = new SpeechOffTimeBrodcast();
    ShowDialogBroadReciver showDialogBroadReciver = new ShowDialogBroadReciver();
    IntentFilter offFilter = new IntentFilter();
    /**
     * Set in onResume and cleared in onPause; both dialog methods do nothing while it is false.
     */
    protected boolean isActivityVisible = false;

    /**
     * Dialog gate: 0 means no dialog from this class is open, 2 means one is; only these two
     * values are ever assigned.
     */
    private int count = 0;
    /**
     * Static, so it holds the last speech-timeout state for all instances of this class, written
     * from each instance's timeout callback.
     */
    public static boolean isshow;

    private Dialog alertDialog, sessionDialog;


    private IntentFilter dialogFilter;
    /**
     * Read in onCreate, so a subclass has to change it before calling super.onCreate for it to
     * take effect.
     */
    protected boolean setStatusBar = true;//是否需要设置状态栏

    @Override
    protected Context getCmpLanguageContext(Context context) {
        return LanguageUtil.attachBaseContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this comes
        // ahead of the base onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //修改状态栏颜色风格
        if(setStatusBar){
            CMPStatusBarUtiles.setStatusBarBackgroundColor(this, R.color.action_bar_bg, true);
        }
        dialogFilter = new IntentFilter(ShowDialogBroadReciver.C_sShowDialogBroadReciver_Action);
        // The receiver gets this activity as its callback target before registration, so a
        // broadcast arriving right away already has somewhere to go.
        showDialogBroadReciver.setShowDialogBroadReciver(this);
        registerReceiver(showDialogBroadReciver, dialogFilter);
        CMPDecoupledUtil.startOnLineTimerService(this);

        //语音超时广播
        offFilter.addAction(SpeechOffTimeBrodcast.SPEECH_OFF);
        registerReceiver(offTimeBrodcast, offFilter);
        offTimeBrodcast.setSpeechOfftimeInter(new SpeechOffTimeBrodcast.SpeechOfftimeInter() {
            @Override
            public void open(boolean val) {
                isshow = val;
                // true shows the hook, false hides it; both hooks are empty here, so only
                // overriding subclasses react.
                if (val) {
                    showRobortButton();
                } else {
                    hideRobortButton();
                }
            }
        });
    }

    public void showRobortButton() {

    }

    public void hideRobortButton() {

    }

    @Override
    protected void setOrientationByScreen() {
        OrientationControl.setOrientationByScreen(this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate; a receiver left registered would keep
        // referencing this destroyed activity.
        if (offTimeBrodcast != null) {
            unregisterReceiver(offTimeBrodcast);
        }
        if (showDialogBroadReciver != null) {
            unregisterReceiver(showDialogBroadReciver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        //通知应用程序，activity已切换到前台显示。
        CMPWebviewListenerManager.webViewDidAppear(appView);
    }


    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;

        //通知应用程序，activity已切换到后台显示。
        CMPWebviewListenerManager.webViewDidDisAppear(appView);
    }


    //显示提示对话框
    @Override
    public void showAlertView(CMPDialogEntity entity) {
        // Refused while hidden, while count is 2, or while a session prompt is showing; count is
        // raised before showing so a second broadcast in the meantime is ignored.
        if (isActivityVisible && count == 0) {
            if (sessionDialog != null) {
                if (sessionDialog.isShowing()) {
                    return;
                }
            }
            count = 2;
            // Both the button callback and the dismiss callback reset count to 0, so closing the
            // alert either way reopens the gate.
            alertDialog = CMPDialogUtil.showAlertView(this, entity, new CMPDialogUtil.DilagOnClickButton() {
                @Override
                public void buttonOnClick(Dialog dialog, int which) {
                    count = 0;
                }

                @Override
                public void dismiss() {
                    super.dismiss();
                    count = 0;
                }
            });
        }
    }

    @Override
    public void showSessionInvalidAlert(CMPDialogEntity entity) {
        // Proceeds when no dialog is open or when a plain alert is showing, which it dismisses.
        // That alert's dismiss callback resets count later, so an open session dialog is checked too.
        if (isActivityVisible && (count == 0 || (alertDialog != null && alertDialog.isShowing()))
                && (sessionDialog == null || !sessionDialog.isShowing())) {
            count = 2;
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
            // Example: visible with no dialog open (count 0), the prompt appears and count becomes
            // 2, so a plain alert arriving meanwhile is refused until the button click sends the
            // user to login and sets count back to 0.
            sessionDialog = CMPDialogUtil.showSessionAlertView(this, entity, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    CMPDecoupledUtil.toLoginActivity(CMPBaseActivity.this);
                    count = 0;
                }
            });
        }
    }
}
