/*
 * Resolves a spoken person name into a single offline contact for a voice-assistant step, and
 * stores the chosen member in params under "SELECTUSER". hello() runs first on the scene
 * parameters. It tries a spelling lookup and then a name lookup: one hit finishes at once, several
 * hits ask for an ordinal under the "option" grammar, and no hit builds a not-found reply.
 * excute() handles each later utterance in order: timeout, a member object chosen on screen,
 * cancel, an ordinal choice, and finally a name read from params. The inherited memberListTemp
 * holds the pending candidates between turns, and isSuccesss plus a null return mark a finished
 * selection.
 */
package com.rentedex.cmp.speech.domain.cmd.comondnode;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.lib_offlinecontact.manager.CMPOfflineContactManager;
import com.rentedex.cmp.lib_offlinecontact.service.OffContactService;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.model.Synergy;
import com.rentedex.cmp.speech.domain.myinterface.ContorllerInterface;
import com.rentedex.cmp.speech.domain.util.Chinese2num;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;

import java.util.Map;

/**
 * description：查找人员
 */
public class FindMemberCommondNode extends MemberCommondNode {

    /**
     * Name from the last failed lookup; the constructor replaces this initial value with params
     * "LAST_SAY_USER_NAME", so a miss carries across node instances and a repeated miss in the
     * same scene can be detected.
     */
    private String lastSayUserName = "";//上次说出的用户名
    /**
     * Text of the previous utterance that could not be read as a candidate number; a second
     * identical one makes excute give up instead of asking again.
     */
    private String lastUnclearReply = "bu";

    /**
     * Copies the caller's scene params into the base node, then restores the remembered failed
     * name from them.
     */
    public FindMemberCommondNode(Synergy synergy, Synergy.StepsBean curStep, Map<String, Object> params, ContorllerInterface contorllerInterface) {
        super(synergy, curStep, params, contorllerInterface);
        TAG = "FindMemberCommondNode";
        lastSayUserName = (String) params.get("LAST_SAY_USER_NAME");
    }


    @Override
    protected ReciveFormController hello() {
        // SCENEWORD holds the scene sentence, and FINDUSER_PRE falls back to the step's word when
        // absent.
        String sw = (String) params.get("SCENEWORD");
        String fp = (String) params.get("FINDUSER_PRE");
        if (fp == null)
            fp = curStep.getWord();
        String fp_suffix = sw.replace(fp, "").trim();
        fp_suffix = sw.replace(fp, "").trim();
        // The slot "user_name" wins over "user_person"; either may be missing, which leads to the
        // plain "who?" prompt at the end.
        String userName = (String) params.get("user_name");

        if (userName == null) {
            userName = (String) params.get("user_person");
        }

        //先判断用户参数是否和数据库匹配
        if (userName != null && !userName.equals("")) {

            // The spelling lookup runs first; only an empty (not null) result falls back to the
            // name lookup, while null goes straight to the outer not-found branch.
            memberListTemp = findMemberBySpell(userName);
            if (memberListTemp != null && memberListTemp.isEmpty()) {
                memberListTemp = findMember(userName);
            }
            // Only the first line of the name is used for prompts and comparisons, e.g. "张三\nxyz"
            // becomes "张三".
            String strUserNameSp = userName.split("\n")[0];
            if (memberListTemp != null) {

                // Exactly one match: the member is stored and null is returned with isSuccesss
                // set, so no reply is built.
                if (memberListTemp.size() == 1) {

                    isSuccesss = true;
                    params.put("SELECTUSER", memberListTemp.get(0));
                    return null;//出口
                }
                else if (memberListTemp.size() > 1) {
                    // Several matches: auto-listen and the "option" grammar make the next
                    // utterance arrive in excute as a choice among memberListTemp.
                    BaseController.getInstance(BaseApplication.getInstance()).setAutoListen(true);

                    // With 3 matches for 张三 the full tip reads
                    // "第几位张三?我为你找到3位相关联系人。如无需选择，请“##取消##”", while the shorter needContent keeps
                    // only the question.
                    String tip = "第几位" + strUserNameSp + "?我为你找到" + memberListTemp.size() + "位相关联系人"
                            + "。如无需选择，请“##取消##”";

                    setCurrentSpeechGrammer("option");
                    ReciveFormController controller = new ReciveFormController(false, "option", tip, true, false);
                    controller.setNeedContent("第几位" + strUserNameSp + "？");
                    return controller;//出口
                }
                else {
                    IFlySpeechEngine.setIsFirst(true);
                    // Same name as the previous miss within the same scene: the scene ends with
                    // "still not found" rather than asking once more.
                    if (lastSayUserName.equals(strUserNameSp) && (boolean) params.get("samescene")) {
                        lastSayUserName = strUserNameSp;
                        setCurrentSpeechGrammer("");

                        params.put("LAST_SAY_USER_NAME", lastSayUserName);
                        ReciveFormController controller = new ReciveFormController(false, "member", "", true);
                        controller.setContent("不好意思，我还是没能找到。");
                        controller.setNeedContent("不好意思，我还是没能找到。");
                        controller.setSecenEnd(true);
                        controller.setIntype("");
                        controller.setNeedRender(true);
                        controller.setNeedRead(true);
                        // While the offline contact service reports uploading or an error, every
                        // not-found reply is swapped for the "downloading contacts, try later"
                        // text.
                        if (OffContactService.isUploading.get() || OffContactService.isError.get()) {
                            controller.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                            controller.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
                        }
                        return controller;//出口
                    }
                    else if (sw.contains("协同")) {
                        String[] fpPostfix = sw.split(strUserNameSp);
                        String fp_repy = "很抱歉，我没能找到" + strUserNameSp;
                        if (fpPostfix.length >= 2) {
                            fp_repy += fpPostfix[1];
                        }
                        setCurrentSpeechGrammer("");
                        ReciveFormController controller = new ReciveFormController(false, "", fp_repy, true);
                        controller.setNeedContent("很抱歉，我没能找到");
                        controller.setSceneEndAndSpeech(true);
                        if (OffContactService.isUploading.get() || OffContactService.isError.get()) {
                            controller.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                            controller.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
                        }
                        return controller;//出口
                    }
                    else {
                        // A first miss: the name is remembered locally and in params, so that
                        // saying it again is treated as a repeated miss.
                        lastSayUserName = strUserNameSp;
                        params.put("LAST_SAY_USER_NAME", lastSayUserName);
                        setCurrentSpeechGrammer("");
                        ReciveFormController controller = new ReciveFormController(false, "", "我没有找到这个人，请重新说要查找谁？", true);
                        controller.setNeedContent("我没有找到这个人");
                        controller.setSceneEndAndSpeech(true);
                        if (OffContactService.isUploading.get() || OffContactService.isError.get()) {
                            controller.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                            controller.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
                        }
                        return controller;//出口
                    }
                }
            }
            else {
                // A null lookup result follows the same repeated-miss rule as an empty one, but
                // has no "协同" variant.
                IFlySpeechEngine.setIsFirst(true);
                if (lastSayUserName.equals(strUserNameSp) && (boolean) params.get("samescene")) {
                    lastSayUserName = strUserNameSp;
                    params.put("LAST_SAY_USER_NAME", lastSayUserName);
                    ReciveFormController controller = new ReciveFormController(false, "member", "", true);
                    controller.setContent("不好意思，我还是没能找到。");
                    controller.setNeedContent("不好意思，我还是没能找到。");
                    controller.setSecenEnd(true);
                    controller.setIntype("");
                    controller.setNeedRender(true);
                    controller.setNeedRead(true);
                    if (OffContactService.isUploading.get() || OffContactService.isError.get()) {
                        controller.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                        controller.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
                    }
                    return controller;//出口
                }
                else {
                    lastSayUserName = strUserNameSp;
                    params.put("LAST_SAY_USER_NAME", lastSayUserName);
                    setCurrentSpeechGrammer("");
                    ReciveFormController controller = new ReciveFormController(false, "", "我没有找到这个人，请重新说要查找谁？", true);
                    controller.setNeedContent("我没有找到这个人");
                    if (OffContactService.isUploading.get() || OffContactService.isError.get()) {
                        controller.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                        controller.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
                    }
                    controller.setSceneEndAndSpeech(true);
                    return controller;//出口
                }

            }
        }
        // No usable name in params: ask whom to act on and switch to the "member" grammar so the
        // next utterance is taken as a name.
        String strInfo = "请问你要" + curStep.getWord() + "谁?比如“$$张三$$”。";
        setCurrentSpeechGrammer("member");
        ReciveFormController controller = new ReciveFormController(false, "member", strInfo, true);
        controller.setNeedContent("请问你要" + curStep.getWord() + "谁?");
        return controller;
    }

    /**
     * Processes each later recognition result; the checks run from timeout to cancel to option to
     * name, so a pending candidate list takes the utterance as a choice before any new name
     * lookup.
     */
    @Override
    protected ReciveFormController excute(ReciveFormController message) {
        String strarExit = "取消";
        // A null content is handled as a listening timeout: the grammar stays "option" if
        // candidates are pending and becomes "member" otherwise, repartCount is reset, and nothing
        // is rendered.
        if (message.getContent() == null
                || message.getContent() == null) {
            if (memberListTemp != null && memberListTemp.size() > 0) {
                LogUtils.i(TAG, () -> "选人 命令超时");
                setCurrentSpeechGrammer("option");
                ReciveFormController ret = new ReciveFormController(false, "member", "", true);
                ret.setNeedRender(false);
                repartCount = 0;
                return ret;
            }
            if (memberListTemp == null || memberListTemp.size() == 0) {
                LogUtils.i(TAG, () -> "选人 人名超时");
                setCurrentSpeechGrammer("member");
                ReciveFormController ret = new ReciveFormController(false, "member", "", true);
                ret.setNeedRender(false);
                repartCount = 0;
                return ret;
            }
        }
        else {
            String content = message.getContent();
            //解析选项
            if (message.getData() != null && (message.getData() instanceof CMPOfflineContactMember)) {
                // A member object in the data means a contact was picked directly, so the
                // same-name list is hidden and spoken parsing is skipped.
                contorllerInterface.hideSameName();
                CMPOfflineContactMember data = (CMPOfflineContactMember) message.getData();
                if (!XiaoZhiUtil.isNewXiaozi())
                    renderUi(data.getName(), false);
                // A picked member without a mobile phone is reloaded by its org ID; if that lookup
                // returns null the original object is kept.
                if (data.getMobilePhone() == null) {
                    data = CMPOfflineContactManager.getMemberByID(data.getOrgID());
                    if (data == null)
                        data = (CMPOfflineContactMember) message.getData();
                }
                params.put("SELECTUSER", data);
                memberListTemp.clear();
                isSuccesss = true;
                return null;//流程结束
            }

            //取消控制
            if (content != null && content.equals(strarExit)) {
                if (memberListTemp != null) {
                    memberListTemp.clear();
                }
                params.put("needquitnote", false);
                setCurrentSpeechGrammer(null);
                ReciveFormController controller = new ReciveFormController(false, "", "好的", true, false);
                repartCount = 0;
                controller.setNeedContent("好的");
                return controller;
            }
            else {
                if (memberListTemp != null && memberListTemp.size() > 0) {
                    // The spoken content is converted to a number, and a String in data overrides
                    // it through a double parse truncated to int, e.g. "2.0" gives 2; a parse
                    // failure keeps the converted value.
                    int selCount = Chinese2num.strNum2Num(message.getContent());
                    if (message.getData() != null && (message.getData() instanceof String)) {
                        try {
                            //String转int有风险，做异常捕获
                            selCount = (int) Double.parseDouble((String) message.getData());
                        }
                        catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // The choice is 1-based, so with 3 candidates a value of 2 selects index 1,
                    // and 0 or 4 falls through.
                    if (selCount > 0 && selCount <= memberListTemp.size()) {
                        contorllerInterface.hideSameName();

                        params.put("SELECTUSER", memberListTemp.get(selCount - 1));
                        memberListTemp.clear();
                        isSuccesss = true;
                        return null;//流程结束
                    }
                    else if (selCount == -1 && XiaoZhiUtil.isNewXiaozi()) {
                        contorllerInterface.hideSameName();
                        memberListTemp.clear();
                        isSuccesss = true;
                        IFlySpeechEngine.setIsFirst(true);
                        IFlySpeechEngine.sendNlp(message.getContent());

                        ReciveFormController rest = new ReciveFormController(false, "firstnote", "", true);
                        rest.setSecenEnd(true);
                        rest.setIntype("");
                        rest.setNeedResponse(false);
                        return rest;
                    }
                    else {
                        String strInfo = "很抱歉，我没有听明白，你能再重复一下吗？";

                        // An identical unclear reply repeated twice ends the scene with "still not
                        // found"; otherwise it is remembered and the option prompt repeats.
                        if (lastUnclearReply != "" && lastUnclearReply.equals(message.getContent())) {
                            ReciveFormController rest = new ReciveFormController(false, "member", "", true);
                            rest.setContent("不好意思，我还是没能找到。");
                            rest.setNeedContent("不好意思，我还是没能找到。");
                            rest.setSecenEnd(true);
                            rest.setIntype("");
                            rest.setNeedRender(true);
                            rest.setNeedRead(true);
                            return rest;
                        }
                        lastUnclearReply = message.getContent();
                        setCurrentSpeechGrammer("option");

                        ReciveFormController controller = new ReciveFormController(false, "option", strInfo, true);
                        return controller;//出口
                    }
                }
            }

            // An empty utterance goes to the inherited not-found handling with a "say again"
            // prompt.
            if ("".equals(message.getContent())) {
                String strInfo = "请重新说要查找谁？";

                return notFound(strInfo);
            }
            notFoundCount = 0;
            String strUserNameSp = message.getContent().split("\n")[0];

            //先判断用户参数是否和数据库匹配
            String userName = (String) params.get("user_name");

            if (userName != null && !userName.equals("")) {
                boolean isfinding = this.appending;
                memberListTemp = findMember(userName);

                // Several matches repeat the ordinal question, as in hello, and render the name
                // first.
                if (memberListTemp.size() > 1) {

                    renderUi(userName, false);

                    String tip = "$$第几位$$" + userName + "？我为你找到了" + memberListTemp.size() + "位相关联系人" + "。如无需选择，请“##取消##”";

                    setCurrentSpeechGrammer("option");
                    ReciveFormController controller = new ReciveFormController(false, "option", tip, true, false);
                    controller.setNeedContent("第几位" + userName + "？");
                    return controller;//出口
                }
                else if (memberListTemp.size() == 0) {
                    // A miss raises repartCount and remembers the name locally, but does not write
                    // it back to params as hello does.
                    repartCount++;
                    lastSayUserName = userName;
                    renderUi(userName, false);
                    String tip = "我没有找到这个人，请重新说要" + curStep.getWord() + "谁。";
                    ReciveFormController controller = new ReciveFormController(false, "member", tip, true);
                    setCurrentSpeechGrammer("member");
                    controller.setNeedContent("我没有找到这个人");
                    if (OffContactService.isUploading.get() || OffContactService.isError.get()) {
                        controller.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                        controller.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
                    }
                    return controller;//出口
                }
                else if (memberListTemp.size() == 1) {
                    renderUi(memberListTemp.get(0).getName(), false);
                    params.put("SELECTUSER", memberListTemp.get(0));
                    memberListTemp.clear();
                    isSuccesss = true;
                    return null;//流程结束
                }
            }
            // No name slot was filled, so the generic "who?" prompt is given again under the
            // "member" grammar.
            String strInfo = "请问你要" + curStep.getWord() + "谁?比如“$$张三$$”。";
            setCurrentSpeechGrammer("member");
            ReciveFormController controller = new ReciveFormController(false, "member", strInfo, true);
            controller.setNeedContent("请问你要" + curStep.getWord() + "谁?");
            return controller;//出口
        }
        return null;
    }
}
