/*
 * Base for command objects: each holds the parsed dialogue response and the controller it reports
 * to, and subclasses implement excute.
 */
package com.rentedex.cmp.speech.domain.cmd.command;

import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;

public abstract class CommandNode {
    public CommunicateResponse response;
    public BaseController myContorller;

    public CommandNode(CommunicateResponse response, BaseController myContorller) {
        this.response = response;
        this.myContorller = myContorller;
    }

    public abstract ReciveFormController excute();
}
