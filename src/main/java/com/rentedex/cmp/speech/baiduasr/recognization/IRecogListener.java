package com.rentedex.cmp.speech.baiduasr.recognization;

/**
 * Callbacks of one recognition session, in the order they come: begin, end, final result, finish
 * (or finish with error), exit.
 */
public interface IRecogListener {

    void onAsrBegin();

    void onAsrEnd();

    void onAsrFinalResult(String[] results, RecogResult recogResult);

    void onAsrFinish(RecogResult recogResult);

    void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, String message, RecogResult recogResult);

    /** A long (no end-point) session has ended. */
    void onAsrLongFinish();

    void onAsrVolume(int volumePercent, int volume);

    void onAsrExit();
}
