/*
 * Encrypts bytes with RSA under a public key given as Base64 text of its X.509 encoding.
 */
package com.rentedex.cmp.common.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

    /**
     * 用 Base64 编码的 X.509 公钥做 RSA/ECB/PKCS1Padding 加密
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding limits input to the key size in bytes minus 11, such as 245 bytes
        // for a 2048-bit key; longer data makes doFinal throw.
        return cipher.doFinal(data);
    }
}
