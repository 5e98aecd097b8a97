/*
 * Wraps a SimpleExoPlayer built once per instance with a default track selector. setDataSource
 * only builds the media source; prepare passes it to the player, replaces the event listener and
 * arms the preparing flag, after which ExoPlayer state changes, loading, seeks and errors reach
 * the registered callbacks. The listener calls the callbacks directly, so all of them need to be
 * set before prepare.
 */
package com.zenmenix.player.audio;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.zenmenix.lib.utils.UtilsLog;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;

/**
 * Adapter from ExoPlayer 2 to AudioPlayer. Each data source becomes a one-item
 * ConcatenatingMediaSource. The buffering listener gets the buffered percentage whenever loading
 * starts or stops.
 */
public class ExoAudioPlayer implements AudioPlayer {

    Context context;
    SimpleExoPlayer player;

    PreparedListener preparedListener;
    SeekCompleteListener seekListener;
    CompletionListener completionListener;
    BufferingUpdateListener bufferingListener;
    ErrorListener errorListener;

    /**
     * Built by the latest setDataSource and handed to the player by prepare.
     */
    ConcatenatingMediaSource mediaSource;
    /**
     * True from the end of prepare until the first READY state.
     */
    boolean preparing;
    /**
     * Kept so prepare can remove the old listener first; otherwise every prepare would add one
     * more and each callback would fire once per listener.
     */
    Player.EventListener eventListener;

    public ExoAudioPlayer(Context context) {
        this.context = context;
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(new DefaultTrackSelector(context)).build();
    }

    @Override
    public void setOnPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnSeekListener(SeekCompleteListener listener) {
        seekListener = listener;
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setDataSource(String uri) throws IOException {
        // DefaultDataSourceFactory reads local file, asset and content URIs as well as http ones;
        // its string argument is the user agent sent on http requests.
        DefaultDataSourceFactory httpDataSourceFactory = new DefaultDataSourceFactory(context, "audio/mpeg");
        ProgressiveMediaSource extractorMediaSource = new ProgressiveMediaSource.Factory(httpDataSourceFactory).createMediaSource(Uri.parse(uri));
        mediaSource = new ConcatenatingMediaSource();
        mediaSource.addMediaSource(extractorMediaSource);
    }

    @Override
    public void prepare() {
        // Both flags are true, so position and state are reset and playback starts at the
        // beginning of the new source.
        player.prepare(mediaSource, true, true);
        if (eventListener != null) {
            player.removeListener(eventListener);
        }
        eventListener = new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                bufferingListener.onBufferingUpdate(player.getBufferedPercentage());
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // Called when the state itself changes, so pausing an ended track does not report
                // its end again. The preparing flag turns only the first READY after prepare()
                // into onPrepared. Later READY states, after a seek or a rebuffer, do not fire it.
                if (playbackState == Player.STATE_ENDED) {
                    completionListener.onCompletion();
                } else if (playbackState == Player.STATE_READY && preparing) {
                    preparedListener.onPrepared();
                    preparing = false;
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // The boolean result of onError is not used here.
                UtilsLog.error("ExoAudioPlayer error: " + error.getMessage());
                errorListener.onError();
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {
                seekListener.onSeekComplete();
            }
        };
        player.addListener(eventListener);
        // With repeat off, the single item can end and reach STATE_ENDED, which is what reports
        // completion.
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        // Set last, so the next READY state the new listener sees counts as prepared.
        preparing = true;
    }

    @Override
    public void setSpeed2(float speed) {
        // Only speed is set; the pitch stays at 1.
        player.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public void setOnBufferingUpdateListener(BufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 while the duration is unknown (C.TIME_UNSET), e.g. before the source is
        // prepared; otherwise the long milliseconds are narrowed to int.
        return player.getDuration() == C.TIME_UNSET ? 0 : (int) player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration() == C.TIME_UNSET ? 0 : (int) player.getDuration();
    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public int getBufferedPosition() {
        // Narrowed from long; values past Integer.MAX_VALUE ms, about 24.8 days, would not fit.
        return (int) player.getBufferedPosition();
    }

    @Override
    public boolean isPlaying() {
        // Reflects play-when-ready, not audible output: it is true while buffering after start and
        // stays true after the track ends until pause or stop.
        return player.getPlayWhenReady();
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void release() {
        player.release();
        player.setPlayWhenReady(false);
    }

    /**
     * Does nothing; setDataSource plus prepare already replace the source and reset the position.
     */
    @Override
    public void reset() {

    }

    @Override
    public void seekTo(int position) {
        player.seekTo(position);
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void stop() {
        // stop(true) also drops the media source and resets the position, so prepare must run
        // again before start.
        player.stop(true);
        player.setPlayWhenReady(false);
    }

}
