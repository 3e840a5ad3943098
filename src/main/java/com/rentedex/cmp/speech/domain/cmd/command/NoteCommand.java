/*
 * Presents the first action's text after Html.fromHtml turns it into plain text, so tags do not
 * reach speech; the same string goes into a "UNITNOTE" ReciveFormController and serves as the
 * speech, with auto-listen on.
 */
package com.rentedex.cmp.speech.domain.cmd.command;

import android.text.Html;

import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;

public class NoteCommand extends CommandNode {

    public NoteCommand(CommunicateResponse response, BaseController myContorller) {
        super(response, myContorller);
    }

    @Override
    public ReciveFormController excute() {
        myContorller.setAutoListen(true);
        String speech = String.valueOf(Html.fromHtml(response.actionList.get(0).say));
        myContorller.handleResponseSuccess(new ReciveFormController(false, "UNITNOTE", speech,true), speech);
        return null;
    }
}
