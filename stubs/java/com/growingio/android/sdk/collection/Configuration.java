// Stand-in for the GrowingIO SDK (not served by Maven Central): start-up options.
package com.growingio.android.sdk.collection;

import com.growingio.android.sdk.deeplink.DeeplinkCallback;

public class Configuration {
    public String channel;
    public DeeplinkCallback deeplinkCallback;

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public Configuration setDeeplinkCallback(DeeplinkCallback callback) {
        this.deeplinkCallback = callback;
        return this;
    }
}
