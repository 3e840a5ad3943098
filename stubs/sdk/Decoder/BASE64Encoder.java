/*
 * Stand-in for Decoder.BASE64Encoder (a small Base64 library that no registry here serves):
 * encodes bytes as Base64 text. Written from its one caller; hands the work on to Android's
 * android.util.Base64.
 */
package Decoder;

import android.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
