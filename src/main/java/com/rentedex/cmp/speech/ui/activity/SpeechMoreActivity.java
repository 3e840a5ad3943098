/*
 * Shows a SpeechMoreFragment in the shared content container and forces portrait on devices that
 * are not tablets. On first creation the fragment is built from the intent's "searchKey" and "all"
 * extras.
 */
package com.rentedex.cmp.speech.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.cmp.common.utils.DeviceUtils;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity;
import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.ui.fragment.SpeechMoreFragment;

public class SpeechMoreActivity extends CMPBaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!DeviceUtils.isPad(this)) {
            //如果不是pad定义竖屏显示
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        setContentView(R.layout.speech_activity_content);
        // After recreation the fragment manager restores the earlier fragment, so returning here
        // avoids swapping in a fresh one and losing its state.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent=getIntent();
        // Missing extras arrive as null and are passed on unchanged.
        SpeechMoreFragment speechMoreFragment =  SpeechMoreFragment.newInstance(intent.getStringExtra("searchKey"),intent.getStringExtra("all"));
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.ll_common_content,speechMoreFragment);
        fragmentTransaction.commit();
    }

}
