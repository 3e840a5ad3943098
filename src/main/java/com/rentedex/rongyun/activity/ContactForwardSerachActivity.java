package com.rentedex.rongyun.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity;
import com.rentedex.rongyun.fragment.ContactForwardSearchFragment;

/**
 * 通讯录搜索界面
 */
public class ContactForwardSerachActivity extends CMPBaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // A new fragment is created only on the first onCreate; after recreation the restored
        // fragment is kept in the container.
        if (savedInstanceState != null) {
            return;
        }
        ContactForwardSearchFragment contactSearchFragment = new ContactForwardSearchFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.ll_common_content, contactSearchFragment);
        fragmentTransaction.commit();
    }
}
