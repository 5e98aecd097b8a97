/*
 * Shows one article in a WebView inside a scroll view. Around it sit a native video player, a
 * paywall or register prompt, related-article lists, and font, save and share actions. onCreate
 * reads the url extra, derives webUrl and articleId, then starts both the page load and an
 * ArticleLoadTask. The task's result and the page's finish callback feed the access state
 * (accessAllowed, memberActive), which drives the pay layout and the JavaScript calls into the
 * page. Timer ticks, bridge calls and intercepted links reach the UI through the SafeHandler;
 * onDestroy clears and nulls it, so later code checks handler for null. EventBus events for
 * account, permission, save and share changes re-run the same refresh methods.
 */
package com.weldavik.activity;

import android.annotation.SuppressLint;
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
import android.text.Spannable;
import android.text.SpannableString;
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
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.custom.auto.utils.AutoSizeUtils;
import com.zenmenix.lib.utils.DeviceUtils;
import com.zenmenix.lib.utils.UtilsLog;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.api.GalleryFetcher;
import com.weldavik.api.SavedArticleDao;
import com.weldavik.web.JsBridge;
import com.weldavik.config.DeviceInfo;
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
import com.weldavik.view.FullScreenHelper;
import com.weldavik.view.FullScreenVideoView;
import com.weldavik.view.LoginDialogs;
import com.weldavik.view.ScrollViewX;
import com.weldavik.view.VideoEnabledWebView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.growingio.android.sdk.utils.JsonUtil;

import analytics.Analytics;
import com.linkedin.platform.LISessionManager;

import org.json.JSONObject;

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
 * Acts as the click listener for every view wired in initViews and in the pay and font layouts. It
 * is also the FullScreenListener handed to FullScreenHelper for the page's own video.
 */
public class ContentActivity extends SlidingActivity implements
        View.OnClickListener, FullScreenHelper.FullScreenListener {

    /**
     * Message codes for the SafeHandler below. Each case runs on the main thread, which lets timer
     * threads, bridge calls and WebView callbacks hand UI work over safely.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_START_ACTIVITY = 2;
    private static final int MSG_HIDE_PROGRESS = 3;
    private static final int MSG_RELATED_LOAD = 4;
    private static final int MSG_LOGIN = 5;

    private static final int MSG_SHOW_REDPACKET = 6;
    private static final int MSG_PLAYBACK_TICK = 0x1001;
    /**
     * Delay before hideControlsTask slides the video controls away. It is armed after a tap, after
     * a fullscreen toggle and when a seek-bar drag ends.
     */
    private static final int CONTROLS_HIDE_DELAY_MS = 3000;

    private AuthorDetailInfo article;
    /**
     * Cleared by onReceivedError and set again by the retry button. onPageFinished only reveals
     * content and queries the page while this is true.
     */
    private boolean pageLoadOk = true;
    /**
     * Set in onDestroy so that a late onPageFinished skips its view and EventBus work.
     */
    private boolean destroyed = false;

    private View topLayout;

    private TextView topTitleText;
    private VideoEnabledWebView webView;
    private ImageView backButton, fontButton, storeButton, shareButton;
    private ImageView actionIcon, closeVideoButton, playButton;
    protected SimpleDraweeView loadingImage;
    private ScrollViewX scrollView;
    private ViewGroup relationLayout;
    private ViewGroup chinNewsLayout;
    private PopupWindow fontPopup;
    protected View loadFailedLayout, errorLayout, retryButton;
    private View contentKeysLayout, keysLayout, fontBackground;
    private FrameLayout videoContainer;
    private RelativeLayout videoLayout;
    private FullScreenVideoView videoView;
    private View progressBar;
    private TextView playTimeText, totalTimeText, actionText;
    private SeekBar progressSeekBar;
    private View videoBottomLayout, loadingView;
    private LinearLayout actionLayout;
    View payLayout;
    View bottomEmptyView;
    TextView payNoticeText;
    TextView payNoticeLine2Text;
    TextView payIntroText;
    TextView subscribeText;
    TextView loginHintText;
    TextView loginText;
    private ImageView fullscreenButton;

    private String webUrl, articleId, sourceUrl;
    private boolean isVideoArticle;
    /**
     * Video url taken from an intercepted page link. While it is empty, startVideoPlayback loads
     * nothing and installs no player listeners.
     */
    private String videoPath = "";

    private boolean isFullscreen = false;
    /**
     * Written by the page through the bridge's getAttr. A non-numeric string leaves the previous
     * value in place.
     */
    private int articleAttr;

    private FullScreenHelper videoChromeClient;

    private AudioManager audioManager;
    View redPacketButton;
    Animation exitLeftAnimation;
    Animation exitRightAnimation;
    /**
     * Taken at the start of onCreate; onPageFinished subtracts it from its finish time.
     */
    long createdTime;

    private int touchSlop;
    /**
     * Gesture lock for the video overlay: 0 until the finger passes touchSlop, then 1 for a
     * vertical volume drag or 2 for a horizontal seek.
     */
    private int gestureMode;
    private float videoWidth, videoHeight;
    private int touchDownX, touchDownY;
    /**
     * positionAtTouch is the playback position at ACTION_DOWN, and seek gestures offset from it.
     * savedPosition is stored in onPause and consumed, then zeroed, by onPrepared, so a
     * re-prepared video resumes where it was.
     */
    private int positionAtTouch, savedPosition = 0;
    private float lastTouchY;
    /**
     * Part of the vertical drag not yet turned into a volume step. It is carried between move
     * events so slow drags still add up to whole steps.
     */
    private float volumeDragOffset;
    /**
     * Height of the video layout read just before going fullscreen; leaving fullscreen restores
     * it.
     */
    private int savedVideoHeight;
    /**
     * Set by the player's error listener. While it is set, the play button re-prepares the video
     * instead of toggling pause.
     */
    private boolean videoError = false;

    /**
     * Whether the current article is in the user's saved list. It picks the store icon and whether
     * the store button saves (1) or removes (2).
     */
    private boolean isStored = false;

    public int loadingDrawableRes = R.drawable.loading_day;

    SafeHandler handler = new SafeHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is dropped once the activity is no longer alive, so stale timer ticks
            // or delayed posts never touch released views.
            if (!isActivityAlive()) {
                return;
            }
            switch (msg.what) {
                // Timer tick every 500 ms during playback. Progress is a whole percentage: 30 000
                // ms into a 120 000 ms video gives 30000*100/120000 = 25. Within the last 100 ms
                // the display resets to 00:00 and 0, so a finished video shows its start. The
                // secondary progress shows the buffer. Until the player reports both a position
                // and a duration, everything stays at zero.
                case MSG_UPDATE_PROGRESS:
                    if (videoView.getCurrentPosition() > 0
                            && videoView.getDuration() > 0) {
                        playTimeText.setText(formatDuration(videoView.getCurrentPosition()));
                        int progress = videoView.getCurrentPosition() * 100
                                / videoView.getDuration();
                        progressSeekBar.setProgress(progress);
                        if (videoView.getCurrentPosition() > videoView
                                .getDuration() - 100) {
                            playTimeText.setText("00:00");
                            progressSeekBar.setProgress(0);
                        }
                        progressSeekBar.setSecondaryProgress(videoView
                                .getBufferPercentage());
                        progressBar.setVisibility(View.GONE);
                    } else {
                        playTimeText.setText("00:00");
                        progressSeekBar.setProgress(0);
                    }
                    break;
                // Starts an intent built in shouldOverrideUrlLoading, which posts it here instead
                // of starting it inside the WebView callback.
                case MSG_START_ACTIVITY: {
                    Object object = msg.obj;
                    if (object != null) {
                        startActivity((Intent) object);
                    }
                }
                break;
                case MSG_HIDE_PROGRESS:
                    progressBar.setVisibility(View.GONE);
                    break;

                // Runs a PermissionSyncTask for this activity in the background.
                case MSG_RELATED_LOAD:

                    new PermissionSyncTask(ContentActivity.this).execute();
                    break;

                // Opens the login chooser. toLoginPage on the bridge posts this because bridge
                // methods are called off the main thread.
                case MSG_LOGIN:

                    Intent intent = new Intent(ContentActivity.this, ChooseLoginActivity.class);
                    ContentActivity.this.context.startActivity(intent);
                    break;

                // Shows the floating red-packet button with its enter animation, then ties its
                // visibility to scroll direction. Scrolling up by more than 5 px (oldt 300 to t
                // 290) shows it, and scrolling down by more than 5 px hides it. Smaller moves
                // leave it as it is.
                case MSG_SHOW_REDPACKET:

                    redPacketButton.setVisibility(View.VISIBLE);
                    redPacketButton.startAnimation(exitLeftAnimation);
                    scrollView.setOnScrollListener(new ScrollViewX.OnScrollListener() {

                        @Override
                        public void onScrollStopped() {

                        }

                        @Override
                        public void onScrollSettling(int l, int t) {

                        }

                        @Override
                        public void onScrollChanged(int l, int t, int oldl,
                                                     int oldt) {
                            if (oldt - t > 5) {
                                redPacketButton.setVisibility(View.VISIBLE);

                            } else if (t - oldt > 5) {
                                redPacketButton.setVisibility(View.GONE);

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
     * Maps seek-bar percent to milliseconds, but only for user drags: 50 on a 120 000 ms video
     * seeks to 60 000 ms. Touch start cancels the pending auto-hide and touch stop re-arms it, so
     * the controls stay up while dragging.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
            handler.postDelayed(hideControlsTask,
                    CONTROLS_HIDE_DELAY_MS);
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
            handler.removeCallbacks(hideControlsTask);
        }

        @Override
        public void onProgressChanged(SeekBar arg0, int progress,
                                      boolean fromUser) {
            if (fromUser) {
                int seekto = progress * videoView.getDuration() / 100;
                videoView.seekTo(seekto);
            }
        }
    };
    /**
     * Slides the bottom controls out and sets them GONE only when the exit animation ends, so they
     * stay drawn while leaving. It is skipped if context is null.
     */
    private Runnable hideControlsTask = new Runnable() {

        @Override
        public void run() {
            if (context != null) {
                videoBottomLayout.clearAnimation();
                Animation mAnimationExit = AnimationUtils.loadAnimation(context,
                        R.anim.option_leave_from_bottom);
                mAnimationExit.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        videoBottomLayout.setVisibility(View.GONE);
                    }
                });
                videoBottomLayout.startAnimation(mAnimationExit);
            }
        }
    };

    /**
     * Created once by initAudioFocusListener and passed to both requestAudioFocus and
     * abandonAudioFocus, so the same listener that was registered is released.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = null;

    /**
     * Fetched on first use by requestAudioFocus and nulled by releaseAudioFocus. A non-null value
     * means focus was requested and not yet given back.
     */
    private AudioManager audioFocusManager;

    /**
     * Consumes every touch on the video layout. ACTION_DOWN records the start point, the playback
     * position and the layout size, and resets the drag remainder and gesture lock. ACTION_MOVE
     * first waits for the finger to leave the slop. Once a mode is locked, each move either
     * adjusts volume by the step since the previous event or previews the seek offset measured
     * from the down point.
     */
    private View.OnTouchListener videoTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    positionAtTouch = videoView.getCurrentPosition();
                    videoWidth = videoLayout.getWidth();
                    videoHeight = videoLayout.getHeight();
                    lastTouchY = y;
                    volumeDragOffset = 0;
                    touchDownX = (int) x;
                    touchDownY = (int) y;
                    gestureMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float deltaY = y - lastTouchY;
                    float deltaX = Math.abs(x - touchDownX);
                    float deltaUpY = Math.abs(y - touchDownY);
                    // The lock is decided from the total distance since ACTION_DOWN. With
                    // touchSlop 8: dx 20, dy 30 exceeds both and the larger dy wins, giving mode
                    // 1. dx 20, dy 4 gives mode 2. dx 5, dy 6 keeps waiting.
                    if (gestureMode == 0) {
                        if (deltaX > touchSlop && deltaUpY > touchSlop) {
                            if (deltaX < deltaUpY) {
                                gestureMode = 1;

                            } else {
                                gestureMode = 2;
                            }
                        } else if (deltaX < touchSlop && deltaUpY > touchSlop) {
                            gestureMode = 1;
                        } else if (deltaX > touchSlop && deltaUpY < touchSlop) {
                            gestureMode = 2;
                        }
                    } else if (gestureMode == 1) {
                        adjustVolume(deltaY);
                    } else {
                        handleSwipeSeek(x - touchDownX, true);
                    }
                    lastTouchY = y;
                    break;
                }
                // Always hides the volume or seek overlay. Only a seek gesture commits a position.
                // A touch that never left the slop counts as a tap and shows the controls; a
                // volume drag needs nothing more.
                case MotionEvent.ACTION_UP:
                    actionLayout.setVisibility(View.GONE);
                    if (gestureMode == 2) {
                        handleSwipeSeek(x - touchDownX, false);
                    } else if (gestureMode == 0) {
                        showControls();
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Fetches article metadata for articleId off the main thread. On code 0 it stores the result,
     * replaces its webUrl with sourceUrl, refreshes the article views, and reports a screen view
     * named after the tagline when there is one.
     */
    class ArticleLoadTask extends
            ContextTask<Void, Void, AuthorDetailInfo> {

        public ArticleLoadTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected AuthorDetailInfo doInBackground(Void... params) {
            return GalleryFetcher.fetchGallery(articleId);

        }

        @Override
        protected void onPostExecute(AuthorDetailInfo result) {
            super.onPostExecute(result);
            if (result.code == 0) {
                // handler is nulled in onDestroy, so a result arriving after destruction populates
                // nothing.
                if (handler == null) {
                    return;
                }
                article = result;
                // Uses sourceUrl, the unmodified intent extra, not the url the page was loaded
                // with. The store action later saves this value as the article link.
                article.webUrl = sourceUrl;
                populateArticle();
                if (!TextUtils.isEmpty(article.tagline)) {
                    ContentActivity.this.tracker.setScreenName("文章~" + article.tagline);
                    ContentActivity.this.sendScreenView();
                }
            }
        }
    }

    /**
     * Gives audio focus back and drops the manager. On API 7 and below it returns at once, since
     * those focus calls do not exist there.
     */
    private void releaseAudioFocus() {
        if (Build.VERSION.SDK_INT <= 7) {
            return;
        }
        if (audioFocusManager != null) {
            audioFocusManager.abandonAudioFocus(audioFocusListener);
            audioFocusManager = null;
        }
    }

    /**
     * Rebuilds the Chinese-news rows from scratch and skips null entries. Only the first row shows
     * the hint label, and rows without a picture hide their image view. A click opens the link
     * activity with furl when type is 9 and with link otherwise.
     */
    private void populateChinNews(List<ChinNewsEntity> chinNews) {
        chinNewsLayout.removeAllViews();
        for (int i = 0; i < chinNews.size(); i++) {
            final ChinNewsEntity news = chinNews.get(i);
            if (news != null) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_chin_news, null);
                TextView hintText = view.findViewById(R.id.tv_hint);
                TextView contentText = view.findViewById(R.id.tv_title);
                SimpleDraweeView logo = view.findViewById(R.id.iv_img);
                contentText.setText(news.desc);
                if (i == 0) {
                    hintText.setVisibility(View.VISIBLE);
                    hintText.setText("Related Chinese article");
                } else {
                    hintText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(news.pic)) {
                    ImageLoader.loadImage(logo, news.pic);
                } else {
                    logo.setVisibility(View.GONE);
                }

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent ;
                        if (news.type==9){
                            intent = new Intent(context,ZenmenixLinkActivity.class);
                            intent.putExtra("url",news.furl);
                            context.startActivity(intent);
                        }else{
                            intent = new Intent(context,ZenmenixLinkActivity.class);
                            intent.putExtra("url",news.link);
                            context.startActivity(intent);
                        }


                    }
                });
                chinNewsLayout.addView(view);
            }

        }
    }

    /**
     * Builds related-news rows the same way. A click opens another ContentActivity for the item
     * url, while a long click hands the url to CommonUtils.openContentPage and consumes the event.
     */
    private void populateRelationNews(List<RelationNewsEntity> relatedNews) {
        relationLayout.removeAllViews();
        for (int i = 0; i < relatedNews.size(); i++) {
            final RelationNewsEntity item = relatedNews.get(i);
            if (item != null) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_relations_news, null);
                TextView hintText = view.findViewById(R.id.tv_hint);
                TextView contentText = view.findViewById(R.id.tv_title);
                SimpleDraweeView logo = view.findViewById(R.id.iv_img);
                contentText.setText(item.desc);
                if (i == 0) {
                    hintText.setVisibility(View.VISIBLE);
                } else {
                    hintText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.pic)) {

                    ImageLoader.loadImage(logo, item.pic);

                } else {
                    logo.setVisibility(View.GONE);
                }

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context,
                                ContentActivity.class);
                        intent.putExtra("url", item.url);
                        context.startActivity(intent);


                    }
                });

                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        CommonUtils.openContentPage(ContentActivity.this, item.url);
                        return true;
                    }
                });

                relationLayout.addView(view);
            }
        }
    }

    /**
     * Maps a horizontal drag to a time offset, where a drag across the full video width equals 5
     * minutes. Example: width 1000 px and a 250 px drag give 250/1000*300000 = 75 000 ms, shown as
     * +1Min15Sec. With adjust true it only previews; on release it seeks.
     */
    private void handleSwipeSeek(float deltaX, boolean adjust) {
        int delta = (int) (deltaX / videoWidth * 5.0f * 60.0f * 1000.0f);
        if (adjust) {
            actionLayout.setVisibility(View.VISIBLE);
            int seconds = Math.abs(delta / 1000);
            String text = "";

            // Up to and including 60 seconds the text is seconds only, so exactly 60 s shows 60Sec
            // rather than 1Min0Sec.
            if (seconds <= 60) {
                text = seconds + "Sec";
            } else {
                text = seconds / 60 + "Min" + seconds % 60 + "Sec";
            }

            if (delta >= 0) {
                actionIcon.setImageResource(R.mipmap.video_forward);
                actionText.setText("+"
                        + text);
            } else {
                actionIcon.setImageResource(R.mipmap.video_backward);
                actionText.setText("-"
                        + text);
            }

        } else {
            // The offset applies to the position captured at touch down and is clamped to
            // 0..duration. Example: touch at 10 000 ms and a -75 000 ms drag give -65 000, which
            // becomes 0.
            int seekPosition = positionAtTouch + delta;
            if (seekPosition > videoView.getDuration()) {
                seekPosition = videoView.getDuration();
            } else if (seekPosition < 0) {
                seekPosition = 0;
            }
            videoView.seekTo(seekPosition);
        }
    }

    /**
     * Configures the WebView, installs the JS bridge, the link-intercepting client and the
     * fullscreen chrome client, syncs cookies, and only then loads webUrl. The clients must be in
     * place before loadUrl, or the first page events would go to the default handlers.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        try {
            // Appends an app marker and DeviceInfo.getUniqueId() to the default user agent. An
            // exception anywhere in this block only skips the settings after it; the bridge and
            // clients are still installed.
            String userAgent = webSettings.getUserAgentString();
            userAgent = userAgent
                    + ";ANDROID_ZENMENIX_EN /v" + DeviceInfo.getUniqueId();
            webSettings.setUserAgentString(userAgent);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSaveFormData(false);
            webSettings.setSavePassword(false);
            webSettings.setSupportZoom(false);

            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            // With a network available the cache is bypassed. Offline, the default cache mode
            // stays in force, so cached copies may still be used.
            if (NetworkUtils.isNetworkAvailable(context, false) && webSettings != null) {
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        JsBridge jsBridge = new ArticleJsBridge(this);

        // Exposes ArticleJsBridge to page scripts under the given name. Page scripts call its
        // annotated methods, and those calls arrive off the main thread.
        webView.addJavascriptInterface(jsBridge, "zenmenix");
        ArticleWebViewClient webViewClient = new ArticleWebViewClient();

        webView.setWebViewClient(webViewClient);

        // Passes the helper the views it works with for the page's own video. Its callback
        // switches to landscape with keep-screen-on while fullscreen, and back to portrait without
        // it on exit.
        videoChromeClient = new FullScreenHelper(scrollView,
                videoContainer,
                loadingView,
                webView, this);
        videoChromeClient.setFullScreenCallback(new FullScreenHelper.FullScreenCallback() {

            @Override
            public void onFullScreenChanged(boolean on) {
                if (on) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    WindowManager.LayoutParams attrs = ((Activity) context)
                            .getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    ((Activity) context).getWindow().setAttributes(attrs);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = ((Activity) context)
                            .getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    ((Activity) context).getWindow().setAttributes(attrs);
                }

            }
        });

        webView.setWebChromeClient(videoChromeClient);

        // Cookies are synced for both articleId and webUrl before loadUrl, so the sync runs ahead
        // of the first page request.
        CookieHelper.syncCookie(articleId);
        CookieHelper.syncCookie(webUrl);

        webView.loadUrl(webUrl);
    }

    /**
     * Returns the fixed img markup followed by the query text.
     */
    private String prependImageTag(String query) {
        return "<img src='2131558472'/>" + query;
    }

    /**
     * Dispatches a resolved share to a ShareUtils method by channel 0 to 6, the numbers set in the
     * ShareEvent handler. Channel 7, copy link, is handled by the callers before reaching here,
     * and any other value does nothing.
     */
    private void shareByPlatform(ShareInfo share) {
        switch (share.channel) {
            case 0:
                ShareUtils.shareTextWithChooser(this, share);
                break;

            case 1:
                ShareUtils.shareViaLibraryAlt(share);
                break;
            case 2:
                ShareUtils.shareViaLibrary(share);

                break;

            case 3:
                ShareUtils.shareLinkedIn(this, share);
                break;

            case 4:
                ShareUtils.shareTwitter(this, share);
                break;

            case 5:
                ShareUtils.shareFacebook(this, share);

                break;

            case 6:

                ShareUtils.shareText(this, share);


                break;
            default:
                break;
        }
    }

    /**
     * Formats milliseconds as mm:ss with hours folded into minutes. For example, 3 725 000 ms is
     * 3725 s, or 1 h 2 min 5 s, and shows as 62:05. Minutes can therefore exceed two digits.
     */
    private String formatDuration(long currentPosition) {
        long seconds = currentPosition / 1000;
        long hour = seconds / 3600;
        long minute = (seconds % 3600) / 60;
        long seconds2 = (seconds % 3600) % 60;
        minute = minute + hour * 60;
        return String.format("%02d:%02d", minute, seconds2);
    }

    /**
     * Switches the native player between landscape fullscreen and portrait inline. Fullscreen
     * hides the top bar, scroll view and close button and stretches the video layout to fill the
     * window; the other branch reverses each step.
     */
    private void setFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);

            topLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            closeVideoButton.setVisibility(View.GONE);
            // The height must be read before the MATCH_PARENT params replace it. The exit branch
            // uses it to restore the inline size.
            savedVideoHeight = videoLayout.getHeight();
            videoLayout
                    .setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            isFullscreen = true;
            fullscreenButton.setImageResource(R.mipmap.restore);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);

            topLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            closeVideoButton.setVisibility(View.VISIBLE);
            videoLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, savedVideoHeight));
            isFullscreen = false;
            fullscreenButton.setImageResource(R.mipmap.fullscreen);
        }

    }

    /**
     * Derives accessAllowed from articleCount and timestamp, checked in order. 0 is open. 4 needs
     * only a login. Any other count is open with user power, or with a non-zero timestamp already
     * in the past. Example: count 2, timestamp an hour ago and no power gives access; the same
     * count with a future timestamp does not. The pay UI is refreshed at the end.
     */
    private void updateAccessState(AuthorDetailInfo article) {

        if (article.articleCount == 0) {
            accessAllowed = true;
        } else if (article.articleCount == 4) {
            if (AccountApi.isLoggedIn()) {
                accessAllowed = true;
            } else {
                accessAllowed = false;
            }
        } else if (ZenmeNixApplication.hasUserPower) {
            accessAllowed = true;
        } else if (article.articleCount != 0
                && article.timestamp != 0
                && article.timestamp < System.currentTimeMillis()) {
            accessAllowed = true;
        } else {
            accessAllowed = false;
        }

        // memberActive is true for any non-zero count, and for count 0 only while a non-zero
        // timestamp is still in the future. It later gates the red-packet button.
        if (article.articleCount != 0) {
            memberActive = true;
        } else {
            if (article.timestamp != 0
                    && article.timestamp > System.currentTimeMillis()) {
                memberActive = true;
            } else {
                memberActive = false;
            }
        }

        refreshPaymentUi();
    }

    /**
     * Builds the font popup under the font button and marks the stored size as selected (prefs 3
     * small, 0 middle, 1 large; any other value selects none). Option clicks go to onClick.
     * fontBackground is shown behind the popup so a tap outside reaches the layout_background
     * case.
     */
    private void showFontPopup() {

        View layout = LayoutInflater.from(context)
                .inflate(R.layout.layout_font, null);
        View smallfontBtn = layout.findViewById(R.id.font_small);
        View middlefontBtn = layout.findViewById(R.id.font_middle);
        View largefontBtn = layout.findViewById(R.id.font_large);

        int fontsize = AppPrefs.getInstance().getFontSize();

        if (fontsize == 0) {
            middlefontBtn.setSelected(true);
        } else if (fontsize == 1) {
            largefontBtn.setSelected(true);
        } else if (fontsize == 3) {
            smallfontBtn.setSelected(true);
        }

        smallfontBtn.setOnClickListener(this);
        middlefontBtn.setOnClickListener(this);
        largefontBtn.setOnClickListener(this);

        fontPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (fontPopup.isShowing()) {
            fontPopup.dismiss();
            fontButton.setSelected(false);
            fontBackground.setVisibility(View.GONE);
        }
        fontPopup.setContentView(layout);
        fontPopup.setBackgroundDrawable(new BitmapDrawable());
        fontPopup.showAsDropDown(fontButton, 0, 0);

        fontButton.setSelected(true);
        fontBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the red-packet button only when memberActive and both application flags are set.
     * Otherwise it hides the button and removes the scroll listener that MSG_SHOW_REDPACKET
     * installed.
     */
    private void updateRedPacketButton() {
        if (memberActive && ZenmeNixApplication.hasUserPower
                && ZenmeNixApplication.canRd) {

            handler.sendEmptyMessage(MSG_SHOW_REDPACKET);
        } else {
            redPacketButton.setVisibility(View.GONE);
            scrollView.setOnScrollListener(null);

        }
    }

    /**
     * Handles page completion, load errors and link interception for the article WebView.
     */
    private class ArticleWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            long finishTime = System.currentTimeMillis();
            long time = finishTime - createdTime;

            // After a successful load, and only while the activity lives, this posts the font
            // event so the stored size applies, reveals the content and refreshes the red-packet
            // button. It then calls the page's onload hook, plus showAllConsFun when access is
            // already granted.
            if (pageLoadOk) {
                if (!destroyed) {
                    ArticleEvent event = new ArticleEvent();
                    event.action = "切换上下图集文章";
                    EventBus.getDefault().post(event);
                    loadFailedLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    updateRedPacketButton();
                    webView.loadUrl("javascript:webPageOnload()");
                    if (accessAllowed) {
                        webView.loadUrl("javascript:showAllConsFun()");
                    }

                }

                // Asks the page for its properties. If it reports isVideoArticle 1, the flag is
                // set and refreshPaymentUi switches to the page-side wall. Unparseable results are
                // caught and ignored.
                webView.evaluateJavascript("javascript:getArticleProperties()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        try {

                            JSONObject object = JsonUtil.fromString(value);
                            int isVideo = object.optInt("isVideoArticle");
                            if (isVideo == 1) {
                                isVideoArticle = true;
                                refreshPaymentUi();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Any load error hides the content and shows the error layout until the retry button
            // resets pageLoadOk and reloads.
            pageLoadOk = false;
            scrollView.setVisibility(View.GONE);
            loadingImage.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A url containing .mp4 in any of the three checked casings opens in the native
            // player, and the WebView does not navigate.
            if (url.contains(".mp4") || url.contains(".MP4")||url.contains(".Mp4")) {
                videoPath = url;
                toggleVideoLayout(true);
                return true;
            } else {

                Intent intent = null;

                if (url.startsWith("article://")) {
                    url = url.replace("article://", "http://").trim();
                    intent = new Intent(context,
                            ContentActivity.class);
                    intent.putExtra("url", url);

                } else if (url.startsWith("search://")) {
                    url = URLDecoder.decode(url);

                    url = url.substring(9);
                    intent = new Intent(context,
                            SearchActivity.class);
                    intent.putExtra("keyword", url);

                } else if (url.startsWith("topic://")) {

                    url = url.substring(8);
                    url = url.trim();

                    intent = new Intent(context,
                            TopicDetailActivity.class);
                    intent.putExtra("topicId", url);

                } else if (url.startsWith("link://")) {
                    intent = new Intent(context,ZenmenixLinkActivity.class);
                    url = url.replace("link://", "http://");
                    intent.putExtra("url",url);

                } else if (url.startsWith("links://")) {
                    intent = new Intent(context,ZenmenixLinkActivity.class);
                    url = url.replace("links://", "https://");
                    intent.putExtra("url",url);
                } else if (url.startsWith("mailto:")) {
                    int start = "mailto:".length();
                    String email = url.substring(start);
                    sendEmail(email.trim());
                    return true;
                } else if (url.startsWith("about")) {
                    return true;
                }

                // Screen starts are posted through the handler. Once onDestroy has nulled it, the
                // url falls through to the default WebView handling.
                if (intent != null && handler != null) {

                    Message msg = Message.obtain();
                    msg.what = MSG_START_ACTIVITY;
                    msg.obj = intent;
                    handler.sendMessage(msg);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        }
    }

    /**
     * Looks up views and attaches listeners. It must run after setContentView and after context is
     * set, because the loading view is inflated from context.
     */
    private void initViews() {

        loadFailedLayout = findViewById(R.id.load_failed_layout);
        loadingImage = findViewById(R.id.pb_loading_progress_news);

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
        webView = findViewById(R.id.content_webview);
        videoContainer = findViewById(R.id.videoLayout);

        loadingView = LayoutInflater.from(context).inflate(
                R.layout.loading_view, null);
        // This local shadows the progressBar field. It sizes the loading view's progress view to
        // the full screen, while the field itself is assigned from R.id.probar further down.
        View progressBar = loadingView.findViewById(R.id.progress_view);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;


        progressBar.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));

        fontBackground = findViewById(R.id.layout_background);
        fontBackground.setOnClickListener(this);

        keysLayout = findViewById(R.id.keys_layout);
        contentKeysLayout = findViewById(R.id.content_keys_layout);

        relationLayout = findViewById(R.id.relation_layout);
        chinNewsLayout = findViewById(R.id.chinnews_layout);

        videoLayout = findViewById(R.id.video_layout);
        videoView = findViewById(R.id.videoview);
        playTimeText = findViewById(R.id.play_time);
        totalTimeText = findViewById(R.id.total_time);
        playButton = findViewById(R.id.play_btn);
        progressSeekBar = findViewById(R.id.seekbar);
        videoBottomLayout = findViewById(R.id.video_bottom_layout);
        actionLayout = findViewById(R.id.layout_action);
        actionText = findViewById(R.id.tv_action);
        actionIcon = findViewById(R.id.iv_action);
        closeVideoButton = findViewById(R.id.iv_close_video);
        fullscreenButton = findViewById(R.id.btn_fullscreen);

        this.progressBar = findViewById(R.id.probar);

        TextView bottomCopyRightTv = findViewById(R.id.bottom_copyright_tv);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINA);
        String currentYear = sdf.format(new Date());
        String yearString = "Copyright ©" + currentYear + " Zenmenix Global Limited. All Rights Reserved. ";
        bottomCopyRightTv.setText(yearString);

        closeVideoButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // Music-stream manager used by adjustVolume for reading and setting volume during vertical
        // drags.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        this.redPacketButton = findViewById(R.id.redpac_btn);
        redPacketButton.setOnClickListener(this);

    }

    /**
     * Pauses only if playing, then returns audio focus and shows the play icon. The system-dialog
     * receiver calls this.
     */
    private void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            releaseAudioFocus();
            playButton.setImageResource(R.mipmap.video_btn_down);
        }
    }

    /**
     * Acquires the wake lock, loads videoPath and installs the prepared, completion, error and
     * touch listeners. Actual playback begins in onPrepared, which applies savedPosition, starts a
     * 500 ms progress timer and hides the spinner 500 ms later.
     */
    private void startVideoPlayback() {
        if (wakeLock != null) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }

        initAudioFocusListener();

        if (handler != null)
            handler.sendEmptyMessageDelayed(MSG_PLAYBACK_TICK, 500);

        if (videoPath != null && !videoPath.equals("")) {
            videoError = false;
            videoView.setVideoPath(videoPath);

            progressBar.setVisibility(View.VISIBLE);
            videoView
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            videoView.setVideoWidth(mp.getVideoWidth());
                            videoView.setVideoHeight(mp.getVideoHeight());
                            if (savedPosition != 0) {
                                videoView.seekTo(savedPosition);
                                savedPosition = 0;
                            }
                            requestAudioFocus();
                            videoView.start();
                            playButton
                                    .setImageResource(R.mipmap.video_btn_on);
                            // If the video layout was closed while the video prepared, the start
                            // is undone at once so nothing plays hidden.
                            if (videoLayout.getVisibility() == View.GONE) {
                                videoView.pause();
                                releaseAudioFocus();
                            }
                            handler.removeCallbacks(hideControlsTask);
                            totalTimeText.setText(formatDuration(videoView
                                    .getDuration()));

                            // Any previous timer is cancelled first, so a re-prepare does not
                            // leave two timers posting progress.
                            if (progressTimer != null) {
                                progressTimer.cancel();
                            }

                            progressTimer = new Timer();
                            // The timer runs on its own thread and only posts MSG_UPDATE_PROGRESS.
                            // All view updates happen in the handler on the main thread.
                            progressTimer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    if (handler != null) {
                                        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                                    }

                                }
                            }, 0, 500);

                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(MSG_HIDE_PROGRESS, 500);
                            }


                        }
                    });

            videoView
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // On completion the video rewinds to 0 and pauses, then audio focus
                            // and the wake lock are released and fullscreen is left.
                            playButton.setImageResource(R.mipmap.video_btn_down);
                            videoView.seekTo(0);
                            videoView.pause();
                            releaseAudioFocus();
                            if (wakeLock != null && wakeLock.isHeld()) {
                                wakeLock.release();
                            }
                            if (isFullscreen) {
                                setFullscreen(false);
                            }
                        }
                    });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Marks the error so the next play tap re-prepares. Returning false reports
                    // the error as not handled by this listener.
                    ToastUtils.show(context, context.getResources().getString(R.string.msg_error));
                    videoError = true;
                    return false;
                }
            });

            videoLayout
                    .setOnTouchListener(videoTouchListener);
            // touchSlop is read here, before any touch can reach the gesture lock in
            // videoTouchListener.
            touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        }
    }

    /**
     * Listens for the system-dialog close broadcast. It pauses the video when the reason is recent
     * apps, lock or assist. The home key reason is matched but does nothing, and other reasons are
     * ignored.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        private final String reasonKey = "reason";
        private final String recentAppsReason = "recentapps";
        private final String homeKeyReason = "homekey";
        private final String lockReason = "lock";
        private final String assistReason = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (homeKeyReason.equals(reason)) {

                } else if (recentAppsReason.equals(reason)) {
                    pauseVideo();
                } else if (lockReason.equals(reason)) {
                    pauseVideo();
                } else if (assistReason.equals(reason)) {
                    pauseVideo();
                }
            }

        }
    };

    /**
     * Called from initPlaybackResources during onCreate; the matching unregister runs in
     * onDestroy.
     */
    private void registerCloseDialogReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, filter);
    }

    /**
     * Dim-screen wake lock created in initPlaybackResources. It is acquired on play and released
     * on completion, when the video layout closes and in onStop, each time only if it is held.
     */
    PowerManager.WakeLock wakeLock;

    /**
     * Requests permanent focus on the music stream with the shared listener, fetching the audio
     * manager on first use. It does nothing on API 7 and below.
     */
    private void requestAudioFocus() {
        if (Build.VERSION.SDK_INT <= 7) {
            return;
        }

        if (audioFocusManager == null) {
            audioFocusManager = (AudioManager) (context
                    .getSystemService(Context.AUDIO_SERVICE));
        }
        if (audioFocusManager != null) {
            audioFocusManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    // js交互接口
    final class ArticleJsBridge extends JsBridge {

        public ArticleJsBridge(Activity pActivity) {
            super(pActivity);
        }


        /**
         * Parses the page-supplied string into articleAttr. On failure it prints the error and
         * keeps the old value.
         */
        @JavascriptInterface
        public void getAttr(String jsonStr) {
            try {
                articleAttr = Integer.parseInt(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Decodes the page's image-list JSON with Gson and opens the image viewer with the image
         * urls in their original order.
         */
        @JavascriptInterface
        public void showArticleImages(String json) {
            Gson gson = new Gson();
            ImageListBaen bean = gson.fromJson(json, ImageListBaen.class);
            ArrayList<String> images = new ArrayList<>();
            for (ImageListBaen.ImagesBean imagesBean : bean.getImages()) {
                images.add(imagesBean.getImage());
            }
            Intent intent = new Intent(ContentActivity.this.context, com.weldavik.activity.ImageDetailActivity.class);
            intent.putStringArrayListExtra("imageUrls", images);
            ContentActivity.this.startActivity(intent);
        }


        /**
         * Posts MSG_LOGIN so the login screen starts on the main thread. After onDestroy the null
         * handler means nothing happens.
         */
        @JavascriptInterface
        public void toLoginPage() {

            if (null != handler) {
                handler.sendEmptyMessage(MSG_LOGIN);
            }
        }
    }

    /**
     * Returns early until metadata exists. It then shows the toolbar actions, recomputes access
     * (which also refreshes the pay UI) and updates the store icon. Each news list is filled only
     * when it is non-empty; a null or empty list leaves its layout unchanged.
     */
    private void populateArticle() {
        if (article == null) {
            return;
        }

        shareButton.setVisibility(View.VISIBLE);
        fontButton.setVisibility(View.VISIBLE);
        storeButton.setVisibility(View.VISIBLE);

        updateAccessState(article);

        updateStoredIcon();

        if (article.relatedNews != null && article.relatedNews.size() > 0) {
            relationLayout.setVisibility(View.VISIBLE);
            populateRelationNews(article.relatedNews);
        }

        if (article.chinNews != null && article.chinNews.size() > 0) {
            chinNewsLayout.setVisibility(View.VISIBLE);
            populateChinNews(article.chinNews);
        }
    }

    /**
     * Slides the bottom controls in if they are hidden, then restarts the hide timer. Repeated
     * taps therefore keep the controls up for another 3 seconds.
     */
    private void showControls() {
        if (videoBottomLayout.getVisibility() != View.VISIBLE) {
            videoBottomLayout.setVisibility(View.VISIBLE);
            videoBottomLayout.clearAnimation();
            Animation mAnimationEntry = AnimationUtils.loadAnimation(
                    ContentActivity.this,
                    R.anim.option_entry_from_bottom);
            videoBottomLayout.startAnimation(mAnimationEntry);
        }
        handler.removeCallbacks(hideControlsTask);

        handler.postDelayed(hideControlsTask, CONTROLS_HIDE_DELAY_MS);
    }

    /**
     * Always stops the player and the progress timer first. Opening: if the layout is already
     * visible, playback restarts at once; otherwise the layout slides in and playback starts when
     * the animation ends. Closing: the wake lock is released, the video view hidden, and the
     * layout slid out and set GONE at the end.
     */
    private void toggleVideoLayout(boolean toggle) {
        if (videoView != null) {
            videoView.stopPlayback();
        }

        if (progressTimer != null) {
            progressTimer.cancel();
        }

        if (toggle) {

            if (videoLayout.getVisibility() == View.VISIBLE) {
                startVideoPlayback();
                return;
            }

            videoLayout.setVisibility(View.VISIBLE);
            videoLayout.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(
                    ContentActivity.this,
                    R.anim.option_entry_from_top);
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
                    startVideoPlayback();
                }
            });
            videoLayout.startAnimation(animation);
        } else {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            videoView.setVisibility(View.GONE);

            videoLayout.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.option_leave_from_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    videoLayout.setVisibility(View.GONE);
                }
            });

            videoLayout.startAnimation(animation);
        }
    }

    /**
     * FullScreenListener progress callback; nothing is done with the value.
     */
    @Override
    public void onProgressChanged(int progress) {

    }

    /**
     * 支付刷新.
     */
    private void refreshPaymentUi() {
        // The page is told its wall state through notifyWebPayState, and the native pay layout is
        // hidden.
        if (isVideoArticle) {

            // 视频文章不显示付费墙
            notifyWebPayState();
            payLayout.setVisibility(View.GONE);
        } else {

            updatePayViews();
        }
    }

    /**
     * 支付控制显示部分.
     */
    private void updatePayViews() {
        // articleCount 4 is the register-to-read case and gets its own prompt. Otherwise the pay
        // layout is hidden when access is allowed. When it is not, the layout shows the subscribe
        // control and, for logged-out users, the login hint and button, all routed to onClick.
        if (article != null && article.articleCount == 4) {
            showRegisterPrompt();
            return;
        }

        payLayout = findViewById(R.id.pay_layout);
        if (accessAllowed) {
            payLayout.setVisibility(View.GONE);
        } else {

            payLayout.setVisibility(View.VISIBLE);
            payLayout.setOnClickListener(this);
            payNoticeText = findViewById(R.id.tv_pay_notice);
            payIntroText = findViewById(R.id.tv_pay_intro);
            subscribeText = findViewById(R.id.tv_pay_subscrible);
            loginHintText = findViewById(R.id.tv_msg_note_tologin);
            bottomEmptyView = findViewById(R.id.bottom_empty_view);
            bottomEmptyView.setVisibility(View.GONE);
            loginText = findViewById(R.id.tv_login);
            if (!AccountApi.isLoggedIn()) {
                loginHintText.setVisibility(View.VISIBLE);

                loginText.setVisibility(View.VISIBLE);
                loginText.setOnClickListener(this);
            } else {

                loginHintText.setVisibility(View.GONE);

                loginText.setVisibility(View.GONE);
            }
            subscribeText.setOnClickListener(this);
        }
    }

    /**
     * 注册提示
     */
    private void showRegisterPrompt() {
        // With access, this hides the layout and tells the page to show everything. Without it,
        // the pay layout is reused as a register prompt: intro and hint are hidden, the notice and
        // button texts replaced, and both the login text and the Register button open the login
        // chooser.
        payLayout = findViewById(R.id.pay_layout);
        if (accessAllowed) {
            payLayout.setVisibility(View.GONE);
            webView.loadUrl("javascript:showAllConsFun()");
        } else {

            payLayout.setVisibility(View.VISIBLE);
            payNoticeText = findViewById(R.id.tv_pay_notice);
            payNoticeLine2Text = findViewById(R.id.tv_notice_line2);
            payIntroText = findViewById(R.id.tv_pay_intro);
            subscribeText = findViewById(R.id.tv_pay_subscrible);
            loginHintText = findViewById(R.id.tv_msg_note_tologin);
            bottomEmptyView = findViewById(R.id.bottom_empty_view);
            loginText = findViewById(R.id.tv_login);
            bottomEmptyView.setVisibility(View.GONE);

            payIntroText.setVisibility(View.GONE);
            loginHintText.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
            payNoticeText.setText("Register to read this article");
            payNoticeLine2Text.setText("for free.");
            subscribeText.setText("Register");

            loginText.setTextColor(getResources().getColor(R.color.black));


            String loginPrefix = getString(R.string.article_login_hint_pre) + getString(R.string.article_login_hint);
            SpannableString spannableString = new SpannableString(loginPrefix);
            // Colours only the second string. With a 10-character prefix and a 6-character hint,
            // the span covers characters 10 to 16.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), getString(R.string.article_login_hint_pre).length(), (getString(R.string.article_login_hint_pre) + getString(R.string.article_login_hint)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            loginText.setText(spannableString);

            loginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.trackSignInClick("2");
                    Intent intent = new Intent(context, ChooseLoginActivity.class);
                    context.startActivity(intent);

                }
            });

            subscribeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ChooseLoginActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Makes exactly one JavaScript call: setWal(1) for a register-only article while logged out,
     * showAllConsFun when access is allowed, and setWal() with no argument otherwise.
     */
    private void notifyWebPayState() {

        if (this.article != null && this.article.articleCount == 4 && !AccountApi.isLoggedIn()) {
            webView.loadUrl("javascript:setWal(1)");
        } else if (accessAllowed) {
            webView.loadUrl("javascript:showAllConsFun()");
        } else {
            webView.loadUrl("javascript:setWal()");
        }

    }

    /**
     * Looks up the saved state by user id and article.intro, which serves as the article's id
     * here. Logged-out users always read as not stored, and a missing intro keeps the previous
     * value.
     */
    private void updateStoredIcon() {
        if (AccountApi.isLoggedIn()) {
            if (article != null && !TextUtils.isEmpty(article.intro)) {
                isStored = SavedArticleDao.isArticleSaved(AccountApi.getUid(), article.intro);
            }
        } else {
            isStored = false;
        }
        storeButton
                .setImageResource(isStored ? R.mipmap.icon_stored
                        : R.mipmap.icon_unstored);
    }

    /**
     * Nulls the field after unregistering, so a second call skips the unregister.
     */
    private void unregisterCloseDialogReceiver() {

        if (closeDialogReceiver != null) {
            unregisterReceiver(closeDialogReceiver);
        }
        closeDialogReceiver = null;
    }

    /**
     * Turns vertical drag into music-volume steps, where the layout height equals three times the
     * maximum volume. Example: height 600 and max 15 give one step per 600/45 = 13.3 px. A 30 px
     * downward drag makes a change of 2 and carries 30 - 26.7 = 3.3 px over. Down lowers the
     * volume and up raises it. The result is clamped to 0..max and shown as a percentage.
     */
    private void adjustVolume(float offset) {
        int maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeDragOffset += offset;
        int volumeChange = (int) (volumeDragOffset / videoHeight * maxVolume * 3.0f);
        volumeDragOffset -= volumeChange * videoHeight / (maxVolume * 3.0f);
        int volumeSet = currentVolume - volumeChange;
        if (volumeChange <= 0) {
            volumeSet = Math.min(volumeSet, maxVolume);

        } else {
            volumeSet = Math.max(volumeSet, 0);
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeSet, 0);

        actionLayout.setVisibility(View.VISIBLE);
        actionIcon.setImageResource(R.mipmap.video_volume);
        actionText.setText(volumeSet * 100 / maxVolume + "%");
    }

    /**
     * The order matters. context is set before anything inflates or loads, and the intent supplies
     * the url and an initial canRead flag. The receiver and wake lock exist before the views, and
     * the pay UI is drawn once before the page load and the metadata task start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createdTime = System.currentTimeMillis();
        setContentView(R.layout.activity_content_layout);

        context = this;

        Intent intent = getIntent();

        sourceUrl = intent.getStringExtra("url");

        accessAllowed = intent.getBooleanExtra("canRead", false);

        // webUrl is what the WebView loads; articleId is what the metadata fetch and the cookie
        // sync use. Both derive from the raw url kept in sourceUrl.
        webUrl = CommonUtils.addAppSegment(sourceUrl);
        articleId = CommonUtils.htmlToJsonUrl(webUrl);

        exitLeftAnimation = AnimationUtils.loadAnimation(context,
                R.anim.anim_exit_toleft);
        exitRightAnimation = AnimationUtils.loadAnimation(context,
                R.anim.anim_exit_toright);
        Analytics.ActionTypes.accountKey = "2";

        Analytics.ChannelIds.userToken = "1014";
        Analytics.ChannelIds.userId = "100";
        try {

            // Takes the text between the last '-' and the final five characters. So a url ending
            // in some-title-12345.html yields 12345. A null or too-short url throws, and the
            // exception is only logged. onDestroy resets these analytics fields to empty.
            Analytics.ActionTypes.accountSecret = sourceUrl.substring(sourceUrl.lastIndexOf("-") + 1, sourceUrl.length() - 5);
            Analytics.ChannelIds.deviceId = sourceUrl.substring(sourceUrl.lastIndexOf("-") + 1, sourceUrl.length() - 5);
        } catch (Exception e) {
            UtilsLog.errorWithTag("registerEntityId", e.getMessage());
        }
        // Registered before the page loads, so the font event posted from onPageFinished reaches
        // this activity.
        EventBus.getDefault().register(this);

        initPlaybackResources();

        initViews();

        refreshPaymentUi();

        initWebView();

        new ArticleLoadTask(this).execute();



    }

    /**
     * Builds the focus listener only once. On a permanent loss it pauses a playing video and gives
     * focus back; transient losses are ignored.
     */
    private void initAudioFocusListener() {
        if (Build.VERSION.SDK_INT > 7) {
            if ((audioFocusListener == null)) {
                audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

                    public void onAudioFocusChange(int focusChange) {
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            if (videoView.isPlaying()) {
                                videoView.pause();
                                playButton
                                        .setImageResource(R.mipmap.video_btn_down);
                                releaseAudioFocus();
                            }
                        }
                    }
                };
            }
        }
    }

    /**
     * Clears the analytics fields, marks destruction and unregisters the receiver. It removes
     * queued messages and nulls the handler so callbacks that check it stop, stops the player and
     * timer, detaches and destroys the WebView, and leaves EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Analytics.ActionTypes.accountKey = "";
        Analytics.ActionTypes.accountSecret = "";
        Analytics.ChannelIds.userToken = "";
        Analytics.ChannelIds.userId = "";
        Analytics.ChannelIds.deviceId = "";
        destroyed = true;

        unregisterCloseDialogReceiver();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }

        if (progressTimer != null) {
            progressTimer.cancel();
        }
        ((ViewGroup) webView.getParent()).removeView(webView);
        // The WebView is taken out of its parent before destroy, since it should no longer be
        // attached when destroyed.
        webView.removeAllViews();

        webView.destroy();

        EventBus.getDefault().unregister(this);

    }

    /**
     * Creates the wake lock without acquiring it; playback acquires it later.
     */
    private void initPlaybackResources() {
        registerCloseDialogReceiver();
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
                .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
    }

    private Timer progressTimer;

    /**
     * Remembers the playback position so the next onPrepared can seek back to it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            savedPosition = videoView.getCurrentPosition();
        }
    }

    /**
     * On return with a saved position, the spinner shows until onPrepared schedules its hide.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (savedPosition != 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the loading animation from its drawable each time the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (loadingImage != null) {
            ImageLoader.loadImage(loadingImage, "res://com.weldavik/" + loadingDrawableRes);
        }
    }

    /**
     * Leaves fullscreen and releases the wake lock once the activity is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFullscreen) {
            setFullscreen(false);
        }

        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        if (handler != null) {
            handler.sendEmptyMessage(MSG_PLAYBACK_TICK);
        }
    }

    /**
     * After a login change, this re-reads the saved state and recomputes access for a loaded
     * article. It then re-syncs cookies for webUrl and tells the page through cxLoginSuccess.
     */
    @Subscribe
    public void onEventMainThread(final AccountEvent event) {

        updateStoredIcon();

        if (article != null) {
            updateAccessState(article);
        }

        CookieHelper.syncCookie(webUrl);
        webView.loadUrl("javascript:cxLoginSuccess()");

    }

    /**
     * Applies the stored font size to the page. The event is posted after each page load and by
     * each font option.
     */
    @Subscribe
    public void onEventMainThread(final ArticleEvent event) {
        if ("切换上下图集文章".equals(event.action)) {
            int fontsize = AppPrefs.getInstance().getFontSize();
            webView.loadUrl("javascript:setFontSize('" + fontsize + "')");
        }
    }

    /**
     * For the first action string, the 403 dialog shows only when this is the top activity. The
     * second action string always shows the 903 dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CodeStatusEvent event) {
        switch (event.action) {
            case "登陆码无效，超出设备数限制":
                if (CommonUtils.isTopActivity(this, "ContentActivity")) {
                    LoginDialogs.showMessageDialog(this, 403, event.msg);
                }
                break;
            case "登陆码过期":
                LoginDialogs.showMessageDialog(this, 903, event.msg);
                break;
            default:

                break;
        }
    }

    /**
     * On permission-sync success, access first follows the user-power flag and the page is told to
     * show everything. For a loaded article, updateAccessState then recomputes accessAllowed from
     * the article, so the direct assignment only lasts while no article is loaded. The red-packet
     * button is re-evaluated last.
     */
    @Subscribe
    public void onEventMainThread(final PowerEvent event) {
        if ("权限同步成功".equals(event.action)) {
            if (ZenmeNixApplication.hasUserPower) {
                accessAllowed = true;
                webView.loadUrl("javascript:showAllConsFun()");
            } else {
                accessAllowed = false;
            }
            if (article != null) {
                updateAccessState(article);
            }
            updateRedPacketButton();
        }
    }


    /**
     * Reacts only to save or remove results whose id equals this article's intro. It shows a toast
     * and refreshes the icon.
     */
    @Subscribe
    public void onEventMainThread(final SaveOrDropArticleEvent event) {
        if (article == null || article.intro == null) {
            return;
        }

        if (article.intro.equals(event.id)) {
            if ("收藏文章成功".equals(event.action)) {
                ToastUtils.show(this, "Saved Successfully");
            } else if ("取消收藏文章成功".equals(event.action)) {
                ToastUtils.show(this, "Removed");
            }

            updateStoredIcon();
        }
    }

    /**
     * Handles share choices only from this activity's own dialog, for type 0 and 1, the values the
     * share and red-packet buttons pass to ShareDialog. The platform name maps to channel 0 to 7.
     * An unknown name keeps the previously chosen channel.
     */
    @Subscribe
    public void onEventMainThread(final ShareEvent event) {
        if ("文章分享".equals(event.action) && event.activity == this) {
            int type = event.type;
            if (type == 0 || type == 1) {
                boolean isRedpacket = event.isRedpacket;
                switch (event.plateform) {
                    case "more":
                    case "whatsapp":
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
                    default:
                        break;
                }
                // Red-packet shares are silently refused until the article is loaded and readable.
                if (isRedpacket) {
                    if (article == null || !accessAllowed) {
                        return;
                    }
                    // The callback reads shareChannel when the task finishes, so a later share
                    // event can change it before it is used.
                    new RedPacShareTask(this, article.intro.trim(), sourceUrl.trim(), "android/weldavik",
                            new ResultCallback() {
                        @Override
                        public void onResult(ApiResult2 result) {
                            if (result.code == 0) {
                                ShareInfo info = (RedPacShareInfo) result;
                                // The channel is stored on the result so shareByPlatform can
                                // dispatch it. Channel 7 instead copies the returned url to the
                                // clipboard.
                                info.channel = shareChannel;
                                if (shareChannel != 7) {
                                    shareByPlatform(info);
                                    return;
                                }
                                ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(info.url);
                                ToastUtils.show(ContentActivity.this, "Link Copied Successfully");
                            } else {
                                ToastUtils.show(ContentActivity.this, "Failed!");
                            }
                        }
                    }).execute();
                } else if (shareChannel == 7) {
                    ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(sourceUrl);
                    ToastUtils.show(this, "Link Copied Successfully");
                } else {
                    // Resolves share data for the chosen channel, then dispatches it. article must
                    // already be loaded here, since its intro is read.
                    new ShareTask(this, article.intro.trim(), sourceUrl.trim(), shareChannel, new ResultCallback() {
                        @Override
                        public void onResult(ApiResult2 result) {
                            if (result != null && result.code == 0) {
                                shareByPlatform((ShareInfo) result);
                            } else {
                                ToastUtils.show(ContentActivity.this, "Failed!");
                            }
                        }
                    }).execute();
                }
            }
        }
    }

    /**
     * Back is consumed one step at a time: leave fullscreen, then close the font popup, then close
     * the video layout. Only when none applies does it finish, and the key is then still passed to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (isFullscreen) {
                setFullscreen(false);
                return true;
            }

            if (closeFontPopupIfShowing()) {
                return true;
            }

            if (videoLayout.getVisibility() == View.VISIBLE) {
                toggleVideoLayout(false);
                return true;
            } else {
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when it dismissed the popup, so back and toolbar handlers can stop after
     * closing it.
     */
    private boolean closeFontPopupIfShowing() {
        if (fontPopup != null && fontPopup.isShowing()) {
            fontPopup.dismiss();
            fontButton.setSelected(false);
            fontBackground.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * accessAllowed decides whether the page shows the full text and the pay layout hides.
     * memberActive gates the red-packet button. updateAccessState recomputes both.
     */
    boolean accessAllowed = false;
    boolean memberActive = false;

    boolean pendingUpdate = false;

    /**
     * Takes a SHA digest of each signing certificate of this package, Base64-encodes it, then logs
     * it and shows it in a toast.
     */
    public void logKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyhash = Base64.encodeToString(md.digest(),
                        Base64.DEFAULT);
                Log.d("KeyHash:", "KeyHash:" + keyhash);
                ToastUtils.show(this, keyhash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public Uri getLauncherIconUri() {

        Resources res = getApplicationContext().getResources();

        Uri resUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://"
                + res.getResourcePackageName(R.mipmap.ic_launcher)
                + '/'
                + res.getResourceTypeName(R.mipmap.ic_launcher)
                + '/'
                + res.getResourceEntryName(R.mipmap.ic_launcher));
        return resUri;
    }

    /**
     * Returns an ImageGetter that parses each img source as an integer resource id; a non-numeric
     * source throws NumberFormatException. It returns that drawable with bounds from 0,-20 to
     * 90,58 in AutoSizeUtils-scaled units.
     */
    public Html.ImageGetter createImageGetter() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {

                int drawable_height = AutoSizeUtils.scale(58);
                int drawable_width = AutoSizeUtils.scale(90);
                int rId = Integer.parseInt(source);
                Drawable drawable = getResources().getDrawable(rId);

                drawable.setBounds(0,
                        AutoSizeUtils.scale(-20),
                        drawable_width,
                        drawable_height);
                return drawable;
            }
        };
        return imgGetter;
    }

    /**
     * Opens a plain-text send chooser with the given address as the only recipient.
     */
    public void sendEmail(String address) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        startActivity(Intent.createChooser(emailIntent, "Select a program"));
    }


    /**
     * Request code 11 only shows a toast for a successful result carrying data. Every other
     * request code goes to the LinkedIn SDK session manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        android.util.Log.e("linked_in", "onActivityResult");
        if (requestCode != 11) {
            LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
        } else {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ToastUtils.show(context, "Success");
            }
        }

    }


    /**
     * Last channel chosen in the ShareEvent handler. It is kept across events and read again when
     * async share callbacks finish.
     */
    int shareChannel = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (closeFontPopupIfShowing()) {
                    return;
                }
                finish();
                break;
            case R.id.top_layout:
                if (scrollView != null) {
                    scrollView.smoothScrollTo(0, 0);
                }
                break;
            case R.id.iv_share:

                ShareParams params = new ShareParams();
                params.type = 0;
                ShareDialog shareDialog = new ShareDialog(ContentActivity.this, params, null);
                shareDialog.show();
                break;
            case R.id.iv_font:
                if (closeFontPopupIfShowing()) {
                    return;
                }
                showFontPopup();
                break;
            case R.id.iv_store:

                // Saving needs a loaded article with an intro, which acts as the saved id, and a
                // signed-in user. Logged-out users get a sign-in dialog instead.
                if (article == null) {
                    return;
                }

                if (TextUtils.isEmpty(article.intro)) {
                    return;
                }

                if (!AccountApi.isLoggedIn()) {

                    LoginDialogs.showSignInRequiredDialog(this);

                    return;
                }

                // 1 saves and 2 removes, chosen from the current isStored flag.
                int operation = 1;

                if (isStored) {
                    operation = 2;
                }

                // Maps article fields onto the saved record: articleCount as attr, timestamp as
                // free, intro as id, tagline as title, and the intent url as link.
                SavedArticleBean bean = new SavedArticleBean();
                bean.attr = article.articleCount;
                bean.free = article.timestamp;
                bean.id = article.intro;
                bean.title = article.tagline;
                bean.link = article.webUrl;

                new SaveArticleTask(this, operation, bean, sourceUrl).execute();

                break;
            case R.id.iv_close_video:
                toggleVideoLayout(false);
                break;
            case R.id.play_btn:
                // After a player error, the play button re-prepares from videoPath. Otherwise it
                // toggles pause and resume, handling audio focus and the wake lock as
                // startVideoPlayback does.
                if (videoError) {
                    if (videoView != null) {
                        videoView.stopPlayback();
                    }
                    startVideoPlayback();
                } else {
                    if (videoView.isPlaying()) {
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
                }

                break;
            case R.id.font_small:
                // Each font option stores its value (3, 0 or 1), closes the popup and posts the
                // font event that applies the size to the page.
                AppPrefs.getInstance().saveFontSize(3);

                if (fontPopup.isShowing()) {
                    fontPopup.dismiss();
                    fontButton.setSelected(false);
                    fontBackground.setVisibility(View.GONE);
                }
                ArticleEvent smallEvent = new ArticleEvent();
                smallEvent.action = "切换上下图集文章";
                EventBus.getDefault().post(smallEvent);
                break;
            case R.id.font_middle:
                AppPrefs.getInstance().saveFontSize(0);

                if (fontPopup.isShowing()) {
                    fontPopup.dismiss();
                    fontButton.setSelected(false);
                    fontBackground.setVisibility(View.GONE);
                }
                ArticleEvent event = new ArticleEvent();
                event.action = "切换上下图集文章";
                EventBus.getDefault().post(event);
                break;
            case R.id.font_large:
                AppPrefs.getInstance().saveFontSize(1);

                if (fontPopup.isShowing()) {
                    fontPopup.dismiss();
                    fontButton.setSelected(false);
                    fontBackground.setVisibility(View.GONE);
                }
                ArticleEvent largeEvent = new ArticleEvent();
                largeEvent.action = "切换上下图集文章";
                EventBus.getDefault().post(largeEvent);
                break;

            case R.id.tv_retry:

                // Retry proceeds only with a network. It re-arms pageLoadOk before reloading, so
                // onPageFinished can reveal the content again.
                if (!NetworkUtils.isNetworkAvailable(this, true)) {

                    return;
                }

                pageLoadOk = true;
                loadingImage.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                webView.reload();

                break;

            case R.id.layout_background:
                if (fontPopup != null && fontPopup.isShowing()) {
                    fontPopup.dismiss();
                }
                fontButton.setSelected(false);
                fontBackground.setVisibility(View.GONE);
                break;

            // Toggles fullscreen, then shows the controls and restarts their 3 second hide timer.
            case R.id.btn_fullscreen:
                if (isFullscreen) {
                    setFullscreen(false);
                } else {
                    setFullscreen(true);
                }

                showControls();
                break;




            // Opens the share dialog with type 1, which the ShareEvent handler sends down the
            // red-packet path.
            case R.id.redpac_btn:

                ShareParams redPacketParams = new ShareParams();
                redPacketParams.type = 1;
                ShareDialog redPacketDialog = new ShareDialog(ContentActivity.this, redPacketParams, null);
                redPacketDialog.show();

                break;

            // On the GoogleMarket channel, logged-in users load in-app products through PayManager
            // and logged-out users go to login. Every other channel opens the product selection
            // screen.
            case R.id.tv_pay_subscrible:
                Analytics.trackSubscribeClick("2");

                if ("GoogleMarket".equals(DeviceUtils.getChannel())) {
                    if (AccountApi.isLoggedIn()) {
                        PayManager.initInstance().loadGoogleGoods(this);
                    } else {
                        Analytics.trackSignInClick("4");
                        Intent intent = new Intent(context, ChooseLoginActivity.class);
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, SelectProductActivity.class);
                    context.startActivity(intent);
                }
                break;
            // The login text opens the login chooser directly.
            case R.id.tv_login: {
                Intent intent = new Intent(context, ChooseLoginActivity.class);
                context.startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

}
