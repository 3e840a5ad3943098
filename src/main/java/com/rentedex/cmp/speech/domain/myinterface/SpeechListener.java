/*
 * Receives recognition events: speech start and end, volume with a byte array, text and
 * CommunicateResponse results with a finished flag, state codes and error text.
 */
package com.rentedex.cmp.speech.domain.myinterface;

import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;

/**
 * <pre>
 *   说明:    各个语音识别返回的数据
 * </pre>
 */

public interface SpeechListener {
   void onEndOfSpeech();
   void onVolumeChanged(int volume, byte[] data);

   void onBeginOfSpeech();
   void resultDate(String data, boolean isFinish);
   void isWeakUp(boolean data);
   void state(int data);
   void resultUnitData(CommunicateResponse result, boolean isFinal);
   void onError(String data);
}
