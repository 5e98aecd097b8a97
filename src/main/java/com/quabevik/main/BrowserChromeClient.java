/*
 * Hides the browser's progress bar when a page reports 100 percent loaded, wrapping the work in
 * VdsAgent start and end hooks. Console messages go to the base handler unchanged.
 */
package com.quabevik.main;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.growingio.android.sdk.autoburry.VdsAgent;

final class BrowserChromeClient extends WebChromeClient {
    private QuabevikBrowser browser;

    BrowserChromeClient(QuabevikBrowser browser) {
        this.browser = browser;
    }

    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    public final void onProgressChanged(WebView view, int progress) {
    	VdsAgent.onProgressChangedStart(view, progress);
        if (progress == 100) {
            ProgressBar progressButton = this.browser.progressBar;
            progressButton.setVisibility(android.view.View.GONE);
            // VdsAgent is told the same GONE visibility that was just applied to the view.
            VdsAgent.onSetViewVisibility(progressButton, ProgressBar.GONE);
        }
        VdsAgent.onProgressChangedEnd(view, progress);
    }
}
