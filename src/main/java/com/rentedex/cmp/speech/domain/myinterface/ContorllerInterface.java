/*
 * Declares callbacks toward the speech UI: a boolean isLeave query, error reporting with a message
 * and JSON data, and needDo receiving a ReciveFormController. It also covers showing or hiding
 * cards and setting create-action buttons.
 */
package com.rentedex.cmp.speech.domain.myinterface;

import com.rentedex.cmp.speech.data.model.CreateCard;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;

import org.json.JSONObject;

public interface ContorllerInterface {

    boolean isLeave();

    void handleSpeechException(String errMsg,JSONObject data);

    /********************     UI交互回调方法      *********************/
    void needDo(ReciveFormController form);

    void showCreateCard(CreateCard card);

    void hideCreateCard();

    void hideSameName();

    void setCrateActionVisible(boolean content,boolean msg, boolean mail,boolean cost);
    void setCrateActionButtonText(String mContent,String msg, String mail);
}
