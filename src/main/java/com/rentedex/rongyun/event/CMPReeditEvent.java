package com.rentedex.rongyun.event;

/**
 * The user chose to edit a recalled text again; carries the text for the input box.
 */
public class CMPReeditEvent {
    private final String reeditText;

    public CMPReeditEvent(String reeditText) {
        this.reeditText = reeditText;
    }

    public String getReeditText() {
        return reeditText;
    }
}
