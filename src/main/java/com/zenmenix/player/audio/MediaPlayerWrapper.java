/*
 * Adapts android.media.MediaPlayer to the AudioPlayer interface by passing each call straight to
 * one MediaPlayer created in the constructor. Each listener setter wraps the interface callback in
 * the matching MediaPlayer listener, dropping the player argument and, for errors, the what and
 * extra codes. Playback follows MediaPlayer's state rules: setDataSource, then prepare, then start
 * once the prepared listener fires; release ends the player for good.
 */
package com.zenmenix.player.audio;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.IOException;

public class MediaPlayerWrapper implements AudioPlayer {
    MediaPlayer mPlayer;

    public MediaPlayerWrapper() {
        mPlayer = new MediaPlayer();
    }

    @Override
    public void setOnPreparedListener(final PreparedListener listener) {
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    @Override
    public void setOnSeekListener(final SeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete();
            }
        });
    }

    @Override
    public void setOnCompletionListener(final CompletionListener listener) {
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    @Override
    public void setDataSource(String uri) throws IOException {
        mPlayer.setDataSource(uri);
    }

    /**
     * Always -1, since this wrapper keeps no buffered position; buffering reaches callers only as
     * a percentage through setOnBufferingUpdateListener.
     */
    @Override
    public int getBufferedPosition() {
        // MediaPlayer doesn't support get buffered progress
        return -1;
    }

    @Override
    public void prepare() {
        // prepareAsync returns at once; the prepared listener signals when start may be called.
        mPlayer.prepareAsync();
    }

    @Override
    public void setOnBufferingUpdateListener(final BufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(percent);
            }
        });
    }

    @Override
    public void setOnErrorListener(final ErrorListener listener) {
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The boolean goes back to MediaPlayer: returning false, or setting no error
                // listener, makes MediaPlayer also call the completion listener.
                return listener.onError();
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public void reset() {
        mPlayer.reset();
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public void seekTo(int millis) {
        mPlayer.seekTo(millis);
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    /**
     * PlaybackParams needs API 23 (Android M) or later, so callers must check the SDK version
     * before calling this.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void setSpeed2(float speed) {
        mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }
}
