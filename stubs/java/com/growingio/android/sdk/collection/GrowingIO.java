// Stand-in for the GrowingIO SDK (not served by Maven Central): start-up entry. It keeps the
// configuration; the deep-link callback fires only when a deep link arrives, which never happens here.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO extends AbstractGrowingIO {
    private static Configuration configuration;

    public static AbstractGrowingIO startWithConfiguration(Application application, Configuration config) {
        configuration = config;
        return getInstance();
    }

    public static Configuration getConfiguration() {
        return configuration;
    }
}
