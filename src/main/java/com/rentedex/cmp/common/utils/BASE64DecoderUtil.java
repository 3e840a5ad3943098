/*
 * Decodes and encodes Base64 with the android.util.Base64 DEFAULT flags.
 */
package com.rentedex.cmp.common.utils;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 编解码，编码结果每 76 个字符换行
 */
public class BASE64DecoderUtil {

    public static byte[] decodeBuffer(String data) throws IOException {
        try {
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Invalid Base64 surfaces as an IOException, the checked type that callers handle.
            throw new IOException(e);
        }
    }

    public static String encode(byte[] data) {
        // trim drops the trailing newline that DEFAULT adds, so 3 bytes encode to exactly 4
        // characters.
        return Base64.encodeToString(data, Base64.DEFAULT).trim();
    }
}
