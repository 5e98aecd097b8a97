/*
 * Bitmap callback that, once an image loads, hands the ad queue it was created with to the
 * banner's loadOverCallback if one is set; the bitmap itself is not used.
 */
package com.quabevik.main;

import android.graphics.Bitmap;

import ad.sdk.model.AdQueue;
import com.xxx.widget.BitmapCallback;

final class ImageLoadCallback implements BitmapCallback {
    private QuabevikBannerAd adView;
    private AdQueue adData;

    ImageLoadCallback(QuabevikBannerAd adView, AdQueue adData) {
        this.adView = adView;
        this.adData = adData;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        if (adView.loadOverCallback != null) {
            adView.loadOverCallback.onResult(adData);
        }
    }
}
