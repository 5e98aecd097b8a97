// Stand-in for Tencent VasSonic (com.tencent.sonic.sdk, not served by Maven Central): the options of
// one session, as the app sets them (local-server mode and extra request headers).
package com.tencent.sonic.sdk;

import java.util.HashMap;
import java.util.Map;

public class SonicSessionConfig {
    boolean supportLocalServer;
    final Map<String, String> customRequestHeaders = new HashMap<>();

    private SonicSessionConfig() {
    }

    public static class Builder {
        private final SonicSessionConfig target = new SonicSessionConfig();

        public Builder setSupportLocalServer(boolean enable) {
            target.supportLocalServer = enable;
            return this;
        }

        public Builder setCustomRequestHeaders(Map<String, String> headers) {
            target.customRequestHeaders.clear();
            if (headers != null) {
                target.customRequestHeaders.putAll(headers);
            }
            return this;
        }

        public SonicSessionConfig build() {
            SonicSessionConfig config = new SonicSessionConfig();
            config.supportLocalServer = target.supportLocalServer;
            config.customRequestHeaders.putAll(target.customRequestHeaders);
            return config;
        }
    }
}
