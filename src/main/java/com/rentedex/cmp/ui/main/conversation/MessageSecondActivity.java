/*
 * Hosts FragmentMsgSecondApp and passes it the conversation key found in the launching Intent
 * under FragmentMsgSecondApp.C_sConversation_sKey. The fragment is added only on first creation,
 * and only when the layout has the ll_common_content container. The Robort button overrides also
 * toggle the img_Robort view.
 */
package com.rentedex.cmp.ui.main.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity;

/**
 * 类描述： 消息小组二级页面
 */
public class MessageSecondActivity extends CMPBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_xz);
        // Get the relevant parameters from the Intent
        Intent mIntent = getIntent();
        // A missing extra gives null, which the fragment keeps as its cID.
        String mDataKey = mIntent.getStringExtra(FragmentMsgSecondApp.C_sConversation_sKey);
        if (findViewById(R.id.ll_common_content) != null) {
            // After recreation the fragment manager has already restored the fragment, so adding
            // another here would stack a duplicate.
            if (savedInstanceState != null) {
                return;
            }
            FragmentMsgSecondApp mFragmentMsgSecondApp = FragmentMsgSecondApp.newInstance(mDataKey);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.ll_common_content, mFragmentMsgSecondApp);
            transaction.commit();

        }
    }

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
