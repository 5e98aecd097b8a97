/*
 * Sonic session client that forwards each load to one WebView and then reports the same arguments
 * to VdsAgent. setWebView must come before any load, since the field is used without a null check,
 * and release destroys the view.
 */
package com.weldavik.content;

import android.os.Bundle;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

public class SonicWebContent extends SonicSessionClient {
    private WebView webView;

    @Override
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        WebView webView2 = this.webView;
        webView2.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        VdsAgent.loadDataWithBaseURL(webView2, baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> requestHeaderList) {
        // The request headers are dropped; only the base-URL load runs.
        loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        WebView webView2 = this.webView;
        webView2.loadUrl(url);
        VdsAgent.loadUrl(webView2, url);
    }

    public void setWebView(WebView webViewParam) {
        this.webView = webViewParam;
    }

    public void release() {
        // The null check makes repeated release calls harmless; after release, loads need a new
        // setWebView.
        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
    }
}
