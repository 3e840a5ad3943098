/*
 * Works out which contact a voice command step should act on. It asks for a name, searches the
 * offline contact list by pinyin and then by plain name, and lets the user pick a number when
 * several people match. hello() runs first: it uses a name or a chosen member already in params,
 * or else it prompts. excute() then handles each later utterance. memberListTemp carries the
 * pending candidates from one call to the next, and the chosen member is stored under "SELECTUSER"
 * with isSuccesss set true. lastSayUserName and lastUnclearReply remember earlier misses, so that
 * a repeated miss gives up with an apology.
 */
package com.rentedex.cmp.speech.domain.cmd.comondnode;

import android.support.annotation.Nullable;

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

public class ImMemberCommondNode extends MemberCommondNode {

    /**
     * The last utterance that failed to pick from a candidate list; an identical second utterance
     * ends the scene. It starts non-empty, so even the first failed pick is compared against it.
     */
    private String lastUnclearReply = "bu";
    /**
     * The name from the last search that found nobody. It is seeded from params, and queryMember
     * writes it back under the same key.
     */
    private String lastSayUserName = "";


    public ImMemberCommondNode(Synergy synergy, Synergy.StepsBean stepBean, Map<String, Object> params, ContorllerInterface controllerInterface) {
        super(synergy, stepBean, params, controllerInterface);
        TAG = "ImMemberCommondNode";
        lastSayUserName = (String) params.get("LAST_SAY_USER_NAME");
    }


    @Override
    protected ReciveFormController hello() {
        // SCENEWORD only chooses the prompt wording: a call phrasing or the step's own word.
        String sceneWord = (String) this.params.get("SCENEWORD");
        if (sceneWord != null) {
            sceneWord = sceneWord.trim();
        }

        // "user_person" is read only when "user_name" is absent, not when it is empty.
        String userName = (String) this.params.get("user_name");
        if (userName == null) {
            userName = (String) this.params.get("user_person");
        }
        // A name given up front is searched straight away, with no prompt.
        if (userName != null && !userName.equals("")) {
            return queryMember(userName);
        } else {
            // With no name, a member already placed under "data" becomes the selection as is, and
            // the method returns null without prompting.
            if (this.params.containsKey("data")) {
                CMPOfflineContactMember contactMember = (CMPOfflineContactMember) this.params.get("data");
                isSuccesss = true;
                this.params.put("SELECTUSER", contactMember);

                return null;
            }
        }
        // Auto-listen is turned on so the microphone reopens after the prompt is spoken.
        BaseController.getInstance(BaseApplication.getInstance()).setAutoListen(true);
        // For example, a scene word containing "打电话" asks "和谁通话"; otherwise the step word plus "谁"
        // is used. The spoken text omits the example that the displayed prompt carries.
        String prompt = "好的，请问你希望" + (sceneWord != null && sceneWord.contains("打电话") ? "和谁通话" : curStep.getWord() + "谁") + "?比如“$$张三$$”。";
        setCurrentSpeechGrammer("member");
        ReciveFormController reciveFormController = new ReciveFormController(false, "member", prompt, true);

        reciveFormController.setNeedContent("好的，请问你希望" + (sceneWord != null && sceneWord.contains("打电话") ? "和谁通话" : curStep.getWord() + "谁") + "?");
        return reciveFormController;
    }

    @Override
    protected ReciveFormController excute(ReciveFormController reciveFormController) {
        //空文案，选人命令超时
        if (reciveFormController.getContent() == null) {
            if (memberListTemp != null && memberListTemp.size() > 0) {
                LogUtils.i(TAG, () -> "选人 命令超时");
                setCurrentSpeechGrammer("option");
                ReciveFormController reply = new ReciveFormController(false, "member", "", true);

                reply.setNeedRender(false);

                repartCount = 0;
                return reply;
            }
            else if (memberListTemp == null || memberListTemp.size() == 0) {
                LogUtils.i(TAG, () -> "选人 人名超时");
                setCurrentSpeechGrammer("member");
                ReciveFormController reply = new ReciveFormController(false, "member", "", true);

                reply.setNeedRender(false);

                repartCount = 0;
                return reply;
            }
        }


        // A member object in the data, such as one picked from the same-name list, takes priority
        // over any spoken text.
        if (reciveFormController.getData() != null && reciveFormController.getData() instanceof CMPOfflineContactMember) {

            contorllerInterface.hideSameName();

            CMPOfflineContactMember member = (CMPOfflineContactMember) reciveFormController.getData();

            if (!XiaoZhiUtil.isNewXiaozi()) {
                renderUi(member.getName(), false);
            }

            // A member without a mobile number is reloaded by its getOrgID value; if the lookup
            // gives nothing, the original object is kept.
            if (member.getMobilePhone() == null) {
                member = CMPOfflineContactManager.getMemberByID(member.getOrgID());

                if (member == null) {
                    member = (CMPOfflineContactMember) reciveFormController.getData();
                }
            }

            this.params.put("SELECTUSER", member);

            // The candidate list is cleared so later calls do not treat the pick as still pending.
            if (memberListTemp != null) {
                memberListTemp.clear();
            }

            isSuccesss = true;
            return null;
        }

        if (memberListTemp != null && memberListTemp.size() > 0) {
            // The ordinal comes from the spoken text, but a String in the data overrides it. It is
            // parsed as a double and truncated, so "2.0" gives 2. An unparsable string leaves the
            // spoken value.
            int strNum2Num = Chinese2num.strNum2Num(reciveFormController.getContent());
            if (reciveFormController.getData() != null && reciveFormController.getData() instanceof String) {
                try {
                    strNum2Num = (int) Double.parseDouble((String) reciveFormController.getData());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Ordinals are 1-based. With 3 candidates, a value of 3 selects index 2 and a value of
            // 4 falls through.
            if (strNum2Num > 0 && strNum2Num <= memberListTemp.size()) {
                contorllerInterface.hideSameName();
                this.params.put("SELECTUSER", memberListTemp.get(strNum2Num - 1));
                memberListTemp.clear();
                isSuccesss = true;
                return null;
            } else if (strNum2Num == -1 && XiaoZhiUtil.isNewXiaozi()) {
                contorllerInterface.hideSameName();
                memberListTemp.clear();
                isSuccesss = true;
                IFlySpeechEngine.setIsFirst(true);
                IFlySpeechEngine.sendNlp(reciveFormController.getContent());
                ReciveFormController r = new ReciveFormController(false, "firstnote", "", true);
                r.setSecenEnd(true);
                r.setIntype("");
                r.setNeedResponse(false);
                return r;
            } else {
                // Saying the same unrecognised reply twice in a row ends the scene; otherwise the
                // reply is remembered and the user is asked to repeat under the option grammar.
                if (!"".equals(lastUnclearReply) && lastUnclearReply.equals(reciveFormController.getContent())) {
                    ReciveFormController r = new ReciveFormController(false, "member", "", true);
                    r.setContent("不好意思，我还是没能找到。");
                    r.setNeedContent("不好意思，我还是没能找到。");
                    r.setSecenEnd(true);
                    r.setIntype("");
                    r.setNeedRender(true);
                    r.setNeedRead(true);
                    return r;
                }
                lastUnclearReply = reciveFormController.getContent();
                setCurrentSpeechGrammer("option");
                return new ReciveFormController(false, "option", "很抱歉，我没听明白，你能再重复一下吗？", true);
            }
        }
        // Empty content reprompts through notFound.
        if ("".equals(reciveFormController.getContent())) {
            return (notFound("请重新说要" + curStep.getWord() + "谁?"));
        }
        // Taking only the first line and stripping "给" and "发消息" turns "给张三发消息" into "张三" before
        // searching.
        notFoundCount = 0;
        String select = reciveFormController.getContent().split("\n")[0];
        select = select.replace("给", "");
        select = select.replace("发消息", "");
        // Repeating a name that already failed gets an apology, but unlike queryMember this does
        // not end the scene.
        if (!lastSayUserName.equals("") && lastSayUserName.equals(select)) {
            renderUi(select, false);
            ReciveFormController r = new ReciveFormController(false, "member", "", true);
            r.setContent("不好意思，我还是没能找到。");
            r.setNeedContent("不好意思，我还是没能找到。");
            r.setSecenEnd(false);
            r.setIntype("");
            r.setNeedRender(true);
            r.setNeedRead(true);

            return r;
        }
        //拼音搜索
        memberListTemp = findMemberBySpell(select);

        if (memberListTemp != null && memberListTemp.isEmpty()) {
            //拼音结果为空下搜索名字
            memberListTemp = findMember(select);
        }

        // Several matches keep memberListTemp filled, so the next call reads an ordinal against
        // it.
        if (memberListTemp.size() > 1) {
            renderUi(select, false);
            String content = "第几位" + select + "?我为你找到" + memberListTemp.size() +
                    "位相关联系人。如无需选择，请“##取消##”";
            setCurrentSpeechGrammer("option");
            ReciveFormController r = new ReciveFormController(false, "option", content, true, false);
            r.setNeedContent("第几位" + select + "？");
            BaseController.getInstance(BaseApplication.getInstance()).setAutoListen(true);
            return r;
        }
        // No match raises repartCount and records the name for the repeat check above. While the
        // contact sync is uploading or has failed, a download notice replaces the message.
        if (memberListTemp.size() == 0) {
            repartCount++;
            lastSayUserName = select;
            String content = "我没有找到这个人，请重新说要" + curStep.getWord() + "谁。";
            ReciveFormController r = new ReciveFormController(false, "member", content, true);
            setCurrentSpeechGrammer("member");
            r.setNeedContent("我没有找到这个人");
            if (OffContactService.isUploading.get() || OffContactService.isError.get()) {
                r.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                r.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
            }
            return r;
        }
        // Exactly one match is selected at once.
        renderUi(memberListTemp.get(0).getName(), false);
        this.params.put("SELECTUSER", memberListTemp.get(0));
        memberListTemp.clear();
        isSuccesss = true;
        return null;
    }

    @Nullable
    private ReciveFormController queryMember(String select) {
        memberListTemp = findMemberBySpell(select);

        if (memberListTemp != null && memberListTemp.isEmpty()) {
            //拼音结果为空下搜索名字
            memberListTemp = findMember(select);
        }
        // Only the first line of the input is used in prompts and in the repeat check; the search
        // itself uses the whole string.
        String name = select.split("\n")[0];

        if (memberListTemp != null) {
            if (memberListTemp.size() == 1) {
                isSuccesss = true;
                this.params.put("SELECTUSER", memberListTemp.get(0));
                memberListTemp.clear();
                return null;
            } else if (memberListTemp.size() > 1) {
                String content = "第几位" + name + "?我为你找到" + memberListTemp.size() +
                        "位相关联系人。如无需选择，请“##取消##”";
                setCurrentSpeechGrammer("option");
                ReciveFormController r = new ReciveFormController(false, "option", content, true, false);
                r.setNeedContent("第几位" + name + "？");
                BaseController.getInstance(BaseApplication.getInstance()).setAutoListen(true);
                return r;
            } else {
                // The same missed name within the same scene ("samescene") ends the scene with an
                // apology instead of asking again.
                if (lastSayUserName.equals(name) && (boolean) params.get("samescene")) {
                    lastSayUserName = name;
                    this.params.put("LAST_SAY_USER_NAME", lastSayUserName);

                    ReciveFormController r = new ReciveFormController(false, "member", "", true);
                    r.setContent("不好意思，我还是没能找到。");
                    r.setNeedContent("不好意思，我还是没能找到。");
                    r.setSecenEnd(true);
                    r.setIntype("");
                    r.setNeedRender(true);
                    r.setNeedRead(true);
                    return r;
                }
                lastSayUserName = name;
                this.params.put("LAST_SAY_USER_NAME", lastSayUserName);

                String content = "我没有找到这个人，请重新说要" + curStep.getWord() + "谁。";
                setCurrentSpeechGrammer("member");
                ReciveFormController r = new ReciveFormController(false, "member", content, true);
                r.setNeedContent("我没有找到这个人");
                // The scene is kept open so the user can say another name.
                r.setSceneEndAndSpeech(false);
                if (OffContactService.isUploading.get() || OffContactService.isError.get()) {
                    r.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                    r.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
                }


                return r;
            }
        } else {
            // A null search result is handled like an empty one, except that the apology path here
            // also checks the contact-download state.
            if (lastSayUserName.equals(name) && (boolean) params.get("samescene")) {
                lastSayUserName = name;
                this.params.put("LAST_SAY_USER_NAME", lastSayUserName);

                ReciveFormController r = new ReciveFormController(false, "member", "", true);
                r.setContent("不好意思，我还是没能找到。");
                r.setNeedContent("不好意思，我还是没能找到。");
                r.setSecenEnd(true);
                r.setIntype("");
                r.setNeedRender(true);
                r.setNeedRead(true);
                if (OffContactService.isUploading.get() || OffContactService.isError.get()) {
                    r.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                    r.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
                }

                return r;
            }
            lastSayUserName = name;
            this.params.put("LAST_SAY_USER_NAME", lastSayUserName);

            String content = "我没有找到这个人，请重新说要" + curStep.getWord() + "谁。";
            setCurrentSpeechGrammer("member");
            ReciveFormController r = new ReciveFormController(false, "member", content, true);
            r.setNeedContent("我没有找到这个人");
            r.setSceneEndAndSpeech(false);

            if (OffContactService.isUploading.get() || OffContactService.isError.get()) {
                r.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                r.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
            }
            return r;
        }
    }


}
