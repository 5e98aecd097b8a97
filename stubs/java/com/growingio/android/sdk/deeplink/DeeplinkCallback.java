// Stand-in for the GrowingIO SDK (not served by Maven Central): deep-link parameters callback.
package com.growingio.android.sdk.deeplink;

import java.util.Map;

public interface DeeplinkCallback {
    void onReceive(Map<String, String> params, int error, long appAwakePassedTime);
}
