/*
 * Drives one recognition engine made by the SDK's factory. Start, stop and cancel are sent to it
 * as commands, and every event it raises comes back through one registered listener into onEvent.
 * onEvent parses the event's JSON into a RecogResult and calls the matching IRecogListener method.
 * start sets a long-speech flag that onEvent reads when the finish event arrives, so the flag
 * always reflects the latest start. release cancels and detaches the listener, so it belongs last.
 */
package com.rentedex.cmp.speech.baiduasr.control;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.rentedex.cmp.speech.baiduasr.recognization.CommonRecogParams;
import com.rentedex.cmp.speech.baiduasr.recognization.IRecogListener;
import com.rentedex.cmp.speech.baiduasr.recognization.RecogResult;

import org.json.JSONObject;

import java.util.Map;

/**
 * Wraps the recognition SDK's session: start, stop, cancel and release, and turns its events into
 * IRecogListener callbacks.
 */
public class MyRecognizer {
    private final EventManager asr;
    private final IRecogListener listener;
    private final EventListener eventListener;
    /**
     * Set by each start. When true, a finish without error calls onAsrLongFinish instead of
     * onAsrFinish.
     */
    private boolean longSpeech;

    public MyRecognizer(Context context, IRecogListener recogListener) {
        this.listener = recogListener;
        asr = EventManagerFactory.create(context, EventManagerFactory.ASR);
        // Kept in a field so release can unregister this same object. Only the event name and its
        // JSON parameters are passed on; the data, offset and length are dropped.
        eventListener = (name, params, data, offset, length) -> onEvent(name, params);
        asr.registerListener(eventListener);
    }

    public void start(Map<String, Object> params) {
        Object timeout = params.get(CommonRecogParams.VAD_ENDPOINT_TIMEOUT);
        // Compares the value as text, so both the integer 0 and the string "0" from stored
        // preferences mark long speech. The default 800, or a missing key, does not.
        longSpeech = timeout != null && "0".equals(String.valueOf(timeout));
        asr.send(EventManagerFactory.CMD_START, new JSONObject(params).toString(), null, 0, 0);
    }

    public void stop() {
        asr.send(EventManagerFactory.CMD_STOP, null, null, 0, 0);
    }

    public void cancel() {
        asr.send(EventManagerFactory.CMD_CANCEL, null, null, 0, 0);
    }

    public void release() {
        // Cancels any running session first, then detaches the listener kept by the constructor.
        cancel();
        asr.unregisterListener(eventListener);
    }

    private void onEvent(String name, String params) {
        // Parsed for every event, even where the branch ignores it. parseJson accepts null or bad
        // JSON and returns defaults instead of throwing.
        RecogResult result = RecogResult.parseJson(params);
        switch (name) {
            case EventManagerFactory.EV_BEGIN:
                listener.onAsrBegin();
                break;
            case EventManagerFactory.EV_END:
                listener.onAsrEnd();
                break;
            case EventManagerFactory.EV_FINAL:
                listener.onAsrFinalResult(result.getResultsRecognition(), result);
                break;
            case EventManagerFactory.EV_FINISH:
                // An error code other than 0 or -1 takes priority over the long-speech flag. For
                // example, error 2 with longSpeech true still calls onAsrFinishError, with the
                // text from ErrorTranslation.
                if (result.hasError()) {
                    listener.onAsrFinishError(result.getError(), result.getSubError(),
                            ErrorTranslation.recogError(result.getError()), result.getDesc(), result);
                } else if (longSpeech) {
                    listener.onAsrLongFinish();
                } else {
                    listener.onAsrFinish(result);
                }
                break;
            case EventManagerFactory.EV_EXIT:
                listener.onAsrExit();
                break;
            // Any other event name is ignored, and nothing here calls onAsrVolume.
            default:
                break;
        }
    }
}
