/*
 * SurfaceView that plays a video from a File or a URL or path string with MediaPlayer, and reports
 * its state through PlayerStateListener. Each play releases the old player, builds a fresh one and
 * prepares it asynchronously. onPrepared starts playback and the TIMER_WHAT loop on timerHandler,
 * whose PlaybackProgressHandler sends the remaining time to progressHandler each second. The
 * surface callbacks tie playback to the surface: creation resumes or rebuilds the player, and
 * destruction pauses it. Window focus changes become STATE_OUT_OF_SCREEN or
 * STATE_CONTINUE_AFTER_OSC reports. destroy frees the player and the Timer.
 */
package com.xxx.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

public final class VideoBannerView extends SurfaceView implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback {

    // 计时消息
    static final int TIMER_WHAT = 257;

    /**
     * 设置播放状态回调
     */
    PlayerStateListener stateListener;

    /**
     * Null before the first play and after release, destroy or detach. Each play replaces it.
     */
    MediaPlayer         player             = null;
    //是否出了屏幕
    boolean  outOfView;
    //媒体播放暂停
    boolean  paused;
    /**
     * Total length in ms, read in onPrepared. It is 0 until then.
     */
    int      duration           = 0;
    /**
     * When false, surfaceCreated leaves an existing player without the new display. A missing
     * player is still created.
     */
    private boolean  playOnSurface      = true;
    /**
     * Set by onError and cleared by onPrepared. It suppresses the completion report, and it makes
     * surfaceCreated rebuild the player with play instead of calling start2.
     */
    private boolean  hasError;


    private Timer    progressTimer;
    /**
     * Receives the remaining-time messages from PlaybackProgressHandler.
     */
    Handler     progressHandler    = null;
    /**
     * play uses dataFile before dataSource. Once play(file) has set dataFile, later play(null)
     * calls reuse it.
     */
    private String   dataSource;
    private File     dataFile;
    //是否可视
    boolean  visibleOnScreen;
    Context  context;

    private SurfaceHolder holder;
    private TimerTask     task               = new VisibilityCheckTask(this);


    //计时器
    final Handler timerHandler = new PlaybackProgressHandler(this);

    /**
     * The holder callback is registered here, so surfaceCreated later calls play(null), which does
     * nothing until a source is set.
     */
    protected VideoBannerView(Context ctx) {
        super(ctx);
        context = ctx;
        //如果在挂载后就自动开播..
        initHolder();
        // 设置视频不播放
        paused = true;
        // 无错误
        hasError = false;
        setFocusable(true);
        progressTimer = new Timer();
    }

    /**
     * The stream is closed as soon as setDataSource returns, which MediaPlayer allows for file
     * descriptors. A failure is only printed, which leaves the player without a source;
     * prepareAsync in play then throws, and play returns quietly.
     */
    private void playFile(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            player.setDataSource(fis.getFD());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void initHolder() {
        holder = getHolder();
        holder.addCallback(this);
        // Needed for video before API 11. Later versions set this type on their own.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public final MediaPlayer getPlayer() {
        return player;
    }

    public final void setProgressHandler(Handler tick) {
        progressHandler = tick;
    }

    public final void setStateListener(PlayerStateListener stateListener) {
        this.stateListener = stateListener;
    }


    public final void play(File file) {
        // A null file keeps the previous dataFile, so replay, restart and surfaceCreated replay
        // the last source.
        if (file != null) {
            dataFile = file;
        }

        // With neither source set, nothing happens, and the current player is not released.
        if (dataFile == null && dataSource == null) {
            return;
        }

        // The current player is stopped and released first, which also removes pending timer
        // messages.
        release();
        player = new MediaPlayer();
        try {
            // 重置，释放以前的对象，并创建好
            player.reset();
            // 监听的回调
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnCompletionListener(this);
            Log.i("banner", "mDataSource: " + dataSource);
            if (dataFile != null) {
                playFile(dataFile);
            } else {
                String fileURL = dataSource;
                try {
                    // Only http and https strings reach the player as URLs. Any other string is
                    // opened as a local file path.
                    if (fileURL.startsWith("http://") || fileURL.startsWith("https://")) {
                        player.setDataSource(fileURL);
                    } else {
                        File sdcardFile = new File(fileURL);
                        playFile(sdcardFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // destroy nulls holder, so it is fetched and registered again here.
            if (holder == null) {
                initHolder();
            }
            player.setDisplay(holder);
            // Preparation finishes in onPrepared, which starts playback. Errors arrive in onError.
            player.prepareAsync();
            if (stateListener != null) {
                stateListener.onPlayerState(PlayerStateListener.STATE_PREPARING);
            }
            visibleOnScreen = true;
        } catch (Exception e) {
        }
    }

    public final void setDataSource(String url) {
        dataSource = url;
    }

    public final void setPlayOnSurface(boolean playOnSurface) {
        this.playOnSurface = playOnSurface;
    }

    /**
     * Acts only on a player that is playing. Removing the TIMER_WHAT messages stops the
     * remaining-time updates.
     */
    public final void pause() {
        try {
            if ((player != null) && player.isPlaying()) {
                paused = true;
                player.pause();
                timerHandler.removeMessages(TIMER_WHAT);
            }
        } catch (Exception e) {
        }
    }

    /**
     * There is no state check. On a null or unprepared player the exception is swallowed, and
     * paused stays unchanged.
     */
    public final void start2() {
        try {
            player.start();
            paused = false;
            timerHandler.sendEmptyMessage(TIMER_WHAT);
        } catch (Exception e) {
        }

    }

    /**
     * Clearing paused first means a later gain of window focus does not report
     * STATE_CONTINUE_AFTER_OSC.
     */
    public final void restart() {
        try {
            paused = false;
            play(null);
        } catch (Exception e) {
            String hh = "start() Exception " + e.getMessage();
        }

    }

    /**
     * Afterwards player is null, so getPlayer returns null until the next play.
     */
    public final void release() {
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
                timerHandler.removeMessages(TIMER_WHAT);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override
    public final void onCompletion(MediaPlayer mp) {
        // When onError returns false, MediaPlayer also calls onCompletion. hasError keeps that
        // call from being reported as a completion.
        if (!hasError && stateListener != null) {
            stateListener.onPlayerState(PlayerStateListener.STATE_COMPLETED);
            timerHandler.removeMessages(TIMER_WHAT);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Detaching frees the player but keeps the Timer and holder. Pending timer messages are
        // removed even when there is no player.
        super.onDetachedFromWindow();
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            timerHandler.removeMessages(TIMER_WHAT);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        String hh = "onError:" + what + "," + extra;
        hasError = true;
        // Returning false lets MediaPlayer go on to onCompletion, which hasError then silences.
        return false;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // A successful prepare clears any earlier error.
        hasError = false;
        // 开始播放
        start2();

        // getDuration has a value only once the player is prepared. PlaybackProgressHandler
        // subtracts the current position from it.
        duration = player.getDuration();
        timerHandler.sendEmptyMessage(TIMER_WHAT);
        // 设置播放中状态
        if (stateListener != null) {
            stateListener.onPlayerState(PlayerStateListener.STATE_PREPARED);
        }

    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        visibleOnScreen = hasWindowFocus;
        // Focus loss while playing reports out of screen. Regaining focus while paused asks to
        // continue. Nothing is reported without a stateListener.
        if (!hasWindowFocus && player != null && player.isPlaying()) {
            if (stateListener != null) {
                stateListener.onPlayerState(PlayerStateListener.STATE_OUT_OF_SCREEN);
            }
        } else if (hasWindowFocus && player != null && paused) {
            if (stateListener != null) {
                stateListener.onPlayerState(PlayerStateListener.STATE_CONTINUE_AFTER_OSC);
            }
        }

    }

    public final void destroy() {
        // Without a player only the Timer is cancelled.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            // Clearing holder makes a later play fetch and register it again.
            holder = null;
            timerHandler.removeMessages(TIMER_WHAT);
        }
        if (progressTimer != null) {
            // purge drops cancelled tasks and cancel stops the Timer. Setting it to null makes
            // repeated destroy calls skip this block.
            progressTimer.purge();
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    public final void replay() {
        play(null);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        try {
            if (player != null) {
                // With playOnSurface false, an existing player gets no display and keeps its
                // current state.
                if (playOnSurface) {
                    player.setDisplay(this.holder);
                    // A player with an error is rebuilt by play. Otherwise it resumes on the new
                    // surface.
                    if (!hasError) {
                        start2();
                    } else {
                        play(null);
                    }
                }

            } else {
                // With no player yet, the first surface starts playback if a source was set.
                play(null);
            }

        } catch (Exception e) {
            // If anything above throws, one rebuild is tried. If that also throws, hasError is
            // set.
            try {
                play(null);
            } catch (Exception e1) {
                hasError = true;
            }
            String hh = "surfaceCreated Exception:" + e.getMessage();
        }

    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // Playback pauses when the surface goes away. A new surface resumes it through start2.
            pause();
        } catch (Exception e) {
            String hh = "surfaceDestroyed Exception:" + e.getMessage();
        }
    }
}
