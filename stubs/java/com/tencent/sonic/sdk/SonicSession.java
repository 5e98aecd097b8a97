// Stand-in for Tencent VasSonic (com.tencent.sonic.sdk, not served by Maven Central): one page session.
// On creation it fetches its page on the runtime's thread (with the runtime's user agent and cookies
// and the config's custom headers). When the client is ready it hands the page to the client as data
// if the fetch is done, else it loads the url through the client the normal way (the custom headers
// in the load's extra data) and offers the fetched page when the WebView asks for it.
package com.tencent.sonic.sdk;

import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SonicSession {
    private static final String TAG = "SonicSdk_SonicSession";

    final String url;
    final SonicSessionConfig config;
    private final SonicRuntime runtime;
    private SonicSessionClient sessionClient;
    private boolean loaded;
    private boolean finished;
    private String html;

    SonicSession(String url, SonicSessionConfig config, SonicRuntime runtime) {
        this.url = url;
        this.config = config;
        this.runtime = runtime;
        runtime.postTaskToThread(this::fetch, 0);
    }

    private void fetch() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", runtime.getUserAgent());
            String cookie = runtime.getCookie(url);
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            for (Map.Entry<String, String> header : config.customRequestHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                runtime.notifyError(sessionClient, url, status);
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            synchronized (this) {
                html = new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
            runtime.log(TAG, Log.INFO, "fetched " + url);
        } catch (Exception e) {
            runtime.log(TAG, Log.ERROR, "fetch " + url + ": " + e);
        }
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

    synchronized boolean onClientReady() {
        if (sessionClient == null || loaded) {
            return false;
        }
        loaded = true;
        if (html != null) {
            runtime.log(TAG, Log.INFO, "load data " + url);
            sessionClient.loadDataWithBaseUrlAndHeader(url, html, "text/html", "utf-8", url,
                    new HashMap<>(config.customRequestHeaders));
            return true;
        }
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

    synchronized Object onRequestResource(String resourceUrl) {
        if (html == null || !url.equals(resourceUrl)) {
            return null;
        }
        InputStream data = new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8));
        return runtime.createWebResourceResponse("text/html", "utf-8", data, new HashMap<>(config.customRequestHeaders));
    }
}
