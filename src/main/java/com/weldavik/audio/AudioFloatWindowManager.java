/*
 * Runs one floating mini-player window, registered under the tag "audio" with the FloatWindow
 * library, and keeps it in step with AudioPlayerManager. getInstance builds the single instance
 * and registers it on the default EventBus. Playback events then reach onEventMainThread, which
 * creates or removes the window, shows or hides the loading spinner, and sets the play icon, title
 * and blurred cover. It also runs a one-second Observable that rewrites the progress text. The
 * show and hide paths share the isWindowShown flag: it is flipped before a slide animation starts,
 * and the hide animation reads it again when it ends. Nearly every view operation looks the window
 * up by tag each time and does nothing if no window is registered.
 */
package com.weldavik.audio;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.WorkManager;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenmenix.lib.custom.floatwindow.PermissionListener;
import com.zenmenix.lib.image.ImageManager;
import com.zenmenix.lib.utils.DeviceUtils;
import com.zenmenix.lib.utils.GlobalDataUtils;
import com.zenmenix.lib.utils.ToastUtils;
import com.zenmenix.lib.utils.UtilsLog;
import com.zenmenix.player.audio.AudioPlayerManager;
import com.zenmenix.player.audio.PlaybackEvent;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.activity.AudioControlActivity;
import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.MainActivity;
import com.weldavik.util.ActivityStackManager;
import com.weldavik.util.ScreenUtils;
import com.weldavik.view.MyFacedTextView;
import com.weldavik.view.RoundedImageView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AudioFloatWindowManager {
    public static final String TAG = "FloatWindowManager";
    //声明一个静态私有变量，不初始化，当调用单例管理器的时候才初始化
    private static volatile AudioFloatWindowManager instance;
    /**
     * timerDisposable holds the once-per-second progress ticker. Each path that starts a ticker
     * first disposes the old one or checks that none is running, so only one ticker updates the
     * text at a time. progressDisposable is disposed and cleared together with it when the window
     * is removed.
     */
    Disposable timerDisposable, progressDisposable;
    /**
     * Y position in pixels handed to the window builder in createWindow. It stays 0 until
     * setWindowMarginTop or updateWindowPosition runs, so a window built before then sits at the
     * top of the screen.
     */
    private int windowMarginTop = 0;
    /**
     * Logical visibility, flipped before any animation runs. During the 500 ms hide slide it is
     * already false while FloatWindow still reports the window as showing.
     */
    private boolean isWindowShown = false;
    /**
     * Holds the user's play or pause choice while the loading spinner is visible. A tap on the
     * icon toggles it, and when the start-playback event arrives a false value makes the player
     * pause. Start, next and previous events set it back to true.
     */
    private boolean isPlaying = true;
    /**
     * Guide progress: 1 while the slide hint shows, 2 while the tap hint shows, 0 once the guide
     * is done.
     */
    private int guideStep;
    /**
     * Last cover the blurred load produced. The next load uses it as its placeholder, so a track
     * change cross-fades from the old cover and not from a blank view. createWindow seeds it with
     * the default background.
     */
    private Drawable coverDrawable;

    private AudioFloatWindowManager() {
        //do nothing..
    }
    // 震动，需要 VIBRATE权限
    private void vibrate2() {
        Vibrator vib = (Vibrator) ZenmeNixApplication.getInstance().getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
        // The 60 ms pulse confirms that a slide changed the track. It runs only after the player
        // has moved, never on the first-item or last-item toast.
        vib.vibrate(60);
    }

    /**
     * Slides the window down by 60 dp, its own height, while fading it to alpha 0.3 over 500 ms,
     * then hides it in the end callback. pause decides whether playback is stopped once the slide
     * finishes. With no "audio" window registered nothing happens, including no stop.
     */
    private void animateHideDown(boolean pause) {

        if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").getView(), "translationY", 0, DeviceUtils.dp2px(60)),
                    ObjectAnimator.ofFloat(com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").getView(), "alpha", 1, 0.3f));
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // The flag is read again when the animation ends, so a show() during the 500 ms
                // slide keeps the window up. The stop still runs either way.
                @Override
                public void onAnimationEnd(Animator animation) {
                    //动画结束后，若已标记为不显示则隐藏悬浮窗
                    if (!isWindowShown) {
                        restoreWindow();
                    }
                    if (pause) {
                        AudioPlayerManager.getInstance().stopPlayback();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }

    }

    /**
     * Mirror of animateHideDown. It first makes the system window visible again, because a
     * finished hide left it hidden through restoreWindow. It then slides the view up from 60 dp
     * below back to 0 and fades it from 0.3 to full alpha over 500 ms.
     */
    private void animateShowUp() {
        ensureWindowShown();
        if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").getView(), "translationY", DeviceUtils.dp2px(60), 0),
                    ObjectAnimator.ofFloat(com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").getView(), "alpha", 0.3f, 1));
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    /**
     * Writes defaults back through GlobalDataUtils: speed 1, timer choice 0 and a zero timestamp.
     * It then cancels the unique WorkManager job named "timer", so a new session starts with no
     * pending timer. It is called from removeFloatWindow and from the two event branches that fall
     * through in onEventMainThread.
     */
    private void resetPlayerPrefs() {
        //重置播放器设置
        GlobalDataUtils.put("audio_speed_choice", 1f);
        GlobalDataUtils.put("audio_timer_choice", 0f);
        GlobalDataUtils.put("audio_timer_work_timestamp", 0L);
        // The "timer" work is cancelled whenever its status query returns a future.
        Future future = WorkManager.getInstance().getWorkInfosForUniqueWork("timer");
        if (future != null) {
            WorkManager.getInstance().cancelUniqueWork("timer");
        }

    }

    /**
     * Double-checked locking on a volatile field. The EventBus registration sits inside the lock,
     * so each instance is registered once. After unregisterEventBus clears the field, the next
     * call builds and registers a fresh instance.
     */
    public static AudioFloatWindowManager getInstance() {
        //当且仅当第一次执行实例化时，才创建新对象
        if (instance == null) {
            synchronized (AudioFloatWindowManager.class) {
                if (instance == null) {
                    instance = new AudioFloatWindowManager();
                    EventBus.getDefault().register(instance);
                }
            }
        }
        return instance;
    }

    /**
     * Loads the current audio's cover URL through Glide with BlurTransformation(25, 50) and a
     * cross-fade. The previous cover is the placeholder and the default activity background is the
     * error image. Both callbacks store what they show in coverDrawable, so the following load
     * starts from it. It requires the player to have a current audio, since getCurrentAudio() is
     * dereferenced directly.
     */
    private void loadBlurredCover(RoundedImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.transform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 50));
        ImageManager.getFromContext(ZenmeNixApplication.getInstance().getApplicationContext())
                .asDrawable()
                .load(AudioPlayerManager.getInstance().getCurrentAudio().getCoverUrl())
                .placeholder(coverDrawable)
                .error(R.drawable.audio_actiivity_background)
                .apply(options)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(new CustomViewTarget(imageView) {
                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // errorDrawable is the configured error resource. Keeping it means later
                        // loads use the default background as their placeholder until a cover
                        // succeeds.
                        coverDrawable = errorDrawable;
                        imageView.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        coverDrawable = (Drawable) resource;
                        imageView.setImageDrawable((Drawable) resource);
                    }
                });
    }

    /**
     * Loads the static float background as a bitmap, blurred with radius 10 at sampling 4,
     * straight into the view. No callbacks are attached and no shared state is touched.
     */
    private void loadFloatBackground(RoundedImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.transform(new jp.wasabeef.glide.transformations.BlurTransformation(10, 4));
        ImageManager.getFromContext(ZenmeNixApplication.getInstance().getApplicationContext())
                .asBitmap()
                .load(R.drawable.float_window_background)
                .apply(options)
                .into(imageView);
    }

    /**
     * Casts the window's root view to SolveClickTouchConflictLayout, so the window_whole_float
     * layout must have that class as its root. A slide left plays the previous item and a slide
     * right plays the next. At either end of the list a toast shows and the method returns before
     * vibrating or touching the ticker. Example: with 5 items and index 4, 4 == 5 - 1 blocks a
     * slide right.
     */
    private void bindSlideListener() {
        if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null) {
            ((SolveClickTouchConflictLayout) com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").getView()).setmSetOnSlideListener(new SolveClickTouchConflictLayout.OnSlideListener() {
                @Override
                public void onSlideUp() {
                }

                @Override
                public void onSlideDown() {
                }

                @Override
                public void onSlideLeft() {
                    //上一首
                    if (AudioPlayerManager.getInstance().getCurrentIndex() == 0) {
                        ToastUtils.show("已是第一条");
                        return;
                    }
                    AudioPlayerManager.getInstance().playPrevious();
                    vibrate2();
                    // Clears the text and stops the ticker because the old track's position is
                    // stale. Only the start-playback event or showMiniPlayer starts a ticker
                    // again.
                    resetProgress();
                    if (timerDisposable != null && !timerDisposable.isDisposed()) {
                        timerDisposable.dispose();
                    }
                }

                @Override
                public void onSlideRight() {
                    //下一首
                    if (AudioPlayerManager.getInstance().getCurrentIndex() == AudioPlayerManager.getInstance().getPlaylistSize() - 1) {
                        ToastUtils.show("已是最后一条");
                        return;
                    }
                    AudioPlayerManager.getInstance().playNext();
                    vibrate2();
                    resetProgress();
                    if (timerDisposable != null && !timerDisposable.isDisposed()) {
                        timerDisposable.dispose();
                    }
                }
            });
        }
    }


    /**
     * Only stores the value; a window that already exists does not move. It takes effect at the
     * next createWindow. Use setWindowY or updateWindowPosition to move a live window.
     */
    public void setWindowMarginTop(int top) {
        windowMarginTop = top;
    }

    /**
     * Makes the system window visible if it exists but is hidden. It neither changes isWindowShown
     * nor animates.
     */
    public void ensureWindowShown() {
        if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null) {
            if (!com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").isShowing()) {
                com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").show();
            }
        }
    }

    /**
     * Builds the window on demand and makes it visible. It then snaps the view into place through
     * showAnimated(false), which does nothing if isWindowShown is already true. Next it replaces
     * any running ticker, then sets the title, which also reloads the blurred cover.
     */
    public void showMiniPlayer() {
        if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") == null) {
            createWindow();
        }
        if (!com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").isShowing()) {
            com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").show();
        }
        showAnimated(false);
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        // interval(0, 1, SECONDS) emits 0 at once and then 1, 2, … each second, so the progress
        // text is filled at once and not after a one-second gap. observeOn puts every update on
        // the main thread.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long l) {
                        updateProgress();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        updateTitle(AudioPlayerManager.getInstance().getCurrentAudio().getTitle());
    }


    /**
     * Builds the text as position/total from AudioPlayerManager's formatted strings. It does
     * nothing if the window or its view is absent, so a late tick after removal is harmless.
     */
    public void updateProgress() {
        if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null) {
            View view = com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").getView();
            if (view != null) {
                MyFacedTextView progress = view.findViewById(R.id.audio_progress);
                progress.setText(AudioPlayerManager.getInstance().getFormattedPosition()
                        + "/" + AudioPlayerManager.getInstance().getDisplayTime());
            }
        }
    }

    public void resetProgress() {
        if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null) {
            View view = com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").getView();
            if (view != null) {
                MyFacedTextView progress = view.findViewById(R.id.audio_progress);
                // Fixed zero text shown between tracks until the ticker runs again.
                progress.setText("00:00/00:00");
            }
        }
    }

    /**
     * true shows the pause image, the action a tap will take; false shows the play image. The
     * argument shadows the isPlaying field and does not change it.
     */
    public void updatePlayIcon(boolean isPlaying) {
        if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null) {
            View view = com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").getView();
            if (view != null) {
                ImageView play = view.findViewById(R.id.switch_audio_state);
                play.setImageResource(isPlaying ? R.mipmap.mini_pause : R.mipmap.mini_playing_audio);
            }
        }
    }

    /**
     * Each title change also starts a Glide cover request, so the title and the blurred background
     * always change together.
     */
    public void updateTitle(String title) {
        if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null) {
            View view = com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").getView();
            if (view != null) {
                TextView audioTitle = view.findViewById(R.id.audio_title);
                audioTitle.setText(title);
                //加载背景图片
                loadBlurredCover(view.findViewById(R.id.iv_background));
            }
        }
    }

    /**
     * Moves a live window without changing windowMarginTop.
     */
    public void setWindowY(int top) {
        if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null) {
            com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").updateY(top);
        }
    }

    /**
     * The window height of 60 dp plus a 12 dp gap are taken from the screen height, along with a
     * pixel offset from the caller. For example, with a 2000 px screen, density 3 (60 dp = 180 px,
     * 12 dp = 36 px) and offset 0, Y = 2000 - 180 - 36 = 1784. The value is stored so a window
     * built later opens at the same place.
     */
    public void updateWindowPosition(Activity activity, int isOldVersion) {
        int height = ScreenUtils.getScreenHeight(activity) - isOldVersion - DeviceUtils.dp2px(60) -
                DeviceUtils.dp2px(12);
        windowMarginTop = height;
        setWindowY(windowMarginTop);
    }

    /**
     * Hides with a slide but leaves playback running.
     */
    public void hide() {
        hideWindowAnimated(false);
    }

    /**
     * Locks on the window object and acts only while isWindowShown is true, so repeated calls do
     * not stack slide animations. The flag is cleared before the animation so that a show during
     * the slide is seen by the end callback.
     */
    public void hideWindowAnimated(boolean pause) {
        if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null) {
            synchronized (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio")) {
                if (isWindowShown) {
                    if (windowMarginTop == 0) {
                        int height = ScreenUtils.getScreenHeight(ActivityStackManager.getInstance().getTopActivity()) - DeviceUtils.dp2px(49) -
                                DeviceUtils.dp2px(60) - DeviceUtils.dp2px(12);
                    }
                    isWindowShown = false;
                    animateHideDown(pause);
                }
            }
        }
    }

    /**
     * Counterpart of hideWindowAnimated: it acts only while isWindowShown is false, sets the flag
     * first and then slides the window up.
     */
    public void show() {
        if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null) {
            synchronized (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio")) {
                if (!isWindowShown) {
                    if (windowMarginTop == 0) {
                        int height = ScreenUtils.getScreenHeight(ActivityStackManager.getInstance().getTopActivity()) - DeviceUtils.dp2px(49) -
                                DeviceUtils.dp2px(60) - DeviceUtils.dp2px(12);
                    }
                    isWindowShown = true;
                    animateShowUp();
                }
            }
        }

    }

    /**
     * Dispatches by comparing event.event with fixed strings. Only the tap-to-play branch and the
     * cache-restart branch reach the prefs reset at the end; every other branch, and any unknown
     * event, returns early. The annotation uses EventBus's default thread mode, so the method runs
     * on the thread that posts the event.
     */
    @Subscribe
    public void onEventMainThread(PlaybackEvent event) {
        if ("点击播放音频".equals(event.event)) {
            // A tap to play brings up the window and notification and shows the spinner. The
            // start-playback event hides the spinner later.
            showMiniPlayer();
            AudioNotificationManager.getInstance().show();
            updateTitle(AudioPlayerManager.getInstance().getCurrentAudio().getTitle());
            View view = com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").getView();
            if (view != null) {
                View loading = view.findViewById(R.id.pb_mini_audio_loading);
                loading.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(loading, View.VISIBLE);
            }
        } else if ("开始播放音频".equals(event.event) || "播放下一个音频".equals(event.event) || "播放上一个音频".equals(event.event) || "播放指定的一个音频".equals(event.event)) {
            if ("开始播放音频".equals(event.event)) {
                AudioPlayerManager.getInstance().getCurrentAudio().adShowDuration = 15000;
                View view = com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").getView();
                if (view != null) {
                    View loading = view.findViewById(R.id.pb_mini_audio_loading);
                    loading.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(loading, View.GONE);
                }
                // The ticker is restarted only if none is running, for example after a slide
                // disposed it. A ticker that is still live is left as it is.
                if (timerDisposable == null || timerDisposable.isDisposed()) {
                    Observable.interval(0L, 1L, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Long>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    timerDisposable = d;
                                }

                                @Override
                                public void onNext(Long l) {
                                    updateProgress();
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
                // A false value means the user tapped pause while the spinner was up. The player
                // had not started then, so the pause is applied now.
                if (!isPlaying) {
                    AudioPlayerManager.getInstance().pause();
                }
            } else {
                View view = com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").getView();
                if (view != null) {
                    View loading = view.findViewById(R.id.pb_mini_audio_loading);
                    loading.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(loading, View.VISIBLE);
                }
            }
            // After any of the four events the icon, the flag and the notification show the
            // playing state. Notification state 0 is used for playing and 1 for paused, as in the
            // pause and resume branch below.
            updatePlayIcon(true);
            isPlaying = true;
            AudioNotificationManager.getInstance().updateState(0);
            updateTitle(AudioPlayerManager.getInstance().getCurrentAudio().getTitle());
            updateProgress();
            return;
        } else if ("音频播放停止".equals(event.event)) {
            // Stop tears the window down; removeFloatWindow resets the prefs, so this branch
            // returns before the reset at the end.
            removeFloatWindow();
            return;
        } else if ("使用缓存自动重启播放器".equals(event.event)) {
            showMiniPlayer();
            AudioNotificationManager.getInstance().show();
            // A restart from cache rebuilds the window and notification like a tap to play, but
            // shows no spinner.
            AudioPlayerManager.getInstance().getCurrentAudio().adShowDuration = 15000;
            updateTitle(AudioPlayerManager.getInstance().getCurrentAudio().getTitle());
        } else if ("已经没有下一个音频".equals(event.event)) {
            ToastUtils.show("已是最后一条");
            return;
        } else if ("当前已经是第一个音频".equals(event.event)) {
            ToastUtils.show("已是第一条");
            return;
        } else if ("音频播放失败".equals(event.event)) {
            // The ticker is stopped so it does not keep showing a position while nothing plays.
            if (timerDisposable != null && !timerDisposable.isDisposed()) {
                timerDisposable.dispose();
            }
            // The spinner goes, so that a tap on the play icon tries the player again.
            if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null && com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").getView() != null) {
                View loading = com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").getView().findViewById(R.id.pb_mini_audio_loading);
                loading.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loading, View.GONE);
            }
            updatePlayIcon(false);
            return;
        } else if ("音频暂停".equals(event.event) || "音频继续播放".equals(event.event) || "播放进度切换成功".equals(event.event)) {
            // Pause, resume and seek all read the player's actual state, and do not trust the
            // event name, to set the icon and the notification.
            if (AudioPlayerManager.getInstance().isPlaying()) {
                updatePlayIcon(true);
                AudioNotificationManager.getInstance().updateState(0);
            } else {
                updatePlayIcon(false);
                AudioNotificationManager.getInstance().updateState(1);
            }
            return;
        } else {
            return;
        }
        //只在点击播放和重启播放器时重置播放器设置
        resetPlayerPrefs();
    }

    /**
     * Unregisters the static instance and clears it, so the next getInstance builds and registers
     * a new one.
     */
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(instance);
        instance = null;
    }

    /**
     * Resets player prefs even when no window exists. The slide listener is removed before the
     * window is destroyed. The tickers are disposed and nulled only inside the window check, and a
     * null ticker lets the start event start a new one.
     */
    public void removeFloatWindow() {
        resetPlayerPrefs();
        if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null) {
            ((SolveClickTouchConflictLayout) com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").getView()).setmSetOnSlideListener(null);
            AudioNotificationManager.getInstance().cancel();
            com.zenmenix.lib.custom.floatwindow.FloatWindow.destroy("audio");
            if (timerDisposable != null && !timerDisposable.isDisposed()) {
                timerDisposable.dispose();
                timerDisposable = null;
            }
            if (progressDisposable != null && !progressDisposable.isDisposed()) {
                progressDisposable.dispose();
                progressDisposable = null;
            }
        }
    }

    /**
     * Hides the system window with no animation and no flag change. It is used at the end of the
     * hide slide.
     */
    public void restoreWindow() {
        if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null) {
            if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").isShowing()) {
                com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").hide();
            }
        }
    }

    /**
     * Inflates the mini-player with the application context and wires three taps. A tap on the
     * body opens the control screen, the play button toggles playback, and close slides the window
     * out. It then registers the window under "audio" and binds the slide gestures. The caller
     * must make sure the player has a current audio, because its title is read directly.
     */
    public void createWindow() {
        View view = View.inflate(ZenmeNixApplication.getInstance().getApplicationContext(), R.layout.window_whole_float, null);
        RoundedImageView imageView = view.findViewById(R.id.iv_background);
        coverDrawable = ZenmeNixApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.audio_actiivity_background);

        ImageView close = view.findViewById(R.id.close_float_window);
        ImageView switchAudioState = view.findViewById(R.id.switch_audio_state);
        RelativeLayout rootView = view.findViewById(R.id.rl_content);
        TextView audioTitle = view.findViewById(R.id.audio_title);
        ProgressBar progressBar = view.findViewById(R.id.pb_mini_audio_loading);
        audioTitle.setText(AudioPlayerManager.getInstance().getCurrentAudio().getTitle());
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try {
                    // The activity is started from the current top activity, with a
                    // slide-from-bottom transition. Any exception, for example with no top
                    // activity, is caught and printed, so the tap then does nothing.
                    Intent intent = new Intent(ActivityStackManager.getInstance().getTopActivity(), AudioControlActivity.class);
                    ActivityStackManager.getInstance().getTopActivity().startActivity(intent);
                    ActivityStackManager.getInstance().getTopActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        switchAudioState.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // While the spinner is visible the player is not touched; only the icon and the
                // isPlaying flag flip. The start-playback event applies the choice. Otherwise the
                // tap pauses or plays at once.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    if (isPlaying) {
                        switchAudioState.setImageResource(R.mipmap.mini_playing_audio);
                        isPlaying = false;
                    } else {
                        switchAudioState.setImageResource(R.mipmap.mini_pause);
                        isPlaying = true;
                    }
                } else {
                    if (AudioPlayerManager.getInstance().isPlaying()) {
                        AudioPlayerManager.getInstance().pause();
                        switchAudioState.setImageResource(R.mipmap.mini_playing_audio);
                    } else {
                        AudioPlayerManager.getInstance().play();
                        switchAudioState.setImageResource(R.mipmap.mini_pause);
                    }
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Close hides with pause = true, so playback stops only after the slide-out ends.
                // It also records that the user closed the bar.
                hideWindowAnimated(true);
                GlobalDataUtils.put("KEY_AUDIO_IS_CLOSE_BY_USER", Boolean.TRUE);
            }
        });
        // Width is the screen minus 26 dp and X is 13 dp, which leaves 13 dp on each side. Height
        // is 60 dp, the same distance the show and hide animations slide.
        com.zenmenix.lib.custom.floatwindow.FloatWindow.with(ZenmeNixApplication.getInstance().getApplicationContext()).setTag("audio")
                .setView(view)
                .setWidth(DeviceUtils.getScreenWidth() - DeviceUtils.dp2px(26))
                .setHeight(DeviceUtils.dp2px(60))
                .setX(DeviceUtils.dp2px(13))
                .setY(windowMarginTop)
                .setMoveType(1)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onFail() {
                        // If the overlay permission is refused, the bar is marked as closed by the
                        // user, the flag is cleared and playback is paused.
                        UtilsLog.log("悬浮窗权限授予失败");
                        GlobalDataUtils.put("KEY_AUDIO_IS_CLOSE_BY_USER", Boolean.TRUE);
                        isWindowShown = false;
                        AudioPlayerManager.getInstance().pause();
                    }

                    @Override
                    public void onSuccess() {
                        UtilsLog.log("悬浮窗权限授予成功");

                    }
                })
                .setFilter(true, MainActivity.class, ContentActivity.class)
                .setDesktopShow(true)
                .build();
        // This runs after build() because the slide listener looks the window up by tag. The icon
        // is then set from the player's live state.
        bindSlideListener();
        updatePlayIcon(AudioPlayerManager.getInstance().isPlaying());
    }

    /**
     * Builds a full-screen guide window under the same "audio" tag. Tapping the backdrop moves
     * from the slide hint to the tap hint and then finishes. Either "next" label finishes at once.
     * Finishing destroys the guide so that the lookup in showMiniPlayer finds no window and builds
     * the regular bar. No slide listener is bound here.
     */
    public void createGuideWindow() {
        guideStep = 1;
        View view = View.inflate(ZenmeNixApplication.getInstance().getApplicationContext(), R.layout.mini_player_guide_window_whole_float, null);
        RoundedImageView imageView = view.findViewById(R.id.iv_background);
        ImageView close = view.findViewById(R.id.close_float_window);
        ImageView switchAudioState = view.findViewById(R.id.switch_audio_state);
        RelativeLayout rootView = view.findViewById(R.id.rl_content);
        TextView audioTitle = view.findViewById(R.id.audio_title);
        ProgressBar progressBar = view.findViewById(R.id.pb_mini_audio_loading);
        audioTitle.setText(AudioPlayerManager.getInstance().getCurrentAudio().getTitle());

        //指导layout
        RelativeLayout root = view.findViewById(R.id.rl_guide_root);
        ImageView slideGuide = view.findViewById(R.id.iv_guide_slide);
        ImageView tapGuide = view.findViewById(R.id.iv_guide_tap);
        MyFacedTextView slideGuideNext = view.findViewById(R.id.tv_guide_slide_next);
        Button slideGuideDesc = view.findViewById(R.id.btn_guide_slide_desc);
        MyFacedTextView tapGuideNext = view.findViewById(R.id.tv_guide_tap_next);
        Button tapGuideDesc = view.findViewById(R.id.btn_guide_tap_desc);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (guideStep == 1) {
                    guideStep = 2;
                    slideGuide.setVisibility(View.GONE);
                    slideGuideNext.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(slideGuideNext, View.GONE);
                    slideGuideDesc.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(slideGuideDesc, View.GONE);
                    tapGuide.setVisibility(View.VISIBLE);
                    tapGuideNext.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tapGuideNext, View.VISIBLE);
                    tapGuideDesc.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tapGuideDesc, View.VISIBLE);
                } else if (guideStep == 2) {
                    // Step 0 marks the guide as done; a later backdrop tap matches neither branch.
                    guideStep = 0;
                    if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null) {
                        com.zenmenix.lib.custom.floatwindow.FloatWindow.destroy("audio");
                    }
                    showMiniPlayer();
                }
            }
        });
        slideGuideNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null) {
                    com.zenmenix.lib.custom.floatwindow.FloatWindow.destroy("audio");
                }
                showMiniPlayer();
            }
        });
        tapGuideNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null) {
                    com.zenmenix.lib.custom.floatwindow.FloatWindow.destroy("audio");
                }
                showMiniPlayer();
            }
        });

        com.zenmenix.lib.custom.floatwindow.FloatWindow.with(ZenmeNixApplication.getInstance().getApplicationContext()).setTag("audio")
                .setView(view)
                .setWidth(DeviceUtils.getScreenWidth())
                .setHeight(DeviceUtils.getScreenHeight())
                .setMoveType(1)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onFail() {
                        UtilsLog.log("悬浮窗权限授予失败");
                        GlobalDataUtils.put("KEY_AUDIO_IS_CLOSE_BY_USER", Boolean.TRUE);
                        isWindowShown = false;
                        AudioPlayerManager.getInstance().pause();
                    }

                    @Override
                    public void onSuccess() {
                        UtilsLog.log("悬浮窗权限授予成功");

                    }
                })
                .setDesktopShow(true)
                .build();
        updatePlayIcon(AudioPlayerManager.getInstance().isPlaying());
    }

    /**
     * Shows instantly and also makes the system window visible first.
     */
    public void showQuick() {
        showAnimated(true);
    }

    /**
     * Same slide as animateShowUp but over 1 ms, so the view snaps into place. It sets the flag
     * itself and does nothing if the flag is already true. Pass true when the system window may be
     * hidden; showMiniPlayer passes false because it has just shown the window.
     */
    public void showAnimated(boolean ensureShown) {
        if (!isWindowShown) {
            isWindowShown = true;
            if (ensureShown) {
                ensureWindowShown();
            }
            if (com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio") != null) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ObjectAnimator.ofFloat(com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").getView(), "translationY",
                        DeviceUtils.dp2px(60), 0),
                        ObjectAnimator.ofFloat(com.zenmenix.lib.custom.floatwindow.FloatWindow.get("audio").getView(), "alpha", 0.3f, 1));
                animatorSet.setDuration(1);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.start();
            }
        }
    }
}
