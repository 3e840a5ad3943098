/*
 * Handles speech callbacks for the step whose errors are tagged "option". Each recognition
 * callback writes its text into the shared outer.myrecive and marks it as a person's reply.
 * Results are shown on the view under certain conditions. For lists joined by "、", only the first
 * item is added to longtex. On the final result the buffer goes to tellEngine and is cleared. Unit
 * results go to handleUnitData on every call, whatever the finish flag.
 */
package com.rentedex.cmp.speech.domain.controller;

import android.util.Log;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.SpeechListener;

class OptionListener implements SpeechListener {
    private final XzOldController outer;
    private final boolean needTimer;

    OptionListener(XzOldController outer, boolean needTimer) {
        this.outer = outer;
        this.needTimer = needTimer;
    }

    @Override
    public void resultDate(String string, boolean boo) {
        // A final "取消" sets the static first flag in IFlySpeechEngine back to true before the text
        // is handled further.
        if (string.equals("取消") && boo) {
            //把标志位设置回去
            IFlySpeechEngine.setIsFirst(true);
        }
        // This is an exact match with no trim, unlike the other listeners.
        if ("没有匹配结果".equals(string)) {
            string = "";
        }
        // The shared message is changed on every callback, partial ones included.
        outer.myrecive.setContent(string);
        outer.myrecive.setIsperson(true);
        outer.myrecive.setIsnext(true);
        // Plain single answers are shown only when the message asks for rendering. Multi-line or
        // "、" lists are left to the next check.
        if (string.split("\n").length == 1 && !string.equals("")&&outer.myrecive.isNeedRender() && !string.contains("、")) {
            outer.reciveTypeInterface.getMesToRefresh(outer.convertToViewModel(new ReciveFormController(true,
                    outer.myrecive.getIntype(), string, true, true)));
        }
        // "、" lists are shown in full, whatever needRender says, but only the first item is kept:
        // "A、B、C" adds "A".
        if (string.contains("、")) {
            outer.reciveTypeInterface.getMesToRefresh(outer.convertToViewModel(new ReciveFormController(true,
                    outer.myrecive.getIntype(), string, true, true)));
            string = string.split("、")[0];
        }
        // This runs on every callback, so partial results also pile up in the buffer.
        outer.longtex = outer.longtex + string;
        if (boo) {
            //表情设置
            outer.soundSizeInterface.soundzise(0, 8, null);
            Log.d("linxxx", "表情...3");
            outer.speechEngine.playEndMusic();
            LogUtils.i("wujie", () -> "getselect" + outer.myrecive.getIntype() + outer.myrecive.getContent());

            // The buffer is sent, not the content just stored in outer.myrecive.
            ReciveFormController myReciveForm = new ReciveFormController(true, outer.myrecive.getIntype(), outer.longtex, true);
            outer.tellEngine(myReciveForm);
            outer.longtex = "";
        }
    }

    @Override
    public void onError(String string) {
        outer.handleSpeechException(string, "option", null);
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        if (outer.reset) {//不接收数据，直接跳过
            return;
        }
        outer.soundSizeInterface.soundzise(volume, 8, null);
        LogUtils.d("linxxx", () -> "表情...2 " + volume);
        LogUtils.i("linx", () -> "选项命令 音量:" + volume);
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
        // 选项选中
        Log.d("linxxx", "表情...3");
        // ifFinish is not checked, so every unit result ends the step. No expression is set here.
        outer.speechEngine.playEndMusic();
        outer.longtex = "";
        outer.handleUnitData(message, outer.myrecive.getIntype());
    }

    @Override
    public void state(int state) {

    }

}
