/*
 * Handler that adds the banner's close button when it gets message code 0; every other code does
 * nothing, and any exception thrown is swallowed.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

final class AdStartHandler extends Handler {
    private QuabevikBannerAd adView;

    AdStartHandler(QuabevikBannerAd adView) {
        this.adView = adView;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    adView.addCloseButton();
                default:
            }
        } catch (Exception e) {
        }
    }
}
