package com.quabevik.main;

/**
 * Listener of a QuabevikBannerAd: ad received, failed (401 no ad, 501 no domain or network, 0
 * exception), switched, dismissed, and the click URL, which returns true when the app opened it.
 */
public interface AdEventCallback {
    void onReceiveAd(QuabevikBannerAd banner);

    void onReceiveFailed(QuabevikBannerAd banner, int code);

    void onSwitchAd(QuabevikBannerAd banner);

    void onAdDismissed(QuabevikBannerAd banner);

    boolean shouldHandleUrl(String url);
}
