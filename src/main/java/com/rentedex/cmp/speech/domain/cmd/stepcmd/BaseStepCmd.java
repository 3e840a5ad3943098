package com.rentedex.cmp.speech.domain.cmd.stepcmd;

import com.rentedex.cmp.speech.data.model.DialogueStep;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;

import java.util.HashMap;
import java.util.Map;

/**
 * One step of a script: reads the user's answer for the step's slot. execute returns the values
 * to keep (the step is done), or null while the step still waits for its answer.
 */
public abstract class BaseStepCmd {
    protected DialogueStep step;
    protected Map<String, Object> param = new HashMap<>();
    /** The text shown on the create card for this step's answer. */
    public String cardWord = "";

    public BaseStepCmd(DialogueStep step) {
        this.step = step;
    }

    public abstract Map<String, Object> execute(ReciveFormController reciveFormController);
}
