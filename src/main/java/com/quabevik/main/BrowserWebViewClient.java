/*
 * Drives the browser's loading indicator and navigation buttons. Each intercepted link first goes
 * to the web view's own client, if one is set, then shows the progress bar and returns true. When
 * a page finishes, the bar is hidden and the back and forward buttons get asset images chosen by
 * whether history allows that direction.
 */
package com.quabevik.main;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.cache.DeviceUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

final class BrowserWebViewClient extends WebViewClient {
    private QuabevikBrowser browser;

    BrowserWebViewClient(QuabevikBrowser browser) {
        this.browser = browser;
    }

    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Any exception in these updates is dropped, leaving the later steps undone.
        try {
            ProgressBar progressButton = this.browser.progressBar;
            progressButton.setVisibility(ProgressBar.GONE);
            VdsAgent.onSetViewVisibility(progressButton, ProgressBar.GONE);

            // With no page to go back to, only the image ending in 1 is set; otherwise the button
            // gets a pressed and normal pair.
            if (!this.browser.webView.canGoBack()) {
                this.browser.backButton.setImageBitmap(DeviceUtils.loadAssetBitmap(this.browser, "quabevik_goback1.png"));
            } else {
                this.browser.backButton.setPressedAndNormalBitmaps(DeviceUtils.loadAssetBitmap(this.browser, "quabevik_goback.png"), DeviceUtils.loadAssetBitmap(this.browser, "quabevik_goback1.png"));
            }

            if (!this.browser.webView.canGoForward()) {
                this.browser.forwardButton.setImageBitmap(DeviceUtils.loadAssetBitmap(this.browser, "quabevik_forward1.png"));
            } else {
                this.browser.forwardButton.setPressedAndNormalBitmaps(DeviceUtils.loadAssetBitmap(this.browser, "quabevik_forward.png"), DeviceUtils.loadAssetBitmap(this.browser, "quabevik_forward1.png"));
            }
        }
        catch (Exception err) {}
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebViewClient client = this.browser.webView.client;
        if (client != null) {
            client.shouldOverrideUrlLoading(view, url);
        }

        ProgressBar progressButton = this.browser.progressBar;
        progressButton.setVisibility(ProgressBar.VISIBLE);
        VdsAgent.onSetViewVisibility(progressButton, ProgressBar.VISIBLE);
        // Returning true tells WebView not to load the URL itself; this method loads nothing, so
        // the page changes only if the delegated client loads it.
        return true;
    }
}
