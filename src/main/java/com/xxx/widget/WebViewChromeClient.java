/*
 * WebChromeClient that shows the page's JavaScript alert, confirm and prompt in AlertDialogs, and
 * hands the other callbacks to the base class. The alert is confirmed at once, so the script goes
 * on while the dialog is still showing. Confirm and prompt keep their result open until a button
 * or a cancellation resolves it through the listener classes. Each of these three returns true, so
 * the WebView does not show its own dialog. Progress updates are wrapped in VdsAgent calls.
 */
package com.xxx.widget;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.growingio.android.sdk.autoburry.VdsAgent;

public final class WebViewChromeClient extends WebChromeClient {

    @Override
    public final void onCloseWindow(WebView view) {
        super.onCloseWindow(view);
    }

    @Override
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                        Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        // The positive button has no listener, so it only dismisses the dialog.
        builder.setTitle("").setMessage(message).setPositiveButton("确定", null);
        // Every key is consumed and the dialog is not cancelable, so the button is the only way to
        // close it.
        builder.setOnKeyListener(new KeyBlockListener(this));
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
        VdsAgent.showDialog(dialog);

        // The result is confirmed before the user reacts, so alert() returns immediately.
        result.confirm();
        return true;
    }

    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message,
                                          JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        String title = "";
        String m = message;
        // "Title#Body" is split into a title and a body, and only the first two parts are used, so
        // "A#B#C" shows title A with body B. "A#" gives a single part, since split drops trailing
        // empty strings, so the whole "A#" becomes the body.
        String arr[] = message.split("#");
        if (arr.length > 1) {
            title = arr[0];
            m = arr[1];
        }
        builder.setTitle(title).setMessage(m).setPositiveButton("确定",
                new JsConfirmClickListener(this, result)).setNeutralButton("取消",
                new JsCancelClickListener(this, result));
        // A cancellation resolves the same JsResult as the buttons.
        builder.setOnCancelListener(new JsCancelListener(this, result));
        // Keys are logged and consumed here.
        builder.setOnKeyListener(new JsKeyLogListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
        VdsAgent.showDialog(dialog);

        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                    JsPromptResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("").setMessage(message);

        EditText et = new EditText(view.getContext());
        et.setSingleLine();
        // The default value fills the single-line field. PromptConfirmListener receives this
        // EditText along with the result.
        et.setText(defaultValue);

        builder.setView(et).setPositiveButton("确定",
                new PromptConfirmListener(this, result, et)).setNeutralButton("取消",
                new PromptCancelListener(this, result));
        // Back does not cancel the prompt, because every key is consumed.
        builder.setOnKeyListener(new KeyBlockListener(this));
        builder.setOnCancelListener(new JsCancelListener(this, result));

        AlertDialog dialog = builder.create();
        dialog.show();
        VdsAgent.showDialog(dialog);

        return true;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // The VdsAgent calls come before and after the base call.
        VdsAgent.onProgressChangedStart(view, newProgress);
        super.onProgressChanged(view, newProgress);
        VdsAgent.onProgressChangedEnd(view, newProgress);
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public final void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }
}
