/*
 * Shows one article in a WebView, with an inline video player above it and related-article lists,
 * a pay or login gate and share actions below it. onCreate reads the "url" extra, derives the page
 * URL and the fetch key, opens a Sonic session that can serve the page, and wires the views and
 * the web view before LoadArticleTask fetches the article details that drive the gate, the
 * favourite icon and the related lists. Links tapped in the page go through ArticleWebViewClient:
 * mp4 links play in the inline player, and custom schemes start other activities through
 * uiHandler. Playback state is shared by videoView, a 500 ms progressTimer feeding uiHandler, the
 * wake lock and audio focus. EventBus events for login, permission sync, font size and sharing
 * update the open page, and onDestroy nulls uiHandler so later posts are dropped.
 */
package com.weldavik.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import analytics.Analytics;

import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.custom.auto.utils.AutoSizeUtils;
import com.zenmenix.lib.utils.DeviceUtils;
import com.zenmenix.lib.utils.UtilsLog;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.api.GalleryFetcher;
import com.weldavik.api.SavedArticleDao;
import com.weldavik.config.DeviceInfo;
import com.weldavik.content.SonicWebContent;
import com.weldavik.db.bean.ImageListBaen;
import com.weldavik.db.bean.SavedArticleBean;
import com.weldavik.entity.ChinNewsEntity;
import com.weldavik.entity.RelationNewsEntity;
import com.weldavik.events.AccountEvent;
import com.weldavik.events.ArticleEvent;
import com.weldavik.events.CodeStatusEvent;
import com.weldavik.events.PowerEvent;
import com.weldavik.events.SaveOrDropArticleEvent;
import com.weldavik.events.ShareEvent;
import com.weldavik.http.ApiResult2;
import com.weldavik.network.info.AuthorDetailInfo;
import com.weldavik.network.info.RedPacShareInfo;
import com.weldavik.network.info.ShareInfo;
import com.weldavik.pay.PayManager;
import com.weldavik.pay.protogenes.SelectProductActivity;
import com.weldavik.task.ContextTask;
import com.weldavik.task.PermissionSyncTask;
import com.weldavik.task.RedPacShareTask;
import com.weldavik.task.ResultCallback;
import com.weldavik.task.SaveArticleTask;
import com.weldavik.task.ShareTask;
import com.weldavik.util.AppPrefs;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.CookieHelper;
import com.weldavik.util.ImageLoader;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.SafeHandler;
import com.weldavik.util.ShareDialog;
import com.weldavik.util.ShareParams;
import com.weldavik.util.ShareUtils;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.FullScreenVideoView;
import com.weldavik.view.FullScreenHelper;
import com.weldavik.view.LoginDialogs;
import com.weldavik.view.ScrollViewX;
import com.weldavik.view.VideoEnabledWebView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文章详情页&视频播放
 *
 */
public class FastContentActivity extends SlidingActivity  implements View.OnClickListener, FullScreenHelper.FullScreenListener {
    /**
     * Message codes read by the switch in uiHandler.handleMessage; background threads and the web
     * view post them so the work runs on the handler's looper.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_START_ACTIVITY = 2;
    private static final int MSG_HIDE_PROGRESS = 3;
    private static final int MSG_PERMISSION_SYNC = 4;
    private static final int MSG_LOGIN = 5;
    private static final int MSG_SHOW_REDPACKET = 6;

    private final static int MSG_RESUME_PLAY = 4097;

    /**
     * Delay before hideControlsTask slides the video controls away; both showControls and
     * releasing the seek bar re-arm it with this value.
     */
    private final static int CONTROLS_HIDE_DELAY_MS = 3000; // 3 seconds

    /**
     * 顶部栏
     */
    private View topLayout;
    private ImageView backButton;
    private ImageView fontButton;
    private ImageView storeButton;
    private ImageView shareButton;
    private TextView topTitleText;
    /**
     * 红包入口
     */
    View redPacButton;

    /**
     * 关闭视频按钮
     */
    private ImageView closeVideoButton;
    /**
     * 滑动文章的ScrollView
     */
    private ScrollViewX scrollView;
    /**
     * 文章内容
     */
    private VideoEnabledWebView contentWebView;
    /**
     * Container handed to FullScreenHelper together with scrollView, loadingView and the web view;
     * it is separate from videoContainer, which holds the inline player driven by setFullScreen.
     */
    private FrameLayout videoLayout;
    private LinearLayout contentOther;
    private ProgressBar progressBar;
    private View progressBarView;
    private View loadingView;
    /**
     * 切换字体按钮对应点击时出现的PopupWindow
     */
    private PopupWindow fontPopup;
    private View popupBackground;
    /**
     * 视频相关
     */
    private RelativeLayout videoContainer;

    /**
     * Views of the pay gate, looked up again by showPayViews and updatePayView each time the gate
     * is shown, so they stay null until the gate first appears.
     */
    TextView payNoticeText;
    TextView payNoticeLine2;
    TextView payIntroText;
    TextView paySubscribeText;
    TextView msgNoteToLoginText;
    TextView loginText;
    View payLayout;
    View bottomEmptyView;
    /**
     * Cleared by onReceivedError and set back to true by the retry button; onPageFinished reveals
     * the article only while it is true, so a failed load keeps the error layout on screen.
     */
    private boolean pageLoadOk = true;
    /**
     * Set in onDestroy so that an onPageFinished arriving after teardown skips all view work.
     */
    private boolean destroyed = false;

    private View keysLayout;
    private View contentKeysLayout;
    private ViewGroup relationLayout;
    private ViewGroup chinNewsLayout;

    private FullScreenVideoView videoView;
    private View bottomControls;

    private TextView playTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;

    private ImageView playButton;
    private ImageView fullscreenButton;

    private LinearLayout actionLayout;
    private TextView actionText;
    private ImageView actionIcon;

    protected SimpleDraweeView loadingImage;

    protected View errorLayout;

    protected View retryButton;

    protected View loadFailedLayout;

    private AudioManager audioManager;

    /**
     * Tracks the inline player's full-screen state set by setFullScreen; the back key, onStop,
     * video completion and the full-screen button all branch on it.
     */
    private boolean isFullScreen = false;

    /**
     * Portrait height of videoContainer, captured when entering full screen and reapplied on
     * restore; it only holds a real value after a call to setFullScreen(true).
     */
    private int savedVideoHeight;

    // 阅读文章的开始时间
    long openTime;

    private FullScreenHelper fullScreenHelper;

    /**
     * Looked up lazily by requestAudioFocus and set back to null on release, so each request after
     * a release fetches the service again.
     */
    private AudioManager focusAudioManager;

    /**
     * Built once by createFocusListener; the same instance goes to both requestAudioFocus and
     * abandonAudioFocus, which lets the abandon match the earlier request.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = null;

    /**
     * Dim-screen wake lock from initWakeLock; it is acquired when playback starts and released on
     * completion, on hiding the player and in onStop, with isHeld checks so it is never acquired
     * twice or released when not held.
     */
    PowerManager.WakeLock wakeLock;

    private Animation enterAnimation;

    private Animation exitAnimation;

    public int loadingDrawableRes = R.drawable.loading_day;

    /**
     * 请求音频焦点
     */
    private void requestAudioFocus() {
        // Audio focus arrived in API 8, so on API 7 and below focus is neither requested nor
        // released.
        if (Build.VERSION.SDK_INT <= 7) {
            return;
        }
        if (focusAudioManager == null) {
            focusAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (focusAudioManager != null) {
            // Asks for lasting focus on the music stream; the listener pauses the video if another
            // app later takes focus for good.
            focusAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * 释放音频焦点
     */
    private void releaseAudioFocus() {
        if (Build.VERSION.SDK_INT <= 7) {
            return;
        }
        if (focusAudioManager != null) {
            focusAudioManager.abandonAudioFocus(audioFocusListener);
            // Dropping the manager reference makes releaseAudioFocus a no-op until the next
            // request fetches it again.
            focusAudioManager = null;
        }
    }

    /**
     * 显示相关中文
     * @param chinNews
     */
    private void showChinNews(List<ChinNewsEntity> chinNews) {
        // Clears rows from any earlier binding so a second call replaces the list instead of
        // appending to it.
        chinNewsLayout.removeAllViews();
        for (int i = 0; i < chinNews.size(); i++){
            final ChinNewsEntity item = chinNews.get(i);
            if (item != null){
                View child = LayoutInflater.from(context).inflate(R.layout.item_chin_news, null);
                TextView tv_hint = child.findViewById(R.id.tv_hint);
                TextView tv_title = child.findViewById(R.id.tv_title);
                SimpleDraweeView iv_img = child.findViewById(R.id.iv_img);
                tv_title.setText(item.desc);
                // Only the first row shows the hint, so the whole list reads as one titled
                // section; later rows hide it.
                if (i == 0){
                    tv_hint.setVisibility(View.VISIBLE);
                    tv_hint.setText("Related Chinese article");
                } else {
                    tv_hint.setVisibility(View.GONE);
                }
                // With no picture URL the image view is hidden, so the row collapses to its title
                // text.
                if (!TextUtils.isEmpty(item.pic)){
                    ImageLoader.loadImage(iv_img, item.pic);
                } else {
                    iv_img.setVisibility(View.GONE);
                }
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        // Both branches open ZenmenixLinkActivity under the "url" extra; type 9
                        // items pass furl and all other types pass link, e.g. an item with type 3
                        // opens its link value.
                        if (item.type == 9){
                            intent = new Intent(context, ZenmenixLinkActivity.class);
                            intent.putExtra("url", item.furl);
                        } else {
                            intent = new Intent(context, ZenmenixLinkActivity.class);
                            intent.putExtra("url", item.link);
                        }
                        context.startActivity(intent);
                    }
                });
                chinNewsLayout.addView(child);
            }
        }
    }

    /**
     * 显示相关新闻
     * @param relatedNews
     */
    private void showRelationNews(List<RelationNewsEntity> relatedNews) {
        // Rebuilds the list from scratch, like showChinNews, so repeated binding never duplicates
        // rows.
        relationLayout.removeAllViews();
        for (int i = 0; i < relatedNews.size(); i++){
            final RelationNewsEntity item = relatedNews.get(i);
            if (item != null){
                View child = LayoutInflater.from(context).inflate(R.layout.item_relations_news, null);
                TextView tv_hint = child.findViewById(R.id.tv_hint);
                TextView tv_title = child.findViewById(R.id.tv_title);
                SimpleDraweeView iv_img = child.findViewById(R.id.iv_img);
                tv_title.setText(item.desc);
                if (i == 0){
                    tv_hint.setVisibility(View.VISIBLE);
                } else {
                    tv_hint.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.pic)){
                    ImageLoader.loadImage(iv_img, item.pic);
                } else {
                    iv_img.setVisibility(View.GONE);
                }
                child.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 // A related article opens a new instance of this
                                                 // same activity with the item's url, so it gets its
                                                 // own page, session and back-stack entry.
                                                 Intent intent = new Intent(context, FastContentActivity.class);
                                                 intent.putExtra("url", item.url);
                                                 context.startActivity(intent);
                                             }
                                         }
                );
                relationLayout.addView(child);
            }
        }
    }

    /**
     * Switches the inline player between landscape full screen and the portrait layout. Entering
     * hides the top bar, the scrolling article and the close button and stretches videoContainer
     * to fill the window; leaving reverses each step and reapplies savedVideoHeight.
     */
    private void setFullScreen(boolean isFullScreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);

            topLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            closeVideoButton.setVisibility(View.GONE);
            // The height is read before new layout params replace the container's, so the portrait
            // height survives for the restore branch.
            this.savedVideoHeight = this.videoContainer.getHeight();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            videoContainer.setLayoutParams(params);

            this.isFullScreen = true;
            fullscreenButton.setImageResource(R.mipmap.restore);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);

            topLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            closeVideoButton.setVisibility(View.VISIBLE);
            // Restores the saved portrait height; the width always fills the parent.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.savedVideoHeight);
            videoContainer.setLayoutParams(params);

            this.isFullScreen = false;
            fullscreenButton.setImageResource(R.mipmap.fullscreen);
        }
    }

    /**
     * 视频进度条
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Re-arms auto-hide once the finger leaves the seek bar, so the controls stay visible
            // for three seconds after a drag.
            uiHandler.postDelayed(hideControlsTask, CONTROLS_HIDE_DELAY_MS);
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Cancels a pending auto-hide while the user drags, so the bar cannot slide away under
            // the finger.
            uiHandler.removeCallbacks(hideControlsTask);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Only user drags seek; the setProgress calls from MSG_UPDATE_PROGRESS arrive with
            // fromuser false, so they never loop back into a seek.
            if (fromuser) {
                // Progress is a percentage of the duration, e.g. progress 25 on a 200000 ms video
                // seeks to 50000 ms.
                int seekTime = progress * videoView.getDuration() / 100;
                videoView.seekTo(seekTime);
            }
        }
    };

    /**
     * 格式化时间
     * @param time
     * @return
     */
    private String formatTime(long time) {
        // Turns milliseconds into "mm:ss", with whole hours folded into the minutes; e.g. 3725000
        // ms gives 3725 s, hour 1, remainder 125, minute 2 and second 5, printed as "62:05".
        time = time / 1000;
        long hour = time / 3600;
        time = time % 3600;
        long minute = time / 60;
        time = time % 60;
        long second = time;
        return String.format("%02d:%02d", minute + hour * 60, second);
    }

    /**
     * Slides the bottom controls out and sets them GONE only when the animation ends, so the exit
     * animation stays visible; the context check skips the work once no context is set.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (context != null) {
                bottomControls.clearAnimation();
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.option_leave_from_bottom);
                animation.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomControls.setVisibility(View.GONE);
                    }
                });
                bottomControls.startAnimation(animation);
            }
        }
    };

    /**
     * 处理各种消息
     */
    SafeHandler uiHandler = new SafeHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(!isActivityAlive()){
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // The view is updated only once playback has a position and a known duration;
                    // before that the time and bar are reset to zero.
                    if (videoView.getCurrentPosition() > 0 && videoView.getDuration() > 0) {
                        playTimeText.setText(formatTime(videoView.getCurrentPosition()));
                        // Percent of the video played, e.g. position 30000 ms of a 120000 ms video
                        // gives 25.
                        int progress = videoView.getCurrentPosition() * 100 / videoView.getDuration();
                        seekBar.setProgress(progress);
                        // Within the last 100 ms the display is reset to zero, so a finished video
                        // shows its start position.
                        if (videoView.getCurrentPosition() > videoView.getDuration() - 100) {
                            playTimeText.setText("00:00");
                            seekBar.setProgress(0);
                        }
                        // The buffered percentage is drawn as the seek bar's secondary progress.
                        seekBar.setSecondaryProgress(videoView.getBufferPercentage());
                        // 已开始播放，隐藏加载进度
                        progressBarView.setVisibility(View.GONE);
                    } else {
                        playTimeText.setText("00:00");
                        seekBar.setProgress(0);
                    }
                    break;
                case MSG_HIDE_PROGRESS:
                    progressBarView.setVisibility(View.GONE);
                    break;
                case MSG_START_ACTIVITY:
                    // The intent comes from shouldOverrideUrlLoading, which sends it here instead
                    // of starting the activity itself.
                    Object object = msg.obj;
                    if (object != null) {
                        Intent searchIntent = (Intent) object;
                        FastContentActivity.this.startActivity(searchIntent);
                    }
                    break;
                case MSG_PERMISSION_SYNC:
                    // Starts a permission sync; its outcome comes back as a PowerEvent, handled in
                    // the PowerEvent subscriber.
                    new PermissionSyncTask(FastContentActivity.this).execute();
                    break;
                case MSG_LOGIN:
                    // Sent by the page through ArticleJsBridge.toLoginPage; that call arrives on a
                    // WebView thread, so the login screen is opened from here instead.
                    Intent sIntent = new Intent(FastContentActivity.this, ChooseLoginActivity.class);
                    FastContentActivity.this.context.startActivity(sIntent);
                    break;
                case MSG_SHOW_REDPACKET:
                    // Shows the red-packet button with its entry animation, then installs a scroll
                    // listener that keeps toggling it.
                    redPacButton.setVisibility(View.VISIBLE);
                    redPacButton.startAnimation(enterAnimation);
                    scrollView.setOnScrollListener(new ScrollViewX.OnScrollListener() {
                        @Override
                        public void onScrollStopped() {
                        }
                        @Override
                        public void onScrollSettling(int startX, int startY) {
                        }
                        @Override
                        public void onScrollChanged(int l, int t, int oldl, int oldt) {
                            // Scrolling up by more than 5 px shows the button and scrolling down
                            // by more than 5 px hides it; moves of 5 px or less change nothing,
                            // e.g. oldt 300 and t 290 gives 10, so the button shows.
                            if (oldt - t > 5) {
                                redPacButton.setVisibility(View.VISIBLE);
                            } else if (t - oldt > 5) {
                                redPacButton.setVisibility(View.GONE);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns touches on the video into volume or seek gestures. ACTION_DOWN records the start
     * point, the start position and the container size; the first move past touchSlop fixes the
     * mode for the rest of the gesture; ACTION_UP commits a seek or, for a plain tap, shows the
     * controls. Returning true keeps every event of the gesture on this view.
     */
    private View.OnTouchListener videoTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float y = event.getY();
            float x = event.getX();
            int mode;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    seekStartPosition = videoView.getCurrentPosition();
                    videoWidth = videoContainer.getWidth();
                    videoHeight = videoContainer.getHeight();
                    lastTouchY = y;
                    volumeDragOffset = 0;
                    touchStartX = (int) x;
                    touchStartY = (int) y;
                    gestureMode = gesture_none;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float sildeY = y - lastTouchY;
                    float mx = Math.abs(x - touchStartX);
                    float my = Math.abs(y - touchStartY);
                    if (gestureMode == gesture_none) {
                        // When both axes pass the slop, the larger one wins, and a tie goes to
                        // seek because mx < my is false; the move that picks the mode makes no
                        // change of its own.
                        if (mx > touchSlop && my > touchSlop) {
                            if (mx < my) {
                                mode = gesture_volume;
                            } else {
                                mode = gesture_seek;
                            }
                            gestureMode = mode;
                        } else if (mx < touchSlop && my > touchSlop) {
                            mode = gesture_volume;
                            gestureMode = mode;
                        } else if (mx > touchSlop && my < touchSlop) {
                            mode = gesture_seek;
                            gestureMode = mode;
                        }
                    } else if (gestureMode == gesture_volume) {
                        // Volume uses the change since the previous move, because lastTouchY is
                        // refreshed on every move.
                        adjustVolume(sildeY);
                    } else {
                        // Seek uses the total horizontal offset from the touch start, so the
                        // overlay always shows the full jump from seekStartPosition.
                        float seekOffset = x - touchStartX;
                        seekByGesture(seekOffset, true);
                    }
                    lastTouchY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // The volume or seek overlay is hidden at the end of every gesture.
                    actionLayout.setVisibility(View.GONE);
                    if (gestureMode == gesture_seek) {
                        float seekOffset = x - touchStartX;
                        seekByGesture(seekOffset, false);
                    } else if (gestureMode == gesture_none) {
                        // A touch that never passed the slop counts as a tap and reveals the
                        // controls.
                        showControls();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * 手势模式
     */
    static final int gesture_none = 0;
    static final int gesture_volume = 1;
    static final int gesture_seek = 2;

    private int gestureMode;

    private float lastTouchY;
    private float volumeDragOffset;
    private int touchStartX;
    private int touchStartY;
    // 判断手势方向的阈值
    private int touchSlop;
    /**
     * Container size captured on ACTION_DOWN; the gesture maths uses it as the scale, so the same
     * drag means more on a smaller player.
     */
    private float videoWidth;
    private float videoHeight;

    /**
     * 是否已收藏该文章
     */
    private boolean isFavorite = false;

    // 调节音量
    private void adjustVolume(float seekBy) {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeDragOffset += seekBy;
        int deltaVolume = (int) (volumeDragOffset / videoHeight * maxVolume * 3);
        volumeDragOffset -= deltaVolume * videoHeight / (maxVolume * 3);
        int targetVolume = -deltaVolume + currentVolume;
        // A rise can only overshoot the top and a fall can only go below zero, so each direction
        // clamps only its own bound.
        if (deltaVolume <= 0) {
            targetVolume = Math.min(targetVolume, maxVolume);
        } else {
            targetVolume = Math.max(targetVolume, 0);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
        actionLayout.setVisibility(View.VISIBLE);
        actionIcon.setImageResource(R.mipmap.video_volume);
        // Percentage shown in the overlay, e.g. volume 10 of 15 gives 66 through integer division.
        int percentage = (targetVolume * 100) / maxVolume;
        actionText.setText(percentage + "%");
    }

    /**
     * Playback position at ACTION_DOWN; the seek on ACTION_UP is measured from here, not from the
     * live position.
     */
    private int seekStartPosition;
    private String articleUrl;
    private String articleKey;
    private String pageUrl;
    private AuthorDetailInfo articleDetail;
    private String videoUrl = "";

    // 通过手势来进行视频进度调节
    private void seekByGesture(float seekBy, boolean isChanging) {
        int delta = (int) (seekBy / videoWidth * 5 * 60 * 1000); // seek 5 minutes for total width
        if (isChanging) {
            actionLayout.setVisibility(View.VISIBLE);
            int seconds = Math.abs(delta / 1000);
            String displayText;
            // Up to 60 seconds, including 60 itself, is shown in seconds alone; beyond that
            // minutes and seconds are shown, e.g. 61 s gives "1Min1Sec".
            if (seconds <= 60) {
                displayText = seconds + "Sec";
            } else {
                displayText = seconds / 60 + "Min" + seconds % 60 + "Sec";
            }
            if (delta >= 0) {
                actionIcon.setImageResource(R.mipmap.video_forward);
                actionText.setText("+" + displayText);
            } else {
                actionIcon.setImageResource(R.mipmap.video_backward);
                actionText.setText("-" + displayText);
            }
        } else {
            int target = seekStartPosition + delta;
            if (target > videoView.getDuration()) {
                target = videoView.getDuration();
            } else if (target < 0) {
                target = 0;
            }
            videoView.seekTo(target);
        }
    }

    /**
     * Listens for system-dialog-close broadcasts; the "reason" extra decides whether to pause.
     * Opening recent apps, locking or the assist gesture pause the video, while the home key and
     * any other reason leave it playing.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        private final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private final String SYSTEM_DIALOG_REASON_LOCK = "lock";
        private final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (!SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason) || SYSTEM_DIALOG_REASON_LOCK.equals(reason) || SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                        pauseVideo();
                    }
                }
            }
        }
    };

    /**
     * Whether the full article may be shown; first read from the "canRead" extra, then set by
     * refreshPayState and the PowerEvent handler, and onPageFinished checks it to reveal the full
     * content.
     */
    boolean canRead = false;
    /**
     * Set by refreshPayState; updateScrollListener shows the red-packet button only while this and
     * the two application flags are all true.
     */
    boolean redPacketAvailable = false;
    boolean isLoadingPage = false;

    /**
     * Decides canRead and redPacketAvailable from the article's articleCount and timestamp, then
     * redraws the gate. articleCount 0 is readable by anyone, 4 needs a login, and any other value
     * needs hasUserPower or a nonzero timestamp already in the past; e.g. articleCount 2,
     * timestamp 0 and no power gives canRead false. Red packets need a future timestamp when
     * articleCount is 0 and are otherwise always allowed.
     */
    private void refreshPayState(AuthorDetailInfo articleDetail) {
        if (articleDetail.articleCount == 0) {
            canRead = true;
        } else if (articleDetail.articleCount == 4) {
            if (AccountApi.isLoggedIn()) {
                canRead = true;
            } else {
                canRead = false;
            }
        } else {
            if (ZenmeNixApplication.hasUserPower) {
                canRead = true;
            } else if (articleDetail.articleCount == 0) {
                canRead = false;
            } else if (articleDetail.timestamp != 0 && articleDetail.timestamp < System.currentTimeMillis()) {
                canRead = true;
            } else {
                canRead = false;
            }
        }
        if (articleDetail.articleCount == 0) {
            if (articleDetail.timestamp != 0 && articleDetail.timestamp > System.currentTimeMillis()) {
                redPacketAvailable = true;
            } else {
                redPacketAvailable = false;
            }
        } else {
            redPacketAvailable = true;
        }
        updatePayView();
    }

    /**
     * Configures the web view and starts the page load, so it needs initViews (for the views it
     * wires) and createWebSession (for webSessionHelper) to have run first. A marker and the
     * device id are added to the user agent; while the network is up the cache is bypassed so the
     * article is fetched fresh.
     */
    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        WebSettings ws = contentWebView.getSettings();
        try {
            String webUA = ws.getUserAgentString()+";ANDROID_ZENMENIX_EN "+"/v"+DeviceInfo.getUniqueId();
            ws.setUserAgentString(webUA);
            ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
            ws.setJavaScriptEnabled(true);
            ws.setSaveFormData(false);
            ws.setSavePassword(false);
            ws.setSupportZoom(false);
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            if (NetworkUtils.isNetworkAvailable(context, false) && ws != null)
                ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Page scripts reach ArticleJsBridge under the name "zenmenix".
        contentWebView.addJavascriptInterface(new ArticleJsBridge(), "zenmenix");
        contentWebView.setWebViewClient(new ArticleWebViewClient());
        fullScreenHelper = new FullScreenHelper(scrollView, videoLayout, loadingView, contentWebView, this);
        // Full screen requested by page video is handled here and not by setFullScreen: it only
        // switches orientation and sets or clears keep-screen-on.
        fullScreenHelper.setFullScreenCallback(new FullScreenHelper.FullScreenCallback() {
            @Override
            public void onFullScreenChanged(boolean fullScreen) {
                if (fullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    WindowManager.LayoutParams attrs = ((Activity)context).getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams
                            .FLAG_KEEP_SCREEN_ON;
                    ((Activity)context).getWindow().setAttributes(attrs);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = ((Activity)context).getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams
                            .FLAG_KEEP_SCREEN_ON;
                    ((Activity)context).getWindow().setAttributes(attrs);
                }
            }
        });
        contentWebView.setWebChromeClient(fullScreenHelper);
        // Cookies are synced for both the fetch key and the page URL before anything is loaded.
        CookieHelper.syncCookie(articleKey);
        CookieHelper.syncCookie(pageUrl);
        // With a Sonic session, clientReady lets the session drive the load; without one the page
        // URL is loaded directly.
        if(webSessionHelper != null){
            SonicWebContent sessionClient = webSessionHelper;
            sessionClient.setWebView(contentWebView);
            sessionClient.clientReady();
        }else{
            contentWebView.loadUrl(pageUrl);
        }
    }

    /**
     * 网页调用的JS接口
     */
    final class ArticleJsBridge {
        @JavascriptInterface
        public void toLoginPage() {
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(MSG_LOGIN);
            }
        }

        @JavascriptInterface
        public void showArticleImages(String images) {
            Gson gson = new Gson();
            ImageListBaen images2 = gson.fromJson(images, ImageListBaen.class);
            ArrayList<String> urls = new ArrayList<>();
            List<ImageListBaen.ImagesBean> imagelist = images2.getImages();
            for (ImageListBaen.ImagesBean bean : imagelist) {
                urls.add(bean.getImage());
            }
            Intent sIntent = new Intent(context, ImageDetailActivity.class);
            sIntent.putStringArrayListExtra("imageUrls", urls);
            FastContentActivity.this.startActivity(sIntent);
        }

        @JavascriptInterface
        public void getAttr(String attr) {
            try {
                articleAttr = Integer.parseInt(attr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes resource requests through the Sonic session and turns tapped links into in-app
     * actions.
     */
    private class ArticleWebViewClient extends WebViewClient {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The request-based callback forwards to the string variant, so both paths share one
            // route into the Sonic session.
            Uri url = request.getUrl();
            return shouldInterceptRequest(view, url.toString());
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
            // With a session, the session answers each request itself; without one the default
            // behaviour applies.
            if(webSessionHelper != null){
                return (WebResourceResponse) webSessionHelper.requestResource(s);
            }
            return super.shouldInterceptRequest(webView, s);
        }
        /**
         * 1. 拦截视频，在页面内播放
         * 2. 拦截可处理的 link
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the three listed spellings of ".mp4" are caught; such a link stores the URL and
            // opens the inline player instead of navigating.
            if (url.contains(".mp4") || url.contains(".MP4") || url.contains(".Mp4")) {
                videoUrl = url;
                toggleVideo(true);
                return true;
            } else {
                Intent intent = null;
                if (url.startsWith("article://")) {
                    String articleLink = url.replace("article://", "http://").trim();
                    intent = new Intent(context, FastContentActivity.class);
                    intent.putExtra("url", articleLink);
                } else if (url.startsWith("search://")) {
                    String keyword = URLDecoder.decode(url);
                    keyword = keyword.substring("search://".length());
                    intent = new Intent(context, SearchActivity.class);
                    intent.putExtra("keyword", keyword);
                } else if (url.startsWith("topic://")) {
                    String topicId = url.substring("topic://".length()).trim();
                    intent = new Intent(context, TopicDetailActivity.class);
                    intent.putExtra("topicId", topicId);
                } else if (url.startsWith("link://")) {
                    intent = new Intent(context, ZenmenixLinkActivity.class);
                    intent.putExtra("url", url.replace("link://", "http://"));
                } else if (url.startsWith("links://")) {
                    intent = new Intent(context, ZenmenixLinkActivity.class);
                    intent.putExtra("url", url.replace("links://", "https://"));
                } else if (url.startsWith("mailto:")) {
                    String email = url.substring("mailto:".length());
                    sendEmail(email.trim());
                    return true;
                } else if (url.startsWith("about")) {
                    return true;
                }
                // The intent goes through uiHandler; once onDestroy has nulled the handler, the
                // URL falls back to the default handling.
                if (intent != null && uiHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_START_ACTIVITY;
                    msg.obj = intent;
                    uiHandler.sendMessage(msg);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Marks the load as failed so onPageFinished keeps the article hidden, and shows the
            // failure and retry layouts.
            super.onReceivedError(view, errorCode, description, failingUrl);
            FastContentActivity.this.pageLoadOk = false;
            scrollView.setVisibility(View.GONE);
            loadFailedLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Tells the Sonic session client that the page has finished, so the session can track
            // the load.
            if(webSession != null){
                webSession.getSessionClient().pageFinish(url);
            }
            long loadTime = System.currentTimeMillis();
            long duration = loadTime - openTime;
            // Only a successful load on a live activity shows the content; the posted ArticleEvent
            // comes back to this activity's own subscriber, which pushes the saved font size into
            // the page.
            if (pageLoadOk && !destroyed) {
                ArticleEvent event = new ArticleEvent();
                event.action = "切换上下图集文章";
                EventBus.getDefault().post(event);
                loadFailedLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                contentOther.setVisibility(View.VISIBLE);
                updateScrollListener();
                // Calls page-defined script functions; the one that shows the full content runs
                // only while canRead is true.
                contentWebView.loadUrl("javascript:webPageOnload()");
                if (canRead) {
                    contentWebView.loadUrl("javascript:showAllConsFun()");
                }
            }
        }
    }

    /**
     * Gate for articleCount 4 articles: shows a register-to-read notice whose buttons both open
     * ChooseLoginActivity, or hides the gate and shows the full content once canRead is true.
     */
    private void showPayViews() {
        payLayout = findViewById(R.id.pay_layout);
        if (canRead) {
            payLayout.setVisibility(View.GONE);
            contentWebView.loadUrl("javascript:showAllConsFun()");
        } else {
            payLayout.setVisibility(View.VISIBLE);
            payNoticeText = findViewById(R.id.tv_pay_notice);
            payNoticeLine2 = findViewById(R.id.tv_notice_line2);
            payIntroText = findViewById(R.id.tv_pay_intro);
            paySubscribeText = findViewById(R.id.tv_pay_subscrible);
            msgNoteToLoginText = findViewById(R.id.tv_msg_note_tologin);
            bottomEmptyView = findViewById(R.id.bottom_empty_view);
            loginText = findViewById(R.id.tv_login);
            bottomEmptyView.setVisibility(View.GONE);
            payIntroText.setVisibility(View.GONE);
            msgNoteToLoginText.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
                payNoticeText.setText("Register to read this article");
                payNoticeLine2.setText("for free.");
                paySubscribeText.setText("Register");
            loginText.setTextColor(getResources().getColor(R.color.black));

            // The hint is the pre text followed by the link text, and only the link part is
            // coloured, e.g. a 10-character pre and a 6-character hint colour characters 10 to 16.
            String gray_forLogin_text = getString(R.string.article_login_hint_pre) + getString(R.string.article_login_hint);
            SpannableString gray_ss = new SpannableString(gray_forLogin_text);
            gray_ss.setSpan(new ForegroundColorSpan(getResources().getColor(R
                            .color.common_blue)), getString(R.string.article_login_hint_pre).length(),
                    (getString(R.string.article_login_hint_pre) + getString(R.string.article_login_hint)).length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            loginText.setText(gray_ss);
            loginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sIntent = new Intent(context, ChooseLoginActivity.class);
                    context.startActivity(sIntent);
                }
            });
            paySubscribeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sIntent = new Intent(context, ChooseLoginActivity.class);
                    context.startActivity(sIntent);
                }
            });
        }
    }

    /**
     * Registers the home-key receiver as well as creating the wake lock, so onDestroy's unregister
     * matches this registration.
     */
    private void initWakeLock() {
        registerHomeKeyReceiver();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
    }

    /**
     * Chooses the gate to show: articleCount 4 articles use showPayViews, others get the subscribe
     * gate with its clicks routed to onClick. Before details load articleDetail is null, so the
     * gate follows the "canRead" extra alone.
     */
    private void updatePayView() {
        if (articleDetail != null && articleDetail.articleCount == 4) {
            showPayViews();
        } else {
            payLayout = findViewById(R.id.pay_layout);
            if (canRead) {
                payLayout.setVisibility(View.GONE);
            } else {
                payLayout.setVisibility(View.VISIBLE);
                payLayout.setOnClickListener(this);
                payNoticeText = findViewById(R.id.tv_pay_notice);
                payIntroText = findViewById(R.id.tv_pay_intro);
                paySubscribeText = findViewById(R.id.tv_pay_subscrible);
                msgNoteToLoginText = findViewById(R.id.tv_msg_note_tologin);
                bottomEmptyView = findViewById(R.id.bottom_empty_view);
                bottomEmptyView.setVisibility(View.GONE);
                loginText = findViewById(R.id.tv_login);
                // Logged-out readers also get the login prompt and link; logged-in readers see
                // only the subscribe button.
                if (!AccountApi.isLoggedIn()) {
                    // 未登录时显示登录入口
                    msgNoteToLoginText.setVisibility(View.VISIBLE);
                    loginText.setVisibility(View.VISIBLE);
                    loginText.setOnClickListener(this);
                } else {
                    msgNoteToLoginText.setVisibility(View.GONE);
                    loginText.setVisibility(View.GONE);
                }
                paySubscribeText.setOnClickListener(this);
            }
        }
    }

    /**
     * The order matters: context is set before anything uses it, the Sonic session exists before
     * setupWebView, and views are bound before the gate and the web view touch them. The detail
     * fetch runs last, and its result refines the gate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openTime = System.currentTimeMillis();
        setContentView(R.layout.activity_fast_content_layout);
        context = this;
        String url = getIntent().getStringExtra("url");
        articleUrl = url;
        canRead = getIntent().getBooleanExtra("canRead",false);
        // Both derived values come from the "url" extra; articleKey keys the detail fetch and one
        // of the cookie syncs.
        pageUrl = CommonUtils.addAppSegment(url);
        articleKey = CommonUtils.htmlToJsonUrl(pageUrl);
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_exit_toleft);
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_exit_toright);
        createWebSession();
        EventBus.getDefault().register(this);
        initWakeLock();
        initViews();
        updatePayView();
        setupWebView();
        new LoadArticleTask(FastContentActivity.this).execute();
    }

    private SonicWebContent webSessionHelper = null;
    private SonicSession webSession = null;
    /**
     * Creates a Sonic session for the page URL and binds a SonicWebContent client to it; if
     * creation fails webSessionHelper stays null, and loading and interception fall back to the
     * plain web view.
     */
    private void createWebSession(){
        SonicSessionConfig session_setting = new SonicSessionConfig.Builder().build();
        webSession = SonicEngine.getInstance().createSession(pageUrl,session_setting);
        if (webSession != null){
            webSessionHelper = new SonicWebContent();
            webSession.bindClient(webSessionHelper);
        } else {
            UtilsLog.error("create session fail!");
        }
    }

    /**
     * Fetches article details by articleKey off the main thread and binds them when the response
     * code is 0; a null uiHandler means the activity was destroyed, so nothing is bound.
     */
    class LoadArticleTask extends ContextTask<Void, Void, AuthorDetailInfo> {
        public LoadArticleTask(Context context){
            super(context);
        }

        @Override
        protected AuthorDetailInfo doInBackground(Void... voids) {
            return GalleryFetcher.fetchGallery(articleKey);
        }

        @Override
        protected void onPostExecute(AuthorDetailInfo articleInfo) {
            super.onPostExecute(articleInfo);
            if(articleInfo.code == 0) {
                if(uiHandler == null){
                    return;
                }
                articleDetail = articleInfo;
                // The detail's webUrl is replaced with the original "url" extra, so saving and
                // sharing use that address.
                articleDetail.webUrl = articleUrl;
                bindArticle();
                if (!TextUtils.isEmpty(articleDetail.tagline)) {
                    // Analytics screen name is the article tagline with a prefix; it is only sent
                    // when a tagline exists.
                    FastContentActivity.this.tracker.setScreenName("文章~" + articleDetail.tagline);
                    FastContentActivity.this.sendScreenView();
                }
            }
        }
    }

    /**
     * 绑定文章数据
     */
    private void bindArticle() {
        if (articleDetail == null) {
            return;
        }
        shareButton.setVisibility(View.VISIBLE);
        fontButton.setVisibility(View.VISIBLE);
        storeButton.setVisibility(View.VISIBLE);
        refreshPayState(articleDetail);
        updateFavoriteIcon();
        if(articleDetail.relatedNews != null && articleDetail.relatedNews.size() > 0 ){
            relationLayout.setVisibility(View.VISIBLE);
            showRelationNews(articleDetail.relatedNews);
        }
        if(articleDetail.chinNews != null && articleDetail.chinNews.size() > 0){
            chinNewsLayout.setVisibility(View.VISIBLE);
            showChinNews(articleDetail.chinNews);
        }
    }



    /**
     * Reacts to save or remove results for this article only, matching on intro, which is also the
     * id the save button sends. The toast depends on the action string, and the icon is refreshed
     * either way.
     */
    @Subscribe
    public void onEventMainThread(SaveOrDropArticleEvent event) {
        if (articleDetail != null && articleDetail.intro != null && articleDetail.intro.equals(event.id)) {
            if ("收藏文章成功".equals(event.action)) {
                ToastUtils.showToast(this, "Saved Successfully");
            } else if ("取消收藏文章成功".equals(event.action)) {
                ToastUtils.showToast(this, "Removed");
            }
            updateFavoriteIcon();
        }
    }


    /**
     * 根据是否收藏过该文章，显示相对应的图标
     */
    private void updateFavoriteIcon() {
        if (AccountApi.isLoggedIn() && !TextUtils.isEmpty(articleDetail.intro)) {
            String uid = AccountApi.getUid();
            isFavorite = SavedArticleDao.isArticleSaved(uid, articleDetail.intro);
        } else if (!AccountApi.isLoggedIn()) {
            isFavorite = false;
        }
        if (isFavorite) {
            storeButton.setImageResource(R.mipmap.icon_stored);
        } else {
            storeButton.setImageResource(R.mipmap.icon_unstored);
        }
    }

    /**
     * Binds views and click handlers, all routed to onClick. loadingView is inflated without a
     * parent and sized to the full screen, because FullScreenHelper displays it on its own.
     */
    private void initViews() {
        progressBar = findViewById(R.id.pb);
        loadingImage = findViewById(R.id.pb_loading_progress_news);
        loadingImage.setVisibility(View.GONE);
        errorLayout = findViewById(R.id.error_layout);
        retryButton = findViewById(R.id.tv_retry);
        retryButton.setOnClickListener(this);
        topLayout = findViewById(R.id.top_layout);
        topTitleText = findViewById(R.id.tv_top_title);
        backButton = findViewById(R.id.iv_back);
        fontButton = findViewById(R.id.iv_font);
        storeButton = findViewById(R.id.iv_store);
        shareButton = findViewById(R.id.iv_share);
        topLayout.setOnClickListener(this);
        topTitleText.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        scrollView = findViewById(R.id.scroll_view);
        contentOther = findViewById(R.id.content_other);
        contentOther.setVisibility(View.GONE);
        contentWebView = findViewById(R.id.content_webview);
        videoLayout = findViewById(R.id.videoLayout);
        loadFailedLayout = findViewById(R.id.load_failed_layout);
        loadFailedLayout.setVisibility(View.GONE);
        loadingView = LayoutInflater.from(context).inflate(R.layout.loading_view, null);
        View vg = loadingView.findViewById(R.id.progress_view);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        vg.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));
        popupBackground = findViewById(R.id.layout_background);
        popupBackground.setOnClickListener(this);

        keysLayout = findViewById(R.id.keys_layout);
        contentKeysLayout = findViewById(R.id.content_keys_layout);
        relationLayout = findViewById(R.id.relation_layout);
        chinNewsLayout = findViewById(R.id.chinnews_layout);

        videoContainer = findViewById(R.id.video_layout);
        videoView = findViewById(R.id.videoview);

        playTimeText = findViewById(R.id.play_time);
        totalTimeText = findViewById(R.id.total_time);
        playButton = findViewById(R.id.play_btn);

        seekBar = findViewById(R.id.seekbar);
        bottomControls = findViewById(R.id.video_bottom_layout);

        actionLayout = findViewById(R.id.layout_action);
        actionText = findViewById(R.id.tv_action);
        actionIcon = findViewById(R.id.iv_action);

        closeVideoButton = findViewById(R.id.iv_close_video);
        fullscreenButton = findViewById(R.id.btn_fullscreen);
        progressBarView = findViewById(R.id.probar);

        TextView tv = findViewById(R.id.bottom_copyright_tv);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        String year = formatter.format(date);
        tv.setText("Copyright ©" + year + " Zenmenix Global Limited. All Rights Reserved. ");

        closeVideoButton.setOnClickListener(this);

        playButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        redPacButton = findViewById(R.id.redpac_btn);
        redPacButton.setOnClickListener(this);
    }

    /**
     * 显示控制视频播放的界面
     */
    private void showControls() {
        if (bottomControls.getVisibility() != View.VISIBLE) {
            bottomControls.setVisibility(View.VISIBLE);
            bottomControls.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(FastContentActivity.this, R.anim.option_entry_from_bottom);
            bottomControls.startAnimation(animation);
        }
        uiHandler.removeCallbacks(hideControlsTask);
        uiHandler.postDelayed(hideControlsTask, CONTROLS_HIDE_DELAY_MS);
    }

    /**
     * Set by the error listener; while true the play button restarts playback from scratch instead
     * of toggling pause.
     */
    private boolean videoError = false;
    /**
     * 开始播放视频
     */
    private void startVideo() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        createFocusListener();
        if(uiHandler != null){
            uiHandler.sendEmptyMessageDelayed(MSG_RESUME_PLAY, 500);
        }
        if(videoUrl == null || videoUrl.equals("")) return;
        videoError = false;
        videoView.setVideoPath(videoUrl);
        progressBarView.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The video's own size is passed to the custom view before it starts.
                videoView.setVideoWidth(mp.getVideoWidth());
                videoView.setVideoHeight(mp.getVideoHeight());
                if (resumePosition != 0) {
                    videoView.seekTo(resumePosition);
                    // The saved position is used once, so later prepares start from the beginning.
                    resumePosition = 0;
                }
                requestAudioFocus();
                videoView.start();
                playButton.setImageResource(R.mipmap.video_btn_on);
                // If the player was closed while preparing, playback is paused again at once and
                // focus released.
                if (videoContainer.getVisibility() == View.GONE) {
                    videoView.pause();
                    releaseAudioFocus();
                }
                uiHandler.removeCallbacks(hideControlsTask);
                totalTimeText.setText(formatTime((int) videoView.getDuration()));
                // Any earlier timer is cancelled first so two timers never post updates at the
                // same time.
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                progressTimer = new Timer();
                progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The field is read once into a local, because onDestroy can null it on
                        // the main thread between the check and the send on this timer thread.
                        SafeHandler handler = uiHandler;
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                        }
                    }
                }, 0, 500);
                SafeHandler handler = uiHandler;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_HIDE_PROGRESS, 500);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setImageResource(R.mipmap.video_btn_down);
                videoView.seekTo(0);
                videoView.pause();
                releaseAudioFocus();
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                if (isFullScreen) {
                    setFullScreen(false);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.msg_error));
                videoError = true;
                return false;
            }
        });
        // 视频区域的手势控制
        videoContainer.setOnTouchListener(videoTouchListener);
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    }
    /**
     * Builds the focus listener once; only a lasting loss of focus pauses a playing video, and
     * brief losses are ignored.
     */
    private void createFocusListener(){
        if (Build.VERSION.SDK_INT <= 7) {
            return;
        }
        if(audioFocusListener == null){
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            playButton.setImageResource(R.mipmap.video_btn_down);
                            releaseAudioFocus();
                        }
                    }
                }
            };
        }
    }

    /**
     * Position saved in onPause and applied by the next prepare; a nonzero value also makes
     * onRestart show the loading spinner.
     */
    private int resumePosition = 0;

    /**
     * Pauses only a playing video; it also releases focus and shows the paused icon.
     */
    private void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            releaseAudioFocus();
            playButton.setImageResource(R.mipmap.video_btn_down);
        }
    }

    /**
     * 显示或隐藏视频
     */
    private void toggleVideo(final boolean show) {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        final Animation animation;
        if (show) {
            if (videoContainer.getVisibility() == View.VISIBLE) {
                startVideo();
            } else {
                videoContainer.setVisibility(View.VISIBLE);
                videoContainer.clearAnimation();
                animation = AnimationUtils.loadAnimation(FastContentActivity.this, R.anim.option_entry_from_top);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        videoView.setVisibility(View.VISIBLE);
                        startVideo();
                    }
                });
                videoContainer.startAnimation(animation);
            }
        } else {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            videoView.setVisibility(View.GONE);
            videoContainer.clearAnimation();
            animation = AnimationUtils.loadAnimation(FastContentActivity.this, R.anim.option_leave_from_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    videoContainer.setVisibility(View.GONE);
                }
            });
            videoContainer.startAnimation(animation);
        }
    }

    /**
     * Page-load progress from FullScreenHelper; the bar is shown on each update and hidden once
     * the value reaches 100.
     */
    @Override
    public void onProgressChanged(int newProgress) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Nulling the field after unregistering makes a second call skip unregisterReceiver, which
     * would throw for a receiver that is not registered.
     */
    private void unregisterHomeKeyReceiver() {
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
        homeKeyReceiver = null;
    }

    /**
     * 显示字体切换界面
     */
    private void showFontPopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_font, null);
        View smallFont = view.findViewById(R.id.font_small);
        View middleFont = view.findViewById(R.id.font_middle);
        View largeFont = view.findViewById(R.id.font_large);
        int prefFontSize = AppPrefs.getInstance().getFontSize();
        if (prefFontSize == 0) {
            middleFont.setSelected(true);
        } else if (prefFontSize == 1) {
            largeFont.setSelected(true);
        } else if (prefFontSize == 3) {
            smallFont.setSelected(true);
        }
        smallFont.setOnClickListener(this);
        middleFont.setOnClickListener(this);
        largeFont.setOnClickListener(this);
        fontPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (fontPopup.isShowing()) {
            fontPopup.dismiss();
            fontButton.setSelected(false);
            popupBackground.setVisibility(View.GONE);
        }

        fontPopup.setContentView(view);
        fontPopup.setBackgroundDrawable(new BitmapDrawable());
        fontPopup.showAsDropDown(fontButton, 0, 0);
        fontButton.setSelected(true);
        popupBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Returns whether a popup was closed, so the back key and back button can consume that press
     * instead of leaving the page.
     */
    private boolean dismissFontPopup() {
        if (fontPopup != null && fontPopup.isShowing()) {
            fontPopup.dismiss();
            fontButton.setSelected(false);
            popupBackground.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void registerHomeKeyReceiver() {
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, broadcastFilter);
    }

    /**
     * Login or logout changes both the saved state and the gate, so both are recomputed once
     * details exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent accountEvent) {
        if (articleDetail == null) {
            return;
        }
        updateFavoriteIcon();
        refreshPayState(articleDetail);
    }

    /**
     * Pushes the saved font size into the page, e.g. size 3 runs "javascript:setFontSize('3')";
     * both posters of this action run on the main thread.
     */
    @Subscribe
    public void onEventMainThread(ArticleEvent event) {
        if ("切换上下图集文章".equals(event.action)) {
            int fontStatus = AppPrefs.getInstance().getFontSize();
            contentWebView.loadUrl("javascript:setFontSize('" + fontStatus + "')");
        }
    }

    /**
     * Maps the two login-code failures to codes 403 and 903 and ignores every other action; the
     * 403 dialog appears only when the top-activity check passes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CodeStatusEvent event) {
        int code = -1;
        switch (event.action) {
            case "登陆码无效，超出设备数限制":
                code = 403;
                break;
            case "登陆码过期":
                code = 903;
                break;
            default:
                return;
        }
        if (code == 403) {
            // 只有此页面才弹框之类的
            if (!CommonUtils.isTopActivity(FastContentActivity.this, "ContentActivity")) {
                return;
            }
        }
        LoginDialogs.showMessageDialog(FastContentActivity.this, code, event.msg);
    }

    /**
     * After a permission sync, canRead follows hasUserPower at first, but once details are loaded
     * refreshPayState recomputes it, e.g. an articleCount 4 article stays gated for a logged-out
     * user. The red-packet button is re-evaluated last.
     */
    @Subscribe
    public void onEventMainThread(PowerEvent event) {
        if ("权限同步成功".equals(event.action)) {
            if (ZenmeNixApplication.hasUserPower) {
                canRead = true;
                contentWebView.loadUrl("javascript:showAllConsFun()");
            } else {
                canRead = false;
            }
            if (articleDetail != null) {
                refreshPayState(articleDetail);
            }
            updateScrollListener();
        }
    }

    /**
     * The red-packet button needs the article to allow it and both application flags set;
     * otherwise it is hidden and the scroll listener removed, so scrolling cannot bring it back.
     */
    private void updateScrollListener() {
        if (redPacketAvailable && ZenmeNixApplication.hasUserPower
                && ZenmeNixApplication.canRd) {
            uiHandler.sendEmptyMessage(MSG_SHOW_REDPACKET);
        } else {
            redPacButton.setVisibility(View.GONE);
            scrollView.setOnScrollListener(null);
        }
    }

    /**
     * The back key unwinds one layer at a time: full screen first, then the font popup, then the
     * inline player, and only then the page itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {
                setFullScreen(false);
                return true;
            } else {
                boolean dismiss = dismissFontPopup();
                if (dismiss) {
                    return true;
                }
                if (videoContainer.getVisibility() == View.VISIBLE) {
                    toggleVideo(false);
                    return true;
                } else {
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Stores the playback position for the next prepare in startVideo.
        super.onPause();
        if (videoView != null)
            resumePosition = videoView.getCurrentPosition();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (resumePosition != 0) {
            progressBarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Tears down in an order that keeps late callbacks harmless: destroyed is set, the
        // receiver removed, and the handler cleared and nulled so timer, task and bridge posts are
        // dropped. Playback and the timer are then stopped, the web view is removed from its
        // parent before it is destroyed, and the Sonic client and the EventBus registration are
        // released.
        super.onDestroy();
        destroyed = true;
        unregisterHomeKeyReceiver();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        ((ViewGroup)contentWebView.getParent()).removeView(contentWebView);
        contentWebView.removeAllViews();
        contentWebView.destroy();
        SonicWebContent session_helper = webSessionHelper;
        if(session_helper != null){
            session_helper.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        // Leaving the page restores portrait and the normal window, and releases the wake lock so
        // the screen can dim.
        super.onStop();
        if (isFullScreen) {
            setFullScreen(false);
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if(uiHandler != null){
            uiHandler.sendEmptyMessage(MSG_RESUME_PLAY);
        }
    }

    /**
     * Created in the prepared listener and cancelled by toggleVideo, onDestroy and the next
     * prepare; it posts MSG_UPDATE_PROGRESS every 500 ms.
     */
    private Timer progressTimer;

    /**
     * Routes every click wired in initViews, the pay gate and the font popup. The back and font
     * buttons first close an open popup, and that press does nothing else.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        ArticleEvent event;
        switch (view.getId()) {
            case R.id.iv_back:
                boolean dismiss = dismissFontPopup();
                if (dismiss) {
                    return;
                }
                finish();
                break;
            case R.id.iv_font:
                dismiss = dismissFontPopup();
                if (dismiss) {
                    return;
                }
                showFontPopup();
                break;
            // Saving needs loaded details, an article id and a login; operation 2 removes an
            // article already saved and 1 saves it, with the bean fields copied from the details.
            case R.id.iv_store:
                if (articleDetail == null) {
                    return;
                }
                if (TextUtils.isEmpty(articleDetail.intro)){
                    return;
                }
                if(!AccountApi.isLoggedIn()){
                    LoginDialogs.showSignInRequiredDialog(this);
                    return;
                }
                int operation = isFavorite ? 2 : 1;
                SavedArticleBean bean = new SavedArticleBean();
                bean.attr = articleDetail.articleCount;
                bean.free = articleDetail.timestamp;
                bean.id = articleDetail.intro;
                bean.title = articleDetail.tagline;
                bean.link = articleDetail.webUrl;
                new SaveArticleTask(FastContentActivity.this, operation, bean, articleUrl).execute();
                break;
            case R.id.iv_share:
                // 普通分享
                ShareParams params = new ShareParams();
                params.type = 0;
                ShareDialog dialog = new ShareDialog(this, params, null);
                dialog.show();
                break;
            case R.id.redpac_btn:
                // 红包分享
                ShareParams redPacParams = new ShareParams();
                redPacParams.type = 1;
                ShareDialog redPacDialog = new ShareDialog(this, redPacParams, null);
                redPacDialog.show();
                break;
            case R.id.layout_background:
                if (fontPopup != null && fontPopup.isShowing()) {
                    fontPopup.dismiss();
                }
                fontButton.setSelected(false);
                popupBackground.setVisibility(View.GONE);
                break;
            case R.id.iv_close_video:
                toggleVideo(false);
                break;
            // After an error, playback restarts from scratch; otherwise the button toggles pause
            // and resume, taking the wake lock and focus when resuming.
            case R.id.play_btn:
                if (videoError){
                    if (videoView != null) videoView.stopPlayback();
                    startVideo();
                } else if (videoView.isPlaying()) {
                    videoView.pause();
                    releaseAudioFocus();
                    playButton.setImageResource(R.mipmap.video_btn_down);
                } else {
                    if (wakeLock != null && !wakeLock.isHeld()) {
                        wakeLock.acquire();
                    }
                    requestAudioFocus();
                    videoView.start();
                    playButton.setImageResource(R.mipmap.video_btn_on);
                }
                break;
            // Each size choice saves its code, closes the popup and posts the event that pushes
            // the new size into the page.
            case R.id.font_small:
                AppPrefs.getInstance().saveFontSize(3);
                if (fontPopup.isShowing()) {
                    fontPopup.dismiss();
                    fontButton.setSelected(false);
                    popupBackground.setVisibility(View.GONE);
                }
                event = new ArticleEvent();
                event.action = "切换上下图集文章";
                EventBus.getDefault().post(event);
                break;
            case R.id.font_middle:
                AppPrefs.getInstance().saveFontSize(0);
                if (fontPopup.isShowing()) {
                    fontPopup.dismiss();
                    fontButton.setSelected(false);
                    popupBackground.setVisibility(View.GONE);
                }
                event = new ArticleEvent();
                event.action = "切换上下图集文章";
                EventBus.getDefault().post(event);
                break;
            case R.id.font_large:
                AppPrefs.getInstance().saveFontSize(1);
                if (fontPopup.isShowing()) {
                    fontPopup.dismiss();
                    fontButton.setSelected(false);
                    popupBackground.setVisibility(View.GONE);
                }
                event = new ArticleEvent();
                event.action = "切换上下图集文章";
                EventBus.getDefault().post(event);
                break;
            case R.id.btn_fullscreen:
                if (isFullScreen) {
                    setFullScreen(false);
                } else {
                    setFullScreen(true);
                }
                showControls();
                break;
            case R.id.top_layout:
                if (scrollView != null) {
                    scrollView.smoothScrollTo(0, 0);
                }
                break;
            // Without a network the retry does nothing; otherwise pageLoadOk is reset before
            // reload so the next onPageFinished can show the page.
            case R.id.tv_retry:
                if (!NetworkUtils.isNetworkAvailable(FastContentActivity.this, true)) {
                    break;
                }
                pageLoadOk = true;
                errorLayout.setVisibility(View.GONE);
                contentWebView.reload();
                break;
            // On the "GoogleMarket" channel a logged-in user gets the store's products and a
            // logged-out user is sent to login after an analytics event; other channels open
            // SelectProductActivity.
            case R.id.tv_pay_subscrible:
                if ("GoogleMarket".equals(DeviceUtils.getChannel())) {
                    if (AccountApi.isLoggedIn()) {
                        PayManager.getInstance().loadGoogleGoods(this);
                    } else {
                        Analytics.trackSignInClick("4");
                        intent = new Intent(context, ChooseLoginActivity.class);
                        context.startActivity(intent);
                    }
                } else {
                    intent = new Intent(context, SelectProductActivity.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.tv_login:
                intent = new Intent(context, ChooseLoginActivity.class);
                context.startActivity(intent);
                break;
            
        }
    }

    /**
     * Written by the page through ArticleJsBridge.getAttr.
     */
    private int articleAttr;

    /**
     * Returns the fixed image tag followed by the url text, e.g. "abc" becomes the tag then "abc".
     */
    private String buildImageTag(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append("<img src='2131558472'/>").append(url);
        return sb.toString();
    }

    /**
     * Logs and toasts a Base64 SHA-1 digest of each signing certificate of this package; flags 0
     * is Base64.DEFAULT, which ends the text with a newline.
     */
    public void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String something = Base64.encodeToString(md.digest(), 0);
                Log.d("KeyHash:", "KeyHash:" + something);
                ToastUtils.showToast(FastContentActivity.this, something);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    public Uri getAppIconUri() {
        Resources resources = getApplicationContext().getResources();
        String pkg = resources.getResourcePackageName(R.mipmap.ic_launcher);
        Uri imageUri = Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                        pkg + '/' +
                        resources.getResourceTypeName(R.mipmap.ic_launcher) + '/' +
                        resources.getResourceEntryName(R.mipmap.ic_launcher)
        );
        return imageUri;
    }

    /**
     * Opens a chooser for a plain-text send with the address in EXTRA_EMAIL; it is called for
     * "mailto:" links with the prefix stripped.
     */
    public void sendEmail(String email) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        startActivity(Intent.createChooser(i, "Select a program"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        Log.e("linked_in", "onActivityResult");
        // Request code 11 only shows a success toast when a result with data comes back; every
        // other request code is passed on to the LinkedIn session manager.
        if (requestCode == 11){
                if (resultCode == RESULT_OK) {
                    if (dataIntent != null) {
                        ToastUtils.showToast(context, "Success");
                    }
                }

        }else {
            com.linkedin.platform.LISessionManager.getInstance(getApplicationContext()).onActivityResult(this,requestCode,resultCode,dataIntent);
        }
    }

    /**
     * Resolves each image source as an integer resource id, so a non-numeric source throws
     * NumberFormatException. The bounds run from scaled -20 to scaled 58 vertically and 0 to
     * scaled 90 horizontally, e.g. at a scale of 1 the drawable is 90 by 78 pixels and starts 20
     * pixels above the text top.
     */
    public Html.ImageGetter createImageGetter() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int height = AutoSizeUtils.scale(83 - 25);
                int width = AutoSizeUtils.scale(75 + 15);
                Drawable drawable = getResources().getDrawable(Integer.parseInt(source));
                drawable.setBounds(0, AutoSizeUtils.scale(-20), width, height);
                return drawable;
            }
        };
    }

    /**
     * Channel code of the last share choice: 0 to 6 pick a ShareUtils method in shareTo, and 7
     * means copy the link.
     */
    int shareChannel = 0;

    @Subscribe
    public void onEventMainThread(ShareEvent event) {
        // Only article shares started by this activity with type 0 or 1 are handled. A platform
        // not listed leaves shareChannel at its previous value.
        if ("文章分享".equals(event.action) && event.activity == this) {
            if (event.type != 0 && event.type != 1) {
                return;
            }
            boolean isRecommend = event.isRedpacket;
            switch (event.plateform){
                case "whatsapp":
                case "more":
                    shareChannel = 0;
                    break;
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
            }

            // A red-packet share needs loaded details and canRead; the server result then supplies
            // the URL, which is copied for channel 7 or passed to shareTo for the others.
            if(isRecommend){
                if (articleDetail == null || !canRead) {
                    return;
                }
                RedPacShareTask redPacShareTask = new RedPacShareTask(this, articleDetail.intro.trim(), articleUrl.trim(), "android/weldavik", new ResultCallback() {
                    @Override
                    public void onResult(ApiResult2 result) {
                        if (result.code == 0) {
                            ShareInfo recommendShare3Info = (RedPacShareInfo) result;
                            recommendShare3Info.channel = shareChannel;
                            if(recommendShare3Info.channel != 7){
                                shareTo(recommendShare3Info);
                            }
                            else{
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(recommendShare3Info.url);
                                ToastUtils.showToast(FastContentActivity.this, "Link Copied Successfully");}
                        } else {
                            ToastUtils.showToast(FastContentActivity.this, "Failed!");
                        }
                    }
                });
                redPacShareTask.execute();
            }
            else{
                // A plain copy uses articleUrl directly without a server call; other channels
                // fetch share info first and show "Failed!" for a null or nonzero result.
                if(shareChannel == 7){
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(articleUrl);
                    ToastUtils.showToast(FastContentActivity.this, "Link Copied Successfully");
                }else{
                ShareTask shareTask = new ShareTask(FastContentActivity.this, articleDetail.intro.trim(), articleUrl.trim(), shareChannel, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult2 result) {
                        if(result != null){
                            if(result.code == 0){
                                ShareInfo info = (ShareInfo) result;
                                shareTo(info);
                                return;
                            }
                        }
                        ToastUtils.showToast(FastContentActivity.this, "Failed!");
                    }
                });
                shareTask.execute();}
            }
        }

    }

    /**
     * Dispatches share info to the ShareUtils method for its channel; channel 7 and unknown codes
     * do nothing here because both callers handle copying themselves.
     */
    private void shareTo(ShareInfo shareInfo) {
        int platform = shareInfo.channel;
        switch (platform) {
            case 0:
                ShareUtils.shareTextWithChooser(this, shareInfo);
                break;
            case 1:
                ShareUtils.shareViaLibraryAlt(shareInfo);
                break;
            case 2:
                ShareUtils.shareViaLibrary(shareInfo);
                break;
            case 3:
                ShareUtils.shareLinkedIn(FastContentActivity.this, shareInfo);
                break;
            case 4:
                ShareUtils.shareTwitter(FastContentActivity.this, shareInfo);
                break;
            case 5:
                ShareUtils.shareFacebook(FastContentActivity.this, shareInfo);
                break;
            case 6:
                ShareUtils.shareText(FastContentActivity.this, shareInfo);
                break;
            default:
                break;
        }
    }

}
