/*
 * Runs the voice assistant's speech cycle: Baidu speech recognition through MyRecognizer, spoken
 * replies through MySyntherizer, short start and end cue sounds, and a semantic request through
 * APIService.communicate. A short listen goes shortWrite or a variant, then commonStartListening,
 * then common, which queues a task on the single-thread executor; that task releases any
 * synthesizer, plays the start cue and calls startBaiduListening. Its final result passes through
 * mBaiduIRecogListener to error correction, listener.resultDate and sendNlp, whose reply updates
 * slotClarify and sessionId. longWrite instead uses mBaiduLongRecogListener, which restarts after
 * onAsrExit and watches for the closing phrase. The listener, the session ids and the flags are
 * static, so every caller shares one conversation state.
 */
package com.rentedex.cmp.speech.domain.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.baiduasr.control.MyRecognizer;
import com.rentedex.cmp.speech.baiduasr.recognization.CommonRecogParams;
import com.rentedex.cmp.speech.baiduasr.recognization.IRecogListener;
import com.rentedex.cmp.speech.baiduasr.recognization.IRecogSimpleListener;
import com.rentedex.cmp.speech.baiduasr.recognization.RecogResult;
import com.rentedex.cmp.speech.baidutts.TtsSimpleListener;
import com.rentedex.cmp.speech.baidutts.control.InitConfig;
import com.rentedex.cmp.speech.baidutts.control.MySyntherizer;
import com.rentedex.cmp.speech.baiduunit.APIService;
import com.rentedex.cmp.speech.baiduunit.exception.UnitError;
import com.rentedex.cmp.speech.baiduunit.listener.OnResultListener;
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager;
import com.rentedex.cmp.speech.data.model.XZconfig;
import com.rentedex.cmp.speech.data.util.CommonUtils;
import com.rentedex.cmp.speech.data.util.DataUtil;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.myinterface.SpeechListener;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IFlySpeechEngine implements SpeechEngine {
    /**
     * Read by common(): a queued short listen opens the microphone only when isFirst or isVoice is
     * true.
     */
    private static boolean isFirst = true;
    /**
     * One worker thread runs the start-listening tasks and the delayed end-of-speech callback in
     * the order they were queued.
     */
    private final ExecutorService pools = Executors.newSingleThreadExecutor();
    private Context mcontext;
    /**
     * Also gates longWrite, whose task starts long listening only when this is true.
     */
    private static boolean isVoice = false;
    private MySyntherizer synthesizer;
    private final TtsMode ttsMode = TtsMode.ONLINE;
    // ================== 语义识别线上配置 ===================
    private static boolean sendToNlp = true;
    /**
     * An empty value asks the service for a new session; sendNlp overwrites it with the session id
     * of every successful reply.
     */
    private static String sessionId = "";

    /**
     * Parsed once, when the class initializes, from the configured scene id; a non-numeric value
     * makes Integer.parseInt throw there, so the class fails to load.
     */
    public static int sceneId = Integer.parseInt(SpeechAuthManager.xzServiceDada.getXzData().getxZconfig().getUnitSceneID());
    /**
     * Slot that the service is waiting for, used by error correction on the next result; null
     * until setIsFirst(true) or the first sendNlp reply sets it.
     */
    private static String slotClarify;

    /**
     * Static, so the listener stored last by setListener, commonStartListening or longWrite
     * receives the recognizer callbacks and the sendNlp results.
     */
    private static SpeechListener listener;

    /**
     * Holds the session that clearSessionId or setIsFirst(true) left, so useLastSession can return
     * to it.
     */
    private static String lastSessionId = "";

    @SuppressLint("StaticFieldLeak")
    private static IFlySpeechEngine single = null;


    public static void setListener(SpeechListener speechListener) {
        listener = speechListener;
    }

    public static SpeechListener getListener() {
        return listener;
    }

    public static boolean isSendToNlp() {
        return sendToNlp;
    }

    /**
     * 是否发送语义理解
     *
     * @param sendToNlp true 是
     */
    public static void setSendToNlp(boolean sendToNlp) {
        IFlySpeechEngine.sendToNlp = sendToNlp;
    }

    /**
     * 清除sessionID,重新建立会话
     */
    public static void clearSessionId() {
        // Saves the current id before blanking it. For example, with sessionId "s1", after this
        // call sessionId is "" and lastSessionId is "s1".
        lastSessionId = sessionId;
        sessionId = "";
    }

    /**
     * 使用上一场景的会话id
     */
    public static void useLastSession() {
        // lastSessionId is not cleared, so calling this twice yields the same id both times.
        sessionId = lastSessionId;
    }

    public static void setIsFirst(boolean isFirst) {
        IFlySpeechEngine.isFirst = isFirst;
        // Setting true also starts a new session and resets the clarify slot, so the next
        // correction is not tied to an earlier question.
        if (isFirst) {
            lastSessionId = sessionId;
            sessionId = "";
            slotClarify = "INTENT_ERROR";
        }
    }

    public static boolean isIsFirst() {
        return isFirst;
    }
    // ================== 语义识别线上配置 ===================

    private IFlySpeechEngine(Context context) {
        this.mcontext = context;
        // At most two sounds play at once, on the music stream. loadEnd and loadStart are the sound
        // ids that play() takes.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        loadEnd = soundPool.load(mcontext, R.raw.markedvoiceend, 1);
        loadStart = soundPool.load(mcontext, R.raw.markedvoice, 1);
    }


    /**
     * An existing instance is kept even when the context differs: the locked block replaces only a
     * null instance, so the first context stays in use.
     */
    public static IFlySpeechEngine newInstance(Context context) {
        if (single == null || !(single.mcontext.equals(context))) {
            synchronized (IFlySpeechEngine.class) {
                //再检查一次
                if (single == null) {
                    single = new IFlySpeechEngine(context);
                }
            }
        }
        return single;
    }

    public static void setIsVoice(boolean isVoice) {
        IFlySpeechEngine.isVoice = isVoice;
    }

    /**
     * This method, unitShortWrite and the three grammar variants all take the same path through
     * commonStartListening.
     */
    @Override
    public void shortWrite(boolean playStartMark, SpeechListener listener, boolean showNetStateView) {
        commonStartListening(playStartMark, listener, showNetStateView);
    }

    @Override
    public void unitShortWrite(String s, boolean playStartMark, SpeechListener listener, boolean showNetStateView) {
        commonStartListening(playStartMark, listener, showNetStateView);
    }

    @Override
    public void grammarFirstWrite(boolean playStartMark, SpeechListener listener, boolean showNetStateView) {
        commonStartListening(playStartMark, listener, showNetStateView);
    }

    @Override
    public void grammarContactsWrite(boolean playStartMark, SpeechListener listener, boolean showNetStateView) {
        commonStartListening(playStartMark, listener, showNetStateView);
    }

    @Override
    public void grammarSelectWrite(boolean playStartMark, SpeechListener listener, boolean showNetStateView) {
        commonStartListening(playStartMark, listener, showNetStateView);
    }

    /**
     * When playStartMark is false, only the listener is stored and nothing is queued. Otherwise
     * the task releases the synthesizer, plays the start cue, and starts long listening only if
     * isVoice is set.
     */
    @Override
    public void longWrite(Context context, SpeechListener speaklistener, boolean playStartMark) {
        this.listener = speaklistener;
        if (playStartMark) {
            pools.execute(() -> {
                if (synthesizer != null)
                    synthesizer.release();
                if (hasSound())//播放音乐
                    soundPool.play(loadStart, 1, 1, 0, 0, 1);//开始1声
                if (isVoice)
                    startBaiduLongListening();
            });
        }
    }

    /**
     * Listening starts only when showNetStateView is true. A nonzero code from common reaches the
     * listener as a string; with no network that is "1029999".
     */
    private void commonStartListening(boolean playStartMark, final SpeechListener listener, boolean showNetStateView) {
        this.listener = listener;
        if (showNetStateView) {
            int errorCode = common(playStartMark);
            if (errorCode != 0) {
                listener.onError(errorCode + "");
            }
        }
    }

    private int common(final boolean playStartMark) {
        // The network check runs before anything is queued, so an offline call returns 1029999 and
        // starts no recognition.
        if (!CommonUtils.isConnectNetwork(mcontext)) {
            return 1029999;
        }
        // The task runs later on the worker thread, so a return of 0 means only that the start was
        // queued.
        pools.execute(new Runnable() {
            @Override
            public void run() {
                // Releases the synthesizer from a previous reply before recognition begins.
                if (synthesizer != null)
                    synthesizer.release();
                if (hasSound())
                    if (playStartMark)//播放音乐
                        soundPool.play(loadStart, 1, 1, 0, 0, 1);//开始1声
                if (isFirst || isVoice)
                    startBaiduListening();
            }
        });
        return 0;
    }

    /**
     * With sound on, a new synthesizer is built for each call, but the text is spoken only when no
     * recognition is running; in that case no end callback comes. With sound off, onEndOfSpeech is
     * sent after 500 ms or 2000 ms on the worker thread, so callers still move on.
     */
    @Override
    public void makeSpeech(String speech, final SpeechListener speaklistener) {
        if (hasSound()) {
            if (synthesizer != null)
                synthesizer.release();
            initialTts(speaklistener);
            if (!isStartListening) {
                LogUtils.i("wujie", () -> "speech" + speech);
                if (synthesizer != null)
                    synthesizer.speak(speech);
            }
        } else {
            pools.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(XiaoZhiUtil.isNewXiaozi() ? 500 : 2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    speaklistener.onEndOfSpeech();
                }
            });
        }
    }

    /**
     * Same as makeSpeech, but it speaks regardless of the silence setting or an active
     * recognition.
     */
    @Override
    public void Speech(String speech, final SpeechListener speaklistener) {
        if (synthesizer != null)
            synthesizer.release();
        initialTts(speaklistener);
        LogUtils.i("wujie", () -> "speech" + speech);
        if (synthesizer != null)
            synthesizer.speak(speech);
    }

    @Override
    public void stopSpeaking() {
        if (synthesizer != null)
            synthesizer.release();
    }

    /**
     * Releases both engines and sets them to null, so the next start builds new ones, and clears
     * the listening flag so startBaiduListening can start again.
     */
    @Override
    public void stopListener(boolean release) {
        isStartListening = false;
        if (myRecognizer != null) {
            myRecognizer.release();
            myRecognizer = null;
        }
        if (synthesizer != null) {
            synthesizer.release();
            synthesizer = null;
        }
        if (soundPool != null) {
            soundPool.stop(loadEnd);
            soundPool.stop(loadStart);
        }
    }

    @Override
    public void playEndMusic() {
        if (hasSound())
            soundPool.play(loadEnd, 1, 1, 0, 0, 1);//结束一声
    }

    /**
     * The app counts as silent only when the stored value is exactly "true"; a missing key or any
     * other value leaves sound on.
     */
    private boolean hasSound() {
        return !"true".equals(LocalDataUtile.getDataForKey("speech_is_silence"));
    }

    /**
     * Ends recognition only; a reply being spoken keeps its synthesizer.
     */
    @Override
    public void stopIatListener() {
        isStartListening = false;
        if (myRecognizer != null) {
            myRecognizer.release();
            myRecognizer = null;
        }
    }

    @Override
    public void stopTtsListener() {
        if (synthesizer != null)
            synthesizer.release();
    }

    /**
     * Builds a new map on each call; the SDK takes every setting as a string.
     */
    private static Map<String, String> getParams() {// 设置默认参数
        Map<String, String> params = new HashMap<>();
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "5");
        params.put(SpeechSynthesizer.PARAM_SPEED, "6");
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        return params;
    }

    /**
     * Replaces the synthesizer field and reads the app id and keys from the current config on each
     * call. The TTS listener maps its callbacks to the SpeechListener passed in.
     */
    private void initialTts(final SpeechListener speaklistener) {
        TtsSimpleListener ttsListener = new TtsSimpleListener() {
            @Override
            public void onSpeechFinish(String utteranceId) {
                speaklistener.onEndOfSpeech();
            }

            @Override
            public void onSynthesizeFinish(String utteranceId) {

                speaklistener.onBeginOfSpeech();
            }

            @Override
            public void onSpeechProgressChanged(String utteranceId, int progress) {
                super.onSpeechProgressChanged(utteranceId, progress);
                // Begin is signalled both here and in onSynthesizeFinish, so the listener can get
                // onBeginOfSpeech more than once for one utterance.
                if (progress == 1) {
                    if (speaklistener != null) {
                        speaklistener.onBeginOfSpeech();
                    }
                }
            }
        };

        Map<String, String> params = getParams();
        XZconfig xZconfig = SpeechAuthManager.xzServiceDada.getXzData().getxZconfig();
        String appID = xZconfig.getAndroidAppID();
        String apiKey = xZconfig.getAndroidAPIKey();
        String secretKey = xZconfig.getAndroidSecretKey();

        InitConfig initConfig = new InitConfig(appID, apiKey, secretKey, ttsMode, "M", params, ttsListener);
        synthesizer = new MySyntherizer(mcontext, initConfig, null);
    }


    // 逻辑全在Listener中
    private MyRecognizer myRecognizer;
    /**
     * Keeps startBaiduListening from starting a second time and makes makeSpeech stay quiet. Every
     * end, exit and error callback and both stop methods reset it.
     */
    private boolean isStartListening = false;

    private final IRecogListener mBaiduIRecogListener = new IRecogSimpleListener() {
        @Override
        public void onAsrBegin() {
            super.onAsrBegin();
            if (listener != null)
                listener.onBeginOfSpeech();
        }

        @Override
        public void onAsrEnd() {
            if (listener != null)
                listener.onEndOfSpeech();
        }

        @Override
        public void onAsrFinalResult(String[] results, RecogResult recogResult) {
            LogUtils.i("wuhe", () -> "resultFinal" + recogResult.getOrigalResult());
            isStartListening = false;
            // Only the first candidate is used, after DataUtil.subLimit has shortened it.
            String resultFinal = DataUtil.subLimit(results[0]);
            // A volume of zero resets the caller's level display once a result arrives.
            listener.onVolumeChanged(0, null);
            // When true, the text is corrected against slotClarify, reported as not final and sent
            // for understanding. When false, the raw text is final, and the flag goes back to
            // true, so setSendToNlp(false) skips NLP for one result only.
            if (sendToNlp) {
                String correctText = SpeechErrorCorrectEngine.getInstance().getCorrect(slotClarify, resultFinal);
                listener.resultDate(correctText, false);
                sendNlp(correctText);
            } else {
                sendToNlp = true;
                listener.resultDate(resultFinal, true);
            }
        }

        @Override
        public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, String message, RecogResult recogResult) {
            isStartListening = false;
            if (listener != null) {
                // Error 3 with sub-error 3001 is reported as 9, which the code marks as the
                // microphone-permission prompt.
                if (errorCode == 3 && recogResult.getSubError() == 3001) {
                    errorCode = 9;//申请麦克风权限提示
                }
                listener.onError(errorCode + "");
            }
        }

        @Override
        public void onAsrLongFinish() {//长语音结束
            isStartListening = false;
        }

        @Override
        public void onAsrExit() {
            isStartListening = false;
        }

        @Override
        public void onAsrVolume(int volumePercent, int volume) {
            super.onAsrVolume(volumePercent, volume);
            if (listener != null)
                listener.onVolumeChanged(volumePercent, null);
            Log.i("wuwu", "volumePercent" + volumePercent + " --- voloume" + volume);
        }
    };

    /**
     * Used for long listening: every final result is passed on as final, and an exit restarts
     * recognition instead of stopping.
     */
    private final IRecogListener mBaiduLongRecogListener = new IRecogSimpleListener() {

        @Override
        public void onAsrEnd() {
            isStartListening = false;
        }

        @Override
        public void onAsrFinalResult(String[] results, RecogResult recogResult) {
            LogUtils.i("wuwu", () -> "resultFinal" + results[0]);
            isStartListening = false;

            // Tells the listener it has woken for each final result, before any phrase checks.
            listener.isWeakUp(true);
            String resultFinal = results[0];
            // Removes the characters the pattern matches (the letter r, ASCII punctuation and
            // whitespace), so the last four remaining characters can be checked for the closing
            // phrase.
            String removePLXS = resultFinal.replaceAll("[r\\p{Punct}\\s]+", "");
            // Results shorter than four cleaned characters go straight to the listener as final.
            if (removePLXS.length() >= 4) {
                String substring = removePLXS.substring(removePLXS.length() - 4, removePLXS.length());
                if (CommonUtils.StringCodeCompare(substring, "好了小致", 5)) {//转换小智
                    playEndMusic();
                    // Rewrites the ending to "好了小致", e.g. "会议取消好了，小智" becomes "会议取消好了小致". If no
                    // listed ending matches exactly, the result is sent as heard. state(0) follows.
                    if (resultFinal.length() >= 5 && (resultFinal.substring(resultFinal.length() - 5, resultFinal.length()).equals("好了，小致") || resultFinal.substring(resultFinal.length() - 5, resultFinal.length()).equals("好了，小智"))) {
                        resultFinal = resultFinal.substring(0, resultFinal.length() - 5) + "好了小致";
                        listener.resultDate(resultFinal, true);
                    } else if (resultFinal.length() >= 4 && (resultFinal.substring(resultFinal.length() - 4, resultFinal.length()).equals("好了小致") || resultFinal.substring(resultFinal.length() - 4, resultFinal.length()).equals("好了小智") || resultFinal.substring(resultFinal.length() - 4, resultFinal.length()).equals("好了小子"))) {
                        resultFinal = resultFinal.substring(0, resultFinal.length() - 4) + "好了小致";
                        listener.resultDate(resultFinal, true);
                    } else {
                        listener.resultDate(resultFinal, true);
                    }
                    // After a closing phrase, the controller's reset flag is cleared and the
                    // listener gets state 0, which the other branches never send.
                    BaseController.getInstance(BaseApplication.getInstance()).setReset(false);
                    listener.state(0);
                } else {
                    listener.resultDate(resultFinal, true);
                }

            } else {
                listener.resultDate(resultFinal, true);
            }
        }


        @Override
        public void onAsrFinish(RecogResult recogResult) {
            isStartListening = false;
        }

        @Override
        public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, String message, RecogResult recogResult) {
            isStartListening = false;
            if (listener != null) {
                if (errorCode == 3 && recogResult.getSubError() == 3001) {
                    errorCode = 9;//申请麦克风权限提示
                }
                listener.onError(errorCode + "");
            }
        }

        @Override
        public void onAsrLongFinish() {//长语音结束
            isStartListening = false;
        }

        // Restarts with parameters read again from preferences, but only while a recognizer
        // exists; stopIatListener and stopListener set it to null, so an exit after a stop does
        // not restart.
        @Override
        public void onAsrExit() {//识别取消,重新开始识别
            LogUtils.i("wuwu", () -> "onAsrExit");
            isStartListening = false;
            if (myRecognizer != null) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mcontext);
                Map<String, Object> params = apiParams.fetch(preferences);
                isStartListening = true;
                myRecognizer.start(params);
            }
        }

        @Override
        public void onAsrVolume(int volumePercent, int volume) {
            super.onAsrVolume(volumePercent, volume);
            listener.onVolumeChanged(volumePercent, null);
        }
    };


    private CommonRecogParams apiParams;

    /**
     * An existing recognizer is reused with whichever listener it was built with. Only the
     * isStartListening guard prevents a second start.
     */
    private void startBaiduListening() {
        if (myRecognizer == null) {
            myRecognizer = new MyRecognizer(mcontext, mBaiduIRecogListener);
        }
        apiParams = new CommonRecogParams(mcontext);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mcontext);
        Map<String, Object> params = apiParams.fetch(preferences);
        if (myRecognizer != null && !isStartListening) {
            isStartListening = true;
            myRecognizer.start(params);
        }
    }

    /**
     * Always releases and replaces the recognizer, sets the endpoint timeout to 0, and starts
     * without checking isStartListening.
     */
    private void startBaiduLongListening() {
        if (myRecognizer != null)
            myRecognizer.release();
        myRecognizer = new MyRecognizer(mcontext, mBaiduLongRecogListener);
        apiParams = new CommonRecogParams(mcontext);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mcontext);
        Map<String, Object> params = apiParams.fetch(preferences);
        params.put("vad.endpoint-timeout", 0);
        isStartListening = true;
        myRecognizer.start(params);
    }

    private final SoundPool soundPool;
    private final int loadEnd;
    private final int loadStart;


    // ================== 语义理解 ==================
    public static void sendNlp(String text, final boolean isResponse) {
        LogUtils.i("wujie", () -> "isFirst" + isFirst + "--" + text + "--sessionId" + sessionId + "--isResponse:" + isResponse);
        APIService.getInstance().communicate(new OnResultListener<CommunicateResponse>() {
            @Override
            public void onResult(CommunicateResponse result) {
                result.peopleSay = text;
                LogUtils.i("wuwu", () -> "CommunicateResponse" + result.peopleSay + result.schema.currentQueryInent);
                if ("clarify".equals(result.actionList.get(0).actionType.type)) {
                    String intent = result.schema.currentQueryInent.toLowerCase() + "_";
                    slotClarify = result.actionList.get(0).actionId.replaceFirst(intent, "").replace("_clarify", "");
                } else {
                    slotClarify = "INTENT_ERROR";
                }
                // Adopted even when isResponse is false, so a call that reports nothing still
                // moves the session forward.
                sessionId = result.sessionId;
                if (listener != null && isResponse) {
                    listener.resultUnitData(result, true);
                }

            }

            @Override
            public void onError(UnitError error) {
                LogUtils.i("wuwu", () -> "UnitError" + error.getErrorCode() + error.getErrorMessage());
                if (listener != null && isResponse)
                    listener.onError(error.getErrorCode() + "");
            }
        }, sceneId, text, sessionId);
    }

    /**
     * Sends with isResponse true, so the reply or error reaches the listener.
     */
    public static void sendNlp(String text) {
        sendNlp(text, true);
    }

    // ================== 语义理解 ==================
}
