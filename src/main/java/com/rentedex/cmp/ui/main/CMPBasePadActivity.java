/*
 * Base activity that hosts a single LifecycleFragment from getFragment. If a PadMainActivity is on
 * the app's activity stack and this activity sits just above it, the activity finishes at once
 * with result IGNORE and passes the fragment to PadMainActivity.loadStackPage. Otherwise it shows
 * the fragment in its own container. A static map keyed by simple class name, shared by all
 * subclasses, ignores a second opening of the same class within 1000 ms. The finish override
 * restarts voice wake-up and shows the robot before finishing.
 */
package com.rentedex.cmp.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.ui.main.ftagment.FragmentWeb;
import com.rentedex.uc.AppContext;

import java.util.concurrent.ConcurrentHashMap;

public abstract class CMPBasePadActivity extends CMPBaseActivity {

    public static final int IGNORE = -145085641;
    private static ConcurrentHashMap<String, Long> lastOpenTime = new ConcurrentHashMap<>();
    private View roboot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String className = this.getClass().getSimpleName();
        // Debounce example: opened at t=10000 and again at t=10500, the gap of 500 is below 1000,
        // so the second instance is ignored. Ignored openings do not update the timestamp.
        long lastTime = lastOpenTime.containsKey(className) ? lastOpenTime.get(className) : 0L;
        if (System.currentTimeMillis() - lastTime < 1000) {
            setResult(IGNORE);
            // super.finish() skips this class's finish override, so the wake-up and robot calls
            // are not made for ignored or redirected openings.
            super.finish();
            overridePendingTransition(0, 0);
            return;
        }
        lastOpenTime.put(className, System.currentTimeMillis());
        LifecycleFragment fragment = getFragment();
        fragment.setIntent(getIntent());
        PadMainActivity padMain = this.getPadMainFromStack();
        // If there is no PadMainActivity, isCurJustAbovePadMain is never consulted, and the
        // activity shows its own content.
        if (padMain != null && this.isCurJustAbovePadMain()) {
            this.setResult(IGNORE);
            super.finish();
            overridePendingTransition(0, 0);
            if (fragment instanceof FragmentWeb) {
                // A FragmentWeb is loaded from the intent; any other fragment is passed directly,
                // along with the isInside flag.
                padMain.loadStackPage(this.getIntent(), this.isClearPadDetail(), (FragmentWeb) fragment);
            } else {
                padMain.loadStackPage(fragment, this.isClearPadDetail(), this.isInside());
            }
        } else {
            this.setContentView(R.layout.activity_base_fragment);
            // Set only on this path, so roboot stays null for redirected activities; the robot
            // methods check for that.
            roboot = findViewById(R.id.img_Robort);
            // 设置初始fragment显示
            if (savedInstanceState == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).show(fragment);
                transaction.commit();
            }
        }
    }

    protected abstract LifecycleFragment getFragment();

    private boolean isInside() {
        // "pushInDetailPad" defaults to true, so isInside is false unless the extra is set to
        // false.
        return !this.getIntent().getBooleanExtra("pushInDetailPad", true);
    }

    protected boolean isClearPadDetail() {
        return this.getIntent().getBooleanExtra("clearDetailPad", false);
    }

    protected synchronized PadMainActivity getPadMainFromStack() {
        // Scans the whole stack; if several match, the one with the highest index wins.
        PadMainActivity padMain = null;
        for (int i = 0; i < BaseApplication.getInstance().getActivityStack().size(); ++i) {
            Activity activity = BaseApplication.getInstance().getActivityStack().get(i);
            if (activity instanceof PadMainActivity) {
                padMain = (PadMainActivity) activity;
            }
        }
        return padMain;
    }

    protected synchronized boolean isCurJustAbovePadMain() {
        // Trace for the stack [A, Pad, X(inactive), this]: Pad sets padIndex to 1. X is inactive,
        // so padIndex becomes 2. At index 3 "this" is active and matches, so the result is true.
        // With no PadMainActivity, the index never equals -99, and the method returns true.
        int padIndex = -100;
        for (int i = 0; i < BaseApplication.getInstance().getActivityStack().size(); ++i) {
            Activity activity = BaseApplication.getInstance().getActivityStack().get(i);
            if (activity instanceof PadMainActivity) {
                padIndex = i;
            }
            if (i == padIndex + 1) {
                if (AndroidUtil.isActive(activity)) {
                    return activity == this;
                }
                // skip inactive activities directly above the pad main
                padIndex = i;
            }
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LifecycleFragment fragment = getFragment();
        fragment.setIntent(intent);
        PadMainActivity padMain = this.getPadMainFromStack();
        if (padMain != null) {
            // In pad mode each new intent replaces the pad detail (clear=true, not inside), and
            // this activity closes.
            padMain.loadStackPage(fragment, true, false);
            super.finish();
            overridePendingTransition(0, 0);
        } else {
            // 切换fragment
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment).show(fragment);
            if(getSupportFragmentManager().getFragments().size() > 0) {
                // The new fragment is added and the old first fragment is removed in the same
                // transaction, so only one stays in the container.
                transaction.remove(getSupportFragmentManager().getFragments().get(0));
            }
           transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (this.getSupportFragmentManager().getFragments().size() > 0) {
            Fragment fragment = getSupportFragmentManager().getFragments().get(0);
            if (fragment instanceof LifecycleFragment) {
                // The first fragment can consume the back press; otherwise the overridden finish
                // runs.
                if (((LifecycleFragment) fragment).handlePhysicalBack()) {
                    return;
                }
            }
        }
        this.finish();
    }

    @Override
    public void finish() {
        // 启动语音唤醒
        XiaoZhiUtil.startWeakUp(AppContext.getInstance());
        // 显示机器人
        XiaoZhiUtil.showRobot(AppContext.getInstance());
        super.finish();
    }

    @Override
    public void showRobortButton() {
        super.showRobortButton();
        if (roboot != null) {
            roboot.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hideRobortButton() {
        super.hideRobortButton();
        if (roboot != null) {
            roboot.setVisibility(View.GONE);
        }
    }
}
