package com.rentedex.cmp.speech.domain.cmd.stepcmd;

import com.rentedex.cmp.speech.data.model.DialogueStep;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;

import java.util.Map;

/**
 * A long dictated text, taken over several utterances until the user ends it with "好了小致" (the
 * ending the long-listening recogniser gives). Until then the step keeps waiting.
 */
public class LongTextStepCmd extends BaseStepCmd {
    public static final String END_WORD = "好了小致";
    private final StringBuilder text = new StringBuilder();

    public LongTextStepCmd(DialogueStep step) {
        super(step);
    }

    @Override
    public Map<String, Object> execute(ReciveFormController reciveFormController) {
        String content = reciveFormController.getContent();
        if (content == null) {
            return null;
        }
        if (!content.endsWith(END_WORD)) {
            text.append(content);
            return null;
        }
        text.append(content, 0, content.length() - END_WORD.length());
        cardWord = text.toString();
        param.put(step.getKey(), cardWord);
        return param;
    }
}
