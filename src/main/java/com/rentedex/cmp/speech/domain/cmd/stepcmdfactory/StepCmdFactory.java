/*
 * Maps a DialogueStep's type string to the command object that will process the answer for that
 * step. Member, member-id, multi-member and option steps also receive the controller interface and
 * the received result. Text and long-text steps receive only the step.
 */
package com.rentedex.cmp.speech.domain.cmd.stepcmdfactory;

import com.rentedex.cmp.speech.data.model.DialogueStep;
import com.rentedex.cmp.speech.domain.cmd.stepcmd.BaseStepCmd;
import com.rentedex.cmp.speech.domain.cmd.stepcmd.LongTextStepCmd;
import com.rentedex.cmp.speech.domain.cmd.stepcmd.MemberIdStepCmd;
import com.rentedex.cmp.speech.domain.cmd.stepcmd.MemberStepCmd;
import com.rentedex.cmp.speech.domain.cmd.stepcmd.MultiMemberIdStepCmd;
import com.rentedex.cmp.speech.domain.cmd.stepcmd.MultiMemberStepCmd;
import com.rentedex.cmp.speech.domain.cmd.stepcmd.OptionStepCmd;
import com.rentedex.cmp.speech.domain.cmd.stepcmd.TextStepCmd;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.ContorllerInterface;

public class StepCmdFactory {

    public static BaseStepCmd CreateStepCmd(DialogueStep step, ReciveFormController result, ContorllerInterface contorllerInterface){
        BaseStepCmd stepCmd=null;
        // Matching is exact and case-sensitive, so "multimemberId" and "multimember" are separate
        // from "memberId" and "member". A null type makes the String switch throw a
        // NullPointerException.
        switch (step.getType()){
            case "text":
                stepCmd=new TextStepCmd(step);
                break;
            case "longText":
                stepCmd=new LongTextStepCmd(step);
                break;
            case "member":
                stepCmd=new MemberStepCmd(step, result,contorllerInterface);
                break;
            case "memberId":
                stepCmd=new MemberIdStepCmd(step, result,contorllerInterface);
                break;
            case "multimemberId":
                stepCmd=new MultiMemberIdStepCmd(step,result,contorllerInterface);
                break;
            case "multimember":
                stepCmd=new MultiMemberStepCmd(step,result,contorllerInterface);
                break;
            case "option":
                stepCmd=new OptionStepCmd(step,result,contorllerInterface);
                break;
            // Any other type leaves stepCmd null, so callers must check the result before calling
            // execute on it.
            default:
                break;
        }
        return stepCmd;
    }
}
