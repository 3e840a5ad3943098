/*
 * Turns strings into Base64 text of their DES ciphertext and back, using UTF-8 for the text on
 * both sides. Each of encode and decode builds a fresh Cipher through cipher, so calls share no
 * Cipher state, whether they come in turn or from other threads.
 */
package com.rentedex.cmp.common.utils.safe;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 本地保存账号、密码、令牌用的 DES 加解密（DES/CBC/PKCS5Padding，Base64 文本）。
 * 无法解密的内容抛出异常，调用方据此回退到原文。
 */
public class AndroidDesUtil {
    private static final byte[] KEY = "cmp#m3dk".getBytes(StandardCharsets.UTF_8);

    /**
     * The KEY bytes feed both the key spec and the IV, so a value decodes only under exactly this
     * setup.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)),
                new IvParameterSpec(KEY));
        return cipher;
    }

    public static String encode(String plain) {
        // Null passes through as null rather than failing.
        if (plain == null) {
            return null;
        }
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            // Failures are rethrown unchecked, so callers need no try block but never get null
            // back for non-null input.
            throw new IllegalStateException(e);
        }
    }

    public static String decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encoded, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Malformed Base64, bad padding or a wrong block length all end here as
            // IllegalArgumentException.
            throw new IllegalArgumentException("not a DES encoded value", e);
        }
    }
}
