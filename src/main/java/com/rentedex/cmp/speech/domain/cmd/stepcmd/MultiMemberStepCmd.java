/*
 * Stores under the step's key a JSONArray with one object per picked member. Each object is
 * serialized from a ScriptMember built from the member's orgID, name, the type "Member", post name
 * and post ID. Each ScriptMember is also appended to scriptMembers, and the names are joined with
 * "、" into the inherited cardWord. The superclass execute decides whether a selection exists; a
 * null result skips param and returns null.
 */
package com.rentedex.cmp.speech.domain.cmd.stepcmd;

import android.util.Log;

import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.speech.data.model.DialogueStep;
import com.rentedex.cmp.speech.data.model.ScriptMember;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.ContorllerInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiMemberStepCmd extends BaseMemeberStepCmd {
    /**
     * Grows on every successful execute and is not cleared in this class, so repeated runs on one
     * instance keep earlier members in the list.
     */
    private List<ScriptMember> scriptMembers= new ArrayList<>();
    public MultiMemberStepCmd(DialogueStep step, ReciveFormController result, ContorllerInterface contorllerInterface){
        super(step, contorllerInterface);
    }
    @Override
    public Map<String, Object> execute(ReciveFormController reciveFormController) {
        cardWord="";
        if(super.execute(reciveFormController)!=null){     //如果选人不为空
            JSONArray jsonArray=new JSONArray();
            Set<String> keys = selectedMember.keySet();
            for(String key:keys){
                CMPOfflineContactMember member=selectedMember.get(key);
                ScriptMember scriptMember=new ScriptMember(member.getOrgID(),member.getName(),"Member",member.getPostName(),member.getPostID());
                scriptMembers.add(scriptMember);
                try {
                    // The ScriptMember goes through Gson to a JSON string and back into a
                    // JSONObject so it can sit in an org.json JSONArray. If parsing fails, the
                    // member is left out of the array but stays in scriptMembers and cardWord.
                    JSONObject jsonObject=new JSONObject(GsonUtil.toJson(scriptMember));
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cardWord=cardWord+selectedMember.get(key).getName()+"、";
            }
            if(cardWord.endsWith("、")) cardWord=cardWord.substring(0,cardWord.length()-1);
            // The array is stored as a JSONArray object rather than a string, so readers of param
            // get the structured list.
            param.put(step.getKey(),jsonArray);
            return param;
        }else {
            // On a null superclass result the names are joined the same way, but nothing is put
            // into param and null is returned.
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
