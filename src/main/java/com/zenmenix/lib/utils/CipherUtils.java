/*
 * Encrypts a text with DES in ECB mode with PKCS5 padding under the fixed KEY, then Base64-encodes
 * the bytes on a single line. encrypt is another name for encryptByDES.
 */
package com.zenmenix.lib.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts request parameters for the server: DES (ECB, PKCS5 padding) with the shared key, then
 * Base64 without line breaks.
 */
public class CipherUtils {
    private static final String KEY = "YOUR_DES_KEY";

    public static String encryptByDES(String text) {
        try {
            // DESKeySpec uses the first 8 bytes of the key's UTF-8 form.
            DESKeySpec spec = new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null text, is logged and turned into an empty string, so
            // callers see no exception.
            UtilsLog.errorWithTagAndThrowable("CipherUtils", e);
            return "";
        }
    }

    public static String encrypt(String text) {
        return encryptByDES(text);
    }
}
