// Stand-in for Tencent VasSonic (com.tencent.sonic.sdk, not served by Maven Central): one page session.
// It loads its url through the bound client (the app's WebView) the normal way, with the custom
// request headers of its config handed over in the load's extra data.
package com.tencent.sonic.sdk;

import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class SonicSession {
    private static final String TAG = "SonicSdk_SonicSession";

    final String url;
    final SonicSessionConfig config;
    private final SonicRuntime runtime;
    private SonicSessionClient sessionClient;
    private boolean loaded;
    private boolean finished;

    SonicSession(String url, SonicSessionConfig config, SonicRuntime runtime) {
        this.url = url;
        this.config = config;
        this.runtime = runtime;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (client == null || sessionClient != null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    public String getCurrentUrl() {
        return url;
    }

    public boolean isFinished() {
        return finished;
    }

    boolean onClientReady() {
        if (sessionClient == null || loaded) {
            return false;
        }
        loaded = true;
        Bundle extra = new Bundle();
        for (Map.Entry<String, String> header : config.customRequestHeaders.entrySet()) {
            extra.putString(header.getKey(), header.getValue());
        }
        runtime.log(TAG, Log.INFO, "load " + url);
        sessionClient.loadUrl(url, extra);
        return true;
    }

    void onPageFinish(String pageUrl) {
        finished = true;
        runtime.log(TAG, Log.INFO, "page finish " + pageUrl);
    }

    Object onRequestResource(String resourceUrl) {
        return null;
    }
}
