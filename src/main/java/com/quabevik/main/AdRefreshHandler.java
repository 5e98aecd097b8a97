/*
 * Handler that, on any message, makes the banner reprocess its current ad box through handleAdBox;
 * the message contents are ignored.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

final class AdRefreshHandler extends Handler {
    private QuabevikBannerAd adView;

    AdRefreshHandler(QuabevikBannerAd adView) {
        this.adView = adView;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.adView.handleAdBox(this.adView.adBox);
    }
}
