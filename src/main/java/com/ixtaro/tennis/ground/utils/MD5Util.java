package com.ixtaro.tennis.ground.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of the UTF-8 bytes of a text, as 32 hex digits.
 */
public class MD5Util {

    /** Lower-case hex. */
    public static String GetMD5Code(String text) {
        return GetMD5Code(text, true);
    }

    /**
     * lowerCase true gives lower-case hex (the form the login sends), false upper-case.
     */
    public static String GetMD5Code(String text, boolean lowerCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(lowerCase ? "%02x" : "%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
