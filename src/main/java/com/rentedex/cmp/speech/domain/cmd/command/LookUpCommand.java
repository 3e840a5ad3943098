/*
 * Handles a search request with auto-listen on. A "satisfy" action resends "查找" plus the first
 * merged slot's original word as a new NLP query, so at least one merged slot is required. Any
 * other action type asks what to search, passing a longer prompt that lists examples and a shorter
 * one.
 */
package com.rentedex.cmp.speech.domain.cmd.command;

import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;

public class LookUpCommand extends CommandNode {

    public LookUpCommand(CommunicateResponse response, BaseController myContorller) {
        super(response, myContorller);
    }

    @Override
    public ReciveFormController excute() {
        myContorller.setAutoListen(true);
        if ("satisfy".equals(response.actionList.get(0).actionType.type)) {
            IFlySpeechEngine.setIsFirst(true);
            String slot = response.schema.botMergedSlots.get(0).original_word;
            IFlySpeechEngine.sendNlp("查找" + slot);
        } else {
            myContorller.refreshAndSpeech(
                    "好的，请问你希望查找什么？比如：查文档、查公告、查协同、查人员、查张三",
                    "好的，请问你希望查找什么？");

        }
        return null;
    }
}
