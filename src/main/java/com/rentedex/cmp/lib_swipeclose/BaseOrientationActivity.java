/*
 * Hides the status bar automatically in landscape and restores it otherwise, using the stored
 * full-screen flag when restoring. onStart applies the rule for the current orientation, and
 * onConfigurationChanged repeats it on each change.
 */
package com.rentedex.cmp.lib_swipeclose;

import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;

import com.rentedex.cmp.common.utils.CMPStatusBarUtiles;

/**
 * 处理屏幕发生变化时，顶部状态栏的更改
 */
public abstract class BaseOrientationActivity extends AppCompatActivity{

    //用来存储 activity 原始配置中的全屏模式
    private boolean originFullScreen;

    @Override
    protected void onStart() {
        super.onStart();
        // Applies the current orientation on every start, so the status bar matches even when no
        // configuration change arrives.
        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            CMPStatusBarUtiles.setStatusBarAutoHide(this);
        }else{
            CMPStatusBarUtiles.cancelStatusBarAutoHide(this,originFullScreen);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 用来存储 activity 原始配置中的全屏模式
     * @param fullScreen 原始页面是否是全屏模式
     */
    public void setOriginFullScreen(boolean fullScreen){
        // Must be set before onStart for the first orientation pass to use it.
        originFullScreen = fullScreen;
    }


}
