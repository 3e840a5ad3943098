/*
 * Resolves a dialogue step to one contact and stores it in the inherited param map under the
 * step's key as a ScriptMember. The ScriptMember is built from the contact's org ID, name, the
 * type "Member", post name and post ID. The lookup flow matches the base class: batch data first,
 * then an ordinal pick while candidates are pending, then a search after uppercase numerals are
 * turned into digits. It completes as soon as exactly one contact is known and returns param.
 * Several matches, no match or an unreadable number produce a prompt through needDo and return
 * null, keeping the step open.
 */
package com.rentedex.cmp.speech.domain.cmd.stepcmd;

import android.util.SparseArray;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.lib_offlinecontact.service.OffContactService;
import com.rentedex.cmp.speech.data.model.DialogueStep;
import com.rentedex.cmp.speech.data.model.ScriptMember;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.ContorllerInterface;
import com.rentedex.cmp.speech.domain.util.Chinese2num;

import java.util.Map;

public class MemberStepCmd extends BaseMemeberStepCmd {

    public MemberStepCmd(DialogueStep dialogueStep, ReciveFormController controller, ContorllerInterface contorllerInterface) {
        super(dialogueStep, contorllerInterface);
    }

    @Override
    public Map<String, Object> execute(ReciveFormController controller) {
        //选人控制
        if (controller.getContent() != null && controller.getData() != null && (controller.getContent().contains("、") || controller.getData() instanceof SparseArray)) {
            // Batch selection uses only the first SparseArray entry, read through keyAt(0), which
            // needs a non-empty array.
            contorllerInterface.hideSameName();
            if (memberListTemp != null) {
                memberListTemp.clear();
            }
            if (controller.getData() != null) {
                SparseArray<Object> memberList = (SparseArray<Object>) controller.getData();
                CMPOfflineContactMember data = (CMPOfflineContactMember) memberList.get(memberList.keyAt(0));
                selectedMember.put(data.getOrgID(), data);
                // The constructor arguments are, in order: org ID, display name, the fixed type
                // "Member", post name and post ID.
                ScriptMember member = new ScriptMember(data.getOrgID(), data.getName(),"Member",data.getPostName(),data.getPostID());
                param.put(step.getKey(), member);
            }
            return param;
        }else {
            //按序号从候选人中选择
            if (memberListTemp != null && memberListTemp.size() > 0) {
                // Pending candidates turn this reply into a 1-based index. For example, 1 picks
                // the first entry, and anything outside 1 to size triggers the retry prompt below.
                int updateId = Chinese2num.strNum2Num(controller.getContent());
                if (updateId > 0 && updateId <= memberListTemp.size()) {
                    contorllerInterface.hideSameName();
                    CMPOfflineContactMember data = memberListTemp.get(updateId-1);
                    memberListTemp.clear();
                    // A contact picked by ordinal goes straight into param and is not recorded in
                    // selectedMember.
                    ScriptMember member = new ScriptMember(data.getOrgID(), data.getName(),"Member",data.getPostName(),data.getPostID());
                    param.put(step.getKey(), member);
                    return param;
                }else {
                    ReciveFormController nextController = new ReciveFormController(false,
                            "option", "很抱歉，我没有听明白，你能再重复一下吗？", true);
                    nextController.setNeedResponse(false);
                    contorllerInterface.needDo(nextController);
                    // The candidate list is not cleared, so the next reply is again read as a
                    // number.
                    return null;
                }
            }
            //查询的人名添加
            LogUtils.i("zhangsan",()-> "开始查询通讯录");
            String member = controller.getContent();
            String[] place = new String[]{"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
            // Digits replace uppercase numerals so that names containing them can match in the
            // contact search.
            for (int i = (place.length - 1); i >= 0; i--) {
                member = member.replace(place[i], String.valueOf(i));
            }
            // The letter-based lookup runs first, and the name lookup runs only on its empty
            // result.
            memberListTemp = findMemberBySpell(member);
            if (memberListTemp != null && memberListTemp.isEmpty()) {
                memberListTemp = findMember(member);
            }
            LogUtils.i("zhangsan",()-> "查到通讯录");
            // The prompt names the first line of the raw content and the number of matches, and
            // the spoken version keeps only the question.
            if (memberListTemp.size() > 1) {
                String prompt = "第几位$username?我为你找到$nums位相关联系人。如无需选择，请“##取消##”";
                prompt = prompt.replace("$username", controller.getContent().split("\n")[0]);
                prompt = prompt.replace("$nums", "" + memberListTemp.size());
                ReciveFormController nextController = new ReciveFormController(false,
                        "option",
                        prompt, true, false);
                String prompt2 = "第几位$username?";
                prompt2 = prompt2.replace("$username", controller.getContent().split("\n")[0]);
                nextController.setNeedContent(prompt2);
                contorllerInterface.needDo(nextController);
            } else if (memberListTemp.size() == 0) {
                String prompt = "";
                // An earlier selection on this instance changes the wording to offer "下一步". With
                // no selection, a literal "下一步" gets the "not told me who" message instead.
                if (selectedMember != null && selectedMember.size() > 0) {
                    prompt = "我没有找到这个人，请继续录入或者“##下一步##”。";
                } else if (controller.getContent().equals("下一步")){
                    prompt = "对不起，你还没有告诉我发给谁";
                } else {
                    prompt = "我没有找到这个人，请继续录入。";
                }
                ReciveFormController nextController = new ReciveFormController(false,
                        "member", prompt, true);
                // This notice replaces both texts while the contact service reports uploading or
                // error.
                if(OffContactService.isUploading.get()||OffContactService.isError.get()){
                    nextController.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                    nextController.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
                }
                contorllerInterface.needDo(nextController);
            } else if (memberListTemp.size() == 1) {
                // Exactly one match completes the step immediately and clears the candidates.
                selectedMember.put(memberListTemp.get(0).getOrgID(), memberListTemp.get(0));
                CMPOfflineContactMember member1 = memberListTemp.get(0);
                memberListTemp.clear();
                ScriptMember member2 = new ScriptMember(member1.getOrgID(),member1.getName(),"Member",member1.getPostName(),member1.getPostID());
                param.put(step.getKey(), member2);
                return param;
            }
            // Reached after the multi-match and no-match prompts, so the caller stays on this
            // step.
            return null;
        }
    }
}
