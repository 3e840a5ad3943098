/*
 * Handles speech callbacks for free-text input of a type fixed at construction. Each result has
 * its "。" marks removed. Non-empty text is added to longtex and echoed to the view. On the final
 * result the buffer goes to tellEngine under nodeType and is cleared. A finished unit result
 * clears the buffer and goes to handleUnitData. Volume and begin callbacks do nothing while
 * outer.reset is true.
 */
package com.rentedex.cmp.speech.domain.controller;

import android.util.Log;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.SpeechListener;

class ShortTextListener implements SpeechListener {
    private final XzOldController outer;
    private final String nodeType;
    private final boolean needTimer;

    ShortTextListener(XzOldController outer, String nodeType, boolean needTimer) {
        this.outer = outer;
        this.nodeType = nodeType;
        this.needTimer = needTimer;
    }

    @Override
    public void resultDate(String result, boolean done) {
        // The lambda needs an effectively final copy of the text before it changes.
        String original = result;
        LogUtils.i("wujie", () -> "getshortwriter识别内容：" + original);
        // Every "。" is removed: "你好。再见。" becomes "你好再见".
        if (result != null) result = result.replace("。", "");
        // After this, result is never null, so the checks below are null-safe.
        if (result == null || "没有匹配结果".equals(result)) result = "";
        // Empty text is neither added to the buffer nor shown.
        if (!"".equals(result)) {
            outer.longtex += result;
            if (outer.reciveTypeInterface != null) {
                outer.reciveTypeInterface.getMesToRefresh(outer.convertToViewModel(new ReciveFormController(true, "", result, true, true)));
            }
        }
        if (done) {
            //表情设置
            outer.soundSizeInterface.soundzise(0, 8, null);
            Log.d("linxxx", "表情...3");
            outer.speechEngine.playEndMusic();
            // This sends whatever has built up over all callbacks of the round, which may be
            // empty.
            ReciveFormController newController = new ReciveFormController(true, nodeType, outer.longtex, true, true);
            outer.tellEngine(newController);
            outer.longtex = "";
        }
    }

    @Override
    public void onError(String string) {
        outer.handleSpeechException(string, "shorttext", null);
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        if (outer.reset) {//不接收数据，直接跳过
            return;
        }
        outer.soundSizeInterface.soundzise(volume, 8, null);
        Log.d("linxxx", "表情...2 " + volume);
    }

    @Override
    public void isWeakUp(boolean boo) {
        //表情设置
        outer.soundSizeInterface.soundzise(0, 8, null);
    }

    @Override
    public void onBeginOfSpeech() {
        if (outer.reset) {//不接收数据，直接跳过
            return;
        }
        if (needTimer) {
            outer.soundSizeInterface.soundzise(0, 2, null);
            Log.d("linxxx", "表情...2");
        }
    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void resultUnitData(CommunicateResponse message, boolean ifFinish) {
        // Unlike NodeTypeListener, no end music is played here.
        if (ifFinish) {
            outer.soundSizeInterface.soundzise(0, 8, null);
            Log.d("linxxx", "表情...3");
            LogUtils.i("wujie", () -> "getfirstsound" + nodeType + outer.longtex);
            outer.longtex = "";
            outer.handleUnitData(message, nodeType);
        }
    }

    @Override
    public void state(int state) {

    }
}
