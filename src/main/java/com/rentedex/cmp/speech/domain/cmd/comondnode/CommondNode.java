package com.rentedex.cmp.speech.domain.cmd.comondnode;

import android.content.Context;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.model.Synergy;

import java.util.Map;

/**
 * One step of a scene of the step engine. Entered, it says its prompt (hello); each answer then
 * goes to excute, which returns null once the step is done, or the reply to say.
 */
public abstract class CommondNode {
    protected String TAG = "CommondNode";
    protected final Context mContext = BaseApplication.getInstance();
    protected Synergy curScene;
    protected Synergy.StepsBean curStep;
    protected Map<String, Object> params;
    protected boolean isSuccesss = false;
    protected int repartCount = 0;
    private String currentSpeechGrammer;

    public CommondNode(Synergy scene, Synergy.StepsBean step, Map<String, Object> params) {
        this.curScene = scene;
        this.curStep = step;
        this.params = params;
        this.currentSpeechGrammer = step.getType();
    }

    /** null enters the step; an answer goes to excute. */
    public ReciveFormController excuteNode(ReciveFormController recive) {
        if (recive == null) {
            return hello();
        }
        return excute(recive);
    }

    protected ReciveFormController hello() {
        return new ReciveFormController(false, curStep.getType(), curStep.getWord(), true);
    }

    protected abstract ReciveFormController excute(ReciveFormController recive);

    public Synergy.StepsBean getNextStep() {
        String next = curStep.getNextStep();
        if (next == null || next.isEmpty()) {
            return null;
        }
        return (Synergy.StepsBean) curScene.getStepsMap().get(next);
    }

    public String getCurrentSpeechGrammer() {
        return currentSpeechGrammer;
    }

    public void setCurrentSpeechGrammer(String grammer) {
        this.currentSpeechGrammer = grammer;
    }

    public void reset() {
        isSuccesss = false;
        repartCount = 0;
    }

    /**
     * The first miss asks to repeat; the second ends the scene, with the step's prompt when
     * needEnd is false.
     */
    protected ReciveFormController iDontKnowAndEnd(String intype, boolean needEnd) {
        if (repartCount >= 1) {
            repartCount = 0;
            IFlySpeechEngine.setIsFirst(true);
            ReciveFormController end = new ReciveFormController(false, "", "不好意思，我还是没能明白，先到这里吧。", true);
            end.setNeedContent("不好意思，我还是没能明白");
            end.setSecenEnd(needEnd);
            return end;
        }
        repartCount++;
        ReciveFormController again = new ReciveFormController(false, intype, "很抱歉，我没有听明白，你能再重复一下吗？", true);
        again.setDontKnow(true);
        return again;
    }
}
