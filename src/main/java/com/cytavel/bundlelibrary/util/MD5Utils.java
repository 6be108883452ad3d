/*
 * Hashes the UTF-8 bytes of the text with MD5 and writes each byte as two hex digits.
 */
package com.cytavel.bundlelibrary.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 of text, as 32 lower-case hex digits. */
public final class MD5Utils {
    private MD5Utils() {
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // The & 0xff drops the sign, so byte -1 prints as ff, and %02x pads 10 to 0a.
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
