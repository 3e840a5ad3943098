package com.rentedex.cmp.speech.ui.myinterface;

/**
 * A tapped guide or tip text, handed on as if the user had said it.
 */
public interface ItemTextSelectListener {
    void selectText(String str);
}
