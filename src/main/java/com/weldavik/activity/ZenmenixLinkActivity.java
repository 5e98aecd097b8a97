/*
 * Shows a web page named by the launching intent's url extra in a WebView, with an optional Sonic
 * offline cache, an overlay video player for .mp4 and .3gp links, and a share flow. Page script
 * reaches the screen through the JsBridge subclass registered as zenmenix. Its calls to sign in,
 * pay, open an address or close the screen become messages for the main-thread handler, which
 * checks that the activity is alive and, for two of them, that the page is still on the starting
 * host. EventBus events for accounts, font size, login codes, payments and sharing drive reloads,
 * script calls and share dispatch. onCreate must run createSession, findViews and setupWebView in
 * that order, because each reads state the one before it sets.
 */
package com.weldavik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.api.info.UserInfo;
import com.zenmenix.lib.custom.auto.utils.AutoSizeUtils;
import com.zenmenix.lib.utils.JsonUtils;
import com.zenmenix.lib.utils.StringUtils;
import com.zenmenix.lib.utils.UtilsLog;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.config.ApiUrls;
import com.weldavik.config.DeviceInfo;
import com.weldavik.content.SonicWebContent;
import com.weldavik.events.AccountEvent;
import com.weldavik.events.ArticleEvent;
import com.weldavik.events.CodeStatusEvent;
import com.weldavik.events.PayEvent;
import com.weldavik.events.PaymentFinishedEvent;
import com.weldavik.events.ShareEvent;
import com.weldavik.http.ApiResult2;
import com.weldavik.network.info.ShareInfo;
import com.weldavik.pay.PayManager;
import com.weldavik.pay.protogenes.SubscribeSuccessfulActivity;
import com.weldavik.task.PermissionSyncTask;
import com.weldavik.task.ResultCallback;
import com.weldavik.task.ShareImageTask;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.CookieHelper;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.Navigator;
import com.weldavik.util.SafeHandler;
import com.weldavik.util.ShareDialog;
import com.weldavik.util.ShareParams;
import com.weldavik.util.ShareUtils;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.FullScreenVideoView;
import com.weldavik.view.LoginDialogs;
import com.weldavik.web.JsBridge;
import com.facebook.drawee.view.SimpleDraweeView;

import analytics.Analytics;
import com.linkedin.platform.LISessionManager;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 外链页
 */
public class ZenmenixLinkActivity extends SlidingActivity implements View.OnClickListener {
    private static final int MSG_PROGRESS_TICK = 4097;
    /**
     * Milliseconds the video control bar stays up after the last touch before hideControlsRunnable
     * slides it away. It is used by showVideoControls and by the seek bar listener, so the bar
     * hides three seconds after a tap or a drag ends.
     */
    private static final int PROGRESS_DELAY_MS = 3000;
    public int loadingIcon = R.drawable.loading_day;
    int shareChannel = 0;
    String title;
    protected View errorLayout;
    protected View loadFailedLayout;
    protected View retryButton;
    protected SimpleDraweeView newsLoadingView;
    /**
     * Cleared by onReceivedError and set again by the retry button. While it is false,
     * onPageFinished leaves url, cookies and the layouts alone, so an error page never becomes the
     * address that refresh and share use.
     */
    private boolean pageLoadEnabled = true;
    /**
     * Set in onDestroy, so a page finish that arrives after teardown posts no font event and
     * touches no layout.
     */
    private boolean destroyed = false;
    /**
     * True between entering and leaving landscape fullscreen. The back key, onStop and video
     * completion test it before restoring the portrait layout.
     */
    private boolean fullscreen = false;
    /**
     * Height of the video panel, saved just before fullscreen stretches it to match_parent and
     * restored on exit. Every caller leaves fullscreen only while the fullscreen flag is set, so
     * the restored height comes from the matching entry.
     */
    private int videoLayoutHeight;
    /**
     * Both stay null unless fast content is enabled and createSession obtains a session.
     * setupWebView, shouldInterceptRequest and onDestroy check offlineCache for null before using
     * it.
     */
    SonicWebContent offlineCache = null;
    SonicSession session = null;
    /**
     * The extra key and reason values of the close-system-dialogs broadcast that
     * closeDialogReceiver compares against.
     */
    private final String reasonKey = "reason";
    private final String recentAppsValue = "recentapps";
    private final String homeKeyValue = "homekey";
    private final String lockValue = "lock";
    private final String assistValue = "assist";
    /**
     * Created in setupWakeLock, acquired by startVideo when not already held, and released in
     * onStop. This keeps the screen from sleeping only while a video session is running.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * What codes for handler messages. Most come from bridge methods that run off the main thread;
     * MSG_UPDATE_PROGRESS comes from the progress Timer.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_START_ACTIVITY = 2;
    private static final int MSG_HIDE_PROGRESS = 3;
    private static final int MSG_PURCHASE_FINISHED = 4;
    private static final int MSG_TO_LOGIN = 5;
    private static final int MSG_ARouse_ALIPAY = 6;
    private static final int MSG_STRIPE_ORDER = 22;
    private static final int MSG_CLOSE_PAGE = 7;
    private static final int MSG_LOGIN_DIRECT = 8;
    private static final int MSG_STU_LOGIN = 9;
    /**
     * Main-thread dispatcher for work started by page script, the video progress timer and link
     * interception. onDestroy empties its queue and sets the field to null, and every sender tests
     * for null before sending.
     */
    SafeHandler handler = new SafeHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages still queued while the activity is finishing are dropped here, before any
            // view is touched.
            if (!isActivityAlive())
                return;
            // Opening an address and closing the screen are both asked for by page script. Either
            // request is ignored when isOpenedSite finds that the page now shown has left the
            // starting host.
            if ((msg.what == MSG_ARouse_ALIPAY || msg.what == MSG_CLOSE_PAGE) && !isOpenedSite())
                return;

            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // Both values must be positive: the duration is the divisor on the next lines,
                    // and a zero position means nothing has played yet, so the display is reset
                    // instead.
                    if (videoView.getCurrentPosition() > 0 && videoView.getDuration() > 0) {
                        playTimeText.setText(formatTime(videoView.getCurrentPosition()));
                        // Whole-percent progress, e.g. position 30000 ms of a 120000 ms video
                        // gives 30000 * 100 / 120000 = 25.
                        int progress = videoView.getCurrentPosition() * 100 / videoView.getDuration();
                        seekBar.setProgress(progress);
                        // Within the last 100 ms the display resets to the start, matching the
                        // completion listener, which seeks back to zero.
                        if (videoView.getCurrentPosition() > videoView.getDuration() - 100) {
                            playTimeText.setText("00:00");
                            seekBar.setProgress(0);
                        }
                        // The secondary track shows how much has buffered, and the loading spinner
                        // hides once real progress is reported.
                        seekBar.setSecondaryProgress(videoView.getBufferPercentage());
                        loadingBar.setVisibility(View.GONE);
                    } else {
                        playTimeText.setText("00:00");
                        seekBar.setProgress(0);
                    }
                    break;
                case MSG_PROGRESS_TICK:
                    break;
                // Intents built by shouldOverrideUrlLoading arrive here, so the new screen starts
                // from the main thread after the WebView callback has returned.
                case MSG_START_ACTIVITY:
                    if (msg.obj != null) {
                        startActivity((Intent) msg.obj);
                    }
                    break;
                case MSG_HIDE_PROGRESS:
                    loadingBar.setVisibility(View.GONE);
                    break;
                // Tells subscribers a purchase finished, then starts PermissionSyncTask to refresh
                // the account's permissions.
                case MSG_PURCHASE_FINISHED:
                    PaymentFinishedEvent paymentFinishedEvent = new PaymentFinishedEvent();
                    paymentFinishedEvent.action = "购买成功刷新权限";
                    EventBus.getDefault().post(paymentFinishedEvent);
                    new PermissionSyncTask(ZenmenixLinkActivity.this).execute();
                    break;
                case MSG_TO_LOGIN:
                    // Records a sign-in click whose code depends on Analytics.trackingEnabled ("1"
                    // gives "3", "2" gives "4", anything else records nothing), then opens
                    // ChooseLoginActivity.
                    if (Analytics.trackingEnabled.equals("1")) {
                        Analytics.trackSignInClick("3");
                    } else if (Analytics.trackingEnabled.equals("2")) {
                        Analytics.trackSignInClick("4");
                    }
                    if (!AccountApi.isLoggedIn()) {
                        startActivity(new Intent(ZenmenixLinkActivity.this, ChooseLoginActivity.class));
                    } else {
                        Intent loginIntent = new Intent(ZenmenixLinkActivity.this, ChooseLoginActivity.class);
                        startActivity(loginIntent);
                    }
                    break;
                case MSG_LOGIN_DIRECT:
                    Intent loginIntent = new Intent(ZenmenixLinkActivity.this, ChooseLoginActivity.class);
                    startActivity(loginIntent);
                    break;
                case MSG_STU_LOGIN:
                    if (!AccountApi.isLoggedIn()) {
                        startActivity(new Intent(ZenmenixLinkActivity.this, ChooseLoginActivity.class));
                    } else {
                        Intent loginIntent2 = new Intent(ZenmenixLinkActivity.this, ChooseLoginActivity.class);
                        startActivity(loginIntent2);
                    }
                    break;
                case MSG_ARouse_ALIPAY:
                    // The address handed to arouseAlipay. An empty or null one is ignored;
                    // otherwise CommonUtils.openUrl opens it.
                    String url = (String) msg.obj;
                    if (TextUtils.isEmpty(url))
                        return;
                    CommonUtils.openUrl(ZenmenixLinkActivity.this, url);
                    break;
                case MSG_STRIPE_ORDER:
                    // The order number from getStripeOrderSn. An empty one goes to
                    // Navigator.handleMissingOrder and this screen stays open.
                    String orderSn = (String) msg.obj;
                    if (TextUtils.isEmpty(orderSn)) {
                        Navigator.getInstance().handleMissingOrder(ZenmenixLinkActivity.this);
                        return;
                    } else {
                        // The success screen gets the account, goods name and price read from the
                        // launching intent in onCreate, plus the order number. This screen then
                        // finishes.
                        Intent intent4 = new Intent(ZenmenixLinkActivity.this, SubscribeSuccessfulActivity.class);
                        intent4.putExtra("account", account);
                        intent4.putExtra("goodsName", goodsName);
                        intent4.putExtra("price", price);
                        intent4.putExtra("orderNumber", orderSn);
                        intent4.putExtra("payType", "stripe");
                        startActivity(intent4);
                    }
                    finish();
                    break;
                case MSG_CLOSE_PAGE:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order details copied from the launching intent and forwarded to the subscription success
     * screen. payPalFlag is read only in onDestroy.
     */
    private String account;
    private String goodsName;
    private String price;
    private String payPalFlag;

    private FullScreenVideoView videoView;
    ProgressBar progressBar;
    private View loadingBar;
    private TextView playTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private ImageView playButton;

    /**
     * Playback position saved in onPause. onRestart shows the spinner when it is non-zero, and the
     * next onPrepared seeks to it and then resets it to 0 so it is used once.
     */
    private int resumePosition = 0;
    private String videoPath = "";
    /**
     * Set by the player's error listener and cleared by startVideo. While set, the play button
     * rebuilds the whole player instead of toggling pause.
     */
    private boolean videoError = false;

    private View topLayout;
    private TextView topTitleText;
    private RelativeLayout moreActionLayout;
    private ImageView backButton;
    private WebView webView;
    /**
     * Set when an account event reloads the page. The next onPageFinished then calls the page's
     * loginSuccess script and clears it.
     */
    private boolean loginRefresh = false;
    private ShareInfo shareInfo;
    /**
     * From the hideMoreActionBtn extra; when true the more-actions button stays hidden and gets no
     * click listener.
     */
    private boolean hideMoreAction = false;
    /**
     * Latest title reported by the WebChromeClient. It becomes the share title when no share_info
     * extra was supplied.
     */
    private String pageTitle = "";
    /**
     * Image address the page hands to getShareImageUrl after injectShareData. Used for sharing
     * when set, otherwise a fixed default image address is used.
     */
    private String shareImageUrl;

    private View backgroundLayout;
    private View keysLayout;
    private View contentKeysLayout;
    private ViewGroup relationLayout;

    private RelativeLayout videoLayout;
    private View videoBottomLayout;
    private LinearLayout actionLayout;
    private TextView actionText;
    private ImageView actionIcon;
    private ImageView closeVideoButton;
    private ImageView fullscreenButton;

    private int seekStartPosition;
    private float videoWidth;
    private float videoHeight;
    /**
     * SEEK_NONE until a drag passes the touch slop, then SEEK_VOLUME for a vertical drag or
     * SEEK_VOLUME + 1 for a horizontal seek. The choice holds until the next ACTION_DOWN.
     */
    private int gestureMode;
    private static int SEEK_NONE = 0;
    private static int SEEK_VOLUME = 1;

    private int touchSlop;
    /**
     * touchStartY moves to the latest y on every move, giving per-event steps for volume, while
     * touchStartYInt and touchStartX stay at the down point for choosing the gesture and measuring
     * the seek.
     */
    private float touchStartY;
    /**
     * Drag distance not yet turned into a whole volume step, carried between move events so slow
     * drags still add up.
     */
    private float volumeDragOffset;
    private int touchStartYInt;
    private int touchStartX;
    private AudioManager audioManager;
    /**
     * Posts MSG_UPDATE_PROGRESS every 500 ms while a video is prepared. It is replaced on each
     * prepare and cancelled when the panel is toggled or the screen is destroyed.
     */
    private Timer progressTimer;
    /**
     * Slides the control bar out with the leave animation and marks it gone only when the
     * animation ends, so it stays visible while moving.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (context != null) {
                videoBottomLayout.clearAnimation();
                Animation operation = (Animation) AnimationUtils
                        .loadAnimation(context, R.anim.option_leave_from_bottom);
                operation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        videoBottomLayout.setVisibility(View.GONE);
                    }
                });
                videoBottomLayout.startAnimation(operation);
            }
        }
    };
    /**
     * Keeps the control bar up while the thumb is held and restarts the hide delay on release.
     * Only user drags seek the player; progress set by the handler does not.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            handler.postDelayed(hideControlsRunnable, PROGRESS_DELAY_MS);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            handler.removeCallbacks(hideControlsRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // The seek bar runs 0 to 100, so progress 40 on a 150000 ms video seeks to 40 *
                // 150000 / 100 = 60000 ms.
                int time = progress * videoView.getDuration() / 100;
                videoView.seekTo(time);
            }
        }
    };

    /**
     * Fetched lazily by requestAudioFocus and set back to null by abandonAudioFocus, so the next
     * request fetches it again.
     */
    private AudioManager audioFocusManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = null;

    /**
     * Turns drags on the video panel into volume or seek gestures and a plain tap into showing the
     * controls. It returns true for every event so the panel receives the whole gesture.
     */
    private View.OnTouchListener videoTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float y;
            float x = event.getX();
            y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The seek is measured from where the video was at touch-down, and the panel
                    // size scales both gestures.
                    seekStartPosition = videoView.getCurrentPosition();
                    videoWidth = videoLayout.getWidth();
                    videoHeight = videoLayout.getHeight();
                    touchStartY = y;
                    volumeDragOffset = 0;
                    touchStartX = (int) x;
                    touchStartYInt = (int) y;
                    gestureMode = SEEK_NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // movedY is the step since the previous event, for volume; movedX and
                    // movedYAbs are distances from the down point, for choosing the mode.
                    float movedY = y - touchStartY;
                    float movedX = Math.abs(x - touchStartX);
                    float movedYAbs = Math.abs(y - touchStartYInt);

                    if (gestureMode == SEEK_NONE) {
                        // When both axes pass the slop the larger one wins, e.g. with a slop of 24
                        // px, dx 30 and dy 50 select volume. When only one axis passes, that axis
                        // decides.
                        if (movedX > touchSlop && movedYAbs > touchSlop) {
                            if (movedX < movedYAbs)
                                gestureMode = SEEK_VOLUME;
                            else
                                gestureMode = SEEK_VOLUME + 1;
                        } else if (movedX < touchSlop && movedYAbs > touchSlop) {
                            gestureMode = SEEK_VOLUME;
                        } else if (movedX > touchSlop && movedYAbs < touchSlop) {
                            gestureMode = SEEK_VOLUME + 1;
                        }
                    } else if (gestureMode == SEEK_VOLUME) {
                        // Volume follows each vertical step as it happens, while seeking only
                        // shows a hint until the finger lifts.
                        adjustVolume(movedY);
                    } else {
                        seekByGesture(x - touchStartX, true);
                    }
                    // Moves the vertical reference to the current point so the next adjustVolume
                    // call receives only the new movement.
                    touchStartY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // The hint overlay is hidden on release whatever the mode.
                    actionLayout.setVisibility(View.GONE);
                    // A horizontal seek is applied once, on release, from the total horizontal
                    // distance. A touch that never passed the slop counts as a tap.
                    if (gestureMode == SEEK_VOLUME + 1) {
                        seekByGesture(x - touchStartX, false);
                    } else if (gestureMode == SEEK_NONE) {
                        showVideoControls();
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * API 7 and lower have no audio focus, so these helpers do nothing there. Abandoning also
     * drops the cached manager.
     */
    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT <= 7)
            return;
        if (audioFocusManager != null) {
            audioFocusManager.abandonAudioFocus(audioFocusListener);
            audioFocusManager = null;
        }
    }

    /**
     * Maps a horizontal drag to a seek where the full panel width equals five minutes. With isHint
     * it only updates the overlay text and icon; otherwise it seeks from the position saved at
     * touch-down.
     */
    private void seekByGesture(float delta, boolean isHint) {
        int maxSeekTime = 5;
        // E.g. a 540 px drag on a 1080 px wide panel gives 540 / 1080 * 5 * 60 * 1000 = 150000 ms,
        // shown as "+2 min30 sec".
        int realSeekTime = (int) (delta / videoWidth * maxSeekTime * 60 * 1000);
        if (isHint) {
            actionLayout.setVisibility(View.VISIBLE);
            int v = Math.abs(realSeekTime / 1000);
            String time = null;
            // Up to 60 seconds shows seconds only, so exactly 60 reads "60 sec" and 61 reads "1
            // min1 sec".
            if (v <= 60) {
                time = (v) + " " + "sec";
            } else {
                time = (v / 60) + " " + "min" + (v % 60) + " " + "sec";
            }
            if (realSeekTime >= 0) {
                actionIcon.setImageResource(R.mipmap.video_forward);
                actionText.setText("+" + time);
            } else {
                actionIcon.setImageResource(R.mipmap.video_backward);
                actionText.setText("-" + time);
            }
        } else {
            // The target is clamped to 0 and the duration, e.g. a start of 10000 ms minus 30000 ms
            // seeks to 0.
            int time = seekStartPosition + realSeekTime;
            if (time > videoView.getDuration())
                time = videoView.getDuration();
            if (time < 0)
                time = 0;
            videoView.seekTo(time);
        }
    }

    /**
     * Builds a Sonic session for the page url with default settings and binds a SonicWebContent
     * client to it. If no session is returned, offlineCache stays null and the page loads straight
     * from the network.
     */
    private void createSession() {
        SonicSessionConfig.Builder configBuilder = new SonicSessionConfig.Builder();
        session = SonicEngine.getInstance().createSession(url, configBuilder.build());
        if (session != null) {
            offlineCache = new SonicWebContent();
            session.bindClient(offlineCache);
        } else {
            UtilsLog.error("create session fail!");
        }
    }

    /**
     * Configures the WebView, attaches the page and chrome clients and the zenmenix bridge, syncs
     * cookies, and then starts the first load. It must run after findViews and createSession.
     */
    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        try {
            // The user agent gets a marker and the device id from DeviceInfo.getUniqueId added, so
            // pages can tell this app's requests apart.
            String ua = settings.getUserAgentString() + ";ANDROID_ZENMENIX_EN /v"
                    + DeviceInfo.getUniqueId();
            settings.setUserAgentString(ua);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, an https page may not load http sub-resources.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setJavaScriptEnabled(true);
            settings.setSaveFormData(false);
            settings.setSavePassword(false);
            settings.setSupportZoom(false);
            settings.setDomStorageEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            // With a network, the HTTP cache is bypassed so pages are always fetched fresh;
            // offline, the default cache mode stays in effect.
            if (NetworkUtils.isNetworkAvailable(context, false) && settings != null) {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.setWebViewClient(new ZenmenixWebViewClient());

        // The bridge name must match the zenmenix. prefix used by the scripts in injectShareData
        // and by the page's own script.
        webView.addJavascriptInterface(new ZenmenixJsInterface(this), "zenmenix");
        webView.setWebChromeClient(new WebChromeClient() {
            // 支持javascript，用这个函数做进度条会跟随程序的改变
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The thin progress bar shows on every progress report and hides at 100.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {// 通过webview获取title
                super.onReceivedTitle(view, title);
                // Kept for sharing; the title bar itself is set in onPageFinished.
                pageTitle = title;
                Log.e("ZenmenixLink___", "++++title++++" + title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });

        // Cookies are synced for the starting url before the first request so it carries the
        // session.
        CookieHelper.syncCookie(url);
        // Seeded before any onPageStarted, so bridge checks made during the first load already
        // compare against the starting page.
        pageUrl = url;

        // With a cache, the bound SonicWebContent is handed the WebView and told the client is
        // ready instead of calling loadUrl.
        if (ZenmeNixApplication.fastContentEnabled && offlineCache != null) {
            offlineCache.setWebView(webView);
            offlineCache.clientReady();
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Asks the page for its share fields through injectShareData, then opens the share sheet with
     * type 100.
     */
    private void shareWebContent() {
        injectShareData();
        ShareParams shareParams = new ShareParams();
        // The ShareEvent subscriber acts only on events whose type is 100 and whose activity is
        // this one.
        shareParams.type = 100;
        new ShareDialog(this, shareParams, null).show();
    }

    /**
     * Sends a share to one target by channel number: 0 system chooser, 1 and 2 the sharing
     * library's two variants, 3 LinkedIn, 4 Twitter, 5 Facebook, 6 plain text. Other numbers do
     * nothing; channel 7 is handled in handleShare.
     */
    private void dispatchShare(ShareInfo shareInfo) {
        switch (shareInfo.channel) {
            case 0:
                ShareUtils.shareTextWithChooser(this, shareInfo);
                break;
            case 1:
                // The library variants need an image, so the app's white share image is used when
                // none was set.
                if (shareInfo.imagePath == null || shareInfo.imagePath.length() == 0) {
                    shareInfo.imagePath = ZenmeNixApplication.shareImageWhitePath;
                }
                ShareUtils.shareViaLibraryAlt(shareInfo);
                break;
            case 2:
                if (shareInfo.imagePath == null || shareInfo.imagePath.length() == 0) {
                    shareInfo.imagePath = ZenmeNixApplication.shareImageWhitePath;
                }
                ShareUtils.shareViaLibrary(shareInfo);
                break;
            case 3:
                ShareUtils.shareLinkedIn(this, shareInfo);
                break;
            case 4:
                ShareUtils.shareTwitter(this, shareInfo);
                break;
            case 5:
                ShareUtils.shareFacebook(this, shareInfo);
                break;
            case 6:
                // The plain-text channel uses the title as the body.
                shareInfo.description = shareInfo.title;
                ShareUtils.shareText(this, shareInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Formats milliseconds as minutes:seconds with hours folded into minutes, e.g. 3725000 ms is
     * 3725 s, 1 hour and 125 s, giving 62 minutes and 5 seconds, so "62:05".
     */
    private String formatTime(long time) {
        time /= 1000;
        long hours = time / 3600;
        time %= 3600;
        long minutes = time / 60;
        long seconds = time % 60;
        return String.format("%02d:%02d", minutes + hours * 60, seconds);
    }

    /**
     * Starts as the url extra and is replaced by each page that finishes loading while
     * pageLoadEnabled is true. Refresh, open-in-browser and link copying use this current value.
     */
    private String url;
    // The page the web view shows, from its start; read by the page's bridge on its own thread.
    private volatile String pageUrl;

    /** Only a page of the site the screen was opened for may sign in, open addresses or close the screen. */
    private boolean isOpenedSite() {
        // The starting host is read again from the intent extra because url follows navigation;
        // e.g. after moving to another host, the two hosts differ and the check fails.
        return TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost());
    }

    /**
     * Switches between landscape with the video panel filling the window and the normal portrait
     * layout. It hides or shows the title bar, the WebView and the close button, and swaps the
     * fullscreen icon.
     */
    private void setFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);

            topLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            closeVideoButton.setVisibility(View.GONE);
            // Saved before the panel stretches so the portrait branch can put it back.
            videoLayoutHeight = videoLayout.getHeight();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            videoLayout.setLayoutParams(params);
            this.fullscreen = true;
            fullscreenButton.setImageResource(R.mipmap.restore);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);

            topLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            closeVideoButton.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    videoLayoutHeight);
            videoLayout.setLayoutParams(params);
            this.fullscreen = false;
            fullscreenButton.setImageResource(R.mipmap.fullscreen);
        }
    }

    /**
     * Creates the focus listener once and keeps it. On a permanent loss of focus during playback
     * it pauses, swaps the icon and abandons focus; temporary losses are ignored.
     */
    private void createAudioFocusListener() {
        if (Build.VERSION.SDK_INT <= 7)
            return;
        if (audioFocusListener == null) {
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS && videoView.isPlaying()) {
                        videoView.pause();
                        playButton.setImageResource(R.mipmap.video_btn_down);
                        abandonAudioFocus();
                    }
                }
            };
        }
    }

    /**
     * Registers the system-dialog receiver, which onDestroy unregisters, and creates a dim-screen
     * wake lock for video playback.
     */
    private void setupWakeLock() {
        registerCloseReceiver();

        PowerManager pMM = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pMM.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
    }

    /**
     * Looks up all views and wires click listeners. The error, failed-load and loading views start
     * hidden; title, hideMoreAction and the layout must already be set.
     */
    private void findViews() {
        progressBar = findViewById(R.id.pb);
        loadFailedLayout = findViewById(R.id.load_failed_layout);
        newsLoadingView = findViewById(R.id.pb_loading_progress_news);
        errorLayout = findViewById(R.id.error_layout);
        loadFailedLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        newsLoadingView.setVisibility(View.GONE);
        retryButton = findViewById(R.id.tv_retry);
        retryButton.setOnClickListener(this);

        topLayout = findViewById(R.id.top_layout);
        topTitleText = findViewById(R.id.tv_top_title);
        backButton = findViewById(R.id.iv_back);
        moreActionLayout = findViewById(R.id.more_action_layout);
        topLayout.setOnClickListener(this);
        // An empty title extra leaves the title bar for onPageFinished to fill from the page.
        if (StringUtils.isNotEmpty(title)) {
            topTitleText.setText(title);
        }
        backButton.setOnClickListener(this);
        // The button gets its listener only when shown, so a hidden button never opens the dialog.
        if (hideMoreAction) {
            moreActionLayout.setVisibility(View.GONE);
        } else {
            moreActionLayout.setVisibility(View.VISIBLE);
            moreActionLayout.setOnClickListener(this);
        }
        webView = findViewById(R.id.content_webview);

        backgroundLayout = findViewById(R.id.layout_background);
        backgroundLayout.setOnClickListener(this);
        keysLayout = findViewById(R.id.keys_layout);
        contentKeysLayout = findViewById(R.id.content_keys_layout);
        relationLayout = findViewById(R.id.relation_layout);

        videoLayout = findViewById(R.id.video_layout);
        videoView = findViewById(R.id.videoview);
        playTimeText = findViewById(R.id.play_time);
        totalTimeText = findViewById(R.id.total_time);
        playButton = findViewById(R.id.play_btn);
        seekBar = findViewById(R.id.seekbar);
        videoBottomLayout = findViewById(R.id.video_bottom_layout);
        actionLayout = findViewById(R.id.layout_action);
        actionText = findViewById(R.id.tv_action);
        actionIcon = findViewById(R.id.iv_action);
        closeVideoButton = findViewById(R.id.iv_close_video);
        fullscreenButton = findViewById(R.id.btn_fullscreen);
        loadingBar = findViewById(R.id.probar);

        closeVideoButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekListener);

        // Used by adjustVolume for the music stream.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    private void handleSchemeIntent(Intent intent) {
        String uri = intent.getScheme();
        intent.getDataString();
        if (!TextUtils.isEmpty(uri)) {
            uri.contains("weldavik");
        }
    }

    /**
     * Pauses only a playing video and gives up audio focus. closeDialogReceiver calls it for the
     * recent-apps, lock and assist reasons.
     */
    private void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            abandonAudioFocus();
            playButton.setImageResource(R.mipmap.video_btn_down);
        }
    }

    /**
     * Acquires the wake lock and prepares the audio focus listener. Then, when videoPath is not
     * empty, it loads the path and installs the prepare, completion and error listeners plus the
     * gesture listener. Playback begins in onPrepared.
     */
    private void startVideo() {

        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        createAudioFocusListener();

        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 500);
        }

        // An empty path returns after the wake lock is taken and before any player state changes.
        if (videoPath == null || videoPath.equals("")) {
            return;
        }
        videoError = false;
        videoView.setVideoPath(videoPath);
        loadingBar.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer arg0) {

                videoView.setVideoWidth(arg0.getVideoWidth());
                videoView.setVideoHeight(arg0.getVideoHeight());

                // Resumes where onPause left off, then clears the saved position so a later
                // prepare starts from the beginning.
                if (resumePosition != 0) {
                    videoView.seekTo(resumePosition);
                    resumePosition = 0;
                }
                requestAudioFocus();
                videoView.start();
                playButton.setImageResource(R.mipmap.video_btn_on);
                // When the panel was closed during preparation, playback is paused again straight
                // away and focus is released.
                if (videoLayout.getVisibility() == View.GONE) {
                    videoView.pause();
                    abandonAudioFocus();
                }
                handler.removeCallbacks(hideControlsRunnable);
                totalTimeText.setText(formatTime(videoView.getDuration()));

                // Any earlier timer is cancelled so only one posts progress. The new one fires
                // immediately and then every 500 ms, and its posts are handled on the main thread.
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                progressTimer = new Timer();
                progressTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        if (handler != null)
                            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                    }
                }, 0L, 500L);
                // Hides the spinner half a second after preparing, even before progress is
                // reported.
                if (handler != null)
                    handler.sendEmptyMessageDelayed(MSG_HIDE_PROGRESS, 500L);
            }
        });
        // At the end the player rewinds and pauses, gives up focus and leaves fullscreen.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                playButton.setImageResource(R.mipmap.video_btn_down);
                videoView.seekTo(0);
                videoView.pause();
                abandonAudioFocus();
                if (fullscreen) {
                    setFullscreen(false);
                }
            }
        });
        // Shows an error toast and sets videoError, so the next press of the play button restarts
        // the player.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                ToastUtils.show(context, context.getResources().getString(R.string.msg_error));
                videoError = true;
                return false;
            }

        });
        // The gesture listener and touch slop are set here, so gestures work only after a video
        // has been started.
        videoLayout.setOnTouchListener(videoTouchListener);
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    }

    /**
     * Paired with unregisterCloseReceiver in onDestroy.
     */
    private void registerCloseReceiver() {
        IntentFilter closeFilter = new IntentFilter();
        closeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, closeFilter);
    }

    /**
     * Requests lasting focus for the music stream using the listener from
     * createAudioFocusListener; below API 8 nothing happens.
     */
    private void requestAudioFocus() {
        if (Build.VERSION.SDK_INT <= 7)
            return;
        if (audioFocusManager == null) {
            audioFocusManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioFocusManager != null) {
            audioFocusManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Channel 7 copies the current page url to the clipboard instead of sharing. Every other
     * channel goes to dispatchShare with the channel stored on the info.
     */
    private void handleShare(ShareInfo info, int channel) {
        info.channel = channel;
        if (channel == 7) {
            ClipboardManager cmb = (ClipboardManager) this
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(url);
            ToastUtils.show(this, "Link Copied Successfully");
        } else {
            dispatchShare(info);
        }
    }

    /**
     * Shows the control bar with an entry animation only if it is hidden, and in every case
     * restarts the three-second hide delay.
     */
    private void showVideoControls() {
        if (videoBottomLayout.getVisibility() != View.VISIBLE) {
            videoBottomLayout.setVisibility(View.VISIBLE);
            videoBottomLayout.clearAnimation();
            Animation operation = (Animation) AnimationUtils.loadAnimation(this,
                    R.anim.option_entry_from_bottom);
            videoBottomLayout.startAnimation(operation);
        }
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, PROGRESS_DELAY_MS);
    }

    /**
     * Opening or closing the panel first stops the player and the progress timer, so each opening
     * starts a fresh prepare.
     */
    private void toggleVideoPanel(boolean show) {

        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (show) {
            // A panel already visible starts the new video at once; otherwise the video starts
            // after the entry animation ends, once the view is visible.
            if (videoLayout.getVisibility() == View.VISIBLE) {
                startVideo();
            } else {
                videoLayout.setVisibility(View.VISIBLE);
                videoLayout.clearAnimation();
                Animation operation = (Animation) AnimationUtils.loadAnimation(this,
                        R.anim.option_entry_from_top);
                operation.setAnimationListener(new Animation.AnimationListener() {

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
                videoLayout.startAnimation(operation);
            }
        } else {
            // The video view is hidden at once, and the panel is marked gone after the leave
            // animation.
            videoView.setVisibility(View.GONE);
            videoLayout.clearAnimation();
            Animation operation = (Animation) AnimationUtils.loadAnimation(this,
                    R.anim.option_leave_from_top);
            operation.setAnimationListener(new Animation.AnimationListener() {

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
            videoLayout.startAnimation(operation);
        }
    }

    private Dialog shareAdDialog;
    private Button shareAdButton;
    private Button openInBrowserButton;
    private Button refreshButton;
    private Button cancelButton;

    /**
     * Builds a new bottom-sheet dialog with share, open-in-browser, refresh and cancel buttons
     * each time and stores the buttons in fields. onClick cancels it for every button.
     */
    private void showShareDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_share_ad_choose, null);
        shareAdButton = view.findViewById(R.id.btn_share_ad);
        openInBrowserButton = view.findViewById(R.id.btn_open_in_ie);
        refreshButton = view.findViewById(R.id.btn_fresh);
        cancelButton = view.findViewById(R.id.btn_cancle);

        shareAdButton.setOnClickListener(this);
        openInBrowserButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        shareAdDialog = new Dialog(this, R.style.share_ad_dialog_WindowStyle);
        shareAdDialog.setContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        Window mWindow = shareAdDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.share_ad_dialog_animstyle);
        WindowManager.LayoutParams mWLayoutParams = mWindow.getAttributes(); // 获取窗口属性
        mWLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 加上宽度全屏
        mWLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        shareAdDialog.onWindowAttributesChanged(mWLayoutParams);
        shareAdDialog.setCanceledOnTouchOutside(true);
        shareAdDialog.show();
    }

    /**
     * Nulls the receiver after unregistering, so a second call does nothing.
     */
    private void unregisterCloseReceiver() {
        if (closeDialogReceiver != null) {
            unregisterReceiver(closeDialogReceiver);
        }
        closeDialogReceiver = null;
    }

    /**
     * Turns accumulated vertical drag into volume steps, where the panel height equals three times
     * the maximum volume. Dragging down lowers the volume and dragging up raises it.
     */
    private void adjustVolume(float deltaY) {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeDragOffset += deltaY;
        // E.g. height 600 px, max 15, a 100 px drag down: change = (int)(100 / 600 * 45) = 7, and
        // 100 - 7 * 600 / 45 = 6.67 px is kept for the next event.
        int change = (int) (volumeDragOffset / videoHeight * maxVolume * 3.0F);
        volumeDragOffset -= change * videoHeight / (maxVolume * 3.0F);
        int volume = currentVolume - change;
        // A rise is capped at the maximum and a fall at zero.
        if (change <= 0) {
            volume = Math.min(volume, maxVolume);
        } else {
            volume = Math.max(volume, 0);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        actionLayout.setVisibility(View.VISIBLE);
        actionIcon.setImageResource(R.mipmap.video_volume);
        // Shown as a whole percent, e.g. 8 of 15 gives 53%.
        actionText.setText(volume * 100 / maxVolume + "%");
    }

    /**
     * Handles the title bar, the share dialog buttons, the video controls, retry and the font size
     * buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.font_small:
                // Each font size button saves 0, 1 or 2 and then posts an ArticleEvent; the
                // ArticleEvent subscriber pushes the new size into the page.
                userManager.saveFontSize(0);
                ArticleEvent articleEvent1 = new ArticleEvent();
                articleEvent1.action = "切换上下图集文章";
                EventBus.getDefault().post(articleEvent1);
                break;
            case R.id.font_middle:
                userManager.saveFontSize(1);
                ArticleEvent articleEvent2 = new ArticleEvent();
                articleEvent2.action = "切换上下图集文章";
                EventBus.getDefault().post(articleEvent2);
                break;
            case R.id.font_large:
                userManager.saveFontSize(2);
                ArticleEvent articleEvent3 = new ArticleEvent();
                articleEvent3.action = "切换上下图集文章";
                EventBus.getDefault().post(articleEvent3);
                break;
            case R.id.btn_share_ad:
                // Share data is requested before the dialog closes, so the page's replies can
                // arrive while the share sheet opens.
                shareWebContent();
                shareAdDialog.cancel();
                break;
            case R.id.btn_open_in_ie:
                shareAdDialog.cancel();
                try {
                    // Opens the current url in another app with a VIEW intent. Any exception, such
                    // as no app to handle it, shows a toast instead.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.show(context, "Invalid url");
                }
                break;
            case R.id.btn_fresh:
                shareAdDialog.cancel();
                // Reloads the current url rather than the starting one.
                webView.loadUrl(url);
                break;

            case R.id.btn_cancle:
                shareAdDialog.cancel();
                break;

            case R.id.iv_back:
                // Only the register page walks back through web history; on other pages the back
                // button closes the screen.
                if (!TextUtils.isEmpty(url) && url.equals(ApiUrls.REGISTER_URL)) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return;
                    }
                }
                finish();
                break;

            case R.id.tv_login:
                Intent intentLogin = new Intent(context, ChooseLoginActivity.class);
                context.startActivity(intentLogin);
                break;
            case R.id.layout_background:
                backgroundLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_close_video:
                toggleVideoPanel(false);
                break;
            case R.id.btn_fullscreen:
                if (fullscreen) {
                    setFullscreen(false);
                } else {
                    setFullscreen(true);
                }
                showVideoControls();
                break;
            case R.id.play_btn:
                // After a player error, pressing play stops the player and runs startVideo again
                // from scratch.
                if (videoError) {
                    if (videoView != null) {
                        videoView.stopPlayback();
                    }
                    startVideo();
                    return;
                }
                if (videoView.isPlaying()) {
                    videoView.pause();
                    abandonAudioFocus();
                    playButton.setImageResource(R.mipmap.video_btn_down);
                } else {
                    requestAudioFocus();
                    videoView.start();
                    playButton.setImageResource(R.mipmap.video_btn_on);
                }
                break;
            case R.id.tv_retry:
                // Re-enables onPageFinished's updates before the reload so a successful retry
                // restores the url and layouts.
                pageLoadEnabled = true;
                errorLayout.setVisibility(View.GONE);
                webView.reload();
                break;
            case R.id.more_action_layout:
                showShareDialog();
                break;
        }
    }

    //linkedin
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 is this screen's own share result and shows a toast when it returns OK
        // with data. Every other code goes to LISessionManager.
        Log.e("linked_in", "onActivityResult");
        if (requestCode != 11) {
            LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
        } else {
            // Successful share
            if (resultCode == RESULT_OK && data != null) {
                ToastUtils.show(context, "Success");
            }
        }
    }

    /**
     * Reads the intent extras, sets analytics fields for the pay page, then sets up the session,
     * events, wake lock, views and WebView, and finally reports the screen view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_zenmenix_link);

        // Stored before setupWebView, whose network check and clients use context.
        context = this;
        Intent intent = getIntent();
        // The url extra is required: it is dereferenced a few lines below and later parsed by
        // isOpenedSite.
        url = intent.getStringExtra("url");
        title = getIntent().getStringExtra("title");
        hideMoreAction = intent.getBooleanExtra("hideMoreActionBtn", false);
        account = intent.getStringExtra("account");
        goodsName = intent.getStringExtra("goodsName");
        price = intent.getStringExtra("price");
        payPalFlag = intent.getStringExtra("paypal");
        Bundle extras = intent.getExtras();
        // A ShareInfo passed as share_info takes priority over page data when sharing.
        if (StringUtils.isNotEmpty(extras)) {
            shareInfo = (ShareInfo) extras.get("share_info");
        }

        // On the pay root page, accountKey becomes "3" unless it is already "2" or "6", and
        // userToken becomes "1012" unless it is "1014".
        if (url.equals(ApiUrls.PAY_ROOT)) {
            //订阅
            if (!Analytics.ActionTypes.accountKey.equals("2") && !Analytics.ActionTypes.accountKey.equals("6")) {
                Analytics.ActionTypes.accountKey = "3";
            }
            if (!Analytics.ChannelIds.userToken.equals("1014")) {
                Analytics.ChannelIds.userToken = "1012";
            }
        }

        handleSchemeIntent(intent);

        // The session must exist before setupWebView, which chooses between the cache and loadUrl
        // by testing offlineCache.
        if (ZenmeNixApplication.fastContentEnabled) {
            createSession();
        }

        // Registration here is paired with unregister at the end of onDestroy.
        EventBus.getDefault().register(this);
        setupWakeLock();
        findViews();
        setupWebView();

        tracker.setScreenName("外链页");
        sendScreenView();
    }

    /**
     * Releases everything the screen set up. The handler goes first so bridge calls and timer
     * ticks still arriving see null and send nothing.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        // A payment flag extra equal to "paypal" sets PayManager.polling when the screen closes.
        if (StringUtils.isNotEmpty(payPalFlag)) {
            if ("paypal".equals(payPalFlag)) {
                PayManager.polling = true;
            }
        }
        destroyed = true;
        unregisterCloseReceiver();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (videoView != null)
            videoView.stopPlayback();
        if (progressTimer != null)
            progressTimer.cancel();
        ((ViewGroup) webView.getParent()).removeView(webView);
        // The WebView is detached from its parent first, then its children are cleared and it is
        // destroyed.
        webView.removeAllViews();
        webView.destroy();
        // The cache is released only under the same condition that created it.
        if (ZenmeNixApplication.fastContentEnabled && offlineCache != null) {
            offlineCache.release();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Pauses the video when the system closes its dialogs for the recent-apps, lock or assist
     * reasons. The home key reason is ignored, and the video then keeps playing until another
     * event stops it.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (homeKeyValue.equals(reason))
                    return;
                if (recentAppsValue.equals(reason)
                        || lockValue.equals(reason)
                        || assistValue.equals(reason)) {
                    pauseVideo();
                }
            }
        }
    };

    /**
     * Runs on the main thread. After either of the two account actions it syncs cookies and
     * reloads the current url with loginRefresh set, so the reloaded page gets its loginSuccess
     * call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent accountEvent) {
        if (("CBI登录成功").equals(accountEvent.action)
                || ("绑定邮箱成功").equals(accountEvent.action)) {
            CookieHelper.syncCookie(url);
            loginRefresh = true;
            webView.loadUrl(url);
        }
    }

    /**
     * Uses the default thread mode, so it runs on the posting thread. The posters here, onClick
     * and onPageFinished, both run on the main thread, as loadUrl needs.
     */
    @Subscribe
    public void onEventMainThread(ArticleEvent articleEvent) {
        if (("切换上下图集文章").equals(articleEvent.action)) {
            webView.loadUrl("javascript:setFontSize('" + userManager.getFontSize() + "')");
        }
    }

    /**
     * Shows a login message dialog for the two login-code actions. The first shows only when this
     * screen is the top activity and uses code 403; the second uses 903 without that check.
     */
    @Subscribe
    public void onEventMainThread(final CodeStatusEvent event) {
        switch (event.action) {
            case "登陆码无效，超出设备数限制":
                if (!CommonUtils.isTopActivity(this, "ZenmenixLinkActivity")) {
                    return;
                }
                LoginDialogs.showMessageDialog(this, 403, event.msg);
                break;
            case "登陆码过期":
                LoginDialogs.showMessageDialog(this, 903, event.msg);
                break;
        }

    }

    /**
     * Closes the screen only when the result message exactly equals this text.
     */
    @Subscribe
    public void onEventMainThread(final PayEvent payEvent) {
        if ("Purchased successfully.".equals(payEvent.result_msg)) {
            finish();
        }
    }

    /**
     * Acts only on the article share action aimed at this activity with type 100. It maps the
     * platform name to a channel number and builds the share through ShareImageTask.
     */
    @Subscribe
    public void onEventMainThread(ShareEvent shareEvent) {
        if ("文章分享".equals(shareEvent.action)) {
            if (shareEvent.activity == this && shareEvent.type == 100) {
                Log.e("ZenmenixLinkActivity", "外链页分享" + shareEvent.plateform);
                // An unknown platform name leaves shareChannel at its previous value, which starts
                // at 0.
                switch (shareEvent.plateform) {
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
                }
                // With a share_info extra, the task's result goes to handleShare, which copies the
                // link for channel 7.
                if (StringUtils.isNotEmpty(shareInfo)) {
                    new ShareImageTask(this, shareInfo, new ResultCallback() {

                        @Override
                        public void onResult(ApiResult2 result) {
                            handleShare((ShareInfo) result, shareChannel);
                        }
                    }).execute();
                } else {
                    // Without one, the share is built from the page title, the current url and the
                    // image the page reported, or a fixed default image.
                    ShareInfo info = new ShareInfo();
                    info.title = pageTitle;
                    info.url = url;
                    info.imageUrl = StringUtils.isEmpty(shareImageUrl) ? "https://static.example/en/web/img/share-default.png"
                            : shareImageUrl;
                    info.channel = shareChannel;
                    new ShareImageTask(this, info, new ResultCallback() {

                        @Override
                        public void onResult(ApiResult2 result) {
                            // Copying uses the current url, the same as handleShare.
                            if (shareChannel == 7) {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(url);
                                ToastUtils.show(ZenmenixLinkActivity.this, "Link Copied Successfully");
                            } else {
                                dispatchShare((ShareInfo) result);
                            }
                        }
                    }).execute();
                }
            }
        }
    }

    /**
     * Back steps down one level at a time: leave fullscreen, then close the video panel, then go
     * back in web history, and only then fall through to the default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullscreen) {
                setFullscreen(false);
                return true;
            } else if (videoLayout.getVisibility() == View.VISIBLE) {
                toggleVideoPanel(false);
                return true;
            } else if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the playback position so it can be restored after the screen comes back.
     */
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

        // A saved position means a prepare is expected, so the spinner shows until onPrepared
        // hides it.
        if (resumePosition != 0) {
            loadingBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    /**
     * Restores the portrait layout and releases the wake lock when the screen is no longer
     * visible.
     */
    @Override
    protected void onStop() {

        super.onStop();
        if (fullscreen) {
            setFullscreen(false);
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (handler != null) {
            handler.sendEmptyMessage(MSG_PROGRESS_TICK);
        }
    }

    /**
     * Tracks the page address, updates the title and state on finish, shows the error layout on
     * failure, serves requests from the cache when there is one, and routes app link schemes to
     * other screens.
     */
    private class ZenmenixWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // pageUrl is set as each page starts, before its script can call the bridge, so
            // isOpenedSite judges the page now loading.
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Skipped after an error until retry, so the failing address does not replace url.
            if (pageLoadEnabled) {
                ZenmenixLinkActivity.this.url = url;
                CookieHelper.syncCookie(ZenmenixLinkActivity.this.url);
                if (!destroyed) {
                    // Posting the font event makes the ArticleEvent subscriber apply the saved
                    // font size to the new page.
                    ArticleEvent articleEvent = new ArticleEvent();
                    articleEvent.action = "切换上下图集文章";
                    EventBus.getDefault().post(articleEvent);

                    loadFailedLayout.setVisibility(View.GONE);
                    if (hideMoreAction) {
                        moreActionLayout.setVisibility(View.GONE);
                    } else {
                        moreActionLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The page's loginSuccess script runs once after a login-triggered reload and the flag
            // is cleared.
            if (loginRefresh) {
                webView.loadUrl("javascript:loginSuccess()");
                loginRefresh = false;
            }

            // A non-empty title extra always wins; otherwise the page's own title is shown.
            topTitleText.setText(StringUtils.isEmpty(title) ? view.getTitle() : title);

            super.onPageFinished(view, url);

            // The Sonic session client is told the page finished, when a session exists.
            if (ZenmeNixApplication.fastContentEnabled) {
                if (session != null) {
                    session.getSessionClient().pageFinish(url);
                }
            }

        }

        /**
         * Disables finish updates and shows the error and failed-load layouts; tv_retry undoes
         * this.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
            pageLoadEnabled = false;
            loadFailedLayout.setVisibility(View.VISIBLE);
            newsLoadingView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        /**
         * With a cache, resources come from offlineCache.requestResource; a null response makes
         * the WebView fetch the resource itself.
         */
        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            if (ZenmeNixApplication.fastContentEnabled && offlineCache != null) {
                return (WebResourceResponse) offlineCache.requestResource(url);
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Video links do not navigate: the address is stored and the panel opens to play it,
            // e.g. a link ending in ".MP4" matches after lowercasing.
            if (url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".3gp")) {
                videoPath = url;
                toggleVideoPanel(true);
                return true;
            }

            if (url.startsWith("about")) {
                return true;
            }

            Intent intent = null;
            if (url.startsWith("article://")) {
                String articleUrl = url.replace("article://", "http://");
                articleUrl = articleUrl.trim();
                if (ZenmeNixApplication.fastContentEnabled) {
                    intent = new Intent(context, FastContentActivity.class);
                } else {
                    intent = new Intent(context, ContentActivity.class);
                }
                intent.putExtra("url", articleUrl);
            } else if (url.startsWith("search://")) {
                String keywords = url.substring("search://".length());
                intent = new Intent(context, SearchActivity.class);
                intent.putExtra("keyword", keywords);

            } else if (url.startsWith("topic://")) {
                String subUrl = url.substring("topic://".length());
                subUrl = subUrl.trim();
                intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("topicId", subUrl);

            } else if (url.startsWith("link://")) {
                intent = new Intent(context, ZenmenixLinkActivity.class);
                intent.putExtra("url", url.replace("link://", "http://"));

            } else if (url.startsWith("links://")) {
                intent = new Intent(context, ZenmenixLinkActivity.class);
                intent.putExtra("url", url.replace("links://", "https://"));

            } else if (url.startsWith("mailto:")) {
                // A mailto link opens an email chooser addressed to the text after the scheme and
                // stays on the page.
                String address = url.substring("mailto:".length());
                sendEmail(address.trim());
                return true;
            } else if (url.startsWith("about")) {
                return true;
            }

            // A mapped link is started through the handler and blocks WebView navigation. Once the
            // handler has been cleared, or for plain web links, the default handling applies.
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

    /**
     * Runs six scripts that read the text of fixed page elements and pass it to zenmenix bridge
     * methods. getShareImageUrl stores its value in shareImageUrl for the ShareEvent subscriber.
     */
    public void injectShareData() {
        webView.loadUrl(
                "javascript:zenmenix.getShareText(document.getElementById('__cxnewsapp_sharetext').innerText)");
        webView.loadUrl(
                "javascript:zenmenix.getShareImageUrl(document.getElementById('__cxnewsapp_sharephotourl').innerText)");
        webView.loadUrl(
                "javascript:zenmenix.getShareWXUrl(document.getElementById('__cxnewsapp_sharewxurl').innerText)");
        webView.loadUrl(
                "javascript:zenmenix.getShareWXThumbUrl(document.getElementById('__cxnewsapp_sharewxthumburl').innerText)");
        webView.loadUrl(
                "javascript:zenmenix.getShareWXTitle(document.getElementById('__cxnewsapp_sharewxtitle').innerText)");
        webView.loadUrl(
                "javascript:zenmenix.getShareWXText(document.getElementById('__cxnewsapp_sharewxtext').innerText)");
    }

    /**
     * Bridge methods run on a WebView background thread, so anything that changes the UI or starts
     * a screen is sent to the handler rather than done here.
     */
    final class ZenmenixJsInterface extends JsBridge {

        public ZenmenixJsInterface(Activity activity) {
            super(activity);
        }

        @JavascriptInterface
        public void onLogin(String userInfoStr) {
            if (userInfoStr != null && isOpenedSite()) {
                UserInfo userInfo = JsonUtils.fromJson(userInfoStr, UserInfo.class);
                if (!TextUtils.isEmpty(userInfo.uid)) {
                    AccountApi.saveUserInfo(userInfo);
                }
                if (AccountApi.isLoggedIn()) {
                    ToastUtils.show(ZenmenixLinkActivity.this, getResources()
                            .getString(R.string.toast_msg_login_success));
                    AccountEvent accountEvent = new AccountEvent();
                    accountEvent.action = "CBI登录成功";
                    EventBus.getDefault().post(accountEvent);
                    // Other screens receive the posted account event; this one closes instead of
                    // reloading.
                    finish();
                }

            }
        }

        @JavascriptInterface
        public void closeCurrentPage() {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_CLOSE_PAGE);
            }
        }

        @JavascriptInterface
        public void toLoginPage() {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_TO_LOGIN);
            }
        }

        @JavascriptInterface
        public void toLoginPageDirectly() {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_LOGIN_DIRECT);
            }
        }

        @JavascriptInterface
        public void toStuLoginPage() {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_STU_LOGIN);
            }
        }

        @JavascriptInterface
        public void onPurchaseFinished() {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_PURCHASE_FINISHED);

            }
        }

        @JavascriptInterface
        public void arouseAlipay(String url) {
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = MSG_ARouse_ALIPAY;
                msg.obj = url;

                handler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public boolean isAliWalletInstalled() {
            return CommonUtils.isPackageInstalled(ZenmenixLinkActivity.this, "com.eg.android.AlipayGphone");
        }

        @JavascriptInterface
        public void getStripeOrderSn(String orderSn) {
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = MSG_STRIPE_ORDER;
                msg.obj = orderSn;
                handler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void getShareImageUrl(String url) {
            shareImageUrl = url;
        }

    }

    /**
     * Returns an image getter for Html text that treats each image source as a drawable resource
     * id. Each image is scaled to 90 by 58 design units and raised by 20.
     */
    public Html.ImageGetter createImageGetter() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int height = AutoSizeUtils.scale(58);
                int width = AutoSizeUtils.scale(90);
                // The source must be a decimal resource id; anything else throws
                // NumberFormatException.
                Drawable d = getResources().getDrawable(Integer.parseInt(source));
                // The top at -20 shifts the image above the text line, e.g. bounds from -20 to 58
                // make it 78 scaled units tall.
                d.setBounds(0, AutoSizeUtils.scale(-20), width, height);
                return d;
            }

        };
    }

    /**
     * Offers a plain-text send intent addressed to one recipient through a chooser, so the user
     * picks the mail app.
     */
    public void sendEmail(String sendTo) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{sendTo});
        startActivity(Intent.createChooser(intent,
                "Select a program"));
    }

}
