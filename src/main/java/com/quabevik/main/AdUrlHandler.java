/*
 * Handler that takes the ad server domain from a message and starts loading the banner layout.
 * Unless the code is -101, msg.obj replaces the shared static serverDomain, and a null domain
 * reports failure 501 instead of loading. A new LayoutLoader is built from the ad URL made from
 * the banner's id and size, given the size values and started. Exceptions are swallowed.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

import app.cache.ScreenSizes;
import ad.loader.LayoutLoader;

final class AdUrlHandler extends Handler {
    private QuabevikBannerAd adView;

    AdUrlHandler(QuabevikBannerAd adView) {
        this.adView = adView;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            // Code -101 reuses the serverDomain already stored.
            if ((-101) != msg.what) {
                QuabevikBannerAd.serverDomain = (String) msg.obj;
                if (QuabevikBannerAd.serverDomain == null) {
                    adView.adListener.onReceiveFailed(adView, 501);
                    return;
                }
            }

            String completeUrl = adView.buildAdUrl(adView.adId, adView.bannerSizeType, adView.bannerWidth, adView.bannerHeight);
            if (adView.logger != null) {
                adView.logger.log("adress-url:" + completeUrl);
            }

            if (adView.bannerHeight == 0) {
                adView.bannerHeight = adView.bannerDpHeight;
            }

            adView.adLoader = new LayoutLoader(adView.context, adView.adId, completeUrl, adView);
            if (adView.swapWidthHeight) {
                adView.adLoader.limitRetries(1);
            }

            adView.adLoader.screenWidth = adView.bannerWidth;
            adView.adLoader.screenHeight = adView.bannerHeight;
            adView.adLoader.pendingCount = adView.bannerDpHeight;
            adView.adLoader.lastIndex = adView.bannerPixelHeight;
            // 这个是自定义banner使用的
            if (adView.bannerWidth > 0 && adView.bannerHeight > 0) {
                // When both width and height are positive, the loader gets bannerHeight and
                // ScreenSizes.total instead of the dp and pixel heights set just above.
                adView.adLoader.pendingCount = adView.bannerHeight;
                adView.adLoader.lastIndex = ScreenSizes.total;
            }
            adView.adLoader.start();
        } catch (Exception e) {
        }

    }
}
