/*
 * Classifies the recognised reply text as send, view or cancel using the OptionEngine singleton.
 * It returns a map whose "option" value is "submit", "view" or "canceled". When the engine reports
 * that the matched action is not allowed, a "not supported" ReciveFormController goes to the
 * controller interface instead. Text matching none of the three is marked with NO_OPTION and
 * forwarded to IFlySpeechEngine.sendNlp.
 */
package com.rentedex.cmp.speech.domain.cmd.stepcmd;

import com.rentedex.cmp.speech.data.model.DialogueStep;
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine;
import com.rentedex.cmp.speech.domain.engine.OptionEngine;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.ContorllerInterface;

import java.util.HashMap;
import java.util.Map;

public class OptionStepCmd extends BaseStepCmd{
    private ContorllerInterface contorllerInterface;
    /**
     * Used as both key and value in the returned map, so callers can tell the text was passed on
     * rather than handled as an option.
     */
    public static final String NO_OPTION = "no_option";
    public OptionStepCmd(DialogueStep step, ReciveFormController reciveFormController, ContorllerInterface contorllerInterface) {
        super(step);
        this.contorllerInterface=contorllerInterface;
    }
    @Override
    public Map<String, Object> execute(ReciveFormController reciveFormController) {
        String text=reciveFormController.content;
        param= new HashMap<>();
        OptionEngine engine = OptionEngine.getInstance();
        // The checks form an else-if chain, so text that would match both send and cancel is
        // treated as send.
        if (engine.isSend(text)) {
            if(engine.isCanSend()) {
                param.put("option", "submit");
            }else {
                // Only a disallowed send returns null. A disallowed view or cancel returns the
                // empty map, which has no "option" key.
                param=null;
                contorllerInterface.needDo(notSupport("option"));
            }
        } else if(engine.isView(text)) {
            if(engine.isCanView()){
                param.put("option", "view");
            }else {
                contorllerInterface.needDo(notSupport("option"));
            }
        } else if(engine.isCancel(text)) {
            if(engine.isCanCancel()){
                param.put("option", "canceled");
            }else {
                contorllerInterface.needDo(notSupport("option"));
            }
        }else {
            //目前看来既不是取消，也不是发送和查看，特殊情况，发送给nlp
            param.put(NO_OPTION,NO_OPTION);
            // The flag is set before the text is handed to sendNlp.
            IFlySpeechEngine.setIsFirst(true);
            IFlySpeechEngine.sendNlp(text);
        }
        return param;
    }
    /**
     * Builds the reply used when an option is not allowed; it carries the fixed message "当前不支持该操作"
     * and is marked with setDontKnow(true).
     */
    protected ReciveFormController notSupport(String type) {
        ReciveFormController reciveFormController=new ReciveFormController(false,type,"当前不支持该操作",true);
        reciveFormController.setDontKnow(true);
        return reciveFormController;
    }



}
