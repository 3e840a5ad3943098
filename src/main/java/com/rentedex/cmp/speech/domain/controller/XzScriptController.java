/*
 * Drives a voice-assistant dialogue. It starts a recognizer mode chosen from the script step
 * engine's current node type, turns recognized text or UNIT language-understanding responses into
 * ReciveFormController messages, and routes them through tellEngine by intent. The intents lead to
 * FAQ page or app opening, scripted creation steps, leave requests, news, expense, or commands
 * built by a factory. Results come back through needDo, which stores the message in the inherited
 * myrecive field, renders it as a view model, speaks its text and then runs action, whose switch
 * on the message type fires follow-up requests or resets the scene. The constructor registers this
 * controller with the shared ScriptStepEngine singleton, so step callbacks return here. State kept
 * across turns includes the collected slot params, the count of misunderstood turns and the
 * per-session leave check flags; reset and resetSecene each clear a different subset of it.
 */
package com.rentedex.cmp.speech.domain.controller;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseRequestIdHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.utils.LaunchH5Util;
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.data.exception.XzException;
import com.rentedex.cmp.speech.data.model.BulData;
import com.rentedex.cmp.speech.data.model.ColPendingAndDone;
import com.rentedex.cmp.speech.data.model.CreateCard;
import com.rentedex.cmp.speech.data.model.CreateIntent;
import com.rentedex.cmp.speech.data.model.DocResource;
import com.rentedex.cmp.speech.data.model.FaqOpenResponse;
import com.rentedex.cmp.speech.data.model.LeaveSendResult;
import com.rentedex.cmp.speech.data.model.Schedule;
import com.rentedex.cmp.speech.data.model.XzInfoManager;
import com.rentedex.cmp.speech.data.util.CommonUtils;
import com.rentedex.cmp.speech.domain.cmd.command.CommandNode;
import com.rentedex.cmp.speech.domain.cmd.command.GetNewsCommand;
import com.rentedex.cmp.speech.domain.cmd.command.SearchExpenseCommand;
import com.rentedex.cmp.speech.domain.cmd.commandfactory.CommandFactory;
import com.rentedex.cmp.speech.domain.cmd.commandfactory.FactoryProducer;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine;
import com.rentedex.cmp.speech.domain.engine.IntentRecogEngine;
import com.rentedex.cmp.speech.domain.engine.ScriptStepEngine;
import com.rentedex.cmp.speech.domain.engine.SmartEngine;
import com.rentedex.cmp.speech.domain.impl.ActionControllerImpl;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.ActionController;
import com.rentedex.cmp.speech.domain.myinterface.ContorllerInterface;
import com.rentedex.cmp.speech.domain.myinterface.SpeechListener;
import com.rentedex.cmp.speech.domain.util.UriUtil;
import com.rentedex.cmp.speech.ui.model.BaseViewModel;
import com.rentedex.cmp.speech.ui.model.IMCardViewModel;
import com.rentedex.cmp.speech.ui.model.ScheduleViewModel;
import com.rentedex.cmp.speech.ui.model.WebViewMdel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 剧本控制器。
 */

public class XzScriptController extends BaseController implements ContorllerInterface {


    /**
     * Open types compared in handleFaqOpen: URL loads a web page, LOAD_APP launches through
     * LaunchH5Util, and any other type is answered as not supported.
     */
    private static final String URL = "url";
    private static final String LOAD_APP = "loadApp";
    /**
     * Intent names for FAQ open requests; tellEngine handles both the same way, by parsing the
     * slot word or the reply text as a FaqOpenResponse.
     */
    private static final String OPEN_INTENT = "FAQ_APP_OPEN";
    private static final String OPEN_TEMPLATE = "FAQ_APP_TEMPLATE";
    private static final String CREATE_FORM_INTENT = "FAQ_APP_FORM";
    /**
     * Prefix of scripted creation intents; any UNIT intent starting with it, plus SENDIMMESSAGE,
     * goes through slot collection and then the step engine.
     */
    private static final String SCRIPT_INTENT = "APP_";//新建剧本
    /**
     * Key under which tellEngine stores the UNIT action type in params, next to the slot values,
     * just before handing params to the step engine.
     */
    private static final String unitState = "unitState";
    /**
     * Action types and one action id read from the first action of a UNIT reply: clarify or any
     * merged slot turns on cancel filtering, satisfy marks a finished leave or news dialogue, and
     * guide with faq_select_guide shows a choice list.
     */
    private static final String unitClarifyState = "clarify";
    private static final String unitEndState = "satisfy";
    private static final String unitGuideState = "guide";
    private static final String unitSelectGuideActionId = "faq_select_guide";
    /**
     * Slot values of the current scripted intent, keyed by slot type; a value is a String, or a
     * List<String> when APP_70_1_S repeats a slot type. Cleared at the start of every scripted
     * turn, by reset and resetSecene, and by several action types.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private ActionController actionController;
    private CommandFactory mCommandFactory;
    /**
     * Text buffer appended to by the short-text and contact listeners; the short-text path empties
     * it again right after each use.
     */
    private String longtex = "";
    /**
     * Shared step engine singleton; reset, resetSecene, hideCreateCard and request_get_sourceId
     * all reset this same instance.
     */
    private ScriptStepEngine stepEngine = ScriptStepEngine.getInstance();
    /**
     * Counts consecutive turns whose UNIT intent is empty; judgeIntent acts on the third one and
     * sets it back to zero, and any accepted intent also sets it to zero.
     */
    private int repeatDontKnow = 0;
    /**
     * Leave-form check state: hasCheckLeave is set as soon as the check request goes out, hasLeave
     * turns false when the server rejects the form, and leaveError keeps the server's message to
     * repeat on later LEAVE turns. resetLeave restores all three.
     */
    private boolean hasCheckLeave = false;
    private boolean hasLeave = true;
    private String leaveError;
    /**
     * Registers itself as the step engine's controller first, so script steps call back into this
     * instance, then builds the action controller around it and takes the unit command factory
     * used for otherwise unmatched intents in tellEngine.
     */
    public XzScriptController(Context context) {
        super(context);
        stepEngine.setContorllerInterface(this);
        actionController = new ActionControllerImpl(this);
        mCommandFactory = FactoryProducer.getFactory(FactoryProducer.Factory.unit);
    }
    /**
     * Picks the recognizer mode from the current script node type: no node uses the general
     * grammar, shorttext uses dictation, member or multimember the contact grammar, option the
     * selection grammar. For any other node a non-native script still gets the general grammar,
     * while a native one only updates the sound display and starts no recognizer.
     */
    @Override
    public void startListener(boolean force) {
        // Text goes to NLP only when the current script is not native; getfirstsound and getselect
        // overwrite this flag again for their own mode.
        IFlySpeechEngine.setSendToNlp(!stepEngine.isNative());
        String nodeType = stepEngine.getNodeType();
        IFlySpeechEngine.setIsVoice(true);//认为所有流程都是语音触发。
//确定唤醒状态
        if (nodeType == null) {//当前流程没有节点类型
            getfirstsound("", true, force);
        } else if (nodeType.equals("shorttext")) {
            getshortwriter(true, force);
        } else if (nodeType.equals("member") || nodeType.equals("multimember")) {
            getcontact(true, force);
        } else if (nodeType.equals("option")) {
            getselect(true, force);
        } else if (nodeType.equals("prompt") && IFlySpeechEngine.isIsFirst()) {
            getfirstsound("", true, force);
        } else {
            //剧本唤醒和非剧本唤醒
            if (!stepEngine.isNative()) {
                getfirstsound("", true, force);
            } else {
                soundSizeInterface.soundzise(0, 1, null);
                Log.d("linxxx", "表情...1");
            }
        }
    }

    /**
     * Starts free-text dictation for a shorttext node. Each non-empty result is echoed on screen;
     * the final one goes to tellEngine typed with the node type, so the step engine can take it as
     * the step's answer, while an empty final result goes to handleSpeechException with the code
     * "10118" and the shorttext type.
     */
    private void getshortwriter(boolean wakeup, boolean AutoListen) {
        speechEngine.shortWrite(wakeup, new SpeechListenerIml() {
            @Override
            public void resultDate(String str, boolean finish) {
                // Copies the parameter into an effectively final local, because the lambda below
                // cannot capture str, which is reassigned a few lines later.
                String recognized = str;
                LogUtils.i("wujie", () -> "getshortwriter识别内容：" + recognized);
                // Null becomes empty and full-width periods are removed, so "你好。" is shown and
                // forwarded as "你好".
                str = str == null ? "" : str.replace("。", "");
                // The recognizer's no-match text is treated exactly like empty input.
                if ("没有匹配结果".equals(str)) {
                    str = "";
                }
                if (!"".equals(str)) {
                    longtex += str;
                    reciveTypeInterface.getMesToRefresh(convertToViewModel(new ReciveFormController(true, stepEngine.getNodeType(), str, true, true)));
                    longtex = "";
                }
                if (finish) {
                    // An empty final result ends the turn here, so blank content never reaches
                    // tellEngine or the step engine.
                    if ("".equals(str)) {
                        handleSpeechException("10118", "shorttext", null);
                        return;
                    }
                    soundSizeInterface.soundzise(0, 8, null);

                    Log.d("linxxx", "表情...3");
                    speechEngine.playEndMusic();
                    tellEngine(new ReciveFormController(true, stepEngine.getNodeType(), str, true, true));
                    longtex = "";
                }
            }

            @Override
            public void onError(String error) {
                handleSpeechException(error, "shorttext", null);
            }

            // Only the last UNIT response of the stream is processed; handleUnitData gets an empty
            // type in this mode.
            @Override
            public void resultUnitData(CommunicateResponse result, boolean bIsLast) {
                if (bIsLast) {
                    soundSizeInterface.soundzise(0, 8, null);
                    speechEngine.playEndMusic();

                    handleUnitData(result, "");
                }
            }
        }, AutoListen);
    }

    /**
     * Starts the general grammar recognizer used when no script step waits for a specific kind of
     * answer, and always enables sending to NLP. Partial results show only their first line; the
     * final result is passed whole to tellEngine with an empty type, so intent routing decides
     * what to do with it.
     */
    private void getfirstsound(String str, boolean isFirst, boolean autoListen) {
        IFlySpeechEngine.setSendToNlp(true);
        speechEngine.grammarFirstWrite(isFirst, new SpeechListenerIml() {

            @Override
            public void resultDate(String str, boolean finish) {
                if ("没有匹配结果".equals(str.trim())) {
                    str = "";
                }
                // The length check catches text made only of line breaks, for which split returns
                // an empty array; such text, like empty text, is not echoed.
                if (str.equals("") || str.split("\n").length < 1) {
                    //没有匹配结果
                } else {
                    if (reciveTypeInterface != null) {
                        // Only the first line is echoed, so a result of "打开日程\n打开日历" shows "打开日程".
                        reciveTypeInterface.getMesToRefresh(convertToViewModel(new ReciveFormController(true, "", str.split("\n")[0], true)));
                    }
                }
                if (finish) {
                    soundSizeInterface.soundzise(0, 8, null);
                    Log.d("linxxx", "表情...3");
                    speechEngine.playEndMusic();
                    tellEngine(new ReciveFormController(true, "", str, true));
                }
            }

            @Override
            public void onError(String error) {
                handleSpeechException(error, "", null);
            }

            @Override
            public void resultUnitData(CommunicateResponse result, boolean bIsLast) {
                if (bIsLast) {
                    soundSizeInterface.soundzise(0, 8, null);

                    Log.d("linxxx", "表情...3");

                    speechEngine.playEndMusic();
                    handleUnitData(result, "");
                }
            }
        }, autoListen);
    }

    /**
     * Starts the contact-name grammar for member and multimember nodes. Every result, partial or
     * final, is echoed on screen, and the final one is forwarded to tellEngine.
     */
    private void getcontact(boolean isFirst, boolean wakeup) {

        LogUtils.i("linx", () -> "选人-开启监听------");
        speechEngine.grammarContactsWrite(isFirst, new SpeechListenerIml() {

            @Override
            public void resultDate(String str, boolean finish) {
                String recognized = str;
                LogUtils.i("wujie", () -> "选人识别 ---" + recognized + " " + recognized.split("\n").length);
                if ("没有匹配结果".equals(str.trim())) {
                    str = "";
                }
                reciveTypeInterface.getMesToRefresh(convertToViewModel(new ReciveFormController(true, stepEngine.getNodeType(), str, true, true)));
                if (finish) {
                    soundSizeInterface.soundzise(0, 8, null);
                    speechEngine.playEndMusic();
                    // The forwarded message takes the current myrecive's type when a message
                    // exists, and the step engine's node type otherwise.
                    if (myrecive != null) {
                        tellEngine(new ReciveFormController(true, myrecive.getIntype(), str, true, true));
                    } else {
                        tellEngine(new ReciveFormController(true, stepEngine.getNodeType(), str, true, true));
                    }
                }
            }

            @Override
            public void onError(String error) {
                handleSpeechException(error, "member", null);
            }

            // Builds up longtex from the first merged slot's original word, or from the whole
            // utterance when UNIT returned no slot; the response itself is handled only when its
            // last part arrives.
            @Override
            public void resultUnitData(CommunicateResponse result, boolean bIsLast) {
                if (result.schema.botMergedSlots.size() >= 1) {
                    longtex += result.schema.botMergedSlots.get(0).original_word;
                } else {
                    longtex += result.peopleSay;
                }
                if (bIsLast) {
                    soundSizeInterface.soundzise(0, 8, null);
                    Log.d("linxxx", "表情...3");
                    speechEngine.playEndMusic();
                    handleUnitData(result, "");
                }
            }
        }, wakeup);
    }

    /**
     * Starts the option grammar for option nodes with NLP disabled. A result listing several
     * matches joined by 、 is echoed and then cut to its first match, so "同意、不同意" is forwarded as
     * "同意"; the final value goes to tellEngine typed with the node type.
     */
    private void getselect(boolean isFirst, boolean wakeup) {
        LogUtils.i("wujie", () -> "getselect");
        IFlySpeechEngine.setSendToNlp(false);
        speechEngine.grammarSelectWrite(isFirst, new SpeechListenerIml() {

            @Override
            public void resultDate(String str, boolean finish) {
                String recognized = str;
                LogUtils.i("select_data", () -> recognized);
                LogUtils.i("select", () -> recognized);
                // A final 取消 returns the engine to its first state; the word is still passed on
                // below to tellEngine, whose exit and cancel filters see it.
                if (str.equals("取消")) {
                    if (finish) {
                        IFlySpeechEngine.setIsFirst(true);
                    }
                }
                if (str.equals("没有匹配结果")) {
                    str = "";
                }
                // With a current message, its content and flags are updated in place to the new
                // answer, and a non-empty result with a single line and no 、 is echoed here.
                if (myrecive != null) {
                    myrecive.setContent(str);
                    myrecive.setIsperson(true);
                    myrecive.setIsnext(true);
                    if (str.split("\n").length == 1 && !str.equals("") && !str.contains("、")) {
                        reciveTypeInterface.getMesToRefresh(convertToViewModel(new ReciveFormController(true, stepEngine.getNodeType(), str, true, true)));
                    }
                }
                // A list result is echoed once in full before being cut to its first match.
                if (str.contains("、")) {
                    reciveTypeInterface.getMesToRefresh(convertToViewModel(new ReciveFormController(true, stepEngine.getNodeType(), str, true, true)));
                    str = str.split("、")[0];
                }
                // Without a current message a non-empty single value is echoed here; this also
                // covers the first match left after a list was cut above.
                if (myrecive == null) {
                    if (!str.equals("") && !str.contains("、")) {
                        reciveTypeInterface.getMesToRefresh(convertToViewModel(new ReciveFormController(true, stepEngine.getNodeType(), str, true, true)));
                    }
                }
                if (finish) {
                    soundSizeInterface.soundzise(0, 8, null);
                    speechEngine.playEndMusic();
                    tellEngine(new ReciveFormController(true, stepEngine.getNodeType(), str, true));
                }
            }

            @Override
            public void onError(String error) {
                handleSpeechException(error, "option", null);
            }

            @Override
            public void resultUnitData(CommunicateResponse result, boolean bIsLast) {
                // Before the first reply of a dialogue there is no myrecive; its type is then "".
                handleUnitData(result, myrecive == null ? "" : myrecive.getIntype());
            }
        }, wakeup);
    }

    /**
     * Full reset: sets the reset flag so late begin-of-speech events are ignored, stops the
     * recognizer, and clears smart engine state and its static temporary map, the step engine,
     * slot params and the leave check flags. Unlike resetSecene it leaves repeatDontKnow and
     * lastLeaveData as they are.
     */
    @Override
    public void reset() {
        reset = true;
        IFlySpeechEngine.newInstance(mContext).stopListener(false);
        smartEngine.reset();
        SmartEngine.temporaryMap.clear();
        stepEngine.reset();
        params.clear();
        resetLeave();
    }

    /**
     * Restores the leave check flags, so the next accepted LEAVE intent checks the form with the
     * server again.
     */
    private void resetLeave() {
        hasCheckLeave = false;
        hasLeave = true;
        leaveError = "";
    }

    /**
     * Ends the current scene: back to the first engine state, auto-listen off, smart and step
     * engines reset, params and the misunderstood-turn counter cleared, and pending leave data
     * dropped, so isLeave returns false. The leave check flags are kept, so a check already made
     * still applies.
     */
    private void resetSecene() {
        IFlySpeechEngine.setIsFirst(true);
        reset = true;
        AutoListen = false;
        smartEngine.reset();
        stepEngine.reset();
        params.clear();
        repeatDontKnow = 0;
        lastLeaveData = null;
    }

    /**
     * Each collaborator is null-checked before use; isSpecial is not read and the speech engine is
     * stopped with true in every case.
     */
    @Override
    public void stopListener(boolean isSpecial) {
        reset = true;
        if (speechEngine != null) {
            speechEngine.stopListener(true);
        }
        if (soundSizeInterface != null) {
            soundSizeInterface.soundzise(0, 1, null);
        }
        if (smartEngine != null) {
            smartEngine.stopListener();
        }

    }

    @Override
    public void renderView(ReciveFormController myrecive) {
        if (myrecive.isNeedRender() && !"".equals(myrecive.getContent()) && myrecive.getContent() != null) {
            String temp = myrecive.getContent();
            if ("####".equals(temp)) {
                temp = "";
            }
            // Data is a map with tasks for the plan section and colAndEdocs for the extra section;
            // either list may be missing and is then skipped.
            if ("scheduleview".equals(myrecive.getIntype())) {
                Map data = (Map) myrecive.getData();
                if (data == null) {
                    return;
                }
                List<Schedule> tasks = (List<Schedule>) data.get("tasks");
                ScheduleViewModel scheduleViewModel = new ScheduleViewModel();
                initViewModel(scheduleViewModel, myrecive);
                if (tasks != null) {
                    scheduleViewModel.setPlanHead("好的，您今天的安排有：");
                    for (Schedule task : tasks) {
                        ScheduleViewModel.SchedulePlanContent content = new ScheduleViewModel.SchedulePlanContent();
                        String toType = task.getTypeName();
                        String toTitle = task.getTitle();
                        content.typeName = task.getCreateUserName();
                        content.planTitle = toType + "：" + toTitle;
                        // The time range is formatted by CommonUtils.twoTime using the hour-format
                        // flag in SmartEngine.sIs24Hour.
                        content.timeRange = CommonUtils.twoTime(task.getBeginDate(), task.getEndDate(), SmartEngine.sIs24Hour).getDisPlayStr();
                        content.setUrl(task.getUrl());
                        scheduleViewModel.getPlanList().add(content);
                    }
                }
                List<Schedule> colAndEdocs = (List<Schedule>) data.get("colAndEdocs");
                scheduleViewModel.setFoot("好了就这些。");
                // The extra header depends on whether tasks were present: "另外，您还有：" after tasks,
                // "好的，您今天有：" without them. With no extra items the header and the more link are
                // blanked.
                if (colAndEdocs != null && colAndEdocs.size() > 0) {
                    if (tasks != null && tasks.size() > 0) {
                        scheduleViewModel.setBeyondhead("另外，您还有：");
                    } else {
                        scheduleViewModel.setBeyondhead("好的，您今天有：");
                    }
                    for (Schedule colAndEdoc : colAndEdocs) {
                        ScheduleViewModel.ScheduleBeyondContent beyondContent = new ScheduleViewModel.ScheduleBeyondContent();
                        beyondContent.betondcreteName = colAndEdoc.getCreateUserName();
                        beyondContent.beyondTitle = colAndEdoc.getTitle();
                        beyondContent.beyondTime = colAndEdoc.getBeginDate() + "—" + colAndEdoc.getEndDate();
                        beyondContent.setUrl(colAndEdoc.getUrl());
                        // The more link is overwritten for each item, so the last item's link is
                        // the one kept.
                        scheduleViewModel.setMoreUrl(colAndEdoc.getMoreUrl());
                        scheduleViewModel.getBeyondContentList().add(beyondContent);
                    }
                    scheduleViewModel.setFoot(scheduleViewModel.getFoot());
                } else {
                    scheduleViewModel.setBeyondhead("");
                    scheduleViewModel.setMoreUrl("");
                }
                if (reciveTypeInterface != null) {
                    reciveTypeInterface.getMesToRefresh(scheduleViewModel);
                }
            } else if ("todoview".equals(myrecive.getIntype())) {
                List<Schedule> colAndEdocs = (List<Schedule>) myrecive.getData();
                if (colAndEdocs == null) {
                    return;
                }
                ScheduleViewModel scheduleViewModel = new ScheduleViewModel();
                initViewModel(scheduleViewModel, myrecive);
                scheduleViewModel.setPlanHead("");

                scheduleViewModel.setBeyondhead(temp);
                // Numbering starts only with two or more items: three items read 1、《A》, 2、《B》,
                // 3、《C》, while a single item shows as 《A》 alone.
                int count = 0;
                if (colAndEdocs.size() > 1) {
                    count = 1;
                }
                for (Schedule colAndEdoc : colAndEdocs) {
                    ScheduleViewModel.ScheduleBeyondContent beyondContent = new ScheduleViewModel.ScheduleBeyondContent();
                    beyondContent.betondcreteName = "发起人:" + colAndEdoc.getCreateUserName();
                    beyondContent.beyondTitle = (count == 0 ? "" : (count++) + "、") +
                            "《" + colAndEdoc.getTitle() + "》";
                    // Each entry shows only its begin date, formatted by CommonUtils.getDayTime
                    // with the same hour-format flag.
                    beyondContent.beyondTime = CommonUtils.getDayTime(colAndEdoc.getBeginDate(), SmartEngine.sIs24Hour).getDisPlayStr();
                    beyondContent.setUrl(colAndEdoc.getUrl());
                    beyondContent.setType("todoview");
                    scheduleViewModel.getBeyondContentList().add(beyondContent);
                    scheduleViewModel.setMoreUrl(colAndEdoc.getMoreUrl());


                }
                scheduleViewModel.setFoot("好了,就这些。");
                if (reciveTypeInterface != null) {
                    reciveTypeInterface.getMesToRefresh(scheduleViewModel);
                }
            } else if ("colview".equals(myrecive.getIntype())) {
                List<ColPendingAndDone> colAndEdocs = (List<ColPendingAndDone>) myrecive.getData();
                if (colAndEdocs == null) {
                    return;
                }
                ScheduleViewModel scheduleViewModel = new ScheduleViewModel();
                initViewModel(scheduleViewModel, myrecive);
                scheduleViewModel.setBeyondhead(temp);
                scheduleViewModel.setPlanHead("");
                for (ColPendingAndDone colAndEdoc : colAndEdocs) {
                    ScheduleViewModel.ScheduleBeyondContent beyondContent = new ScheduleViewModel.ScheduleBeyondContent();
                    beyondContent.betondcreteName = " 发起人:" + colAndEdoc.getStartMemberName();
                    beyondContent.beyondTitle = colAndEdoc.getSubject();
                    beyondContent.beyondTime = colAndEdoc.getStartDate();
                    beyondContent.setUrl(colAndEdoc.getUrl());
                    scheduleViewModel.getBeyondContentList().add(beyondContent);
                    scheduleViewModel.setMoreUrl(colAndEdoc.getMoreUrl());
                }
                scheduleViewModel.setFoot("");
                if (reciveTypeInterface != null) {
                    reciveTypeInterface.getMesToRefresh(scheduleViewModel);
                }
            } else if ("docview".equals(myrecive.getIntype())) {
                List<DocResource> colAndEdocs = (List<DocResource>) myrecive.getData();
                if (colAndEdocs == null) {
                    return;
                }
                ScheduleViewModel scheduleViewModel = new ScheduleViewModel();
                initViewModel(scheduleViewModel, myrecive);

                scheduleViewModel.setBeyondhead(temp);
                scheduleViewModel.setPlanHead("");
                for (DocResource colAndEdoc : colAndEdocs) {
                    ScheduleViewModel.ScheduleBeyondContent beyondContent = new ScheduleViewModel.ScheduleBeyondContent();
                    beyondContent.betondcreteName = " 创建人:" + colAndEdoc.getFr_create_username();
                    beyondContent.beyondTitle = colAndEdoc.getFr_name();
                    beyondContent.beyondTime = CommonUtils.getDayTime(colAndEdoc.getFr_create_time(), SmartEngine.sIs24Hour).getDisPlayStr();
                    beyondContent.setUrl(colAndEdoc.getUrl());
                    scheduleViewModel.getBeyondContentList().add(beyondContent);
                    scheduleViewModel.setMoreUrl(colAndEdoc.getMoreUrl());
                }
                scheduleViewModel.setFoot("");
                if (reciveTypeInterface != null) {
                    reciveTypeInterface.getMesToRefresh(scheduleViewModel);
                }
            } else if ("bulview".equals(myrecive.getIntype())) {
                List<BulData> colAndEdocs = (List<BulData>) myrecive.getData();
                if (colAndEdocs == null) {
                    return;
                }
                ScheduleViewModel scheduleViewModel = new ScheduleViewModel();
                initViewModel(scheduleViewModel, myrecive);

                scheduleViewModel.setBeyondhead(temp);
                scheduleViewModel.setPlanHead("");
                for (BulData colAndEdoc : colAndEdocs) {
                    ScheduleViewModel.ScheduleBeyondContent beyondContent = new ScheduleViewModel.ScheduleBeyondContent();
                    beyondContent.betondcreteName = " 发布单位:" + colAndEdoc.getPublishDeptName();
                    beyondContent.beyondTitle = colAndEdoc.getTitle();
                    beyondContent.beyondTime = CommonUtils.getDayTime(colAndEdoc.getPublishDate(), SmartEngine.sIs24Hour).getDisPlayStr();
                    beyondContent.setUrl(colAndEdoc.getUrl());
                    scheduleViewModel.getBeyondContentList().add(beyondContent);
                    scheduleViewModel.setMoreUrl(colAndEdoc.getMoreUrl());
                }
                scheduleViewModel.setFoot("");
                if (reciveTypeInterface != null) {
                    reciveTypeInterface.getMesToRefresh(scheduleViewModel);
                }

            } else if ("finduser".equals(myrecive.getIntype())) {
                LogUtils.i("wujie", () -> "view");

            } else if ("webView".equals(myrecive.getIntype())) {
                // The page URL comes from the message's net action rather than from its data.
                WebViewMdel mdel = new WebViewMdel();
                mdel.setUrl(myrecive.getNetAction().getUrl());
                initViewModel(mdel, myrecive);
                if (reciveTypeInterface != null) {
                    reciveTypeInterface.getMesToRefresh(mdel);
                }
            } else if ("im_card".equals(myrecive.getIntype())) {
                IMCardViewModel model = new IMCardViewModel();
                // Data is a map holding the title under user_wild_title and the person under
                // user_person.
                HashMap<String, Object> map = (HashMap<String, Object>) myrecive.getData();
                model.setContent((String) map.get("user_wild_title"));
                model.setData(map.get("user_person"));
                initViewModel(model, myrecive);
                if (reciveTypeInterface != null) {
                    reciveTypeInterface.getMesToRefresh(model);
                }
            } else {
                BaseViewModel model = new BaseViewModel();
                initViewModel(model, myrecive);
                // Data is attached only when present, so a text-only message renders with no data.
                if (myrecive.getData() != null) {
                    model.setData(myrecive.getData());
                }
                if (reciveTypeInterface != null) {
                    reciveTypeInterface.getMesToRefresh(model);
                }
            }
        }

    }

    /**
     * Central router for every recognized turn; exit words are filtered first. UNIT responses,
     * carried as CommunicateResponse data, are dispatched on the intent: guide lists, scripted
     * creation, FAQ open, LEAVE, LOOKUPNEWS, LOOKUPEXPENSE, then FAQ_ or other known intents
     * through the command factory. Any other message, such as a grammar result or a step answer,
     * passes the cancel filter and goes straight to the step engine.
     */
    @Override
    public void tellEngine(ReciveFormController controller) {
        Log.i("wujie", "tellEngine" + controller.getIntype() + controller.getData());
        //过滤退出
        if (IntentRecogEngine.getInstance().filterExit(controller.getContent(), this)) {
            return;
        }
        Object object = controller.getData();
        if (object instanceof CommunicateResponse) {
            CommunicateResponse data = (CommunicateResponse) object;
            // Only the first action of the response is read throughout; its say text is the reply
            // UNIT proposes.
            String unitSay = data.actionList.get(0).say;
            String intent = controller.getUnitIntent();
            // Intents ending in _C or _c, and SENDIMMESSAGE, CALL and SENDMESSAGE, keep
            // SmartEngine's static temporary map across turns; any other intent clears it.
            if (!(intent.endsWith("_C") || intent.endsWith("_c") || intent.equals("SENDIMMESSAGE")
                    || intent.equals("CALL") || intent.equals("SENDMESSAGE"))) {
                clearTemporyMap();
            }
            String actionType = data.actionList.get(0).actionType.type;
            List<CommunicateResponse.botMergeSlots> list = data.schema.botMergedSlots;
            // Cancel words are checked only while UNIT is clarifying or has filled at least one
            // slot.
            if (unitClarifyState.equals(actionType) || list.size() > 0) {
                boolean cancel = IntentRecogEngine.getInstance().filterCancel(controller.getContent(), this);
                if (cancel) {
                    return;
                }
            }
            if (unitGuideState.equals(actionType) && list.size() > 0) {
                if (unitSelectGuideActionId.equals(data.actionList.get(0).actionId)) {//list选择状态
                    int guideCount = list.size();
                    // In the guide state with slots, either the slots are offered as a choice list
                    // or the first slot is acted on directly.
                    if (guideCount == 1) {//只有一个引导选项
                        // The slot's normalized word is expected to be FaqOpenResponse JSON; if it
                        // parses, the page or app opens at once, otherwise the raw word is shown
                        // with a fixed question as its speech.
                        String normalizedWord = list.get(0).normalized_word;
                        FaqOpenResponse response = GsonUtil.fromJson(normalizedWord, FaqOpenResponse.class);
                        if (response != null) {
                            handleFaqOpen(response);
                        } else {
                            if (judgeIntent(intent)) {
                                refreshAndSpeech(data.schema.botMergedSlots.get(0).normalized_word, "请问，你需要打开什么？");
                            }
                        }
                        return;
                    }
                    // With several options a question is spoken and a list_guide view is built
                    // from a JSON array with one object per slot, such as
                    // [{"openResponse":"…","option":"…"}], where option comes from the refine
                    // detail at the same index or stays empty.
                    refreshAndSpeech("请问，你需要打开什么？", "请问，你需要打开什么？");
                    JSONArray jsonArray = new JSONArray();
                    String result = "";
                    try {
                        for (int guideIndex = 0; guideIndex < guideCount; guideIndex++) {
                            String normalizedWord = list.get(guideIndex).normalized_word;
                            String guideOption = "";
                            if (data.actionList.get(0).refineDetail != null) {
                                guideOption = data.actionList.get(0).refineDetail.optionList.get(guideIndex).option;
                            }
                            JSONObject j = new JSONObject();
                            j.put("openResponse", normalizedWord);
                            j.put("option", guideOption);
                            jsonArray.put(j);
                        }
                        result = jsonArray.toString();
                    } catch (Exception e) {
                        // If building the JSON fails, result stays empty and the list view is
                        // still sent.
                        e.printStackTrace();
                    }
                    ReciveFormController guideController = new ReciveFormController(false, "list_guide", result, true);
                    BaseViewModel viewModel = convertToViewModel(guideController);
                    reciveTypeInterface.getMesToRefresh(viewModel);
                } else {
                    // Outside the list state only the first slot matters; for FAQ open intents it
                    // is parsed as FaqOpenResponse, and for others it is spoken only if
                    // judgeIntent accepts the intent.
                    String str = list.get(0).normalized_word;
                    switch (intent) {
                        case OPEN_INTENT:
                        case OPEN_TEMPLATE:
                            FaqOpenResponse response = GsonUtil.fromJson(str, FaqOpenResponse.class);
                            if (response != null) {
                                handleFaqOpen(response);
                            } else {
                                refreshAndSpeech(str, str);
                            }
                            break;
                        default:
                            if (judgeIntent(intent)) {
                                refreshAndSpeech(str, str);
                            }
                            break;
                    }
                }
            } else if (intent.startsWith(SCRIPT_INTENT) || intent.equals("SENDIMMESSAGE")) {//新建剧本
                // Collects the slots of a scripted intent into params, then lets the step engine
                // pick the step and guide word. Nothing more happens when judgeIntent rejects the
                // intent, since judgeIntent has already spoken its own reply.
                if (judgeIntent(intent)) {
                    params.clear();
                    for (CommunicateResponse.botMergeSlots info : list) {
                        // Free title text loses a leading and a trailing 的, so "的会议纪要的" becomes
                        // "会议纪要"; a lone "的" is removed by the first check and becomes empty.
                        if (info.type.equals("user_wild_title")) {
                            String s = info.original_word;
                            if (s.startsWith("的")) {
                                s = s.replaceFirst("的", "");
                            }
                            if (s.endsWith("的") && s.length() > 1) {
                                s = s.substring(0, s.length() - 1);
                            }
                            params.put(info.type, s);
                        } else {
                            // Other slots prefer the normalized word and fall back to the original
                            // word when it is empty.
                            String value = info.normalized_word.equals("") ? info.original_word : info.normalized_word;
                            // Only APP_70_1_S lets one slot type collect several values: the first
                            // stays a String and a second turns it into a list, so two slots of
                            // one type with values A and B give [A, B]. For other intents a later
                            // slot of the same type replaces the earlier value.
                            if (intent.equals("APP_70_1_S")) {
                                if (params.containsKey(info.type)) {//控件多选
                                    Object o = params.get(info.type);
                                    List<String> mlist;
                                    if (o instanceof String) {
                                        mlist = new ArrayList<>();
                                        mlist.add((String) o);
                                    } else {
                                        mlist = (List<String>) o;
                                    }
                                    mlist.add(value);
                                    params.put(info.type, mlist);
                                } else {//控件单选
                                    params.put(info.type, value);
                                }
                            } else {//一般控件单选
                                params.put(info.type, value);
                            }
                        }
                    }
                    // When no step exists for the intent, the exception's message is shown and
                    // spoken and the scene is reset, ending this turn.
                    try {
                        stepEngine.getCurrentStep(intent);
                    } catch (XzException e) {
                        e.printStackTrace();
                        refreshAndSpeech(e.getErrorMessage(), e.getErrorMessage());
                        resetSecene();
                        return;
                    }
                    // The guide word is built from UNIT's reply and the slot params before the
                    // action type is added to them.
                    String guideWord = stepEngine.getCurrentGuideWord(unitSay, params);
                    params.put(unitState,actionType);
                    ReciveFormController guideController = new ReciveFormController(false, stepEngine.getNodeType(), guideWord, true);
                    guideController.peopleSay = data.peopleSay;
                    // params always holds at least the unitState entry at this point, so the step
                    // engine is always called here.
                    if (params.size() > 0) {
                        guideController.setUnitPhrase(params);
                        stepEngine.engineTodo(guideController);
                    }
                }
            } else if (intent.equals(OPEN_INTENT) || intent.equals(OPEN_TEMPLATE)) {
                // Here the reply text itself, not a slot, is parsed as FaqOpenResponse; text that
                // does not parse is spoken as it is.
                FaqOpenResponse response = GsonUtil.fromJson(unitSay, FaqOpenResponse.class);
                if (response != null) {
                    handleFaqOpen(response);
                } else {
                    refreshAndSpeech(unitSay, unitSay);
                }
            } else if ("LEAVE".equals(intent)) {//请假
                // judgeIntent accepts LEAVE in every case, and clears the misunderstood-turn
                // counter and any pending leave data before returning.
                if (judgeIntent("LEAVE")) {
                    // The leave form is checked with the server once per session. hasCheckLeave is
                    // set before the reply arrives, so later LEAVE turns send no second check
                    // unless the request fails.
                    if (!hasCheckLeave) {//校验请假
                        hasCheckLeave = true;
                        ControllerUtils.checkLeaveForm(new CMPStringHttpResponseHandler() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    // The check result sits under data; a success value other than
                                    // 1 stores the server message and marks leave unavailable, so
                                    // later LEAVE turns repeat that message without a new check.
                                    JSONObject jsonObject = new JSONObject(result);
                                    jsonObject = jsonObject.optJSONObject("data");
                                    if (1 != jsonObject.optInt("success")) {
                                        hasLeave = false;
                                        leaveError = jsonObject.optString("msg");
                                        refreshAndSpeech(leaveError, leaveError);
                                        return;
                                    } else {
                                        refreshAndSpeech(unitSay, unitSay);
                                        // When UNIT reports satisfy, the dialogue's session id is
                                        // cleared and this response is kept in
                                        // lastCommunicateResponse before getLeaveTotalTime is
                                        // called.
                                        if (unitEndState.equals(data.actionList.get(0).actionType.type)) {//请假结束,获取请假信息
                                            IFlySpeechEngine.clearSessionId();
                                            lastCommunicateResponse = data;
                                            hideKeyBoard();
                                            getLeaveTotalTime();
                                        } else if ("leave_user_leave_type_clarify".equals(data.actionList.get(0).actionId)) {//选择假期类型

                                            // When UNIT asks for the leave type, a LEAVECATEGORY
                                            // view is shown so the user can pick one.
                                            ReciveFormController selectLeaveType = new ReciveFormController(false, "LEAVECATEGORY", "", true);
                                            BaseViewModel viewModel = convertToViewModel(selectLeaveType);
                                            reciveTypeInterface.getMesToRefresh(viewModel);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(JSONObject result) {
                                // A failed check clears hasCheckLeave, so the next LEAVE turn
                                // sends the check again.
                                hasCheckLeave = false;
                                handleSpeechException(null, null, result);
                            }
                        });
                    } else if (!hasLeave) {
                        // A rejected form answers every later LEAVE turn with the stored server
                        // message until resetLeave runs.
                        refreshAndSpeech(leaveError, leaveError);
                        return;
                    } else {//已经做过校验
                        // Later turns after a passed check turn auto-listen on and follow the same
                        // satisfy and leave-type branches as the first reply, without hiding the
                        // keyboard.
                        AutoListen = true;
                        refreshAndSpeech(unitSay, unitSay);
                        if (unitEndState.equals(data.actionList.get(0).actionType.type)) {//请假结束,获取请假信息
                            IFlySpeechEngine.clearSessionId();
                            lastCommunicateResponse = data;
                            getLeaveTotalTime();
                        } else if ("leave_user_leave_type_clarify".equals(data.actionList.get(0).actionId)) {//选择假期类型

                            ReciveFormController selectLeaveType = new ReciveFormController(false, "LEAVECATEGORY", "", true);
                            BaseViewModel viewModel = convertToViewModel(selectLeaveType);
                            reciveTypeInterface.getMesToRefresh(viewModel);
                        }
                    }
                }
            } else if ("LOOKUPNEWS".equals(intent) && judgeIntent(intent)) {
                // judgeIntent runs inside the condition above, so a rejected LOOKUPNEWS has
                // already spoken its reply and the later tests exclude it by name. The news search
                // runs only once UNIT reports satisfy, with the title slot trimmed of 的 as in the
                // scripted branch; before that UNIT's reply is spoken with the firstnote type.
                if (unitEndState.equals(data.actionList.get(0).actionType.type)) {
                    //回到第一个动画状态
                    IFlySpeechEngine.setIsFirst(true);
                    String str = "";
                    for (CommunicateResponse.botMergeSlots i : list) {
                        if (i.type.equals("user_wild_title")) {
                            str = i.original_word;
                        }
                    }
                    if (str.startsWith("的")) {
                        str = str.replaceFirst("的", "");
                    }
                    if (str.endsWith("的") && str.length() > 1) {
                        str = str.substring(0, str.length() - 1);
                    }
                    soundSizeInterface.soundzise(0, 8, null);
                    Log.d("linxxx", "表情...3");
                    speechEngine.playEndMusic();
                    new GetNewsCommand(data, new ReciveFormController(true, "SEARCHNEWS", str, true), this).excute();
                } else {
                    refreshAndSpeech(unitSay, unitSay, "firstnote");
                }
            } else if ("LOOKUPEXPENSE".equals(intent) && judgeIntent(intent)) {
                // The expense command gets the whole UNIT response and this controller, and does
                // its own reply.
                SearchExpenseCommand searchExpenseCommand = new SearchExpenseCommand(data, this);
                searchExpenseCommand.excute();
            } else if (intent.startsWith("FAQ_") || (!"LOOKUPNEWS".equals(intent) && !"LOOKUPEXPENSE".equals(intent) && judgeIntent(intent))) {
                // FAQ_ intents reach the command factory without judgeIntent; other intents must
                // pass judgeIntent, which speaks its own reply when it fails. When the factory has
                // no command for the intent, the message goes to the step engine.
                CommandNode command = mCommandFactory.getCommandNode(data, intent, this);
                if (command != null) {
                    command.excute();
                } else {
                    stepEngine.engineTodo(controller);
                }
            }
        } else {
            // Non-UNIT messages pass through the cancel filter before the step engine sees them.
            if (IntentRecogEngine.getInstance().filterCancel(controller.getContent(), this)) {
                return;
            }
            stepEngine.engineTodo(controller);
        }
    }

    /**
     * Clears the empty layout before rendering when the message type is canceled, or is
     * closeDialog or QUIT while no CreateIntent script is active; during a CreateIntent script
     * those two leave the layout as it is.
     */
    private void actionBeforeRenderView() {
        if (myrecive != null) {
            if ("canceled".equals(myrecive.getIntype())) {
                reciveTypeInterface.resetEmptyLayout();
            } else if ("closeDialog".equals(myrecive.getIntype())) {
                if (ScriptStepEngine.getInstance().getCurrentScript() instanceof CreateIntent) {
                    //不需要操作
                } else {
                    reciveTypeInterface.resetEmptyLayout();
                }
            } else if ("QUIT".equals(myrecive.getIntype())) {
                if (ScriptStepEngine.getInstance().getCurrentScript() instanceof CreateIntent) {
                    //不需要操作
                } else {
                    reciveTypeInterface.resetEmptyLayout();
                }
            }
        }
    }

    /**
     * Runs the follow-up for the message stored by needDo. A message that ends the scene only
     * resets it. Otherwise the type picks the action: create, check, search and lookup requests
     * through the action controller, calls, messages, chat, schedule and leave submission, while
     * step input types need nothing. An unknown type that asks for a response sends an empty
     * message of the same type back through tellEngine, which after its filters hands it to the
     * step engine.
     */
    @Override
    public void action() {
        if (myrecive != null && myrecive.isSecenEnd()) {
            resetSecene();
            return;
        }
        if (myrecive != null && myrecive.getIntype() != null && !"".equals(myrecive.getIntype())) {
            switch (myrecive.getIntype()) {
                case "request_create"://创建
                    actionController.create(myrecive);
                    hideKeyBoard();
                    break;
                case "request_check"://校验
                    actionController.check(myrecive);
                    hideKeyBoard();
                    break;

                // Search types reset the scene before the request, so the search result starts a
                // fresh dialogue.
                case "penetrate":
                    resetSecene();
                    actionController.searchByPenetrate(myrecive);
                    break;
                case "nesting":
                    resetSecene();
                    actionController.searchByNesting(myrecive);
                    hideKeyBoard();
                    break;
                case "request_search"://查询
                    resetSecene();
                    actionController.search(myrecive);
                    hideKeyBoard();
                    break;
                // This type resets only the first state, the step engine and params, leaving smart
                // engine state and the misunderstood-turn counter untouched.
                case "request_get_sourceId"://通过sourceId获取详情
                    IFlySpeechEngine.setIsFirst(true);
                    stepEngine.reset();
                    params.clear();
                    actionController.getBySourceId(myrecive);
                    break;
                case "shorttext"://短文，不需要处理
                    break;
                case "option"://选择，不需要处理
                    break;
                case "member"://选择人员，不需要处理
                    break;
                case "prompt"://不需要处理
                    break;

                case "view"://查看
                    resetSecene();
                    soundSizeInterface.soundzise(0, 10, null);
                    actionController.view(myrecive);
                    break;
                case "callphone"://打电话
                    // Data for callphone, sendto and finduser must be a CMPOfflineContactMember,
                    // and for im a HashMap, or the casts fail.
                    params.clear();
                    IFlySpeechEngine.setIsFirst(true);
                    super.callPhone((CMPOfflineContactMember) myrecive.getData());
                    break;
                case "sendto"://发短信
                    IFlySpeechEngine.setIsFirst(true);
                    sendSms((CMPOfflineContactMember) myrecive.getData());
                    break;
                case "finduser"://查找人员
                    IFlySpeechEngine.setIsFirst(true);
                    params.clear();
                    findUser((CMPOfflineContactMember) myrecive.getData());
                    break;
                case "im"://聊天
                    IFlySpeechEngine.setIsFirst(true);
                    params.clear();
                    actionController.startChat((HashMap<String, Object>) myrecive.getData());
                    break;
                case "schedule"://我的日程安排
                    params.clear();
                    querySchedule();
                    hideKeyBoard();
                    break;
                case "leave_send"://提交请假数据
                    // AGREE submits a new leave request and MODIFY submits it for change and then
                    // opens the form; submitLeaveData reads the pending lastLeaveData.
                    submitLeaveData("AGREE");
                    hideKeyBoard();
                    break;
                case "leave_view"://提交修改请假数据
                    submitLeaveData("MODIFY");
                    hideKeyBoard();
                    break;
                default:
                    if (myrecive.isNeedResponse()) {
                        LogUtils.i("wujie", () -> "触发下一步步骤" + myrecive.getIntype() + myrecive.getContent());
                        ReciveFormController response = new ReciveFormController(false, myrecive.getIntype(), "", true, false);
                        tellEngine(response);
                    }
                    break;
            }
        } else if (myrecive != null && myrecive.getData() != null) {
            //不需要拼接好的内容
            ReciveFormController response = new ReciveFormController(false, "STAFF", "好的", true, true);
            // A message with data but no type is re-sent as a STAFF message carrying the same data
            // and marked as ending the scene; the first state is restored after tellEngine
            // returns.
            response.setData(myrecive.getData());
            response.setExtra("不需要提示好的");
            response.setSecenEnd(true);
            tellEngine(response);
            IFlySpeechEngine.setIsFirst(true);
        }
    }

    /**
     * Shows the content as a plain message with an empty type and speaks the speech text; the two
     * texts may differ, as in the guide list question.
     */
    @Override
    public void refreshAndSpeech(String content, String mSpeechContent) {
        refreshAndSpeech(content, mSpeechContent, "");
    }

    /**
     * The display step is skipped without a UI listener, but the speech is made in every case.
     */
    @Override
    public void refreshAndSpeech(String content, String mSpeechContent, String type) {
        if (reciveTypeInterface != null) {
            BaseViewModel viewModel = convertToViewModel(new ReciveFormController(false, type, content, true));
            reciveTypeInterface.getMesToRefresh(viewModel);
        }
        makeSpeech(mSpeechContent);//语音播报
    }

    /**
     * Unlike refreshAndSpeech, nothing is spoken when there is no UI listener.
     */
    @Override
    public void handleResponseSuccess(BaseViewModel viewModel, String mSpeechContent) {
        if (reciveTypeInterface != null) {
            reciveTypeInterface.getMesToRefresh(viewModel);
            makeSpeech(mSpeechContent);//语音播报
        }
    }

    @Override
    public void handleResponseSuccess(ReciveFormController controller, String mSpeechContent) {
        handleResponseSuccess(convertToViewModel(controller), mSpeechContent);
    }

    @Override
    public void handleResponseSuccess(ArrayList<BaseViewModel> viewModels, String mSpeechContent) {
        if (reciveTypeInterface != null) {
            reciveTypeInterface.getMesToRefresh(viewModels);
            makeSpeech(mSpeechContent);//语音播报
        }
    }

    /**
     * The value is ignored; startListener takes the node type from the step engine.
     */
    @Override
    public void setUnitNodeType(String nodeType) {
        //do nothing
    }

    /**
     * A scene exists only while the step engine's current script is a CreateIntent.
     */
    @Override
    public boolean hasSence() {
        return ScriptStepEngine.getInstance().getCurrentScript() instanceof CreateIntent;
    }

    @Override
    public boolean isNeedExtraSendNlp() {
        return stepEngine.isNeedExtraSendNlp();
    }

    /**
     * Always returns null, so callers get no smart engine from this controller.
     */
    @Override
    public SmartEngine getSmartEngine() {
        return null;
    }

    @Override
    public void handleResponseDataError() {
        //空实现，不需要
    }

    @Override
    public void handleResponseError(JSONObject object) {

    }

    /**
     * 跳转逻辑。
     *
     * @param response 跳转
     */
    @Override
    public void handleFaqOpen(FaqOpenResponse response) {
        // Every open request first returns the engine to its first state, then proceeds only if
        // judgeIntent accepts the response's intent name.
        IFlySpeechEngine.setIsFirst(true);
        if (judgeIntent(response.getIntentName())) {
            switch (response.getOpenType()) {
                // The UI is told a page is opening; when params exist they are serialized to JSON
                // and merged into the open API through UriUtil before loading, otherwise the API
                // is loaded as it is. A JSON failure skips loading.
                case URL:
                    if (soundSizeInterface != null) {
                        soundSizeInterface.soundzise(0, 10, null);
                    }
                    //网页打开
                    reciveTypeInterface.setIsOpen(true);
                    try {
                        // This local JSONObject named params hides the slot map field inside this
                        // block.
                        JSONObject params = null;
                        String openUrl = response.getOpenApi();
                        if (response.getParams() != null) {
                            params = new JSONObject(GsonUtil.toJson(response.getParams()));
                            openUrl = UriUtil.INSTANCE.getUrl(openUrl, params);
                            loadUrl(openUrl);
                        } else {
                            loadUrl(openUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case LOAD_APP:
                    //跳转原生
                    reciveTypeInterface.setIsOpen(true);
                    // The app launch is posted 100 ms later on a new Handler, bound to the calling
                    // thread's looper, and receives the whole response as JSON.
                    new Handler().postDelayed(() -> {
                        if (soundSizeInterface != null) {
                            soundSizeInterface.soundzise(0, 10, null);
                        }
                        LaunchH5Util.launch(mContext, GsonUtil.toJson(response));
                    }, 100);
                    break;
                default:
                    // Other open types are shown with their name appended, while the speech leaves
                    // the name out.
                    refreshAndSpeech("暂时不支持" + response.getOpenType(), "暂时不支持");
                    break;
            }
        }
    }

    /**
     * Decides whether an intent can be served and speaks a reply when it cannot. LEAVE and any
     * intent in XzInfoManager.unitIntentMap are accepted and clear the misunderstood-turn counter
     * and pending leave data. An empty intent counts as a misunderstood turn; any other unknown
     * intent is answered as an app not found. Only the two accepting paths return true.
     */
    private boolean judgeIntent(String intent) {
        boolean isRight = false;
        if ("LEAVE".equals(intent)) {
            repeatDontKnow = 0;
            lastLeaveData = null;
            return true;
        }
        if (XzInfoManager.unitIntentMap != null && XzInfoManager.unitIntentMap.containsKey(intent)) {
            repeatDontKnow = 0;
            lastLeaveData = null;
            return true;
        }
        if (intent.isEmpty()) {
            // Inside a CreateIntent script waiting on an option step, the third misunderstood turn
            // in a row cancels: counts 1 and 2 ask whether to continue, count 3 speaks the cancel,
            // resets the counter and passes a canceled, scene-ending message to needDo, which
            // clears the layout and resets the scene.
            if ((stepEngine.getCurrentScript() instanceof CreateIntent) && "option".equals(stepEngine.getCurrentStep().getType())) {
                repeatDontKnow++;
                if (repeatDontKnow >= 3) {
                    repeatDontKnow = 0;
                    refreshAndSpeech("不好意思,没明白什么意思,已取消。", "不好意思,没明白什么意思,已取消。");
                    emptyLayoutRender.hideCreateCard();
                    ReciveFormController rec = new ReciveFormController(false, "canceled", "已取消", false);
                    rec.setNeedRender(true);
                    rec.setSecenEnd(true);//流程结束，需要将场景重置
                    rec.setNeedResponse(false);//不需要触发下一步，因为场景已经结束了
                    // Auto-listen is turned off through BaseController.getInstance as well as by
                    // the scene reset in action.
                    BaseController.getInstance(BaseApplication.getInstance()).setAutoListen(false);
                    needDo(rec);
                } else {
                    refreshAndSpeech("没明白什么意思,是否继续发送?", "没明白什么意思,是否继续发送?");
                }
            } else {
                // Outside that case the third misunderstood turn speaks the list of supported
                // tasks instead of the retry prompt and starts the count again.
                repeatDontKnow++;
                if (repeatDontKnow >= 3) {
                    repeatDontKnow = 0;
                    refreshAndSpeech("对不起，我还要再学习。我可以帮你打电话、找人、查数据、查报表、快速新建、打开应用等。",
                            "对不起，我还要再学习。我可以帮你打电话、找人、查数据、查报表、快速新建、打开应用等。");
                } else {
                    refreshAndSpeech("对不起，我没明白，请再说一遍", "对不起，我没明白，请再说一遍");
                }
            }
        } else {
            refreshAndSpeech("对不起，没有找到该应用", "对不起，没有找到该应用");
            IFlySpeechEngine.setIsFirst(true);
        }
        return isRight;
    }

    /**
     * Entry point for results from the step engine and commands: stores the message, clears the
     * layout when needed, renders it, speaks its needContent or, when that is null, its content,
     * and then runs action. Auto-listen stays on unless the message ends the scene.
     */
    @Override
    public void needDo(ReciveFormController myrecive) {
        this.myrecive = myrecive;
        //在语音播报前回显，语音播报后触发下一步的逻辑
        actionBeforeRenderView();
        //回显
        renderView(myrecive);
        // needContent is preferred as the speech text; content is the fallback when it is null.
        String speech = this.myrecive.getNeedContent();
        if (speech == null) {
            speech = this.myrecive.getContent();
        }
        // The auto-listen value is set before makeSpeech and action, which may read it or, in
        // resetSecene, turn it off again.
        if (this.myrecive == null || !this.myrecive.isSecenEnd()) {
            AutoListen = true;
        } else {
            AutoListen = false;
        }
        //确保下一步的同时，播报语音
        makeSpeech(speech);
        //下一步
        action();
    }

    /**
     * Forwards with a null type to the three-argument form inherited from the base class.
     */
    @Override
    public void handleSpeechException(String code, JSONObject data) {
        handleSpeechException(code, null, data);
    }

    /**
     * These card helpers forward to the empty layout renderer only when one is set.
     */
    @Override
    public void showCreateCard(CreateCard createCard) {
        if (emptyLayoutRender != null) {
            emptyLayoutRender.showCreateCard(createCard);
        }
    }

    @Override
    public void setCrateActionVisible(boolean show, boolean firstShow, boolean second, boolean thred) {
        if (emptyLayoutRender != null) {
            emptyLayoutRender.setCrateActionVisible(show, firstShow, second, thred);
        }
    }

    @Override
    public void setCrateActionButtonText(String firstText, String text1, String text2) {
        if (emptyLayoutRender != null) {
            emptyLayoutRender.setCrateActionButtonText(firstText, text1, text2);
        }
    }

    /**
     * Also resets the step engine, even when no renderer is set.
     */
    @Override
    public void hideCreateCard() {
        stepEngine.reset();
        if (emptyLayoutRender != null) {
            emptyLayoutRender.hideCreateCard();
        }
    }

    @Override
    public void hideSameName() {
        if (emptyLayoutRender != null) {
            emptyLayoutRender.hideSameName();
        }
    }

    /**
     * Pending leave data exists only between a finished leave dialogue and its submission,
     * success, failure or scene reset.
     */
    @Override
    public boolean isLeave() {
        return lastLeaveData != null;
    }

    /**
     * Posts the pending leave data to the server's leave send endpoint. actionType AGREE sends
     * handleType new, any other value modify. A blank reason is replaced by "我于" plus the begin
     * time plus "请" plus the category; lastLeaveData must be set, as isLeave reports.
     */
    @Override
    public void submitLeaveData(String actionType) {
        JSONObject requestModel = new JSONObject();
        try {
            String handleType = "AGREE".equals(actionType) ? "new" : "modify";
            requestModel.put("handleType", handleType);
            requestModel.put("type", lastLeaveData.getCategory());
            requestModel.put("begintime", lastLeaveData.getBegin());
            requestModel.put("endtime", lastLeaveData.getEnd());
            if (TextUtils.isEmpty(lastLeaveData.getReason()))
                requestModel.put("reason", "我于" + lastLeaveData.getBegin() + "请" + lastLeaveData.getCategory());
            else
                requestModel.put("reason", lastLeaveData.getReason());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint is built from the stored server URL and a fixed path.
        String url = ServerInfoManager.getServerInfo().getServerurl() + "/rentedex/rest/xiaozhi/send/leave?option.n_a_s=1";
        LogUtils.i("wujie", () -> "toString" + requestModel.toString());
        OkHttpRequestUtil.postAsync(url, requestModel.toString(), new CMPStringHttpResponseRequestIdHandler() {
            @Override
            public void onSuccess(String result, String id) {
                LogUtils.i("wujiewujie", () -> "result" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Replies without data are ignored. A success of 0 branches on the error type:
                    // 1 and 2 keep the leave data and show action buttons for another try, 3 drops
                    // the data and speaks the server message, other types just drop it. A success
                    // of 1 drops the data and either confirms with auto-listen off or, for MODIFY,
                    // opens the leave form.
                    LeaveSendResult leaveSendResult = GsonUtil.fromJson(object, LeaveSendResult.class);
                    if (leaveSendResult != null && leaveSendResult.getData() != null) {
                        // Every reply with data is kept in lastLeaveSendResult before branching.
                        lastLeaveSendResult = leaveSendResult;
                        if (leaveSendResult.getData().getSuccess() == 0) {//发送失败
                            switch (leaveSendResult.getData().getErrorType()) {
                                case 1:
                                    AutoListen = true;
                                    // The first three action flags are shown and the fourth
                                    // hidden, with auto-listen left on for the user's next answer.
                                    setCrateActionVisible(true, true, true, false);
                                    refreshAndSpeech("请您选择流程节点。", "请您选择流程节点。", "LEAVESENDFAILED");
                                    break;
                                case 2:
                                    AutoListen = true;
                                    setCrateActionVisible(true, true, true, false);
                                    refreshAndSpeech("发送失败，请点击查看修改。", "发送失败，请点击查看修改。", "LEAVESENDFAILED");
                                    break;
                                case 3:
                                    lastLeaveData = null;
                                    setCrateActionVisible(false, false, false, false);
                                    String speech = leaveSendResult.getData().getMsg();
                                    refreshAndSpeech(speech, speech);
                                    break;
                                default:
                                    setCrateActionVisible(false, false, false, false);
                                    lastLeaveData = null;
                                    break;
                            }
                        } else if (leaveSendResult.getData().getSuccess() == 1) {//发送成功
                            setCrateActionVisible(false, false, false, false);
                            lastLeaveData = null;
                            boolean needOpen = "MODIFY".equals(actionType);
                            String speech = needOpen ? "好的，已为您打开请假单。" : "已成功为您提交请假申请，请等待审批结果。";
                            if (!needOpen) {
                                AutoListen = false;
                            }
                            refreshAndSpeech(speech, speech);
                            if (needOpen) {
                                startActivitytoLeaveForm(leaveSendResult);
                            }
                        } else {//发送，未知状态
                            setCrateActionVisible(false, false, false, false);
                            lastLeaveData = null;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(JSONObject result) {
                // A failed request drops the pending leave data and hides the action buttons
                // before reporting the error.
                lastLeaveData = null;
                setCrateActionVisible(false, false, false, false);
                handleSpeechException(null, null, result);
            }
        });
    }


    /**
     * 清除全局变量。
     */
    private void clearTemporyMap() {
        // The map is a static field of SmartEngine, so clearing it affects every holder of that
        // class's state.
        SmartEngine.temporaryMap.clear();
    }

    /**
     * Calls the UI listener directly without a null check of its own.
     */
    private void hideKeyBoard() {
        reciveTypeInterface.hideKeyBoard();
    }

    /**
     * Base listener shared by all recognizer modes: volume and wake-up events update the sound
     * display, begin of speech does so unless a reset was requested, and the result and error
     * callbacks stay empty until a mode overrides them.
     */
    private class SpeechListenerIml implements SpeechListener {


        @Override
        public void resultDate(String str, boolean finish) {

        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Zero volume is skipped, so silence does not update the display.
            if (volume != 0) {
                soundSizeInterface.soundzise(volume, 8, null);
            }

        }

        @Override
        public void onBeginOfSpeech() {
            // After reset, resetSecene or stopListener set the reset flag, a late begin-of-speech
            // event is ignored.
            if (reset) {
                return;
            }
            soundSizeInterface.soundzise(0, 2, null);
            Log.d("linxxx", "表情...2");
        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void isWeakUp(boolean b) {
            soundSizeInterface.soundzise(0, 8, null);
        }

        @Override
        public void onError(String id) {

        }

        @Override
        public void state(int state) {

        }

        @Override
        public void resultUnitData(CommunicateResponse result, boolean bIsLast) {
        }
    }
}
