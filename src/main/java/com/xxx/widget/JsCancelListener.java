package com.xxx.widget;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Resolves a confirm or prompt dialog that is cancelled without pressing a button, so the page is
 * not left blocked.
 */
final class JsCancelListener implements DialogInterface.OnCancelListener {

    private JsResult result;

    JsCancelListener(WebViewChromeClient webChromeClient, JsResult result) {
        this.result = result;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        result.cancel();
    }
}
