package com.rentedex.cmp.speech.domain.cmd.stepcmd;

import android.text.TextUtils;

import com.rentedex.cmp.speech.data.model.DialogueStep;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;

import java.util.Map;

/**
 * A short text answer: the whole utterance is the slot's value. Nothing said keeps the step
 * waiting, so its guide word is asked again.
 */
public class TextStepCmd extends BaseStepCmd {

    public TextStepCmd(DialogueStep step) {
        super(step);
    }

    @Override
    public Map<String, Object> execute(ReciveFormController reciveFormController) {
        String text = reciveFormController.getContent();
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        cardWord = text;
        param.put(step.getKey(), text);
        return param;
    }
}
