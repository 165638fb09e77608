package com.torletia.app.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with a key taken from the first 8 bytes of the UTF-8 key text (the key
 * needs at least 8 bytes). encrypt returns the cipher text as Base64 without line breaks.
 */
public class DesEncrypt {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final String key;

    public DesEncrypt(String key) {
        this.key = key;
    }

    /**
     * Throws IllegalStateException when the key is unusable.
     */
    public String encrypt(String text) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(key.getBytes(UTF_8))));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("DES encrypt failed: " + e.getMessage(), e);
        }
    }
}
