/*
 * Stand-in for the RongCloud IM SDK's native store access (io.rong.imlib.NativeClient): reads
 * messages from the stand-in client's in-memory store.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class NativeClient {
    private static final NativeClient INSTANCE = new NativeClient();

    public static NativeClient getInstance() {
        return INSTANCE;
    }

    public Message getMessage(int messageId) {
        return RongIMClient.getInstance().findMessage(messageId);
    }
}
