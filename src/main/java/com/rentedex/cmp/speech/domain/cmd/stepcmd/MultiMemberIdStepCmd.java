/*
 * Turns the members picked in a dialogue step into one comma-joined string of "Member|<orgID>"
 * entries, stored in param under the step's key. It also joins the member names with "、" into
 * cardWord. The superclass execute decides whether a selection exists. This class only formats the
 * inherited selectedMember map, param map and cardWord field after that call.
 */
package com.rentedex.cmp.speech.domain.cmd.stepcmd;

import android.util.Log;

import com.rentedex.cmp.speech.data.model.DialogueStep;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.ContorllerInterface;

import java.util.Map;
import java.util.Set;

public class MultiMemberIdStepCmd extends BaseMemeberStepCmd {
    public MultiMemberIdStepCmd(DialogueStep step, ReciveFormController result, ContorllerInterface contorllerInterface){
        super(step, contorllerInterface);
    }
    @Override
    public Map<String, Object> execute(ReciveFormController reciveFormController) {
        // cardWord is reset first so names from an earlier execute are not carried over; both
        // branches rebuild it.
        cardWord="";
        if(super.execute(reciveFormController)!=null){     //如果选人不为空
            // Removes entries left in param by a prior run before the step's key is written.
            param.clear();
            String attach="";
            Set<String> keys = selectedMember.keySet();
            for(String key:keys){
                cardWord=cardWord+selectedMember.get(key).getName()+"、";
                attach+="Member|"+selectedMember.get(key).getOrgID()+",";
            }
            // Drops the single trailing separator: for members A and B the loop yields "A、B、",
            // which becomes "A、B". An empty selection leaves cardWord empty.
            if(cardWord.endsWith("、")) cardWord=cardWord.substring(0,cardWord.length()-1);
            // For orgIDs 1 and 2, attach goes from "Member|1,Member|2," to "Member|1,Member|2".
            if(attach.endsWith(",")) {
                attach=attach.substring(0,attach.length()-1);
            }
            param.put(step.getKey(),attach);
            return param;
        }else {
            // The names are still joined when the superclass returned null, so cardWord matches
            // whatever selectedMember holds while the caller gets null.
            Set<String> keys = selectedMember.keySet();
            for(String key:keys){
                cardWord=cardWord+selectedMember.get(key).getName()+"、";
            }
            if(cardWord.endsWith("、")) cardWord=cardWord.substring(0,cardWord.length()-1);
            Log.i("stepdev", "cardWord" + cardWord);
            return null; //如果选人为空，返回空
        }
    }
}
