/*
 * Hosts the main message list. FragmentMsg, created with newInstance(false), is placed in
 * ll_common_content under a white status bar, and the Robort button overrides also toggle the
 * img_Robort view in this layout.
 */
package com.rentedex.cmp.ui.main.conversation;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity2;

/**
 * 类描述： 消息列表页面
 */
public class MessageActivity extends CMPBaseActivity2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CMPStatusBarUtiles.setStatusBarBackgroundColor(this, R.color.white, true);
        setContentView(R.layout.activity_message);
        if (savedInstanceState != null) {
            return;
        }
        FragmentMsg mFragmentMsg = FragmentMsg.newInstance(false);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace runs only on the first onCreate; after recreation the restored fragment is kept
        // in the container.
        transaction.replace(R.id.ll_common_content, mFragmentMsg);
        transaction.commit();
    }

    /**
     * Runs the base behavior first, then shows img_Robort. hideRobortButton mirrors this with
     * GONE, which also frees the view's layout space.
     */
    @Override
    public void showRobortButton() {
        super.showRobortButton();
        findViewById(R.id.img_Robort).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRobortButton() {
        super.hideRobortButton();
        findViewById(R.id.img_Robort).setVisibility(View.GONE);
    }

}
