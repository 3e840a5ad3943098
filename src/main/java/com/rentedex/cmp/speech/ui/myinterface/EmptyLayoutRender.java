/*
 * Declares the operations a view must provide to show or hide a create card, set the visibility of
 * four create actions and the text of three, and hide a same-name element.
 */
package com.rentedex.cmp.speech.ui.myinterface;

import com.rentedex.cmp.speech.data.model.CreateCard;

public interface EmptyLayoutRender {

    void showCreateCard(CreateCard createCard);

    void hideCreateCard();

    void setCrateActionVisible(boolean first,boolean second,boolean third,boolean fourth);

    void setCrateActionButtonText(String first,String second,String third);

    void hideSameName();

}
