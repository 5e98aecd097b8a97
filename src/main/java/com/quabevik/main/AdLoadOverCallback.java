package com.quabevik.main;

import android.content.Context;

import app.cache.ResultCallback;

/**
 * Receives the full-screen AdQueue once its ad has loaded, or null on failure. The ad is kept
 * for show() when it may be shown (interval since the last show, load time within the timeout),
 * and the listener hears onLoaded; otherwise canShowAd reports the error.
 */
final class AdLoadOverCallback implements ResultCallback {
    private QuabevikInterstitial owner;
    private Context context;
    private long startTime;
    private boolean prepared;

    AdLoadOverCallback(QuabevikInterstitial owner, Context context, long startTime, boolean prepared) {
        this.owner = owner;
        this.context = context;
        this.startTime = startTime;
        this.prepared = prepared;
    }

    @Override
    public final void onResult(Object result) {
        if (owner.canShowAd(context, startTime, result, prepared) && !owner.initialized) {
            owner.initialized = true;
            if (owner.listener != null) {
                owner.listener.onLoaded();
            }
        }
    }
}
