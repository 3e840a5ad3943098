// Stand-in for the speech-recognition and wake-up SDK's session object (com.baidu.speech). See
// EventManagerFactory for what it does.
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    /**
     * @param name   a command: EventManagerFactory.CMD_START, CMD_STOP or CMD_CANCEL
     * @param params the command's JSON text, or null
     */
    void send(String name, String params, byte[] data, int offset, int length);
}
