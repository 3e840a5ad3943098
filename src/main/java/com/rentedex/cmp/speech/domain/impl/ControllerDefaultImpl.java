/*
 * No-op ContorllerInterface: every callback does nothing and isLeave returns false. A caller can
 * use it when no UI reaction is needed, or extend it and override only the callbacks it uses.
 */
package com.rentedex.cmp.speech.domain.impl;

import com.rentedex.cmp.speech.data.model.CreateCard;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.ContorllerInterface;

import org.json.JSONObject;

public class ControllerDefaultImpl implements ContorllerInterface{


    @Override
    public void needDo(ReciveFormController contorller) {

    }

    @Override
    public void handleSpeechException(String errorCode, JSONObject error) {

    }

    @Override
    public void showCreateCard(CreateCard card) {

    }

    @Override
    public void hideCreateCard() {

    }

    @Override
    public void setCrateActionVisible(boolean isVisiblie, boolean first, boolean second, boolean relogin) {

    }

    @Override
    public void setCrateActionButtonText(String back, String cancel, String surePermission) {

    }

    @Override
    public boolean isLeave() {
        // Always reports false, so anything that checks isLeave through this default carries on.
        return false;
    }

    @Override
    public void hideSameName() {

    }
}
