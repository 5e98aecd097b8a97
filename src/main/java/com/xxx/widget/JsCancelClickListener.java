/*
 * Dialog button handler that reports the click to VdsAgent and then cancels the JsResult, so the
 * page's pending confirm() returns false. The client argument is not kept.
 */
package com.xxx.widget;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class JsCancelClickListener implements DialogInterface.OnClickListener {

    private JsResult result;

    JsCancelClickListener(WebViewChromeClient webChromeClient, JsResult result) {
        this.result = result;
    }

    @Override
    @Instrumented
    public final void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        result.cancel();
    }
}
