/*
 * Implements every IRecogListener callback as an empty method. A subclass overrides only the
 * events it needs, and the rest are dropped.
 */
package com.rentedex.cmp.speech.baiduasr.recognization;

/**
 * Empty IRecogListener, so a listener overrides only the callbacks it needs.
 */
public class IRecogSimpleListener implements IRecogListener {

    @Override
    public void onAsrBegin() {
    }

    @Override
    public void onAsrEnd() {
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
    }

    @Override
    public void onAsrFinish(RecogResult recogResult) {
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, String message, RecogResult recogResult) {
    }

    @Override
    public void onAsrLongFinish() {
    }

    /**
     * MyRecognizer never calls this callback, so an override here receives nothing from that
     * class.
     */
    @Override
    public void onAsrVolume(int volumePercent, int volume) {
    }

    @Override
    public void onAsrExit() {
    }
}
