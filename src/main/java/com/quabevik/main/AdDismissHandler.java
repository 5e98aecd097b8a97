/*
 * Handler that, on any message, tells the banner's ad listener the banner was dismissed, and does
 * nothing when no listener is set.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

final class AdDismissHandler extends Handler {
    private QuabevikBannerAd adView;

    AdDismissHandler(QuabevikBannerAd adView) {
        this.adView = adView;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (adView.adListener != null) {
            adView.adListener.onAdDismissed(adView);
        }
    }
}
