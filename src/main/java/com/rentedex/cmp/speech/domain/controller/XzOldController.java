/*
 * Drives a voice assistant's turn-by-turn dialogue: starting a recognizer, turning what it hears
 * into text or an understanding result, deciding the next step, and rendering and speaking the
 * reply. startListener picks a recognizer mode from the shared SmartEngine's current node type, or
 * from a pending title-search type in unitNodeType. Each mode's SpeechListener gathers text into
 * longtex and hands the finished utterance to tellEngine, which routes CommunicateResponse results
 * by intent (leave requests, lookups, schedules) or passes plain text to the command factory or
 * the engine. Replies come back through the NeedDoController callback into handleResponseSuccess,
 * then reach the UI via reciveTypeInterface and are spoken by makeSpeech; speechAndAction and
 * action then carry out the step held in myrecive. The reset flag, raised by reset and
 * stopListener and cleared by startListener, makes listener callbacks drop results after the user
 * interrupts.
 */
package com.rentedex.cmp.speech.domain.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseRequestIdHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.object.not_realm.AppBean;
import com.rentedex.cmp.m3_base.manager.MAppManager;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.m3_base.utils.ManifestUtile;
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager;
import com.rentedex.cmp.speech.data.model.BulData;
import com.rentedex.cmp.speech.data.model.ColPendingAndDone;
import com.rentedex.cmp.speech.data.model.DocResource;
import com.rentedex.cmp.speech.data.model.FaqOpenResponse;
import com.rentedex.cmp.speech.data.model.FormSteps;
import com.rentedex.cmp.speech.data.model.LeaveSendResult;
import com.rentedex.cmp.speech.data.model.Member;
import com.rentedex.cmp.speech.data.model.Params;
import com.rentedex.cmp.speech.data.model.Schedule;
import com.rentedex.cmp.speech.data.model.SendData;
import com.rentedex.cmp.speech.data.model.Step;
import com.rentedex.cmp.speech.data.model.XzInfoManager;
import com.rentedex.cmp.speech.data.util.CommonUtils;
import com.rentedex.cmp.speech.domain.cmd.command.CommandNode;
import com.rentedex.cmp.speech.domain.cmd.commandfactory.CommandFactory;
import com.rentedex.cmp.speech.domain.cmd.commandfactory.FactoryProducer;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine;
import com.rentedex.cmp.speech.domain.engine.SmartEngine;
import com.rentedex.cmp.speech.domain.model.DataType;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.model.Synergy;
import com.rentedex.cmp.speech.domain.myinterface.SpeechListener;
import com.rentedex.cmp.speech.domain.util.InvokeUtil;
import com.rentedex.cmp.speech.domain.util.TimeFormat;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.speech.ui.model.BaseViewModel;
import com.rentedex.cmp.speech.ui.model.ScheduleViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小致语音框架核心controller
 */
public class XzOldController extends BaseController {


    /**
     * 单元语义后续的听写类型
     */
    private String unitNodeType = "";
    /**
     * Text gathered from the partial results of the current dictation. Each listener appends to it
     * (getselect overwrites it) and sets it back to "" once the text has been handed to
     * tellEngine, so it must not hold text from an earlier session when a new one starts.
     */
    String longtex = "";
    /**
     * Created on the first tellEngine call from the unit factory and kept for the life of the
     * controller.
     */
    private CommandFactory mCommandFactory;
    /**
     * 语意引擎
     */
    SmartEngine smartEngine = SmartEngine.getInstance(mContext);
    /**
     * 单线程执行器
     */
    static ExecutorService speechThreadPool;

    /**
     * The instance field initializer that fetches SmartEngine runs after super(context) returns,
     * so it sees whatever the base constructor stored in mContext. The constructor then clears the
     * per-dialogue intent context and registers this controller as the engine's callback target,
     * so engine results always come back through handleResponseSuccess or the error handlers
     * below.
     */
    public XzOldController(Context context) {
        super(context);
        unitNodeType = "";
        lastUnitIntent = "";
        lastCommunicateResponse = null;
        // The executor field is static, so it is shared by all instances, and each new controller
        // replaces it.
        speechThreadPool = Executors.newSingleThreadExecutor();
        // The engine calls these methods with its results; each one forwards to the matching
        // handler of this controller, so engine output is shown and spoken the same way as output
        // this class produces itself.
        smartEngine.setContorllerInterface(new NeedDoController(this) {
            public void refreshUi(ReciveFormController form, String speech) {
                handleResponseSuccess(form, speech);
            }

            public void getSpeials(BaseViewModel baseViewModel, String speech) {
                handleResponseSuccess(baseViewModel, speech);
            }

            public void getSpeials(ArrayList<BaseViewModel> models, String speech) {
                handleResponseSuccess(models, speech);
            }

            // handleResponseDataError sends a "获取数据异常！" (data error) message back through
            // tellEngine, so the error becomes a normal dialogue step instead of ending the
            // session.
            public void error() {
                handleResponseDataError();
            }

            // handleResponseError reports code "10200" together with the server JSON and then
            // resets the engine's scene stack.
            public void httperror(JSONObject jsonObject) {
                handleResponseError(jsonObject);
            }

            // The qualified call is needed because a plain exit() inside the anonymous class would
            // call this same method and recurse forever; the outer private exit() is the one that
            // closes the dialogue.
            public void exit() {
                XzOldController.this.exit();
            }
        });
    }

    /** Closes the assistant's dialogue, as the quit words do. */
    private void exit() {
        // Uses intype "closeDialog"; action() never re-enters tellEngine for that intype, so the
        // goodbye ends the exchange instead of asking the engine for another step.
        handleResponseSuccess(new ReciveFormController(false, "closeDialog", "好的，再见", false), "好的，再见");
    }

    /**
     * 开启语音监听
     */
    @Override
    public void startListener(final boolean isSingleLine) {
        //重置语音流程是否打断的标识
        reset = false;
        // The engine's node type chooses the recognizer mode when no title search is pending. For
        // example "member" starts contact-grammar listening and "option" starts choice listening;
        // null means no scene is active, so the first-utterance recognizer is used.
        String intype = smartEngine.getNodeType();
        // Marks input as coming from voice before any recognizer starts.
        IFlySpeechEngine.setIsVoice(true);
        // A pending title search in unitNodeType takes priority over the engine's node type.
        // tellEngine sets it when a LOOKUP intent has to ask for a title, and it is cleared when a
        // later understanding result carries a non-empty intent.
        if (TextUtils.isEmpty(unitNodeType)) {
            LogUtils.i("wuwu", () -> "startListener +" + intype);
            if (intype == null) {
                getfirstsound("", true, isSingleLine);
            } else if (intype.equals("shorttext")) {
                getshortwriter(true, isSingleLine);
            } else if (intype.equals("longtext")) {
                getlongwriter(isSingleLine);
            } else if (intype.equals("member")) {
                getcontact(true, isSingleLine);
            } else if (intype.equals("option")) {
                getselect(true, isSingleLine);
            } else if (intype.equals("multquery")) {
                getQueryColSound(true, isSingleLine);
            } else if (intype.equals("prompt") && IFlySpeechEngine.isIsFirst()) {
                getfirstsound("", true, isSingleLine);
            } else {
                // No recognizer is started here; only the indicator is updated. Node types outside
                // the listed ones also end up here.
                soundSizeInterface.soundzise(0, 1, null);
                Log.d("linxxx", "表情...1");
            }
        } else if ("search_col_by_title".equals(unitNodeType)
                || "searchbul".equals(unitNodeType)
                || "searchdoc".equals(unitNodeType)
                || "SEARCHSTA".equals(unitNodeType)
                || "SEARCHNEWS".equals(unitNodeType)) {
            // Only these five search types start single-sentence dictation. Any other non-empty
            // unitNodeType starts nothing at all.
            getUnitShort(unitNodeType, true, isSingleLine);
        }
    }

    /**
     * 语音选人
     */
    private void getcontact(boolean realme, boolean isSingleLine) {
        LogUtils.i("linx", () -> "选人-开启监听------");
        // Recognized text is forwarded to NLP except in scenes whose command ID is 1 or 11; a null
        // scene also turns forwarding on. getselect uses the same rule.
        Synergy curScene = SmartEngine.getInstance(mContext).getCurScene();
        if (curScene == null || (curScene.getCommondID() != 1 && curScene.getCommondID() != 11)) {
            IFlySpeechEngine.setSendToNlp(true);
        } else {
            IFlySpeechEngine.setSendToNlp(false);
        }
        // The contact grammar recognizer delivers partial results through resultDate, and the
        // final one comes with islast set.
        speechEngine.grammarContactsWrite(realme, new SpeechListener() {
            @Override
            public void resultDate(String date, boolean islast) {
                String result = date;
                if (result == null) {
                    return;
                }

                // The recognizer's "没有匹配结果" (no match) reply counts as empty, so it is neither
                // shown nor added to longtex.
                if ("没有匹配结果".equals(result.trim())) {
                    result = "";
                }

                if (!result.equals("")) {
                    Log.d("linxxx", " 选人" + date);

                    // The "#", "。" and "，" marks are removed only from the accumulated text; the
                    // bubble shows the raw result. For example "张三，" shows as "张三，" but adds "张三"
                    // to longtex.
                    longtex = longtex + result.replace("#", "").replace("。", "").replace("，", "");
                    // The current record is marked as the user's own, appending input before a
                    // bubble is built from it.
                    myrecive.setIsperson(true);
                    myrecive.setContent(result);
                    myrecive.setAppending(true);
                    reciveTypeInterface.getMesToRefresh(convertToViewModel(
                            new ReciveFormController(true, myrecive.getIntype(), result, true, true)));
                }

                //回复语音
                if (islast) {
                    // On the final callback, collected text goes to tellEngine with myrecive's
                    // intype. Empty text stops listening and reports code "8" for "member". The
                    // reset checks stop either action once the user has interrupted.
                    if (!TextUtils.isEmpty(longtex)) {
                        if (reset) {
                            return;
                        }
                        soundSizeInterface.soundzise(0, 8, null);
                        Log.d("linxxx", "表情...3");
                        speechEngine.playEndMusic();
                        tellEngine(new ReciveFormController(true, myrecive.getIntype(), longtex, true, true));
                        longtex = "";
                    } else {
                        //提示结果丢了
                        if (reset) {
                            return;
                        }
                        stopListener(true);
                        handleSpeechException("8", "member", null);
                    }
                }
            }

            @Override
            public void onError(String str) {
                if (reset) {
                    return;
                }
                handleSpeechException(str, "member", null);
            }

            @Override
            public void onVolumeChanged(int num, byte[] bs) {
                if (reset) {//如果重置了，听到的就丢掉
                    return;
                }
                // Volume is forwarded to the indicator only while not reset, so sound heard after
                // an interrupt changes nothing on screen.
                soundSizeInterface.soundzise(num, 8, null);
                Log.d("linxxx", "表情...2 " + num);
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onBeginOfSpeech() {
                if (reset) {
                    return;
                }
                // The start animation only shows when recording was started by the user (realme),
                // not for automatic restarts.
                if (realme) {
                    soundSizeInterface.soundzise(0, 2, null);
                    Log.d("linxxx", "表情...2");
                }
            }

            @Override
            public void resultUnitData(CommunicateResponse result, boolean isLast) {
                // An understanding result replaces dictation: the gathered text is dropped and the
                // response goes to handleUnitData instead of tellEngine.
                longtex = "";
                handleUnitData(result, "");
            }

            @Override
            public void isWeakUp(boolean bit) {
                soundSizeInterface.soundzise(0, 8, null);
            }

            @Override
            public void state(int state) {
            }

        }, isSingleLine);
    }

    /**
     * 语音输入短文本
     */
    private void getshortwriter(boolean realme, boolean isSingleLine) {

        // Short text goes straight back to the form step, so it is never forwarded to NLP.
        IFlySpeechEngine.setSendToNlp(false);

        speechEngine.shortWrite(realme, new SpeechListener() {
            @Override
            public void resultDate(String date, boolean islast) {
                String result = date;
                LogUtils.i("wujie", () -> "getshortwriter识别内容：" + date);

                // A null result becomes "" and full stops are removed, so the checks below can use
                // equals safely.
                result = result == null ? "" : result.replace("。", "");

                if ("没有匹配结果".equals(result)) {
                    result = "";
                }

                if (!"".equals(result)) {
                    longtex += result;
                    reciveTypeInterface.getMesToRefresh(convertToViewModel(new ReciveFormController(true, myrecive.getIntype(), result, true, true)));
                }

                //回复语音
                if (islast) {
                    // A final callback with nothing collected reports code "10118" for "shorttext"
                    // instead of sending an empty answer.
                    if ("".equals(longtex)) {
                        //提示结果丢了
                        handleSpeechException("10118", "shorttext", null);
                    } else {
                        //回复表情
                        soundSizeInterface.soundzise(0, 8, null);
                        Log.d("linxxx", "表情...3");
                        speechEngine.playEndMusic();
                        tellEngine(new ReciveFormController(true, myrecive.getIntype(), longtex, true, true));
                        longtex = "";
                    }
                }
            }

            @Override
            public void onError(String str) {
                handleSpeechException(str, "shorttext", null);
            }

            @Override
            public void onVolumeChanged(int num, byte[] bs) {
                if (reset) {//如果重置了，听到的就丢掉
                    return;
                }
                soundSizeInterface.soundzise(num, 8, null);
                Log.d("linxxx", "表情...2 " + num);
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onBeginOfSpeech() {
                if (reset) {
                    return;
                }
                if (realme) {
                    soundSizeInterface.soundzise(0, 2, null);
                    Log.d("linxxx", "表情...2");
                }
            }

            @Override
            public void resultUnitData(CommunicateResponse result, boolean isLast) {

            }

            @Override
            public void isWeakUp(boolean bit) {
                soundSizeInterface.soundzise(0, 8, null);
            }

            @Override
            public void state(int state) {
            }
        }, isSingleLine);
    }

    /**
     * 语音输入长文本
     */
    private void getlongwriter(boolean isSingleLine) {
        //开启长文本语音听写
        speechEngine.longWrite(mContext, new SpeechListener() {
            @Override
            public void resultDate(String date, boolean islast) {
                String result = date;
                // A "没有匹配结果" (no match) result counts as empty.
                if (result.equals("没有匹配结果")) {
                    result = "";
                }
                if (!result.equals("")) {
                    // Long text keeps the record in appending mode and flags it to continue, so
                    // later pieces join the same input.
                    myrecive.setIsperson(true);
                    myrecive.setIsnext(true);
                    myrecive.setContent(result);
                    myrecive.setAppending(true);

                    reciveTypeInterface.getMesToRefresh(convertToViewModel(new ReciveFormController(true, myrecive.getIntype(), result, true, true)));

                    // The spoken end command "好了小致" is stripped from the accumulated text but
                    // still shown in the bubble; for example "明天开会好了小致" adds "明天开会" to longtex.
                    // Long text is never handed on here; only state(0) below does that.
                    longtex = longtex + result.replace("好了小致", "");

                }
            }

            @Override
            public void onError(String str) {
                handleSpeechException(str, "longtext", null);
            }

            @Override
            public void onVolumeChanged(int num, byte[] bs) {
                if (reset) {//如果重置了，听到的就丢掉
                    return;
                }

                soundSizeInterface.soundzise(num, 8, null);
                Log.d("linxxx", "表情...2 " + num);
            }

            @Override
            public void onEndOfSpeech() {
                if (reset) {
                    return;
                }
                soundSizeInterface.soundzise(0, 3, null);
                Log.d("linxxx", "表情...3");
            }

            @Override
            public void onBeginOfSpeech() {
                if (reset) {
                    return;
                }
                soundSizeInterface.soundzise(0, 2, null);
                Log.d("linxxx", "表情...2");
            }

            @Override
            public void resultUnitData(CommunicateResponse result, boolean isLast) {

            }

            @Override
            public void isWeakUp(boolean bit) {
                soundSizeInterface.soundzise(0, 8, null);
            }

            @Override
            public void state(int state) {
                if (reset) {
                    return;
                }
                // State 0 closes the long-text session. In scene 11 with nothing recorded, a
                // prompt asking for schedule content and the end command is shown instead, and the
                // recognizer stays open so the user can still dictate.
                if (state == 0) {
                    if (TextUtils.isEmpty(longtex) && smartEngine.getCurScene().getCommondID() == 11) {
                        reciveTypeInterface.getMesToRefresh(convertToViewModel(new ReciveFormController(false, "longtext",
                                "还未录入日程内容，请录入日程内容， 完成后说出命令“##好了小致##”。", true, true)));
                        return;
                    } else {
                        // The recognizer is stopped before the text is handed on, so no further
                        // pieces are added to longtex after tellEngine has it.
                        speechEngine.stopIatListener();
                        LogUtils.i("wujie", () -> "getlongwriter识别内容：16842798");

                        soundSizeInterface.soundzise(0, 8, null);
                        // Unlike the other modes, the hand-off keeps myrecive's own person and
                        // appending flags.
                        tellEngine(new ReciveFormController(myrecive.isperson, myrecive.getIntype(), longtex, true, myrecive.isAppending()));
                        longtex = "";
                    }
                }
            }
        }, isSingleLine);
    }

    /**
     * 语音选择框
     */
    private void getselect(boolean realme, boolean isSingleLine) {
        LogUtils.i("wujie", () -> "getselect");
        // Same NLP forwarding rule as getcontact: off only for scenes with command ID 1 or 11.
        Synergy curScene = SmartEngine.getInstance(mContext).getCurScene();
        if (curScene == null || (curScene.getCommondID() != 1 && curScene.getCommondID() != 11)) {
            IFlySpeechEngine.setSendToNlp(true);
        } else {
            IFlySpeechEngine.setSendToNlp(false);
        }
        speechEngine.grammarSelectWrite(realme, new SpeechListener() {
            @Override
            public void resultDate(String date, boolean islast) {
                if (date == null) {
                    return;
                }
                // Each result replaces longtex instead of extending it, so only the most recent
                // choice is sent on.
                longtex = date;

                if ("没有匹配结果".equals(longtex.trim())) {
                    longtex = "";
                }

                if (!"".equals(longtex)) {
                    longtex = longtex.replace("。", "");
                }

                // An empty final result reports code "8" for "option". A non-empty one is sent
                // with intype "option" and appending off, so the choice is a single answer.
                if (islast) {
                    if (TextUtils.isEmpty(longtex)) {
                        //提示结果丢了
                        handleSpeechException("8", "option", null);
                    } else {
                        if (reset) {
                            return;
                        }
                        //回复表情
                        soundSizeInterface.soundzise(0, 8, null);
                        Log.d("linxxx", "表情...3");
                        speechEngine.playEndMusic();
                        tellEngine(new ReciveFormController(true, "option", longtex, true, false));
                        longtex = "";
                    }
                }
            }

            @Override
            public void onError(String str) {
                handleSpeechException(str, "option", null);
            }

            @Override
            public void onVolumeChanged(int num, byte[] bs) {
                if (reset) {//如果重置了，听到的就丢掉
                    return;
                }
                soundSizeInterface.soundzise(num, 8, null);
                Log.d("linxxx", "表情...2 " + num);
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onBeginOfSpeech() {
                if (reset) {
                    return;
                }
                if (realme) {
                    soundSizeInterface.soundzise(0, 2, null);
                    Log.d("linxxx", "表情...2");
                }
            }

            @Override
            public void resultUnitData(CommunicateResponse result, boolean isLast) {

            }

            @Override
            public void isWeakUp(boolean bit) {
                soundSizeInterface.soundzise(0, 8, null);
            }

            @Override
            public void state(int state) {
            }
        }, isSingleLine);
    }

    /**
     * 开启语音首语义
     */
    private void getfirstsound(final String str, boolean realme, boolean isSingleLine) {

        // The first utterance of a dialogue always goes to NLP, since it decides the intent.
        IFlySpeechEngine.setSendToNlp(true);

        // The first utterance of a dialogue comes before any reply, so it is tagged with no
        // node type; its understanding result is handed on as the other listeners do.
        speechEngine.grammarFirstWrite(realme, new NodeTypeListener(this, "", realme), isSingleLine);
    }

    /**
     * 开启语音单句听写
     *
     * @param type 听写类型，如协同标题、报表标题等
     */
    private void getUnitShort(String type, boolean realme, boolean isSingleLine) {
        // Title searches are forwarded to NLP, so the recognizer can also return an understanding
        // result through resultUnitData.
        IFlySpeechEngine.setSendToNlp(true);

        speechEngine.unitShortWrite(type, realme, new SpeechListener() {
            @Override
            public void resultDate(String date, boolean islast) {
                // A null result becomes "" and "没有匹配结果" (no match) is dropped, so longtex only
                // gains real text.
                String result = date == null ? "" : date;
                if ("没有匹配结果".equals(result.trim())) {
                    result = "";
                }
                longtex = longtex + result;

                //回复语音
                if (islast) {
                    if (reset) {
                        return;
                    }
                    soundSizeInterface.soundzise(0, 8, null);
                    Log.d("linxxx", "表情...3");
                    speechEngine.playEndMusic();
                    // The search type itself (for example "searchbul") becomes the intype. Because
                    // the record carries text rather than an understanding response, tellEngine
                    // sends it to the command factory together with lastCommunicateResponse.
                    tellEngine(new ReciveFormController(true, type, longtex, true));
                    longtex = "";
                }
            }

            @Override
            public void onError(String str) {
                // Errors are reported under "listing", whatever search type is active.
                handleSpeechException(str, "listing", null);
            }

            @Override
            public void onVolumeChanged(int num, byte[] bytes) {
                if (reset) {//如果重置了，听到的就丢掉
                    return;
                }

                soundSizeInterface.soundzise(num, 8, null);
                Log.d("linxxx", "表情...2 " + num);
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onBeginOfSpeech() {
                if (reset) {
                    return;
                }

                //主动录音显示动画
                if (realme) {
                    soundSizeInterface.soundzise(0, 2, null);
                    Log.d("linxxx", "表情...2");
                }
            }

            @Override
            public void resultUnitData(CommunicateResponse result, boolean isLast) {
                // An understanding result arriving mid-search ends the dictation and takes the
                // handleUnitData path, just as in getcontact.
                longtex = "";
                handleUnitData(result, "");
            }

            @Override
            public void isWeakUp(boolean bit) {
                soundSizeInterface.soundzise(0, 8, null);
            }

            @Override
            public void state(int state) {
            }

        }, isSingleLine);
    }

    /**
     * 语音输入查询条件
     */
    private void getQueryColSound(boolean realme, boolean isSingleLine) {
        // Query conditions use the first-utterance recognizer with their own listener, so results
        // stay within the multquery step instead of starting a new intent.
        speechEngine.grammarFirstWrite(realme, new SpeechListener() {
            @Override
            public void resultDate(String date, boolean islast) {
                String result = date;
                if ("没有匹配结果".equals(result.trim())) {
                    result = "";
                }
                // Only the first line of a multi-line result is shown, but the whole result is
                // added to longtex; for "合同\n审批" the bubble reads "合同" and longtex gains both
                // lines.
                if (!result.equals("") && result.split("\n").length >=1) {
                    if (reciveTypeInterface != null) {
                        reciveTypeInterface.getMesToRefresh(convertToViewModel(new ReciveFormController(true, myrecive.getIntype(), result.split("\n")[0], true)));
                    }
                }
                longtex = longtex + result;

                // The final callback hands longtex on with myrecive's intype and then clears it
                // for the next session.
                if (islast) {
                    //回复表情
                    soundSizeInterface.soundzise(0, 8, null);
                    Log.d("linxxx", "表情...3");

                    speechEngine.playEndMusic();
                    tellEngine(new ReciveFormController(true, myrecive.getIntype(), longtex, true));
                    longtex = "";
                }
            }

            @Override
            public void onError(String str) {
                handleSpeechException(str, "multquery", null);
            }

            @Override
            public void onVolumeChanged(int num, byte[] bs) {
                if (reset) {//如果重置了，听到的就丢掉
                    return;
                }
                soundSizeInterface.soundzise(num, 8, null);
                Log.d("linxxx", "表情...2 " + num);
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onBeginOfSpeech() {
                if (reset) {
                    return;
                }
                if (realme) {
                    soundSizeInterface.soundzise(0, 2, null);
                    Log.d("linxxx", "表情...2");
                }
            }

            @Override
            public void resultUnitData(CommunicateResponse result, boolean isLast) {

            }

            @Override
            public void isWeakUp(boolean bit) {
                soundSizeInterface.soundzise(0, 8, null);
            }

            @Override
            public void state(int state) {

            }
        }, isSingleLine);

    }

    /**
     * 是否还存在场景引擎
     *
     * @return 是否还有场景
     */
    @Override
    public boolean hasSence() {
        // Delegates to the shared engine, which holds the scene stack.
        return smartEngine.hasSence();
    }

    /**
     * 重置小致，自动退到退不可退的最上层场景
     */
    @Override
    public void reset() {
        // The reset flag is raised before the recognizer is stopped, so any callback delivered
        // while stopping already sees it and drops its result. The engine is then reset to its top
        // scene and the saved understanding response is forgotten.
        lastCommunicateResponse = null;
        reset = true;
        IFlySpeechEngine.newInstance(mContext).stopListener(false);
        smartEngine.reset();
    }

    /**
     * 停止语音监听
     */
    @Override
    public void stopListener(boolean needCancel) {
        //重置语音流程是否打断的标识
        reset = true;
        // Raising reset makes pending listener callbacks and the listening-type branches in
        // action() return early; each collaborator is null-checked so this can run during
        // teardown.
        if (speechEngine != null)
            speechEngine.stopListener(needCancel);

        if (soundSizeInterface != null) {
            soundSizeInterface.soundzise(0, 1, null);
        }

        if (smartEngine != null) {
            smartEngine.stopListener();
        }
    }

    /**
     * 语音反馈文字显示
     */
    @Override
    public void renderView(ReciveFormController openSpeech) {
        // Nothing is rendered when rendering is off or the content is empty or null. The empty
        // check comes first, and "".equals(null) is false, so the null case still reaches the null
        // test.
        if (!openSpeech.isNeedRender() || "".equals(openSpeech.getContent()) || openSpeech.getContent() == null) {
            return;
        }

        String content = openSpeech.getContent();

        // A content of "####" is shown as an empty header.
        if ("####".equals(content)) {
            content = "";
        }

        // Schedule data is a Map: "tasks" holds today's schedule entries and "colAndEdocs" holds
        // other items, each rendered into its own section of one view.
        if ("scheduleview".equals(openSpeech.getIntype())) {
            Map map = (Map) openSpeech.getData();
            if (map == null) {
                return;
            }

            ScheduleViewModel viewModel;
            int index = 1;
            boolean spaceKey = false;

            List<Schedule> scheduleList = (List<Schedule>) map.get("tasks");

            viewModel = new ScheduleViewModel();
            initViewModel(viewModel, openSpeech);
            if (scheduleList != null) {

                viewModel.setPlanHead("好的，您今天的安排有：");
                // Items are numbered only when there is more than one. With three tasks the time
                // ranges start "1、", "2、", "3、"; a single task gets no prefix.
                if (scheduleList.size() > 1) {
                    spaceKey = true;
                }
                for (Schedule schedule : scheduleList) {
                    ScheduleViewModel.SchedulePlanContent schedulePlanContent = new ScheduleViewModel.SchedulePlanContent();
                    schedulePlanContent.typeName = schedule.getCreateUserName();
                    schedulePlanContent.planTitle = " " + schedule.getTypeName() + "：" + schedule.getTitle();
                    // The time range is formatted from begin and end dates, following the engine's
                    // 24-hour setting.
                    schedulePlanContent.timeRange = (spaceKey ? index++ + "、" : "") + CommonUtils.twoTime(schedule.getBeginDate(), schedule.getEndDate(), SmartEngine.sIs24Hour).getDisPlayStr();
                    schedulePlanContent.setUrl(schedule.getUrl());
                    viewModel.getPlanList().add(schedulePlanContent);
                }
            }

            List<Schedule> colAndEdocList = (List<Schedule>) map.get("colAndEdocs");

            viewModel.setFoot("好了就这些。");
            // The second section's header depends on whether tasks were listed: "另外，您还有：" (besides
            // that) after tasks, otherwise "好的，您今天有：".
            if (colAndEdocList != null && colAndEdocList.size() > 0) {
                if (scheduleList != null && scheduleList.size() > 0) {
                    viewModel.setBeyondhead("另外，您还有：");
                } else {
                    viewModel.setBeyondhead("好的，您今天有：");
                }
                for (Schedule schedule : colAndEdocList) {
                    ScheduleViewModel.ScheduleBeyondContent scheduleBeyondContent = new ScheduleViewModel.ScheduleBeyondContent();
                    scheduleBeyondContent.betondcreteName = schedule.getCreateUserName();
                    scheduleBeyondContent.beyondTitle = schedule.getTitle();
                    scheduleBeyondContent.beyondTime = schedule.getBeginDate() + "—" + schedule.getEndDate();
                    scheduleBeyondContent.setUrl(schedule.getUrl());
                    // The "more" link is overwritten on each pass, so the last item's URL is the
                    // one kept.
                    viewModel.setMoreUrl(schedule.getMoreUrl());
                    viewModel.getBeyondContentList().add(scheduleBeyondContent);
                }
                viewModel.setFoot(viewModel.getFoot());
            } else {
                // With no extra items, the header and link are set to "" so the view shows no
                // empty section.
                viewModel.setBeyondhead("");
                viewModel.setMoreUrl("");
            }

            if (reciveTypeInterface != null) {
                reciveTypeInterface.getMesToRefresh(viewModel);
            }
        } else if ("todoview".equals(openSpeech.getIntype())) {
            // To-do data is a plain list; the reply content becomes the header, titles are wrapped
            // in 《》 and numbered only when there are two or more.
            List<Schedule> scheduleList = (List<Schedule>) openSpeech.getData();
            if (scheduleList == null) {
                return;
            }

            ScheduleViewModel viewModel;
            int index = 1;
            boolean spaceKey = false;

            viewModel = new ScheduleViewModel();
            initViewModel(viewModel, openSpeech);
            viewModel.setPlanHead("");
            viewModel.setBeyondhead(content);

            if (scheduleList.size() > 1) {
                spaceKey = true;
            }

            for (Schedule schedule : scheduleList) {
                ScheduleViewModel.ScheduleBeyondContent scheduleBeyondContent = new ScheduleViewModel.ScheduleBeyondContent();
                scheduleBeyondContent.betondcreteName = "发起人:" + schedule.getCreateUserName();
                scheduleBeyondContent.beyondTitle = (spaceKey ? index++ + "、" : "") + "《" + schedule.getTitle() + "》";
                scheduleBeyondContent.beyondTime = CommonUtils.getDayTime(schedule.getBeginDate(), SmartEngine.sIs24Hour).getDisPlayStr();
                scheduleBeyondContent.setUrl(schedule.getUrl());
                scheduleBeyondContent.setType("todoview");
                viewModel.getBeyondContentList().add(scheduleBeyondContent);

                viewModel.setMoreUrl(schedule.getMoreUrl());
            }
            viewModel.setFoot("好了,就这些。");

            if (reciveTypeInterface != null) {
                reciveTypeInterface.getMesToRefresh(viewModel);
            }
        } else if ("colview".equals(openSpeech.getIntype())) {
            // Collaboration items list the initiator, subject and start date as given, without
            // numbering, and with an empty footer.
            List<ColPendingAndDone> colPendingAndDoneList = (List<ColPendingAndDone>) openSpeech.getData();
            if (colPendingAndDoneList == null) {
                return;
            }

            ScheduleViewModel viewModel;

            viewModel = new ScheduleViewModel();
            initViewModel(viewModel, openSpeech);
            viewModel.setBeyondhead(content);
            viewModel.setPlanHead("");

            for (ColPendingAndDone schedule : colPendingAndDoneList) {
                ScheduleViewModel.ScheduleBeyondContent scheduleBeyondContent = new ScheduleViewModel.ScheduleBeyondContent();
                scheduleBeyondContent.betondcreteName = " 发起人:" + schedule.getStartMemberName();
                scheduleBeyondContent.beyondTitle = schedule.getSubject();
                scheduleBeyondContent.beyondTime = schedule.getStartDate();
                scheduleBeyondContent.setUrl(schedule.getUrl());
                viewModel.getBeyondContentList().add(scheduleBeyondContent);
                viewModel.setMoreUrl(schedule.getMoreUrl());
            }

            viewModel.setFoot("");

            if (reciveTypeInterface != null) {
                reciveTypeInterface.getMesToRefresh(viewModel);
            }
        } else if ("docview".equals(openSpeech.getIntype())) {
            // Documents show their creator and a day-level time from the creation time.
            List<DocResource> docResourceList = (List<DocResource>) openSpeech.getData();
            if (docResourceList == null) {
                return;
            }

            ScheduleViewModel viewModel;
            viewModel = new ScheduleViewModel();
            initViewModel(viewModel, openSpeech);
            viewModel.setBeyondhead(content);
            viewModel.setPlanHead("");

            for (DocResource schedule : docResourceList) {
                ScheduleViewModel.ScheduleBeyondContent scheduleBeyondContent = new ScheduleViewModel.ScheduleBeyondContent();
                scheduleBeyondContent.betondcreteName = " 创建人:" + schedule.getFr_create_username();
                scheduleBeyondContent.beyondTitle = schedule.getFr_name();
                scheduleBeyondContent.beyondTime = CommonUtils.getDayTime(schedule.getFr_create_time(), SmartEngine.sIs24Hour).getDisPlayStr();
                scheduleBeyondContent.setUrl(schedule.getUrl());
                viewModel.getBeyondContentList().add(scheduleBeyondContent);
                viewModel.setMoreUrl(schedule.getMoreUrl());
            }

            viewModel.setFoot("");

            if (reciveTypeInterface != null) {
                reciveTypeInterface.getMesToRefresh(viewModel);
            }
        } else if ("bulview".equals(openSpeech.getIntype())) {
            // Bulletins show their publishing department and a day-level time from the publish
            // date.
            List<BulData> docResourceList = (List<BulData>) openSpeech.getData();
            if (docResourceList == null) {
                return;
            }

            ScheduleViewModel viewModel;
            viewModel = new ScheduleViewModel();
            initViewModel(viewModel, openSpeech);

            viewModel.setBeyondhead(content);
            viewModel.setPlanHead("");

            for (BulData data : docResourceList) {
                ScheduleViewModel.ScheduleBeyondContent scheduleBeyondContent = new ScheduleViewModel.ScheduleBeyondContent();
                scheduleBeyondContent.betondcreteName = " 发布单位:" + data.getPublishDeptName();
                scheduleBeyondContent.beyondTitle = data.getTitle();

                scheduleBeyondContent.beyondTime = CommonUtils.getDayTime(data.getPublishDate(), SmartEngine.sIs24Hour).getDisPlayStr();
                scheduleBeyondContent.setUrl(data.getUrl());
                viewModel.getBeyondContentList().add(scheduleBeyondContent);
                viewModel.setMoreUrl(data.getMoreUrl());
            }
            viewModel.setFoot("");

            if (reciveTypeInterface != null) {
                reciveTypeInterface.getMesToRefresh(viewModel);
            }
        } else if ("finduser".equals(openSpeech.getIntype())) {
            // Found-user results are only logged here; nothing is added to the view.
            LogUtils.i("wujie", () -> "view");
        } else {
            // Any other intype becomes a generic model, with the record's data attached when
            // present.
            BaseViewModel viewModel = new BaseViewModel();
            initViewModel(viewModel, openSpeech);
            if (openSpeech.getData() != null) {
                viewModel.setData(openSpeech.getData());
            }

            if (reciveTypeInterface != null) {
                reciveTypeInterface.getMesToRefresh(viewModel);
            }
        }
    }

    /**
     * 表单以及服务正常数据返回
     */
    @Override
    public void handleResponseSuccess(BaseViewModel baseViewModel, String tip) {
        // Refresh and speech both depend on the UI interface, so a tip is never spoken when there
        // is no UI to show it.
        if (reciveTypeInterface != null) {
            reciveTypeInterface.getMesToRefresh(baseViewModel);
            makeSpeech(tip);
        }
    }

    @Override
    public void handleResponseSuccess(ReciveFormController reciveFormController, String tip) {
        // Converted first so records and ready-made view models share one display-and-speak path.
        BaseViewModel baseViewModel = convertToViewModel(reciveFormController);

        handleResponseSuccess(baseViewModel, tip);
    }

    @Override
    public void handleResponseSuccess(ArrayList<BaseViewModel> baseViewModel, String tip) {
        if (reciveTypeInterface != null) {
            reciveTypeInterface.getMesToRefresh(baseViewModel);
            makeSpeech(tip);
        }
    }

    /**
     * 服务调用报错
     */
    @Override
    public void handleResponseError(JSONObject object) {
        // The failure is reported under code "10200" with the server JSON, and the engine is reset
        // so the next turn starts from the top scene.
        handleSpeechException("10200", "", object);

        smartEngine.reset();
    }

    /**
     * 获取数据异常
     */
    @Override
    public void handleResponseDataError() {
        // Sent through tellEngine rather than shown directly, so the engine or command factory
        // decides how the dialogue continues after the error.
        tellEngine(new ReciveFormController(false, myrecive.getIntype(), "获取数据异常！", true, false));
    }


    /**
     * 回话引擎解析
     */
    @Override
    public void tellEngine(ReciveFormController recive) {
        // Without a UI interface nothing is processed, so no command or engine step runs while no
        // screen is attached.
        if (reciveTypeInterface == null) {
            return;
        }

        if (mCommandFactory == null) {
            mCommandFactory = FactoryProducer.getFactory(FactoryProducer.Factory.unit);
        }

        // Records carrying an understanding response are routed by intent here; records carrying
        // plain text or a step go to the command factory in the final else branch.
        if (recive.getData() instanceof CommunicateResponse) {
            CommunicateResponse result = (CommunicateResponse) recive.getData();
            // The first action's reply text is the default speech for every intent below.
            String actionSay = result.actionList.get(0).say;
            String unitIntent = recive.getUnitIntent();
            // An intent missing from the intent map and not starting with "FAQ_" gets a "please
            // repeat" reply and flags the next turn as a first turn. When the map is null this
            // check is skipped and every intent is handled.
            if (XzInfoManager.unitIntentMap != null && !XzInfoManager.unitIntentMap.containsKey(unitIntent) && !unitIntent.startsWith("FAQ_")) {
                String tellMeMoreSay = "很抱歉，我没有听明白，您能再重复一下吗?";
                refreshAndSpeech(tellMeMoreSay, tellMeMoreSay);

                IFlySpeechEngine.setIsFirst(true);
            } else {
                // Any recognized intent abandons a pending title search, so startListener goes
                // back to using the engine's node type.
                if (!TextUtils.isEmpty(unitIntent)) {
                    unitNodeType = "";
                }

                SwitchScenePrompt(unitIntent);
                // When the factory builds a command node, it handles the intent completely and the
                // branches below are skipped. lastUnitIntent is updated unless it is already
                // "LEAVE", so a command cannot displace pending leave context that AGREE or MODIFY
                // may still need.
                CommandNode commandNode = mCommandFactory.getCommandNode(result, unitIntent,this);

                if (commandNode != null) {
                    commandNode.excute();
                    if (!"LEAVE".equals(lastUnitIntent)) {
                        lastUnitIntent = unitIntent;
                    }
                    return;
                } else {
                    // Pending leave data and send results are dropped for every intent outside the
                    // leave conversation (LEAVE, MODIFY, AGREE, DISAGREE).
                    if (!(unitIntent.equals("LEAVE") || unitIntent.equals("MODIFY") || unitIntent.equals("AGREE") || unitIntent.equals("DISAGREE"))) {
                        lastLeaveData = null;
                        lastLeaveSendResult = null;
                    }

                    // A leave request keeps the microphone open. When all slots are filled, the
                    // response is stored, a new session is started and the total leave time is
                    // requested; when only the leave type is missing, a category picker is shown
                    // instead.
                    if ("LEAVE".equals(unitIntent)) {

                        AutoListen = true;
                        refreshAndSpeech(actionSay, actionSay);
                        if ("satisfy".equals(result.actionList.get(0).actionType.type)) {//填写完具体信息
                            IFlySpeechEngine.clearSessionId();
                            lastCommunicateResponse = result;
                            getLeaveTotalTime();
                        } else if ("leave_user_leave_type_clarify".equals(result.actionList.get(0).actionId)) {//请假类型为空
                            ReciveFormController leaveCategory = new ReciveFormController(false, "LEAVECATEGORY", "", true);
                            BaseViewModel viewModel = convertToViewModel(leaveCategory);
                            reciveTypeInterface.getMesToRefresh(viewModel);
                        }
                    } else if ("AGREE".equals(unitIntent)) {
                        if ("LEAVE".equals(lastUnitIntent) && lastLeaveData != null) {
                            lastCommunicateResponse = null;
                            submitLeaveData(unitIntent);
                        } else if ("ARRANGE".equals(lastUnitIntent)) {
                            smartEngine.engineTodo(recive);
                        } else {
                            String tellMeMoreSay = "很抱歉，我没有听明白，您能再重复一下吗?";
                            refreshAndSpeech(tellMeMoreSay, tellMeMoreSay);
                        }
                    } else if ("DISAGREE".equals(unitIntent)) {
                        // Refusal is checked in order: pending leave first, then ARRANGE, then an
                        // open choice step (which resets the engine and speaks the action reply),
                        // and finally a "please repeat" fallback that also resets.
                        String message = "已为您取消发送请假申请。";
                        IFlySpeechEngine.clearSessionId();
                        smartEngine.clearTemporaryMap();
                        if (lastLeaveData != null || lastLeaveSendResult != null) {
                            lastLeaveData = null;
                            lastLeaveSendResult = null;
                            lastCommunicateResponse = null;
                            AutoListen = false;
                            refreshAndSpeech(message, message);
                        } else if ("ARRANGE".equals(lastUnitIntent)) {
                            smartEngine.engineTodo(recive);
                        } else if ("option".equals(smartEngine.getNodeType())) {
                            AutoListen = false;
                            IFlySpeechEngine.setIsFirst(true);
                            smartEngine.reset();

                            refreshAndSpeech(actionSay, actionSay);
                        } else {
                            String tellMeMoreSay = "很抱歉，我没有听明白，您能再重复一下吗?";
                            refreshAndSpeech(tellMeMoreSay, tellMeMoreSay);
                            IFlySpeechEngine.setIsFirst(true);
                            smartEngine.reset();
                        }
                    } else if ("MODIFY".equals(unitIntent)) {
                        // Modify resubmits pending leave data as a modification; when only a send
                        // result is left, the leave form is opened and that result is consumed.
                        if (lastLeaveData != null) {
                            submitLeaveData(unitIntent);
                        } else if (lastLeaveSendResult != null) {
                            AutoListen = false;
                            String message = "好的，已为您打开请假单。";
                            refreshAndSpeech(message, message);
                            startActivitytoLeaveForm(lastLeaveSendResult);

                            lastLeaveSendResult = null;
                        } else {
                            String tellMeMoreSay = "很抱歉，我没有听明白，您能再重复一下吗?";
                            refreshAndSpeech(tellMeMoreSay, tellMeMoreSay);
                        }
                    } else if ("".equals(unitIntent)) {
                        // An empty intent right after a lookup reuses the previous session and
                        // speaks the stored not-found tip, clearing it; if that tip is empty, the
                        // action's own reply is spoken. Any other empty intent just keeps
                        // listening.
                        if ("LOOKUPFLOW".equals(lastUnitIntent) || "LOOKUPBUL".equals(lastUnitIntent) || "LOOKUPDOC".equals(lastUnitIntent) || "LOOKUPSTA".equals(lastUnitIntent) || "LOOKUPNEWS".equals(lastUnitIntent)) {
                            IFlySpeechEngine.useLastSession();
                            actionSay = notFindTip;
                            clearNotFindTip();
                        } else {
                            AutoListen = true;
                        }

                        if (TextUtils.isEmpty(actionSay))
                            actionSay = result.actionList.get(0).say;


                        refreshAndSpeech(actionSay, actionSay, "UNITNOTE");
                    } else if ("LOOKUPFLOW".equals(unitIntent)) {
                        AutoListen = true;
                        String actionType = result.actionList.get(0).actionType.type;
                        lastCommunicateResponse = result;
                        if ("satisfy".equals(actionType)) {
                            lastUnitIntent = unitIntent;
                            String member = "";
                            String title = "";
                            // Slots fill the member and title; flow state and lookup type are
                            // ignored. When a slot type repeats, the last one wins.
                            for (CommunicateResponse.botMergeSlots slot : result.schema.botMergedSlots) {
                                String type = slot.type;
                                switch (type) {
                                    case "user_flow_state":
                                    case "user_lookuptype":
                                        break;
                                    case "user_name":
                                        member = slot.original_word;
                                        break;
                                    case "user_wild_title":
                                        title = slot.original_word;
                                        break;
                                }

                            }
                            // With a member named, the engine runs the lookup directly. Otherwise
                            // a title search is set up: in high mode the spoken title is fed
                            // straight back through tellEngine as a "search_col_by_title" record;
                            // otherwise the user is asked for a title and the next startListener
                            // uses single-sentence dictation.
                            if (!TextUtils.isEmpty(member)) {
                                smartEngine.engineTodo(recive);
                            } else {
                                if (isUnitHigh) {
                                    unitNodeType = "search_col_by_title";

                                    soundSizeInterface.soundzise(0, 8, null);
                                    Log.d("linxxx", "表情...3");

                                    speechEngine.playEndMusic();
                                    tellEngine(new ReciveFormController(true, "search_col_by_title", title, true));
                                } else {
                                    String speech = "好的，请您告知协同标题";
                                    unitNodeType = "search_col_by_title";
                                    refreshAndSpeech(speech, speech);
                                }
                            }
                        } else {
                            // Unsatisfied lookups tag the reply bubble with the missing slot:
                            // "member" or "flow_state" for the two clarify actions, and "" for any
                            // other action.
                            String noteType = "";
                            String actionId = result.actionList.get(0).actionId;
                            if ("lookupflow_user_name_clarify".equals(actionId)) {
                                noteType = "member";
                            } else if ("lookupflow_user_flow_state_clarify".equals(actionId)) {
                                noteType = "flow_state";
                            }
                            refreshAndSpeech(actionSay, actionSay, noteType);
                        }
                    } else if ("LOOKUPSTA".equals(unitIntent)) {
                        AutoListen = true;
                        // Report lookup: in high mode a filled request sends the spoken title on
                        // as a "SEARCHSTA" record; outside high mode the user is asked for the
                        // title, with no note type.
                        if (isUnitHigh) {
                            //解析完成，实质语义
                            if ("satisfy".equals(result.actionList.get(0).actionType.type)) {

                                unitNodeType = "SEARCHSTA";
                                String title = "";
                                for (CommunicateResponse.botMergeSlots slot : result.schema.botMergedSlots) {
                                    if (slot.type.equals("user_wild_title"))
                                        title = slot.original_word;
                                }

                                soundSizeInterface.soundzise(0, 8, null);
                                Log.d("linxxx", "表情...3");

                                speechEngine.playEndMusic();
                                tellEngine(new ReciveFormController(true, "SEARCHSTA", title, true));
                            } else {
                                refreshAndSpeech(actionSay, actionSay, "firstnote");
                            }
                        } else {
                            String speech = "好的，请您告知报表标题";
                            unitNodeType = "SEARCHSTA";
                            refreshAndSpeech(speech, speech);
                        }
                    } else if ("LOOKUPBUL".equals(unitIntent)) {
                        AutoListen = true;
                        // Bulletin lookup follows the report pattern with type "searchbul", but
                        // both prompts carry the "firstnote" tag.
                        if (isUnitHigh) {
                            //解析完成，实质语义
                            if ("satisfy".equals(result.actionList.get(0).actionType.type)) {

                                unitNodeType = "searchbul";
                                String title = "";
                                for (CommunicateResponse.botMergeSlots slot : result.schema.botMergedSlots) {
                                    if (slot.type.equals("user_wild_title"))
                                        title = slot.original_word;
                                }

                                soundSizeInterface.soundzise(0, 8, null);
                                Log.d("linxxx", "表情...3");

                                speechEngine.playEndMusic();
                                tellEngine(new ReciveFormController(true, "searchbul", title, true));
                            } else {
                                refreshAndSpeech(actionSay, actionSay, "firstnote");
                            }
                        } else {
                            String speech = "好的，请您告知公告标题";
                            unitNodeType = "searchbul";
                            refreshAndSpeech(speech, speech, "firstnote");
                        }
                    } else if ("LOOKUPDOC".equals(unitIntent)) {
                        AutoListen = true;
                        // Document lookup follows the bulletin pattern with type "searchdoc".
                        if (isUnitHigh) {
                            //解析完成，实质语义
                            if ("satisfy".equals(result.actionList.get(0).actionType.type)) {
                                unitNodeType = "searchdoc";
                                String title = "";
                                for (CommunicateResponse.botMergeSlots slot : result.schema.botMergedSlots) {
                                    if (slot.type.equals("user_wild_title"))
                                        title = slot.original_word;
                                }

                                soundSizeInterface.soundzise(0, 8, null);
                                Log.d("linxxx", "表情...3");

                                speechEngine.playEndMusic();
                                tellEngine(new ReciveFormController(true, "searchdoc", title, true));
                            } else {
                                refreshAndSpeech(actionSay, actionSay, "firstnote");

                            }
                        } else {
                            String speech = "好的，请您告知文档标题";
                            unitNodeType = "searchdoc";
                            refreshAndSpeech(speech, speech, "firstnote");
                        }
                    } else if ("LOOKUPNEWS".equals(unitIntent)) {
                        AutoListen = true;
                        //解析完成，实质语义
                        if ("satisfy".equals(result.actionList.get(0).actionType.type)) {

                            unitNodeType = "SEARCHNEWS";
                            String title = "";
                            for (CommunicateResponse.botMergeSlots slot : result.schema.botMergedSlots) {
                                if (slot.type.equals("user_wild_title"))
                                    title = slot.original_word;
                            }

                            soundSizeInterface.soundzise(0, 8, null);
                            Log.d("linxxx", "表情...3");

                            speechEngine.playEndMusic();
                            tellEngine(new ReciveFormController(true, "SEARCHNEWS", title, true));
                        } else {
                            refreshAndSpeech(actionSay, actionSay, "firstnote");
                        }
                    } else if ("CREATESCHEDULE".equals(unitIntent)) {
                        // Without calendar permission the session is cleared and the user is told.
                        // The screen shows the full message, including the advice to contact an
                        // administrator, while only its first clause is spoken.
                        if (!SpeechAuthManager.hasCalEventAuth) {
                            String noAuthSpeech = "对不起，您没有新建日程权限 ，请联系管理员进行授权。";
                            IFlySpeechEngine.clearSessionId();
                            refreshAndSpeech(noAuthSpeech, "对不起，您没有新建日程权限");
                            return;
                        }
                        AutoListen = true;
                        if (reciveTypeInterface != null) {
                            //解析完成，实质语义
                            if ("satisfy".equals(result.actionList.get(0).actionType.type)) {
                                IFlySpeechEngine.clearSessionId();
                                // Fixed defaults go with every schedule request made from voice;
                                // begin and end dates are added from the slots below.
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("from", "robot");
                                params.put("alarmDate", 10);
                                params.put("beforendAlarm", 0);
                                params.put("signifyType", 0);
                                params.put("shareType", "1");
                                for (CommunicateResponse.botMergeSlots param : result.schema.botMergedSlots) {
                                    String type = param.type;
                                    switch (type) {
                                        case "user_begintime":
                                            // The normalized slot value is used, falling back to
                                            // the original words when it is empty; for normalized
                                            // "" and original "明天下午三点", the original text is
                                            // converted by getLongTime.
                                            params.put("beginDate", TimeFormat.getLongTime(param.normalized_word.equals("") ? param.original_word : param.normalized_word));
                                            break;
                                        case "user_endtime":
                                            params.put("endDate", TimeFormat.getLongTime(param.normalized_word.equals("") ? param.original_word : param.normalized_word));
                                            break;
                                        default:

                                    }

                                }
                                recive.setUnitPhrase(params);
                                smartEngine.engineTodo(recive);


                            } else {
                                refreshAndSpeech(actionSay, actionSay);
                            }
                        }
                    } else if ("ORDERSCHEDULE".equals(unitIntent)) {
                        AutoListen = true;
                        if (reciveTypeInterface != null) {
                            //解析完成，实质语义
                            if ("satisfy".equals(result.actionList.get(0).actionType.type)) {

                                IFlySpeechEngine.clearSessionId();

                                HashMap<String, Object> params = new HashMap<>();
                                params.put("unitIntent", unitIntent);

                                // Only config steps of type "unit" are collected, keyed by their
                                // step key, so only slots whose type matches such a key are used.
                                Map<String, Step> haveUesdStep = new HashMap<>();
                                FormSteps formSteps = SpeechAuthManager.xzFormConfig.getConfig().get(unitIntent);
                                HashMap<String, Step> steps = formSteps.getSteps();

                                for (Object key : steps.keySet()) {
                                    Step step = steps.get(key);
                                    if ("unit".equals(step.getType())) {
                                        haveUesdStep.put(step.getKey(), step);
                                    }
                                }

                                for (CommunicateResponse.botMergeSlots param : result.schema.botMergedSlots) {
                                    if (haveUesdStep.containsKey(param.type)) {
                                        String type = haveUesdStep.get(param.type).getAttr().getType();
                                        // Each matching slot's normalized word is converted
                                        // according to the step's attribute type; slots with no
                                        // matching step are left out of the parameters.
                                        params.put(param.type, DataType.formatByType(type, param.normalized_word));

                                    }
                                }

                                recive.setUnitPhrase(params);
                                smartEngine.engineTodo(recive);

                            } else {
                                refreshAndSpeech(actionSay, actionSay);
                            }
                        }
                    } else if ("NUMSELECTION".equals(unitIntent)) {
                        // The selected number is the first slot's normalized word up to the first
                        // "|"; for "2|二" the data becomes "2".
                        recive.setData(result.schema.botMergedSlots.get(0).normalized_word.split("\\|")[0]);
                        smartEngine.engineTodo(recive);
                    } else {
                        smartEngine.engineTodo(recive);
                    }
                    // lastUnitIntent keeps the current task across FAQ chat, greetings, INTRODUCE,
                    // empty intents and number picks; LOOKUPFLOW only sets it in its own filled
                    // branch.
                    if (
                            (!unitIntent.equals("FAQ_ANSWER") &&
                                    !unitIntent.equals("BUILT_FAQ_BYE") &&
                                    !unitIntent.equals("BUILT_FAQ_CURSE") &&
                                    !unitIntent.equals("BUILT_FAQ_HELLO") &&
                                    !unitIntent.equals("BUILT_FAQ_PRAISE") &&
                                    !unitIntent.equals("BUILT_FAQ_THANKS") &&
                                    !unitIntent.equals("INTRODUCE")) &&
                                    !TextUtils.isEmpty(unitIntent) && !"LOOKUPFLOW".equals(unitIntent)&& !"NUMSELECTION".equals(unitIntent)) {
                        lastUnitIntent = unitIntent;
                    }
                }
            }
        } else {
            // Plain records are offered to the factory together with the last stored understanding
            // response; if no command fits, the engine takes the next step from the record.
            CommandNode commandNode = mCommandFactory.getCommandNode(lastCommunicateResponse, recive,this);
            if (commandNode != null) {
                commandNode.excute();
            } else {
                LogUtils.i("wujie", () -> "engineTodo" + recive.getContent() + recive.getIntype());
                smartEngine.engineTodo(recive);
            }
        }
    }

    final void speechAndAction() {
        // Speaks only records that ask to be read and have content; records without spoken content
        // go straight to action().
        if (myrecive.isNeedRead() && !"".equals(myrecive.getContent()) && myrecive.getContent() != null) {
            LogUtils.i("wujie", () -> "canSpeeak" + canSpeak + "  reset" + reset);

            // When speaking is allowed but the user has reset, the step is abandoned: nothing is
            // spoken and action() is not run.
            if (canSpeak && reset) {
                //当播报和停止都被为true的时候
                //停止继续播放
                return;
            }
            if (myrecive.isDontKnow()) {
                if (soundSizeInterface != null) {
                    soundSizeInterface.soundzise(0, 5, null);
                }
                Log.d("linxxx", "表情...5");
            } else {
                if (soundSizeInterface != null) {
                    soundSizeInterface.soundzise(0, 1, null);
                }
                Log.d("linxxx", "表情...1");
            }

            // needContent, when set, is spoken instead of the displayed content, so speech can
            // differ from the text on screen.
            String content = myrecive.getNeedContent() != null ? myrecive.getNeedContent() : myrecive.getContent();
            LogUtils.i("wujie", () -> "speechAction + isSecenEnd" +(myrecive.isSecenEnd()));
            makeSpeech(content);

            // action() is called right after makeSpeech is asked to speak, so the step runs while
            // the reply is being spoken.
            action();
        } else {
            action();
        }

    }


    /**
     * 根据语音暂时的type类型来执行相应操作
     */
    @Override
    public void action() {
        // A finished scene only restores the idle indicator and performs no step.
        if (myrecive != null && myrecive.isSecenEnd()) {
            soundSizeInterface.soundzise(0, 1, null);
            Log.d("linxxx", "表情...1");
            return;
        }
        if (myrecive != null && myrecive.getIntype() != null && !"".equals(myrecive.getIntype())) {
            // Listening intypes do nothing here except return after a reset.
            if (myrecive.getIntype().equals("shorttext")) {
                if (reset) {
                    return;
                }
            } else if (myrecive.getIntype().equals("longtext")) {
                if (reset) {
                    return;
                }

            } else if (myrecive.getIntype().equals("member")) {
                if (reset) {
                    return;
                }
            } else if (myrecive.getIntype().equals("option")) {
                if (reset) {
                    return;
                }
            } else if (myrecive.getIntype().equals("multquery")) {
                if (reset) {
                    return;
                }
            } else if (myrecive.getIntype().equals("prompt")) {//流程引导
                LogUtils.i("wujie", () -> "isReset:" + reset);
                if (reset) {
                    return;
                }
            } else if (myrecive.getIntype().equals("submit")) {
                // Only these intypes act directly; the contact actions cast the record's data to a
                // contact member, so that data must be one.
                submitData();
            } else if (myrecive.getIntype().equals("view")) {
                viewData();
            } else if (myrecive.getIntype().equals("schedule")) {// 日程查询
                querySchedule();
            } else if (myrecive.getIntype().equals("callphone")) {
                callPhone((CMPOfflineContactMember) myrecive.getData());
            } else if (myrecive.getIntype().equals("sendto")) {
                sendSms((CMPOfflineContactMember) myrecive.getData());
            } else if (myrecive.getIntype().equals("finduser")) {
                findUser((CMPOfflineContactMember) myrecive.getData());
            } else if (myrecive.getIntype().equals("im")) {
                startChat((CMPOfflineContactMember) myrecive.getData());
            } else if (!myrecive.getIntype().equals("closeDialog") && myrecive.isNeedResponse()){
                LogUtils.i("wujie", () -> "触发下一步步骤" + myrecive.getIntype() + myrecive.getContent());
                tellEngine(new ReciveFormController(false, myrecive.getIntype(), "", true, false));
            }
        } else {
            // A record with no intype but with data is wrapped as a scene-ending "STAFF" step,
            // marked so that no "好的" tip is added, and the next turn is flagged as a first turn.
            if (myrecive.getData() != null) {
                ReciveFormController recive = new ReciveFormController(false, "STAFF", "好的", true,true);
                recive.setData(myrecive.getData());
                recive.setExtra("不需要提示好的");
                LogUtils.i("wujie", () -> "finduser_class" + mContext.getClass() + myrecive.getIntype() + myrecive.getContent());
                recive.setSecenEnd(true);
                tellEngine(recive);
                IFlySpeechEngine.setIsFirst(true);
            } else {
                if (reset) {
                    return;
                }
            }
        }
    }

    /**
     * 执行提交请假数据
     */
    @Override
    public void submitLeaveData(String handleType) {
        JSONObject json = new JSONObject();

        try {
            // "AGREE" submits a new leave request; any other handle type, such as MODIFY, sends
            // "modify".
            json.put("handleType", "AGREE".equals(handleType) ? "new" : "modify");
            json.put("type", lastLeaveData.getCategory());
            json.put("begintime", lastLeaveData.getBegin());
            json.put("endtime", lastLeaveData.getEnd());
            // Without a reason, one is built from the start time and category; begin "明天" with
            // category "事假" gives "我于明天请事假".
            if (TextUtils.isEmpty(lastLeaveData.getReason())) {
                json.put("reason", "我于" + lastLeaveData.getBegin() + "请" + lastLeaveData.getCategory());
            } else {
                json.put("reason", lastLeaveData.getReason());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The leave data is cleared in finally, so each collected leave request is submitted
            // at most once, even if building the JSON fails.
            lastLeaveData = null;
        }
        // The endpoint is relative to the stored server URL.
        String url = ServerInfoManager.getServerInfo().getServerurl() + "/rentedex/rest/xiaozhi/send/leave?option.n_a_s=1";
        LogUtils.i("wujie", () -> "toString" + json.toString());
        OkHttpRequestUtil.postAsync(url, json.toString(), new CMPStringHttpResponseRequestIdHandler() {
            @Override
            public void onSuccess(String result, String requestId) {
                LogUtils.i("wujiewujie", () -> "result" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    LeaveSendResult leaveSendResult = GsonUtil.fromJson(jsonObject, LeaveSendResult.class);
                    String speekResult;
                    // The send result is kept so a later MODIFY can open the leave form from it.
                    if (leaveSendResult != null && leaveSendResult.getData() != null) {
                        lastLeaveSendResult = leaveSendResult;
                        if (leaveSendResult.getData().getSuccess() == 0) {
                            // Failure types 1 and 2 keep listening and tag the reply
                            // "LEAVESENDFAILED"; type 3 speaks the server's message; other types
                            // produce no reply.
                            switch (leaveSendResult.getData().getErrorType()) {
                                case 1:

                                    AutoListen = true;
                                    refreshAndSpeech("请您选择流程节点。", "请您选择流程节点。", "LEAVESENDFAILED");
                                    break;
                                case 2:
                                    AutoListen = true;
                                    refreshAndSpeech("发送失败，请点击查看修改。", "发送失败，请点击查看修改。", "LEAVESENDFAILED");
                                    break;
                                case 3:
                                    speekResult = leaveSendResult.getData().getMsg();
                                    refreshAndSpeech(speekResult, speekResult);
                                    break;
                            }
                        } else if (leaveSendResult.getData().getSuccess() == 1) {
                            // A successful modification opens the leave form and keeps listening;
                            // a new submission turns auto-listening off, since the request is
                            // complete.
                            boolean bModify = "MODIFY".equals(handleType);
                            speekResult = bModify ? "好的，已为您打开请假单。" : "已成功为您提交请假申请，请等待审批结果。";
                            if (!bModify)
                                AutoListen = false;
                            refreshAndSpeech(speekResult, speekResult);
                            if (bModify)
                                startActivitytoLeaveForm(leaveSendResult);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(JSONObject json) {
                // Request failures are reported with no code or type, only the server JSON.
                handleSpeechException(null, null, json);
            }
        });
    }

    /**
     * 开启聊天
     *
     * @param member
     */
    private void startChat(CMPOfflineContactMember member) {
        // The chat ends the scene, so the next turn starts from the first utterance.
        IFlySpeechEngine.setIsFirst(true);
        ReciveFormController recive = new ReciveFormController(false, myrecive.getIntype(), "", true, false);
        recive.setSecenEnd(true);
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        // Messaging oneself is refused: listening stops, the engine resets and no chat record is
        // sent.
        if (userInfo != null && userInfo.getUserID().equals(member.getOrgID())) {
            AutoListen = false;
            String speechBack = "不能给自己发消息";
            refreshAndSpeech(speechBack, speechBack);
            smartEngine.reset();
            return;
        }
        // The scene-ending record goes through tellEngine before any chat screen is opened.
        tellEngine(recive);

        if ("rong".equals(CMPUserInfoManager.getUcType())) {
            actionThreadPool.execute(() -> {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String userID = member.getOrgID();
                String name = member.getName();
                // 融云聊天
                if (InvokeUtil.isRongInit(mContext)) {
                    Uri uri = Uri.parse("rong://" + mContext.getApplicationInfo().packageName).buildUpon()
                            .appendPath("conversation").appendPath("private")
                            .appendQueryParameter("targetId", userID).appendQueryParameter("title", name).build();

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    if (reciveTypeInterface != null) {
                        reciveTypeInterface.finishActivity();
                    }
                }
            });

        }
    }

    public void startActivityToApp(final String appId, String phrase) {
        // An unknown app, a manifest read failure or a null manifest is answered with
        // "很抱歉，我没能找到该应用" (app not found); a null app path gives no reply.
        AppBean appBean = MAppManager.getAppInfo(appId);
        JSONObject config;
        if (appBean != null) {
            String mAppPath = MAppManager.getAppPath(appBean.getAppName(), appBean.getAppDomain(), appBean.getVersion());
            if (mAppPath != null) {
                String packagePath = mAppPath.substring("file://".length(), mAppPath.length());

                try {
                    config = ManifestUtile.getManifest(packagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshAndSpeech("很抱歉，我没能找到该应用", "很抱歉，我没能找到该应用");
                    return;
                }

                if (config != null) {
                    JSONObject entry = config.optJSONObject("entry");
                    // The manifest's entry.phone page is appended to the app path to form the page
                    // URL.
                    String phone = entry.optString("phone");

                    final String appPath = mAppPath + "/" + phone;
                    LogUtils.i("wuwu", () -> "appPath:" + appPath);

                    // The web view opens 1.5 s later on the Handler of the calling thread; app IDs
                    // "56" and "58" get "?ParamHrefMark=true" added.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ("56".equals(appId) || "58".equals(appId)) {
                                startActivityToWebview(appPath + "?ParamHrefMark=true");
                            } else {
                                startActivityToWebview(appPath);
                            }
                        }
                    }, 1500);
                } else {
                    refreshAndSpeech("很抱歉，我没能找到该应用", "很抱歉，我没能找到该应用");
                }
            }
        } else {
            refreshAndSpeech("很抱歉，我没能找到该应用", "很抱歉，我没能找到该应用");
        }
    }

    private void viewData() {
        ReciveFormController.NetAction netAction = myrecive.getNetAction();
        // Scene 11 saves form data under "speech_sendParms" before opening its web page; other
        // scenes just load the action's URL after a delay.
        if (11 == smartEngine.getCurScene().getCommondID()) {
            HashMap<String, Object> params = (HashMap<String, Object>) netAction.getParams();
            // With a configured intent, each config step becomes a send parameter; a missing
            // parameter goes through String.valueOf and so becomes the text "null".
            if (params.containsKey("unitIntent")) {
                FormSteps formSteps = SpeechAuthManager.xzFormConfig.getConfig().get(params.get("unitIntent"));
                SendData data = new SendData();
                data.setExtData(formSteps.getExtData());
                ArrayList<Params> sendParms = new ArrayList<>();
                HashMap<String, Step> steps = formSteps.getSteps();
                for (Object key : steps.keySet()) {
                    Step step = steps.get(key);
                    Params param = new Params();
                    param.setDisplay(step.getDisplay());
                    param.setName(step.getName());
                    // The "members" step is filled from the "select_people" map, converted to a
                    // JSON list of IDs and names.
                    if ("members".equals(step.getKey())) {
                        Map<String, CMPOfflineContactMember> values = (Map<String, CMPOfflineContactMember>) params.get("select_people");
                        Iterator<String> iterator = values.keySet().iterator();
                        List<Member> list = new ArrayList<>();
                        while (iterator.hasNext()) {
                            CMPOfflineContactMember member = values.get(iterator.next());
                            Member m = new Member();
                            m.setId(member.getOrgID());
                            m.setName(member.getName());
                            list.add(m);
                        }

                        param.setValue(GsonUtil.toJson(list));
                    } else {
                        param.setValue(String.valueOf(params.get(step.getKey())));
                    }

                    sendParms.add(param);
                }

                data.setSendParms(sendParms);
                HashMap<String, Object> map = new HashMap<>();
                map.put("extData", data.getExtData());
                map.put("sendParms", data.getSendParms());
                String josn = GsonUtil.toJson(map);
                LocalDataUtile.saveDataForKey("speech_sendParms", josn, true);
                LogUtils.i("wujie", () -> "params:" + josn);
            } else {
                HashMap<String, Object> map = new HashMap<>();
                // 将数据以appId为11的方式传过去
                try {
                    // Without a configured intent, the raw parameters are saved together with
                    // extData {"appId":"11"}.
                    map.put("extData", GsonUtil.fromJson(new JSONObject().put("appId", "11"), JsonObject.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("sendParms", netAction.getParams());
                String josn = GsonUtil.toJson(map);
                LocalDataUtile.saveDataForKey("speech_sendParms", josn, true);
                LogUtils.i("wujie", () -> "josn:" + josn);
            }

            // The page opens after 3 s on a separate thread, with its URL passed through
            // setScreenAuto.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    final Intent intent = new Intent();
                    intent.putExtra("showrobort", false);
                    intent.putExtra("isH5", true);
                    intent.putExtra("url", XiaoZhiUtil.setScreenAuto(netAction.getUrl()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    InvokeUtil.startWebViewActivity(mContext, intent);
                }
            }).start();

        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    IFlySpeechEngine.setIsFirst(true);
                    // loadUrl is called from the delayed background thread, not the main thread.
                    reciveTypeInterface.loadUrl(netAction);
                }
            }).start();
        }

        // The record is marked successful and handed on right away, before the delayed page opens.
        myrecive.setIstrue(true);
        tellEngine(myrecive);
    }


    private void submitData() {
        // The action's params map is changed in place: the else branch removes "select_people"
        // from it.
        HashMap<String, Object> params = (HashMap<String, Object>) myrecive.getNetAction().getParams();
        String json_params = "";
        // With a configured intent the whole SendData is serialized; without one the remaining raw
        // params are sent.
        if (params.containsKey("unitIntent")) {

            FormSteps formSteps = SpeechAuthManager.xzFormConfig.getConfig().get(params.get("unitIntent"));
            SendData data = new SendData();
            data.setExtData(formSteps.getExtData());
            ArrayList<Params> sendParms = new ArrayList<>();
            HashMap<String, Step> steps = formSteps.getSteps();
            for (Object key : steps.keySet()) {
                Step step = steps.get(key);
                Params param = new Params();
                param.setDisplay(step.getDisplay());
                param.setName(step.getName());
                if ("members".equals(step.getKey())) {
                    Map<String, CMPOfflineContactMember> values = (Map<String, CMPOfflineContactMember>) params.get("select_people");
                    Iterator<String> iterator = values.keySet().iterator();
                    List<Member> list = new ArrayList<>();
                    while (iterator.hasNext()) {
                        CMPOfflineContactMember member = values.get(iterator.next());
                        Member m = new Member();
                        m.setId(member.getOrgID());
                        m.setName(member.getName());
                        list.add(m);
                    }

                    param.setValue(GsonUtil.toJson(list));
                } else {
                    param.setValue(String.valueOf(params.get(step.getKey())));
                }

                sendParms.add(param);
            }

            data.setSendParms(sendParms);

            json_params = GsonUtil.toJson(data);
            String logParams = json_params;
            LogUtils.i("wujie", () -> "params:" + logParams);
        } else {
            params.remove("select_people");
            json_params = GsonUtil.toJson(params);
        }
        //得到主机地址
        ServerInfo info = ServerInfoManager.getServerInfo();
        // A missing server info is replaced with an empty ServerInfo, and the action URL is
        // appended to its server URL.
        if (info == null || info.getServerurl() == null) {
            info = new ServerInfo();
        }
        String url = info.getServerurl();
        url += myrecive.getNetAction().getUrl();

        String finalJson_params = json_params;
        OkHttpRequestUtil.postAsync(
                url, finalJson_params,
                new CMPStringHttpResponseHandler() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.i("wujie", () -> "result:" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Success is a true "success" field, a body of exactly "true", or a
                            // "code" of 200. If the body is not JSON, only "true" counts and the
                            // first-turn flag is not set.
                            myrecive.setIstrue(jsonObject.optBoolean("success") ||
                                    "true".equals(result) || jsonObject.optInt("code") == 200);

                            IFlySpeechEngine.setIsFirst(true);
                        } catch (JSONException e) {
                            myrecive.setIstrue("true".equals(result));
                            e.printStackTrace();
                        }
                        // The outcome is handed back to the engine either way, so it can report
                        // success or failure.
                        tellEngine(myrecive);
                    }

                    @Override
                    public void onError(JSONObject json) {
                        // Failure is reported as code "10200" and the engine returns to its top
                        // scene.
                        handleSpeechException("10200", "", json);

                        smartEngine.reset();
                    }
                });
    }

    @Override
    public void clearInstance() {
        // Clears the engine's temporary values and this controller's pending search and leave
        // state, in addition to the base cleanup.
        super.clearInstance();
        if (smartEngine != null) {
            smartEngine.clearTemporaryMap();
        }
        unitNodeType="";
        lastLeaveSendResult=null;
        lastLeaveData=null;
    }

    @Override
    public void refreshAndSpeech(String text, String speechContent, String type) {
        // Unlike handleResponseSuccess, the text is spoken even when no UI is attached; only the
        // bubble needs the interface.
        if (reciveTypeInterface != null) {
            ReciveFormController recive = new ReciveFormController(false, type, text, true);
            reciveTypeInterface.getMesToRefresh(convertToViewModel(recive));
        }
        makeSpeech(speechContent);
    }

    private void SwitchScenePrompt(String unitIntent) {
        String intent2SpeakWord = "";
        // Maps an intent to a short spoken action name; intents not listed map to "".
        switch (unitIntent) {
            case "OPEN":
                intent2SpeakWord = "打开";
                break;
            case "OPENADDBOOK":
                intent2SpeakWord = "打开通讯录";
                break;
            case "OPENTODOLIST":
                intent2SpeakWord = "打开待办";
                break;
            case "OPENMINE":
                intent2SpeakWord = "打开我的";
                break;
            case "OPENREPORT":
                intent2SpeakWord = "打开报表分析";
                break;
            case "OPENPERFORMANCE":
                intent2SpeakWord = "打开行为绩效";
                break;
            case "OPENSTORE":
                intent2SpeakWord = "打开我的收藏";
                break;
            case "OPENSALARY":
                intent2SpeakWord = "打开工资条";
                break;
            case "OPENSHOW":
                intent2SpeakWord = "打开享空间";
                break;
            case "OPENDISCUSS":
                intent2SpeakWord = "打开讨论";
                break;
            case "OPENSURVEY":
                intent2SpeakWord = "打开调查";
                break;
            case "OPENTASK":
                intent2SpeakWord = "打开任务";
                break;
            case "OPENSTATISTICS":
                intent2SpeakWord = "打开查询统计";
                break;
            case "OPENARRANGE":
                intent2SpeakWord = "打开安排";
                break;
            case "OPENDOCUMENT":
                intent2SpeakWord = "打开公文";
                break;
            case "OPENSIGN":
                intent2SpeakWord = "打开签到";
                break;
            case "OPENMEET":
                intent2SpeakWord = "打开会议";
                break;
            case "OPENDOC":
                intent2SpeakWord = "打开文档中心";
                break;
            case "OPENBUL":
                intent2SpeakWord = "打开公告";
                break;
            case "OPENFLOW":
                intent2SpeakWord = "打开协同";
                break;
            case "CREATEFLOW":
                intent2SpeakWord = "创建协同";
                break;
            case "LOOKUPSTA":
                intent2SpeakWord = "查报表";
                break;
            case "LOOKUPBUL":
                intent2SpeakWord = "查公告";
                break;
            case "LOOKUPDOC":
                intent2SpeakWord = "查文档";
                break;
            case "LOOKUPEXPENSE":
                intent2SpeakWord = "查找报销单";
                break;
            case "LOOKUPFLOW":
                intent2SpeakWord = "查协同";
                break;
            case "LEAVE":
                intent2SpeakWord = "请假";
                break;
            case "LOOKUPPERSON":
                intent2SpeakWord = "查找人员";
                break;
            case "ARRANGE":
                intent2SpeakWord = "查看安排";
                break;
            case "SENDMESSAGE":
                intent2SpeakWord = "发短信";
                break;
            case "CALL":
                intent2SpeakWord = "打电话";
                break;
            case "SENDIMMESSAGE":
                intent2SpeakWord = "发消息";
                break;
            case "CREATESCHEDULE":
                intent2SpeakWord = "发起日程";
                break;
            case "ORDERSCHEDULE":
                intent2SpeakWord = "预约日程";
                break;
            case "LOOKUPNEWS":
                intent2SpeakWord = "查新闻";
                break;
            case "LOOKUPSMARTMSG":
                intent2SpeakWord = "查工作提醒";
                break;
        }

        // After a lookup, a new mapped intent shows "<tip>,即将<action>" in one bubble and clears
        // the not-found tip. The text is built before the tip is cleared, and the bubble is
        // skipped when either part is empty.
        if ("LOOKUPFLOW".equals(lastUnitIntent) || "LOOKUPBUL".equals(lastUnitIntent) || "LOOKUPDOC".equals(lastUnitIntent) || "LOOKUPSTA".equals(lastUnitIntent) || "LOOKUPNEWS".equals(lastUnitIntent)) {
            String tellMeMoreSay = notFindTip + ",即将" + intent2SpeakWord;
            if (!TextUtils.isEmpty(intent2SpeakWord) && !TextUtils.isEmpty(notFindTip)) {
                clearNotFindTip();
                reciveTypeInterface.getMesToRefresh(convertToViewModel(new ReciveFormController(false, "UNITNOTE", tellMeMoreSay, true)));
            }
        }
    }

    @Override
    public SmartEngine getSmartEngine() {
        return smartEngine;
    }

    @Override
    public void setUnitNodeType(String unitNodeType) {
        this.unitNodeType = unitNodeType;
    }

    @Override
    public void handleFaqOpen(FaqOpenResponse response) {

    }


    @Override
    public boolean isNeedExtraSendNlp() {
        // This controller never asks for extra NLP sending; forwarding is set per recognizer mode
        // instead.
        return false;
    }
}
