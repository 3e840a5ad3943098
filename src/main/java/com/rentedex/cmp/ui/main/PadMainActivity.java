/*
 * Tablet main screen built on MainActivity with a separate detail area. Pages opened from the list
 * are pushed onto detailStack, and replaceDetail shows the stack's top page in R.id.pad_detail,
 * hiding other stacked pages and removing detail fragments no longer on the stack. Each pushed
 * page gets a removal callback that takes it off the stack and shows the new top, so closing a
 * page returns to the one below. A lock check on the top web page decides which branch of an
 * intercept callback runs when leaving the detail area.
 */
package com.rentedex.cmp.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.lib_http.utile.GlideUtils;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.utils.OrientationControl;
import com.rentedex.cmp.ui.main.conversation.FragmentMsg;
import com.rentedex.cmp.ui.main.ftagment.FragmentWeb;
import com.rentedex.cmp.ui.main.ftagment.PopKJDialog;

import java.util.Stack;

/**
 * 平板的主界面：左侧为手机主界面的页签和列表，右侧为详情区。
 * 列表中打开的页面默认进入详情区，详情区的页面按栈显示，最上面的一页可见。
 */
public class PadMainActivity extends MainActivity {

    /**
     * Pages in the detail area with the visible one on top; replaceDetail also reads it to choose
     * between hiding and removing a fragment.
     */
    private final Stack<LifecycleFragment> detailStack = new Stack<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A cached avatar may be used on first show.
        refreshHead(true);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main_pad;
    }

    /**
     * 重新加载当前用户的头像
     *
     * @param isCache 是否可用缓存的头像
     */
    public void refreshHead(boolean isCache) {
        ImageView head = findViewById(R.id.pad_img_head);
        if (head != null && CMPUserInfoManager.getUserInfo() != null) {
            GlideUtils.loadHandler(this, CMPUserInfoManager.getUserInfo().getUserID(), head, isCache);
        }
    }

    /**
     * 在详情区（inside 为 true 时在列表区）打开页面
     *
     * @param clearDetail 打开前是否清空详情区
     */
    public void loadStackPage(LifecycleFragment fragment, boolean clearDetail, boolean inside) {
        if (inside) {
            // Pages opened inside go to the two-argument overload and never enter detailStack.
            loadStackPage(fragment, null);
            return;
        }
        if (clearDetail) {
            // Clearing only empties the stack; the old fragments are removed by the replaceDetail
            // call below, because they are no longer on it.
            doStackThings(true);
        }
        detailStack.push(fragment);
        fragment.setOnRootRemoveNotifier(new LifecycleFragment.IntentCallback() {
            @Override
            public void onRemove(int requestCode, int resultCode, @Nullable Intent intent) {
                // Removes this page wherever it sits in the stack, then shows the new top, or an
                // empty detail area when none is left.
                detailStack.remove(fragment);
                replaceDetail(detailStack.isEmpty() ? null : detailStack.peek(), FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            }
        });
        replaceDetail(fragment, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    }

    /**
     * 按 intent 打开的网页（其 pushInDetailPad 为 false 时在列表区打开）
     */
    public void loadStackPage(Intent intent, boolean clearDetail, FragmentWeb fragment) {
        fragment.setIntent(intent);
        // Pages open in the detail area unless the intent sets pushInDetailPad to false; a missing
        // extra counts as true.
        loadStackPage(fragment, clearDetail, !intent.getBooleanExtra("pushInDetailPad", true));
    }

    public void loadStackPage(Intent intent, boolean clearDetail) {
        loadStackPage(intent, clearDetail, new FragmentWeb());
    }

    /**
     * 整理详情区的栈
     *
     * @param clear 是否清空
     */
    void doStackThings(boolean clear) {
        if (clear) {
            detailStack.clear();
        }
    }

    /**
     * 详情区显示该页面，null 时详情区为空
     */
    void replaceDetail(Fragment fragment, int transit) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setTransition(transit);
        for (Fragment shown : getSupportFragmentManager().getFragments()) {
            // Detail fragments that are neither the target nor on the stack, for example after a
            // clear, are removed; stacked ones are only hidden, so they stay added for when they
            // return to the top.
            if (shown.getId() == R.id.pad_detail && shown != fragment && !detailStack.contains(shown)) {
                transaction.remove(shown);
            } else if (shown.getId() == R.id.pad_detail && shown != fragment) {
                transaction.hide(shown);
            }
        }
        if (fragment != null) {
            // A page that is already added, such as one uncovered by a removal, is shown again
            // rather than added twice.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.pad_detail, fragment);
            }
        }
        // Commits even after the activity state is saved, so this change may be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 清空详情区（详情页锁定时先询问）
     */
    public void clearCurDetail() {
        handlePadLock(new PadMainInterceptCallBack(this));
    }

    /**
     * 详情区当前页面是否锁定（锁定时离开前要确认）
     */
    public boolean isDetailLocked() {
        // Only the top page counts, and only when it is a FragmentWeb.
        return !detailStack.isEmpty() && detailStack.peek() instanceof FragmentWeb && ((FragmentWeb) detailStack.peek()).isLocked();
    }

    /**
     * 详情区锁定时拦截，未锁定时继续
     */
    public void handlePadLock(InterceptCallBack callBack) {
        if (isDetailLocked()) {
            callBack.onIntercepted();
        } else {
            callBack.onUnIntercepted();
        }
    }

    public boolean isFragmentInDetailArea(Fragment fragment) {
        return detailStack.contains(fragment);
    }

    public boolean isFragmentInListArea(Fragment fragment) {
        return tabHelper.isFragmentInListArea(fragment);
    }

    /**
     * 快捷菜单的项目在详情区打开
     *
     * @return 是否已处理
     */
    public boolean kjClickThrow(PopKJDialog.KjEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("url", entity.getUrl());
        // Quick-menu URLs clear the detail area first, and the click is always reported as
        // handled.
        loadStackPage(intent, true);
        return true;
    }

    /**
     * 详情区全屏：隐藏列表区
     */
    public void switchFullScreen(boolean fullScreen) {
        findViewById(R.id.pad_list_area).setVisibility(fullScreen ? View.GONE : View.VISIBLE);
    }

    /**
     * 列表区当前是否为消息页签
     */
    public boolean isCurMessage() {
        return tabHelper.curList instanceof FragmentMsg;
    }

    public void routeScreenOrientation(String option) {
        OrientationControl.routeScreenOrientation(this, option);
    }
}
