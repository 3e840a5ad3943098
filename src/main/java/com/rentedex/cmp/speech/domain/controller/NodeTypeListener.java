/*
 * Handles speech callbacks for a step whose type is fixed at construction. Each recognition
 * callback adds the first line of its text to the shared longtex buffer and, when non-empty, shows
 * that line on the view under nodeType. On the final result the whole buffer goes to tellEngine
 * and is cleared. A finished unit result goes to handleUnitData with the same nodeType. Volume and
 * begin callbacks do nothing while outer.reset is true.
 */
package com.rentedex.cmp.speech.domain.controller;

import android.util.Log;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.SpeechListener;

class NodeTypeListener implements SpeechListener {
    private final XzOldController outer;
    private final String nodeType;
    private final boolean needTimer;

    NodeTypeListener(XzOldController outer, String nodeType, boolean needTimer) {
        this.outer = outer;
        this.nodeType = nodeType;
        this.needTimer = needTimer;
    }

    @Override
    public void resultDate(String result, boolean done) {
        // Trimming lets a padded no-match text still count as empty.
        if ("没有匹配结果".equals(result.trim())) {
            result = "";
        }
        // Only non-empty results are shown, and only when a view interface is attached.
        if (!result.equals("") && result.split("\n").length >= 1) {
            if (outer.reciveTypeInterface != null) {
                outer.reciveTypeInterface.getMesToRefresh(outer.convertToViewModel(new ReciveFormController(true, nodeType, result.split("\n")[0], true)));
            }
        }
        // This runs on every callback, final or not, and keeps only the first line: "A\nB" adds
        // "A". An empty result adds nothing.
        outer.longtex = outer.longtex + result.split("\n")[0];
        if (done) {
            //表情设置
            outer.soundSizeInterface.soundzise(0, 8, null);
            Log.d("linxxx", "表情...3");
            outer.speechEngine.playEndMusic();
            //log打印
            LogUtils.i("wujie", () -> "getfirstsound" + nodeType + outer.longtex);

            //传递数据
            ReciveFormController myReciveForm = new ReciveFormController(true, nodeType, outer.longtex, true);
            // The buffer is sent under this listener's nodeType, not the type in outer.myrecive.
            outer.tellEngine(myReciveForm);
            outer.longtex = "";
        }
    }

    @Override
    public void onError(String string) {
        outer.handleSpeechException(string, "", null);
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        if (outer.reset) {//不接收数据，直接跳过
            return;
        }
        // The real volume is passed through here, unlike MemberListener.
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
        // Non-final unit results are ignored.
        if (ifFinish) {
            //表情设置
            outer.soundSizeInterface.soundzise(0, 8, null);
            Log.d("linxxx", "表情...3");
            outer.speechEngine.playEndMusic();
            LogUtils.i("wujie", () -> "getfirstsound" + nodeType + outer.longtex);
            outer.longtex = "";
            outer.handleUnitData(message, nodeType);
        }
    }

    @Override
    public void state(int state) {

    }
}
