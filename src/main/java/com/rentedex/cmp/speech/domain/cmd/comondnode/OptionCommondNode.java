/*
 * Routes the dialogue by a spoken option: excute compares the trimmed utterance with each option
 * key of the current step and records the matched step index, and getNextStep later turns that
 * index into the step to run next. On no match it builds a retry prompt from the ##-marked
 * commands in the step's word; on a missing word or any exception it ends through iDontKnowAndEnd.
 */
package com.rentedex.cmp.speech.domain.cmd.comondnode;

import android.util.Log;

import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.model.Synergy;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OptionCommondNode extends CommondNode {
    /**
     * -1 means no option has matched, so getNextStep returns null.
     */
    private int nextStepIndex = -1;

    public OptionCommondNode(Synergy scene, Synergy.StepsBean curStep, Map<String, Object> params) {
        super(scene, curStep, params);
        this.TAG = "OptionCommondNode";
    }

    /**
     * 根据选中的内容决定将要去到哪一步。
     */
    @Override
    protected ReciveFormController excute(ReciveFormController requestController) {
        try{
            boolean find = false;
            for (Synergy.StepsBean.OptionStepsBean optionSteps : curStep.getOptionSteps()) {
                if(requestController.getContent() != null && optionSteps.getOptionKey().equals(requestController.getContent().trim())){
                    find = true;
                    // Keys compare exactly after trimming; a step index that is not an integer
                    // throws and is handled by the catch below.
                    nextStepIndex = Integer.parseInt(optionSteps.getStepIndex());
                    repartCount = 0;
                    break;
                }
            }
            if(!find){
                String word = curStep.getWord();
                if(word == null || word.equals("")){
                    // The second argument is false only for scene command ID 1.
                    return iDontKnowAndEnd("option",curScene.getCommondID() == 1?false:true);
                }
                // With word "说##确定##或##取消##", the loop yields "很抱歉，我没听明白，你可以命令##确定##、##取消##、"; the
                // trailing "、" is cut and the last remaining one becomes "或", giving
                // "…命令##确定##或##取消##。". The prefix holds no "、", so a single command is left as is.
                Pattern pat = Pattern.compile("##.*?##");
                Matcher splaybtn = pat.matcher(word);
                String notFound = "很抱歉，我没听明白，你可以命令";
                while (splaybtn.find()){
                    notFound = notFound + splaybtn.group(0) + "、";
                }
                if(notFound.endsWith("、")){
                    notFound = notFound.substring(0, notFound.length() - 1);
                }
                int last = notFound.lastIndexOf("、");
                if(last > 0){
                    notFound = notFound.substring(0, last)+"或"+notFound.substring(last + 1, notFound.length());
                }
                notFound += "。";
                ReciveFormController option = new ReciveFormController(false, "option", notFound, true);
                option.setNeedContent("很抱歉，我没听明白");
                option.setDontKnow(true);
                return option;
            }
        }catch (Exception e){
            Log.e(TAG, "setmContent: ",e );
            return iDontKnowAndEnd("option",curScene.getCommondID() == 1?false:true);
        }
        isSuccesss = true;
        return null;
    }


    @Override
    public Synergy.StepsBean getNextStep() {
        if(nextStepIndex == -1){
            return null;
        }
        // Steps are keyed by the index as a string, so option index 3 looks up "3"; an unknown key
        // gives null.
        return (Synergy.StepsBean) curScene.getStepsMap().get(nextStepIndex + "");
    }
}
