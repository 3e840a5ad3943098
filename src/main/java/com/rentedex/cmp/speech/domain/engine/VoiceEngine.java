/*
 * Starts and stops speech recognition through a single MyRecognizer and passes its callbacks to
 * the SpeechListener from the last start call. Starts are queued on a single-thread executor, so
 * recogniser setup runs off the caller's thread and in call order. The start and stop methods are
 * synchronized on the engine, so they never touch myRecognizer at the same time. Short listening
 * reuses the existing recogniser, while long listening releases and rebuilds it with
 * vad.endpoint-timeout set to 0.
 */
package com.rentedex.cmp.speech.domain.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.speech.baiduasr.control.MyRecognizer;
import com.rentedex.cmp.speech.baiduasr.recognization.CommonRecogParams;
import com.rentedex.cmp.speech.baiduasr.recognization.IRecogListener;
import com.rentedex.cmp.speech.baiduasr.recognization.IRecogSimpleListener;
import com.rentedex.cmp.speech.baiduasr.recognization.RecogResult;
import com.rentedex.cmp.speech.data.util.CommonUtils;
import com.rentedex.cmp.speech.domain.myinterface.SpeechListener;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VoiceEngine {

    /**
     * One worker thread, so queued starts run one after another in the order they were requested.
     */
    private final ExecutorService pools = Executors.newSingleThreadExecutor();
    private CommonRecogParams apiParams;
    private MyRecognizer myRecognizer;
    private static VoiceEngine instance;
    /**
     * Listener from the most recent start call. Each start replaces it, so callbacks still coming
     * from an earlier session go to the new listener.
     */
    private SpeechListener mListener;
    private Context mContext;

    private final IRecogListener mBaiduIRecogListener = new IRecogSimpleListener(){
        @Override
        public void onAsrBegin() {
            super.onAsrBegin();
            if(mListener != null)
                mListener.onBeginOfSpeech();
        }

        @Override
        public void onAsrEnd() {
            if(mListener != null){
                mListener.onEndOfSpeech();
            }
        }
        @Override
        public void onAsrFinalResult(String[] results, RecogResult recogResult) {
            // Only the first candidate text is used, and the volume is reported as 0 before the
            // final result is passed on.
            LogUtils.i("wuhe",()->"resultFinal"+recogResult.getOrigalResult());
            String result = results[0];
            mListener.onVolumeChanged(0,null);
             mListener.resultDate(result,true);
        }
        @Override
        public void onAsrFinishError(int errorType, int errorCode, String errorMessage,
                                     String descMessage, RecogResult recogResult) {
            if (mListener != null) {
                int mErrorType = errorType;
                // Error type 3 with sub-error 3001 is passed on as type 9. Every other error keeps
                // its type, sent as a decimal string.
                if (errorType == 3) {
                    if (recogResult.getSubError() == 3001) {
                        mErrorType = 9;
                    }
                }
                mListener.onError(mErrorType + "");
            }
        }
    };

    private VoiceEngine(){
        mContext = BaseApplication.getInstance();
    }

    public synchronized static VoiceEngine getInstance(){
        if(instance == null){
            instance = new VoiceEngine();
        }
        return instance;
    }

    public void startShortListening(SpeechListener listener){
        mListener = listener;
        // When the device is offline, the listener gets error 1029999 at once, but the start is
        // still queued.
        if(!CommonUtils.isConnectNetwork(mContext)) {mListener.onError("1029999");
        }
        pools.execute(()->startBdShortListening());
    }

    private synchronized void startBdShortListening() {
        // The recogniser and its parameters are created on first use and reused by later short
        // starts.
        if(myRecognizer == null){
            myRecognizer = new MyRecognizer(mContext, mBaiduIRecogListener);
        }
        if(apiParams == null){
            apiParams = new CommonRecogParams(mContext);
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Parameters are read fresh from the default shared preferences on every start, so changed
        // settings apply to the next session.
        Map<String, Object> map = apiParams.fetch(defaultSharedPreferences);
        if(myRecognizer != null) {
            myRecognizer.start(map);
        }
    }


    public void startLongListening(SpeechListener listener){
        mListener = listener;
        if(!CommonUtils.isConnectNetwork(mContext)) {
            mListener.onError("1029999");
        }
        pools.execute(new Runnable() {
            @Override
            public void run() {
                startBdLongListening();
            }
        });
    }

    private synchronized void startBdLongListening() {
        // Unlike the short path, every long start releases the previous recogniser and builds a
        // new one.
        if(myRecognizer != null){
            myRecognizer.release();
        }
        myRecognizer = new MyRecognizer(mContext,mBaiduIRecogListener);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        if(apiParams == null){
            apiParams = new CommonRecogParams(mContext);
        }
        Map<String, Object> stringObjectMap = apiParams.fetch(defaultSharedPreferences);
        // The only change from the short parameters: vad.endpoint-timeout is forced to 0.
        stringObjectMap.put("vad.endpoint-timeout", 0);
        if(myRecognizer != null) {
            myRecognizer.start(stringObjectMap);
        }
    }


    public synchronized void stopListening() {
        // Releases the recogniser and sets it to null, so the next start of either kind builds a
        // new one.
        if(myRecognizer != null){
            myRecognizer.release();
            myRecognizer = null;
        }
    }
}
