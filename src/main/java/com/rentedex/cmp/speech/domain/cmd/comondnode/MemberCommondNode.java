/*
 * Runs the contact-picking step of a voice dialogue: each call to excute reads one recognized
 * utterance or UI selection and returns the next prompt, adding chosen contacts to selectedMember,
 * keyed by org ID, until the user says "下一步". Free text is looked up in the offline contacts,
 * first by spelling and then by name. One hit is selected at once; several are kept in
 * memberListTemp so the next utterance is read as a 1-based choice; none yields a retry prompt.
 * renderUi pushes names to the screen through contorllerInterface, and a one-second timer follows
 * a single hit with the continue prompt.
 */
package com.rentedex.cmp.speech.domain.cmd.comondnode;

import android.util.Log;
import android.util.SparseArray;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.lib_offlinecontact.manager.CMPOfflineContactManager;
import com.rentedex.cmp.lib_offlinecontact.service.OffContactService;
import com.rentedex.cmp.speech.data.manager.SpeechFindUserManager;
import com.rentedex.cmp.speech.domain.engine.SmartEngine;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.model.Synergy;
import com.rentedex.cmp.speech.domain.myinterface.ContorllerInterface;
import com.rentedex.cmp.speech.domain.util.Chinese2num;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MemberCommondNode extends CommondNode {

    protected boolean needSelect = false;
    /**
     * Candidates from the last search that found several people; while it is non-empty, the next
     * utterance is parsed as a position in this list, and each branch that ends the choice clears
     * it.
     */
    protected List<CMPOfflineContactMember> memberListTemp = null;
    /**
     * Whether the next single hit is shown after the names already on screen; only the single-hit
     * branch sets it to true, and the other branches and the timer task reset it.
     */
    protected boolean appending = false;
    int continueService = 0;
    int notFoundCount = 0;
    /**
     * Schedules the delayed follow-up prompt after a single hit; excute and reset cancel it, and
     * because a cancelled Timer cannot schedule again, the single-hit branch replaces it with a
     * new one.
     */
    Timer timer = new Timer();
    /**
     * 选择的联系人。
     * key 是人员id
     * value 是人员的详细信息
     */
    private Map<String, CMPOfflineContactMember> selectedMember = new HashMap<>();
    /**
     * UI callback used to hide the same-name candidate list and to push prompts that are not
     * returned from excute, such as renderUi output and the timer's prompt.
     */
    protected ContorllerInterface contorllerInterface;

    public MemberCommondNode(Synergy scene, Synergy.StepsBean curState, Map<String, Object> params, ContorllerInterface _contorllerInterface) {
        super(scene, curState, params);
        this.TAG = "MemberCommondNode";
        this.contorllerInterface = _contorllerInterface;
    }

    @Override
    protected ReciveFormController hello() {
        // A member handed in through params "data" counts as already chosen, so "下一步" can finish
        // at once without announcing it again.
        ReciveFormController hello = super.hello();
        if (params.containsKey("data")) {
            CMPOfflineContactMember member = (CMPOfflineContactMember) params.get("data");
            selectedMember.put(member.getOrgID(), member);
            hello.setExtra("你已经选择" + member.getName());
        }
        return hello;
    }

    @Override
    protected ReciveFormController excute(ReciveFormController requestController) {
        // Cancelling here also means a second name recognized within one second of a single hit
        // keeps appending true, so it is drawn after the first one.
        timer.cancel();//结束追问timer，页面展示之后再开启
        LogUtils.i("wujie", () -> "开始开始");
        // Once "下一步" has completed the step, any further input is ignored with a null result.
        if (isSuccesss) {
            return null;
        }
        // Multi-selection from the UI: data must be present and either be a SparseArray or come
        // with content joined by "、"; each member in the array is added by org ID, so picking
        // someone again only overwrites the entry.
        if (requestController.getContent() != null && requestController.getData() != null &&
                (requestController.getContent().contains("、") || requestController.getData() instanceof SparseArray)) {
            contorllerInterface.hideSameName();
            //选中多个
            if (requestController.getData() != null) {
                SparseArray<CMPOfflineContactMember> membSparse = (SparseArray<CMPOfflineContactMember>) requestController.getData();
                for (int i = 0; i < membSparse.size(); i++) {
                    CMPOfflineContactMember contactMember = membSparse.get(membSparse.keyAt(i));
                    selectedMember.put(contactMember.getOrgID(), contactMember);
                }
            }
            params.put("needquitnote", true);
            setCurrentSpeechGrammer("member");
            ReciveFormController personCF = new ReciveFormController(false, "member", "已选择，请继续录入或命令“##下一步##”。", true, false);
            repartCount = 0;

            personCF.setNeedContent("已选择");
            return personCF;

        } else if (requestController.getContent() != null && requestController.getContent().equals("取消")) {
            // Cancel drops any pending candidate list without touching the members already chosen;
            // it is tested before the candidate branch, so "取消" is not parsed as a number.
            if (memberListTemp != null) {
                memberListTemp.clear();
            }
            params.put("needquitnote", true);
            setCurrentSpeechGrammer("member");
            ReciveFormController personCF = new ReciveFormController(false, "member",
                    "好的", true,false);
            repartCount = 0;

            personCF.setNeedContent("好的");
            return personCF;

        } else if (selectedMember.size() > 0 && requestController.getContent() != null && "下一步".equals(requestController.getContent().trim())) {
            //已经选择下一步了
            LogUtils.i(TAG, () -> "选人结束--- 下一步");
            isSuccesss = true;
            ReciveFormController sp = new ReciveFormController(false, "note", "", false);
            // Every chosen member is joined into a display string and a value string; for org IDs
            // 1 and 2 named A and B, the value becomes "Member|1,Member|2" and the display "A、B",
            // in the HashMap's key order rather than the order of choosing.
            Set<String> ids = selectedMember.keySet();
            String shower = "";
            String value = "";
            for (String id : ids) {
                shower += (selectedMember.get(id).getName() + "、");
                value += ("Member|" + selectedMember.get(id).getOrgID() + ",");
            }
            if (shower.endsWith("、")) {
                shower = shower.substring(0, shower.length() - 1);
            }
            if (value.endsWith(",")) {
                value = value.substring(0, value.length() - 1);
            }
            // The encoded value is stored under the current step's key, and the whole map under
            // "select_people", for later steps to read.
            params.put(curStep.getKey(), value);
            params.put("select_people", selectedMember);
            if(params.containsKey("data") && selectedMember.size() == 1){//选择某人跳过到下一步的话，不播报了
                sp.setContent("");
            } else {
                sp.setContent("你已经选择" + shower);
            }
            sp.setNeedRead(false);
            return sp;

        } else if (memberListTemp != null && memberListTemp.size() > 0) {
            // 上一次查询了结果， 输入一定是数字。
            appending = false;
            needSelect = true;
            // The answer is 1-based: an utterance converting to 2 selects memberListTemp.get(1);
            // anything converting to 0 or below, or past the end, asks again with the option
            // grammar and keeps the candidates for the next try.
            int index = Chinese2num.strNum2Num(requestController.getContent());
            if (index <= 0 || index > memberListTemp.size()) {
                setCurrentSpeechGrammer("option");
                return new ReciveFormController(false, "option", "很抱歉，我没有听明白，你能再重复一下吗？", true);
            } else {
                contorllerInterface.hideSameName();
                selectedMember.put(memberListTemp.get(index-1).getOrgID(), memberListTemp.get(index-1));
                memberListTemp.clear();
                params.put("needquitnote", true);
                setCurrentSpeechGrammer("member");
                ReciveFormController personCF = new ReciveFormController(false, "member", "已选择，请继续录入或命令“##下一步##”。", true,false);
                repartCount = 0;

                personCF.setNeedContent("已选择");
                return personCF;
            }
        } else if (requestController.getContent() == null) {
            //跳转自己人员选择页面  点击修改之后，跳到本节点，然后渲染选人页面。
            appending = false;
            setCurrentSpeechGrammer("member");

            // Null content means the node was entered to show the manual picker, so no prompt text
            // is sent.
            ReciveFormController personCF = new ReciveFormController(false, "member", "", true);
            personCF.setNeedRender(false);
            return personCF;//渲染dom等待手动选择
        } else if ("".equals(requestController.getContent())) {
            //人员查询失败
            appending = false;
            // Empty content is reported as a failed lookup; when someone is already chosen, the
            // prompt also offers "下一步".
            String promot = "对不起，我没有找到，请重新录入。";
            String needContent = promot;
            if (selectedMember.size() > 0) {
                needContent = "对不起，我没有找到";
                promot = "对不起，我没有找到，请继续录入或者命令“##下一步##”。";
            }
            setCurrentSpeechGrammer("member");

            ReciveFormController personCF = new ReciveFormController(false, "member", promot, true,false);
            personCF.setNeedContent(needContent);
            return personCF;
        } else {
            repartCount = 0;
            LogUtils.i("wujie", () -> "开始查询通讯录");

            //未动态选人
            String content = requestController.getContent();
            // Each character of numStr is replaced by the digit of its position, so formal
            // numerals in the utterance become ASCII digits before lookup.
            String numStr = "零壹贰叁肆伍陆柒捌玖";
            for (int n = 0; n < 10; n++) {
                char number = numStr.charAt(n);
                content = content.replace(number, String.valueOf(n).charAt(0));
            }
            // Spelling lookup runs first, and name lookup only if that returns an empty list; both
            // helpers return a non-null list.
            memberListTemp = findMemberBySpell(content);
            if (memberListTemp != null && memberListTemp.isEmpty()){
                memberListTemp = findMember(content);
            }
            LogUtils.i("wujie", () -> "查到通讯录");
            //查结果，  成功-》看有或没有多选、失败-》手动选人
            if (memberListTemp.size() > 1) {//成功 多人
                needSelect = false;
                renderUi(requestController.getContent().split("\n")[0],false);//渲染dom
                appending = false;
                String msg = "第几位$username?我为你找到$nums位相关联系人。如无需选择，请“##取消##”";
                msg = msg.replace("$username", requestController.getContent().split("\n")[0]).replace("$nums", memberListTemp.size() + "");
                setCurrentSpeechGrammer("option");
                ReciveFormController personOD = new ReciveFormController(false, "option", msg, true,false);
                personOD.setNeedContent("第几位$username?".replace("$username", requestController.getContent().split("\n")[0]));
                return personOD;//询问具体是哪位
            } else if (memberListTemp.size() == 0) {//成功 0人，跳回默认选人
                // No hit: the reply depends on whether anyone is already chosen. "下一步" with nobody
                // chosen reaches this branch because the earlier "下一步" branch needs at least one
                // member, and scene command ID 11 gets its own wording.
                renderUi(requestController.getContent().split("\n")[0],false);//渲染dom
                appending = false;
                String msg = "";
                if (selectedMember != null && selectedMember.size() > 0) {
                    //已经选择人了  但下一位没查询到  提示继续录入
                    needSelect = true;
                    msg = "我没有找到这个人，请继续录入或者“##下一步##”。";
                } else {
                    //还未选择人
                    needSelect = false;
                    if(requestController.getContent().equals("下一步")){
                        if (curScene.getCommondID() == 11) {
                            msg = "对不起，你还没有告诉我预约对象是谁";
                        } else {
                            msg = "对不起，你还没有告诉我发给谁";
                        }
                    } else {
                        msg = "我没有找到这个人，请继续录入。";
                    }
                }
                setCurrentSpeechGrammer("member");
                ReciveFormController noUser = new ReciveFormController(false, "member", msg, true);
                // While the offline contact service is uploading or in an error state, the
                // download notice replaces whichever message was chosen.
                if (OffContactService.isUploading.get() || OffContactService.isError.get()) {
                    noUser.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                    noUser.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
                }
                return noUser;
            } else {//成功 一个人
                // One hit: it is rendered before appending becomes true, so the first name of a
                // run is shown alone and later ones with a leading "、". It is selected
                // immediately, and the returned controller is silent.
                renderUi(memberListTemp.get(0).getName(),appending);//渲染dom
                needSelect = false;
                appending = true;
                selectedMember.put(memberListTemp.get(0).getOrgID(), memberListTemp.get(0));
                memberListTemp.clear();
                params.put("needquitnote", true);
                setCurrentSpeechGrammer("member");
                ReciveFormController personCF = new ReciveFormController(false, "member", null, true);
                personCF.setNeedRender(false);
                personCF.setNeedRead(false);
                personCF.setAppending(appending);
                LogUtils.i("wujie", () -> "选人结束");
                LogUtils.i(TAG, () -> "选人-继续------");
                // One second later the timer task clears appending and pushes the spoken continue
                // prompt through contorllerInterface, unless another excute or reset cancels it
                // first.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        appending = false;
                        setCurrentSpeechGrammer("member");
                        ReciveFormController personCF = new ReciveFormController(false, "member", "已选择，请继续录入或命令“##下一步##”。", false);
                        personCF.setNeedContent("已选择");
                        personCF.setNeedRead(true);
                        contorllerInterface.needDo(personCF);
                    }
                }, 1000);
                return personCF;//渲染dom等待手动选择
            }
        }
    }

    /**
     * 查询人名  根据姓名数据库找
     */
    protected List<CMPOfflineContactMember> findMember(String requestMSG) {
        String[] split = requestMSG.split("\n");
        CMPOfflineContactManager contactManger = new CMPOfflineContactManager(mContext);
        Log.d(TAG, "findMember: " + new Timestamp(new Date().getTime()));
        List<CMPOfflineContactMember> mbs = new ArrayList<>();
        // Each line of the utterance is tried in turn; the loop stops at the first line whose
        // lookup returns a non-null list, even an empty one, so later lines are only tried after a
        // null result.
        for (String s : split) {
            List<CMPOfflineContactMember> mb = contactManger.memberListForName(s.trim());
            if (null != mb) {
                mbs.addAll(mb);
                break;
            }
        }
        Log.d(TAG, "findMember: " + new Timestamp(new Date().getTime()));
        return mbs;
    }

    protected List<CMPOfflineContactMember> findMemberBySpell(String requestMSG) {
        String[] split = requestMSG.split("\n");
        CMPOfflineContactManager contactManger = new CMPOfflineContactManager(mContext);
        Log.d(TAG, "findMember: " + new Timestamp(new Date().getTime()));
        List<CMPOfflineContactMember> mbs = new ArrayList<>();
        for (String s : split) {
            List<CMPOfflineContactMember> mb = null;
            // The source is chosen per line by isNewCol: the flow-user letter lookup for scene
            // command ID 1, the offline contact spelling index otherwise; the same stop rule as
            // findMember applies.
            if (isNewCol()) {
                mb = SpeechFindUserManager.findFlowUserByLetter(s.trim());
            } else {
                mb = contactManger.memberListForSpell(s.trim());
            }
            if (null != mb) {
                mbs.addAll(mb);
                break;
            }
        }
        Log.d(TAG, "findMember: " + new Timestamp(new Date().getTime()));
        return mbs;
    }



    @Override
    public void reset() {
        super.reset();
        // Stops a pending follow-up prompt so it cannot fire after the node has been reset.
        timer.cancel();
        continueService = 0;
    }

    /**
     * Sends the text as a silent prompt that expects no response; with append true, a leading "、"
     * joins it to the names already shown, so "B" becomes "、B".
     */
    protected void renderUi(String content, boolean append) {
        String s = content;
        if (append) {
            s = "、" + content;
        }
        ReciveFormController personCF = new ReciveFormController(true, "prompt", s, false,append);
        personCF.setNeedRead(false);
        personCF.setNeedResponse(false);
        contorllerInterface.needDo(personCF);
    }

    protected ReciveFormController notFound(String key) {
        // The first call asks again with key appended to the apology; the second and any later
        // call clears the grammar and ends the scene.
        notFoundCount++;
        if (notFoundCount > 1) {
            //连续几次没找到人，就停下来吧
            setCurrentSpeechGrammer("");
            ReciveFormController notFound = new ReciveFormController(false, "", "不好意思，我还是没能找到。",true,false);
            notFound.setNeedContent("不好意思，我还是没能找到");
            notFound.setSecenEnd(true);
            if (OffContactService.isUploading.get() || OffContactService.isError.get()) {
                notFound.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                notFound.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
            }
            return notFound;
        } else {
            key = "很抱歉，我没能找到，" + key;
            setCurrentSpeechGrammer("member");
            ReciveFormController member = new ReciveFormController(false, "member", key,true,false);
            member.setNeedContent("很抱歉，我没能找到");
            if (OffContactService.isUploading.get() || OffContactService.isError.get()) {
                member.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                member.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
            }
            return member;
        }
    }

    private boolean isNewCol(){
        boolean isNewCol = false;
        // Reads the scene from the SmartEngine singleton rather than curScene; with no current
        // scene, the result is false.
        Synergy synergy = SmartEngine.getInstance(mContext).getCurScene();
        if(synergy != null){
            isNewCol = synergy.getCommondID() == 1;
        }
        boolean finalIsNewCol = isNewCol;
        LogUtils.i(TAG, () -> "" + finalIsNewCol);
        return isNewCol;
    }
}
