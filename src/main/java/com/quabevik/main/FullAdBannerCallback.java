/*
 * Casts the result to AdItemView, so any other type throws ClassCastException, and gives it a URL
 * listener that reads the interstitial's listener at click time.
 */
package com.quabevik.main;

import com.xxx.widget.AdItemView;
import com.xxx.widget.UrlListener;

import app.cache.ResultCallback;

/**
 * Receives the full-screen AdItemView and routes its click URLs to the interstitial's listener.
 */
final class FullAdBannerCallback implements ResultCallback {
    private QuabevikInterstitial owner;

    FullAdBannerCallback(QuabevikInterstitial owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Object result) {
        ((AdItemView) result).init(new UrlListener() {
            @Override
            public boolean shouldHandleUrl(String url) {
                // With no listener set, the URL is reported as not handled.
                return owner.listener != null && owner.listener.handleUrl(url);
            }
        }, null);
    }
}
