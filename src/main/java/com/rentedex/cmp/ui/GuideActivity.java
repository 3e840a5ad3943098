/*
 * Keeps one boolean per version in shared preferences. isGuideFinish reads it, and the enter
 * button writes it before finishing with RESULT_OK.
 */
package com.rentedex.cmp.ui;

import android.os.Bundle;

import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity;
import com.rentedex.cmp.m3_base.utils.CMPSharedPreferenceUtil;
import com.rentedex.cmp.m3_base.utils.M3StaticValue;

/**
 * 引导页：安装或升级后首次启动时显示一次，点击进入后记下本版本已看过并关闭
 */
public class GuideActivity extends CMPBaseActivity {

    private static String getGuideKey() {
        // Tying the key to the update version means each new version starts unseen, so the guide
        // shows again.
        return "guide_finish_" + M3StaticValue.CHECK_UPDATE_VERSION;
    }

    /**
     * 本版本的引导是否已经看过
     */
    public static boolean isGuideFinish() {
        // Returns false when the key has never been written.
        return CMPSharedPreferenceUtil.getBooleanValue(getGuideKey(), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_guide_enter).setOnClickListener(v -> {
            CMPSharedPreferenceUtil.saveValue(getGuideKey(), true, false);
            setResult(RESULT_OK);
            finish();
        });
    }
}
