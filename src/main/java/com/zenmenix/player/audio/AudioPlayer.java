/*
 * Contract for a player of one audio source at a time: the caller registers listeners, sets a data
 * source, calls prepare, then controls playback with start, pause, seekTo and stop, while the
 * player reports readiness, seek completion, completion, buffering progress and errors through the
 * nested callback interfaces.
 */
package com.zenmenix.player.audio;

import java.io.IOException;

public interface AudioPlayer {

    void setOnPreparedListener(PreparedListener listener);

    void setOnSeekListener(SeekCompleteListener listener);

    void setOnCompletionListener(CompletionListener listener);

    void setDataSource(String uri) throws IOException;

    void prepare();

    void setSpeed2(float speed);

    void setOnBufferingUpdateListener(BufferingUpdateListener listener);

    int getCurrentPosition();

    int getDuration();

    void setOnErrorListener(ErrorListener listener);

    int getBufferedPosition();

    boolean isPlaying();

    void pause();

    void release();

    void reset();

    void seekTo(int position);

    void start();

    void stop();

    interface PreparedListener {
        void onPrepared();
    }
    interface SeekCompleteListener {
        void onSeekComplete();
    }
    interface CompletionListener {
        void onCompletion();
    }

    interface BufferingUpdateListener {
        /**
         * Receives the buffered share of the media as a percentage from 0 to 100.
         */
        void onBufferingUpdate(int percent);
    }
    interface ErrorListener {
        boolean onError();
    }

}
