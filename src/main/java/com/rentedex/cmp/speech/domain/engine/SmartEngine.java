/*
 * Drives a multi-step voice dialogue. Each recognised intent is mapped to a scene script in the
 * app's assets, parsed into a Synergy, and walked step by step through CommondNode objects built
 * by CommondNodeFctory. engineTodo is the entry point for every recogniser result. It starts a new
 * scene, passes the reply into the running step through nextStep, or answers directly for contact
 * selection, quit and unknown input. Every reply goes to the ContorllerInterface, which must be
 * set before engineTodo is called. The static params map is shared by all steps of the current
 * scene, and reset or resetparams tears that state down.
 */
package com.rentedex.cmp.speech.domain.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.speech.domain.cmd.comondnode.CommondNode;
import com.rentedex.cmp.speech.domain.cmd.comondnodefactory.CommondNodeFctory;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.model.Synergy;
import com.rentedex.cmp.speech.domain.myinterface.ContorllerInterface;
import com.rentedex.cmp.speech.domain.util.InvokeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能拆解点思路Engine
 */
public class SmartEngine {
    private static SmartEngine instance;

    /**
     * Parameters handed to every step of the running scene. The map is replaced when a scene
     * starts and cleared by resetparams. Because it is static, it is also what hasSence reads.
     */
    private static Map<String, Object> params = new HashMap<>();
    /**
     * Holds a contact picked in a STAFF reply until the next scene start. There it is copied into
     * params under data if the new command named no user.
     */
    public static Map<String, Object> temporaryMap = new HashMap<>();
    public static boolean sIs24Hour = true;

    /**
     * 命令的集合
     */
    private final Map<String, String> sceneCmd = new HashMap<>();

    /**
     * Receives every reply the engine produces. engineTodo and nextStep call it without a null
     * check, so it must be set through setContorllerInterface first.
     */
    private ContorllerInterface contorllerInterface;

    private static final String TAG = "SmartEngine";

    //    思路
    private Synergy curScene = null;
    //    当前步骤
    private CommondNode curStep = null;

    //    当前要使用到的Context
    private final Context mContext;

    /**
     * Number of not-understood answers in a row. iDontKnowAndEnd asks for a repeat when it is 0
     * and gives the fallback answer when it is 1. resetparams sets it back to 0.
     */
    private int repartCount = 0;

    /**
     * Script name of the last started scene, used to compute samescene. It is cleared by reset and
     * by a step result marked as scene end.
     */
    private String lastScene = "";

    /**
     * Kept from a scene that ended with isSceneEndAndSpeech and passed into the next scene's
     * params as LAST_SAY_USER_NAME.
     */
    private String lastSayUsername = "";

    //获取当前的意图
    public String getLastScene() {
        return lastScene;
    }

    //    所有的思路文件，统一读取Assert中获取，每次暂时化map
    public static synchronized SmartEngine getInstance(Context mContext) {
        // Lazy singleton. The Context from the first call is kept, and arguments to later calls
        // are ignored.
        if (instance == null) {
            instance = new SmartEngine(mContext);
        }
        return instance;
    }


    private SmartEngine(Context mContext) {
        // The table below maps recogniser intents to script names, and the engine loads name.json
        // from the assets. For example, CALL opens callPhone.json, and LOOKUPPERSON and LOOKUPFLOW
        // share the findUser script.
        this.mContext = mContext;
        //思路命令
        sceneCmd.put("CREATEFLOW", "coll");
        sceneCmd.put("ARRANGE", "schedule");
        sceneCmd.put("searchDoc", "searchDoc");
        sceneCmd.put("searchBul", "searchBul");
        sceneCmd.put("CALL", "callPhone");
        sceneCmd.put("LOOKUPPERSON", "findUser");
        sceneCmd.put("LOOKUPFLOW", "findUser");
        sceneCmd.put("SENDMESSAGE", "sendTo");
        sceneCmd.put("SENDIMMESSAGE", "im");
        sceneCmd.put("HELP", "help");
        sceneCmd.put("LEAVE", "leave");
        sceneCmd.put("CREATESCHEDULE", "newSchedule");
        sceneCmd.put("ORDERSCHEDULE", "orderSchedule");
    }

    /**
     * 按照command来，调用相关功能进行执行
     *
     * @param controller
     */
    public void engineTodo(ReciveFormController controller) {
        //首先进行人名的匹配，如果是匹配出人名，那么首先获取当前场景的内容
        if ("STAFF".equals(controller.getIntype())) {
            //接受到的数据僧第一个类型
            if (TextUtils.isEmpty(controller.getExtra())) {//判断是否有隐藏的数据
                // A STAFF result without extra data first gets a short spoken acknowledgement.
                // With extra data the acknowledgement is skipped and the extra is cleared before
                // the result is forwarded.
                ReciveFormController reply = new ReciveFormController(
                        false, "prompt", "好的。", false
                );
                contorllerInterface.needDo(reply);
            } else {
                controller.setExtra("");
            }
            // The selected contact is parked in temporaryMap so the next scene can use it. The
            // whole dialogue state is then reset, because a selection ends the current exchange.
            temporaryMap.put("data", controller.getData());
            contorllerInterface.needDo(controller);
            reset();
            return;
        }
        // Quit is checked before any scene logic, so it also works mid-scene. Auto listening is
        // switched off so the dialogue closes instead of listening again.
        if ("QUIT".equals(controller.getUnitIntent())) {
            controller.setContent("好的，再见！");
            controller.setIsperson(false);
            controller.setIntype("closeDialog");
            controller.setNeedRender(true);
            controller.setSecenEnd(true);
            BaseController.getInstance(BaseApplication.getInstance()).setAutoListen(false);
            contorllerInterface.needDo(controller);
            return;
        }
        // A known intent always starts its scene afresh, even while another scene is running. An
        // unknown intent is instead treated as the answer to the running step.
        if (sceneCmd.containsKey(controller.getUnitIntent())) {
            curScene = null;
        }
        if (curScene == null) {
            //组合参数
            params = new HashMap<>();
            // Null means the intent has no script, for example free speech while no scene is
            // running.
            String cmd = sceneCmd.get(controller.getUnitIntent());
            if (null == cmd) {
                if ("QUIT".equals(controller.getUnitIntent())) {
                    controller.setContent("好的，再见！");
                    controller.setIsperson(false);
                    controller.setIntype("closeDialog"); // 小致关闭需要用intype "closeDialog" 接受
                    controller.setNeedRender(true);
                    controller.setSecenEnd(true);
                    contorllerInterface.needDo(controller);
                    return;
                } //当听不太明白的时候，进行回复用户现在的用户可做的事情
                // For these intypes nothing is sent back and the not-understood counter is left
                // unchanged.
                if (controller.getIntype() != null && (controller.getIntype().equals("callphone") || controller.getIntype().equals("sendto") || controller.getIntype().equals("im"))) {//直接让它跑通callphone的流程
                    return;
                }
                // Any other unknown input gets the repeat request, or the fallback answer on the
                // second miss in a row.
                contorllerInterface.needDo(iDontKnowAndEnd(""));
            } else {
                // Clears state left by a previous scene before the new one loads, including
                // stopping the old step's listener. lastScene is kept so samescene can be computed
                // below.
                resetparams();
                // A missing permission is answered at once and resets the engine, so no script is
                // loaded. Starting a collaboration needs newcoll, and the contact-based scripts
                // need addressbook.
                if ("coll".equals(cmd) && !InvokeUtil.hasPermissionsByAppKey("newcoll")) {
                    ReciveFormController reply = new ReciveFormController(
                            false, "", "对不起，您没有新建协同权限，请联系管理员进行授权。", true);
                    reply.setNeedContent("对不起，您没有新建协同权限");
                    contorllerInterface.needDo(reply);
                    reset();
                    return;
                } else if ("callPhone".equals(cmd) || "findUser".equals(cmd) || "sendTo".equals(cmd) || "im".equals(cmd)) {
                    if (!InvokeUtil.hasPermissionsByAppKey("addressbook")) {
                        ReciveFormController reply = new ReciveFormController(
                                false, "", "对不起，您没有访问通讯录权限，请联系管理员进行授权。", true);
                        reply.setNeedContent("对不起，您没有访问通讯录权限");
                        reset();
                        contorllerInterface.needDo(reply);
                        return;
                    }
                }
                // The whole asset is read into one buffer sized by available(). On an IOException
                // the error is logged and the empty text is parsed.
                String json_text = "";
                try {
                    //读取 作战图
                    InputStream inputStream = mContext.getAssets().open(cmd + ".json");
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    inputStream.close();
                    json_text = new String(buffer, "utf8");
                } catch (IOException e) {
                    Log.e(TAG, "engineTodo: ", e);
                }
                curScene = GsonUtil.fromJson(json_text, Synergy.class);
                // Tells the steps whether the user repeated the previous command. Two CALL intents
                // in a row both resolve to callPhone, so samescene is true while lastScene still
                // holds callPhone.
                if (cmd.equals(lastScene)) {
                    params.put("samescene", true);
                } else {
                    params.put("samescene", false);
                }
                lastScene = cmd;
                params.put("LAST_SAY_USER_NAME", lastSayUsername);
//                    初始化所需的数据
                curScene.initSteps();
//                        将初次命令进行保存把，方便进行个性化开发
                params.put("SCENEWORD", controller.getContent());
                params.put("unit_say", controller.getUnitSay());
                // Recogniser phrases are added last, so a phrase key with the same name overrides
                // SCENEWORD, unit_say or the flags set above.
                params.putAll(controller.getUnitPhrase());
                // A parked contact is used only when the command itself named no user_name or
                // user_person. temporaryMap is emptied once the contact is taken, and values of
                // other types stay in place.
                if (!params.containsKey("user_name") && !params.containsKey("user_person") && temporaryMap.containsKey("data")) {
                    Object data = temporaryMap.get("data");
                    if (data instanceof CMPOfflineContactMember) {
                        params.put("data", data);
                        temporaryMap.clear();
                    }
                }
//                        选取第一步，那么初始化第一步
                curStep = CommondNodeFctory.createCmd(curScene,
                        (Synergy.StepsBean) curScene.getStepsMap().get("1"),
                        params, contorllerInterface);
//                        进入具体的命令执行
                nextStep(null);
            }
        } else {
            // A scene is running and the intent has no script, so the input goes to the current
            // step as its answer.
            LogUtils.i("wujie", () -> "nextStep" + controller.getContent() + controller.getIntype());
            nextStep(controller);
        }
    }

    /**
     * 进行下一步操作
     *
     * @param controller 控制器
     */
    private void nextStep(ReciveFormController controller) {
        // Runs the current step and handles its outcome. With no current step, a not-understood
        // reply is produced instead; it is never null, so the null branch below always has a step.
        ReciveFormController stepResult;
        if (curStep == null) {
            stepResult = iDontKnowAndEnd("");
        } else {
            stepResult = curStep.excuteNode(controller);
//            当上一步返回的是空的时候，可以直接进行跳转到下一步操作步骤
        }
        // A null result means the step had nothing to say. The engine builds the next step and
        // runs it with no input, repeating until a step replies or the script ends. When the
        // script ends, the dialogue state is reset.
        if (stepResult == null) {
            if (curStep.getNextStep() == null) {
//                在此修改小致是否在接收模式的逻辑
                IFlySpeechEngine.setIsFirst(true);
                reset();
            } else {
                curStep = CommondNodeFctory.createCmd(curScene, curStep.getNextStep(), params, contorllerInterface);
//                避免添加参数，为了结构更加清晰，使用递归来进行执行
                nextStep(null);
            }
        } else {
            // A plain scene end forgets the last scene and user name. An end with
            // isSceneEndAndSpeech keeps LAST_SAY_USER_NAME for the next scene, and it must read
            // that value before resetparams clears params.
            if (stepResult.isSecenEnd()) {
                lastSayUsername = "";
                lastScene = "";
                resetparams();
            }
            if (stepResult.isSceneEndAndSpeech()) {
                Object userPerson = params.get("LAST_SAY_USER_NAME");
                lastSayUsername = userPerson == null ? ""
                        : (String) userPerson;
                resetparams();
                stepResult.setSecenEnd(true);
            }
            // Both end cases have already changed the engine state above, so the reply leaves with
            // its end flag cleared.
            if (stepResult.isSecenEnd()) {
//                把标记都去掉
                stepResult.setSecenEnd(false);
            }
            // A reply that expects no answer ends the dialogue, so the full reset runs before the
            // reply is dispatched.
            if (!stepResult.isNeedResponse()) {
                reset();
            }
            LogUtils.i("wujie", () -> "过程" + stepResult.getContent() + stepResult.getIntype());
            contorllerInterface.needDo(stepResult);
        }

    }


    /**
     * 获取接下来的执行方式
     */
    public String getNodeType() {
        // Returns null when no scene is running. Otherwise it returns the grammar the current step
        // wants used for the next recognition.
        if (curScene == null) {
            return null;
        }
        return curStep.getCurrentSpeechGrammer();
    }

    public Synergy getCurScene() {
        return curScene;
    }

    /**
     * Full reset: the scene state through resetparams, plus the scene name and user name
     * remembered across scenes.
     */
    public void reset() {
        resetparams();
        lastSayUsername = "";
        lastScene = "";
    }

    /**
     * Ends only the current scene: drops the script, step and params, zeroes the not-understood
     * counter and stops the step's listener. stopListener must run before curStep is set to null,
     * or the step would never be reset.
     */
    private void resetparams() {
        curScene = null;
        params.clear();
        repartCount = 0;
        stopListener();
        curStep = null;
    }

    /**
     * VoiceEngine 监听 curstep 当前流程意图所绑定的语法
     */
    public void stopListener() {
        if (curStep != null) {
            curStep.reset();
        }
    }


    /**
     * 是否有场景
     */
    public boolean hasSence() {
        // True only when the current params hold Boolean true under needquitnote. A missing key or
        // any other type gives false.
        if (params == null) {
            return false;
        }
        if(params.get("needquitnote") == null){
            return false;
        }
        if(params.get("needquitnote") instanceof Boolean){
            return (Boolean) params.get("needquitnote");
        }
        return false;
    }

    public ContorllerInterface getContorllerInterface() {
        return contorllerInterface;
    }

    public void setContorllerInterface(ContorllerInterface contorllerInterface) {
        this.contorllerInterface = contorllerInterface;
    }

    /**
     * 当听不太明白的时候，进行回复，当多次地听不清的时候，做出回复后，并设置场景已结束
     */
    private ReciveFormController iDontKnowAndEnd(String intype) {
        // On the first miss, repartCount goes from 0 to 1 and a repeat request flagged dontKnow is
        // returned with the given intype. On the second miss in a row, the fallback list of
        // abilities is returned, and reset sets the counter back to 0 and ends any scene.
        if (repartCount >= 1) {
            IFlySpeechEngine.setIsFirst(true);//在此修改，小致是否在接收模式的逻辑
            ReciveFormController controller = new ReciveFormController(
                    false, "prompt",
                    "对不起，我还要再学习。我可以帮你打电话、找人、查数据、查报表、快速新建、打开应用等。",
                    true
            );
            controller.setNeedContent("对不起，我还要再学习。我可以帮你打电话、找人、查数据、查报表、快速新建、打开应用等。");
            controller.setIntype("");
            reset();
            controller.setSecenEnd(false);
            return controller;
        } else {
            repartCount++;
            ReciveFormController ret = new ReciveFormController(
                    false, intype, "很抱歉，我没有听明白，你能再重复一下吗？", true);
            ret.setDontKnow(true);
            return ret;
        }
    }

    /**
     * Drops a parked contact so it is not applied to a later scene.
     */
    public void clearTemporaryMap() {
        if (temporaryMap != null) {
            temporaryMap.clear();
        }
    }
}
