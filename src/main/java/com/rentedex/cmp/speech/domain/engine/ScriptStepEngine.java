/*
 * Runs one scripted slot-filling dialogue at a time for a recognised intent, where the intent name
 * ending in _C/_c or _S/_s selects create or search behaviour. getCurrentStep(intent) loads the
 * script's steps and indexes them, and it must run before engineTodo, which otherwise hands the
 * input to SmartEngine or the leave-option path. engineTodo fills the shared params map either
 * from recognised slot phrases or through a per-step command in nextStep, removing each answered
 * step from tempSteps. When a search or create is complete it builds request, view or card forms,
 * and every outgoing form goes to the controller through needDo.
 */
package com.rentedex.cmp.speech.domain.engine;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.JsonObject;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.speech.data.exception.XzException;
import com.rentedex.cmp.speech.data.model.BaseIntent;
import com.rentedex.cmp.speech.data.model.CreateIntent;
import com.rentedex.cmp.speech.data.model.DialogueStep;
import com.rentedex.cmp.speech.data.model.RelationParam;
import com.rentedex.cmp.speech.data.model.SearchIntent;
import com.rentedex.cmp.speech.data.model.TransitParams;
import com.rentedex.cmp.speech.data.model.XzRequest;
import com.rentedex.cmp.speech.data.util.CommonUtils;
import com.rentedex.cmp.speech.data.util.DataUtil;
import com.rentedex.cmp.speech.data.util.DateUtils;
import com.rentedex.cmp.speech.domain.cmd.stepcmd.BaseStepCmd;
import com.rentedex.cmp.speech.domain.cmd.stepcmd.MultiMemberIdStepCmd;
import com.rentedex.cmp.speech.domain.cmd.stepcmd.MultiMemberStepCmd;
import com.rentedex.cmp.speech.domain.cmd.stepcmd.OptionStepCmd;
import com.rentedex.cmp.speech.domain.cmd.stepcmdfactory.StepCmdFactory;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.ContorllerInterface;
import com.rentedex.cmp.speech.domain.myinterface.ScriptStepInterface;
import com.rentedex.cmp.speech.domain.util.TimeFormat;
import com.rentedex.cmp.speech.ui.util.CreateCardBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton whose fields hold the whole session: the loaded script, the current step,
 * the unanswered steps and the collected values. Nothing here is synchronized except getInstance.
 */
public class ScriptStepEngine implements ScriptStepInterface {

    /**
     * Key under which nextStep, and the create branch of engineTodo, record that a step has been
     * satisfied.
     */
    private static final String unitState = "unitState";
    /**
     * Marker value: a recognised phrase map containing it sets isUnitEnd, and nextStep stores it
     * under unitState.
     */
    private static final String unitEndState = "satisfy";
    private static ScriptStepEngine instance;
    /**
     * Collected answers keyed by step key, plus control keys such as option, no_option,
     * field_member and sourceId. The map is sent as request parameters and is replaced by
     * pairParmas inside addPairValue.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Target map of addPairValue. After that call, params and this field refer to the same map
     * object.
     */
    private Map<String, Object> pairParmas = new HashMap<>();
    private String currentIntent = "";
    private BaseIntent currentScript;
    private DialogueStep currentStep;
    /**
     * Steps of the loaded script in script order. A null value means no session is active.
     */
    private ArrayList<DialogueStep> currentSteps;

    private SmartEngine smartEngine;
    /**
     * Pending source-id request built by handleView. getRelationData emits it once and then drops
     * it.
     */
    private ReciveFormController relationReciveWeak;
    /**
     * Command for the current step, created lazily by nextStep. It is kept across turns until the
     * step completes, so a command can span several inputs.
     */
    private BaseStepCmd baseStepCmd;
    /**
     * Shallow clone of currentSteps holding only the steps still unanswered. The first entry is
     * normally the next step to ask.
     */
    private ArrayList<DialogueStep> tempSteps;
    private ContorllerInterface contorllerInterface;
    /**
     * Ensures person selection is triggered at most once per session. Once set, later person slots
     * are no longer diverted into contact lookup.
     */
    private boolean hasSelectedPeople = false;
    /**
     * Keys of multi-member steps. getCurrentGuideWord uses it to decide whether a switch away from
     * a multi-member step is allowed.
     */
    private Map<String, Object> multimemberKeyMap = new HashMap<>();
    /**
     * Whether engineTodo should speak the current step's guide word at its end. It is reset to
     * false after each emission.
     */
    private boolean needShowGuide = true;
    /**
     * Slot name to step. If two steps share a slot, the later one in script order wins.
     */
    private Map<String, DialogueStep> slotStepMap = new HashMap<>();
    /**
     * Set when understanding is marked finished. For search intents it triggers building the
     * search request.
     */
    private boolean isUnitEnd = false;
    /**
     * Last step in script order flagged relatePreIntent. It receives a contact carried over from
     * an earlier intent through SmartEngine.temporaryMap.
     */
    private DialogueStep relatedStep;
    /**
     * Step key to step, rebuilt each time a script is loaded.
     */
    private HashMap<String, DialogueStep> stepsMap = new HashMap<>();
    /**
     * Keys of required steps. isCreateUnitEnd compares them against the params keys.
     */
    private ArrayList<String> requirdSteps = new ArrayList<>();

    public BaseIntent getCurrentScript() {
        return currentScript;
    }

    public String getCurrentIntent() {
        return currentIntent;
    }

    /**
     * Lazily creates the single instance under a class lock. The session state itself is not
     * guarded.
     */
    public static synchronized ScriptStepEngine getInstance() {
        if (instance == null) {
            instance = new ScriptStepEngine();
        }
        return instance;
    }

    private ScriptStepEngine() {
        smartEngine = SmartEngine.getInstance(BaseApplication.getInstance());
    }

    /**
     * Starts a new session when the intent changes, or when a create intent arrives with every
     * required key already filled. Because requirdSteps is empty right after a reset, the first
     * call for a create intent always clears first. Example: with required keys a and b, and only
     * a filled, a repeated call for the same _C intent keeps the session. Once both are filled,
     * the next call starts over.
     */
    public DialogueStep getCurrentStep(String intent) throws XzException {
        if (!currentIntent.equals(intent) || ((intent.endsWith("_C") || intent.endsWith("_c")) && isCreateUnitEnd())) {
            clearDialogStep();
        }
        currentIntent = intent;
        // Reloads the script only after a reset, so an ongoing session keeps its script object.
        if (currentScript == null) {
            currentScript = ScriptManageEngine.getInstance().getScriptByIntent(intent);
        }
        if (currentSteps == null) {
            currentSteps = currentScript.getParams();
            // The clone is shallow: tempSteps holds the same step objects, so removing from it
            // never changes currentSteps.
            tempSteps = (ArrayList<DialogueStep>) currentSteps.clone();
            stepsMap.clear();
            requirdSteps.clear();
            slotStepMap.clear();
            relatedStep = null;
            for (DialogueStep dialogueStep : currentSteps) {
                stepsMap.put(dialogueStep.getKey(), dialogueStep);
                slotStepMap.put(dialogueStep.getSlot(), dialogueStep);
                if (dialogueStep.getRequired()) {
                    requirdSteps.add(dialogueStep.getKey());
                }
                if (isMultiMember(dialogueStep.getType())) {
                    multimemberKeyMap.put(dialogueStep.getKey(), dialogueStep.getKey());
                }
                if (dialogueStep.getRelatePreIntent()) {
                    relatedStep = dialogueStep;
                }
            }
        }
        // When nothing was chosen, the first step in script order becomes current. An empty script
        // leaves currentStep null.
        if (currentStep == null && currentSteps.size() > 0) {
            currentStep = currentSteps.get(0);
        }
        return currentStep;
    }

    public DialogueStep getCurrentStep() {
        return currentStep;
    }

    /**
     * 清空步骤会话
     */
    private void clearDialogStep() {
        currentStep = null;
        currentSteps = null;
        tempSteps = null;
        baseStepCmd = null;
        requirdSteps.clear();
        currentScript = null;
        params.clear();
        pairParmas.clear();
        multimemberKeyMap.clear();
        hasSelectedPeople = false;
        // Also resets OptionEngine so a new session does not inherit its send or view state.
        OptionEngine.getInstance().restStatus();
        isUnitEnd = false;
    }

    /**
     * 获取步骤话语文案
     *
     * @param slot          意图话术关联字段
     * @param unitStateName 槽位时的语义理解记录
     */
    public String getCurrentGuideWord(String slot, HashMap<String, Object> unitStateName) {
        // Returns the slot text itself when the slot is not a step key. Otherwise it may move
        // currentStep to that step and return its guide word, or return a fixed repeat-selection
        // text that leaves currentStep unchanged.
        String guideword = slot;
        if (stepsMap.containsKey(slot)) {
            if (currentStep == null) {
                guideword = stepsMap.get(slot).getGuideWord();
                currentStep = stepsMap.get(slot);
            } else if (params.containsKey(slot)) {
                guideword = "当前是重复选人";
            } else {
                // While a user_person slot is recognised and no person has been picked yet,
                // switching is allowed only if the step bound to that slot is a text step.
                if (unitStateName.containsKey("user_person") && !hasSelectedPeople) {
                    if ("text".equals(slotStepMap.get("user_person").getType())) {
                        guideword = stepsMap.get(slot).getGuideWord();
                        currentStep = stepsMap.get(slot);
                    } else {
                        guideword = "当前是重复选人";
                    }
                } else {
                    // From a multi-member step, only another multi-member key may become current.
                    // Any other slot gets the repeat text.
                    if (isMultiMember(currentStep.getType())) {
                        if (!multimemberKeyMap.containsKey(slot)) {
                            guideword = "当前是重复选人";
                        } else {
                            guideword = stepsMap.get(slot).getGuideWord();
                            currentStep = stepsMap.get(slot);
                        }
                    } else {
                        guideword = stepsMap.get(slot).getGuideWord();
                        currentStep = stepsMap.get(slot);
                    }

                }
            }
        }
        return guideword;
    }

    /**
     * Main input handler. While a session is active, a non-empty phrase map fills slots directly.
     * An empty map lets the current step command interpret the raw content. The handler then
     * finishes searches, refreshes the create card, handles the immediate-message intent, chooses
     * the next unanswered step and speaks its guide. Without a session, input goes to the
     * leave-option handler or to SmartEngine.
     */
    @Override
    public void engineTodo(ReciveFormController reciveForm) {
        if (currentSteps != null) {
            Map<String, Object> unitPhrase = reciveForm.getUnitPhrase();
            if (unitPhrase.size() > 0) {
                needShowGuide = true;
                // Any phrase value equal to satisfy marks the whole utterance as understood.
                if (unitPhrase.containsValue(unitEndState)) {
                    isUnitEnd = true;
                }
                for (DialogueStep dialogueStep : currentSteps) {
                    String slot = dialogueStep.getSlot();
                    if (unitPhrase.containsKey(slot)) {
                        // The first person step whose key is still empty diverts the turn into
                        // contact lookup. Later slots in the same phrase map are stored before
                        // recursing.
                        if (isChoosePerson(dialogueStep) && !hasSelectedPeople) {
                            if (params.containsKey(dialogueStep.getKey())) {
                                continue;
                            }
                            ReciveFormController newRecive;
                            switch (dialogueStep.getType()) {
                                case "member":
                                case "memberId": {
                                    hasSelectedPeople = true;
                                    // The node type is computed before currentStep moves, so it
                                    // reflects the step that was active when the phrase arrived.
                                    newRecive = new ReciveFormController(false, getNodeType(), (String) unitPhrase.get(dialogueStep.getSlot()), false);
                                    String unitIntent = reciveForm.getUnitIntent();
                                    // For look-up, call and message intents the lookup is handed
                                    // to SmartEngine, and this session takes nothing more from
                                    // this input.
                                    if ("LOOKUPPERSON".equals(unitIntent) || "CALL".equals(unitIntent) || "SENDMESSAGE".equals(unitIntent)) {
                                        newRecive.setUnitIntent(unitIntent);
                                        smartEngine.engineTodo(newRecive);
                                        return;
                                    } else {
                                        // The person slot is taken out of the phrase map so only
                                        // the other recognised slots are stored, each through
                                        // putNormalByType.
                                        unitPhrase.remove(slot);
                                        Set<String> keySet = unitPhrase.keySet();
                                        for (String key : keySet) {
                                            if (slotStepMap.containsKey(key)) {
                                                putNormalByType(slotStepMap.get(key), unitPhrase.get(key));
                                            }
                                        }
                                    }
                                    newRecive.setUnitIntent("LOOKUPPERSON");
                                    currentStep = dialogueStep;
                                    // Re-enters engineTodo with the person name as content and the
                                    // person step as current, so the person step's command
                                    // resolves the contact.
                                    engineTodo(newRecive);
                                    return;
                                }
                                case "multimember":
                                case "multimemberId": {
                                    // The guide is suppressed because the multi-member step
                                    // prompts through its own command.
                                    needShowGuide = false;
                                    hasSelectedPeople = true;
                                    currentStep = dialogueStep;
                                    newRecive = new ReciveFormController(false, getNodeType(), (String) unitPhrase.get(dialogueStep.getSlot()), false);
                                    unitPhrase.remove(slot);
                                    Set<String> keySet = unitPhrase.keySet();
                                    for (String key : keySet) {
                                        if (slotStepMap.containsKey(key)) {
                                            putNormalByType(slotStepMap.get(key), unitPhrase.get(key));
                                        }
                                    }
                                    engineTodo(newRecive);
                                    return;
                                }
                            }
                        }
                        // Stores a recognised value by step type: enum steps translate the phrase
                        // through the step's slot enum map, time types go through handleTimeValue,
                        // person types store nothing here, and any other type stores the raw
                        // phrase value.
                        switch (dialogueStep.getType()) {
                            case "enum":
                                params.put(dialogueStep.getKey(), dialogueStep.getSlotEnum().get(unitPhrase.get(slot)));
                                break;
                            case "timestamp":
                            case "datetime":
                            case "date":
                                handleTimeValue(dialogueStep, (String) unitPhrase.get(slot));
                                break;
                            case "member":
                            case "memberId":
                            case "multimember":
                            case "multimemberId":
                                break;
                            default:
                                params.put(dialogueStep.getKey(), unitPhrase.get(slot));
                                break;
                        }
                        // Removing the step from tempSteps marks it answered, even for person
                        // types that stored no value.
                        tempSteps.remove(dialogueStep);
                    }
                }
                // Uses a contact left by an earlier intent under the data key of
                // SmartEngine.temporaryMap. The map is cleared so the contact is consumed once.
                if (!hasSelectedPeople && relatedStep != null && SmartEngine.temporaryMap.size() > 0) {
                    hasSelectedPeople = true;
                    CMPOfflineContactMember member = (CMPOfflineContactMember) SmartEngine.temporaryMap.get("data");
                    SmartEngine.temporaryMap.clear();
                    ReciveFormController newRecive;
                    if (!relatedStep.getNative()) {
                        // A non-native related step also sends the shortened name to
                        // IFlySpeechEngine as recognised text.
                        IFlySpeechEngine.sendNlp(CommonUtils.subUserName(member.getName()), false);
                    }
                    switch (relatedStep.getType()) {
                        case "text":
                            params.put(relatedStep.getKey(), CommonUtils.subUserName(member.getName()));
                            tempSteps.remove(relatedStep);
                            break;
                        case "member":
                        case "memberId": {
                            hasSelectedPeople = true;
                            newRecive = new ReciveFormController(false, getNodeType(), CommonUtils.subUserName(member.getName()), false);
                            String unitIntent = reciveForm.getUnitIntent();
                            if ("LOOKUOPERSON".equals(unitIntent) || "CALL".equals(unitIntent) || "SENDMESSAGE".equals(unitIntent)) {
                                newRecive.setUnitIntent(unitIntent);
                                smartEngine.engineTodo(newRecive);
                            } else {
                                hasSelectedPeople = true;
                                currentStep = relatedStep;
                                // Wraps the carried-over contact at index 0 and re-enters
                                // engineTodo with a member form flagged true. The person step then
                                // receives a ready contact instead of a name to search.
                                SparseArray<Object> contactMember = new SparseArray<>();
                                contactMember.put(0, member);
                                ReciveFormController memberRecive = new ReciveFormController(true, "member", member.getName(), false);
                                memberRecive.setData(contactMember);
                                engineTodo(memberRecive);
                            }
                            return;
                        }
                        case "multimember":
                        case "multimemberId": {
                            needShowGuide = false;
                            hasSelectedPeople = true;
                            currentStep = relatedStep;
                            SparseArray<Object> contactMember = new SparseArray<>();
                            contactMember.put(0, member);
                            newRecive = new ReciveFormController(true, "member", member.getName(), false);
                            newRecive.setData(contactMember);
                            engineTodo(newRecive);
                            return;
                        }
                        default:
                            break;
                    }
                }
            } else {
                // On a create intent whose current step is optional, content that OptionEngine
                // reads as send or view acts immediately and skips the step command.
                if (isCreate() && !currentStep.getRequired()) {
                    if (OptionEngine.getInstance().isSend(reciveForm.getContent())) {
                        handleSend();
                        return;
                    } else if (OptionEngine.getInstance().isView(reciveForm.getContent())) {
                        handleView();
                        return;
                    }
                }
                // The step command interprets the content. The option and no_option keys it may
                // store are checked right after.
                nextStep(reciveForm);
                if (params.containsKey("option")) {
                    // submit sends and view opens the view, while any other option hides the card
                    // and emits a cancel form that ends the scene. Processing then continues
                    // below.
                    switch ((String) params.get("option")) {
                        case "submit":
                            handleSend();
                            break;
                        case "view":
                            handleView();
                            break;
                        default:
                            contorllerInterface.hideCreateCard();
                            ReciveFormController reuseRecive = new ReciveFormController(false, "canceled", "好的，已取消", false);
                            reuseRecive.setSecenEnd(true);
                            needDo(reuseRecive);
                            break;
                    }
                }
                // The no_option marker is consumed here and ends the turn, so no card refresh or
                // guide follows.
                if (params.containsKey("no_option")) {
                    params.remove("no_option");
                    return;
                }
            }

            // A search fires only after understanding has ended. isUnitEnd is cleared first so the
            // same search is not rebuilt on the next input.
            if (isSearch() && isUnitEnd) {
                isUnitEnd = false;
                SearchIntent searchIntent = (SearchIntent) currentScript;

                addPairValue();
                // Defaults are added only when nothing at all was collected. Derived pair values
                // are still added first.
                if (params.isEmpty()) {
                    addDefaultValue();
                }
                // Clearing tempSteps means no further guide word is asked for this search.
                tempSteps.clear();
                ReciveFormController searchRecive = new ReciveFormController(false, "", null, false);
                // The render type picks the outgoing form. penetrate opens a view with transit
                // parameters, card sends a search request, and nesting carries the script's extra
                // data merged with params. Any other type emits the form with an empty type.
                switch (searchIntent.getRenderType()) {
                    case "penetrate":
                        searchRecive.setIntype("view");
                        searchRecive = addTransitParams(searchRecive);
                        break;
                    case "card":
                        searchRecive.setIntype("request_search");
                        searchRecive = addRequestData(searchRecive, currentScript, RequestState.REQUEST);
                        searchRecive.setBaseIntent(currentScript);
                        searchRecive.setRequestParams(new JSONObject(params));
                        break;
                    case "nesting":
                        searchRecive.setIntype("nesting");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject = DataUtil.MergeJson(new JSONObject(GsonUtil.toJson(searchIntent.getExtData())), new JSONObject(params));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        searchRecive.setRequestParams(jsonObject);
                        break;
                }

                needDo(searchRecive);
                return;
            }

            if (isCreate() && currentScript != null) {
                // The create card is rebuilt from params on every turn, so it always shows the
                // latest values.
                contorllerInterface.showCreateCard(CreateCardBuilder.build((CreateIntent) currentScript, params));
                if (isCreateUnitEnd()) {
                    contorllerInterface.setCrateActionVisible(true, true, true, true);
                    // When every step key has a value, the action button is labelled as send, the
                    // current step is turned into an option prompt, and the turn ends without a
                    // guide word.
                    if (params.keySet().containsAll(stepsMap.keySet())) {
                        contorllerInterface.setCrateActionButtonText(null, null, "发送");
                        showOption();
                        addPairValue();
                        addDefaultValue();
                        return;
                    } else if (tempSteps != null && tempSteps.size() > 0 && !tempSteps.get(0).getRequired()) {
                        contorllerInterface.setCrateActionButtonText(null, null, "直接发送");
                        addPairValue();
                        addDefaultValue();
                        if (!isMulutChoosePerson(tempSteps.get(0))) {
                            needShowGuide = true;
                        }
                        params.put("unitState", "satisfy");
                    }
                }
            }
            /**发即时消息意图单独处理*/
            if (currentIntent.equals("SENDIMMESSAGE") && isCreateUnitEnd()) {
                // Passes the params map itself as the form's data once all required keys are
                // present. No guide follows.
                isUnitEnd = false;
                ReciveFormController immessageRecive = new ReciveFormController(false, "im", "", false);
                immessageRecive.setData(params);
                needDo(immessageRecive);
                return;
            }
            if (tempSteps != null && tempSteps.size() > 0) {
                // A multi-member step stays current while it is still unanswered, so repeated
                // selections land on it. Any other case moves to the first unanswered step.
                if (!isMultiMember(currentStep.getType()) || !tempSteps.contains(currentStep)) {
                    currentStep = tempSteps.get(0);

                }
                // Search intents prefer the first required unanswered step over optional ones.
                if (isSearch()) {
                    for (DialogueStep item : tempSteps) {
                        if (item.getRequired()) {
                            currentStep = item;
                            break;
                        }
                    }
                }
                // Once a multi-member selection has produced field_member, the step is marked
                // native.
                if (params.containsKey("field_member") && isMultiMember(currentStep.getType())) {
                    currentStep.setNative(true);
                }
            }
            // Speaks the guide at most once per turn, with the node type of the chosen step.
            if (currentStep != null && needShowGuide) {
                needShowGuide = false;
                needDo(new ReciveFormController(false, getNodeType(), currentStep.getGuideWord(), false));
            }
        } else if (contorllerInterface.isLeave()) {
            // With no session active but the controller in leave mode, the input is read as an
            // option with no step attached.
            OptionStepCmd optionStepCmd = new OptionStepCmd(null, reciveForm, contorllerInterface);
            Map<String, Object> execute = optionStepCmd.execute(reciveForm);
            if (execute != null && execute.get("option") != null) {
                ReciveFormController leaveReuseRecive = new ReciveFormController(false, "", "", false);
                // submit and view map to the leave send and leave view types. Anything else hides
                // the card and emits a cancel form that ends the scene.
                switch ((String) execute.get("option")) {
                    case "submit":
                        leaveReuseRecive.setIntype("leave_send");
                        break;
                    case "view":
                        leaveReuseRecive.setIntype("leave_view");
                        break;
                    default:
                        contorllerInterface.hideCreateCard();
                        leaveReuseRecive.setIntype("canceled");
                        leaveReuseRecive.setContent("好的，已取消");
                        leaveReuseRecive.setSecenEnd(true);
                        break;
                }
                needDo(leaveReuseRecive);
            }
        } else {
            // Input that belongs to no script session is handled entirely by SmartEngine.
            smartEngine.engineTodo(reciveForm);
        }
    }

    /**
     * Stores a secondary slot value with the same type rules as the slot loop in engineTodo. It
     * also removes the step from tempSteps, even for person types that stored nothing.
     */
    private void putNormalByType(DialogueStep dialogueStep, Object value) {
        switch (dialogueStep.getType()) {
            case "enum":
                params.put(dialogueStep.getKey(), dialogueStep.getSlotEnum().get(value));
                break;
            case "timestamp":
            case "datetime":
            case "date":
                handleTimeValue(dialogueStep, (String) value);
                break;
            case "member":
            case "memberId":
            case "multimember":
            case "multimemberId":
                break;
            default:
                params.put(dialogueStep.getKey(), value);
                break;
        }
        tempSteps.remove(dialogueStep);
    }

    /**
     * Returns false only when the step command produced no result, meaning the step still needs
     * input. The command is created once per step and reused until it yields a result. If the
     * factory returns no command, nothing is stored and true is returned.
     */
    @Override
    public boolean nextStep(ReciveFormController reciveForm) {
        if (baseStepCmd == null) {
            baseStepCmd = StepCmdFactory.CreateStepCmd(currentStep, reciveForm, contorllerInterface);
        }
        if (baseStepCmd != null) {
            Map<String, Object> execute = baseStepCmd.execute(reciveForm);//返回结果不为null代表可进行下一步
            // For create intents, every run of a multi-member command records its card word under
            // field_member, even when the step is not yet complete.
            if (isCreate() && (baseStepCmd instanceof MultiMemberStepCmd || baseStepCmd instanceof MultiMemberIdStepCmd)) {
                hasSelectedPeople = true;
                params.put("field_member", baseStepCmd.cardWord);
            }
            // An option command reporting no_option stores its result but keeps both the command
            // and the step, so the option prompt stays active.
            if (baseStepCmd instanceof OptionStepCmd && execute != null && execute.containsKey("no_option")) {
                needShowGuide = false;
                params.putAll(execute);
                return true;
            }
            if (execute == null) {
                if (isSearch()) {
                    // A search whose current step is incomplete must not fire, so the
                    // understanding-ended flag is withdrawn.
                    isUnitEnd = false;
                }
                needShowGuide = false;
                return false;
            }
            params.putAll(execute);
            // A current step that was not in tempSteps gets its native flag cleared.
            if (!tempSteps.remove(currentStep)) {
                currentStep.setNative(false);
                tempSteps.remove(currentStep);
            }
            // Dropping the command makes the next step create its own command. A completed step on
            // a search intent marks understanding as ended.
            baseStepCmd = null;
            needShowGuide = true;
            params.put(unitState, unitEndState);
            if (isSearch()) {
                isUnitEnd = true;
            }
        }
        return true;
    }


    /**
     * Maps the current step type to the node type the controller expects. Types not listed, such
     * as enum or date, give an empty string. Without a current step it defers to leave mode or to
     * SmartEngine.
     */
    @Override
    public String getNodeType() {
        String nodeType = "";
        if (currentStep != null) {
            switch (currentStep.getType()) {
                case "option":
                    nodeType = "option";
                    break;
                case "member":
                case "memberId":
                case "multimember":
                case "multimemberId":
                    nodeType = "member";
                    break;
                case "text":
                    nodeType = "shorttext";
                    break;
                case "longText":
                    nodeType = "longtext";
                    break;
            }
        } else {
            nodeType = contorllerInterface.isLeave() ? "option" : smartEngine.getNodeType();
        }
        return nodeType;
    }

    @Override
    public boolean isNative() {
        if (currentStep != null) {
            if ("multimemberId".equals(currentStep.getType()) || "multimember".equals(currentStep.getType())) {
                return true;
            } else {
                return currentStep.getNative();
            }
        } else {
            return false;
        }
    }

    @Override
    public void reset() {
        clearDialogStep();
    }

    @Override
    public boolean getRelationData() {
        if (relationReciveWeak != null) {
            needDo(relationReciveWeak);
            relationReciveWeak = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean isNeedExtraSendNlp() {
        if (isChoosePerson(currentStep)) {
            return !currentStep.getNative();
        } else {
            return false;
        }
    }

    @Override
    public boolean isChoosePerson(DialogueStep dialogueStep) {
        if (dialogueStep != null) {
            switch (dialogueStep.getType()) {
                case "member":
                case "multimember":
                case "memberId":
                case "multimemberId":
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same as isChoosePerson but limited to the two multi-member types.
     */
    private boolean isMulutChoosePerson(DialogueStep dialogueStep) {
        if (dialogueStep != null) {
            switch (dialogueStep.getType()) {
                case "multimember":
                case "multimemberId":
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 处理成对参数
     */
    private void addPairValue() {
        // Derives each missing paired value from its base key by adding the relation value as
        // milliseconds. Example: a timestamp base of 1000 with plus and relation value 3600000
        // stores 3601000. Date and datetime bases are parsed with their pattern and the result is
        // formatted back the same way.
        HashMap<String, RelationParam> relationMap = currentScript.getRelationParams();
        if (relationMap != null) {
            for (String key : relationMap.keySet()) {
                RelationParam relationParam = relationMap.get(key);
                // Only keys that are still empty and whose base key already has a value are
                // derived. Symbols other than plus leave the key unset.
                if (!params.containsKey(key) && relationParam != null && params.containsKey(relationParam.getRelationKey())) {
                    Object value = params.get(relationParam.getRelationKey());
                    long relationTimeValue = 0;
                    SimpleDateFormat sdf = null;
                    if ("timestamp".equals(relationParam.getType())) {//基准值为时间戳类型
                        relationTimeValue = (Long) value;
                    } else if ("date".equals(relationParam.getType())) {
                        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        try {
                            // A parse failure leaves the base at 0, so the offset is then added to
                            // the epoch.
                            relationTimeValue = sdf.parse((String) value).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if ("datetime".equals(relationParam.getType())) {
                        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                        try {
                            relationTimeValue = sdf.parse((String) value).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if ("plus".equals(relationParam.getExpressionSymbol())) {
                        long resultLong = relationTimeValue + Long.valueOf(relationParam.getRelationValue());
                        if (sdf != null) {
                            String resultValue = sdf.format(new Date(resultLong));
                            params.put(key, resultValue);
                        } else {
                            params.put(key, resultLong);
                        }
                    }
                }
            }
        }
        // From here on, params and pairParmas are the same map object.
        pairParmas.putAll(params);
        params = pairParmas;
    }

    @Override
    public void addDefaultValue() {
        for (DialogueStep dialogueStep : currentSteps) {
            if (!TextUtils.isEmpty(dialogueStep.getDefaultValue()) && !params.containsKey(dialogueStep.getKey())) {
                String type = dialogueStep.getType();
                String defaultValue = dialogueStep.getDefaultValue();
                if ("date".equals(type) || "datetime".equals(type) || "timestamp".equals(type)) {
                    handleTimeValue(dialogueStep, defaultValue);
                } else {
                    params.put(dialogueStep.getKey(), defaultValue);
                }
            }
        }
    }

    public ContorllerInterface getContorllerInterface() {
        return contorllerInterface;
    }

    /**
     * Also gives SmartEngine the same controller, so both engines report to one receiver.
     */
    public void setContorllerInterface(ContorllerInterface contorllerInterface) {
        this.contorllerInterface = contorllerInterface;
        smartEngine.setContorllerInterface(this.contorllerInterface);
    }

    private boolean isCreateUnitEnd() {
        // True once every required key is present in params. A script with no required steps is
        // always complete.
        return new ArrayList<>(params.keySet()).containsAll(requirdSteps);
    }

    /**
     * Selects which URL addRequestData uses: the script URL, the create intent's check URL, or its
     * source-id URL.
     */
    private enum RequestState {
        REQUEST, CHECK, RELEATION
    }

    /**
     * Ensures params carries a sourceId, which persists until the session is cleared, and merges
     * the script's extra data with params into the request body. The form passed in is mutated and
     * also returned.
     */
    private ReciveFormController addRequestData(ReciveFormController reciveForm, BaseIntent baseIntent, RequestState requestState) {
        if (!params.containsKey("sourceId")) {
            params.put("sourceId", String.valueOf(UUID.randomUUID().getMostSignificantBits()));
        }
        String url = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = DataUtil.MergeJson(new JSONObject(GsonUtil.toJson(baseIntent.getExtData())), new JSONObject(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (requestState) {
            case REQUEST:
                url = baseIntent.getUrl();
                break;
            case CHECK:
                url = ((CreateIntent) baseIntent).getCheckParamsUrl();
                break;
            // The source-id request sends only the extra data plus sourceId, not the collected
            // answers.
            case RELEATION:
                url = ((CreateIntent) baseIntent).getSourceIdUrl();
                try {
                    jsonObject = DataUtil.MergeJson(new JSONObject(GsonUtil.toJson(baseIntent.getExtData())), new JSONObject().put("sourceId", params.get("sourceId")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // rest URLs are rewritten through M3UrlUtile. Otherwise, a source-id request falls back to
        // the script's own URL.
        if ("rest".equals(baseIntent.getUrlType())) {
            url = M3UrlUtile.getRequestV5Path(url);
        } else {
            if (requestState == RequestState.RELEATION) {
                url = baseIntent.getUrl();
            }
        }
        reciveForm.setXzRequest(new XzRequest(url, jsonObject.toString()));
        return reciveForm;
    }


    /**
     * Builds view transit parameters from the script's app id and open-api value and the merged
     * extra data with params, then returns the same form.
     */
    private ReciveFormController addTransitParams(ReciveFormController reciveForm) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = DataUtil.MergeJson(new JSONObject(GsonUtil.toJson(currentScript.getExtData())), new JSONObject(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reciveForm.setTransitParams(new TransitParams(currentScript.getAppId(), GsonUtil.fromJson(jsonObject, JsonObject.class), currentScript.getOpenApi()));
        return reciveForm;
    }

    /**
     * Create intents are recognised only by an upper or lower case _C suffix, and search intents
     * below by _S.
     */
    public boolean isCreate() {
        return currentIntent.endsWith("_C") || currentIntent.endsWith("_c");
    }

    public boolean isSearch() {
        return currentIntent.endsWith("_S") || currentIntent.endsWith("_s");
    }

    /**
     * When the script has a check URL, the first send becomes a check request and the URL is then
     * blanked on the script object. The next send therefore goes to the create URL.
     */
    private void handleSend() {
        CreateIntent createIntent = (CreateIntent) currentScript;
        ReciveFormController sendRecive = new ReciveFormController(false, "", "", false);
        if (TextUtils.isEmpty(createIntent.getCheckParamsUrl())) {
            sendRecive.setIntype("request_create");
            addRequestData(sendRecive, currentScript, RequestState.REQUEST);
        } else {
            sendRecive.setIntype("request_check");
            addRequestData(sendRecive, currentScript, RequestState.CHECK);
            ((CreateIntent) currentScript).setCheckParamsUrl("");//清除校验地址
        }
        sendRecive.setBaseIntent(currentScript);
        sendRecive.setRequestParams(new JSONObject(params));
        needDo(sendRecive);
    }


    /**
     * Always generates a fresh sourceId before building the view parameters, so the view and any
     * later source-id request share that id.
     */
    private void handleView() {
        String sourceId = String.valueOf(UUID.randomUUID().getMostSignificantBits());
        params.put("sourceId", sourceId);
        ReciveFormController viewRecive = new ReciveFormController(false, "view", null, false);
        viewRecive = addTransitParams(viewRecive);
        // For create intents the source-id request is only prepared here. It is emitted later
        // through getRelationData.
        if (currentScript instanceof CreateIntent) {
            ReciveFormController getSourceIdReuseRecive = new ReciveFormController(false, "request_create", null, false);
            getSourceIdReuseRecive.setBaseIntent(currentScript);
            relationReciveWeak = addRequestData(getSourceIdReuseRecive, currentScript, RequestState.RELEATION);
            relationReciveWeak.setIntype("request_get_sourceId");
        }
        needDo(viewRecive);
    }

    /**
     * Normalises the value through TimeFormat.formatTime first. A period, split by ~ or #, or a
     * Chinese phrase resolved by DateUtils into a # range, is stored only when the step has
     * currentLoc set. Otherwise a period stores nothing. Example: a value a~b on a step with
     * currentLoc 1 puts a as the start under its key and b as the end under its pair key.
     */
    private void handleTimeValue(DialogueStep dialogueStep, String value) {
        value = TimeFormat.formatTime(value, "", isSearch());
        if (isTimePeriod(value)) {
            if (value.contains("~") && !TextUtils.isEmpty(dialogueStep.getCurrentLoc())) {
                putPairTime(value.split("~"), dialogueStep);
            }
            if (value.contains("#") && !TextUtils.isEmpty(dialogueStep.getCurrentLoc())) {
                putPairTime(value.split("#"), dialogueStep);
            }
            if (CommonUtils.isContainChinese(value) && !TextUtils.isEmpty(dialogueStep.getCurrentLoc())) {
                String timeValue = DateUtils.getFormatDateTime(value);

                if (timeValue != null) {
                    putPairTime(timeValue.split("#"), dialogueStep);
                }
            }
        } else {
            // A single point in time is a start when currentLoc is 1, and an end otherwise.
            putTimeToParam(params, dialogueStep.getType(), dialogueStep.getKey(), value, isBeginDate(dialogueStep));
        }
    }

    /**
     * currentLoc 1 means this step holds the start: the first part goes to its key and the second
     * to its pair key. Any other currentLoc reverses the two. The pair key is filled only when
     * empty, and its step is then removed from tempSteps.
     */
    private void putPairTime(String[] values, DialogueStep dialogueStep) {
        if (values.length >= 2) {
            if ("1".equals(dialogueStep.getCurrentLoc())) {
                putTimeToParam(params, dialogueStep.getType(), dialogueStep.getKey(), values[0], true);
                if (dialogueStep.getPairKey() != null && !params.containsKey(dialogueStep.getPairKey())) {
                    putTimeToParam(params, dialogueStep.getType(), dialogueStep.getPairKey(), values[1], false);
                    tempSteps.remove(stepsMap.get(dialogueStep.getPairKey()));
                }
            } else {
                putTimeToParam(params, dialogueStep.getType(), dialogueStep.getKey(), values[1], false);
                if (dialogueStep.getPairKey() != null && !params.containsKey(dialogueStep.getPairKey())) {
                    putTimeToParam(params, dialogueStep.getType(), dialogueStep.getPairKey(), values[0], true);
                    tempSteps.remove(stepsMap.get(dialogueStep.getPairKey()));
                }
            }
        } else {
            if ("1".equals(dialogueStep.getCurrentLoc())) {
                putTimeToParam(params, dialogueStep.getType(), dialogueStep.getKey(), values[0], true);
            } else {
                putTimeToParam(params, dialogueStep.getType(), dialogueStep.getKey(), values[0], false);
            }
        }
    }

    /**
     * The params argument shadows the field, so callers choose the target map. Chinese text is
     * resolved by DateUtils before conversion. timestamp stores the converted long time, datetime
     * and date store formatted strings, and any other type stores the text unchanged.
     */
    private void putTimeToParam(Map<String, Object> params, String dataType, String key, String value, boolean isBeginDate) {
        if (CommonUtils.isContainChinese(value)) {
            value = DateUtils.getFormatDateTime(value);
        }
        switch (dataType) {
            case "timestamp":
                params.put(key, TimeFormat.getLongTime(value, isBeginDate));
                break;
            case "datetime":
                params.put(key, TimeFormat.timeFormat(TimeFormat.getLongTime(value, isBeginDate), "yyyy-MM-dd HH:mm"));
                break;
            case "date":
                params.put(key, TimeFormat.timeFormat(TimeFormat.getLongTime(value, isBeginDate), "yyyy-MM-dd"));
                break;
            default:
                params.put(key, value);
                break;
        }
    }

    private boolean isTimePeriod(String str) {
        // A value counts as a period when it has a ~, # or | separator, contains Chinese text, or
        // ends in -00 for an unspecified day or month.
        return str.contains("~") || CommonUtils.isContainChinese(str) || str.contains("#") || str.endsWith("-00-00") || str.endsWith("-00") || str.contains("|");
    }

    private boolean isMultiMember(String type) {
        return type.equals("multimemberId") || type.equals("multimember");
    }

    private boolean isBeginDate(DialogueStep dialogueStep) {
        // currentLoc 1 marks the start side of a time pair.
        return "1".equals(dialogueStep.getCurrentLoc());
    }

    /**
     * Changes the current step object itself, which currentSteps and stepsMap also hold, into a
     * native option step. getNodeType then reports option, and the next input is read as send,
     * view or cancel.
     */
    private void showOption() {
        ReciveFormController optionRecive = new ReciveFormController(false, "option", currentScript.getEpilogue(), false);
        currentStep.setType("option");
        currentStep.setNative(true);
        needDo(optionRecive);
    }

    /**
     * Every outgoing form passes through here and is dropped when no controller has been set.
     */
    private void needDo(ReciveFormController reciveParams) {
        if (contorllerInterface != null) {
            contorllerInterface.needDo(reciveParams);
        }
    }
}
