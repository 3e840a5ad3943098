/*
 * Decodes Base64 text with Android's decoder in DEFAULT mode.
 */
package com.rentedex.cmp.common.utils.safe;

public class Base64 {

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
