/*
 * Base for bridge web pages that hides the status bar in landscape and restores it in portrait
 * using a stored full-screen flag. Each resume reapplies the rule and installs a system UI
 * listener that hides the bar again whenever it reappears in landscape. On the device model "MI
 * 5s", the handling after a configuration change is delayed and uses the orientation current when
 * it runs.
 */
package com.rentedex.cmp.lib_swipeclose;

import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import cmp.jsbridge.BridgeActivity;

import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles;

/**
 * webview 页面的基类，处理屏幕发生变化时，顶部状态栏的更改
 */
public abstract class BaseWebOrientationActivity extends BridgeActivity {

    //用来存储 activity 原始配置中的全屏模式
    private boolean originFullScreen;

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the rule on every resume, for example after returning from another screen that
        // changed the bar.
        onConfigurationChanged(getResources().getConfiguration());

        /**
         * 监听 activity 窗口的系统 UI 变化，横屏时重新隐藏状态栏
         */
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {

                        // The orientation is read from the current resources, because the callback
                        // carries only visibility flags.
                        int orientation = getResources().getConfiguration().orientation;
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            CMPStatusBarUtiles.setStatusBarAutoHide(BaseWebOrientationActivity.this);
                        }

                    }
                }
        );

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Unlike BaseOrientationActivity, super runs first here.
        super.onConfigurationChanged(newConfig);
        if(!"MI 5s".equals(Build.MODEL)){
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                CMPStatusBarUtiles.setStatusBarAutoHide(this);
            } else {
                CMPStatusBarUtiles.cancelStatusBarAutoHide(this, originFullScreen);
            }
        }else{
            //该机型延迟后再按当前方向处理状态栏
            AndroidUtil.delayThenRunOnUiThread(300, this, new AndroidUtil.EventCallback() {
                @Override public void onEvent() {
                    // The configuration is read when the delayed task runs, not taken from
                    // newConfig, so the orientation used is the one current at that moment.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        CMPStatusBarUtiles.setStatusBarAutoHide(BaseWebOrientationActivity.this);
                    } else {
                        CMPStatusBarUtiles.cancelStatusBarAutoHide(BaseWebOrientationActivity.this, originFullScreen);
                    }
                }
            });

        }
    }

    /**
     * 用来存储 activity 原始配置中的全屏模式
     * @param fullScreen 原始页面是否是全屏模式
     */
    public void setOriginFullScreen(boolean fullScreen){
        originFullScreen = fullScreen;
    }

}
