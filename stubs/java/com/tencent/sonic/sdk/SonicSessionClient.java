// Stand-in for Tencent VasSonic (com.tencent.sonic.sdk, not served by Maven Central): the app's side of
// a session, bound to a WebView. The session asks it to load the page; this stand-in keeps no cache,
// so resources are left to the WebView's own network loading.
package com.tencent.sonic.sdk;

import android.os.Bundle;

import java.util.HashMap;

public abstract class SonicSessionClient {
    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /** The WebView is ready: the bound session loads its page through this client. */
    public boolean clientReady() {
        return session != null && session.onClientReady();
    }

    /** The page finished loading in the WebView. */
    public void pageFinish(String url) {
        if (session != null) {
            session.onPageFinish(url);
        }
    }

    /** A sub-resource the WebView asks for: null lets the WebView load it from the network. */
    public Object requestResource(String url) {
        return session != null ? session.onRequestResource(url) : null;
    }

    public abstract void loadUrl(String url, Bundle extraData);

    public abstract void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    public abstract void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers);
}
