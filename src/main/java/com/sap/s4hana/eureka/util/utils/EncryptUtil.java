/*
 * Encrypts text to Base64 strings and decrypts those strings back to bytes, using a key read from
 * the environment. Each call builds its own Cipher and reads the key again, so no state is shared
 * between calls.
 */
package com.sap.s4hana.eureka.util.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the UTF-8 bytes of the environment variable SECRET_KEY as key. ECB keeps
 * the encryption deterministic, which StoreRunner's unchanged-hash check relies on.
 */
public class EncryptUtil {

    private final static String ALGORITHM = "AES";

    private final static String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private final static String KEY_ENV = "SECRET_KEY";

    public static String encrypt(String content) {
        // Defaults to the one-line form.
        return encrypt(content, false);
    }

    /**
     * chunked gives MIME Base64 broken into lines, otherwise one line.
     */
    public static String encrypt(String content, boolean chunked) {
        byte[] encrypted = doFinal(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8));
        // The MIME encoder breaks lines at 76 characters with \r\n. For example, "A=1\n" is 4
        // bytes, padded to one 16-byte block, which gives 24 Base64 characters on one line either
        // way.
        Base64.Encoder encoder = chunked ? Base64.getMimeEncoder() : Base64.getEncoder();
        return encoder.encodeToString(encrypted);
    }

    /**
     * Reads both forms that encrypt writes, as the MIME decoder skips line breaks.
     */
    public static byte[] decrypt(String content) {
        return doFinal(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(content));
    }

    private static byte[] doFinal(int mode, byte[] input) {
        try {
            // A fresh Cipher per call avoids sharing one instance between callers, since Cipher
            // objects hold state.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // AES accepts only 16-, 24- or 32-byte keys. Any other length of SECRET_KEY fails at
            // init here with an InvalidKeyException.
            cipher.init(mode, new SecretKeySpec(getKey(), ALGORITHM));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // Key errors, and decryption with a different key or of corrupted data, all end up as
            // this unchecked exception.
            throw new RuntimeException(e);
        }
    }

    private static byte[] getKey() {
        String key = System.getenv(KEY_ENV);
        // The key is required for every call, so encrypting or decrypting fails the same way when
        // the variable is unset.
        if (key == null) {
            throw new IllegalStateException("Environment variable " + KEY_ENV + " must be set!");
        }
        return key.getBytes(StandardCharsets.UTF_8);
    }
}
