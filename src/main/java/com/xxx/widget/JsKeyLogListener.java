/*
 * Key listener for the confirm dialog. It logs each key code and event at verbose level and
 * returns true, so every key, Back included, is consumed.
 */
package com.xxx.widget;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

final class JsKeyLogListener implements DialogInterface.OnKeyListener {

    JsKeyLogListener(WebViewChromeClient webChromeClient) {
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        String value = "keyCode==" + keyCode + "event=" + event;
        Log.v("onJsConfirm", value);
        return true;
    }
}
