// Stand-in for the speech-recognition and wake-up SDK (com.baidu.speech): there is no microphone
// and no recognition service here. A recogniser ("asr") reports as heard whatever text is handed
// to hear(): the text is delivered to the recogniser session that listens, the latest one started
// whose owner still takes its events; words said while none listens are lost, as with a microphone.
// A wake-up session ("wp") reports a handed text as its wake word when no recogniser is listening.
// Events are delivered on the main thread, in the order a real session gives them: begin, end,
// final result, finish, exit.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventManagerFactory {
    public static final String ASR = "asr";
    public static final String WAKEUP = "wp";

    public static final String CMD_START = "start";
    public static final String CMD_STOP = "stop";
    public static final String CMD_CANCEL = "cancel";

    public static final String EV_READY = "ready";
    public static final String EV_BEGIN = "begin";
    public static final String EV_END = "end";
    /** params: {"results":[text],"origin":{...}} */
    public static final String EV_FINAL = "final";
    /** params: {"error":code,"sub_error":code,"desc":text} */
    public static final String EV_FINISH = "finish";
    public static final String EV_EXIT = "exit";
    /** params: {"error":0,"word":text} */
    public static final String EV_WAKEUP = "wakeup";

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final List<Session> RUNNING = new ArrayList<>();

    private EventManagerFactory() {
    }

    public static EventManager create(Context context, String kind) {
        return new Session(kind);
    }

    /** Whether a recogniser session listens, as a phone's microphone indicator shows it. */
    public static synchronized boolean listening() {
        return latest(ASR) != null;
    }

    /** Speaks the text: true when a listening session heard it. */
    public static synchronized boolean hear(String text) {
        Session s = latest(ASR);
        if (s == null) {
            s = latest(WAKEUP);
        }
        if (s == null) {
            return false;
        }
        s.heard(text);
        return true;
    }

    /** The latest started session of the kind whose owner still takes its events, or null. */
    private static Session latest(String kind) {
        for (int i = RUNNING.size() - 1; i >= 0; i--) {
            Session s = RUNNING.get(i);
            if (kind.equals(s.kind) && !s.listeners.isEmpty()) {
                return s;
            }
        }
        return null;
    }

    private static final class Session implements EventManager {
        private final String kind;
        private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

        Session(String kind) {
            this.kind = kind;
        }

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            synchronized (EventManagerFactory.class) {
                if (CMD_START.equals(name)) {
                    if (!RUNNING.contains(this)) {
                        RUNNING.add(this);
                    }
                    post(EV_READY, null);
                } else if (CMD_STOP.equals(name) || CMD_CANCEL.equals(name)) {
                    if (RUNNING.remove(this)) {
                        if (ASR.equals(kind) && CMD_STOP.equals(name)) {
                            post(EV_FINISH, "{\"error\":7,\"sub_error\":7001,\"desc\":\"no speech\"}");
                        }
                        post(EV_EXIT, null);
                    }
                }
            }
        }

        private void heard(String text) {
            try {
                if (WAKEUP.equals(kind)) {
                    post(EV_WAKEUP, new JSONObject().put("error", 0).put("word", text).toString());
                    return;
                }
                RUNNING.remove(this);
                JSONObject origin = new JSONObject().put("result", new JSONObject().put("word", new JSONArray().put(text)));
                post(EV_BEGIN, null);
                post(EV_END, null);
                post(EV_FINAL, new JSONObject().put("results", new JSONArray().put(text)).put("origin", origin).toString());
                post(EV_FINISH, "{\"error\":0,\"sub_error\":0,\"desc\":\"ok\"}");
                post(EV_EXIT, null);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private void post(String event, String params) {
            HANDLER.post(() -> {
                for (EventListener l : listeners) {
                    l.onEvent(event, params, null, 0, 0);
                }
            });
        }
    }
}
