/*
 * Converts strings to and from Base64 through UTF-8 bytes with NO_WRAP, so encoded output has no
 * line breaks; null input yields an empty string.
 */
package com.weldavik.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 用来解码编码BASE64
 */
public class Base64Utils {
    /**
     * BASE64编码
     *
     * @param s
     * @return
     */
    public static String encodeBase64(String s) {
        String str = "";
        if (s != null) {
            try {
                str = new String(Base64.encode(s.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * BASE64解密
     */
    public static String decodeBase64(String s) {
        String str = "";
        if (s != null) {
            try {
                // Base64.decode throws IllegalArgumentException on malformed input, and this
                // method does not catch it.
                str = new String(Base64.decode(s, Base64.NO_WRAP), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str;
    }
}
