package com.rentedex.rongyun.eventbus;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.Event;
import io.rong.imlib.NativeClient;
import io.rong.imlib.model.Message;

import com.rentedex.rongyun.event.CMPMessageRecallEvent;

/**
 * Listens to the chat SDK's bus for the whole app: when the user recalls a message, posts
 * CMPMessageRecallEvent with the message as it was, so an open chat can clean up after it.
 */
public class CMPRongEventbusHandler {
    public void onEventMainThread(Event.MessageRecallEvent event) {
        if (!event.isRecallSuccess()) {
            return;
        }
        Message message = NativeClient.getInstance().getMessage(event.getMessageId());
        if (message != null) {
            EventBus.getDefault().post(new CMPMessageRecallEvent(message));
        }
    }
}
