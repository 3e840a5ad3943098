// Stand-in for the speech-synthesis SDK's mode enum (com.baidu.tts.client.TtsMode): only the
// members the app's synthesizer wrapper names. No real synthesis service stands behind it.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
