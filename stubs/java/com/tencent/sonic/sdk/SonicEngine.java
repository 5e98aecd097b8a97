// Stand-in for Tencent VasSonic (com.tencent.sonic.sdk, not served by Maven Central): the engine that
// holds the app's runtime and hands out page sessions. A session made ahead by preCreateSession is
// handed to the first createSession for the same url.
package com.tencent.sonic.sdk;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SonicEngine {
    private static final String TAG = "SonicSdk_SonicEngine";
    private static SonicEngine sInstance;

    private final SonicRuntime runtime;
    private final SonicConfig config;
    /**
     * Preloaded sessions are kept under their exact url string here, so two urls that differ only
     * in query parameters are two entries; VasSonic keys its preload pool by a session id made
     * from the url.
     */
    private final Map<String, SonicSession> preloaded = new HashMap<>();

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return sInstance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (sInstance == null) {
            sInstance = new SonicEngine(runtime, config);
        }
        return sInstance;
    }

    public static synchronized SonicEngine getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        }
        return sInstance;
    }

    public SonicRuntime getRuntime() {
        return runtime;
    }

    public SonicConfig getConfig() {
        return config;
    }

    public synchronized SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (TextUtils.isEmpty(url) || sessionConfig == null || !runtime.isSonicUrl(url)) {
            return null;
        }
        SonicSession session = preloaded.remove(url);
        if (session == null) {
            session = new SonicSession(url, sessionConfig, runtime);
        }
        runtime.log(TAG, Log.INFO, "createSession " + url);
        return session;
    }

    public synchronized boolean preCreateSession(String url, SonicSessionConfig sessionConfig) {
        if (TextUtils.isEmpty(url) || sessionConfig == null || !runtime.isSonicUrl(url)
                || preloaded.containsKey(url)) {
            return false;
        }
        preloaded.put(url, new SonicSession(url, sessionConfig, runtime));
        return true;
    }
}
