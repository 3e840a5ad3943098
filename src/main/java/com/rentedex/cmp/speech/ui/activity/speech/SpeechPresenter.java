/*
 * Connects the speech screen's view to the speech engines. It turns recognised speech, typed input
 * and person-picker results into chat bubbles on the view, and into ReciveFormController messages
 * passed to the view's controller through tellEngine. Two listeners can be installed on
 * IFlySpeechEngine: a general one from setSpeechListener and an option-choosing one from
 * setSelect, and each install replaces the one before it. Partial results are joined in the shared
 * longtex buffer until a call arrives with the final flag, and the current node type decides
 * whether text is echoed, sent to NLP or delivered as final. It also starts and stops wake-word
 * listening, both inside the activity through MyWakeup and in the background through broadcasts.
 */
package com.rentedex.cmp.speech.ui.activity.speech;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.m3_base.entity.SelectPersonEntity;
import com.rentedex.cmp.m3_base.entity.SelectPersonResultEntity;
import com.rentedex.cmp.m3_base.entity.SpeechRobotSettingEntity;
import com.rentedex.cmp.m3_base.utils.CMPDecoupledUtil;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.m3_base.xiaozi.receiver.SpeechOffTimeBrodcast;
import com.rentedex.cmp.speech.baiduasr.control.MyWakeup;
import com.rentedex.cmp.speech.baiduasr.wakeup.IWakeupListener;
import com.rentedex.cmp.speech.baiduasr.wakeup.WakeUpResult;
import com.rentedex.cmp.speech.baiduasr.wakeup.WakeupParams;
import com.rentedex.cmp.speech.baiduunit.APIService;
import com.rentedex.cmp.speech.baiduunit.exception.UnitError;
import com.rentedex.cmp.speech.baiduunit.listener.OnResultListener;
import com.rentedex.cmp.speech.baiduunit.model.AccessToken;
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager;
import com.rentedex.cmp.speech.data.manager.SpeechRobotSettingManager;
import com.rentedex.cmp.speech.data.model.XZconfig;
import com.rentedex.cmp.speech.data.util.CommonUtils;
import com.rentedex.cmp.speech.data.util.DataUtil;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine;
import com.rentedex.cmp.speech.domain.engine.ScriptStepEngine;
import com.rentedex.cmp.speech.domain.engine.SmartEngine;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.SpeechListener;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.speech.ui.model.BaseViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechPresenter implements SpeechContract.Presenter {
    public final static int C_iSelector_UC_creatSingle = 7;
    private final SpeechContract.View mView;
    public static final String C_sSelectorType_KEY = "type_key";
    /**
     * Intent extra that carries the already-chosen people, as JSON, into the person picker.
     */
    public static final String C_sSelectNodes_KEY = "nodes_key";
    /**
     * Intent extra that tells the person picker how many people may be chosen: 1 or 99.
     */
    public static final String C_sSelectLimit_KEY = "limit_key";
    /**
     * Intent extra read back in onNewIntent, holding the picker's JSON result.
     */
    public static final String C_sSelectPersonActivity_Result = "result";
    private Context context;
    /**
     * Current dialogue node type. It is set by setNodeType, or taken from the engine in
     * submitInputData. It decides whether a recognised result is echoed as a user bubble, and how
     * typed text is routed.
     */
    private String nodeType = "";
    /**
     * Buffer that joins partial results from successive resultDate calls. It is cleared once a
     * final result has been handed to the controller. For example, "明天" then "开会" with flag true
     * reaches the engine as "明天开会".
     */
    private String longtex = "";
    /**
     * Created lazily by startWakeUP and reused on later starts. It is set back to null by
     * stopActivityWakeUp, so the next start builds a fresh one.
     */
    private MyWakeup myWakeup;

    /**
     * The context is the view's activity, taken once here. The presenter then registers itself
     * with the view, so the view can call back into it as soon as construction ends.
     */
    public SpeechPresenter(SpeechContract.View view) {
        mView = view;
        context = mView.getActivity();
        view.setPresenter(this);
    }

    /**
     * Reads the UNIT key pair from the shared speech config, then follows the two-argument path.
     * The config must already be loaded, because every step of the chain is dereferenced without a
     * null check.
     */
    @Override
    public void initAccessToken() {
        XZconfig config = SpeechAuthManager.xzServiceDada.getXzData().getxZconfig();
        initAccessToken(config.getUnitAPIKey(), config.getUnitSecretKey());
    }

    /**
     * Initialises the API service with the activity before requesting a token. A successful token
     * is not used here, and a failure is only logged.
     */
    @Override
    public void initAccessToken(String unitAPIKey, String unitSecretKey) {
        APIService.getInstance().init(mView.getActivity());
        APIService.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {

            }

            @Override
            public void onError(UnitError error) {
                LogUtils.i("wtf", () -> "AccessToken->" + error.getErrorMessage());
            }
        }, unitAPIKey, unitSecretKey);
    }

    /**
     * Saves the persisted "needWakeUp" flag as "false" before broadcasting. A receiver that reads
     * the stored flag therefore already sees it off when the broadcast arrives.
     */
    @Override
    public void stopWakeUp() {
        //发送广播关闭唤醒
        LocalDataUtile.saveDataForKey("needWakeUp", "false", true);
        Intent sendIntent = new Intent();
        sendIntent.setAction("WEAKUP");
        sendIntent.putExtra("weakup", false);
        context.sendBroadcast(sendIntent);
    }

    /**
     * Each start fetches fresh wake-up parameters and reuses the existing MyWakeup. When a wake
     * word is detected, onSuccess stops the wakeup. The resulting onStop callback then starts the
     * view's animation, so detection reaches the UI only through the stop.
     */
    @Override
    public void startWakeUP() {
        if (myWakeup == null) {
            myWakeup = new MyWakeup(context, new IWakeupListener() {
                @Override
                public void onSuccess(String word, WakeUpResult result) {
                    LogUtils.i("speech", () -> "word");
                    myWakeup.stop();
                }

                @Override
                public void onStop() {
                    LogUtils.i("speech", () -> "onStop");
                    mView.startAnimation();
                }

                @Override
                public void onError(int errorCode, String errorMessage, WakeUpResult result) {

                }

                @Override
                public void onASrAudio(byte[] data, int offset, int length) {

                }
            });
        }
        Map<String, Object> params = new WakeupParams(context).fetch();
        myWakeup.start(params);
    }

    /**
     * Releasing and nulling the instance makes the next startWakeUP build a new one with a new
     * listener. Calling this when nothing was started does nothing.
     */
    @Override
    public void stopActivityWakeUp() {
        if (myWakeup != null) {
            myWakeup.release();
            myWakeup = null;
        }
    }

    /**
     * Gives up audio focus first. It then broadcasts SPEECH_OFF with "isshow", which is true only
     * when a robot setting exists and both its on/off and show switches are true. Finally it
     * broadcasts WEAKUP with true, the reverse of stopWakeUp.
     */
    @Override
    public void startWeakServices() {//启动后台唤醒服务
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(null);
        }
        SpeechRobotSettingEntity speechRobotSetting = SpeechRobotSettingManager.getSpeechRobotSetting();
        boolean isShow = false;
        if (speechRobotSetting != null) {
            isShow = speechRobotSetting.isOnOff() && speechRobotSetting.isOnShow();
        }
        Intent intent = new Intent(SpeechOffTimeBrodcast.SPEECH_OFF);
        intent.putExtra("isshow", isShow);
        context.sendBroadcast(intent);
        Intent wakeUpIntent = new Intent();
        wakeUpIntent.setAction("WEAKUP");
        wakeUpIntent.putExtra("weakup", true);
        context.sendBroadcast(wakeUpIntent);
    }

    @Override
    public void toSelectPerson(SparseArray<CMPOfflineContactMember> selectMembers) {
        // "showrobort" is always false for the picker launched from here.
        Intent intent = new Intent();
        intent.putExtra("showrobort", false);

        Class<?> Activity = null;
        // The picker class is resolved by name at runtime rather than referenced directly.
        try {
            Activity = Class.forName("com.rentedex.cmp.ui.SelectPersonActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        intent.setClass(context, Activity);
        //设置多选还是单选
        int selectLimit = 99;
        // Single-choice scenes allow one person; every other scene allows up to 99.
        if (XiaoZhiUtil.isSingleChooseScence()) {
            selectLimit = 1;
        } else {
            selectLimit = 99;
        }
        // Members already picked are sent back into the picker so they appear pre-selected. Only
        // the name and org ID of each are carried over. An empty or null array skips this.
        if (selectMembers != null && selectMembers.size() > 0) {
            //回显已选择的人员
            SelectPersonResultEntity selectResult = new SelectPersonResultEntity();
            List<SelectPersonEntity> persons = new ArrayList<>();
            for (int i = 0; i < selectMembers.size(); i++) {
                CMPOfflineContactMember member = selectMembers.get(selectMembers.keyAt(i));
                SelectPersonEntity person = new SelectPersonEntity();
                person.setName(member.getName());
                person.setId(member.getOrgID());
                persons.add(person);
            }
            selectResult.setOrgResult(persons);
            intent.putExtra(C_sSelectNodes_KEY, GsonUtil.toJson(selectResult));
        }
        intent.putExtra(C_sSelectLimit_KEY, selectLimit);
        // Starts in a new task. Opening the picker is delegated to CMPDecoupledUtil, which
        // receives the prepared intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CMPDecoupledUtil.startSelectPersonWebView(context, intent);
    }

    /**
     * Resets the smart engine and installs the general listener used outside option nodes. Partial
     * results are shown as user bubbles and joined in longtex. Only a final result is sent to the
     * controller, tagged with the smart engine's node type, or "" when it has none.
     */
    @Override
    public void setSpeechListener() {
        SmartEngine.getInstance(BaseApplication.getInstance()).reset();
        IFlySpeechEngine.setListener(new SpeechListener() {
            @Override
            public void state(int state) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void resultDate(String result, boolean flag) {
                // A trimmed "没有匹配结果" (no matching result) reply is replaced by an empty string. It
                // then shows no bubble and adds nothing to longtex.
                String realResult = result;
                if ("没有匹配结果".equals(realResult.trim())) {
                    realResult = "";
                }
                // The result is echoed only for the listed node types. For example, with nodeType
                // "longtext" nothing is shown here, though the text is still buffered.
                if (!realResult.equals("") && realResult.split("\n").length >= 1 && (nodeType.equals("shorttext") || nodeType.equals("") || nodeType.equals("bulview") || nodeType.equals("docview") || nodeType.equals("colview") || nodeType.equals("multquery") || nodeType.equals("scheduleview"))) {
                    BaseViewModel model = new BaseViewModel();
                    model.setNodeType("");
                    model.setPerson(true);
                    model.setWord(realResult);
                    mView.refreshContent(model);
                }
                // Only the first line of a multi-line result is buffered. For "甲\n乙", "甲" is
                // appended.
                longtex = longtex + realResult.split("\n")[0];
                if (flag) {
                    String engineNodeType = "";
                    if (SmartEngine.getInstance(BaseApplication.getInstance()).getNodeType() != null) {
                        engineNodeType = SmartEngine.getInstance(BaseApplication.getInstance()).getNodeType();
                    }
                    new ReciveFormController(true, engineNodeType, longtex, true).setData("id");
                    // The controller receives the whole buffer, and the buffer is emptied only
                    // after tellEngine returns.
                    ReciveFormController data = new ReciveFormController(true, engineNodeType, longtex, true);
                    mView.getContorller().tellEngine(data);
                    longtex = "";
                }
            }

            @Override
            public void isWeakUp(boolean isWeak) {

            }

            @Override
            public void onVolumeChanged(int v, byte[] data) {
                // Zero volume levels are not passed on to the sound-size display.
                if (v != 0) {
                    mView.getContorller().getSoundSizeInterface().soundzise(v, 8, null);
                }
            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {

            }

            // Handles a structured UNIT reply. The user's words are echoed under the same
            // node-type rule as resultDate, and on the final flag the controller gets the intent,
            // an optional slot phrase and the reply text.
            @Override
            public void resultUnitData(CommunicateResponse response, boolean flag) {
                ReciveFormController data;
                if (nodeType.equals("shorttext") || nodeType.equals("") || nodeType.equals("bulview") || nodeType.equals("docview") || nodeType.equals("colview") || nodeType.equals("multquery") || nodeType.equals("scheduleview")) {
                    BaseViewModel model = new BaseViewModel();
                    model.setNodeType("");
                    model.setPerson(true);
                    model.setWord(response.peopleSay);
                    mView.refreshContent(model);
                }
                if (flag) {
                    String engineNodeType = "";
                    if (SmartEngine.getInstance(BaseApplication.getInstance()).getNodeType() != null) {
                        engineNodeType = SmartEngine.getInstance(BaseApplication.getInstance()).getNodeType();
                    }
                    data = new ReciveFormController(true, engineNodeType, response.peopleSay, true);
                    data.setUnitIntent(response.schema.currentQueryInent);
                    // Only the first merged slot is kept, keyed by its slot type with its original
                    // word as the value.
                    if (response.schema.botMergedSlots != null && response.schema.botMergedSlots.size() >= 1) {
                        Map<String, Object> phrase = new HashMap<String, Object>();
                        phrase.put(response.schema.botMergedSlots.get(0).type, response.schema.botMergedSlots.get(0).original_word);
                        data.setUnitPhrase((HashMap<String, Object>) phrase);
                    }
                    // The reply text is taken from the last action, so actionList must not be
                    // empty on a final response.
                    data.setUnitSay(response.actionList.get(response.actionList.size() - 1).say);
                    // For the "LEAVE" intent the first action's text is shown as an assistant
                    // bubble, and the controller is not told at all.
                    if (response.schema.currentQueryInent.equals("LEAVE")) {
                        BaseViewModel model = new BaseViewModel();
                        model.setNodeType("");
                        model.setPerson(false);
                        model.setWord(response.actionList.get(0).say);
                        mView.refreshContent(model);
                    } else {
                        mView.getContorller().tellEngine(data);
                    }
                    // longtex is cleared on the final flag even though this callback never
                    // appended to it. Any text buffered by earlier resultDate calls is dropped.
                    longtex = "";
                }
            }
        });
    }

    /**
     * Installs the listener used while the user chooses among options. Everything is tagged
     * "option". Unlike setSpeechListener, this does not reset the smart engine.
     */
    @Override
    public void setSelect() {
        IFlySpeechEngine.setListener(new SpeechListener() {
            @Override
            public void state(int state) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void resultDate(String result, boolean flag) {
                // Only single-line, non-empty results are echoed as option bubbles.
                if (result.split("\n").length == 1 && !result.equals("")) {
                    BaseViewModel model = new BaseViewModel();
                    model.setNodeType("option");
                    model.setPerson(true);
                    model.setWord(result);
                    mView.refreshContent(model);
                }
                // For a list such as "甲、乙、丙", only "甲" is kept before it is buffered.
                if (result.contains("、")) {

                    result = result.split("、")[0];
                }

                longtex = longtex + result;
                if (flag) {
                    // Before the final option text is sent, the sound display is called with level
                    // 0 and mode 3.
                    mView.getContorller().getSoundSizeInterface().soundzise(0, 3, null);
                    mView.getContorller().tellEngine(new ReciveFormController(true, "option", longtex, true));
                    longtex = "";
                }
            }

            @Override
            public void isWeakUp(boolean isWeak) {

            }

            @Override
            public void onVolumeChanged(int v, byte[] data) {
                if (v != 0) {
                    mView.getContorller().getSoundSizeInterface().soundzise(v, 8, null);
                }
            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {

            }

            // Every UNIT reply is treated as final here and sent straight to the controller, with
            // no flag check. The whole response is attached as data.
            @Override
            public void resultUnitData(CommunicateResponse response, boolean flag) {
                ReciveFormController data;

                BaseViewModel model = new BaseViewModel();
                model.setNodeType("option");
                model.setPerson(true);
                model.setWord(response.peopleSay);
                mView.refreshContent(model);

                data = new ReciveFormController(true, "option", response.peopleSay, true);
                data.setUnitIntent(response.schema.currentQueryInent);
                if (response.schema.botMergedSlots != null && response.schema.botMergedSlots.size() >= 1) {
                    Map<String, Object> phrase = new HashMap<String, Object>();
                    phrase.put(response.schema.botMergedSlots.get(0).type, response.schema.botMergedSlots.get(0).original_word);
                    data.setUnitPhrase((HashMap<String, Object>) phrase);
                }
                data.setData(response);
                data.setUnitSay(response.actionList.get(response.actionList.size() - 1).say);
                // The buffer is cleared before the controller is told, so any longtex from earlier
                // partials is discarded rather than merged.
                longtex = "";
                mView.getContorller().tellEngine(data);
            }
        });
    }

    /**
     * Only updates the field; it is read later by the listeners' echo checks and by
     * submitInputData.
     */
    @Override
    public void setNodeType(String type) {
        nodeType = type;
    }

    /**
     * Receives the picker's JSON result, rebuilds it as a SparseArray keyed by list position, and
     * submits it as chosen people. A missing, empty or person-free result does nothing.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            Gson mGson = new Gson();
            String result = intent.getStringExtra(C_sSelectPersonActivity_Result);
            if (result != null && !"".equals(result)) {
                SelectPersonResultEntity resultEntity = mGson.fromJson(result, SelectPersonResultEntity.class);
                List<SelectPersonEntity> resultList = resultEntity.getOrgResult();
                if (resultList != null && !resultList.isEmpty()) {
                    SparseArray<CMPOfflineContactMember> selectPersons = new SparseArray<>();
                    for (SelectPersonEntity entity : resultList) {
                        CMPOfflineContactMember member = new CMPOfflineContactMember();
                        member.setOrgID(entity.getId());
                        member.setName(entity.getName());
                        // The key is the entity's position in the list, found by indexOf.
                        selectPersons.put(resultList.indexOf(entity), member);
                    }
                    submitFrequentUser(selectPersons);
                }
            }
        }
    }

    /**
     * Routes typed text as if it had been spoken. It first marks the input as non-voice and adopts
     * the smart engine's node type when there is one. Member nodes use the people chosen in the
     * view's search list instead of the text. The edit box is cleared at the end, except on the
     * early returns of the member branch.
     */
    @Override
    public void submitInputData(EditText editText, boolean sendToUNIT) {
        IFlySpeechEngine.setIsVoice(false);
        String engineNodeType = SmartEngine.getInstance(BaseApplication.getInstance()).getNodeType();
        if (engineNodeType != null) {
            nodeType = engineNodeType;
            mView.setNodeType(nodeType);
        }
        if (!nodeType.equals("member")) {
            // The text is trimmed, then passed through DataUtil.subLimit before routing.
            String sText = editText.getEditableText().toString().trim();
            sText = DataUtil.subLimit(sText);
            mView.getContorller().startListener(false);
            // If no listener is installed yet, the general one from setSpeechListener is put in
            // place so typed text has somewhere to go.
            if (IFlySpeechEngine.getListener() == null) {
                setSpeechListener();
            }
            SpeechListener Listener = IFlySpeechEngine.getListener();
            if (nodeType.equals("option") || nodeType.equals("shorttext")) {
                // In an option node, "取消" (cancel) is always shown and sent to NLP, whatever
                // isSendToNlp says.
                if ("取消".equals(sText) && nodeType.equals("option")) {
                    Listener.resultDate(sText, false);
                    IFlySpeechEngine.sendNlp(sText);
                } else {
                    // When NLP sending is on, the text is echoed as partial (false) and NLP
                    // produces the final result. Otherwise the text itself is delivered as final.
                    if (IFlySpeechEngine.isSendToNlp()) {
                        Listener.resultDate(sText, false);
                        IFlySpeechEngine.sendNlp(sText);
                    } else {
                        Listener.resultDate(sText, true);
                    }
                }
            } else {
                if (nodeType.equals("longtext")) {
                    // Text shorter than four characters cannot end with the closing phrase, so it
                    // is delivered as final.
                    if (sText.length() >= 4) {
                        // Compares the last four characters with the closing phrase through
                        // StringCodeCompare with a limit of 5. For example, "写报告好了小致" (seven
                        // characters) gives the tail "好了小致" and goes to handleContent.
                        if (CommonUtils.StringCodeCompare(sText.substring(sText.length() - 4, sText.length()), "好了小致", 5)) {
                            handleContent(Listener, sText);
                        } else {
                            Listener.resultDate(sText, true);
                        }
                    } else {
                        Listener.resultDate(sText, true);
                    }
                } else {
                    if (IFlySpeechEngine.isSendToNlp()) {
                        Listener.resultDate(sText, false);
                        IFlySpeechEngine.sendNlp(sText);
                    } else {
                        Listener.resultDate(sText, true);
                    }
                }
            }
        } else {
            // The flag set by setHasInputNext is used once. It turns the next submit into a final
            // "下一步" (next step), and the chosen people are not sent.
            if (hasInputNext) {
                hasInputNext = false;
                IFlySpeechEngine.getListener().resultDate("下一步", true);
                return;
            }
            // The view's three search-people areas are hidden before the chosen list is read.
            mView.setSearchPeopleVisible(View.GONE, View.GONE, View.GONE);
            List<CMPOfflineContactMember> data = mView.getSearchEditAdapterList();
            // Names are joined with a trailing "、" after each one. Bubbles strip the last
            // delimiter, while the multi-choice controller message keeps it.
            StringBuilder sb = new StringBuilder();
            SparseArray<CMPOfflineContactMember> sa = new SparseArray();
            for (int i = 0; i < data.size() - 1; i++) {
                sa.put(i, data.get(i));
                sb.append(data.get(i).getName());
                sb.append("、");
            }
            // If no names were gathered, the method returns before the edit box is cleared.
            if (TextUtils.isEmpty(sb)) {
                return;
            }
            // Only the first person's name is cleaned for NLP. Removed in order: bracketed text in
            // ASCII or full-width brackets, digits, whitespace, "PMO-…-" project codes, and the
            // listed punctuation. For example, "张三(研发部)01" becomes "张三".
            String tempName = data.get(0).getName();
            tempName = tempName.replaceAll("\\(([^\\)]*?)\\)", "");//除去括号（）及内部的内容
            tempName = tempName.replaceAll("（([^）]*?)）", "");//除去中文括号及部的内容
            tempName = tempName.replaceAll("\\d", "");//除去数字
            tempName = tempName.replaceAll("\\s", "");//除去空格符
            tempName = tempName.replaceAll("(PMO\\-\\S*\\-)", "");//去除项目编号
            tempName = tempName.replaceAll("[\\*~!@#\\$%\\^&_+=\\-\\|:;\\{\\}\\[\\]\\\"\\'\\?\\<\\>\\,\\.]", "");

            //当前场景为短文本，直接发送nlp
            if ("shorttext".equals(ScriptStepEngine.getInstance().getNodeType())) {
                // In a short-text script step, the raw first name is echoed as partial and only
                // the cleaned name goes to NLP. The member message is skipped.
                IFlySpeechEngine.getListener().resultDate(data.get(0).getName(), false);
                IFlySpeechEngine.sendNlp(tempName);
                return;
            }

            // The extra NLP send with false as its second argument happens only when the
            // controller asks for it. The member message below is still sent.
            if (mView.getContorller().isNeedExtraSendNlp()) {
                IFlySpeechEngine.sendNlp(tempName, false);
            }

            // In a single-choice scene the controller gets the first person as data, and the view
            // is switched to edit mode with the keyboard hidden. No bubble is shown.
            if (XiaoZhiUtil.isSingleChooseScence()) {
                ReciveFormController formController = new ReciveFormController(true, "member", sb.substring(0, sb.lastIndexOf("、")), true);
                formController.setData(data.get(0));
                mView.getContorller().tellEngine(formController);
                mView.switchEdit(true);
                mView.hideKeyBord(editText);
            } else {
                // For "SENDIMMESSAGE" and for every other intent alike, the names are shown as a
                // member bubble and the whole SparseArray is sent.
                if ("SENDIMMESSAGE".equals(ScriptStepEngine.getInstance().getCurrentIntent())) {
                    BaseViewModel model = new BaseViewModel();
                    model.setWord(sb.substring(0, sb.lastIndexOf("、")));
                    model.setPerson(true);
                    model.setNodeType("member");
                    mView.refreshContent(model);
                    ReciveFormController formController = new ReciveFormController(true, "member", sb.toString(), true);
                    formController.setData(sa);
                    mView.getContorller().tellEngine(formController);
                } else {
                    BaseViewModel model = new BaseViewModel();
                    model.setWord(sb.substring(0, sb.lastIndexOf("、")));
                    model.setPerson(true);
                    model.setNodeType("member");
                    mView.refreshContent(model);
                    ReciveFormController formController = new ReciveFormController(true, "member", sb.toString(), true);
                    formController.setData(sa);
                    mView.getContorller().tellEngine(formController);
                }
            }
            // The frequent-contacts layout is hidden after any member submission that gets this
            // far.
            mView.setFrequentLayout(View.GONE);
        }
        editText.setText("");
    }

    /**
     * Submits people tapped from frequent contacts, or returned by the picker. It follows the same
     * single-choice and multi-choice split as the member branch of submitInputData, then empties
     * the array and hides the frequent layout.
     */
    @Override
    public void submitFrequentUser(SparseArray<CMPOfflineContactMember> sparseArray) {
        // The array must hold at least one member, since the first value is read here. Its name is
        // shortened by CommonUtils.subUserName for the optional NLP send.
        String sText = CommonUtils.subUserName(sparseArray.valueAt(0).getName());
        IFlySpeechEngine.setIsVoice(false);
        StringBuilder sb = new StringBuilder();
        // Names are read by key, so they come in the SparseArray's key order. Each is followed by
        // "、", which is trimmed for display.
        for (int i = 0; i < sparseArray.size(); i++) {
            sb.append(sparseArray.get(sparseArray.keyAt(i)).getName());
            sb.append("、");
        }
        // In single choice, only the first member is sent and no bubble is shown.
        if (XiaoZhiUtil.isSingleChooseScence()) {
            ReciveFormController formController = new ReciveFormController(true, "member", sb.substring(0, sb.lastIndexOf("、")), true);
            formController.setData(sparseArray.get(sparseArray.keyAt(0)));
            mView.getContorller().tellEngine(formController);
            mView.switchEdit(true);
        } else {
            //发送nlp
            if (mView.getContorller().isNeedExtraSendNlp()) {
                IFlySpeechEngine.sendNlp(sText, false);
            }

            BaseViewModel model = new BaseViewModel();
            model.setWord(sb.substring(0, sb.lastIndexOf("、")));
            model.setNodeType("member");
            model.setPerson(true);
            mView.refreshContent(model);
            ReciveFormController formController = new ReciveFormController(true, "member", sb.toString(), true);
            formController.setData(sparseArray);
            mView.getContorller().tellEngine(formController);
        }
        // The caller's array is cleared after sending, so it must not be reused for the same
        // selection.
        sparseArray.clear();
        mView.setFrequentLayout(View.GONE);
    }

    /**
     * One-shot flag set by the view and consumed by the member branch of submitInputData.
     */
    private boolean hasInputNext;
    @Override
    public void setHasInputNext(boolean b) {
        hasInputNext = b;
    }

    /**
     * Decides how a long recognised text ends. If it ends with the closing phrase, handleContent
     * finishes it. Otherwise it is delivered as final in option, longtext and member nodes, and as
     * partial plus an NLP send in any other node. Here nodeType is the parameter, not the field.
     */
    @Override
    public void handColContentEnd(SpeechListener Listener, String result, String nodeType) {
        LogUtils.i("wujie", () -> "长文本" + result);
        // The stripped copy is used only for the closing-phrase test. The unstripped result is
        // what gets delivered.
        String stripped = result.replaceAll("[r\\p{Punct}\\s]+", "");
        // Texts whose stripped form is shorter than four characters cannot hold the phrase, so
        // they go straight to the node-type routing.
        if (stripped.length() >= 4) {
            if (CommonUtils.StringCodeCompare(stripped.substring(stripped.length() - 4, stripped.length()), "好了小致", 5)) {
                handleContent(Listener, result);
            } else {
                if (nodeType.equals("option") || nodeType.equals("longtext") || nodeType.equals("member")) {
                    Listener.resultDate(result, true);
                } else {
                    Listener.resultDate(result, false);
                    IFlySpeechEngine.sendNlp(result);
                }
            }
        } else {
            if (nodeType.equals("option") || nodeType.equals("longtext") || nodeType.equals("member")) {
                Listener.resultDate(result, true);
            } else {
                Listener.resultDate(result, false);
                IFlySpeechEngine.sendNlp(result);
            }
        }
    }

    /**
     * 结束收集字符串
     *
     * @param Listener 引擎
     * @param result   字符串
     */
    @Override
    public void handleContent(SpeechListener Listener, String result) {
        // Both spellings of the closing phrase, with or without the full-width comma, are
        // rewritten to the single form "好了小致" and sent as final. The 5-character comma form is
        // tested first, since the 4-character test would not match it. If neither suffix matches,
        // the result is sent as given. The reset flag and state 0 below are applied either way.
        if (result.length() >= 5 && (result.substring(result.length() - 5, result.length()).equals("好了，小致") || result.substring(result.length() - 5, result.length()).equals("好了，小智"))) {
            // For example, "写报告好了，小智" loses its last five characters and is delivered as
            // "写报告好了小致".
            result = result.substring(0, result.length() - 5);
            Listener.resultDate(result + "好了小致", true);
        } else if (result.length() >= 4 && (result.substring(result.length() - 4, result.length()).equals("好了小致") || result.substring(result.length() - 4, result.length()).equals("好了小智"))) {
            result = result.substring(0, result.length() - 4);
            Listener.resultDate(result + "好了小致", true);
        } else {
            Listener.resultDate(result, true);
        }
        BaseController.getInstance(BaseApplication.getInstance()).setReset(false);
        Listener.state(0);
    }

    /**
     * Delivers a tapped option as a final result through whatever listener is installed. It stops
     * listening first, and falls back to the general listener when none is set.
     */
    @Override
    public void optionSelect(String s) {
        mView.getContorller().startListener(false);
        if (IFlySpeechEngine.getListener() == null) {
            setSpeechListener();
        }
        IFlySpeechEngine.getListener().resultDate(s, true);
    }

}
