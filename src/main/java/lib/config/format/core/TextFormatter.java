/*
 * Returns the text unchanged when it is null, the options are null or disabled, or parsing fails;
 * otherwise it picks JSON or URL decoding by the first non-blank character.
 */
package lib.config.format.core;

import java.net.URLDecoder;

import lib.config.format.core.options.FormatOptions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Readable form of logged text: JSON indented, other text (URLs) URL-decoded. Disabled options
 * return the text unchanged.
 */
public class TextFormatter {
    private static final TextFormatter INSTANCE = new TextFormatter();

    public static TextFormatter getInstance() {
        return INSTANCE;
    }

    public String format(String text, FormatOptions options) {
        if (text == null || options == null || !options.enabled) {
            return text;
        }
        String t = text.trim();
        try {
            if (t.startsWith("{")) {
                return new JSONObject(t).toString(2);
            }
            if (t.startsWith("[")) {
                return new JSONArray(t).toString(2);
            }
            // Plus signs become spaces, so "a%3D1+b" becomes "a=1 b"; a malformed escape throws
            // and lands in the catch.
            return URLDecoder.decode(t, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
