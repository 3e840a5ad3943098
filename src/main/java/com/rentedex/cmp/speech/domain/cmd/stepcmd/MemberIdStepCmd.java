/*
 * Resolves a dialogue step to exactly one contact. The result is written into the inherited param
 * map under the step's key as "Member|" followed by the contact's org ID. It follows the same
 * lookup flow as the base class: batch data, an ordinal pick from pending candidates, then a
 * search after numeral normalization. Unlike the base class, it finishes as soon as one contact is
 * known and returns param instead of asking for more names. Prompts for several matches, no match
 * or an unclear number still go through needDo, and those turns return null.
 */
package com.rentedex.cmp.speech.domain.cmd.stepcmd;

import android.util.SparseArray;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.lib_offlinecontact.service.OffContactService;
import com.rentedex.cmp.speech.data.model.DialogueStep;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.ContorllerInterface;
import com.rentedex.cmp.speech.domain.util.Chinese2num;

import java.util.Map;

public class MemberIdStepCmd extends BaseMemeberStepCmd {

    public MemberIdStepCmd(DialogueStep dialogueStep, ReciveFormController controller, ContorllerInterface contorllerInterface) {
        super(dialogueStep, contorllerInterface);
    }

    @Override
    public Map<String, Object> execute(ReciveFormController controller) {
        // In a batch selection only the first entry is used, so one turn yields a single contact.
        if (controller.getContent() != null && controller.getData() != null && (controller.getContent().contains("、") || controller.getData() instanceof SparseArray)) {
            contorllerInterface.hideSameName();
            if (memberListTemp != null) {
                memberListTemp.clear();
            }
            if (controller.getData() != null) {
                SparseArray<Object> memberList = (SparseArray<Object>) controller.getData();
                    // keyAt(0) requires the array to hold at least one entry.
                    CMPOfflineContactMember data = (CMPOfflineContactMember) memberList.get(memberList.keyAt(0));
                    selectedMember.put(data.getOrgID(), data);
                    // For an org ID of 42, the stored value is "Member|42".
                    param.put(step.getKey(), "Member|"+data.getOrgID());
            }
            return param;
        }else {
            if (memberListTemp != null && memberListTemp.size() > 0) {
                int updateId = Chinese2num.strNum2Num(controller.getContent());
                if (updateId > 0 && updateId <= memberListTemp.size()) {
                    contorllerInterface.hideSameName();
                    // A contact chosen by ordinal is written only to param and is not added to
                    // selectedMember.
                    CMPOfflineContactMember data = memberListTemp.get(updateId-1);
                    memberListTemp.clear();
                    param.put(step.getKey(), "Member|"+data.getOrgID());
                    return param;
                }else {
                    ReciveFormController nextController = new ReciveFormController(false,
                            "option", "很抱歉，我没有听明白，你能再重复一下吗？", true);
                    nextController.setNeedResponse(false);
                    contorllerInterface.needDo(nextController);
                    // Candidates are kept, so a later reply can still pick by number.
                    return null;
                }
            }
            //查询的人名添加
            LogUtils.i("zhangsan",()-> "开始查询通讯录");
            String member = controller.getContent();
            String[] place = new String[]{"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
            // Uppercase numerals become digits before searching, as in the base class.
            for (int i = (place.length - 1); i >= 0; i--) {
                member = member.replace(place[i], String.valueOf(i));
            }
            memberListTemp = findMemberBySpell(member);
            if (memberListTemp != null && memberListTemp.isEmpty()) {
                memberListTemp = findMember(member);
            }
            LogUtils.i("zhangsan",()-> "查到通讯录");
            // Several matches stay pending in memberListTemp, and the next turn is read as an
            // ordinal.
            if (memberListTemp.size() > 1) {
                String prompt = "第几位$username?我为你找到$nums位相关联系人。如无需选择，请“##取消##”";
                prompt = prompt.replace("$username", controller.getContent().split("\n")[0]);
                prompt = prompt.replace("$nums", "" + memberListTemp.size());
                ReciveFormController nextController = new ReciveFormController(false,
                        "option",
                        prompt, true, false);
                String spokenPrompt = "第几位$username?";
                spokenPrompt = spokenPrompt.replace("$username", controller.getContent().split("\n")[0]);
                nextController.setNeedContent(spokenPrompt);
                contorllerInterface.needDo(nextController);
            } else if (memberListTemp.size() == 0) {
                String prompt = "";
                // selectedMember is non-empty here only if an earlier batch or single-match turn
                // on this instance added to it.
                if (selectedMember != null && selectedMember.size() > 0) {
                    prompt = "我没有找到这个人，请继续录入或者“##下一步##”。";
                } else if (controller.getContent().equals("下一步")){
                    prompt = "对不起，你还没有告诉我发给谁";
                } else {
                    prompt = "我没有找到这个人，请继续录入。";
                }
                ReciveFormController nextController = new ReciveFormController(false,
                        "member", prompt, true);
                // The download notice overrides both the shown and the spoken text while either
                // OffContactService flag is set.
                if(OffContactService.isUploading.get()||OffContactService.isError.get()){
                    nextController.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                    nextController.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
                }
                contorllerInterface.needDo(nextController);
            } else if (memberListTemp.size() == 1) {
                // A single match resolves the step at once: it is recorded, the candidate list is
                // cleared, and the encoded ID is returned.
                selectedMember.put(memberListTemp.get(0).getOrgID(), memberListTemp.get(0));
                CMPOfflineContactMember member1 = memberListTemp.get(0);
                memberListTemp.clear();
                param.put(step.getKey(), "Member|"+member1.getOrgID());
                return param;
            }
            // Multi-match and no-match turns return null so the step repeats.
            return null;
        }
    }
}
