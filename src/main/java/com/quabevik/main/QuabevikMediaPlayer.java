/*
 * The work is split between two handlers. downloadHandler gets the download's messages, and
 * uiHandler gets the control-bar messages. Playback needs both a surface and a non-empty file, and
 * these can arrive in either order. playFile stores the file and returns until surfaceReady is
 * true. onSurfaceReady sends message 4 if the file is already on disk. Each new surface gets a
 * fresh MediaPlayer that prepares asynchronously. onPrepared then seeks to the position saved when
 * the previous surface went away, starts playback and begins the progress loop. onDestroy clears
 * every pending message and releases the player.
 */
package com.quabevik.main;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import app.cache.DeviceUtils;
import app.cache.FileStorage;

/**
 * Full-screen player of an ad video (extras "cID", "url", "fileName", "lockrotate"). The video
 * is downloaded into the ad's directory once and played from there; a tap shows or hides the
 * control bar (play/pause, times, seek bar, close).
 */
public class QuabevikMediaPlayer extends Activity implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    final Handler uiHandler = new MediaControlHandler(this);
    final Runnable progressTask = new ProgressUpdater(this);
    /**
     * Message 18 is the same show/hide toggle that a surface tap sends. The controlsVisible check
     * stops this timer from bringing a hidden bar back.
     */
    final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (controlsVisible) {
                uiHandler.sendEmptyMessage(18);
            }
        }
    };
    /**
     * Handles the messages from DeviceUtils.downloadFile, and also message 4, which onSurfaceReady
     * sends when the file already exists.
     */
    private final Handler downloadHandler = new MediaPlayerHandler(this);

    MediaPlayer mediaPlayer;
    /** Bytes of the download, from message 1. */
    int duration;
    /**
     * Playback position in milliseconds. It is saved when the surface is destroyed and restored in
     * onPrepared, and set to 0 on completion so a replay starts from the beginning.
     */
    int currentPosition;
    /**
     * Video length in milliseconds, taken from the prepared player. It stays 0 until then, and
     * both seek conversions treat 0 as no seeking.
     */
    int totalDuration;
    /**
     * Starts true because the bar is added already visible.
     */
    boolean controlsVisible = true;
    View controlsLayout;
    SeekBar seekBar;
    TextView currentTimeView;
    TextView totalTimeView;
    TextView percentView;

    private SurfaceView surfaceView;
    private ProgressBar loadingView;
    private TextView playButton;
    private TextView closeButton;
    private File videoFile;
    private boolean surfaceReady;
    private boolean progressUpdating;
    private Object orientationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String cID = getIntent().getStringExtra("cID");
        String url = getIntent().getStringExtra("url");
        String fileName = getIntent().getStringExtra("fileName");
        // 1 locks landscape and 2 locks portrait; any other value leaves orientation alone.
        int lockRotate = getIntent().getIntExtra("lockrotate", 0);
        if (lockRotate == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (lockRotate == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);

        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(new SurfaceCallback(this, (byte) 0));
        surfaceView.setOnClickListener(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        loadingView = new ProgressBar(this);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        percentView = new TextView(this);
        percentView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams percentLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        percentLp.topMargin = DeviceUtils.dp2px(this, 50);
        root.addView(percentView, percentLp);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        playButton = createButton("暂停");
        bar.addView(playButton);
        currentTimeView = createButton("00:00");
        bar.addView(currentTimeView);
        seekBar = new SeekBar(this);
        seekBar.setOnSeekBarChangeListener(this);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        totalTimeView = createButton("00:00");
        bar.addView(totalTimeView);
        closeButton = createButton("关闭");
        bar.addView(closeButton);
        playButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        controlsLayout = bar;
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtils.dp2px(this, 48), Gravity.BOTTOM));

        // FileStorage is initialised here before getInstance is used.
        FileStorage.init(getApplicationContext());
        videoFile = new File(FileStorage.getInstance().getPath(cID, fileName));
        // A zero-length file counts as missing and is downloaded again. With a usable file, the
        // spinner and percentage are hidden at once, but playback still waits for the surface.
        if (videoFile.exists() && videoFile.length() > 0) {
            setLoading(this, false);
        } else {
            // The parent directory is created before the download starts.
            videoFile.getParentFile().mkdirs();
            DeviceUtils.downloadFile(url, cID, fileName, downloadHandler);
        }
    }

    private TextView createButton(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(15, 5, 15, 5);
        return view;
    }

    /** Plays the file once the surface exists; before that it is kept for onSurfaceReady. */
    final void playFile(File file) {
        videoFile = file;
        // Before the surface exists, the file is only remembered here. A null file also stops here
        // and leaves any existing player as it is.
        if (!surfaceReady || file == null) {
            return;
        }
        try {
            // Any earlier player is released first, which also stops the progress loop, so only
            // one MediaPlayer holds the surface.
            releasePlayer();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(file.getAbsolutePath());
            // Preparation finishes in onPrepared. Errors in this block are only printed, and
            // nothing retries.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The seek bar runs 0-1000 over the whole video. */
    final int toSeekProgress(int position) {
        // Example: position 45000 in a 180000 ms video gives 45000*1000/180000 = 250. The long
        // multiply keeps videos longer than about 35 minutes from overflowing int.
        return totalDuration > 0 ? (int) (position * 1000L / totalDuration) : 0;
    }

    static void setLoading(QuabevikMediaPlayer player, boolean loading) {
        int visibility = loading ? View.VISIBLE : View.GONE;
        player.loadingView.setVisibility(visibility);
        player.percentView.setVisibility(visibility);
    }

    static File getVideoFile(QuabevikMediaPlayer player) {
        return player.videoFile;
    }

    static void setProgressUpdating(QuabevikMediaPlayer player, boolean updating) {
        player.progressUpdating = updating;
    }

    static String formatTime(QuabevikMediaPlayer player, int millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // UTC makes the millisecond count read as a duration in any device time zone. For example,
        // 65000 with the pattern mm:ss gives 01:05.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    static Object getOrientationHelper(QuabevikMediaPlayer player) {
        return player.orientationHelper;
    }

    static void onSurfaceReady(QuabevikMediaPlayer player) {
        player.surfaceReady = true;
        // Playback starts here only when a non-empty file is already on disk; otherwise nothing
        // starts here.
        if (player.videoFile != null && player.videoFile.exists() && player.videoFile.length() > 0) {
            player.downloadHandler.sendEmptyMessage(4);
        }
    }

    static void onSurfaceDestroyed(QuabevikMediaPlayer player) {
        player.surfaceReady = false;
        if (player.mediaPlayer != null) {
            // The position is saved before release so the next surface resumes where this one
            // stopped.
            player.currentPosition = player.mediaPlayer.getCurrentPosition();
        }
        player.releasePlayer();
    }

    private void releasePlayer() {
        // The progress loop is cancelled together with the player so it does not keep running
        // without one.
        uiHandler.removeCallbacks(progressTask);
        progressUpdating = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The duration can only be read after preparation; the seek bar then maps its 0-1000 range
        // onto it.
        totalDuration = mp.getDuration();
        seekBar.setMax(1000);
        // Resumes at the position saved when the surface was destroyed; 0 starts from the
        // beginning.
        if (currentPosition > 0) {
            mp.seekTo(currentPosition);
        }
        mp.start();
        playButton.setText("暂停");
        // Removing the task before posting it keeps a single progress loop running, even when
        // onPrepared follows a resume.
        uiHandler.removeCallbacks(progressTask);
        uiHandler.post(progressTask);
        // Hides the bar 3 seconds after playback starts, but only if it is still visible then.
        uiHandler.postDelayed(hideControlsTask, 3000);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reset so that the next prepare starts from the beginning.
        currentPosition = 0;
        playButton.setText("播放");
        uiHandler.removeCallbacks(progressTask);
        // Brings the hidden bar back so the play button can be reached after the video ends.
        if (!controlsVisible) {
            uiHandler.sendEmptyMessage(18);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == surfaceView) {
            uiHandler.sendEmptyMessage(18);
        } else if (v == playButton) {
            // Taps before a player exists, or after it has been released, are ignored.
            if (mediaPlayer == null) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playButton.setText("播放");
            } else {
                mediaPlayer.start();
                playButton.setText("暂停");
                // Restarts the progress loop the same way onPrepared does, without doubling it.
                uiHandler.removeCallbacks(progressTask);
                uiHandler.post(progressTask);
            }
        } else if (v == closeButton) {
            uiHandler.sendEmptyMessage(19);
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user drags cause a seek, so progress set by the loop itself is ignored. Example:
        // progress 500 in a 180000 ms video seeks to 500*180000/1000 = 90000 ms.
        if (fromUser && mediaPlayer != null && totalDuration > 0) {
            mediaPlayer.seekTo((int) ((long) progress * totalDuration / 1000));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a video that is playing is paused, and its button label switches to the one shown
        // after completion.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setText("播放");
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null clears every pending runnable and message on uiHandler, including the hide
        // timer, before the player is released.
        uiHandler.removeCallbacksAndMessages(null);
        releasePlayer();
        super.onDestroy();
    }
}
