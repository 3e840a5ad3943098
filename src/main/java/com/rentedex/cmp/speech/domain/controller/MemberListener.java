/*
 * Handles speech callbacks for the step whose errors are tagged "member". Recognized text is added
 * to the controller's shared longtex buffer, and on the final result that buffer is sent to the
 * engine through tellEngine and then emptied. Unit results are shown on the view at once and
 * passed to handleUnitData when finished. Volume and begin-of-speech callbacks do nothing while
 * outer.reset is true. The listener reads outer.myrecive, so needDo must have set it first.
 */
package com.rentedex.cmp.speech.domain.controller;

import android.util.Log;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.SpeechListener;

class MemberListener implements SpeechListener {
    private final XzOldController outer;
    private final boolean needTimer;

    MemberListener(XzOldController outer, boolean needTimer) {
        this.outer = outer;
        this.needTimer = needTimer;
    }

    @Override
    public void resultDate(String result, boolean done) {
        // The lambda below needs an effectively final copy, because result is reassigned a few
        // lines later.
        String original = result;
        LogUtils.i("wujie", () -> "选人识别 ---" + original + " " + original.split("\n").length);
        // The no-match text, compared after trimming, becomes empty so it is never added to the
        // buffer.
        if ("没有匹配结果".equals(result.trim())) {
            result = "";
        }
        // Non-final callbacks are only logged. Text reaches longtex only when done is true.
        if (done) {
            //接收到数据之后的处理
            outer.longtex = outer.longtex + result;
            //表情设置
            outer.soundSizeInterface.soundzise(0, 8, null);
            Log.d("linxxx", "表情...3");
            outer.speechEngine.playEndMusic();
            //log打印
            LogUtils.i("wujie", () -> "选人识别，" + outer.myrecive.getContent()
                    + outer.myrecive.getIntype() + outer.longtex);

            //将识别的数据传给引擎
            ReciveFormController myReciveForm = new ReciveFormController(true, outer.myrecive.getIntype(), outer.longtex, true, true);
            outer.tellEngine(myReciveForm);
            // The buffer is cleared after sending so the next round starts empty.
            outer.longtex = "";
        }
    }

    @Override
    public void onError(String string) {
        outer.handleSpeechException(string, "member", null);
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        if (outer.reset) {//不接收数据，直接跳过
            return;
        }
        //表情设置
        outer.soundSizeInterface.soundzise(0, 8, null);
        LogUtils.d("linxxx", () -> "表情...2");
        LogUtils.i("linx", () -> "选人 音量:" + volume);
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
        // The code-2 expression is set only for listeners built with needTimer.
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
        // The raw utterance is echoed to the view before any slot handling.
        ReciveFormController myRecviceview = new ReciveFormController(true, "", message.peopleSay, true, true);
        outer.reciveTypeInterface.getMesToRefresh(outer.convertToViewModel(myRecviceview));//视觉上准确识别数据
        // The first merged slot's original word is preferred over the whole utterance.
        if (message.schema.botMergedSlots.size() >= 1) {
            outer.longtex = outer.longtex + message.schema.botMergedSlots.get(0).original_word;
        } else {
            outer.longtex = outer.longtex + message.peopleSay;
        }

        if (ifFinish) {
            //表情设置
            outer.soundSizeInterface.soundzise(0, 8, null);
            Log.d("linxxx", "表情...3");
            outer.speechEngine.playEndMusic();
            // The buffer is cleared before handleUnitData, which gets only the message and an
            // empty node type.
            outer.longtex = "";
            outer.handleUnitData(message, "");
        }
    }

    @Override
    public void state(int state) {

    }
}
