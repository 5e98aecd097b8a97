/*
 * Passes surface lifecycle events to the media player: creation calls onSurfaceReady and
 * destruction calls onSurfaceDestroyed, while size and format changes are ignored. The byte
 * constructor argument is ignored.
 */
package com.quabevik.main;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback {
    private QuabevikMediaPlayer player;

    private SurfaceCallback(QuabevikMediaPlayer player) {
        this.player = player;
    }

    SurfaceCallback(QuabevikMediaPlayer player, byte marker) {
        this(player);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        QuabevikMediaPlayer.onSurfaceReady(this.player);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        QuabevikMediaPlayer.onSurfaceDestroyed(this.player);
    }
}
