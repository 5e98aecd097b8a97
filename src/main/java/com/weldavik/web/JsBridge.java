package com.weldavik.web;

import android.app.Activity;

/**
 * Base of the objects a page reaches as the JavaScript object "zenmenix"; each screen's subclass
 * adds its own @JavascriptInterface methods. Keeps the host activity it was made for.
 */
public class JsBridge {
    protected final Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }
}
