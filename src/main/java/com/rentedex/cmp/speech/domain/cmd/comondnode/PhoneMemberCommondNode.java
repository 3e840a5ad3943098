/*
 * Resolves the person named in a voice command to a single offline contact with a usable mobile
 * number, then stores that contact in params under "SELECTUSER" and sets isSuccesss. hello()
 * handles the first turn from parsed parameters and passes any spoken name to queryMember.
 * excute() handles later turns: a contact clicked in the UI, a numbered pick from memberListTemp,
 * or a newly spoken name. Unless the step type is "finduser", each candidate goes through
 * judgePhone, which turns a missing number into a spoken reply. A null return means the node is
 * finished; a non-null ReciveFormController is the next prompt. lastSayUserName, shared through
 * params as "LAST_SAY_USER_NAME", lets a repeated failed name end with a short apology instead of
 * a new search.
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

public class PhoneMemberCommondNode extends MemberCommondNode {


    /**
     * Holds the last selection reply that matched no list index. The same reply a second time ends
     * the scene with an apology instead of asking again. The initial value only matters if the
     * first unclear reply is exactly that text.
     */
    private String lastUnclearReply = "bu";
    /**
     * Name most recently reported as not found, or as having no phone number. Repeating it skips
     * the search and gives a short apology.
     */
    private String lastSayUserName = "";
    /**
     * Set when queryMember offers a candidate list. A later numbered pick then passes true to
     * judgePhone, so a missing number is remembered in params and ends the scene with speech.
     */
    private boolean spcialSelect=false;
    public PhoneMemberCommondNode( Synergy mSynergy, Synergy.StepsBean curSyner, Map<String,Object> map,ContorllerInterface contorllerInterface) {
        super(mSynergy,  curSyner,map,contorllerInterface);
        TAG="PhoneMemberCommondNode";
        // The name is read back from the shared map, so repeated-name detection carries over
        // between node instances built on the same params.
        lastSayUserName = (String)map.get("LAST_SAY_USER_NAME");
    }

    @Override
    protected ReciveFormController hello() {
        // The scene word only selects the prompt wording: if it contains "打电话", the question asks
        // whom to talk with; otherwise it uses the step's own word.
        String sceneWord = (String)params.get("SCENEWORD");
        if(sceneWord!=null)
            sceneWord = sceneWord.trim();
        else
            sceneWord = "";
        // "user_name" takes priority and "user_person" is the fallback; any non-empty value goes
        // straight to a contact search.
        String xzContactName = (String)params.get("user_name");
        if(xzContactName==null){
            xzContactName = (String)params.get("user_person");
        }
        if (xzContactName != null && !xzContactName.equals("")) {
            return queryMember(xzContactName);
        }
        // "data" carries a contact already picked by an earlier search; only its phone number
        // decides whether it can be selected right away.
        if (params.containsKey("data")) {//传入经过小致联系人搜索
            CMPOfflineContactMember cContact = (CMPOfflineContactMember)params.get("data");
            // A number is usable when it is non-null, non-empty and not the six-asterisk mask;
            // judgePhone applies the same test.
            if(cContact.getMobilePhone()!=null&&!"".equals(cContact.getMobilePhone())&&!cContact.getMobilePhone().equals("******")){
                isSuccesss = true;
                params.put("SELECTUSER", cContact);
                return null;
            }else {
                // With no usable number, this branch asks for a name exactly as the no-data branch
                // below does, with auto-listen on and the "member" grammar.
                BaseController.getInstance(BaseApplication.getInstance()).setAutoListen(true);
                // 没有解析到人名，需要用户说出人名
                String Note = "好的，请问你希望"+(!sceneWord.contains("打电话")? curStep.getWord()+"谁":"和谁通话")+"?比如“$$张三$$”。";
                setCurrentSpeechGrammer("member");
                ReciveFormController cConroller = new ReciveFormController(false, "member", Note, true);
                cConroller.setNeedContent("好的，请问你希望"+(!sceneWord.contains("打电话")? curStep.getWord()+"谁":"和谁通话")+"?");
                return cConroller;
            }

        } else {
            BaseController.getInstance(BaseApplication.getInstance()).setAutoListen(true);
            // 没有解析到人名，需要用户说出人名
            String Note = "好的，请问你希望"+(!sceneWord.contains("打电话")? curStep.getWord()+"谁":"和谁通话")+"?比如“$$张三$$”。";
            setCurrentSpeechGrammer("member");
            ReciveFormController cConroller = new ReciveFormController(false, "member", Note, true);
            cConroller.setNeedContent("好的，请问你希望"+(!sceneWord.contains("打电话")? curStep.getWord()+"谁":"和谁通话")+"?");
            return cConroller;
        }
    }

    @Override
    protected ReciveFormController excute(ReciveFormController cController) {
        // Null content is treated as a timeout. The two checks together cover every list state, so
        // one of them always returns a silent reply (setNeedRender false) and resets repartCount.
        // A pending list keeps the "option" grammar so an index can still be heard; otherwise the
        // grammar goes back to "member".
        if (cController.getContent()==null){
            if (memberListTemp != null && memberListTemp.size() > 0) {//选人 命令超时
                LogUtils.i(TAG, () -> "选人 命令超时");
                setCurrentSpeechGrammer("option");
                ReciveFormController cConroller = new ReciveFormController(false, "member", "", true);
                cConroller.setNeedRender(false);
                repartCount = 0;
                return cConroller;
            }else if (memberListTemp == null || memberListTemp.size() == 0) {
                LogUtils.i(TAG, () -> "选人 人名超时");
                setCurrentSpeechGrammer("member");//重置语法
                ReciveFormController cConroller = new ReciveFormController(false, "member", "", true);
                cConroller.setNeedRender(false);
                repartCount = 0;
                return cConroller;
            }
        }
        // A member clicked in the same-name list arrives as data, which bypasses index parsing
        // entirely.
        if(cController.getData()!=null&&cController.getData() instanceof CMPOfflineContactMember){
            contorllerInterface.hideSameName();
            CMPOfflineContactMember clickMember = (CMPOfflineContactMember)cController.getData();
            if(!XiaoZhiUtil.isNewXiaozi())renderUi(clickMember.getName(),false);//单纯人名渲染
            // A null mobile means the member came with partial fields, so it is fetched again by
            // getOrgID. If that lookup returns null, the clicked object is kept.
            if(clickMember.getMobilePhone()==null){//小致语义添加 刷新信息  有错就用原来的
                CMPOfflineContactMember mNameCContact = CMPOfflineContactManager.getMemberByID(clickMember.getOrgID());
                if (mNameCContact!=null) {
                    clickMember = mNameCContact;
                }else {
                    clickMember = (CMPOfflineContactMember) cController.getData();//有错就用原来的
                }
            }
            // "finduser" steps need only the person, so they skip the phone check and select
            // directly.
            if(!curStep.getType().equals("finduser")) {
                ReciveFormController reciveFormController=judgePhone(clickMember,false);
                if(reciveFormController!=null)return reciveFormController;
            }
            params.put("SELECTUSER", clickMember);
            if (memberListTemp != null)memberListTemp.clear();
            isSuccesss = true;
            return null;
        }
        // 进入选人列表
        if (memberListTemp != null && memberListTemp.size() > 0) {
            // Spoken numerals are converted first. A String in data overrides the result, parsed
            // as a double and truncated (for example "2.0" gives 2). A NumberFormatException keeps
            // the spoken value.
            int result = Chinese2num.strNum2Num(cController.getContent());
            if(cController.getData()!=null&&cController.getData() instanceof String){
                try {
                    result = (int) Double.parseDouble((String)cController.getData());
                }catch (NumberFormatException n){
                    n.printStackTrace();
                }
            }
            // Indexes are 1-based: with 3 candidates, result 2 selects memberListTemp.get(1), and
            // 0 or 4 falls through to the branches below.
            if (result > 0 && result <= memberListTemp.size()) {
                contorllerInterface.hideSameName();
                if(!curStep.getType().equals("finduser")) {
                    ReciveFormController cConroller=judgePhone(memberListTemp.get(result - 1),spcialSelect);
                    if(cConroller!=null) {
                        return cConroller;
                    }
                }
                params.put("SELECTUSER", memberListTemp.get(result - 1));
                memberListTemp.clear();
                isSuccesss = true;
                return null;
            } else if (result == -1&&XiaoZhiUtil.isNewXiaozi()) {
                contorllerInterface.hideSameName();
                memberListTemp.clear();
                isSuccesss = true;
                IFlySpeechEngine.setIsFirst(true);
                IFlySpeechEngine.sendNlp(cController.getContent());
                ReciveFormController cConroller=new ReciveFormController(false, "firstnote", "", true);
                cConroller.setSecenEnd(true);
                cConroller.setIntype("");
                cConroller.setNeedResponse(false);
                return cConroller;
            } else if (lastUnclearReply != "" && lastUnclearReply.equals(cController.getContent())) {
                ReciveFormController cConroller = new ReciveFormController(false, "member", "", true);
                cConroller.setContent("不好意思，我还是没能找到。");
                cConroller.setNeedContent("不好意思，我还是没能找到。");
                cConroller.setSecenEnd(true);
                cConroller.setIntype("");
                cConroller.setNeedRender(true);
                cConroller.setNeedRead(true);
                return cConroller;
            } else {
                lastUnclearReply = cController.getContent();
                setCurrentSpeechGrammer("option");
                return new ReciveFormController(false, "option", "很抱歉，我没听明白，你能再重复一下吗？",
                        true);
            }
        } else {
            // An empty reply goes to notFound with a prompt to name the person again.
            if("".equals(cController.getContent())){
                return notFound("请重新说要"+curStep.getWord()+"谁?");
            }
            // This is a repeat visit to name search, so the not-found counter starts over.
            notFoundCount=0;//找人非首次进入  未找到人员计次清空
            // Only the first line is used, and the call words are stripped: "给张三打电话" becomes "张三",
            // which is then searched.
            String mName= cController.getContent().split("\n")[0].replace("给", "").replace("打电话", "");
            // The same name that just failed gets an apology without another search. Unlike
            // queryMember, the scene is left open here.
            if(!lastSayUserName.equals("")&&lastSayUserName.equals(mName)){
                renderUi(mName,false);
                ReciveFormController cConroller = new ReciveFormController(false, "member", "", true);
                cConroller.setContent("不好意思，我还是没能找到。");
                cConroller.setNeedContent("不好意思，我还是没能找到。");
                cConroller.setSecenEnd(false);
                cConroller.setIntype("");
                cConroller.setNeedRender(true);
                cConroller.setNeedRead(true);
                return cConroller;
            }
            // The first lookup runs, and findMember is used only when it returns an empty list.
            memberListTemp = findMemberBySpell(mName);
            if (memberListTemp!=null&&memberListTemp.isEmpty()){
                memberListTemp = findMember(mName);
            }
            // More than one match gives a prompt with the count and the name. The list is kept for
            // the next turn's index, and auto-listen is forced on so the user can answer.
            if (memberListTemp.size() > 1) {//选人列表
                renderUi(mName,false);
                String Note = "第几位"+mName+"?我为你找到"+memberListTemp.size()+"位相关联系人。如无需选择，请“##取消##”";
                setCurrentSpeechGrammer("option");
                ReciveFormController cConroller = new ReciveFormController(false, "option", Note, true,false);
                cConroller.setNeedContent("第几位"+mName+"？");
                //指定开启监听
                BaseController.getInstance(BaseApplication.getInstance()).setAutoListen(true);
                return cConroller;
            } else if (memberListTemp.size() ==0){//没有人名
                repartCount++;
                // 人名记录
                lastSayUserName = mName;
                ReciveFormController cConroller;
                if(XiaoZhiUtil.isNewXiaozi()) {
                    IFlySpeechEngine.setIsFirst(true);
                    cConroller = new ReciveFormController(false, "firstnote", "我没有找到这个人", true);
                    setCurrentSpeechGrammer("firstnote");
                    cConroller.setSceneEndAndSpeech(true);
                    cConroller.setNeedResponse(false);
                }else {
                    String Note = "我没有找到这个人，请重新说要"+curStep.getWord()+"谁。";
                    cConroller = new ReciveFormController(false, "member", Note, true);
                    setCurrentSpeechGrammer("member");
                }
                cConroller.setNeedContent("我没有找到这个人");
                // While the contact book is uploading, or after an error, the reply is replaced by
                // a message that it is still downloading.
                if (OffContactService.isUploading.get() || OffContactService.isError.get()) {
                    cConroller.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                    cConroller.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
                }
                return cConroller;
            } else {//直接找到要找的人
                renderUi(memberListTemp.get(0).getName(),false);//单纯人名渲染
                if(!curStep.getType().equals("finduser")) {
                    ReciveFormController cConroller=judgePhone(memberListTemp.get(0),false);
                    if(cConroller!=null)return cConroller;
                }
                params.put("SELECTUSER", memberListTemp.get(0));
                memberListTemp.clear();
                isSuccesss = true;
                return null;
            }
        }
    }

    /**
     * Returns null when the member's number is usable, so the caller goes on to select the member.
     * Otherwise it builds a reply that carries the member as data, clears memberListTemp and ends
     * the scene. isSpecialSelect is true for paths started from hello's parsed name.
     */
    private ReciveFormController judgePhone(CMPOfflineContactMember clickMember,boolean isSpecialSelect){
        if(clickMember.getMobilePhone()!=null&&!"".equals(clickMember.getMobilePhone())&&!clickMember.getMobilePhone().equals("******")){

        }else {//判断是否没找到电话
            if(isSpecialSelect) {
                // The special path needs params to hold a Boolean under "samescene", since the
                // cast unboxes it. The same name again within the same scene gives a brief apology
                // and keeps the scene open.
                if (!lastSayUserName.equals("") && lastSayUserName.equals(clickMember.getName()) && (boolean) params.get("samescene")) {
                    params.put("LAST_SAY_USER_NAME", lastSayUserName);
                    ReciveFormController cConroller = new ReciveFormController(false, "member", "", true);
                    cConroller.setContent("不好意思，我还是没能找到。");
                    cConroller.setNeedContent("不好意思，我还是没能找到。");
                    cConroller.setSecenEnd(false);
                    cConroller.setIntype("");
                    cConroller.setNeedRender(true);
                    cConroller.setNeedRead(true);
                    return cConroller;
                }
                // The name is also written to params, so the next node instance in this scene can
                // detect the repeat.
                lastSayUserName = clickMember.getName();
                params.put("LAST_SAY_USER_NAME", lastSayUserName);
                String Note = "很抱歉，我没有找到" + clickMember.getName() + "的手机号";
                setCurrentSpeechGrammer("");
                ReciveFormController cConroller = new ReciveFormController(false, "", Note, true);
                cConroller.setNeedContent("很抱歉，我没有找到" + clickMember.getName() + "的手机号");
                cConroller.setData(clickMember);
                cConroller.setSecenEnd(true);
                cConroller.setIntype("");
                cConroller.setNeedRender(true);
                cConroller.setNeedRead(true);
                if (memberListTemp != null)
                    memberListTemp.clear();
                cConroller.setSceneEndAndSpeech(true);
                return cConroller;
            }else{
                // The non-special path counts the failure and records the name only in this
                // instance. It also sets IFlySpeechEngine first-turn state for the next utterance.
                repartCount++;
                // 人名记录
                lastSayUserName = clickMember.getName();
                String Note = "很抱歉，我没有找到"+ clickMember.getName()+"的手机号。";
                setCurrentSpeechGrammer("");
                ReciveFormController cConroller;
                cConroller = new ReciveFormController(false, "", Note, true);
                cConroller.setNeedContent("很抱歉，我没有找到" + clickMember.getName() + "的手机号");
                cConroller.setSecenEnd(true);
                cConroller.setIntype("");
                cConroller.setNeedRender(true);
                cConroller.setNeedRead(true);
                cConroller.setData(clickMember);
                if (memberListTemp != null)
                    memberListTemp.clear();
                IFlySpeechEngine.setIsFirst(true);
                return cConroller;
            }
        }
        return null;
    }

    @Nullable
    private ReciveFormController queryMember(String xzContactName) {
        memberListTemp = findMemberBySpell(xzContactName);
        if (memberListTemp!=null&&memberListTemp.isEmpty()){

            memberListTemp = findMember(xzContactName);
        }
        String mName=xzContactName.split("\n")[0];
        if (memberListTemp != null) {
            if (memberListTemp.size() == 1) {
                if(!curStep.getType().equals("finduser")) {
                    // true routes a missing number through judgePhone's special branch, which
                    // shares the failed name through params.
                    ReciveFormController cConroller=judgePhone(memberListTemp.get(0),true);
                    if(cConroller!=null)return cConroller;
                }
                isSuccesss = true;
                params.put("SELECTUSER", memberListTemp.get(0));
                memberListTemp.clear();
                return null;
            } else if (memberListTemp.size() > 1) {//选人列表
                String Note = "第几位"+mName+"?我为你找到"+memberListTemp.size()+"位相关联系人。如无需选择，请“##取消##”";
                setCurrentSpeechGrammer("option");
                ReciveFormController cConroller = new ReciveFormController(false, "option", Note, true,false);
                cConroller.setNeedContent("第几位"+mName+"？");
                BaseController.getInstance(BaseApplication.getInstance()).setAutoListen(true);
                // Later numbered picks from this list will also use judgePhone's special branch.
                spcialSelect=true;
                return cConroller;
            } else {//没有人
                // A repeated failed name in the same scene gives an apology and ends the scene,
                // unlike the open-scene apology in excute.
                if (lastSayUserName.equals(mName)&&(boolean)params.get("samescene")) {
                    lastSayUserName = mName;
                    params.put("LAST_SAY_USER_NAME",lastSayUserName);
                    ReciveFormController cConroller = new ReciveFormController(false, "member", "", true);
                    cConroller.setContent("不好意思，我还是没能找到。");
                    cConroller.setNeedContent("不好意思，我还是没能找到。");
                    cConroller.setSecenEnd(true);
                    cConroller.setIntype("");
                    cConroller.setNeedRender(true);
                    cConroller.setNeedRead(true);
                    return cConroller;
                } else {
                    // 人名记录
                    lastSayUserName = mName;
                    params.put("LAST_SAY_USER_NAME",lastSayUserName);
                    ReciveFormController cConroller;
                    if(XiaoZhiUtil.isNewXiaozi()) {
                        IFlySpeechEngine.setIsFirst(true);
                        cConroller = new ReciveFormController(false, "firstnote", "我没有找到这个人", true);
                        setCurrentSpeechGrammer("firstnote");
                        cConroller.setNeedResponse(false);
                        cConroller.setSceneEndAndSpeech(true);
                    }else {
                        String Note = "我没有找到这个人，请重新说要"+curStep.getWord()+"谁。";
                        cConroller = new ReciveFormController(false, "member", Note, true);
                        setCurrentSpeechGrammer("member");
                        cConroller.setSceneEndAndSpeech(false);
                    }
                    cConroller.setNeedContent("我没有找到这个人");
                    if (OffContactService.isUploading.get() || OffContactService.isError.get()) {
                        cConroller.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                        cConroller.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
                    }
                    return cConroller;
                }
            }
        } else {
            // This mirrors the empty-list branch above, with the download-state message also
            // applied to the apology.
            if (lastSayUserName.equals(mName)&&(boolean)params.get("samescene")) {
                lastSayUserName = mName;
                params.put("LAST_SAY_USER_NAME",lastSayUserName);
                ReciveFormController cConroller = new ReciveFormController(false, "member", "", true);
                cConroller.setContent("不好意思，我还是没能找到。");
                cConroller.setNeedContent("不好意思，我还是没能找到。");
                cConroller.setSecenEnd(true);
                cConroller.setIntype("");
                cConroller.setNeedRender(true);
                cConroller.setNeedRead(true);
                if (OffContactService.isUploading.get() || OffContactService.isError.get()) {
                    cConroller.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                    cConroller.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
                }
                return cConroller;
            } else {
                // 人名记录
                lastSayUserName = mName;
                params.put("LAST_SAY_USER_NAME",lastSayUserName);
                ReciveFormController cConroller;
                if(XiaoZhiUtil.isNewXiaozi()) {
                    IFlySpeechEngine.setIsFirst(true);
                    cConroller = new ReciveFormController(false, "firstnote", "我没有找到这个人", true);
                    setCurrentSpeechGrammer("firstnote");
                    cConroller.setNeedResponse(false);
                    cConroller.setSceneEndAndSpeech(true);
                }else {
                    String Note = "我没有找到这个人，请重新说要"+curStep.getWord()+"谁。";
                    cConroller = new ReciveFormController(false, "member", Note, true);
                    setCurrentSpeechGrammer("member");
                    cConroller.setSceneEndAndSpeech(false);
                }
                cConroller.setNeedContent("我没有找到这个人");
                if (OffContactService.isUploading.get() || OffContactService.isError.get()) {
                    cConroller.setContent("对不起，正在下载通讯录，请稍后使用小致！");
                    cConroller.setNeedContent("对不起，正在下载通讯录，请稍后使用小致！");
                }
                return cConroller;
            }
        }
    }

}
