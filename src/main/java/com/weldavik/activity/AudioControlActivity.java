/*
 * Drives a full-screen player screen for the audio held by the shared AudioPlayerManager
 * singleton. Player state reaches the screen two ways: EventBus PlaybackEvent callbacks switch the
 * loading bar, title, cover and play icon, and a one-second Rx ticker moves the seek bar while
 * audio plays. Clicks on the controls call back into the same singleton, which then posts further
 * events. Share requests come back as ShareEvent, are mapped to a channel number and go through a
 * network task before shareByChannel opens the target. A Timer and main-looper handler hide the ad
 * container once the audio's ad time runs out.
 */
package com.weldavik.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.quabevik.main.QuabevikBannerAd;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zenmenix.lib.custom.seekbar.IndicatorSeekBar;
import com.zenmenix.lib.image.ImageManager;
import com.zenmenix.lib.utils.DeviceUtils;
import com.zenmenix.lib.utils.UtilsLog;
import com.zenmenix.lib.utils.ToastUtils;
import com.zenmenix.player.audio.AudioPlayerManager;
import com.zenmenix.player.audio.PlaybackEvent;
import com.weldavik.R;
import com.weldavik.audio.ButtonTouchListener;
import com.weldavik.audio.RichTextView;
import com.weldavik.audio.SpeedOption;
import com.weldavik.events.ShareEvent;
import com.weldavik.fragment.AudioListDialogFragment;
import com.weldavik.fragment.AudioSpeedDialogFragment;
import com.weldavik.http.ApiResult2;
import com.weldavik.network.info.RedPacShareInfo;
import com.weldavik.network.info.ShareInfo;
import com.weldavik.task.RedPacShareTask;
import com.weldavik.task.ResultCallback;
import com.weldavik.task.ShareImageTask;
import com.weldavik.util.AppUtils;
import com.weldavik.util.ShareDialog;
import com.weldavik.util.ShareParams;
import com.weldavik.util.ShareUtils;
import com.weldavik.view.MyFacedTextView;
import com.weldavik.view.RoundedImageView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnGestureListener itself so that a downward fling on the cover, passed on by the
 * cover's touch listener, can close the screen.
 */
public class AudioControlActivity extends BaseActivity implements View.OnClickListener, GestureDetector.OnGestureListener {
    /**
     * Fling thresholds: the speed is in the pixels-per-second units of onFling's velocity, and the
     * distance is in dp and turned into pixels at run time.
     */
    private static final int MIN_FLING_VELOCITY = 200;
    private static final int MIN_FLING_DISTANCE_DP = 60;
    ImageView backgroundImage;
    Drawable defaultCoverDrawable;
    Drawable defaultBackgroundDrawable;
    ImageView playPauseButton, packUpButton, shareArticleButton, listPositionButton;
    MyFacedTextView titleView;
    ProgressBar loadingBar;
    IndicatorSeekBar progressSeekBar;
    RichTextView speedView;
    RichTextView timerView;
    View topView;
    private static final int SPEED_DIALOG_TYPE = 1;
    FrameLayout adContainer;
    RoundedImageView coverImage;
    Disposable playbackDisposable;
    Disposable secondaryDisposable;
    /**
     * Intended play state chosen while a track is still loading; a pause tapped during loading is
     * applied when the start event arrives.
     */
    boolean playing = true;

    //广告
    QuabevikBannerAd bannerAd;
    boolean adDisplayed;
    /**
     * Timer and task are replaced together in restartProgressTimer and cancelled together in
     * onDestroy, so at most one ad-hide countdown is pending.
     */
    Timer progressTimer;
    AdTimerTask progressTask;
    boolean adTimerStarted;
    GestureDetector gestureDetector;
    AudioListDialogFragment playlistFragment;
    AdHideHandler adHideHandler;
    /**
     * Channel number picked from the last share event's platform string, 0 to 7; shareByChannel
     * switches on it, and 7 means copy to clipboard.
     */
    int shareChannel;

    /**
     * Registers for events before the views exist, but setContentView and initViews run within
     * this same call, so the view fields are set before any posted event is handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_audio_control);
        gestureDetector = new GestureDetector(this, this);
        defaultCoverDrawable = getResources().getDrawable(R.mipmap.default_audio_img);
        defaultBackgroundDrawable = getResources().getDrawable(R.drawable.audio_actiivity_background);
        initViews();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops the progress ticker so it no longer touches the seek bar of a destroyed screen.
        if (playbackDisposable != null && !playbackDisposable.isDisposed()) {
            playbackDisposable.dispose();
        }
        // ImmersionBar 3 releases this activity's bar by itself when the activity is destroyed.
        super.onDestroy();
        // Cancels a pending ad-hide countdown so AdTimerTask cannot fire after the screen is gone.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on every resume, so the status bar style and spacer height are applied again after
     * returning from another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ImmersionBar.with(this)
                .barAlpha(0.5f)
                .statusBarDarkFont(true, 0.5f)
                .transparentStatusBar()
                .init();
        // The top spacer is given the status bar's height so content starts below the transparent
        // status bar set just above.
        int statusBarHeight = AppUtils.getStatusBarHeight(AudioControlActivity.this);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
        linearParams.height = statusBarHeight;
        topView.setLayoutParams(linearParams);


    }

    /**
     * Dispatches on the event's string name; any name not listed falls through the switch and is
     * ignored.
     */
    @Subscribe
    public void onEventMainThread(final PlaybackEvent pEvent) {
        switch (pEvent.event) {
            // A play request has been issued, so the spinner shows until the start or failure
            // event arrives.
            case "点击播放音频":
                loadingBar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(loadingBar, View.VISIBLE);
                break;
            case "开始播放音频":
                // Gives the current audio a 15000 ms ad display time, the delay
                // restartProgressTimer schedules the ad-hide task with.
                AudioPlayerManager.getInstance().getCurrentAudio().adShowDuration = 15 * 1000;
                loadBackgrounds();
                loadingBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
                // The ticker may already run from initViews; it is only started again when none
                // exists or the failure branch disposed it.
                if (playbackDisposable == null || playbackDisposable.isDisposed()) {
                    Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            playbackDisposable = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            // Updates only while playing, so a paused seek bar the user is
                            // dragging is not overwritten.
                            if (AudioPlayerManager.getInstance().isPlaying()) {
                                progressSeekBar.setProgress(AudioPlayerManager.getInstance().getSeekPosition());
                                if (AudioPlayerManager.getInstance().getBufferedPosition() > 0) {
                                    progressSeekBar.setBufferProgress(AudioPlayerManager.getInstance().getBufferedPosition());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
                // Applies a pause tapped during loading: `playing` false means the user asked to
                // stop before the audio started.
                if (!playing) {
                    playPauseButton.setImageResource(R.mipmap.audio_control_play);
                    AudioPlayerManager.getInstance().pause();
                }
                refreshPlayState();
                break;
            // Playback failed, so the ticker stops and the icon offers play again; the next start
            // event makes a new ticker.
            case "音频播放失败":
                if (playbackDisposable != null && !playbackDisposable.isDisposed()) {
                    playbackDisposable.dispose();
                }
                loadingBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
                playPauseButton.setImageResource(R.mipmap.audio_control_play);
                break;
            // These four cases share one refresh; only the stop event also closes the screen.
            case "音频播放停止":
            case "播放进度切换成功":
            case "音频继续播放":
            case "音频暂停":
                refreshPlayState();
                if ("音频播放停止".equals(pEvent.event)) {
                    finish();
                }
                break;
            // Buffer progress from the event goes straight to the seek bar's secondary track.
            case "缓存进度更新":
                progressSeekBar.setBufferProgress(pEvent.progress);
                break;
            case "播放列表发生了变化":
                break;
            // On any track change the screen shows the new title and cover, zeroes the bar and
            // shows the spinner until the start event refreshes the real duration.
            case "播放指定的一个音频":
            case "播放下一个音频":
            case "播放上一个音频":
                updateTitle();
                resetPlayerUi();
                loadBackgrounds();
                // Only an open, resumed playlist dialog is told to refresh its progress.
                if (playlistFragment != null && playlistFragment.isResumed()) {
                    playlistFragment.updateProgress();
                }
                loadingBar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(loadingBar, View.VISIBLE);
                break;
        }
    }

    /**
     * Reads duration, position and play state from the player on each call, so it can follow any
     * event and show the current state.
     */
    private void refreshPlayState() {
        progressSeekBar.setMax(AudioPlayerManager.getInstance().getDuration());
        progressSeekBar.setMin(0);
        progressSeekBar.setProgress(AudioPlayerManager.getInstance().getSeekPosition());
        if (AudioPlayerManager.getInstance().isPlaying()) {
            playPauseButton.setImageResource(R.mipmap.audio_control_pause);
        } else {
            playPauseButton.setImageResource(R.mipmap.audio_control_play);
        }
    }

    /**
     * Clears the bar to zero length and shows the pause icon, since a newly chosen track is
     * expected to play.
     */
    private void resetPlayerUi() {
        progressSeekBar.setMax(0);
        progressSeekBar.setMin(0);
        progressSeekBar.setProgress(0);
        playPauseButton.setImageResource(R.mipmap.audio_control_pause);
        // Resets any pause tapped during the previous track's loading.
        playing = true;
    }

    private void updateTitle() {
        titleView.setText(AudioPlayerManager.getInstance().getCurrentAudio().getTitle());
    }

    /**
     * Cancels any earlier countdown before making a new one, so a restart moves the deadline
     * rather than adding a second task.
     */
    private void restartProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        progressTimer = new Timer();
        progressTask = new AdTimerTask();
        // Single-shot delay in ms from the current audio; with the 15000 set on start, the
        // container hides 15 seconds after scheduling.
        progressTimer.schedule(progressTask, AudioPlayerManager.getInstance().getCurrentAudio().adShowDuration);
    }


    /**
     * Handles share choices made in the share dialog and sends the current audio to the chosen
     * channel.
     */
    @Subscribe
    public void onEventMainThread(final ShareEvent e) {
        // Only this screen's own article shares of type 0 or 1 are handled; events tied to other
        // screens are ignored.
        if (("文章分享").equals(e.action) && e.activity == this) {
            if (e.type == 0 || e.type == 1) {
                boolean redpacket = e.isRedpacket;
                // Maps the platform string to a channel; a string not listed leaves shareChannel
                // at its previous value.
                switch (e.plateform) {
                    case "wechatmoment":
                        shareChannel = 1;
                        break;
                    case "wechat":
                        shareChannel = 2;
                        break;
                    case "linkedin":
                        shareChannel = 3;
                        break;
                    case "twitter":
                        shareChannel = 4;
                        break;
                    case "facebook":
                        shareChannel = 5;
                        break;
                    case "email":
                        shareChannel = 6;
                        break;
                    case "copy":
                        shareChannel = 7;
                        break;
                    case "whatsapp":
                    case "more":
                        shareChannel = 0;
                        break;
                }
                // Copying needs no network call: the current audio's subtitle goes to the
                // clipboard and a toast confirms it.
                if (shareChannel == 7) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
                    cmb.setText(AudioPlayerManager.getInstance().getCurrentAudio().subtitle);
                    com.weldavik.util.ToastUtils.show(this, "Link Copied Successfully");
                } else {
                    // Asks the server for share data for the current audio's id and url; the
                    // result comes back through the callback.
                    new RedPacShareTask(this, AudioPlayerManager.getInstance().getCurrentAudio().audioId, AudioPlayerManager.getInstance().getCurrentAudio().url, "android/weldavik", new ResultCallback() {
                        @Override
                        public void onResult(final ApiResult2 result) {
                            // Code 0 means the result is a RedPacShareInfo; it is stamped with the
                            // channel and shared at once.
                            if (result.code == 0) {
                                RedPacShareInfo ret = (RedPacShareInfo) result;
                                ret.channel = shareChannel;
                                shareByChannel(ret);
                            } else {
                                // On any other code a fallback ShareInfo is built from the current
                                // audio's url and summary, and ShareImageTask prepares it before
                                // sharing.
                                ShareInfo ret = new ShareInfo();
                                ret.imageUrl = "https://files.example/en/web/img/share2.png";
                                ret.url = AudioPlayerManager.getInstance().getCurrentAudio().url;
                                ret.title = AudioPlayerManager.getInstance().getCurrentAudio().summary;
                                ret.description = AudioPlayerManager.getInstance().getCurrentAudio().summary;
                                ret.channel = shareChannel;
                                new ShareImageTask(AudioControlActivity.this, ret, new ResultCallback() {
                                    @Override
                                    public void onResult(ApiResult2 result) {
                                        shareByChannel((ShareInfo) result);
                                    }
                                }).execute();
                            }

                        }
                    }).execute();
                }
            }
        }

    }

    /**
     * Sends the share to one helper per channel number; 7 has no case because copying is handled
     * before any task starts, so nothing happens here for it.
     */
    private void shareByChannel(ShareInfo info) {
        switch (info.channel) {
            case 1:
                ShareUtils.shareViaLibraryAlt(info);
                break;
            case 2:
                ShareUtils.shareViaLibrary(info);
                break;
            case 3:
                ShareUtils.shareLinkedIn(this, info);
                break;
            case 4:
                ShareUtils.shareTwitter(this, info);
                break;
            case 5:
                ShareUtils.shareFacebook(this, info);
                break;
            case 6:
                ShareUtils.shareText(this, info);
                break;
            case 0:
                ShareUtils.shareTextWithChooser(this, info);
                break;
        }
    }

    /**
     * Binds views and listeners, then fills them from the player's current state, because the
     * screen can open while audio is already playing.
     */
    private void initViews() {
        topView = findViewById(R.id.top_view);
        backgroundImage = findViewById(R.id.iv_backgroud);
        titleView = findViewById(R.id.audio_title);
        speedView = findViewById(R.id.audio_playing_speed);
        timerView = findViewById(R.id.audio_playing_timer);
        listPositionButton = findViewById(R.id.rtv_list_position);
        progressSeekBar = findViewById(R.id.audio_progress_seekbar);
        coverImage = findViewById(R.id.iv_audio_image);
        adContainer = findViewById(R.id.container_ad_audio_image);
        playPauseButton = findViewById(R.id.iv_switch_audio_state);
        loadingBar = findViewById(R.id.pb_audio_loading);
        packUpButton = findViewById(R.id.iv_pack_up);
        shareArticleButton = findViewById(R.id.iv_share_article);
        ImageView shareButton = findViewById(R.id.iv_share);
        ImageView previousButton = findViewById(R.id.iv_backwards_fifiteen);
        ImageView lastButton = findViewById(R.id.iv_switch_before);
        ImageView nextButton = findViewById(R.id.iv_switch_next);
        ImageView forwardButton = findViewById(R.id.iv_speed_fifteen);
        packUpButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        shareArticleButton.setOnClickListener(this);
        listPositionButton.setOnClickListener(this);
        speedView.setOnClickListener(this);
        timerView.setOnClickListener(this);
        // Passes cover touches to the gesture detector; when it returns false the cover's own
        // touch handling still runs, so its click keeps working.
        coverImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
        // Each ButtonTouchListener is a separate instance, one per button.
        lastButton.setOnTouchListener(new ButtonTouchListener());
        nextButton.setOnTouchListener(new ButtonTouchListener());
        previousButton.setOnTouchListener(new ButtonTouchListener());
        forwardButton.setOnTouchListener(new ButtonTouchListener());
        listPositionButton.setOnTouchListener(new ButtonTouchListener());
        shareArticleButton.setOnTouchListener(new ButtonTouchListener());

        // Initial sync from the player: cover, title, icon, bar range, position and the buffer
        // level stored on the current audio.
        loadBackgrounds();
        updateTitle();
        if (AudioPlayerManager.getInstance().isPlaying()) {
            playPauseButton.setImageResource(R.mipmap.audio_control_pause);
        } else {
            playPauseButton.setImageResource(R.mipmap.audio_control_play);
        }
        progressSeekBar.setMax(AudioPlayerManager.getInstance().getDuration());
        progressSeekBar.setMin(0);
        progressSeekBar.setProgress(AudioPlayerManager.getInstance().getSeekPosition());
        progressSeekBar.setBufferProgress(AudioPlayerManager.getInstance().getCurrentAudio().bufferedProgress);
        // Dragging pauses playback on touch start and seeks to the released position on touch end;
        // the two progress callbacks are left empty.
        progressSeekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {

            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int progress, String progressString, boolean fromUserTouch) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The bar's max is the player's duration, so its progress is in the same units as
                // getSeekPosition, which the 15-second buttons treat as milliseconds.
                AudioPlayerManager.getInstance().seekTo(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {
                AudioPlayerManager.getInstance().pause();
            }
        });
        // Ticks at once and then every second on the main thread; the Disposable is kept in
        // playbackDisposable so onDestroy and the failure event can stop it.
        Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                playbackDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    progressSeekBar.setProgress(AudioPlayerManager.getInstance().getSeekPosition());
                    if (AudioPlayerManager.getInstance().getBufferedPosition() > 0) {
                        progressSeekBar.setBufferProgress(AudioPlayerManager.getInstance().getBufferedPosition());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Sets the brightness of this window only, using the window's screenBrightness attribute.
     */
    private void setWindowBrightness(Activity activity, float brightness) {//设置当前activity界面的亮度值
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);

    }

    /**
     * Type 1 picks playback speed and type 2 picks a timer; the listener updates only the matching
     * label.
     */
    private void showPickerDialog(final int type) {
        AudioSpeedDialogFragment audioSpeedDialogFragment = AudioSpeedDialogFragment.newInstance(type);
        audioSpeedDialogFragment.show(getSupportFragmentManager(), audioSpeedDialogFragment.getClass().getSimpleName());
        audioSpeedDialogFragment.setOnSpeedSelectListener(new AudioSpeedDialogFragment.OnSpeedSelectListener() {
            @Override
            public void onSpeedSelected(SpeedOption speedOption) {
                if (type == 1) {
                    speedView.setText(speedOption.label);
                } else if (type == 2) {
                    // For the timer only speed values 0 and -1 change the label; any other value
                    // leaves the text as it was.
                    if (speedOption.speed == 0) {
                        timerView.setText("定时");
                    } else if (speedOption.speed == -1) {
                        timerView.setText("听完");
                    }
                }
            }
        });
    }

    /**
     * Loads the current audio's cover twice: sharp into the cover view and blurred into the
     * full-screen background.
     */
    public void loadBackgrounds() {

        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Each successful load is kept as the next placeholder, so a track switch cross-fades over
        // 800 ms from the old cover rather than the default.
        ImageManager.getFromActivity(this).asDrawable().load(AudioPlayerManager.getInstance().getCurrentAudio().getCoverUrl()).placeholder(defaultCoverDrawable).error(R.mipmap.default_audio_img).transition(DrawableTransitionOptions.withCrossFade(800)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                defaultCoverDrawable = resource;
                // Returning false lets Glide go on and put the resource into the view itself.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // After a failure the placeholder goes back to the default image so a broken cover
                // is not carried over.
                defaultCoverDrawable = getResources().getDrawable(R.mipmap.default_audio_img);
                return false;
            }
        }).fitCenter().into(coverImage);

        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        // Blur from the glide-transformations library with radius 25 and sampling 50, which scales
        // the image down before blurring.
        requestOptions.transform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 50));
        ImageManager.getFromActivity(this).asDrawable().load(AudioPlayerManager.getInstance().getCurrentAudio().getCoverUrl()).placeholder(defaultBackgroundDrawable).error(R.drawable.audio_actiivity_background).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                defaultBackgroundDrawable = resource;
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                defaultBackgroundDrawable = getResources().getDrawable(R.drawable.audio_actiivity_background);
                return false;
            }
        }).into(backgroundImage);
    }

    /**
     * Runs on the Timer's own thread, so it does not touch views but posts message 1 to a handler
     * on the main looper.
     */
    class AdTimerTask extends TimerTask {
        @Override
        public void run() {
            UtilsLog.error("15秒到了");
            AdHideHandler adHideHandler = new AdHideHandler(AudioControlActivity.this);
            adHideHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Static with a weak reference, so a queued message does not keep a closed screen in memory.
     */
    static class AdHideHandler extends Handler {
        WeakReference<Activity> activityRef;

        public AdHideHandler(Activity activity) {
            // Bound to the main looper, so handleMessage can change views even when created on the
            // Timer thread.
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = activityRef.get();
            // If the screen has already been collected, the message is dropped.
            if (activity == null) return;
            switch (msg.what) {
                case 1:
                    UtilsLog.error("广告显示完15秒");
                    ((AudioControlActivity) activity).adContainer.removeAllViews();
                    FrameLayout container = ((AudioControlActivity) activity).adContainer;
                    container.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(container, View.GONE);
                    break;
            }
        }
    }

    /**
     * The slide-out transition is set right after finishing so it replaces the default close
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }

    /**
     * Back goes through finish so it also uses the slide animation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.audio_playing_speed:
                showPickerDialog(1);
                break;
            case R.id.audio_playing_timer:
                showPickerDialog(2);
                break;
            case R.id.iv_backwards_fifiteen:
                // Skips back only with at least 15000 ms played; for example 20000 becomes 5000,
                // while at 9000 only a toast shows.
                if (AudioPlayerManager.getInstance().getSeekPosition() >= 15000) {
                    AudioPlayerManager.getInstance().seekBy(-15 * 1000);
                } else {
                    ToastUtils.show("当前播放进度不足15秒");
                }

                break;
            case R.id.iv_switch_before:
                // At index 0 there is no earlier item, so a toast shows instead of playPrevious.
                if (AudioPlayerManager.getInstance().getCurrentIndex() == 0) {
                    ToastUtils.show("已是第一条");
                } else {
                    AudioPlayerManager.getInstance().playPrevious();
                }
                break;
            case R.id.iv_switch_audio_state:
                // While the spinner shows, the player is not yet playing, so a tap only flips the
                // icon and `playing`; the start event then carries out the choice.
                if (loadingBar.getVisibility() == View.VISIBLE) {
                    if (playing) {
                        playPauseButton.setImageResource(R.mipmap.audio_control_play);
                        playing = false;
                    } else {
                        playPauseButton.setImageResource(R.mipmap.audio_control_pause);
                        playing = true;
                    }
                } else if (AudioPlayerManager.getInstance().isPlaying()) {
                    playPauseButton.setImageResource(R.mipmap.audio_control_play);
                    AudioPlayerManager.getInstance().pause();
                } else {
                    playPauseButton.setImageResource(R.mipmap.audio_control_pause);
                    AudioPlayerManager.getInstance().play();
                }
                break;
            case R.id.iv_switch_next:
                // On the last index, for example index 4 of a 5-item list, a toast shows instead
                // of playNext.
                if (AudioPlayerManager.getInstance().getCurrentIndex() == AudioPlayerManager.getInstance().getPlaylistSize() - 1) {
                    ToastUtils.show("已是最后一条");
                } else {
                    AudioPlayerManager.getInstance().playNext();
                }
                break;
            case R.id.iv_speed_fifteen:
                // Skips ahead only if at least 15000 ms remain; with duration 300000 at 290000
                // only 10000 remain, so a toast shows.
                if (AudioPlayerManager.getInstance().getDuration() - AudioPlayerManager.getInstance().getSeekPosition() >= 15000) {
                    AudioPlayerManager.getInstance().seekBy(15 * 1000);
                } else {
                    ToastUtils.show("剩余播放进度不足15秒");
                }

                break;
            case R.id.rtv_list_position:
                // A new dialog is made on each tap; the field keeps the latest one so track-change
                // events can refresh it.
                playlistFragment = AudioListDialogFragment.newInstance();
                playlistFragment.show(getSupportFragmentManager(), playlistFragment.getClass().getSimpleName());
                break;
            case R.id.iv_pack_up:
                finish();
                break;
            case R.id.iv_share_article:
                // Type 0 in ShareParams leads to a ShareEvent of type 0, which the share handler
                // above accepts.
                ShareParams mShareParams = new ShareParams();
                mShareParams.type = 0;
                ShareDialog mShareDialog = new ShareDialog(this, mShareParams, null);
                mShareDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Both the screen's own touches and the cover's forwarded touches go through the same gesture
     * detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Closes the screen only on a downward swipe: for example from y 100 to y 400 is 300 px, over
     * 180 px at 3x density, and a 1200 px/s speed is over 200. An upward swipe gives a negative
     * distance and never closes. Null events are ignored, and false is returned in every case.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            if (e1 == null || e2 == null) {
                return false;
            }
            // a fast downward swipe closes the player
            if (e2.getY() - e1.getY() > DeviceUtils.dp2px(MIN_FLING_DISTANCE_DP) &&
                    Math.abs(velocityY) > MIN_FLING_VELOCITY) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
