package com.rentedex.rongyun.event;

import io.rong.imlib.model.Message;

/**
 * A message of the user's was recalled; carries the message as it was before the recall.
 */
public class CMPMessageRecallEvent {
    private final Message message;

    public CMPMessageRecallEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
