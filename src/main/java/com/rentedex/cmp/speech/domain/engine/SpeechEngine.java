package com.rentedex.cmp.speech.domain.engine;

import android.content.Context;

import com.rentedex.cmp.speech.domain.myinterface.SpeechListener;

/**
 * 场景：语音引擎模块层的所有方法
 * 详细：规范及标准化语音引擎里的所有方法
 */
public interface SpeechEngine {
    /**
     * 设置语音包内容
     */
    void Speech(String speech, SpeechListener listener);

    /**
     * 播放语音
     */
    void makeSpeech(String speech, SpeechListener listener);

    /**
     * 停止说话
     */
    void stopSpeaking();

    /**
     * 长语法写入
     */
    void longWrite(Context mcontext, SpeechListener listener, boolean isReset);

    /**
     * 长语法设置，当长语法需要更体更详细的数据传入时，需要，根据上一个识别出的结果做上下文的语法整合
     */
    void grammarFirstWrite(boolean isUsePhoneBook, SpeechListener listener, boolean isReset);

    /**
     * 联系人语法设置，当需要从联系人列表中选择出人的时候
     */
    void grammarSelectWrite( boolean isSelectPhoneBook,SpeechListener listener, boolean isReset);

    /**
     * 设置联系人语法，当长语法中，都是在通讯录里边选择人的时候，可以进行调用
     */
    void grammarContactsWrite(boolean isSelect, SpeechListener listener,
                              boolean isReset);

    /**
     * 设置唤醒播放的音频
     */
    void shortWrite(boolean isWakeupWrite, SpeechListener listener, boolean isReset);

    /**
     * 当语法的词库是另外一种别的语音识别场景的时候：比如 专属 或 声纹识别
     */
    void unitShortWrite(String therdWord, boolean isWakeupWrite, SpeechListener iatListener, boolean isReset);

    /**
     * 停止听写监听
     */
    void stopIatListener();

    /**
     * 停止唤醒监听
     */
    void stopTtsListener();

    /**
     * 播放识别结束的音频
     */
    void playEndMusic();

    /**
     * 停止监听
     * @param isFinish 是否将语音信别调到初始化状态，区别为： true 再也回不来，false 短语音的时候，下次进来还可以
     */
    void stopListener(boolean isFinish);

}
