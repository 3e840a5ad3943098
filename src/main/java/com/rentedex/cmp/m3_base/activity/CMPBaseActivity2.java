/*
 * Base web activity that registers the dialog and speech-timeout receivers in onCreate and
 * releases them in onDestroy. It also tells appView whether each resume follows a return from an
 * activity it launched. startActivityForResult arms nextResumeFromBack, and the next onResume
 * consumes it, reporting 1 once and 0 otherwise. Status bar styling is supplied through
 * getStatusBarColor and isUseStatusBarLight rather than set directly. count and the two dialog
 * fields let a session-expired prompt replace a plain alert, and keep a new plain alert from
 * opening while either dialog is showing.
 */
package com.rentedex.cmp.m3_base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.cordova.CMPStatusBarInterface;

public class CMPBaseActivity2 extends SwipeCloseWebBaseActivity implements
        ShowDialogBroadReciver.ShowDialogLinserer, CMPStatusBarInterface {
    SpeechOffTimeBrodcast offTimeBrodcast = new SpeechOffTimeBrodcast();
    ShowDialogBroadReciver showDialogBroadReciver = new ShowDialogBroadReciver();
    IntentFilter offFilter = new IntentFilter();
    protected boolean isActivityVisible = false;

    /**
     * 0 when no dialog from this class is open, 2 while one is; here only a button click on either
     * dialog resets it.
     */
    private int count = 0;

    private Dialog alertDialog, sessionDialog;

    private IntentFilter dialogFilter;

    /**
     * Atomic so the check-and-clear in onResume happens as one step; it is set only in
     * startActivityForResult.
     */
    private AtomicBoolean nextResumeFromBack = new AtomicBoolean(false);

    @Override
    protected Context getCmpLanguageContext(Context context) {
        return LanguageUtil.attachBaseContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("taskID", "taskID" + getTaskId());

        dialogFilter = new IntentFilter(ShowDialogBroadReciver.C_sShowDialogBroadReciver_Action);
        showDialogBroadReciver.setShowDialogBroadReciver(this);
        registerReceiver(showDialogBroadReciver, dialogFilter);
        CMPDecoupledUtil.startOnLineTimerService(this);

        //语音超时广播
        offFilter.addAction(SpeechOffTimeBrodcast.SPEECH_OFF);
        registerReceiver(offTimeBrodcast, offFilter);
        offTimeBrodcast.setSpeechOfftimeInter(new SpeechOffTimeBrodcast.SpeechOfftimeInter() {
            @Override
            public void open(boolean val) {
                // The show and hide hooks are empty here, so only overriding subclasses react to
                // the timeout.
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
        if (showDialogBroadReciver != null) {
            unregisterReceiver(showDialogBroadReciver);
        }
        if (offTimeBrodcast != null) {
            unregisterReceiver(offTimeBrodcast);
        }


    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: after startActivityForResult sets the flag, the first onResume's
        // compareAndSet(true, false) succeeds, reports 1 and clears it; a later resume, say from
        // the home screen, finds it false and reports 0.
        isActivityVisible = true;
        //从其他页面返回时传1，否则传0
        CMPWebviewListenerManager.webViewDidAppear(appView, nextResumeFromBack.compareAndSet(true, false) ? 1 : 0);
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Set before launching so it is already true when this activity resumes again; every
        // launch passing through this overload counts, even when no result is expected.
        nextResumeFromBack.set(true);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
        //通知应用程序，activity已切换到后台显示。
        CMPWebviewListenerManager.webViewDidDisAppear(appView);

    }


    @Override
    public void showAlertView(CMPDialogEntity entity) {
        // Refused while hidden, while count is 2, or while a session prompt is showing; count is
        // raised before showing so repeated broadcasts are ignored.
        if (isActivityVisible && count == 0) {
            if (sessionDialog != null) {
                if (sessionDialog.isShowing()) {
                    return;
                }
            }
            count = 2;
            // Only the button callback clears count, so the gate reopens when the user taps one of
            // the alert's buttons.
            alertDialog = CMPDialogUtil.showAlertView(this, entity, new CMPDialogUtil.DilagOnClickButton() {
                @Override
                public void buttonOnClick(Dialog dialog, int which) {
                    count = 0;
                }
            });
        }
    }

    @Override
    public void showSessionInvalidAlert(CMPDialogEntity entity) {
        // Proceeds when no dialog is open or a plain alert is showing; that alert is closed first
        // so only the session prompt remains.
        if (isActivityVisible && (count == 0 || (alertDialog != null && alertDialog.isShowing()))) {
            count = 2;
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
            sessionDialog = CMPDialogUtil.showSessionAlertView(this, entity, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Clearing count before navigating lets a later alert show once this activity
                    // is visible again.
                    count = 0;
                    CMPDecoupledUtil.toLoginActivity(CMPBaseActivity2.this);
                }
            });
        }
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.action_bar_bg);
    }

    @Override
    public boolean isUseStatusBarLight() {
        return true;
    }
}
