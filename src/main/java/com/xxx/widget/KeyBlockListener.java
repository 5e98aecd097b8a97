/*
 * Consumes every key event sent to the dialog by returning true, so Back and all other keys do
 * nothing.
 */
package com.xxx.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyBlockListener implements DialogInterface.OnKeyListener {

    KeyBlockListener(WebViewChromeClient webChromeClient) {
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
