/*
 * Hosts the contacts screen. On a fresh start it puts a ContactFragment, created with its back bar
 * shown, into the ll_common_content container. Whenever the base activity's robot-button hooks
 * run, it shows or hides the img_Robort view.
 */
package com.rentedex.cmp.ui.offlinecontacts.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity;

public class ContactActivity extends CMPBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // After a recreation the fragment manager restores the fragment it already holds, so
        // returning here keeps a second copy from being added over it.
        if (savedInstanceState != null) {
            return;
        }
        ContactFragment fragment = ContactFragment.newInstance(true);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.ll_common_content, fragment);
        transaction.commit();
    }

    @Override
    public void showRobortButton() {
        super.showRobortButton();
        View imgRobort = findViewById(R.id.img_Robort);
        imgRobort.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRobortButton() {
        super.hideRobortButton();
        View imgRobort = findViewById(R.id.img_Robort);
        imgRobort.setVisibility(View.GONE);
    }
}
