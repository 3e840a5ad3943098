/*
 * Matches a recognized phrase exactly against a fixed table of quit and cancel words. On a match,
 * it sends a ready-made spoken reply to the caller's ContorllerInterface and turns off automatic
 * listening. The table is filled once when the single instance is built. filterExit and
 * filterCancel return true only when they handled the phrase, so the caller can skip further
 * processing.
 */
package com.rentedex.cmp.speech.domain.engine;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.speech.data.model.CreateIntent;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.ContorllerInterface;

import java.util.HashMap;
import java.util.Map;

public class IntentRecogEngine {

    //  手机端意图拦截
    private static final String CANCEL = "CANCEL";//取消
    private static final String QUIT = "QUIT";//关闭语音助手
    private static final String FAIL_ACTION = "FAIL_ACTION";//识别错误
    private static IntentRecogEngine instance = null;
    /**
     * Keys are whole phrases, compared exactly, case-sensitive and untrimmed, so "Goodbye" or
     * "退出吧" maps to FAIL_ACTION.
     */
    private final Map<String, String> intentMap = new HashMap<>();//意图定义


    private IntentRecogEngine() {
        initIntentMap();
    }

    public synchronized static IntentRecogEngine getInstance() {
        if (instance == null) {
            instance = new IntentRecogEngine();
        }
        return instance;
    }

    private void initIntentMap() {
        intentMap.put("关闭", QUIT);
        intentMap.put("退出", QUIT);
        intentMap.put("拜拜", QUIT);
        intentMap.put("再见", QUIT);
        intentMap.put("goodbye", QUIT);
        intentMap.put("三有拉拉", QUIT);
        intentMap.put("撒有拉拉", QUIT);
        intentMap.put("cu", QUIT);
        intentMap.put("撒有啦啦", QUIT);
        intentMap.put("rentedex", QUIT);
        intentMap.put("取消", CANCEL);
    }

    /**
     * Text with no entry, including null, which HashMap.get accepts, maps to FAIL_ACTION, never to
     * null.
     */
    private String getIntent(String text) {
        String s = intentMap.get(text);
        return s == null ? FAIL_ACTION : s;
    }

    public boolean isCancel(String intent) {
        return CANCEL.equals(intent);
    }

    public boolean isQuit(String intent) {
        return QUIT.equals(intent);
    }

    public boolean isFailAction(String intent) {
        return FAIL_ACTION.equals(intent);
    }

    /**
     * On a quit word, the reply is the closeDialog action with "好的，再见". Its content is cleared
     * when the current script is a CreateIntent. The reply is rendered but gets no further
     * response, and auto-listen is turned off before the controller runs it.
     */
    public boolean filterExit(String text, ContorllerInterface controllerInterface) {
        if (isQuit(getIntent(text))) {
            ReciveFormController controller = new ReciveFormController(false, "closeDialog", "好的，再见", false);
            if (ScriptStepEngine.getInstance().getCurrentScript() instanceof CreateIntent) {
                controller.setNeedContent("");
            }
            controller.setNeedRender(true);
            controller.setNeedResponse(false);
            BaseController.getInstance(BaseApplication.getInstance()).setAutoListen(false);
            controllerInterface.needDo(controller);
            return true;
        }
        return false;
    }

    /**
     * On a cancel word, the creation card is hidden first. The "好的，已取消" reply then also marks the
     * scene as ended, so the flow stops after the message.
     */
    public boolean filterCancel(String text, ContorllerInterface controllerInterface) {
        if (isCancel(getIntent(text))) {
            controllerInterface.hideCreateCard();
            ReciveFormController controller = new ReciveFormController(false, "canceled", "好的，已取消", false);
            controller.setNeedRender(true);
            controller.setSecenEnd(true);
            controller.setNeedResponse(false);
            BaseController.getInstance(BaseApplication.getInstance()).setAutoListen(false);
            controllerInterface.needDo(controller);
            return true;
        }
        return false;
    }
}
