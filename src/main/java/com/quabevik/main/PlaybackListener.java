/*
 * Callbacks for an ad being shown, closed and prepared for playback.
 */
package com.quabevik.main;

public interface PlaybackListener {
    void onAdShow();

    void onAdClose();

    void onPrepared();
}
