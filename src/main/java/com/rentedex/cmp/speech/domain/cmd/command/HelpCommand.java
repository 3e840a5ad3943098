/*
 * Shows the help text carried by the response's first action, wrapped in a "HELP"
 * ReciveFormController and passed with an empty speech argument. At least one action is required;
 * returns null.
 */
package com.rentedex.cmp.speech.domain.cmd.command;

import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;

public class HelpCommand extends CommandNode {

    public HelpCommand(CommunicateResponse response, BaseController myContorller) {
        super(response, myContorller);
    }

    @Override
    public ReciveFormController excute() {
        String speechContent = response.actionList.get(0).say;
        myContorller.handleResponseSuccess(new ReciveFormController(false, "HELP", speechContent,true), "");
        return null;
    }
}
