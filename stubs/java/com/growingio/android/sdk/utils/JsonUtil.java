// Stand-in for the GrowingIO SDK (not served by Maven Central): its JSON helper. fromString parses a
// JSON object, also when it arrives as a JSON string holding the object (as WebView's
// evaluateJavascript returns it); anything else gives null.
package com.growingio.android.sdk.utils;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtil {
    public static JSONObject fromString(String json) {
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof String) {
                value = new JSONTokener((String) value).nextValue();
            }
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (Exception e) {
            return null;
        }
    }
}
