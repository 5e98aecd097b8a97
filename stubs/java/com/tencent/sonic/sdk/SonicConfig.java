// Stand-in for Tencent VasSonic (com.tencent.sonic.sdk, not served by Maven Central): the engine-wide
// configuration. The app builds it with no options, so it holds none.
package com.tencent.sonic.sdk;

public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
