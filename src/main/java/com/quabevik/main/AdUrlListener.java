/*
 * Passes each URL decision to the banner's ad listener and returns its answer; with no listener
 * set it returns false. The byte constructor argument is ignored.
 */
package com.quabevik.main;

import com.xxx.widget.UrlListener;

final class AdUrlListener implements UrlListener {
    private QuabevikBannerAd adView;

    private AdUrlListener(QuabevikBannerAd adView) {
        this.adView = adView;
    }

    AdUrlListener(QuabevikBannerAd adView, byte marker) {
        this(adView);
    }

    @Override
    public final boolean shouldHandleUrl(String url) {
        if (adView.adListener != null) {
            return adView.adListener.shouldHandleUrl(url);
        } else {
            return false;
        }
    }
}
