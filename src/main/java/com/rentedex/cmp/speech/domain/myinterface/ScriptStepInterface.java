/*
 * Declares a step object's operations: filling defaults, giving a node type, advancing or acting
 * on a ReciveFormController, resetting, and boolean queries, one taking a DialogueStep.
 */
package com.rentedex.cmp.speech.domain.myinterface;

import com.rentedex.cmp.speech.data.model.DialogueStep;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;

public interface ScriptStepInterface {
    void addDefaultValue();

    String getNodeType();

    boolean nextStep(ReciveFormController form);

    void reset();

    boolean isNative();

    void engineTodo(ReciveFormController form);

    boolean getRelationData();

    boolean isChoosePerson(DialogueStep step);

   boolean isNeedExtraSendNlp();
}
