/*
 * Handler for media player events. Code 1 stores the duration, and code 2 shows buffering progress
 * as a percentage. Code 3 clears the loading state and plays the File in msg.obj, and code 4 plays
 * the player's own video file.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.text.DecimalFormat;

final class MediaPlayerHandler extends Handler {
    private QuabevikMediaPlayer player;

    MediaPlayerHandler(QuabevikMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                this.player.duration = (Integer) msg.obj;
                break;
            case 2:
                int percentComplete = (Integer) msg.obj;
                // The value is divided by the stored duration and formatted as 0.0%, so 450
                // against a duration of 1000 shows 45.0%; code 1 must have set the duration first.
                double percentage = percentComplete / (double) this.player.duration;
                DecimalFormat df = new DecimalFormat( "0.0%");
                String buffDone = df.format(percentage);
                this.player.percentView.setText(buffDone);
                break;
            case 3:
                QuabevikMediaPlayer.setLoading(this.player, false);
                File videoFile = (File) msg.obj;
                this.player.playFile(videoFile);
                break;
            case 4:
                QuabevikMediaPlayer owner = this.player;
                this.player.playFile(QuabevikMediaPlayer.getVideoFile(owner));
                break;
            default:
                break;
        }
    }
}
