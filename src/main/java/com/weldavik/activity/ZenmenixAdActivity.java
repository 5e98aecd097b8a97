/*
 * Shows the web page named by the "url" extra in a WebView and plays video in an overlay player
 * whenever that page navigates to an .mp4 or .3gp link. The page reaches native code through a
 * JavaScript bridge registered as "zenmenix". Bridge methods and timer ticks run off the main
 * thread, so they post message codes to a SafeHandler, which does the UI work on the main thread.
 * Some of those codes are dropped unless pageUrl, which onPageStarted keeps current, is on the
 * same host as the opened url. For video, shouldOverrideUrlLoading stores videoUrl,
 * setVideoLayoutVisible slides the player in, startVideoPlayback prepares it, and a Timer
 * refreshes the seek bar every 500 ms. A login reported by the page goes through three RxJava
 * observers: one binds the account, one checks whether it exists and one logs in; each path ends
 * by finishing the screen.
 */
package com.weldavik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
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
import android.view.LayoutInflater;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.api.info.CheckPhoneStatusInfo;
import com.zenmenix.lib.api.info.ThirdRequestInfo;
import com.zenmenix.lib.api.info.UserInfo;
import com.zenmenix.lib.api.info.WebUserInfo;
import com.zenmenix.lib.custom.auto.utils.AutoSizeUtils;
import com.zenmenix.lib.utils.JsonUtils;
import com.zenmenix.lib.utils.Toaster;
import analytics.Analytics;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.config.ApiUrls;
import com.weldavik.config.DeviceInfo;
import com.weldavik.events.AccountEvent;
import com.weldavik.events.ArticleEvent;
import com.weldavik.events.CodeStatusEvent;
import com.weldavik.events.PaymentFinishedEvent;
import com.weldavik.task.PermissionSyncTask;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.CookieHelper;
import com.weldavik.util.ImageLoader;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.SafeHandler;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.FullScreenVideoView;
import com.weldavik.view.LoginDialogs;
import com.weldavik.web.JsBridge;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Every clickable view, including the share dialog's buttons created later, uses this activity as
 * its listener, so all clicks arrive in onClick and are told apart by view id.
 */
@SuppressWarnings("deprecation")
@Deprecated
public class ZenmenixAdActivity extends SlidingActivity implements View.OnClickListener {
    /**
     * Codes for the messages that handler reads as msg.what; they only need to differ from each
     * other inside this handler.
     */
    private static final int MSG_PROGRESS_TICK = 1;
    private static final int MSG_START_ACTIVITY = 2;
    private static final int MSG_HIDE_PROGRESS = 3;
    private static final int MSG_PURCHASE_FINISHED = 4;
    private static final int MSG_TO_LOGIN = 5;
    private static final int MSG_STU_LOGIN = 9;
    private static final int MSG_ARouse_ALIPAY = 6;
    private static final int MSG_CLOSE_PAGE = 7;
    private static final int MSG_TO_LOGIN_DIRECT = 8;
    private static final int MSG_WEB_LOGIN = 10;
    private static final int MSG_RESET_STATUS = 4097;

    /**
     * Milliseconds before hideControlsTask slides the bottom control bar away. showControls
     * restarts this delay, and so does letting go of the seek bar.
     */
    private static final int CONTROLS_HIDE_DELAY_MS = 3000;

    /**
     * Cleared by onReceivedError and set again by the retry button. onPageFinished only brings the
     * web view back while this is true, so a failed load keeps the error layout until the user
     * retries.
     */
    private boolean pageLoadSuccess = true;
    protected View loadFailedLayout;
    private WebView webView;
    protected View errorLayout, retryButton;
    private ImageView backButton, secondaryImage;
    private View topLayout, backgroundLayout;
    private SeekBar seekBar;
    /**
     * url is read once in onCreate and not changed afterwards; it is what the share, refresh,
     * open-in-browser and login-reload actions use and what isOpenedSite compares against.
     * videoUrl starts empty, so startVideoPlayback skips player setup until a video link has been
     * intercepted.
     */
    private String url, videoUrl = "";
    // The page the web view shows, from its start.
    private String pageUrl;
    private View bottomLayout, keysLayout, progressBar;
    private TextView topTitle, playTimeText, totalTimeText, actionText;
    private FullScreenVideoView videoView;
    /**
     * startPosition is the playback position at touch-down and is the base for a horizontal seek
     * gesture. resumePosition is saved in onPause and used once in onPrepared, then reset to 0.
     */
    private int startPosition, resumePosition;
    /**
     * Set in onDestroy; onPageFinished checks it so that a late page callback neither posts an
     * event nor touches views.
     */
    private boolean destroyed = false;

    /**
     * Set by the player's error listener. While it is true, the play button rebuilds playback
     * through startVideoPlayback instead of toggling pause and play.
     */
    private boolean playbackError = false;
    @SuppressWarnings("rawtypes")
    protected SimpleDraweeView loadingProgress;
    private View contentKeysLayout;
    private RelativeLayout videoLayout, moreActionLayout;
    /**
     * Height of the player saved on entering full screen and reused on leaving it. It is 0 until
     * full screen has been entered once.
     */
    private int normalVideoHeight;
    private ImageView fullscreenButton, closeVideoButton, playButton, actionIcon;
    private LinearLayout actionLayout;
    public int loadingDrawableRes = R.drawable.loading_day;
    private AudioManager audioVolumeManager, audioFocusManager;
    /**
     * Set when an account login event reloads url. The next onPageFinished calls the page's
     * loginSuccess() once and clears the flag.
     */
    private boolean needLoginRefresh = false;
    private ViewGroup relationLayout;
    private boolean hideMoreAction = false;
    private Intent intent;
    private Dialog shareDialog;
    private Button shareAdButton, openInBrowserButton, freshButton, cancelButton;
    /**
     * Taken from the intent. It decides whether handleWebLogin binds the web account directly or
     * first checks whether it already exists.
     */
    private boolean isThirdBind;
    private boolean fullScreen = false;
    /**
     * Written by handleWebLogin before it subscribes, so it is already filled when
     * checkStatusObserver reads it to start either the email bind screen or the third-party login.
     */
    private ThirdRequestInfo thirdRequestInfo;

    @SuppressLint("HandlerLeak")
    SafeHandler handler = new SafeHandler(this) {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!this.isActivityAlive()) {
                return;
            }
            // The payment link, close page and web login messages are honoured only while the
            // current page shares its host with the opened url. If the page has gone to another
            // host, these messages are dropped silently.
            if ((msg.what == MSG_ARouse_ALIPAY || msg.what == MSG_CLOSE_PAGE || msg.what == MSG_WEB_LOGIN)
                    && !isOpenedSite()) {
                return;
            }
            switch (msg.what) {
            case MSG_PROGRESS_TICK:
                // Both values must be positive. This avoids dividing by a zero duration before the
                // player is prepared, and it shows 00:00 until playback has really started.
                if (videoView.getCurrentPosition() > 0 && videoView.getDuration() > 0) {
                    // 已播放时长
                    playTimeText.setText(formatTime(videoView.getCurrentPosition()));
                    // The seek bar works in percent. Example: position 30000 ms of a 120000 ms
                    // video gives 30000*100/120000 = 25.
                    int progress = videoView.getCurrentPosition() * 100 / videoView
                            .getDuration();
                    // 进度
                    seekBar.setProgress(progress);
                    // In the last 100 ms of the video the display snaps back to the start, which
                    // matches the completion listener rewinding to 0.
                    if (videoView.getCurrentPosition() > (videoView.getDuration() - 100)) {
                        playTimeText.setText("00:00");
                        seekBar.setProgress(0);
                    }
                    // 缓冲进度
                    int bufferPercentage = videoView.getBufferPercentage();
                    seekBar.setSecondaryProgress(bufferPercentage);
                    // The first tick with a real position hides the spinner that was shown while
                    // the video was preparing.
                    progressBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(progressBar, View.GONE);
                } else {
                    playTimeText.setText("00:00");
                    seekBar.setProgress(0);
                }
                break;
            case MSG_START_ACTIVITY:
                // The obj here is an Intent built in shouldOverrideUrlLoading. Starting it from
                // this handler keeps startActivity on the main thread; a null obj is ignored.
                Object obj = msg.obj;
                if (obj != null) {
                    startActivity((Intent) obj);
                }
                break;
            case MSG_HIDE_PROGRESS:
                progressBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(progressBar, View.GONE);
                break;

            case MSG_PURCHASE_FINISHED:
                // Posts a PaymentFinishedEvent on the default bus with a fixed action string. This
                // activity has no subscriber for that event type.
                PaymentFinishedEvent event = new PaymentFinishedEvent();
                event.action = "购买成功刷新权限";
                EventBus.getDefault().post(event);
                break;
            case MSG_TO_LOGIN:
                // The value of Analytics.trackingEnabled picks which sign-in click code is
                // reported; any other value reports nothing. ChooseLoginActivity is then started
                // whether or not the user is already logged in.
                if (Analytics.trackingEnabled.equals("1")) {
                    Analytics.trackSignInClick("3");
                } else if (Analytics.trackingEnabled.equals("2")) {
                    Analytics.trackSignInClick("4");
                }
                if (!AccountApi.isLoggedIn()) {
                    startActivity(new Intent(ZenmenixAdActivity.this, ChooseLoginActivity.class));
                } else {
                    Intent intent = new Intent(ZenmenixAdActivity.this, ChooseLoginActivity.class);
                    startActivity(intent);
                }

                break;

            case MSG_ARouse_ALIPAY:
                // The link sent by arouseAlipay. An empty link stops handling; any other link is
                // passed to CommonUtils.openUrl.
                String aliPay = (String) msg.obj;
                if (TextUtils.isEmpty(aliPay)) {
                    return;
                }
                CommonUtils.openUrl(ZenmenixAdActivity.this, aliPay);
                Log.e("", "");
                Log.e("", "");
                break;
            case MSG_CLOSE_PAGE:
                finish();
                break;
            case MSG_TO_LOGIN_DIRECT:
                Intent intent = new Intent(ZenmenixAdActivity.this, ChooseLoginActivity.class);
                startActivity(intent);
                break;
            case MSG_STU_LOGIN:

                if (!AccountApi.isLoggedIn()) {
                    startActivity(new Intent(ZenmenixAdActivity.this, ChooseLoginActivity.class));
                } else {
                    Intent intentStu = new Intent(ZenmenixAdActivity.this,
                            ChooseLoginActivity.class);
                    startActivity(intentStu);
                }
                break;
            case MSG_RESET_STATUS:
                break;
            case MSG_WEB_LOGIN:
                // The JSON string from cxWapLoginSuccess. An empty string stops handling;
                // otherwise it is turned into a WebUserInfo and starts the third-party login flow.
                String msgObj = (String) msg.obj;
                if (TextUtils.isEmpty(msgObj)) {
                    return;
                }
                WebUserInfo userInfo = JsonUtils.fromJson(msgObj, WebUserInfo.class);
                handleWebLogin(userInfo);
                break;
            }
        }
    };

    /**
     * Touching the seek bar cancels the pending auto-hide so the controls stay up while dragging.
     * Letting go schedules the hide again.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            handler.removeCallbacks(hideControlsTask);
        }

        @Override
        @Instrumented
        public void onStopTrackingTouch(SeekBar bar) {
            VdsAgent.onStopTrackingTouch(this, bar);
            handler.postDelayed(hideControlsTask, CONTROLS_HIDE_DELAY_MS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // The timer's setProgress calls also land in onProgressChanged; without the fromUser
            // check every tick would seek. Example: dragging to 40 on a 200000 ms video seeks to
            // 40*200000/100 = 80000 ms.
            if (fromUser) {
                // 点拖动设置进度
                int duration = (int) (progress * videoView.getDuration() / 100);
                videoView.seekTo(duration);
            }
        }
    };
    /**
     * Slides the bottom bar out. It is set to GONE only when the animation ends, so it stays
     * visible while the animation runs.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (context != null) {
                bottomLayout.clearAnimation();
                Animation animation = AnimationUtils.loadAnimation(context,
                        R.anim.option_leave_from_bottom);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(bottomLayout, View.GONE);
                    }
                });
                bottomLayout.startAnimation(animation);
            }
        }
    };

    /**
     * Created in initWakeLock, acquired when playback starts if not already held, and released in
     * onStop.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Holds one timer at a time: onPrepared cancels the previous one before making a new one, and
     * setVideoLayoutVisible and onDestroy cancel it.
     */
    private Timer progressTimer;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = null;
    private float videoWidth, videoHeight;
    /**
     * 0 means the gesture is not yet decided, 1 means a vertical drag that changes volume, 2 means
     * a horizontal drag that seeks. It is reset on every touch-down.
     */
    private int gestureMode;
    private int touchSlop, touchDownX, touchDownY;
    private float lastTouchY;
    /**
     * Vertical movement not yet turned into whole volume steps; adjustVolume keeps the remainder
     * here between move events.
     */
    private float volumeDragOffset;

    /**
     * Returns true for every event so the video layout receives the whole gesture, from touch-down
     * to release.
     */
    private View.OnTouchListener videoTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            float newY, deltaY;
            float absX, absY;
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startPosition = videoView.getCurrentPosition();
                videoWidth = videoLayout.getWidth();
                videoHeight = videoLayout.getHeight();
                lastTouchY = y;
                volumeDragOffset = 0;
                touchDownX = (int) x;
                touchDownY = (int) y;
                gestureMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                newY = y;
                deltaY = (newY - lastTouchY);
                absX = Math.abs(x - touchDownX);
                absY = Math.abs(y - touchDownY);
                // A direction is chosen once movement passes touchSlop. Example with a slop of 8:
                // dx 20 and dy 30 both pass, and dx < dy, so mode 1 (volume). dx 3 and dy 30 also
                // give mode 1. dx 30 and dy 3 give mode 2. If an axis equals the slop exactly, no
                // branch matches and the mode stays 0.
                if (gestureMode == 0) {
                    // 新的手势
                    if (absX > touchSlop && absY > touchSlop) {
                        if (absX < absY) {
                            gestureMode = 1;
                        } else {
                            gestureMode = 2;
                        }
                    } else if (absX < touchSlop && absY > touchSlop) {
                        gestureMode = 1;
                    } else if (absX > touchSlop && absY < touchSlop) {
                        gestureMode = 2;
                    }
                } else if (gestureMode == 1) {
                    // 音量
                    adjustVolume(deltaY);
                } else {
                    // 快进/快退
                    float delta = x - touchDownX;
                    // Seeking measures the total horizontal distance from the touch-down point, so
                    // the preview shows the whole offset that release will apply.
                    seekByGesture(delta, true);
                }
                // Volume uses only the change since the last move event, which is why lastTouchY
                // moves forward on every move.
                lastTouchY = newY;
                break;
            // Release always hides the volume or seek indicator. Only a horizontal gesture commits
            // a seek; a touch that never passed the slop counts as a tap and shows the controls.
            case MotionEvent.ACTION_UP:
                actionLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(actionLayout, View.GONE);
                if (gestureMode == 2) {
                    // 快进/快退
                    float delta = x - touchDownX;
                    seekByGesture(delta, false);
                } else if (gestureMode == 0) {
                    showControls();
                }
                break;
            }
            return true;
        }
    };

    /**
     * Audio focus calls need API level 8 or later. The manager is set to null after abandoning, so
     * a second call does nothing and the next requestAudioFocus fetches the service again.
     */
    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT <= 7) {
            return;
        }
        if (audioFocusManager != null) {
            audioFocusManager.abandonAudioFocus(this.audioFocusListener);
            audioFocusManager = null;
        }
    }

    /**
     * One full width of the video layout stands for five minutes. Preview mode only updates the
     * indicator; the final call moves startPosition by that offset.
     */
    private void seekByGesture(float deltaX, boolean preview) {
        // 每屏5分钟
        int milliseconds = (int) ((deltaX / videoWidth) * 5 * 60 * 1000);
        // Example: width 1080 and deltaX 216 give 216/1080*300000 = 60000 ms, shown as "+60 sec".
        // A deltaX of 540 gives 150 s, shown as "+2 min30 sec".
        String text;
        if (preview) {
            actionLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(actionLayout, View.VISIBLE);
            // The sign is taken off here and shown by the icon and the leading + or - instead; any
            // part of a second is dropped.
            int seconds = Math.abs(milliseconds / 1000);
            if (seconds <= 60) {
                text = seconds + " sec";
            } else {
                text = seconds / 60 + " min" + (seconds % 60) + " sec";
            }
            if (milliseconds >= 0) {
                actionIcon.setImageResource(R.mipmap.video_forward);
                actionText.setText("+" + text);
            } else {
                actionIcon.setImageResource(R.mipmap.video_backward);
                actionText.setText("-" + text);
            }
        } else {
            // The target is kept within 0 and the duration. Example: 10000 ms minus a 60000 ms
            // drag would be -50000, so it seeks to 0.
            int newPosition = startPosition + milliseconds;
            if (newPosition > videoView.getDuration()) {
                newPosition = videoView.getDuration();
            } else if (newPosition < 0) {
                newPosition = 0;
            }
            videoView.seekTo(newPosition);
        }
    }

    /** Only a page of the site the screen was opened for may sign in, open addresses or close the screen. */
    private boolean isOpenedSite() {
        // Hosts are compared exactly as Uri returns them, so a subdomain counts as a different
        // host. TextUtils.equals also gives true when both hosts are null.
        return TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(url).getHost());
    }

    /**
     * Sets up the web view, attaches the client and the bridge, syncs cookies for url and loads
     * it. pageUrl is set before loadUrl, so messages pass the host check even before the first
     * onPageStarted.
     */
    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        try {
            // Appends an app marker and DeviceInfo's unique id to the default user agent string,
            // which the web view then sends with its requests.
            settings.setUserAgentString(settings.getUserAgentString() + ";ANDROID_ZENMENIX_EN"
                    + " /v" + DeviceInfo.getUniqueId());
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setJavaScriptEnabled(true);
            settings.setSaveFormData(false);
            settings.setSavePassword(false);
            settings.setSupportZoom(false);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            // The cache is switched off only when the network is available. When offline, the
            // default cache mode stays in place.
            if (NetworkUtils.isNetworkAvailable(this.context, false)) {
                if (settings != null) {
                    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setWebViewClient(new ZenmenixWebViewClient());
        // Every page the web view loads, whatever its host, can call the bridge as
        // window.zenmenix. Only the close, payment link and web login messages are checked against
        // the host.
        webView.addJavascriptInterface(new AdJsBridge(this), "zenmenix");

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                super.onProgressChanged(view, newProgress);
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        };
        webView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient(webView, chromeClient);

        // Cookies are synced for url before the first request is made.
        CookieHelper.syncCookie(url);
        pageUrl = url;
        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);
    }

    @SuppressWarnings("unused")
    private String buildImageHtml(String image) {
        StringBuilder builder = new StringBuilder();
        builder.append("<img src='2131558472'/>").append(image);
        return builder.toString();
    }

    /**
     * Hours are folded into the minutes field. Example: 3725000 ms gives 3725 s, that is 1 h, 2
     * min and 5 s, which prints as "62:05".
     */
    private String formatTime(long time) {
        long totalSeconds = time / 1000;
        long hours = totalSeconds / 3600;
        totalSeconds = totalSeconds % 3600;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes + hours * 60, seconds);
    }

    /**
     * Entering full screen switches to landscape, hides the top bar, the web view and the close
     * button, and stretches the player. Leaving restores portrait and the saved height.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void setFullScreen(boolean fullScreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            topLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(topLayout, View.GONE);
            webView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(webView, View.GONE);
            closeVideoButton.setVisibility(View.GONE);
            // The height is read before the new layout params replace it; reading it afterwards
            // would save the full-screen size.
            normalVideoHeight = videoLayout.getHeight();
            FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            videoLayout.setLayoutParams(videoLayoutParams);
            this.fullScreen = true;
            fullscreenButton.setImageResource(R.mipmap.restore);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            topLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(topLayout, View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(webView, View.VISIBLE);
            closeVideoButton.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, normalVideoHeight);
            videoLayout.setLayoutParams(videoLayoutParams);
            this.fullScreen = false;
            fullscreenButton.setImageResource(R.mipmap.fullscreen);
        }
    }

    /**
     * The "url" extra must be present, because the PAY_ROOT check below calls equals on it.
     * initViews must run before setupWebView, which uses the web view to load url.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zenmenix_ad);
        this.context = ZenmenixAdActivity.this;
        intent = getIntent();
        url = intent.getStringExtra("url");
        hideMoreAction = intent.getBooleanExtra("hideMoreActionBtn", false);
        isThirdBind = intent.getBooleanExtra("isThirdBind", false);
        parseIntentScheme(intent);
        // Only for the payment root address: accountKey becomes "3" unless it already holds "2" or
        // "6", and userToken becomes "1012" unless it holds "1014".
        if (url.equals(ApiUrls.PAY_ROOT)) {
            if (!Analytics.ActionTypes.accountKey.equals("2")
                    && !Analytics.ActionTypes.accountKey.equals("6")) {
                Analytics.ActionTypes.accountKey = "3";
            }
            if (!Analytics.ChannelIds.userToken.equals("1014")) {
                Analytics.ChannelIds.userToken = "1012";
            }
        }
        // Registered before the page loads, so account, article and code status events during
        // loading reach this screen. It is unregistered at the end of onDestroy.
        EventBus.getDefault().register(this);
        initWakeLock();
        initViews();
        setupWebView();

        tracker.setScreenName("外链页");
        sendScreenView();
    }

    /**
     * Also registers the system dialog receiver that pauses video. The dim wake lock keeps the
     * screen on while a video plays.
     */
    private void initWakeLock() {
        registerHomeKeyReceiver();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
    }

    /**
     * Finds views and attaches listeners. The share button is wired only when hideMoreActionBtn
     * was false in the intent.
     */
    private void initViews() {
        loadFailedLayout = findViewById(R.id.load_failed_layout);
        loadingProgress = findViewById(R.id.pb_loading_progress_news);
        errorLayout = findViewById(R.id.error_layout);
        retryButton = findViewById(R.id.tv_retry);
        retryButton.setOnClickListener(this);

        topLayout = findViewById(R.id.top_layout);
        topTitle = findViewById(R.id.tv_top_title);
        backButton = findViewById(R.id.iv_back);
        moreActionLayout = findViewById(R.id.more_action_layout);
        topLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        if (hideMoreAction) {
            moreActionLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(moreActionLayout, View.GONE);
        } else {
            moreActionLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(moreActionLayout, View.VISIBLE);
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
        bottomLayout = findViewById(R.id.video_bottom_layout);
        actionLayout = findViewById(R.id.layout_action);
        actionText = findViewById(R.id.tv_action);
        actionIcon = findViewById(R.id.iv_action);
        closeVideoButton = findViewById(R.id.iv_close_video);
        fullscreenButton = findViewById(R.id.btn_fullscreen);
        progressBar = findViewById(R.id.probar);
        closeVideoButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        audioVolumeManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The request info is saved before either call is made. Both paths pass "1" as the third-party
     * type; the bind path reports to thirdBindObserver, and the check path reports to
     * checkStatusObserver.
     */
    private void handleWebLogin(WebUserInfo info) {
        thirdRequestInfo = new ThirdRequestInfo("1", info.getUid(), info.getEmail(), "",
                info.getMobile(), info.getNickname(), info.getCode());
        if (isThirdBind) {
            AccountManager.getInstance()
                    .bindThirdparty("1", info.getUid(), info.getEmail(), info.getMobile(),
                            info.getNickname(), info.getCode())
                    .subscribe(thirdBindObserver);
        } else {
            AccountManager.getInstance().checkThirdpartyExisting(info.getUid(), "1")
                    .subscribe(checkStatusObserver);
        }
    }

    private void parseIntentScheme(Intent intent) {
        String scheme = intent.getScheme();
        String extraUrl = intent.getDataString();
        if (!TextUtils.isEmpty(scheme)) {
            if (scheme.contains("weldavik")) {
            }
        }
    }

    /**
     * Acts only while playing: it pauses, gives up audio focus and shows the paused icon.
     * homeKeyReceiver uses it.
     */
    private void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            abandonAudioFocus();
            playButton.setImageResource(R.mipmap.video_btn_down);
        }
    }

    /**
     * Takes the wake lock and makes the focus listener before anything else, because onPrepared
     * asks for focus with it. With an empty videoUrl the method ends there.
     */
    private void startVideoPlayback() {
        if (wakeLock != null) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
        initAudioFocusListener();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_RESET_STATUS, 500);
        }
        if (videoUrl != null && !videoUrl.equals("")) {
            playbackError = false;
            videoView.setVideoPath(videoUrl);
            progressBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // Passes the real frame size to the player view, and seeks back once to a
                    // position saved by onPause.
                    videoView.setVideoWidth(mp.getVideoWidth());
                    videoView.setVideoHeight(mp.getVideoHeight());
                    if (resumePosition != 0) {
                        videoView.seekTo(resumePosition);
                        resumePosition = 0;
                    }
                    requestAudioFocus();
                    videoView.start();
                    playButton.setImageResource(R.mipmap.video_btn_on);
                    // If the layout was hidden while the video was preparing, playback is stopped
                    // right after starting so no sound plays behind the page.
                    if (videoLayout.getVisibility() == View.GONE) {
                        videoView.pause();
                        abandonAudioFocus();
                    }
                    // Cancels any pending hide, so the controls keep their current state when
                    // playback starts.
                    handler.removeCallbacks(hideControlsTask);

                    // total duration of the video
                    totalTimeText.setText(formatTime(videoView.getDuration()));
                    // The TimerTask runs on the timer's own thread, so it only sends a message and
                    // lets the handler touch views. The null check covers ticks after onDestroy
                    // has cleared the handler.
                    if (progressTimer != null) {
                        progressTimer.cancel();
                    }
                    progressTimer = new Timer();
                    progressTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (handler != null) {
                                handler.sendEmptyMessage(MSG_PROGRESS_TICK);
                            }
                        }
                    }, 0, 500);

                    // Hides the spinner after 500 ms even if the position is still 0 and the tick
                    // has not hidden it yet.
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_HIDE_PROGRESS, 500);
                    }
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @SuppressLint("NewApi")
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At the end the video is rewound and paused, audio focus is given up, and
                    // full screen is left so the page shows again.
                    playButton.setImageResource(R.mipmap.video_btn_down);
                    videoView.seekTo(0);
                    videoView.pause();
                    abandonAudioFocus();
                    if (fullScreen) {
                        setFullScreen(false);
                    }
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // A toast reports the failure and the flag makes the next play-button press
                    // rebuild playback. Returning false reports the error as not handled.
                    ToastUtils.showToast(context,
                            context.getResources().getString(R.string.msg_error));
                    playbackError = true;
                    return false;
                }
            });
            // Gestures and the touch slop are set only once a video path exists, so the gesture
            // logic never runs on an empty player.
            videoLayout.setOnTouchListener(videoTouchListener);
            touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        }

    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS so the video can pause on recent apps, lock or
     * assist.
     */
    private void registerHomeKeyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);
    }

    /**
     * The audio service is fetched again if abandonAudioFocus cleared it. Focus is asked for on
     * the music stream, and the listener from initAudioFocusListener reacts when it is lost.
     */
    private void requestAudioFocus() {
        if (Build.VERSION.SDK_INT <= 7) {
            return;
        }
        if (audioFocusManager == null) {
            audioFocusManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioFocusManager != null) {
            audioFocusManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

    }

    /**
     * Shares the opened url as plain text through the system chooser, not the page the web view is
     * showing now.
     */
    private void shareLink() {
        String content = url;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent,
                context.getResources().getString(R.string.text_share_to_platform)));
    }

    /**
     * The bar slides in only when it was hidden. The hide timer is always restarted, so each tap
     * gives another three seconds.
     */
    private void showControls() {
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            bottomLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bottomLayout, View.VISIBLE);
            bottomLayout.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.option_entry_from_bottom);
            bottomLayout.startAnimation(animation);
        }
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, CONTROLS_HIDE_DELAY_MS);
    }

    /**
     * Always stops playback and the tick timer first, so showing the player again starts fresh
     * with the current videoUrl. If the layout is already visible, playback restarts at once;
     * otherwise it starts when the enter animation ends. When hiding, the video view goes at once
     * and the layout goes after the exit animation.
     */
    private void setVideoLayoutVisible(boolean visible) {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (visible) {
            if (videoLayout.getVisibility() == View.VISIBLE) {
                startVideoPlayback();
                return;
            }
            videoLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(videoLayout, View.VISIBLE);
            videoLayout.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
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
            videoView.setVisibility(View.GONE);
            videoLayout.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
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
                    VdsAgent.onSetViewVisibility(videoLayout, View.GONE);
                }
            });
            videoLayout.startAnimation(animation);
        }
    }

    /**
     * Inflates a new dialog on every call and points its buttons at onClick. shareDialog holds the
     * newest dialog, which the button cases then cancel.
     */
    private void showShareDialog() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_share_ad_choose, null);
        shareAdButton = layout.findViewById(R.id.btn_share_ad);
        openInBrowserButton = layout.findViewById(R.id.btn_open_in_ie);
        freshButton = layout.findViewById(R.id.btn_fresh);
        cancelButton = layout.findViewById(R.id.btn_cancle);
        shareAdButton.setOnClickListener(this);
        openInBrowserButton.setOnClickListener(this);
        freshButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        shareDialog = new Dialog(this, R.style.share_ad_dialog_WindowStyle);
        shareDialog.setContentView(layout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_ad_dialog_animstyle);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        shareDialog.onWindowAttributesChanged(params);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
        VdsAgent.showDialog(shareDialog);
    }

    /**
     * The field is set to null afterwards, so a second call skips unregisterReceiver.
     */
    private void unregisterHomeKeyReceiver() {
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
        homeKeyReceiver = null;
    }

    /**
     * The layout's full height equals three times the maximum volume in steps, and dragging down
     * lowers the volume.
     */
    private void adjustVolume(float deltaY) {

        int mStreamType = AudioManager.STREAM_MUSIC;
        final int max = audioVolumeManager.getStreamMaxVolume(mStreamType);
        int currentVolume = audioVolumeManager.getStreamVolume(mStreamType);
        volumeDragOffset += deltaY;
        // Example: height 600 and max 15 make one step every 600/45 = 13.3 px. A 30 px drag down
        // gives d = 30/600*45 = 2.25, cut to 2.
        int d = (int) ((volumeDragOffset / videoHeight) * max * 3);
        // Takes away only the movement that whole steps used: 2*600/45 = 26.7 px. The other 3.3 px
        // stay for the next move.
        volumeDragOffset -= d * videoHeight / (max * 3f);
        int volume = currentVolume - d;
        // Raising the volume is capped at max and lowering it stops at 0.
        if (d <= 0) {
            volume = Math.min(volume, max);
        } else {
            volume = Math.max(volume, 0);
        }

        audioVolumeManager.setStreamVolume(mStreamType, volume, 0);
        actionLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(actionLayout, View.VISIBLE);
        actionIcon.setImageResource(R.mipmap.video_volume);
        // Shown as a percentage. Example: volume 7 of 15 shows 7*100/15 = 46%.
        actionText.setText(volume * 100 / max + "%");
    }

    /**
     * Turns an img source into a drawable. The source must be a decimal resource id, since
     * parseInt throws on anything else.
     */
    public Html.ImageGetter getImageGetter() {
        return new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                Drawable d = null;
                int height = 58;
                int width = 90;
                int dy = -20;
                height = AutoSizeUtils.scale(height);
                width = AutoSizeUtils.scale(width);
                dy = AutoSizeUtils.scale(dy);
                int id = Integer.parseInt(source);
                d = getResources().getDrawable(id);
                // The top is set negative, so the image is 58 - (-20) = 78 units tall before
                // scaling and rises 20 units above the line.
                d.setBounds(0, dy, width, height);
                return d;
            }
        };
    }

    /**
     * Sets only the recipient on a text/plain send intent and lets the user choose the app.
     */
    public void sendEmail(String email) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[] {
            email
        });
        startActivity(Intent.createChooser(i, "Select a program"));
    }

    /**
     * Sends video links to the player and custom schemes to native screens; otherwise lets the web
     * view load the page. It also switches between the page and the error layout.
     */
    private class ZenmenixWebViewClient extends WebViewClient {

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The suffix test ignores case but needs the extension at the very end, so a link with
            // a query after ".mp4" is loaded as a page.
            if (url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".3gp")) {
                videoUrl = url;
                setVideoLayoutVisible(true);
                return true;
            }

            Intent intent = null;
            if (url.startsWith("article://")) {
                url = url.replace("article://", "http://").trim();
                if (ZenmeNixApplication.fastContentEnabled) {
                    intent = new Intent(context, FastContentActivity.class);
                } else {
                    intent = new Intent(context, ContentActivity.class);
                }
                intent.putExtra("url", url);
            } else if (url.startsWith("search://")) {
                String keyword = url.substring("search://".length());
                intent = new Intent(context, SearchActivity.class);
                intent.putExtra("keyword", keyword);
            } else if (url.startsWith("topic://")) {
                String topicId = url.substring("topic://".length()).trim();
                intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("topicId", topicId);
            } else if (url.startsWith("link://")) {
                intent = new Intent(context, ZenmenixLinkActivity.class);
                url = url.replace("link://", "http://");
                intent.putExtra("url", url);
            } else if (url.startsWith("links://")) {
                intent = new Intent(context, ZenmenixLinkActivity.class);
                url = url.replace("links://", "https://");
                intent.putExtra("url", url);
            } else if (url.startsWith("mailto:")) {
                // 7 is the length of "mailto:". Anything after the address, such as a query, stays
                // in the string passed to sendEmail.
                String mailTo = url.substring(7);
                sendEmail(mailTo.trim());
                return true;
            } else if (url.startsWith("about")) {
                // Any address that begins with "about" is swallowed and never loaded.
                return true;
            }

            // Screens are started through the handler so startActivity runs on the main thread.
            // After onDestroy the handler is null, so the address goes to the default handling
            // instead.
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

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Keeps pageUrl on the page now loading, which is what isOpenedSite checks.
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Runs only when no error was reported. The posted ArticleEvent reaches this
            // activity's own subscriber, which sends the saved font size into the page.
            if (pageLoadSuccess) {
                if (!destroyed) {
                    ArticleEvent event = new ArticleEvent();
                    event.action = "切换上下图集文章";
                    EventBus.getDefault().post(event);

                    loadFailedLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(loadFailedLayout, View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(webView, View.VISIBLE);
                    if (hideMoreAction) {
                        moreActionLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(moreActionLayout, View.GONE);
                    } else {
                        moreActionLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(moreActionLayout, View.VISIBLE);
                    }
                }
            }
            // After a reload caused by login, the page's loginSuccess() is called once.
            if (needLoginRefresh) {
                webView.loadUrl("javascript:loginSuccess()");
                VdsAgent.loadUrl(webView, "javascript:loginSuccess()");
                needLoginRefresh = false;
            }

            // The top bar takes the page's own title each time a page finishes.
            topTitle.setText(view.getTitle());
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Clearing the flag stops onPageFinished from showing the web view again until the
            // user retries.
            pageLoadSuccess = false;
            webView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(webView, View.GONE);
            loadingProgress.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(errorLayout, View.VISIBLE);
        }

    }

    /**
     * Description：icon点击处理
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        // The font buttons save size 2, 1 or 0 and post the same ArticleEvent, which sends the new
        // size into the page. The refresh button loads the opened url, not the current page.
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.more_action_layout:
            showShareDialog();
            break;
        case R.id.tv_retry:
            // Sets the flag again before reloading, so the next onPageFinished can show the web
            // view.
            pageLoadSuccess = true;
            loadingProgress.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(errorLayout, View.GONE);
            webView.reload();
            break;
        case R.id.iv_close_video:
            setVideoLayoutVisible(false);
            break;
        case R.id.layout_background:
            backgroundLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(backgroundLayout, View.GONE);
            break;
        case R.id.play_btn:
            // After an error, play rebuilds playback from the start. Otherwise it toggles pause
            // and play, giving up or asking for audio focus to match.
            if (playbackError) {
                if (videoView != null) {
                    videoView.stopPlayback();
                }
                startVideoPlayback();
            } else if (videoView.isPlaying()) {
                videoView.pause();
                abandonAudioFocus();
                playButton.setImageResource(R.mipmap.video_btn_down);
            } else {
                requestAudioFocus();
                videoView.start();
                playButton.setImageResource(R.mipmap.video_btn_on);
            }
            break;
        case R.id.btn_fullscreen:
            if (fullScreen) {
                setFullScreen(false);
            } else {
                setFullScreen(true);
            }
            showControls();
            break;
        case R.id.btn_share_ad:
            shareLink();
            shareDialog.cancel();
            break;
        case R.id.btn_open_in_ie:
            shareDialog.cancel();
            try {
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Opens the opened url in another app; any exception while starting it shows an
                // "Invalid url" toast.
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception ex) {
                ToastUtils.showToast(context, "Invalid url");
            }
            break;
        case R.id.btn_fresh:
            shareDialog.cancel();
            webView.loadUrl(url);
            VdsAgent.loadUrl(webView, url);
            break;
        case R.id.btn_cancle:
            shareDialog.cancel();
            break;
        case R.id.font_large:
            userManager.saveFontSize(2);
            ArticleEvent event = new ArticleEvent();
            event.action = "切换上下图集文章";
            EventBus.getDefault().post(event);
            break;
        case R.id.font_middle:
            userManager.saveFontSize(1);
            event = new ArticleEvent();
            event.action = "切换上下图集文章";
            EventBus.getDefault().post(event);
            break;
        case R.id.font_small:
            userManager.saveFontSize(0);
            event = new ArticleEvent();
            event.action = "切换上下图集文章";
            EventBus.getDefault().post(event);
            break;
        case R.id.tv_login:
            intent = new Intent(context, ChooseLoginActivity.class);
            context.startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Bridge methods run on the web view's bridge thread, not the main thread. Each one only posts
     * a code to the handler and checks it for null, because onDestroy clears it.
     */
    final class AdJsBridge extends JsBridge {
        public AdJsBridge(Activity activity) {
            super(activity);
        }

        @JavascriptInterface
        public boolean isAliWalletInstalled() {
            // Answers straight away with whether a package is installed, since this needs no UI
            // thread.
            return CommonUtils.isPackageInstalled(ZenmenixAdActivity.this, "com.eg.android.AlipayGphone");
        }

        @JavascriptInterface
        public void onPurchaseFinished() {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_PURCHASE_FINISHED);
            }
        }

        @JavascriptInterface
        public void toLoginPage() {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_TO_LOGIN);
            }
        }

        @JavascriptInterface
        public void toStuLoginPage() {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_STU_LOGIN);
            }
        }

        @JavascriptInterface
        public void arouseAlipay(String url) {
            if (handler != null) {
                // The address goes in the message; the handler opens it only while the page is on
                // the opened host.
                Message message = Message.obtain();
                message.what = MSG_ARouse_ALIPAY;
                message.obj = url;
                handler.sendMessage(message);
            }
        }

        @JavascriptInterface
        public void closeCurrentPage() {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_CLOSE_PAGE);
            }
        }

        @JavascriptInterface
        public void toLoginPageDirectly() {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_TO_LOGIN_DIRECT);
            }
        }

        @JavascriptInterface
        public void cxWapLoginSuccess(String user) {
            // user is a JSON string that the handler turns into a WebUserInfo.
            Log.e("tags", "----");
            if (handler != null) {
                Message message = Message.obtain();
                message.what = MSG_WEB_LOGIN;
                message.obj = user;
                handler.sendMessage(message);
            }
        }

        @JavascriptInterface
        public void cxWapLoginCancel() {
            // Cancel sends the same close code, so it finishes the screen only when the page is on
            // the opened host.
            if (handler != null) {
                handler.sendEmptyMessage(MSG_CLOSE_PAGE);
            }
        }
    }

    /**
     * The listener is built only once. A permanent focus loss pauses a playing video; short losses
     * are ignored.
     */
    private void initAudioFocusListener() {
        if (Build.VERSION.SDK_INT <= 7) {
            return;
        }
        if (this.audioFocusListener == null) {
            this.audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                            && videoView.isPlaying()) {
                        videoView.pause();
                        playButton.setImageResource(R.mipmap.video_btn_down);
                        abandonAudioFocus();
                    }
                }
            };
        }
    }

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        private final String reasonKey = "reason";
        private final String recentAppsValue = "recentapps";
        private final String homeKeyValue = "homekey";
        private final String lockValue = "lock";
        private final String assistValue = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                // A missing reason or the home key is ignored. recentapps, lock and assist each
                // pause the video.
                if (reason != null && !homeKeyValue.equals(reason)) {

                    if (recentAppsValue.equals(reason)) {

                        pauseVideo();

                    } else if (lockValue.equals(reason)) {

                        pauseVideo();

                    } else if (assistValue.equals(reason)) {

                        pauseVideo();

                    }
                }
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves full screen, then closes the player, then goes back in web history,
        // and only then finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullScreen) {
                setFullScreen(false);
                return true;
            } else if (videoLayout.getVisibility() == View.VISIBLE) {
                setVideoLayoutVisible(false);
                return true;
            } else if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaves full screen and frees the wake lock while the screen is not visible.
        if (fullScreen) {
            setFullScreen(false);
        }
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        if (handler != null) {
            handler.sendEmptyMessage(MSG_RESET_STATUS);
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected void onResume() {
        super.onResume();
        if (loadingProgress != null) {
            ImageLoader.loadImage(loadingProgress, "res://com.caing.news/"
                    + loadingDrawableRes);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // Saves the position so the next onPrepared can return to it.
            resumePosition = videoView.getCurrentPosition();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When a position was saved, the spinner shows until a tick or MSG_HIDE_PROGRESS hides it.
        if (resumePosition != 0) {
            progressBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is cleared and set to null before the timer is cancelled, so a tick already
        // running finds no handler. The web view leaves its parent before it is destroyed.
        destroyed = true;
        unregisterHomeKeyReceiver();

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
        ViewGroup parent = (ViewGroup) webView.getParent();
        parent.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        // After this login action the cookies are synced, the refresh flag is set and url is
        // loaded again.
        if ("CBI登录成功".equals(event.action)) {
            CookieHelper.syncCookie(url);
            needLoginRefresh = true;
            webView.loadUrl(url);
            VdsAgent.loadUrl(webView, url);
        }
    }

    @Subscribe
    public void onEventMainThread(ArticleEvent event) {
        if ("切换上下图集文章".equals(event.action)) {
            // Sends the saved font size to the page's setFontSize function.
            String script = "javascript:setFontSize('" + userManager.getFontSize() + "')";
            webView.loadUrl(script);
            VdsAgent.loadUrl(webView, script);
        }
    }

    @Subscribe
    public void onEventMainThread(CodeStatusEvent event) {
        // Each of the two action strings opens a message dialog with its own code. The second
        // opens it only when this screen is on top.
        switch (event.action) {
        case "登陆码过期":
            LoginDialogs.showMessageDialog(this, 903, event.msg);
            break;
        case "登陆码无效，超出设备数限制":
            if (!CommonUtils.isTopActivity(this, "ZenmenixAdActivity")) {
                return;
            }
            LoginDialogs.showMessageDialog(this, 403, event.msg);
            break;
        }
    }



    /**
     * Success sets result code 10006 with the starting intent; a failure shows the server message
     * or a generic error. The screen finishes either way.
     */
    private Observer<ApiResult> thirdBindObserver = new Observer<ApiResult>() {
        @Override
        public void onSubscribe(@NotNull Disposable d) {
            addDisposable(d);
            showLoading();
        }

        @Override
        public void onNext(@NotNull ApiResult value) {
            if (value.isSuccess()) {
                setResult(10006, intent);
            } else {
                if (TextUtils.isEmpty(value.msg)) {
                    ToastUtils.showToast(context, getResources().getString(R.string.msg_error));
                } else {
                    ToastUtils.showToast(context, value.msg);
                }
            }
            finish();
        }

        @Override
        public void onComplete() {
            hideLoading();
        }

        @Override
        public void onError(@NotNull Throwable e) {
            hideLoading();
            ToastUtils.showToast(context, getResources().getString(R.string.msg_error));
            finish();
        }
    };



    /**
     * If the account does not exist yet, the email bind screen gets the saved info and this screen
     * finishes. Otherwise the third-party login runs. Without data nothing happens and the screen
     * stays open.
     */
    Observer<ApiResult<CheckPhoneStatusInfo>> checkStatusObserver = new Observer<ApiResult<CheckPhoneStatusInfo>>() {
        @Override
        public void onSubscribe(@NotNull Disposable d) {
            addDisposable(d);
            showLoading();
        }

        @Override
        public void onNext(@NotNull ApiResult<CheckPhoneStatusInfo> result) {
            if(result.isNonNullByData()){
                if (result.data.exists == 0) {
                    Intent intent = new Intent(context, ThirdBindEmailActivity.class);
                    intent.putExtra("info", thirdRequestInfo);
                    startActivity(intent);
                    finish();
                } else {
                    requestThirdBind(thirdRequestInfo);
                }
            }

        }

        @Override
        public void onComplete() {
            hideLoading();

        }

        @Override
        public void onError(@NotNull Throwable e) {
            hideLoading();
            ToastUtils.showToast(context, getResources().getString(R.string.msg_error));
        }
    };

    /**
     * Passes the saved request fields in the order loginThirdparty takes them; the result goes to
     * thirdBindRequestObserver.
     */
    private void requestThirdBind(ThirdRequestInfo info) {
        AccountManager.getInstance()
                .loginThirdparty(info.type, info.thid, info.email, info.password, info.phone, info.nickname, info.token)
                .subscribe(thirdBindRequestObserver);
    }

    /**
     * Success posts the login event and starts a permission sync. The screen finishes after any
     * result, but an error only shows a toast and leaves it open.
     */
    Observer<ApiResult<UserInfo>> thirdBindRequestObserver = new Observer<ApiResult<UserInfo>>() {
        @Override
        public void onSubscribe(Disposable d) {
            addDisposable(d);
            showLoading();
        }

        @Override
        public void onNext(ApiResult<UserInfo> result) {
            hideLoading();
            if (result.isSuccess() && result.isNonNullByData()) {
                AccountManager.getInstance().postLoginSuccessEvent();
                new PermissionSyncTask(ZenmenixAdActivity.this).execute();
            } else {
                if(TextUtils.isEmpty(result.msg)){
                    Toaster.show(getResources().getString(R.string.msg_error));
                }else{
                    Toaster.show(result.msg);
                }
            }
            finish();
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(Throwable e) {
            hideLoading();
            e.printStackTrace();
            Toaster.show(getResources().getString(R.string.msg_error));
        }
    };
}
