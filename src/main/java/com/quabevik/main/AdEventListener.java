/*
 * Callbacks an interstitial reports to: URL handling, errors, closing, loading and impressions.
 */
package com.quabevik.main;

public interface AdEventListener {
    boolean handleUrl(String url);

    void onError(int code);

    void onClose();

    void onLoaded();

    void onImpression(int code);
}
