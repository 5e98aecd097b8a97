/*
 * Timer task that sends an empty message with code 0 to the banner's loadHandler each time it
 * runs; the byte constructor argument is ignored.
 */
package com.quabevik.main;

import java.util.TimerTask;

final class AdTimerTask extends TimerTask {
    private QuabevikBannerAd adView;

    private AdTimerTask(QuabevikBannerAd adView) {
        this.adView = adView;
    }

    AdTimerTask(QuabevikBannerAd adView, byte marker) {
        this(adView);
    }

    @Override
    public final void run() {
        adView.loadHandler.sendEmptyMessage(0);
    }
}
