package com.rentedex.cmp.speech.baiduasr.wakeup;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;

/**
 * IWakeupListener that opens the assistant when its word is heard and logs the rest, so a listener
 * overrides only the callbacks it needs.
 */
public class SimpleWakeupListener implements IWakeupListener {
    private static final String TAG = "SimpleWakeupListener";

    @Override
    public void onSuccess(String word, WakeUpResult result) {
        Log.i(TAG, "wake-up word: " + word);
        Context context = BaseApplication.getInstance();
        context.startActivity(XiaoZhiUtil.getIntentToSpeech(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onStop() {
        Log.i(TAG, "wake-up stopped");
    }

    @Override
    public void onError(int errorCode, String errorMessage, WakeUpResult result) {
        Log.i(TAG, "wake-up error " + errorCode + ": " + errorMessage);
    }

    @Override
    public void onASrAudio(byte[] data, int offset, int length) {
    }
}
