/*
 * Cancel-button handler for the JavaScript prompt dialog. It reports the click to VdsAgent and
 * cancels the JsPromptResult, so the page's prompt() receives null. The client argument is
 * dropped.
 */
package com.xxx.widget;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class PromptCancelListener implements DialogInterface.OnClickListener {

    private JsPromptResult result;

    PromptCancelListener(WebViewChromeClient webChromeClient, JsPromptResult result) {
        this.result = result;
    }

    @Override
    @Instrumented
    public final void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        result.cancel();
    }
}
