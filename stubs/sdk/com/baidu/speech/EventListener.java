// Stand-in for the speech-recognition and wake-up SDK's event callback (com.baidu.speech). No
// microphone or recognition service stands behind it; see EventManagerFactory.
package com.baidu.speech;

public interface EventListener {
    /**
     * @param name   the event, one of the EventManagerFactory.EV_ names
     * @param params the event's JSON text, or null
     */
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
