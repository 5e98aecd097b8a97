/*
 * Each run sends code 17 to uiHandler to refresh progress, then posts the player's progressTask
 * again one second later.
 */
package com.quabevik.main;

final class ProgressUpdater implements Runnable {
    private QuabevikMediaPlayer player;

    ProgressUpdater(QuabevikMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        this.player.uiHandler.sendEmptyMessage(17);
        this.player.uiHandler.postDelayed(this.player.progressTask, 1000L);
    }
}
