/*
 * Speech helpers. One reads a stored flag to decide whether speech input is enabled. The other
 * checks microphone access in two stages: first the runtime permission, then, off the main thread,
 * a short live recording that must produce changing samples. The recording result reaches the
 * listener on the main thread through AsyncTask.onPostExecute.
 */
package com.rentedex.cmp.plugins.xunfei.utile;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;

import com.rentedex.cmp.m3_base.utils.LocalDataUtile;

public class IATUtile {

    /**
     * True only when the value stored under "speesh_n" is the string "1000"; a read failure keeps
     * the "default" placeholder, so the result is false.
     */
    public static boolean isSpeechValid() {
        String speesh_n = "default";
        try {
            speesh_n = LocalDataUtile.getDataForKey("speesh_n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (String.valueOf(1000).equals(speesh_n))
            return true;
        return false;
    }

    public static void hasRecordAudioPermission(Context context, OnRecordPermissionListener listener) {
        // A denied permission is reported at once on the calling thread, with no recording
        // attempt.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            listener.hasRecordPermission(false);
        } else {
            AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                /**
                 * 初始录音对象，执行耗时录音操作；
                 * 录到的采样有变化才说明确实能录音
                 */
                @Override
                protected Boolean doInBackground(Void... voids) {
                    AudioRecord audioRecord;
                    //音频获取源
                    int audioSource = MediaRecorder.AudioSource.MIC;
                    //设置采样率
                    int sampleRateInHz = 8000;
                    //设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
                    int channelConfig = AudioFormat.CHANNEL_IN_MONO;
                    //音频数据格式:PCM 16位每个样本
                    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                    //缓冲区字节大小
                    int bufSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
                    // The buffer is twice the minimum size the platform reports for 8 kHz mono
                    // 16-bit PCM.
                    audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufSize * 2);
                    try {
                        // If starting throws, the recorder is released here because the finally
                        // below does not cover this block, and the result is false.
                        audioRecord.startRecording();
                    } catch (Exception ex) {
                        audioRecord.release();
                        return false;
                    }
                    byte[] audioBuffer = new byte[bufSize];
                    try {
                        int i = 0;
                        // i counts bytes examined, not reads, so the loop stops after just over
                        // 10000 bytes; with a 640-byte buffer that is 16 reads (i reaches 9600,
                        // then 10240).
                        while (i <= 10000) {
                            audioRecord.read(audioBuffer, 0, bufSize);//这句会阻塞!
                            // 9999 lies outside the byte range, so it marks that no previous
                            // sample exists yet; it is reset for each buffer, so the first byte of
                            // every read is never compared.
                            int preSample = 9999;
                            for (byte audioData : audioBuffer) {
                                if (preSample != 9999 && preSample != audioData) {
                                    // Any two adjacent bytes that differ count as real input and
                                    // end the check with true.
                                    return true;
                                }
                                preSample = audioData;
                                i++;
                            }
                        }
                        return false;
                    } finally {
                        // Stop is wrapped so that release still runs if stop throws, on both the
                        // true and the false return.
                        if (audioRecord != null) {
                            try {
                                audioRecord.stop();
                            } catch (Exception ignore) {
                            }
                            audioRecord.release();
                        }
                    }
                }

                /**
                 * 通知录音结果
                 */
                @Override
                protected void onPostExecute(Boolean result) {
                    if (listener != null) {
                        listener.hasRecordPermission(result);
                    }
                }
            };
            task.execute();
        }
    }

    /**
     * 录音权限监听
     */
    public interface OnRecordPermissionListener {
        void hasRecordPermission(boolean hasPermission);
    }
}
