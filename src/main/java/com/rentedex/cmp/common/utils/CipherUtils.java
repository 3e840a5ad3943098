/*
 * Turns text into Base64 AES ciphertext in one call. The key text is UTF-8 encoded and its bytes
 * are fitted to AES-128.
 */
package com.rentedex.cmp.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（AES/ECB/PKCS5Padding，密钥补零或截断到 16 字节），结果为 Base64
 */
public class CipherUtils {

    public static String encrypt(String key, String plain) {
        try {
            // copyOf pads with zero bytes or truncates, so every key yields 16 bytes. Keys that
            // share their first 16 bytes encrypt alike.
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            // NO_WRAP gives a single line with no line breaks.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null key or null text, is logged and returns null.
            LogUtils.e("CipherUtils.encrypt: " + e);
            return null;
        }
    }
}
