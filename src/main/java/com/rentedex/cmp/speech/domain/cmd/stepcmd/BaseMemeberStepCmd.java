/*
 * Runs the recipient-picking step of a spoken dialogue, handling one user turn per execute call.
 * Each turn either records chosen contacts, asks which of several matches was meant, reports that
 * no one was found, or ends selection. Names are looked up first through SpeechFindUserManager
 * and, only when that gives an empty list, through CMPOfflineContactManager. Two fields carry
 * state between turns: memberListTemp holds pending candidates, and while it is non-empty the next
 * reply is read as a numbered choice; selectedMember collects chosen contacts. Replies go back
 * through ContorllerInterface.needDo, and only the "下一步" branch returns a map to the caller.
 */
package com.rentedex.cmp.speech.domain.cmd.stepcmd;

import android.util.Log;
import android.util.SparseArray;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.lib_offlinecontact.manager.CMPOfflineContactManager;
import com.rentedex.cmp.lib_offlinecontact.service.OffContactService;
import com.rentedex.cmp.speech.data.manager.SpeechFindUserManager;
import com.rentedex.cmp.speech.data.model.DialogueStep;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.ContorllerInterface;
import com.rentedex.cmp.speech.domain.util.Chinese2num;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Subclasses override execute but reuse the lookup helpers, renderUi and the two shared fields
 * below.
 */
public class BaseMemeberStepCmd extends BaseStepCmd {

    /**
     * Candidates from the last lookup, kept between turns. It is cleared once a choice is made or
     * a batch selection arrives, so a later reply is not misread as an index.
     */
    public List<CMPOfflineContactMember> memberListTemp = null;
    /**
     * Keyed by org ID, so choosing the same contact twice keeps one entry. Nothing in these
     * classes clears it, so it accumulates over all turns handled by one instance.
     */
    public Map<String,CMPOfflineContactMember> selectedMember = new HashMap<>();
    ContorllerInterface contorllerInterface;
    private Timer timer = new Timer();

    public BaseMemeberStepCmd(DialogueStep dialogueStep, ContorllerInterface contorllerInterface) {
        super(dialogueStep);
        this.contorllerInterface = contorllerInterface;
    }

    @Override
    public Map<String, Object> execute(ReciveFormController controller) {
        timer.cancel();
        String member = controller.getContent();
        // Batch selection applies when the turn carries both text and data, and either the text
        // contains "、" or the data is a SparseArray. Every value in the array is cast to
        // CMPOfflineContactMember.
        if (member != null && controller.getData() != null && (controller.getContent().contains("、") || controller.getData() instanceof SparseArray)) {
            contorllerInterface.hideSameName();
            if (memberListTemp != null) {
                // Drops pending candidates so the next turn starts a fresh lookup rather than an
                // ordinal pick.
                memberListTemp.clear();
            }
            if (controller.getData() != null) {
                SparseArray<Object> memberList = (SparseArray<Object>) controller.getData();
                // Walks by position and reads each value through keyAt, because SparseArray keys
                // need not be contiguous. For example, keys 3 and 7 give size 2, and i=0 reads key
                // 3.
                for (int i = 0; i < memberList.size(); i++) {
                    CMPOfflineContactMember data = (CMPOfflineContactMember) memberList.get(memberList.keyAt(i));
                    selectedMember.put(data.getOrgID(), data);
                }
            }
            param.put("needquitnote", true);
            ReciveFormController nextController = new ReciveFormController(false,
                    "member", "已选择，请继续录入或命令“##下一步##”。", true, false);
            nextController.setNeedContent("已选择");
            contorllerInterface.needDo(nextController);
            // Returns null so the dialogue stays on this step, waiting for more names or "下一步".
            return null;
        }else {
            // A pending candidate list means this turn is taken as a 1-based ordinal into it.
            if (memberListTemp != null && memberListTemp.size() > 0) {
                int updateId = Chinese2num.strNum2Num(controller.getContent());
                // With three candidates, a result of 2 picks index 1. A result of 0, a negative
                // value or 4 goes to the retry prompt.
                if (updateId > 0 && updateId <= memberListTemp.size()) {
                    contorllerInterface.hideSameName();
                    this.selectedMember.put(memberListTemp.get(updateId-1).getOrgID(), memberListTemp.get(updateId-1));
                    memberListTemp.clear();
                    param.put("needquitnote", true);
                    ReciveFormController nextController = new ReciveFormController(false,
                            "member", "已选择，请继续录入或命令“##下一步##”。", true, false);
                    nextController.setNeedContent("已选择");
                    contorllerInterface.needDo(nextController);
                    return null;
                }else {
                    ReciveFormController nextController = new ReciveFormController(false,
                            "option", "很抱歉，我没有听明白，你能再重复一下吗？", true);
                    nextController.setNeedResponse(false);
                    contorllerInterface.needDo(nextController);
                    // memberListTemp is left intact on this path, so the user can answer again
                    // with another number.
                    return null;
                }
            }
            // Ending needs at least one selected contact. Without one, "下一步" falls through to the
            // lookup below, whose empty-result branch has its own prompt for it.
            if(this.selectedMember.size() > 0 && controller.getContent() != null && "下一步".equals(controller.getContent().trim()))
            {
                LogUtils.i("baseMember", () -> "选人结束--- 下一步");
                // A fresh map is used so the caller gets only the end marker, without the
                // needquitnote flag set on earlier turns.
                param = new HashMap<>();
                param.put("selected_member","end");
                return param;
            }else {
                //查询的人名添加
                LogUtils.i("zhangsan",()-> "开始查询通讯录");
                member = controller.getContent();
                String[] place = new String[]{"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
                // Replaces each uppercase numeral with its index digit, for example "叁号" becomes
                // "3号", before the text is searched.
                for (int i = (place.length - 1); i >= 0; i--) {
                    member = member.replace(place[i], String.valueOf(i));
                }
                memberListTemp = findMemberBySpell(member);
                // The name lookup runs only when the letter-based lookup returned an empty,
                // non-null list.
                if (memberListTemp != null && memberListTemp.isEmpty()) {
                    memberListTemp = findMember(member);
                }
                LogUtils.i("zhangsan",()-> "查到通讯录");
                // Several matches stay in memberListTemp, so the reply is read as an ordinal.
                // $username takes the first line of the raw content, before numeral replacement,
                // and $nums the match count, for example "4".
                if (memberListTemp.size() > 1) {
                    String prompt = "第几位$username?我为你找到$nums位相关联系人。如无需选择，请“##取消##”";
                    prompt = prompt.replace("$username", controller.getContent().split("\n")[0]);
                    prompt = prompt.replace("$nums", "" + memberListTemp.size());
                    ReciveFormController nextController = new ReciveFormController(false,
                            "option",
                            prompt, true, false);
                    String spokenPrompt = "第几位$username?";
                    spokenPrompt = spokenPrompt.replace("$username", controller.getContent().split("\n")[0]);
                    // The need-content text is the short question alone, without the count or the
                    // cancel hint.
                    nextController.setNeedContent(spokenPrompt);
                    contorllerInterface.needDo(nextController);
                } else if (memberListTemp.size() == 0) {
                    String prompt = "";
                    if (selectedMember != null && selectedMember.size() > 0) {
                        prompt = "我没有找到这个人，请继续录入或者“##下一步##”。";
                    } else if (controller.getContent().equals("下一步")){
                        prompt = "对不起，你还没有告诉我发给谁";
                    } else {
                        prompt = "我没有找到这个人，请继续录入。";
                    }
                    ReciveFormController nextController = new ReciveFormController(false,
                            "member", prompt, true);
                    // When either OffContactService flag is set, both the shown and the spoken
                    // text are replaced with the contact-download notice.
                    if(OffContactService.isUploading.get()||OffContactService.isError.get()){
                        nextController.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                        nextController.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
                    }
                    contorllerInterface.needDo(nextController);
                } else if (memberListTemp.size() == 1) {
                    // A single match is selected directly, and the list is cleared so the next
                    // turn is treated as a new name.
                    selectedMember.put(memberListTemp.get(0).getOrgID(), memberListTemp.get(0));
                    memberListTemp.clear();
                    param.put("needquitnote", true);
                    ReciveFormController nextController = new ReciveFormController(false,
                            "member", null, true);
                    nextController.setNeedRender(false);
                    nextController.setNeedRead(false);
                    LogUtils.i("zhangsan",()-> "选人结束");
                    LogUtils.i("baseMember", () -> "选人-继续------");
                    nextController = new ReciveFormController(false,
                            "member", "已选择，请继续录入或命令“##下一步##”。", false);
                    nextController.setNeedContent("已选择");
                    nextController.setNeedRead(true);
                    contorllerInterface.needDo(nextController);
                }
                // Every lookup outcome returns null, keeping the dialogue on this step.
                return null;
            }
        }
    }

    /**
     * Splits the content on newlines and queries each trimmed line in order, stopping at the first
     * non-null result. An empty but non-null list also ends the loop, so later lines are not
     * tried. Timestamps before and after the query are logged. The returned list is always a new
     * ArrayList.
     */
    protected List<CMPOfflineContactMember> findMember(String content) {
        String[] personNames = content.split("\n");
        CMPOfflineContactManager manager = new CMPOfflineContactManager(BaseApplication.getInstance());
        Timestamp sqlstart = new Timestamp(new Date().getTime());
        Log.d("baseMember", "findMember: "+sqlstart);
        List<CMPOfflineContactMember> personList = new ArrayList<>();
        for (String personNameTemp : personNames) {
            List<CMPOfflineContactMember> memList = manager.memberListForName(personNameTemp.trim());
            if (memList != null) {
                personList.addAll(memList);
                break;
            }
        }
        Timestamp sqlend = new Timestamp(new Date().getTime());
        Log.d("baseMember", "findMember: "+sqlend);
        return personList;
    }

    /**
     * Same loop as findMember, but matches through SpeechFindUserManager.findFlowUserByLetter. It
     * also always returns a new, possibly empty ArrayList.
     */
    protected List<CMPOfflineContactMember> findMemberBySpell(String content) {
        String[] personNames = content.split("\n");
        CMPOfflineContactManager manager = new CMPOfflineContactManager(BaseApplication.getInstance());
        Timestamp sqlstart = new Timestamp(new Date().getTime());
        Log.d("baseMember", "findMember: "+sqlstart);
        List<CMPOfflineContactMember> personList = new ArrayList<>();
        for (String personNameTemp : personNames) {
            List<CMPOfflineContactMember> memList = SpeechFindUserManager.findFlowUserByLetter(personNameTemp.trim());
            if (memList != null) {
                personList.addAll(memList);
                break;
            }
        }
        Timestamp sqlend = new Timestamp(new Date().getTime());
        Log.d("baseMember", "findMember: "+sqlend);
        return personList;
    }

    /**
     * Sends a display-only prompt with reading and response turned off. When isSelected is true,
     * the text is prefixed with "、", the same marker that execute checks for batch selection.
     */
    protected void renderUi(String prompt, boolean isSelected) {
        if (isSelected) {
            prompt = "、" + prompt;
        }
        ReciveFormController nextController = new ReciveFormController(true,
                "prompt", prompt, false, isSelected);
        nextController.setNeedRead(false);
        nextController.setNeedResponse(false);
        contorllerInterface.needDo(nextController);
    }
}
