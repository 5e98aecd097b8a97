package com.zenmenix.lib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Request signatures and password hashes: the MD5 of the text as 32 lower-case hex digits.
 */
public class CryptoUtils {

    public static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** A password as the server compares it. */
    public static String encode(String password) {
        return digest(password);
    }

    public static String encrypt(String password) {
        return encode(password);
    }
}
