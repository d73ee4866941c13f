/*
 * Checks that both Base64 forms written by EncryptUtil decrypt back to the exact UTF-8 bytes. Only
 * the key from the test environment is used.
 */
package com.sap.s4hana.eureka.util.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Runs with the tests' own SECRET_KEY, set in the Surefire configuration.
 */
class EncryptUtilTest {

    /**
     * Each repeat is 27 UTF-8 bytes, so 270 in all. That pads to 272 bytes and gives 364 Base64
     * characters, long enough that the MIME form spans five lines.
     */
    private static final String CONTENT = "PASSWORD=pässwörd-密码\n".repeat(10);

    @Test
    void eitherFormDecryptsToTheOriginalBytes() {
        byte[] original = CONTENT.getBytes(StandardCharsets.UTF_8);
        String oneLine = EncryptUtil.encrypt(CONTENT);
        String chunked = EncryptUtil.encrypt(CONTENT, true);

        assertTrue(chunked.contains("\r\n"));
        assertFalse(oneLine.contains("\n"));
        assertNotEquals(CONTENT, oneLine);
        assertArrayEquals(original, EncryptUtil.decrypt(oneLine));
        assertArrayEquals(original, EncryptUtil.decrypt(chunked));
    }
}
