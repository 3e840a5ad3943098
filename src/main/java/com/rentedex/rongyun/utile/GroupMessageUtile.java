/*
 * Keeps a static, lock-guarded list of GroupNotifacationListener objects and forwards each Message
 * passed to onReceived to all of them.
 */
package com.rentedex.rongyun.utile;

import com.rentedex.rongyun.listener.GroupNotifacationListener;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands every received chat message to the open chat screens that listen for group notices.
 */
public class GroupMessageUtile {
    private static final List<GroupNotifacationListener> listeners = new ArrayList<>();

    public static synchronized void addGroupNotifacationListener(GroupNotifacationListener listener) {
        // Adding a listener that is already in the list (by equals) has no effect, so each
        // listener is called once per message.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeGroupNotifacationListener(GroupNotifacationListener listener) {
        listeners.remove(listener);
    }

    public static void onReceived(Message message) {
        List<GroupNotifacationListener> copy;
        synchronized (GroupMessageUtile.class) {
            // Copies the list under the lock and calls the listeners outside it. A listener can
            // then remove itself during its callback, and a slow listener does not block add or
            // remove.
            copy = new ArrayList<>(listeners);
        }
        for (GroupNotifacationListener listener : copy) {
            listener.onReceived(message);
        }
    }
}
