/*
 * Playback control for an ad video: binding, pausing, resuming, stopping, dismissing, showing or
 * hiding controls, and volume.
 */
package com.quabevik.main;

public interface VideoController {
    boolean attach();

    void pause();

    void resume();

    boolean isAttached();

    void stop();

    void dismiss();

    void hideControls();

    void showControls();

    void setVolume(int volume);
}
