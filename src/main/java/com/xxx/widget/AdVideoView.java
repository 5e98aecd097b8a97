/*
 * Ad video slice that is its own controller and player-state listener. The constructor stacks a
 * full-size container holding VideoBannerView, a bottom-left mute toggle and, only when
 * video.countdown is 1, a durationText, with DurationTextHandler set as the player's progress
 * handler. prepare picks a non-empty cached file under adId, or else the URL, and playback calls
 * go straight to videoView. volume and muted are the shared state: setVolume changes both, and
 * refresh pushes them to the player and the label, including on STATE_PREPARED. onPlayerState
 * reports readiness and completion to owner and its PlaybackListener.
 */
package com.xxx.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quabevik.main.PlaybackListener;
import com.quabevik.main.VideoController;

import java.io.File;

import ad.sdk.model.VideoAd;
import app.cache.DeviceUtils;
import app.cache.FileStorage;

/**
 * A video slice: the player in videoContainer, a mute toggle and, for countdown videos, the
 * remaining seconds. It is also the video's controller.
 */
public class AdVideoView extends FrameLayout implements VideoController, PlayerStateListener {
    Context context;
    View videoContainer;
    TextView durationText;
    boolean muted;

    private VideoBannerView videoView;
    private TextView muteButton;
    private VideoAd video;
    private String adId;
    private AdItemView owner;
    private int volume;

    AdVideoView(Context context, VideoAd video, String adId, AdItemView owner) {
        super(context);
        this.context = context;
        this.video = video;
        this.adId = adId;
        this.owner = owner;
        // volume is read as a 0–100 level, since refresh divides it by 100; a level of 0 starts
        // the view muted.
        this.volume = video.volume;
        this.muted = video.volume == 0;
        setBackgroundColor(video.bgColor);

        videoView = new VideoBannerView(context);
        videoView.setStateListener(this);
        FrameLayout container = new FrameLayout(context);
        container.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoContainer = container;
        addView(videoContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        muteButton = new TextView(context);
        muteButton.setTextColor(video.timeColor);
        muteButton.setBackgroundColor(0x66000000);
        muteButton.setPadding(10, 5, 10, 5);
        muteButton.setOnClickListener(new ToggleClickListener(this));
        FrameLayout.LayoutParams muteLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DeviceUtils.dp2px(context, 30.0F), Gravity.LEFT | Gravity.BOTTOM);
        muteLp.setMargins(10, 10, 10, 10);
        addView(muteButton, muteLp);

        // Other countdown values leave durationText null, which is why hideControls and
        // showControls check it.
        if (video.countdown == 1) {
            durationText = new TextView(context);
            durationText.setTextColor(video.timeColor);
            durationText.setGravity(Gravity.CENTER);
            videoView.setProgressHandler(new DurationTextHandler(this));
            // post queues AddButtonRunnable on the view's message queue, so it runs after the
            // constructor returns.
            post(new AddButtonRunnable(this));
        }
        // Sets the toggle's label; when no player exists yet, the volume waits for the refresh on
        // STATE_PREPARED.
        refresh();
    }

    /** Sets the source: the cached file when the ad's directory holds it, else the URL. */
    public void prepare() {
        if (video.videoUrl == null) {
            return;
        }
        FileStorage storage = FileStorage.getInstance();
        String name = FileStorage.getFileName(video.videoUrl);
        // storage may be null, and a zero-length cached file counts as missing, so the URL is used
        // instead.
        if (storage != null && storage.exists(adId, name)) {
            File file = new File(storage.getPath(adId, name));
            if (file.length() > 0) {
                videoView.play(file);
                return;
            }
        }
        videoView.setDataSource(video.videoUrl);
    }

    public void play() {
        // With no player yet, play(null) is called; an existing player is restarted with start2.
        if (videoView.getPlayer() == null) {
            videoView.play(null);
        } else {
            videoView.start2();
        }
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    public void stopPlayback() {
        videoView.release();
    }

    /** Applies the mute flag to the player and the toggle's label. */
    void refresh() {
        muteButton.setText(muted ? "静音" : "声音");
        MediaPlayer player = videoView.getPlayer();
        if (player != null) {
            // Example: volume 60, unmuted, gives 0.6 on both channels; muted gives 0 whatever
            // volume holds.
            float v = muted ? 0f : volume / 100f;
            player.setVolume(v, v);
        }
    }

    /**
     * Both attach and isAttached always report true.
     */
    @Override
    public boolean attach() {
        return true;
    }

    @Override
    public void resume() {
        videoView.start2();
    }

    @Override
    public boolean isAttached() {
        return true;
    }

    @Override
    public void stop() {
        videoView.release();
    }

    @Override
    public void dismiss() {
        videoView.release();
        // GONE also removes the view from layout, not only from sight.
        setVisibility(View.GONE);
    }

    @Override
    public void hideControls() {
        muteButton.setVisibility(View.GONE);
        if (durationText != null) {
            durationText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showControls() {
        muteButton.setVisibility(View.VISIBLE);
        if (durationText != null) {
            durationText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setVolume(int volume) {
        this.volume = volume;
        // setVolume(0) mutes and any other level unmutes, so a volume change always overrides the
        // mute flag.
        this.muted = volume == 0;
        refresh();
    }

    @Override
    public void onPlayerState(int playerState) {
        PlaybackListener listener = owner.getPlaybackListener();
        switch (playerState) {
            case STATE_PREPARED:
                // videoReady is set on owner before the listener hears onPrepared and then
                // onAdShow.
                owner.videoReady = true;
                refresh();
                if (listener != null) {
                    listener.onPrepared();
                    listener.onAdShow();
                }
                break;
            case STATE_COMPLETED:
                // With loop 1 the video restarts, and neither owner nor listener learns of the
                // completion.
                if (video.loop == 1) {
                    videoView.replay();
                } else {
                    owner.onVideoFinished();
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }
                break;
            // Leaving the screen pauses; the continue state resumes with start2 rather than a
            // fresh play.
            case STATE_OUT_OF_SCREEN:
                videoView.pause();
                break;
            case STATE_CONTINUE_AFTER_OSC:
                videoView.start2();
                break;
            default:
                break;
        }
    }
}
