package com.xxx.widget;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * The OK button of a JavaScript prompt dialog.
 */
final class PromptConfirmListener implements DialogInterface.OnClickListener {

    private JsPromptResult result;
    private EditText editText;

    PromptConfirmListener(WebViewChromeClient webChromeClient, JsPromptResult result, EditText editText) {
        this.result = result;
        this.editText = editText;
    }

    @Override
    @Instrumented
    public final void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        // prompt() in the page returns the text typed in the field.
        result.confirm(editText.getText().toString());
    }
}
