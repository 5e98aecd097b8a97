package com.weldavik.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.zenmenix.lib.api.account.AccountApi;

/**
 * The WebView cookies that carry the sign-in (uid and login code) to the site's pages.
 */
public class CookieHelper {

    /** Sets the signed-in user's cookies for the url's site, or clears them when signed out. */
    public static void syncCookie(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        if (AccountApi.isLoggedIn()) {
            cm.setCookie(url, "uid=" + AccountApi.getUid());
            cm.setCookie(url, "code=" + AccountApi.getLoginCode());
        } else {
            cm.setCookie(url, "uid=; Max-Age=0");
            cm.setCookie(url, "code=; Max-Age=0");
        }
        cm.flush();
    }

    public static void clearCookies() {
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookies(null);
        cm.flush();
    }
}
