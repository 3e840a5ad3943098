package com.rentedex.cmp.speech.domain.myinterface;

import org.json.JSONObject;

/**
 * What the screen shows of the assistant's state: the volume while listening and a state code
 * (1 microphone, 3 leaving, 4 network error, 5 error, 7 not understood, 8 volume, 9 listening),
 * with the error for error codes.
 */
public interface SoundSizeInterface {
    void soundzise(int volume, int code, JSONObject error);
}
