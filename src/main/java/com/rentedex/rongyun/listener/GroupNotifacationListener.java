package com.rentedex.rongyun.listener;

import io.rong.imlib.model.Message;

/**
 * Told about each received message so that an open group chat can follow group notices.
 */
public interface GroupNotifacationListener {
    void onReceived(Message message);
}
