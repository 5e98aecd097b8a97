/*
 * Plays one video, whose path comes from the "videoUrl" intent extra, with a bottom control bar, a
 * seek bar, a fullscreen toggle and touch gestures over the video area. onCreate sets up the
 * status bar, registers a receiver for system-dialog closes, looks up the views and calls
 * startPlayback, which attaches the prepare, completion and error listeners. Once the video is
 * prepared, a Timer sends a message every 500 ms, and the main-thread handler then refreshes the
 * elapsed time and the seek bar. Vertical drags change the music-stream volume, horizontal drags
 * seek, and a tap shows or hides the control bar, which hides itself again after 5 s. Audio focus
 * is requested on each start and abandoned on each pause, and resumePosition carries the position
 * from onPause into the next prepare callback.
 */
package com.weldavik.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldavik.R;
import com.weldavik.util.StatusBarHelper;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.FullScreenVideoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Position in milliseconds saved by onPause. When it is nonzero, onRestart shows the loading
     * indicator and the next onPrepared seeks to it, then resets it to 0.
     */
    private int resumePosition = 0;
    private String videoUrl = "";
    /**
     * Set by the error listener. While it is true, the play button restarts playback through
     * startPlayback instead of toggling pause.
     */
    private boolean hasError = false;

    private RelativeLayout videoLayout;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView playTime;
    private TextView totalTime;
    private FullScreenVideoView videoView;
    private AudioManager audioManager;
    private ImageView actionIcon;
    private TextView actionText;
    private LinearLayout actionLayout;
    private View bottomLayout;
    private ImageView closeButton;
    private ImageView fullscreenButton;

    private Context appContext;
    private boolean isFullscreen = false;
    /**
     * Height of the video layout captured just before entering fullscreen, so that leaving
     * fullscreen can restore it.
     */
    private int portraitHeight;

    // 手势相关
    private int touchSlop;
    /**
     * Playback position taken on ACTION_DOWN. The progress gesture seeks relative to this value,
     * not to wherever playback has moved since.
     */
    private int startPosition;
    /**
     * The width and height of the video area are read on each ACTION_DOWN and scale drag distances
     * into time and volume.
     */
    private float layoutWidth;
    private float layoutHeight;
    /**
     * Vertical drag pixels not yet turned into whole volume steps. The remainder is carried
     * between move events and reset on each down.
     */
    private float volumeDragOffset;

    private static final int HIDE_DELAY_MS = 5000;
    /**
     * Created in onPrepared. It is canceled before being replaced and again in onDestroy.
     */
    private Timer progressTimer;

    private String tag = "ArticleVideoActivity";

    private static final int HANDLE_PLAYTIME = 1;
    private static final int HNALDE_HIDE_CONTROLLER = 2;

    /**
     * A Handler built without a Looper binds to the constructing thread, which is the main thread
     * for this field initializer, so timer messages are handled where views may be touched.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_PLAYTIME:
                    // The guard avoids dividing by a zero duration before prepare. Progress is a
                    // percentage: 30000 ms of 120000 ms gives 25.
                    if (videoView.getCurrentPosition() > 0 && videoView.getDuration() > 0) {
                        playTime.setText(formatTime(videoView.getCurrentPosition()));
                        int progress = videoView.getCurrentPosition() * 100 / videoView.getDuration();
                        seekBar.setProgress(progress);
                        // 处理部分视频未初始化到最后的情况
                        if (videoView.getCurrentPosition() > videoView.getDuration() - 100) {
                            playTime.setText("00:00");
                            seekBar.setProgress(0);
                        }

                        // The buffered share is shown on the same percentage scale as the
                        // progress.
                        seekBar.setSecondaryProgress(videoView.getBufferPercentage());

                    } else {
                        playTime.setText("00:00");
                        seekBar.setProgress(0);
                    }
                    break;
                // toggleControls flips visibility either way, so this message shows a hidden bar
                // as well as hiding a visible one.
                case HNALDE_HIDE_CONTROLLER:
                    toggleControls();
                    break;
            }
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        private static final int MODE_NONE = 0;
        private static final int MODE_VOLUME = 1;   // 调整音量
        private static final int MODE_PROGRESS = 2; // 调整播放进度

        // Stays MODE_NONE until a move passes touchSlop, then is kept until the next ACTION_DOWN.
        private int gestureMode = MODE_NONE;

        // lastY is updated on every move, so volume gets incremental deltas. lastX is set only on
        // down, so horizontal distance is always measured from the down point.
        private float lastY = 0;
        private int lastX = 0;

        private int startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            int action = event.getAction();
            float deltaY;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    /** 手势改变音量和播放进度 */
                    startPosition = videoView.getCurrentPosition();
                    layoutWidth = videoLayout.getWidth();
                    layoutHeight = videoLayout.getHeight();
                    lastY = y;
                    volumeDragOffset = 0;
                    lastX = (int) x;
                    startY = (int) y;
                    gestureMode = MODE_NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    /** 手势改变音量 */
                    deltaY = y - lastY;
                    // Both distances are measured from the down point and decide the mode.
                    float absDeltaX = Math.abs(x - lastX);
                    float absDeltaY = Math.abs(y - startY);
                    if (gestureMode == MODE_NONE) {
                        // When both axes pass the slop, the steeper direction wins: dx 30 and dy
                        // 50 pick volume. The move that picks a mode applies nothing; changes
                        // start on the next move.
                        if (absDeltaX > touchSlop && absDeltaY > touchSlop) {
                            if (absDeltaX < absDeltaY) {
                                gestureMode = MODE_VOLUME;
                            } else {
                                gestureMode = MODE_PROGRESS;
                            }
                        }
                        else if (absDeltaX < touchSlop && absDeltaY > touchSlop) {
                            gestureMode = MODE_VOLUME;
                        } else if (absDeltaX > touchSlop && absDeltaY < touchSlop) {
                            gestureMode = MODE_PROGRESS;
                        }
                    } else if (gestureMode == MODE_VOLUME) {
                        adjustVolume(deltaY);
                    } else {
                        // With fromMove true this only updates the overlay text; the real seek
                        // waits for ACTION_UP.
                        seekByGesture(x - lastX, true);
                    }
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // The overlay is hidden on every release. Volume needs nothing more here
                    // because each move already set it.
                    actionLayout.setVisibility(View.GONE);
                    if (gestureMode == MODE_PROGRESS) {
                        seekByGesture(x - lastX, false);
                    } else if (gestureMode == MODE_NONE) {
                        /** 处理控制栏 */
                        toggleControls();
                    }
                    break;
            }
            // Returning true consumes ACTION_DOWN, which is required for the move and up events to
            // keep arriving.
            return true;
        }
    };

    /**
     * The full layout width equals 5 minutes. Dragging 540 px on a 1080 px layout gives 0.5 × 5
     * min = 150000 ms, shown as "+2 min30 sec" while moving. On release it seeks to startPosition
     * + 150000, limited to between 0 and the duration.
     */
    private void seekByGesture(float deltaX, boolean fromMove) {
        int deltaTime = (int) ((deltaX / layoutWidth * 5) * 60 * 1000);
        if (fromMove) {
            actionLayout.setVisibility(View.VISIBLE);
            int deltaSecond = Math.abs(deltaTime / 1000);
            String timeStr;
            // 60 seconds still shows as "60 sec", while 61 shows as "1 min1 sec".
            if (deltaSecond <= 60) {
                timeStr = deltaSecond + " sec";
            } else {
                timeStr = deltaSecond / 60 + " min" + deltaSecond % 60 + " sec";
            }

            // A zero delta shows the forward icon with "+0 sec".
            if (deltaTime >= 0) {
                actionIcon.setImageResource(R.mipmap.video_forward);
                actionText.setText("+" + timeStr);
            } else {
                actionIcon.setImageResource(R.mipmap.video_backward);
                actionText.setText("-" + timeStr);
            }
        } else {
            int seekPosition = startPosition + deltaTime;
            if (seekPosition > videoView.getDuration()) {
                seekPosition = videoView.getDuration();
            } else if (seekPosition < 0) {
                seekPosition = 0;
            }
            videoView.seekTo(seekPosition);
        }
    }

    /**
     * A drag over the full layout height equals three times the maximum volume. With max 15 and
     * height 1000, one step needs about 22.2 px. Dragging up 50 px gives an offset of -50 and
     * increaseVol (int)(-2.25) = -2, so the volume rises by 2 and the unused -5.56 px stay in the
     * offset. Casting truncates toward zero, so partial steps carry over in both directions.
     */
    private void adjustVolume(float deltaY) {
        int streamVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int targetVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeDragOffset += deltaY;
        int increaseVol = (int) ((volumeDragOffset / layoutHeight) * streamVol * 3);
        volumeDragOffset -= increaseVol * layoutHeight / (streamVol * 3f);
        targetVol -= increaseVol;
        // Only the limit in the direction of change is applied: a non-positive increaseVol raises
        // the volume, so it is capped at the maximum; a positive one lowers it, so it is floored
        // at 0.
        if (increaseVol <= 0) {
            targetVol = Math.min(targetVol, streamVol);
        } else {
            targetVol = Math.max(targetVol, 0);
        }

        // Shown as a percentage of the maximum, so 9 of 15 displays 60%.
        int percent = targetVol * 100 / streamVol;
        // Flags 0 sets the volume without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVol, 0);
        actionLayout.setVisibility(View.VISIBLE);
        actionIcon.setImageResource(R.mipmap.video_volume);
        actionText.setText(percent + "%");
    }

    /**
     * Adding 0.5 before truncating rounds to nearest: 18 dp at density 2.75 is 49.5, which becomes
     * 50.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * UTC keeps the epoch-based Date free of a local offset, so milliseconds read as minutes and
     * seconds. 125000 gives "02:05"; minutes wrap at an hour, so 3725000 also gives "02:05".
     */
    private String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private void setFullscreen(boolean flag) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (flag) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            lp.flags |= (WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            // Read before the new layout params are set, so the portrait height is stored rather
            // than the fullscreen one.
            portraitHeight = videoLayout.getHeight();
            videoLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            isFullscreen = true;
            fullscreenButton.setImageResource(R.mipmap.restore);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            videoLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, portraitHeight));
            isFullscreen = false;
            fullscreenButton.setImageResource(R.mipmap.fullscreen);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_btn:
                // After an error, the old playback is stopped and startPlayback re-reads the URL
                // and attaches fresh listeners.
                if(hasError) {
                    if (null != videoView) {
                        videoView.stopPlayback();
                    }
                    startPlayback();
                    return;
                }
                // Pausing drops audio focus and starting requests it, so the two stay paired with
                // the icon state.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    // 释放焦点
                    abandonAudioFocus();
                    playButton.setImageResource(R.mipmap.video_btn_down);
                } else {
                    videoView.start();
                    // 获取焦点
                    requestAudioFocus();
                    playButton.setImageResource(R.mipmap.video_btn_on);
                }
                break;
            case R.id.btn_fullscreen:
                setFullscreen(!isFullscreen);
                break;
            case R.id.iv_close_video:
                finish();
                break;
            default:break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // views must be looked up by initViews before startPlayback, which uses them.
        setContentView(R.layout.activity_video_player);
        appContext = this;

        initStatusBar();

        // 注册广播
        registerHomeReceiver();


        initViews();
        startPlayback();

    }

    @Override
    protected void onDestroy() {
        uiHandler.removeMessages(0);
        // Drops all pending messages and runnables, including the delayed control hide, so none
        // run after the views are gone.
        uiHandler.removeCallbacksAndMessages(null);
        // Balances the registration made in onCreate.
        unregisterHomeReceiver();

        if (videoView != null) {
            videoView.stopPlayback();
        }
        // Stops the timer thread from sending further progress messages.
        if (null != progressTimer) {
            progressTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Acts only while playing, so the icon and audio focus are left alone when the video is
     * already paused.
     */
    private void pauseVideo(){
        // 判断是否在播放视频
        if(videoView != null && videoView.isPlaying()){
            videoView.pause();
            // 释放焦点
            abandonAudioFocus();
            playButton.setImageResource(R.mipmap.video_btn_down);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In fullscreen, Back leaves fullscreen instead of closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFullscreen) {
            setFullscreen(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            resumePosition = videoView.getCurrentPosition();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The loading indicator shows while a saved position waits to be restored; onPrepared
        // hides it again.
        if (0 != resumePosition) {
            findViewById(R.id.probar).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Listens for system-dialog closes and pauses for the home, recent apps, lock and assist
     * reasons. Other or missing reasons are ignored, since each comparison calls equals on the
     * constant.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        final String SYSTEM_DIALOG_REASON_LOCK = "lock";
        final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) ||
                        SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason) ||
                        SYSTEM_DIALOG_REASON_LOCK.equals(reason) ||
                        SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                    pauseVideo();
                }
            }
        }
    };

    /**
     * Builds the focus listener once and reuses it, so requestAudioFocus and abandonAudioFocus
     * pass the same instance. Only a permanent loss during playback pauses the video; transient
     * losses are ignored.
     */
    private void initAudioFocus(){
        if (android.os.Build.VERSION.SDK_INT > 7) {
            if (audioFocusListener == null) {
                audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        //pause video
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && videoView.isPlaying()) {
                            videoView.pause();
                            playButton.setImageResource(R.mipmap.video_btn_down);
                            abandonAudioFocus();
                        }
                    }
                };
            }
        }
    }

    private void initViews(){
        videoLayout = findViewById(R.id.video_layout);
        videoView = findViewById(R.id.videoview);
        playTime = findViewById(R.id.play_time);
        totalTime = findViewById(R.id.total_time);
        playButton = findViewById(R.id.play_btn);
        seekBar = findViewById(R.id.seekbar);
        bottomLayout = findViewById(R.id.video_bottom_layout);
        actionLayout = findViewById(R.id.layout_action);
        actionText = findViewById(R.id.tv_action);
        actionIcon = findViewById(R.id.iv_action);
        fullscreenButton = findViewById(R.id.btn_fullscreen);
        closeButton = findViewById(R.id.iv_close_video);
        closeButton.setOnClickListener(this);

        playButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The gesture threshold depends on this value being set before any touch arrives.
        touchSlop = dpToPx(this, 18);
    }

    /**
     * If the extra is missing or empty, nothing is set up: hasError keeps its value and no touch
     * listener is attached.
     */
    private void startPlayback(){
        // 初始化获取焦点所监听的事件
        initAudioFocus();


        videoUrl = getIntent().getStringExtra("videoUrl");
        if (null != videoUrl && !videoUrl.equals("")) {
            hasError = false;
            videoView.setVideoPath(videoUrl);
            // The loading indicator stays visible until onPrepared hides it.
            findViewById(R.id.probar).setVisibility(View.VISIBLE);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.setVideoWidth(mp.getVideoWidth());
                    videoView.setVideoHeight(mp.getVideoHeight());
                    // The saved position is restored once, then cleared so later prepares start
                    // normally.
                    if (0 != resumePosition) {
                        videoView.seekTo(resumePosition);
                        resumePosition = 0;
                    }
                    videoView.start();
                    // 获取播放视频的焦点
                    requestAudioFocus();
                    playButton.setImageResource(R.mipmap.video_btn_on);
                    // If the video layout is gone by the time preparation ends, playback is paused
                    // immediately and focus is released.
                    if (videoLayout.getVisibility() == View.GONE) {
                        videoView.pause();
                        // 释放焦点
                        abandonAudioFocus();
                    }
                    // Removing before posting leaves only one pending hide.
                    uiHandler.removeCallbacks(hideControlsRunnable);
                    uiHandler.postDelayed(hideControlsRunnable, HIDE_DELAY_MS);

                    totalTime.setText(formatTime(videoView.getDuration()));

                    // Canceling the old timer stops repeated prepares from stacking several timers
                    // that each fire every 500 ms.
                    if (null != progressTimer) {
                        progressTimer.cancel();
                    }
                    progressTimer = new Timer();
                    // The Timer thread only sends a message; the handler does the view work on the
                    // main thread. It starts at once and repeats every 500 ms.
                    progressTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (null != uiHandler) {
                                uiHandler.sendEmptyMessage(HANDLE_PLAYTIME);
                            }
                        }
                    }, 0, 500);
                    findViewById(R.id.probar).setVisibility(View.GONE);
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Reaching the end closes the activity.
                    finish();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    ToastUtils.show(appContext, "Failed");
                    hasError = true;
                    // Under the MediaPlayer.OnErrorListener contract, false reports the error as
                    // not handled.
                    return false;
                }
            });
            videoLayout.setOnTouchListener(touchListener);
        }
    }

    private void initStatusBar(){
        // Translucent status and tinting are applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            StatusBarHelper helper = new StatusBarHelper(this);
            helper.setStatusBarTintEnabled(true);
            helper.setStatusBarTintResource(R.color.top_bg_color);
        }
    }
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void registerHomeReceiver(){
        IntentFilter filter = new IntentFilter();
        // This string is the value of Intent.ACTION_CLOSE_SYSTEM_DIALOGS, which onReceive checks
        // for.
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(homeKeyReceiver, filter);
    }

    private void unregisterHomeReceiver(){
        if(homeKeyReceiver != null){
            unregisterReceiver(homeKeyReceiver);
        }
    }


    /**
     * Only hides; a late run finds the bar already hidden and does nothing, so it cannot show it.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // 隐藏控制栏
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                toggleControls();
            }
        }
    };

    private void toggleControls(){
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            // clearAnimation cancels any running show or hide animation before the new one starts.
            bottomLayout.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility changes only when the animation ends, so the slide-out stays
                    // visible while it plays.
                    bottomLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bottomLayout.startAnimation(anim);
        } else {
            // Showing makes the bar visible first, then animates it in and schedules the
            // auto-hide.
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
            bottomLayout.startAnimation(anim);
            uiHandler.removeCallbacks(hideControlsRunnable);
            uiHandler.postDelayed(hideControlsRunnable, HIDE_DELAY_MS);
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // User drags map the percentage onto the duration in milliseconds: 40 of 120000 ms
                // seeks to 48000. Progress set by the timer has fromUser false and does not seek.
                int sec = progress * videoView.getDuration() / 100;
                videoView.seekTo(sec);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Holding the seek bar cancels the auto-hide, and releasing it schedules the hide
            // again.
            uiHandler.removeCallbacks(hideControlsRunnable);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            uiHandler.postDelayed(hideControlsRunnable, HIDE_DELAY_MS);
        }
    };


    /**
     * The listener stays null until initAudioFocus runs. focusAudioManager is fetched lazily and
     * cleared on abandon, so the next request fetches it again.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = null;
    private AudioManager focusAudioManager;

    /**
     * Requests permanent focus for the music stream. A denied request is only logged, and playback
     * goes on anyway.
     */
    private void requestAudioFocus(){
        // 获取音频焦点
        if( android.os.Build.VERSION.SDK_INT <= 7) {
            return;
        }

        if(focusAudioManager == null){
            focusAudioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        }

        if (focusAudioManager != null) {
            Log.e("__Audimanager", "Request audio focus");
            int status = focusAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (status != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.e("__Audimanager", "request audio focus fail. " + status);
            }
        }
    }



    /**
     * Does nothing when there is no request since the last abandon, because focusAudioManager is
     * null then.
     */
    private void abandonAudioFocus(){
        if(android.os.Build.VERSION.SDK_INT <= 7) {
            return;
        }

        if(focusAudioManager != null){
            focusAudioManager.abandonAudioFocus(audioFocusListener);
            focusAudioManager = null;
        }
    }

}
