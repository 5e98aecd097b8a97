package com.weldavik.util;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Map;

/**
 * Parameters of the deep link that opened the app (set by the GrowingIO deep-link callback). The
 * home screen handles them once: a "url" parameter opens that article.
 */
public class DeepLinkData {
    public static Map<String, String> params;

    public static void handle(Activity activity) {
        Map<String, String> p = params;
        if (p == null) {
            return;
        }
        params = null;
        String url = p.get("url");
        if (!TextUtils.isEmpty(url)) {
            CommonUtils.openContentPage(activity, url);
        }
    }
}
