/*
 * Decrypts hex-encoded AES ciphertext to UTF-8 text with a key the caller gives, and offers a
 * built-in key through getAeskey. A separate helper decodes Base64.
 */
package com.rentedex.cmp.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 外壳更新地址等内容的解密：AES/ECB/PKCS5Padding，密文为十六进制字符串
 */
public class EncryptUtils {
    private static final String AES_KEY = "cmpM3ShellUpdate";

    public static String getAeskey() {
        return AES_KEY;
    }

    public static String decryptHexStr2Str(String hex, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used directly, so they must be 16, 24 or 32 bytes long, or
        // init throws InvalidKeyException.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // A wrong key or damaged data usually fails the padding check with BadPaddingException,
        // which goes to the caller.
        return new String(cipher.doFinal(hexToBytes(hex)), StandardCharsets.UTF_8);
    }

    public static byte[] decryptBASE64(String data) {
        // Decode errors aren't caught, so invalid input throws IllegalArgumentException, unlike
        // BASE64DecoderUtil.decodeBuffer.
        return Base64.decode(data, Base64.DEFAULT);
    }

    /**
     * Two hex digits make each byte: "0aff" gives {10, -1}, since 255 cast to byte is -1. A
     * non-hex digit throws NumberFormatException.
     */
    private static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
