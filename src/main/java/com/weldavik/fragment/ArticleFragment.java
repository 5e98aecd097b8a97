/*
 * Shows one article in a WebView, along with the native controls, the pay wall, an inline video
 * player and share, save and font actions around it. initData reads the URL and canRead arguments
 * and derives the loaded URL and the article id. It then sets the static analytics fields, creates
 * the Sonic session and registers for EventBus events and the system-dialog broadcast. After that
 * it builds the views, starts the page load and starts a background fetch of the article metadata.
 * The metadata goes through applyArticleState and updatePayView, which decide readability and pass
 * the result to page scripts as javascript: URLs. Page links ending in mp4 open the inline player,
 * which has touch gestures for volume and seeking; custom link schemes start activities through
 * mainHandler. onDestroy undoes every registration and clears the analytics fields.
 */
package com.weldavik.fragment;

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
import android.webkit.ValueCallback;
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

import androidx.annotation.NonNull;
import analytics.Analytics;
import androidx.annotation.Nullable;

import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.custom.auto.utils.AutoSizeUtils;
import com.zenmenix.lib.utils.DeviceUtils;
import com.zenmenix.lib.utils.UtilsLog;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.activity.BaseActivity;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.activity.ChooseLoginActivity;
import com.weldavik.activity.FastContentActivity;
import com.weldavik.activity.ImageDetailActivity;
import com.weldavik.activity.SearchActivity;
import com.weldavik.activity.TopicDetailActivity;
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
import com.weldavik.web.JsBridge;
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
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for every view it registers with setOnClickListener(this),
 * including the font popup items, and dispatches on view id in onClick. It is also the
 * FullScreenHelper.FullScreenListener passed to FullScreenHelper in initWebView.
 */
public class ArticleFragment extends BaseLazyFragment
        implements View.OnClickListener, FullScreenHelper.FullScreenListener {
    /**
     * Inflated once in onCreateView and kept for the life of the instance, so a later onCreateView
     * call returns the same tree without running initData again.
     */
    private View rootView;
    //文章id
    private String articleId;
    //文章地址
    private String contentUrl;
    /**
     * The raw url argument. contentUrl is this value after CommonUtils.addAppSegment, and it is
     * what gets loaded, cookie-synced and given to the Sonic session. articleUrl is what gets
     * shared, copied to the clipboard, saved and stored in article.webUrl.
     */
    private String articleUrl;
    //错误页面重试
    protected View retryView;
    //网页加载进度
    private ProgressBar progressBar;
    //文章加载错误页面
    protected View errorLayout;
    //文章加载失败页面
    protected View loadFailedLayout;
    private ImageView backButton;
    private ImageView fontButton;
    private ImageView storeButton;
    private ImageView shareButton;
    private View topLayout;
    private TextView titleView;
    private VideoEnabledWebView webView;
    private LinearLayout contentLayout;
    private FrameLayout videoContainerFrame;
    private ScrollViewX scrollView;
    /**
     * Null until ArticleLoadTask returns a result with code 0, so the save, share, event and
     * pay-state code checks it or skips work while it is null.
     */
    private AuthorDetailInfo article;
    /**
     * Cleared by onReceivedError and set back to true only by the retry button; onPageFinished
     * does its post-load work only while it is true.
     */
    private boolean pageLoadOk = true;
    //是否销毁
    private boolean isDestroyed = false;
    private PopupWindow fontPopup;
    /**
     * Written from page script through ArticleJsBridge.getAttr; it keeps its previous value when
     * the string passed is not an integer.
     */
    private int articleAttr;
    private boolean isFullscreen = false;
    /**
     * Playback position recorded in onPause. onPrepared seeks to it and then resets it to 0, so 0
     * means there is no pending resume.
     */
    private int savedVideoPosition = 0;
    /**
     * Height of the video container captured just before going full screen, so that
     * setFullscreen(false) can give the container that height back.
     */
    private int savedVideoHeight;
    private View popupBackground;
    private View keysLayout, contentKeysLayout;
    private ViewGroup relationLayout;
    private ViewGroup chinNewsLayout;
    private RelativeLayout videoContainer;
    private FullScreenVideoView videoView;
    /**
     * 视频地址
     */
    private String videoUrl = "";
    /**
     * Rebuilt in every onPrepared after the previous one is cancelled, so only one 500 ms progress
     * ticker runs at a time; it is also cancelled in toggleVideoView and onDestroy.
     */
    private Timer progressTimer;
    private TextView playTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    private ImageView playButton;
    /**
     * Message codes 1 to 6 are dispatched by mainHandler.handleMessage; timer threads and bridge
     * calls use them to get work onto the main thread.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_START_ACTIVITY = 2;
    private static final int MSG_HIDE_LOADING = 3;
    private static final int MSG_RUN_TASK = 4;
    private static final int MSG_OPEN_LOGIN = 5;
    private static final int MSG_SHOW_REDPAC = 6;
    private View loadingProgress;
    //关闭视频按钮
    private ImageView closeVideoButton;
    private FullScreenHelper fullScreenHelper;
    private View loadingView;
    public int loadingDrawableId = R.drawable.loading_day;
    /**
     * handleMessage has an empty case for this code. The visible hiding of the controls is done by
     * hideControlsTask, which is posted with CONTROLS_HIDE_DELAY.
     */
    private static final int MSG_HIDE_CONTROLS = 4097;
    /**
     * Milliseconds of no interaction after which hideControlsTask slides the video controls out.
     */
    private static final int CONTROLS_HIDE_DELAY = 3000;
    TextView payNoticeView;
    TextView payNoticeLine2View;

    TextView loginHintView;
    TextView loginView;
    TextView payIntroView;
    TextView paySubscribeView;
    View payLayout;
    View bottomEmptyView;
    /**
     * Starts from the canRead argument and is recomputed by applyArticleState and the PowerEvent
     * handler. When true, the pay layout is hidden and the page script showAllConsFun is called.
     */
    boolean canRead = false;
    /**
     * Set only by applyArticleState; updateRedpacVisibility shows the red-packet button only when
     * this flag and the two ZenmeNixApplication flags are all true.
     */
    boolean canRedpac = false;
    boolean unusedFlag = false;
    /**
     * Null when the Sonic engine does not create a session; in that case onPageFinished skips the
     * pageFinish notice.
     */
    com.tencent.sonic.sdk.SonicSession sessionHandle;
    /**
     * Set by the player's error listener. The next play tap then stops playback and calls
     * startVideo again, instead of resuming the failed player.
     */
    private boolean videoError = false;
    /**
     * Used only by the volume gesture. focusAudioManager, by contrast, is non-null only while
     * audio focus is held.
     */
    private AudioManager audioManager;
    private View videoControls;
    private TextView gestureTextView;
    private ImageView gestureIcon;
    private LinearLayout gestureLayout;
    /**
     * Touch-down coordinates; move and up events measure their distance from this point.
     */
    private int downTouchX;
    private int downTouchY;
    private float videoWidth;
    private float videoHeight;
    /**
     * Playback position at touch-down. A horizontal drag seeks relative to it, so the player
     * position is not read again during the drag.
     */
    private int startSeekPosition;
    /**
     * Y of the previous event, so adjustVolume receives the change since the last move rather than
     * since touch-down.
     */
    private float lastTouchY;
    /**
     * Drag distance in pixels that has not yet turned into a whole volume step; adjustVolume
     * carries it between moves.
     */
    private float volumeDragOffset;
    /**
     * Gesture kind for the current touch: 0 means not yet decided (a tap), 1 means vertical volume
     * and 2 means horizontal seek. ACTION_DOWN resets it.
     */
    private int gestureMode;
    /**
     * The system touch slop in pixels; a finger must move farther than this on an axis before a
     * gesture kind is chosen.
     */
    private int touchSlop;
    private ImageView fullscreenButton;
    /**
     * Created, but not acquired, in registerCloseReceiver. startVideo acquires it, and closing the
     * video or onStop releases it.
     */
    private PowerManager.WakeLock wakeLock;
    private AudioManager focusAudioManager;
    /**
     * Set to true when the page's getArticleProperties reports isVideoArticle equal to 1. From
     * then on updatePayView skips the pay layout.
     */
    private boolean isVideoArticle;
    long lastEventTime;
    private View redpacButton;
    /**
     * slideInAnimation is played when MSG_SHOW_REDPAC reveals the red-packet button.
     */
    Animation slideInAnimation;
    Animation slideOutAnimation;

    /**
     * 隐藏所有的弹出窗口
     *
     * @return true，如果确实存在过
     */
    private boolean dismissFontPopup() {
        // Returns true only when the font popup was actually showing, so the back and font taps
        // can spend themselves on just closing it.
        if (fontPopup != null && fontPopup.isShowing()) {
            fontPopup.dismiss();
            fontButton.setSelected(false);
            popupBackground.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Expects the arguments Bundle set by newInstance. The order of steps matters. contentUrl and
     * articleId must exist before createSession and ArticleLoadTask use them. initViews must run
     * before updatePayView and initWebView touch the views. createSession must run before
     * initWebView, because readSession decides whether Sonic or a direct loadUrl starts the page.
     */
    private void initData() {
        Bundle arguments = getArguments();
        articleUrl = arguments.getString("url");
        canRead = arguments.getBoolean("canRead", false);
        contentUrl = CommonUtils.addAppSegment(articleUrl);
        articleId = CommonUtils.htmlToJsonUrl(contentUrl);
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_exit_toleft);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_exit_toright);
        // These analytics fields are static, so while several article fragments exist, the most
        // recently initialised one's values are in place; onDestroy clears them.
        Analytics.ActionTypes.accountKey = "2";
        Analytics.ChannelIds.userToken = "1014";
        Analytics.ChannelIds.userId = "100";
        try {
            // Takes the text between the last '-' and the last five characters. For example,
            // "a-12345.html" (length 12, '-' at index 1) gives substring(2, 7), which is "12345".
            // A URL shorter than five characters, or a null URL, throws here and is only logged.
            String entityId = articleUrl.substring(articleUrl.lastIndexOf("-") + 1, articleUrl.length() - 5);
            Analytics.ActionTypes.accountSecret = entityId;
            Analytics.ChannelIds.deviceId = entityId;
        } catch (Exception e) {
            UtilsLog.errorWithTag("registerEntityId", e.getMessage());
        }
        createSession();
        EventBus.getDefault().register(this);
        registerCloseReceiver();
        initViews();
        updatePayView();
        initWebView();
        // Starts after the page load has begun, so the metadata request and the page download run
        // at the same time.
        new ArticleLoadTask(getContext()).execute();
    }

    /**
     * Creates the focus listener once, on the first startVideo. Only a permanent AUDIOFOCUS_LOSS
     * while playing pauses the video; transient losses are ignored.
     */
    private void initAudioFocus() {
        if (Build.VERSION.SDK_INT > 7 && audioFocusListener == null) {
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
     * Wall for articles whose articleCount is 4. It shows registration wording, and both the login
     * link and the register button open ChooseLoginActivity. When canRead is true it hides the
     * wall and asks the page to show the full content.
     */
    private void initPayViews() {

        payLayout = rootView.findViewById(R.id.pay_layout);

        if (canRead) {
            //可以阅读
            payLayout.setVisibility(View.GONE);
            webView.loadUrl("javascript:showAllConsFun()");
        } else {
            //不可以阅读
            payLayout.setVisibility(View.VISIBLE);
            payNoticeView = rootView.findViewById(R.id.tv_pay_notice);
            payNoticeLine2View = rootView.findViewById(R.id.tv_notice_line2);
            payIntroView = rootView.findViewById(R.id.tv_pay_intro);
            paySubscribeView = rootView.findViewById(R.id.tv_pay_subscrible);
            loginHintView = rootView.findViewById(R.id.tv_msg_note_tologin);

            bottomEmptyView = rootView.findViewById(R.id.bottom_empty_view);
            loginView = rootView.findViewById(R.id.tv_login);

            bottomEmptyView.setVisibility(View.GONE);
            payIntroView.setVisibility(View.GONE);
            loginHintView.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);


            payNoticeView.setText("Register to read this article");
            payNoticeLine2View.setText("for free.");
            paySubscribeView.setText("Register");
            loginView.setTextColor(getResources().getColor(R.color.black));
            // The blue span starts at the length of the prefix string and runs to the end. With a
            // 10-character prefix and a 5-character hint, only characters 10 to 15 are coloured.
            final String s = getString(R.string.article_login_hint_pre) + getString(R
                    .string.article_login_hint);
            SpannableString ss = new SpannableString(s);
            //设置登录字体颜色变为蓝色
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), getString(R.string.article_login_hint_pre).length(),
                    s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            loginView.setText(ss);

            loginView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.trackSignInClick("2");
                    Intent intent = new Intent(getContext(), ChooseLoginActivity.class);
                    startActivity(intent);
                }
            });

            paySubscribeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    intent = new Intent(getContext(), ChooseLoginActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Registers closeDialogReceiver and creates the wake lock; onDestroy undoes the registration
     * through unregisterCloseReceiver.
     */
    private void registerCloseReceiver() {
        registerCloseReceiver2();
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // A dim-screen wake lock keeps the display on while a video plays; it is held from
        // startVideo until toggleVideoView(false) or onStop.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "com.weldavik:My Tag");
    }

    /**
     * An articleCount of 4 uses the registration wall in initPayViews. Any other value uses the
     * paid wall, whose login row appears only for users who are not logged in. In that wall,
     * clicks on the login and subscribe views are routed to onClick.
     */
    private void initPayLayout() {
        if (article != null && article.articleCount == 4) {
            initPayViews();
        } else {
            payLayout = rootView.findViewById(R.id.pay_layout);

            if (canRead) {
                //可以阅读
                payLayout.setVisibility(View.GONE);
                webView.loadUrl("javascript:showAllConsFun()");
            } else {
                //不可以阅读
                payLayout.setVisibility(View.VISIBLE);
                payLayout.setOnClickListener(this);
                payNoticeView = rootView.findViewById(R.id.tv_pay_notice);
                payIntroView = rootView.findViewById(R.id.tv_pay_intro);
                paySubscribeView = rootView.findViewById(R.id.tv_pay_subscrible);
                loginHintView = rootView.findViewById(R.id.tv_msg_note_tologin);

                bottomEmptyView = rootView.findViewById(R.id.bottom_empty_view);
                bottomEmptyView.setVisibility(View.GONE);

                loginView = rootView.findViewById(R.id.tv_login);

                if (!AccountApi.isLoggedIn()) {
                    loginHintView.setVisibility(View.VISIBLE);
                    loginView.setVisibility(View.VISIBLE);
                    loginView.setOnClickListener(this);
                } else {
                    loginHintView.setVisibility(View.GONE);
                    loginView.setVisibility(View.GONE);
                }

                paySubscribeView.setOnClickListener(this);
            }
        }
    }

    /**
     * Builds HTML whose img src is a drawable resource id written as a decimal number;
     * createImageGetter reads that number back with Integer.parseInt.
     */
    private String buildImageTag(String name) {
        return "<img src='" + R.drawable.ic_copy_day + "'/>" + name;
    }

    /**
     * The stored font size maps to the options as follows: 3 is small, 0 is middle and 1 is large.
     * Any other stored value leaves no option selected. A new PopupWindow is built on every call,
     * and popupBackground is shown behind it so that a tap outside reaches the layout_background
     * case in onClick.
     */
    private void showFontPopup() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_font,
                null);
        View font1 = contentView.findViewById(R.id.font_small);
        View font2 = contentView.findViewById(R.id.font_middle);
        View font3 = contentView.findViewById(R.id.font_large);
        int fontSize = AppPrefs.getInstance().getFontSize();
        switch (fontSize) {
            case 0:
                font2.setSelected(true);
                break;
            case 1:
                font3.setSelected(true);
                break;
            case 3:
                font1.setSelected(true);
                break;
        }
        font1.setOnClickListener(this);
        font2.setOnClickListener(this);
        font3.setOnClickListener(this);
        fontPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (fontPopup.isShowing()) {
            fontPopup.dismiss();
            fontButton.setSelected(false);
            popupBackground.setVisibility(View.GONE);
        }
        fontPopup.setContentView(contentView);
        fontPopup.setBackgroundDrawable(new BitmapDrawable());
        fontPopup.showAsDropDown(fontButton, 0, 0);
        fontButton.setSelected(true);
        popupBackground.setVisibility(View.VISIBLE);
    }

    /**
     * 更新红包显示状态
     */
    private void updateRedpacVisibility() {

        // The button is revealed through MSG_SHOW_REDPAC, which also installs the scroll listener.
        // Otherwise the listener is removed so that scrolling cannot bring the button back.
        if (canRedpac && ZenmeNixApplication.hasUserPower && ZenmeNixApplication.canRd) {
            mainHandler.sendEmptyMessage(MSG_SHOW_REDPAC);
        } else {
            redpacButton.setVisibility(View.GONE);
            scrollView.setOnScrollListener(null);
        }
    }

    private void initViews() {
        progressBar = rootView.findViewById(R.id.pb);
        loadFailedLayout = rootView.findViewById(R.id.load_failed_layout);
        loadFailedLayout.setVisibility(View.GONE);
        loadingProgressView = rootView.findViewById(R.id.pb_loading_progress_news);
        loadingProgressView.setVisibility(View.GONE);
        errorLayout = rootView.findViewById(R.id.error_layout);
        retryView = rootView.findViewById(R.id.tv_retry);
        retryView.setOnClickListener(this);
        topLayout = rootView.findViewById(R.id.top_layout);
        titleView = rootView.findViewById(R.id.tv_top_title);
        backButton = rootView.findViewById(R.id.iv_back);
        fontButton = rootView.findViewById(R.id.iv_font);
        storeButton = rootView.findViewById(R.id.iv_store);
        shareButton = rootView.findViewById(R.id.iv_share);
        topLayout.setOnClickListener(this);
        titleView.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        scrollView = rootView.findViewById(R.id.scroll_view);
        contentLayout = rootView.findViewById(R.id.content_other);
        contentLayout.setVisibility(View.GONE);
        webView = rootView.findViewById(R.id.content_webview);
        videoContainerFrame = rootView.findViewById(R.id.videoLayout);
        loadingView = LayoutInflater.from(getContext())
                .inflate(R.layout.loading_view, null);

        //设置加载视图
        View viewLoading = loadingView.findViewById(R.id.progress_view);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        viewLoading.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));
        popupBackground = rootView.findViewById(R.id.layout_background);
        popupBackground.setOnClickListener(this);
        keysLayout = rootView.findViewById(R.id.keys_layout);
        contentKeysLayout = rootView.findViewById(R.id.content_keys_layout);
        relationLayout = rootView.findViewById(R.id.relation_layout);
        chinNewsLayout = rootView.findViewById(R.id.chinnews_layout);
        videoContainer = rootView.findViewById(R.id.video_layout);
        videoView = rootView.findViewById(R.id.videoview);
        playTimeView = rootView.findViewById(R.id.play_time);
        totalTimeView = rootView.findViewById(R.id.total_time);
        playButton = rootView.findViewById(R.id.play_btn);
        seekBar = rootView.findViewById(R.id.seekbar);
        videoControls = rootView.findViewById(R.id.video_bottom_layout);
        gestureLayout = rootView.findViewById(R.id.layout_action);
        gestureTextView = rootView.findViewById(R.id.tv_action);
        gestureIcon = rootView.findViewById(R.id.iv_action);
        closeVideoButton = rootView.findViewById(R.id.iv_close_video);
        fullscreenButton = rootView.findViewById(R.id.btn_fullscreen);
        loadingProgress = rootView.findViewById(R.id.probar);
        TextView tvbottom = rootView.findViewById(R.id.bottom_copyright_tv);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINA);
        tvbottom.setText("Copyright ©" + sdf.format(new Date()) + " Example Press. " +
                "All Rights Reserved. ");
        closeVideoButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        redpacButton = rootView.findViewById(R.id.redpac_btn);
        redpacButton.setOnClickListener(this);
    }

    /**
     * Builds the arguments that initData reads; a fragment created without them has no Bundle for
     * initData to read.
     */
    public static ArticleFragment newInstance(String url, boolean canRead) {
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putBoolean("canRead", canRead);
        ArticleFragment fastContentFragment = new ArticleFragment();
        fastContentFragment.setArguments(b);

        return fastContentFragment;
    }

    /**
     * Left empty, like refreshData: all loading starts from initData, which onCreateView calls.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A type 1 share dialog is the red-packet variant. shareUuid is passed along so that
            // the ShareEvent handler ignores results from dialogs opened by other instances.
            case R.id.redpac_btn:
                ShareParams shareParams = new ShareParams();
                shareParams.type = 1;
                ShareDialog shareDialog = new ShareDialog(getActivity(), shareParams,null,
                        shareUuid);
                shareDialog.show();
                break;
            case R.id.iv_close_video:
                // 关闭视频
                toggleVideoView(false);
                break;
            // After a player error, the old playback is stopped and startVideo sets the path
            // again. Otherwise the tap toggles between pause and start, releasing or requesting
            // audio focus to match.
            case R.id.play_btn: //播放暂停
                if (videoError) {
                    if (videoView != null) {
                        videoView.stopPlayback();
                    }
                    startVideo();
                } else {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        abandonAudioFocus();
                        playButton.setImageResource(R.mipmap.video_btn_down);
                    } else {
                        requestAudioFocus();
                        videoView.start();
                        playButton.setImageResource(R.mipmap.video_btn_on);
                    }
                }
                break;
            // pageLoadOk is reset before the reload, so that onPageFinished will reveal the
            // content if the new load succeeds.
            case R.id.tv_retry: //重试
                if (!NetworkUtils.isNetworkAvailable(getContext(), true)) {
                    return;
                }
                pageLoadOk = true;
                errorLayout.setVisibility(View.GONE);
                webView.reload();
                break;
            case R.id.iv_back: //退出当前
                if (dismissFontPopup()) {
                    // 如果存在窗口，优先取消窗口
                    break;
                }
                getActivity().finish();
                break;
            case R.id.iv_font: //字体
                if (dismissFontPopup()) {
                    break;
                }
                showFontPopup();
                break;
            // Needs loaded metadata with a non-empty intro, which serves as the saved article id.
            // Action 2 removes the article when isStored is true, and action 1 adds it otherwise.
            // The outcome comes back as a SaveOrDropArticleEvent.
            case R.id.iv_store: //存储收藏
                if (article == null) {
                    return;
                }
                if (TextUtils.isEmpty(article.intro)) {
                    return;
                }

                if (!AccountApi.isLoggedIn()) {
                    LoginDialogs.showSignInRequiredDialog(getActivity());
                    break;
                }
                int action = isStored ? 2 : 1;
                SavedArticleBean savedArticleBean = new SavedArticleBean();
                // Field mapping: attr comes from articleCount, free from timestamp, id from intro,
                // title from tagline and link from webUrl.
                savedArticleBean.attr = article.articleCount;
                savedArticleBean.free = article.timestamp;
                savedArticleBean.id = article.intro;
                savedArticleBean.title = article.tagline;
                savedArticleBean.link = article.webUrl;
                new SaveArticleTask(getActivity(), action, savedArticleBean, articleUrl).execute();
                break;
            case R.id.iv_share: //分享
                ShareParams shareParams1 = new ShareParams();
                shareParams1.type = 0;
                ShareDialog shareDialog1 = new ShareDialog(getActivity(), shareParams1,null,
                        shareUuid);
                shareDialog1.show();
                break;
            // Each size button stores its code (3, 0 or 1, matching showFontPopup) and posts an
            // ArticleEvent. The ArticleEvent handler of every registered fragment, this one
            // included, then pushes the size into its page.
            case R.id.font_small: //小字体
                AppPrefs.getInstance().saveFontSize(3);
                if (fontPopup.isShowing()) {
                    fontPopup.dismiss();
                    fontButton.setSelected(false);
                    popupBackground.setVisibility(View.GONE);
                }
                ArticleEvent event1 = new ArticleEvent();
                event1.action = "切换上下图集文章";
                EventBus.getDefault().post(event1);
                break;
            case R.id.font_middle: //中字体
                AppPrefs.getInstance().saveFontSize(0);
                if (fontPopup.isShowing()) {
                    fontPopup.dismiss();
                    fontButton.setSelected(false);
                    popupBackground.setVisibility(View.GONE);
                }
                ArticleEvent event2 = new ArticleEvent();
                event2.action = "切换上下图集文章";
                EventBus.getDefault().post(event2);
                break;
            case R.id.font_large: //大字体
                AppPrefs.getInstance().saveFontSize(1);
                if (fontPopup.isShowing()) {
                    fontPopup.dismiss();
                    fontButton.setSelected(false);
                    popupBackground.setVisibility(View.GONE);
                }
                ArticleEvent event3 = new ArticleEvent();
                event3.action = "切换上下图集文章";
                EventBus.getDefault().post(event3);
                break;
            case R.id.layout_background: // 点击背景关闭字体弹窗
                if (fontPopup != null && fontPopup.isShowing()) {
                    fontPopup.dismiss();
                }
                fontButton.setSelected(false);
                popupBackground.setVisibility(View.GONE);
                break;
            // Tapping the top bar scrolls the article back to the top.
            case R.id.top_layout:
                if (scrollView != null) {
                    scrollView.smoothScrollTo(0, 0);
                }
                break;
            // showVideoControls runs after the switch so that the controls are visible and their
            // three-second hide timer restarts.
            case R.id.btn_fullscreen:
                if (isFullscreen) {
                    setFullscreen(false);
                } else {
                    setFullscreen(true);
                }
                showVideoControls();
                break;
            // 强调登录按钮,跳转登录页面
            case R.id.tv_login:
                startActivity(new Intent(getContext(), ChooseLoginActivity.class));
                break;
            // 跳转订阅页面
            case R.id.tv_pay_subscrible:
                // On the GoogleMarket channel, a logged-in user goes straight to PayManager and
                // the case breaks early, while a logged-out user is sent to login. Other channels
                // open SelectProductActivity. The cast needs the host activity to be a
                // BaseActivity.
                Analytics.trackSubscribeClick("2");
                Intent intent;
                if("GoogleMarket".equals(DeviceUtils.getChannel()) ){
                    if(AccountApi.isLoggedIn()) {
                        PayManager.initInstance().loadGoogleGoods((BaseActivity) getActivity());
                        break;
                    }else{
                        Analytics.trackSignInClick("4");
                        intent =
                                new Intent(getActivity(), ChooseLoginActivity.class);
                    }
                }else {
                    intent = new Intent(getActivity(),
                            SelectProductActivity.class);
                }
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Pauses only while the video is playing, so calls from the broadcast receiver while nothing
     * plays change nothing.
     */
    private void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            abandonAudioFocus();
            playButton.setImageResource(R.mipmap.video_btn_down);
        }
    }

    /**
     * The wake lock, the focus listener and the delayed hide message come before the empty-URL
     * check. The player listeners and the touch listener are installed only when videoUrl holds a
     * path.
     */
    private void startVideo() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        initAudioFocus();
        if (mainHandler != null) {
            mainHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 500);
        }
        if (videoUrl == null || videoUrl.equals("")) {
            return;
        }
        videoError = false;
        videoView.setVideoPath(videoUrl);
        loadingProgress.setVisibility(View.VISIBLE);
        // Seeks to a saved resume position if there is one, then starts playback. It pauses again
        // at once if the container was hidden while preparing. Progress updates go through
        // mainHandler because TimerTask runs on a timer thread that must not touch views.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.setVideoWidth(mp.getVideoWidth());
                videoView.setVideoHeight(mp.getVideoHeight());
                if (savedVideoPosition != 0) {
                    videoView.seekTo(savedVideoPosition);
                    savedVideoPosition = 0;
                }
                requestAudioFocus();
                videoView.start();
                playButton.setImageResource(R.mipmap.video_btn_on);
                if (videoContainer.getVisibility() == View.GONE) {
                    videoView.pause();
                    abandonAudioFocus();
                }
                mainHandler.removeCallbacks(hideControlsTask);
                totalTimeView.setText(formatTime(videoView.getDuration()));
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                progressTimer = new Timer();
                progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mainHandler != null) {

                            mainHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                        }
                    }
                }, 0, 500L);
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 500);
                }
            }
        });
        // At the end of playback it rewinds to 0 and stays paused, and leaves full screen if
        // needed.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setImageResource(R.mipmap.video_btn_down);
                videoView.seekTo(0);
                videoView.pause();
                abandonAudioFocus();
                if (isFullscreen) {
                    setFullscreen(false);
                }
            }
        });
        // Shows an error toast and marks videoError, so that the next play tap rebuilds playback.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtils.show(getContext(), getActivity().getResources().getString(R.string.msg_error));
                videoError = true;
                return false;
            }
        });
        // The gesture listener is attached only here, so the container reacts to drags only after
        // the first startVideo call.
        videoContainer.setOnTouchListener(videoTouchListener);
    }

    /**
     * Request code 11 only produces a toast on RESULT_OK with data. Every other request code is
     * handed to the LinkedIn session manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("linked_in", "onActivityResult");
        if (requestCode != 11) {
            com.linkedin.platform.LISessionManager.getInstance(getContext()).onActivityResult(getActivity(), requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            ToastUtils.show(getContext(), "Success");
        }
    }

    /**
     * On the first attach savedVideoPosition is still 0, so loadingProgress, which initViews
     * assigns later, is not touched. The branch matters only when an instance with a recorded
     * position is attached again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (savedVideoPosition != 0) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each instance gets its own random id, which is used to match ShareEvents to the dialogs this
     * instance opened.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareUuid = UUID.randomUUID().toString();
    }

    /**
     * Runs initData only on the first call. A later call detaches the kept rootView from its old
     * parent first, because a view with a parent cannot be added to another.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fast_content_layout, null);
            initData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * mainHandler is nulled, so timer ticks, ArticleLoadTask results and link intents that check
     * it do nothing afterwards. The WebView is removed from its parent before destroy. The Sonic
     * client is released and the EventBus registration is undone.
     */
    @Override
    public void onDestroy() {
        // 退出当前页面时候设置相关的内容
        Analytics.ActionTypes.accountKey = "";
        Analytics.ActionTypes.accountSecret = "";
        Analytics.ChannelIds.userToken = "";
        Analytics.ChannelIds.userId = "";
        Analytics.ChannelIds.deviceId = "";
        isDestroyed = true;
        unregisterCloseReceiver();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            webView.destroy();
        }
        if (readSession != null) {
            readSession.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Records the playback position so that onPrepared can seek back to it when playback is
     * prepared again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        if (videoView != null) {
            savedVideoPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Leaving the screen exits full screen and releases the wake lock, so that the orientation and
     * the screen-on state are restored.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isFullscreen) {
            setFullscreen(false);
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(MSG_HIDE_CONTROLS);
        }
    }

    /**
     * Uses the default thread mode, so it runs on the thread that posted the event. When the
     * article is loaded, applyArticleState recomputes canRead, and that value is the one that
     * takes effect.
     */
    @Subscribe
    public void onEventMainThread(PowerEvent event) {
        if ("权限同步成功".equals(event.action)) {
            if (ZenmeNixApplication.hasUserPower) {
                canRead = true;
                // 权限已经同步成功直接加载js
                webView.loadUrl("javascript:showAllConsFun()");
            } else {
                canRead = false;
            }
            if (article != null) {
                applyArticleState(article);
            }
            updateRedpacVisibility();
        }
    }

    /**
     * After a login-state change, this refreshes the store icon and the pay state, copies cookies
     * for contentUrl so that page requests carry the session, and then calls the page's
     * cxLoginSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        if (article != null) {
            updateStoreIcon();
            applyArticleState(article);
        }
        CookieHelper.syncCookie(contentUrl);
        webView.loadUrl("javascript:cxLoginSuccess()");
    }

    //响应app内二级页面切换上下图集文章修改字号
    @Subscribe
    public void onEventMainThread(ArticleEvent event) {
        // Passes the stored size code as a quoted string; for example, code 3 gives
        // setFontSize('3').
        if ("切换上下图集文章".equals(event.action)) {
            webView.loadUrl("javascript:setFontSize('" + AppPrefs.getInstance().getFontSize()
                    + "')");
        }
    }

    //响应一次登录码超出限制或过期
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CodeStatusEvent event) {
        // The device-limit dialog (code 403) appears only while the ContentActivity is on top. The
        // expired-code dialog (code 903) appears unconditionally.
        switch (event.action) {
            case "登陆码无效，超出设备数限制":
                if (!CommonUtils.isTopActivity(getContext(), "ContentActivity")) {
                    return;
                }
                LoginDialogs.showMessageDialog(getActivity(), 403, event.msg);
                break;
            case "登陆码过期":
                LoginDialogs.showMessageDialog(getActivity(), 903, event.msg);
                break;
        }
    }

    //收藏与取消收藏的相关逻辑
    @Subscribe
    public void onEventMainThread(SaveOrDropArticleEvent event) {
        // Events for other article ids are ignored. For a match, the toast depends on the action,
        // and the icon is then re-read from the local store.
        if (article == null || article.intro == null || !article.intro.equals(event.id)) {
            return;
        }
        if ("收藏文章成功".equals(event.action)) {
            ToastUtils.show(getContext(), "Saved Successfully");
        } else if ("取消收藏文章成功".equals(event.action)) {
            ToastUtils.show(getContext(), "Removed");
        }
        updateStoreIcon();
    }

    /**
     * Ignores events that belong to another instance's dialog or activity. The platform name
     * becomes an index that shareByPlatform understands: more and whatsapp map to 0, wechatmoment
     * to 1, wechat to 2, linkedin to 3, twitter to 4, facebook to 5, email to 6 and copy to 7. An
     * unknown name leaves the previous index in place.
     */
    @Subscribe
    public void onEventMainThread(ShareEvent event) {
        if(!shareUuid.equals(event.uuid)){
            return;
        }
        if ("文章分享".equals(event.action) && event.activity == getActivity()) {
            if (event.type == 0 || event.type == 1) {
                boolean isShare = event.isRedpacket;
                switch (event.plateform) {
                    case "wechatmoment":
                        sharePlatformIndex = 1;
                        break;
                    case "wechat":
                        sharePlatformIndex = 2;
                        break;
                    case "linkedin":
                        sharePlatformIndex = 3;
                        break;
                    case "twitter":
                        sharePlatformIndex = 4;
                        break;
                    case "facebook":
                        sharePlatformIndex = 5;
                        break;
                    case "email":
                        sharePlatformIndex = 6;
                        break;
                    case "copy":
                        sharePlatformIndex = 7;
                        break;
                    case "more":
                    case "whatsapp":
                        sharePlatformIndex = 0;
                        break;
                }
                // Red-packet shares require loaded metadata and read access. The server returns a
                // RedPacShareInfo whose channel is overwritten with the chosen index. Index 7
                // copies the returned URL rather than articleUrl.
                if (isShare) { //红包
                    if (article == null || !canRead) {
                        return;
                    }
                    RedPacShareTask redPacShareTask = new RedPacShareTask(getActivity(),
                            article.intro.trim(), articleUrl.trim(),"android/weldavik",new ResultCallback() {
                        @Override
                        public void onResult(ApiResult2 result) {
                            if (result.code == 0) {
                                RedPacShareInfo shareInfo = (RedPacShareInfo) result;
                                shareInfo.channel = sharePlatformIndex;
                                if (shareInfo.channel != 7) {
                                    shareByPlatform(shareInfo);
                                } else {
                                    ClipboardManager clipboard =
                                            (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setText(shareInfo.url);
                                    ToastUtils.show(getContext(), "Link Copied Successfully");
                                }
                            } else {
                                ToastUtils.show(getContext(), "Failed!");
                            }
                        }

                    });
                    redPacShareTask.execute();
                } else {
                    // A plain copy puts articleUrl on the clipboard without a server call. Every
                    // other platform first fetches a ShareInfo through ShareTask.
                    if (sharePlatformIndex == 7) {   //复制链接
                        ClipboardManager clipboard =
                                (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(articleUrl);
                        ToastUtils.show(getContext(), "Link Copied Successfully");
                    } else {
                        ShareTask shareTask = new ShareTask(getActivity(),
                                article.intro.trim(), articleUrl.trim(), sharePlatformIndex,
                                new ResultCallback() {
                                    @Override
                                    public void onResult(ApiResult2 result) {
                                        if (result != null && result.code == 0) {
                                            ShareInfo shareInfo = (ShareInfo) result;
                                            shareByPlatform(shareInfo);
                                        } else {
                                            ToastUtils.show(getContext(), "Failed!");
                                        }
                                    }

                                });
                        shareTask.execute();
                    }
                }
            }
        }
    }

    private int sharePlatformIndex = 0; // 分享平台索引
    /**
     * Refreshed by updateStoreIcon; it decides whether the store button adds the article (action
     * 1) or removes it (action 2).
     */
    private boolean isStored = false; // 是否已收藏
    /**
     * Non-null only when createSession succeeded. It decides both how initWebView starts loading
     * and whether requests are answered from the Sonic session.
     */
    SonicWebContent readSession = null;
    /**
     * 播放进度监听
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // Progress is a percentage (0 to 100, matching what MSG_UPDATE_PROGRESS sets). Progress 25
        // of a 200000 ms video seeks to 50000 ms. Only user drags seek, so the handler's own
        // setProgress calls cause no seek. The product is an int, so it stays exact for durations
        // up to about 21474836 ms.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                int pos = progress * videoView.getDuration() / 100;
                videoView.seekTo(pos);
            }
        }

        // Touching the bar cancels the pending hide; releasing it schedules the hide again after
        // CONTROLS_HIDE_DELAY.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mainHandler.removeCallbacks(hideControlsTask);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mainHandler.postDelayed(hideControlsTask, CONTROLS_HIDE_DELAY);
        }
    };

    /**
     * Slides the controls out, and sets them to GONE only when the animation ends, so that they
     * stay visible during the slide.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (getContext() == null) {
                return;
            }
            videoControls.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.option_leave_from_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    videoControls.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            videoControls.startAnimation(animation);
        }
    };

    /**
     * Null until initAudioFocus creates it in the first startVideo call.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = null;

    @Override
    public void onCustomViewHidden() {
    }

    @Override
    public void onCustomViewShown() {
    }

    /**
     * Shows the bar for every progress value and hides it again at 100.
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
     * Acts only while focus is held, that is, while focusAudioManager is non-null; nulling it
     * afterwards makes repeated calls do nothing.
     */
    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT <= 7) {
            return;
        }
        if (focusAudioManager != null) {
            focusAudioManager.abandonAudioFocus(audioFocusListener);
            focusAudioManager = null;
        }
    }

    /**
     * Rebuilds the list from scratch and skips null entries. The hint shows only at index 0, so if
     * the first entry is null no row shows the hint. Entries of type 9 open furl, and all others
     * open link.
     */
    private void addChinNews(List<ChinNewsEntity> newsList) {
        chinNewsLayout.removeAllViews();
        for (int i = 0; i < newsList.size(); i++) {
            final ChinNewsEntity news = newsList.get(i);
            if (news == null) {
                continue;
            }
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_chin_news, null);
            TextView tvHint = view.findViewById(R.id.tv_hint);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            SimpleDraweeView ivImg = view.findViewById(R.id.iv_img);
            tvTitle.setText(news.desc);
            if (i == 0) {
                tvHint.setVisibility(View.VISIBLE);
                tvHint.setText("Related Chinese article");
            } else {
                tvHint.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(news.pic)){
                ImageLoader.loadImage(ivImg,news.pic);
            }else {
                ivImg.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (news.type == 9) {
                        intent = new Intent(getContext(), ZenmenixLinkActivity.class);
                        intent.putExtra("url", news.furl);
                    } else {
                        intent = new Intent(getContext(), ZenmenixLinkActivity.class);
                        intent.putExtra("url", news.link);
                    }
                    startActivity(intent);
                }
            });
            chinNewsLayout.addView(view);
        }
    }

    /**
     * Same row building as addChinNews, but each row opens its url in FastContentActivity.
     */
    private void addRelationNews(List<RelationNewsEntity> relationList) {
        relationLayout.removeAllViews();
        for (int i = 0; i < relationList.size(); i++) {
            final RelationNewsEntity news = relationList.get(i);
            if (news == null) {
                continue;
            }
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_relations_news, null);
            TextView tvHint = view.findViewById(R.id.tv_hint);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            SimpleDraweeView ivImg = view.findViewById(R.id.iv_img);
            tvTitle.setText(news.desc);
            if (i == 0) {
                tvHint.setVisibility(View.VISIBLE);
            } else {
                tvHint.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(news.pic)){
                ImageLoader.loadImage(ivImg,news.pic);
            }else {
                ivImg.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), FastContentActivity.class);
                    intent.putExtra("url", news.url);
                    startActivity(intent);
                }
            });
            relationLayout.addView(view);
        }
    }

    private class ArticleWebViewClient extends WebViewClient {

        /**
         * Tells Sonic that the page finished. After a load without errors it applies the font
         * size, reveals the content and the red-packet state, and runs the page's onload hook. The
         * getArticleProperties result arrives as JSON text; only isVideoArticle equal to 1 changes
         * state, and parse failures are only logged.
         */
        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);

            if (sessionHandle != null) {
                sessionHandle.getSessionClient().pageFinish(url);
            }

            if (pageLoadOk) {
                if(!isDestroyed) {
                    ArticleEvent event = new ArticleEvent();
                    event.action = "切换上下图集文章";
                    EventBus.getDefault().post(event);
                    loadFailedLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    updateRedpacVisibility();
                    webView.loadUrl("javascript:webPageOnload()");
                    if (canRead) {
                        webView.loadUrl("javascript:showAllConsFun()");
                    }
                }
                webView.evaluateJavascript("javascript:getArticleProperties()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        try{
                            JSONObject jsonObject = JsonUtil.fromString(s);
                            if(jsonObject.optInt("isVideoArticle") == 1){
                                isVideoArticle = true;
                                updatePayView();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        /**
         * Any reported error marks the load as failed and shows the error layout; only the retry
         * button clears the flag.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            pageLoadOk = false;
            scrollView.setVisibility(View.GONE);
            loadFailedLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Forwards to the string overload, so that both API levels share the Sonic lookup.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        /**
         * With a Sonic session, the session supplies the response. Returning null from here lets
         * the WebView fetch the resource itself.
         */
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (readSession != null) {
                return (WebResourceResponse) readSession.requestResource(url);
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.contains(".mp4") || url.contains(".MP4") || url.contains(".Mp4")) {
                videoUrl = url;
                toggleVideoView(true);
                return true;
            } else {
                Intent intent = null;
                if (url.startsWith("article://")) {
                    String articleLink = url.replace("article://", "http://").trim();
                    intent = new Intent(getActivity(), FastContentActivity.class);
                    intent.putExtra("url", articleLink);
                } else if (url.startsWith("search://")) {
                    String keyShare = URLDecoder.decode(url);
                    String key = keyShare.substring(9);
                    intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("keyword",key);
                } else if (url.startsWith("topic://")) {
                    String id = url.substring(8).trim();
                    intent = new Intent(getActivity(), TopicDetailActivity.class);
                    intent.putExtra("topicId",id);
                } else if (url.startsWith("link://")) {
                    String link = url.replace("link://", "http://");
                    intent = new Intent(getActivity(), ZenmenixLinkActivity.class);
                    intent.putExtra("url",link);
                } else if (url.startsWith("links://")) {
                    String link = url.replace("links://", "https://");
                    intent = new Intent(getActivity(), ZenmenixLinkActivity.class);
                    intent.putExtra("url",link);
                } else if (url.startsWith("mailto:")) {
                    String s = url.substring(7);
                    sendEmail(s.trim());
                    return true;
                } else if (url.startsWith("about")) {
                    return true;
                }

                // Intents are started through mainHandler. After onDestroy the handler is null, so
                // the URL falls through to the default WebView handling.
                if (intent != null && mainHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_START_ACTIVITY;
                    msg.obj = intent;
                    mainHandler.sendMessage(msg);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    private class ArticleLoadTask extends ContextTask<Void, Void, AuthorDetailInfo> {
        public ArticleLoadTask(Context activity) {
            super(activity);
        }

        /**
         * Runs off the main thread and fetches the metadata for articleId.
         */
        @Override
        protected AuthorDetailInfo doInBackground(Void... params) {
            return GalleryFetcher.fetchGallery(articleId);
        }

        /**
         * Applies the result only when its code is 0 and the fragment has not been destroyed.
         * webUrl is set to articleUrl before binding, so that saving stores the page link. A
         * non-empty tagline is also sent as the screen name.
         */
        @Override
        protected void onPostExecute(AuthorDetailInfo result) {
            super.onPostExecute(result);
            if (result.code == 0 && mainHandler != null) {
                article = result;
                article.webUrl = articleUrl;
                bindArticle();
                if(!TextUtils.isEmpty(article.tagline)){
                    ((BaseActivity)getActivity()).tracker.setScreenName("文章~" +
                            article.tagline);
                    ((BaseActivity)getActivity()).sendScreenView();
                }

            }
        }
    }

    /**
     * An articleCount of 0 is always readable. For any other count except 4, user power grants
     * access, and so does a non-zero timestamp (in epoch milliseconds) that is already past. For
     * example, count 1, no power and timestamp equal to now minus 1000 gives canRead true. The
     * red-packet flag is true for any non-zero count, and for count 0 only while the timestamp is
     * still in the future.
     */
    private void applyArticleState(AuthorDetailInfo article) {
        if (article.articleCount == 0) {
            canRead = true;
        } else {
            // For articleCount 4 only the login state counts; hasUserPower is not consulted.
            if (article.articleCount == 4) {
                //先判断付费文章的权限
                if (AccountApi.isLoggedIn()) {
                    canRead = true;
                } else {
                    canRead = false;
                }
            } else {
                if (ZenmeNixApplication.hasUserPower) {
                    canRead = true;
                } else {
                    if (article.articleCount != 0 && (article.timestamp != 0 && article.timestamp <
                            System.currentTimeMillis())) {
                        canRead = true;
                    } else {
                        canRead = false;
                    }
                }
            }
        }
        //判断是否显示红包
        if (article.articleCount == 0) {
            if (article.timestamp !=0&& article.timestamp > System.currentTimeMillis()) {
                canRedpac = true;
            } else {
                canRedpac = false;
            }
        } else {
            canRedpac = true;
        }
        updatePayView();
    }

    /**
     * Shows the toolbar actions, applies the access state and the stored state, and fills the
     * related lists only when they are non-empty.
     */
    private void bindArticle() {
        if (article == null) {
            return;
        }
        shareButton.setVisibility(View.VISIBLE);
        fontButton.setVisibility(View.VISIBLE);
        storeButton.setVisibility(View.VISIBLE);
        applyArticleState(article);
        updateStoreIcon();
        if (article.relatedNews != null && article.relatedNews.size() > 0) {
            relationLayout.setVisibility(View.VISIBLE);
            addRelationNews(article.relatedNews);
        }
        if (article.chinNews != null && article.chinNews.size() > 0) {
            chinNewsLayout.setVisibility(View.VISIBLE);
            addChinNews(article.chinNews);
        }
    }

    /**
     * Slides the controls in only when they are hidden, and restarts the hide timer on every call.
     */
    private void showVideoControls() {
        if (videoControls.getVisibility() != View.VISIBLE) {
            videoControls.setVisibility(View.VISIBLE);
            videoControls.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.option_entry_from_bottom);
            videoControls.startAnimation(animation);
        }
        mainHandler.removeCallbacks(hideControlsTask);
        mainHandler.postDelayed(hideControlsTask, CONTROLS_HIDE_DELAY);
    }

    /**
     * Both directions first stop playback and the progress timer. If the container is already
     * visible, showing it just restarts with the current videoUrl; otherwise playback starts after
     * the slide-in ends. Hiding releases focus and the wake lock, hides the VideoView at once, and
     * hides the container only when its slide-out ends.
     */
    private void toggleVideoView(boolean toShow) {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        Animation animation = null;
        Animation.AnimationListener listener = null;
        if (toShow) {
            if (videoContainer.getVisibility() == View.VISIBLE) {
                startVideo();
                return;
            }
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.clearAnimation();
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.option_entry_from_top);
            listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    videoView.setVisibility(View.VISIBLE);
                    startVideo();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
        } else {
            abandonAudioFocus();
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            videoView.setVisibility(View.GONE);
            videoContainer.clearAnimation();
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.option_leave_from_top);
            listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    videoContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
        }
        animation.setAnimationListener(listener);
        videoContainer.startAnimation(animation);
    }

    private void updatePayView() {
        if (isVideoArticle) {
            // 视频文章，直接显示内容
            updatePermissionJs();
            // Video articles never show the pay layout, whatever the value of canRead.
            payLayout.setVisibility(View.GONE);
        } else {
            // 非视频文章走付费逻辑
            initPayLayout();
        }
    }

    /**
     * isStored is refreshed only while the user is logged in and the article has an intro;
     * otherwise it keeps its last value. Callers must make sure article is non-null.
     */
    private void updateStoreIcon() {
        if (AccountApi.isLoggedIn() && !TextUtils.isEmpty(article.intro)) {
            isStored = SavedArticleDao.isArticleSaved(AccountApi.getUid(), article.intro);
        }
        if (isStored) {
            storeButton.setImageResource(R.mipmap.icon_stored);
        } else {
            storeButton.setImageResource(R.mipmap.icon_unstored);
        }
    }

    //设置js的权限
    private void updatePermissionJs() {
        // Calls setWal(1) for an articleCount of 4 when the user is logged out, showAllConsFun
        // when canRead is true, and setWal() with no argument otherwise.
        if (article != null && article.articleCount == 4 && !AccountApi.isLoggedIn()) {
            // 付费文章未登录时传递1
            webView.loadUrl("javascript:setWal(1)");
        } else {
            if (canRead) {
                webView.loadUrl("javascript:showAllConsFun()");
            } else {
                webView.loadUrl("javascript:setWal()");
            }
        }
    }

    /**
     * Nulls the field after unregistering, so that a second call skips the unregister.
     */
    private void unregisterCloseReceiver() {
        if (closeDialogReceiver != null) {
            getContext().unregisterReceiver(closeDialogReceiver);
        }
        closeDialogReceiver = null;
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and reads its reason extra. The recent-apps, lock
     * and assist reasons pause the video; the home key and unknown reasons leave playback alone.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {

        final String SYSTEM_DIALOG_REASON_KEY = "reason";

        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        final String SYSTEM_DIALOG_REASON_LOCK = "lock";
        final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    // Home 键不暂停视频
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    pauseVideo();
                } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                    pauseVideo();
                } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                    pauseVideo();
                }
            }
        }
    };

    /**
     * Always returns true, so the container consumes every touch. With a slop of 24, a move of 40
     * px sideways and 10 px down chooses seek (mode 2). When both axes pass the slop, the larger
     * one wins, and a tie goes to seek. A distance exactly equal to the slop counts as neither, so
     * the mode stays undecided.
     */
    private View.OnTouchListener videoTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float curX = event.getX();
            float curY = event.getY();
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startSeekPosition = videoView.getCurrentPosition();
                    videoWidth = videoContainer.getWidth();
                    videoHeight = videoContainer.getHeight();
                    lastTouchY = curY;
                    volumeDragOffset = 0;
                    downTouchX = (int) curX;
                    downTouchY = (int) curY;
                    gestureMode = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    // 上下左右拖动完成之后关于进度更改的相关显示
                    gestureLayout.setVisibility(View.GONE);
                    // A seek is committed only on lift; volume changes were already applied during
                    // the moves. A touch whose mode was never decided counts as a tap and shows
                    // the controls.
                    if (gestureMode == 2) {
                        handleSeek(curX - downTouchX, false);
                    } else if (gestureMode == 0) {
                        showVideoControls();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = curY - lastTouchY;
                    float tx = Math.abs(curX - downTouchX);
                    float ty = Math.abs(curY - downTouchY);
                    if (gestureMode == 0) {
                        // 根据滑动方向确定手势类型
                        if (tx > touchSlop && ty > touchSlop) {
                            if (tx < ty) {
                                gestureMode = 1;
                            } else {
                                gestureMode = 2;
                            }
                        } else if (tx < touchSlop && ty > touchSlop) {
                            gestureMode = 1;
                        } else if (tx > touchSlop && ty < touchSlop) {
                            gestureMode = 2;
                        }
                    } else {
                        if (gestureMode == 1) {
                            adjustVolume(dy);
                        } else {
                            handleSeek(curX - downTouchX, true);
                        }
                    }
                    lastTouchY = curY;
                    break;
            }
            return true;
        }
    };

    /**
     * A positive drag (finger moving down) lowers the volume and a negative drag raises it. The
     * result is clamped to the range 0 to maximum. The percentage shown is integer math: volume 5
     * of 15 shows 33%.
     */
    private void adjustVolume(float dy) {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: with max 15, a 600 px high container and dy = -40, delta = (int)(-40 / 600 * 15
        // * 3) = -3, so the volume rises by 3. What the cast leaves over is kept for the next move,
        // so many short moves add up.
        volumeDragOffset += dy;
        // The cast drops the fraction, and the next line subtracts from the offset only the pixels
        // used by whole steps.
        int delta = (int) (volumeDragOffset / videoHeight * maxVolume * 3);
        volumeDragOffset -= delta * videoHeight / (maxVolume * 3f);
        int v = currentVolume - delta;
        if (delta > 0) {
            v = Math.max(v, 0);
        } else {
            v = Math.min(v, maxVolume);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
        gestureLayout.setVisibility(View.VISIBLE); // 滑动视频Gesture显示
        gestureIcon.setImageResource(R.mipmap.video_volume); // 显示滑动音量图标
        int progress = v * 100 / maxVolume;
        gestureTextView.setText(progress + "%"); // 改变文字

    }

    /**
     * With show set to true it only previews the offset; with show set to false it seeks. For
     * example, with a width of 1080, dx 216 gives 1.0 minute, shown as "+60Sec", and dx 324 gives
     * 90 s, shown as "+1Min30Sec". The committed position is clamped to the range 0 to duration.
     */
    private void handleSeek(float dx, boolean show) {
        // 获取已经拖动的距离
        float seek = dx / videoWidth * 5; // 拖动整个宽度对应5分钟
        int time = (int) (seek * 60 * 1000);
        if (show) {
            gestureLayout.setVisibility(View.VISIBLE);
            int seconds = Math.abs(time / 1000);
            String timeStr;
            if (seconds <= 60) {
                timeStr = seconds + "Sec";
            } else {
                int minute = seconds / 60;
                int second = seconds % 60;
                timeStr = minute + "Min" + second + "Sec";
            }
            if (time >= 0) {
                gestureIcon.setImageResource(R.mipmap.video_forward);
                gestureTextView.setText("+" + timeStr);
            } else {
                gestureIcon.setImageResource(R.mipmap.video_backward);
                gestureTextView.setText("-" + timeStr);
            }
        } else {
            int newPosition = startSeekPosition + time;
            if (newPosition > videoView.getDuration()) {
                newPosition = videoView.getDuration();
            } else if (newPosition < 0) {
                newPosition = 0;
            }
            videoView.seekTo(newPosition);
        }
    }

    /**
     * Builds a session for contentUrl with the default config. When one is created, a
     * SonicWebContent client is bound to it, and initWebView later hands that client the WebView.
     */
    private void createSession() {
        com.tencent.sonic.sdk.SonicSessionConfig.Builder builder = new com.tencent.sonic.sdk.SonicSessionConfig.Builder();

        sessionHandle = com.tencent.sonic.sdk.SonicEngine.getInstance().createSession(contentUrl, builder.build());
        if (sessionHandle != null) {
            readSession = new SonicWebContent();
            sessionHandle.bindClient(readSession);
        } else {
            UtilsLog.error("create session fail!");
        }
    }

    /**
     * Appends the app tag and the device id to the user agent, and turns off the cache whenever a
     * network is available. Exceptions from the settings are only logged, so the bridge, the
     * clients and the load still happen. Cookies are synced before the load starts. With a Sonic
     * client, clientReady starts loading; without one, contentUrl is loaded directly.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        try {
            settings.setUserAgentString(String.format("%s;ANDROID_ZENMENIX_EN /v%s", settings.getUserAgentString(), DeviceInfo.getUniqueId()));
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setJavaScriptEnabled(true);       // 是否允许执行js
            settings.setSaveFormData(false);          // 是否保存表单数据
            settings.setSavePassword(false);
            settings.setSupportZoom(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            if (NetworkUtils.isNetworkAvailable(getContext(), false)) {
                if (settings != null) {
                    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exposed to page scripts as window.zenmenix. Bridge methods are called off the UI thread,
        // which is why toLoginPage goes through mainHandler.
        webView.addJavascriptInterface(new ArticleJsBridge(getActivity()), "zenmenix");
        webView.setWebViewClient(new ArticleWebViewClient());
        fullScreenHelper = new FullScreenHelper(scrollView, videoContainerFrame,
                loadingView, webView, ArticleFragment.this);
        fullScreenHelper.setFullScreenCallback(new FullScreenHelper.FullScreenCallback() {
            @Override
            public void onFullScreenChanged(boolean toFullScreen) {
                // Full screen entered from page video (as opposed to the native player) switches
                // to landscape and keeps the screen on; leaving it reverses both.
                WindowManager.LayoutParams params;
                if (toFullScreen) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    params = getActivity().getWindow().getAttributes();
                    params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(params);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    params = getActivity().getWindow().getAttributes();
                    params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(params);
                }
            }
        });
        webView.setWebChromeClient(fullScreenHelper);

        CookieHelper.syncCookie(contentUrl);

        if (readSession != null) {
            readSession.setWebView(webView);
            readSession.clientReady();
        } else {
            webView.loadUrl(contentUrl);
        }
    }

    /**
     * Hours are folded into minutes. For example, 3725000 ms is 3725 s, which gives 1 h, 2 min and
     * 5 s, shown as "62:05".
     */
    private String formatTime(long time) {
        long second = time / 1000;
        long hour = second / 3600;
        second %= 3600;
        long minute = second / 60;
        second %= 60;
        minute = hour * 60 + minute;
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Saves the container height before stretching it, and restores that height when leaving full
     * screen. It sets FrameLayout.LayoutParams on the container, so the container's parent must
     * accept them.
     */
    private void setFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        if (fullscreen) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(params);
            topLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            //全屏时隐藏关闭按钮
            closeVideoButton.setVisibility(View.GONE);
            savedVideoHeight = videoContainer.getHeight();
            videoContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                    .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            isFullscreen = true;
            fullscreenButton.setImageResource(R.mipmap.restore);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(params);
            topLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            //小屏时显示关闭按钮
            closeVideoButton.setVisibility(View.VISIBLE);
            videoContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                    .MATCH_PARENT, savedVideoHeight));
            isFullscreen = false;
            fullscreenButton.setImageResource(R.mipmap.fullscreen);
        }
    }

    /**
     * Sends a text/plain ACTION_SEND with the address in EXTRA_EMAIL, through a chooser so that
     * the user picks the app.
     */
    public void sendEmail(String address) {
        Intent data = new Intent(Intent.ACTION_SEND);
        data.setType("text/plain");
        String[] tos = {address};
        data.putExtra(Intent.EXTRA_EMAIL, tos);
        startActivity(Intent.createChooser(data, "Select a program"));
    }

    // 按平台分享
    private void shareByPlatform(ShareInfo shareInfo) {
        // Channel numbers match the index mapping in the ShareEvent handler. Channel 7 (copy) and
        // unknown values do nothing here, because the callers handle copying before this point.
        switch (shareInfo.channel) {
            case 0:
                ShareUtils.shareTextWithChooser(getActivity(), shareInfo);
                break;
            case 1:
                ShareUtils.shareViaLibraryAlt(shareInfo);
                break;
            case 2:
                ShareUtils.shareViaLibrary(shareInfo);
                break;
            case 3:
                ShareUtils.shareLinkedIn(getActivity(), shareInfo);
                break;
            case 4:
                ShareUtils.shareTwitter(getActivity(), shareInfo);
                break;
            case 5:
                ShareUtils.shareFacebook(getActivity(), shareInfo);
                break;
            case 6:
                ShareUtils.shareText(getActivity(), shareInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Gets the manager lazily; a non-null focusAudioManager is what abandonAudioFocus takes to
     * mean that focus is held.
     */
    private void requestAudioFocus() {
        if (Build.VERSION.SDK_INT <= 7) {
            return;
        }
        if (focusAudioManager == null) {
            focusAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        }
        if (focusAudioManager != null) {
            focusAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Registered with the fragment's context; unregisterCloseReceiver removes it in onDestroy.
     */
    private void registerCloseReceiver2() {
        final IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.getContext().registerReceiver(this.closeDialogReceiver, theFilter);
    }

    private final class ArticleJsBridge extends JsBridge {
        public ArticleJsBridge(Activity host) {
            super(host);
        }

        @JavascriptInterface
        public void getAttr(String attr) {
            try {
                articleAttr = Integer.parseInt(attr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 打开文章中的图集
        @JavascriptInterface
        public void showArticleImages(String json) {
            // Expects JSON with an images list and opens ImageDetailActivity with the image URLs
            // in list order.
            Gson gson = new Gson();
            ImageListBaen imageListBean =
                    gson.fromJson(json, ImageListBaen.class);
            ArrayList<String> imageUrls = new ArrayList<>();
            for (ImageListBaen.ImagesBean internal :
                    imageListBean.getImages()) {
                imageUrls.add(internal.getImage());
            }
            Intent intent=new Intent(getContext(),ImageDetailActivity
                    .class);
            intent.putStringArrayListExtra("imageUrls",imageUrls);
            startActivity(intent);
        }

        @JavascriptInterface
        public void toLoginPage() {
            if (mainHandler != null) {
                mainHandler.sendEmptyMessage(MSG_OPEN_LOGIN);
            }
        }

    }

    /**
     * Assigned and hidden in initViews.
     */
    protected SimpleDraweeView loadingProgressView;

    /**
     * Falls back to the application context when the fragment is detached, so callers in this
     * class always receive a Context.
     */
    @Override
    public Context getContext() {
        return super.getContext() == null ? ZenmeNixApplication.getInstance().getApplicationContext() : super.getContext();
    }

    /**
     * Set once in onCreate and compared against ShareEvent.uuid.
     */
    private String shareUuid;

    /**
     * Runs deferred UI work on the main thread. Messages are dropped once isActivityAlive reports
     * false.
     */
    SafeHandler mainHandler = new SafeHandler(this) {
        // Progress is computed as position times 100 divided by duration; position 30000 of 120000
        // gives 25. Within the last 100 ms, the time and the bar snap back to zero.
        // MSG_SHOW_REDPAC shows the button when the user scrolls up by more than 5 px, and hides
        // it when the user scrolls down by more than 5 px.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isActivityAlive()) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    if (videoView.getCurrentPosition() > 0 && videoView.getDuration() > 0) {
                        playTimeView.setText(formatTime(videoView.getCurrentPosition()));
                        int progress = videoView.getCurrentPosition() * 100 / videoView.getDuration();
                        seekBar.setProgress(progress);
                        if (videoView.getCurrentPosition() > videoView.getDuration() - 100) {
                            playTimeView.setText("00:00");
                            seekBar.setProgress(0);
                        }
                        seekBar.setSecondaryProgress(videoView
                                .getBufferPercentage());
                    } else {
                        playTimeView.setText("00:00");
                        seekBar.setProgress(0);
                    }
                    break;
                case MSG_START_ACTIVITY:
                    Intent intent = (Intent) msg.obj;
                    if (intent != null) {
                        startActivity(intent);
                    }
                    break;
                case MSG_HIDE_LOADING:
                    loadingProgress.setVisibility(View.GONE);
                    break;
                case MSG_RUN_TASK:
                    new PermissionSyncTask(getActivity()).execute();
                    break;
                case MSG_OPEN_LOGIN:
                    Intent intent1 = new Intent(getContext(), ChooseLoginActivity.class);
                    startActivity(intent1);
                    break;
                case MSG_HIDE_CONTROLS:
                    break;
                case MSG_SHOW_REDPAC:
                    redpacButton.setVisibility(View.VISIBLE);
                    redpacButton.startAnimation(slideInAnimation);
                    scrollView.setOnScrollListener(new ScrollViewX.OnScrollListener() {
                        @Override
                        public void onScrollSettling(int mScrollX, int mScrollY) {

                        }

                        @Override
                        public void onScrollChanged(int scrollXNow, int scrollYNow, int
                                scrollX_old, int scrollY_old) {
                            if(scrollY_old-scrollYNow>5){
                                redpacButton.setVisibility(View.VISIBLE);
                            } else if(scrollYNow-scrollY_old>5){
                                redpacButton.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onScrollStopped() {

                        }
                    });
                    break;
            }
        }
    };


    /**
     * Computes a SHA digest of each signing certificate, encodes it in Base64, then logs it and
     * shows it in a toast.
     */
    public void printKeyHash() {
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext()
                    .getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", "KeyHash:" + keyHash);

                ToastUtils.show(getContext(), keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }


    public Uri getIconUri() {
        Resources r = getContext().getResources();
        Uri uri = Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE +
                        "://" + r.getResourcePackageName(R.mipmap.ic_launcher)
                        + '/' + r.getResourceTypeName(R.mipmap.ic_launcher)
                        + '/' + r.getResourceEntryName(R.mipmap.ic_launcher));
        return uri;
    }
    /**
     * Reads the img source as a resource id, which pairs with buildImageTag. The bounds start at a
     * scaled -20, which raises the drawable. A source that is not a number throws
     * NumberFormatException.
     */
    public Html.ImageGetter createImageGetter() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(final String source) {

                int imageHeight = AutoSizeUtils.scale(58);
                int imageWidth = AutoSizeUtils.scale(90);
                final int resourceId = Integer.parseInt(source);
                Drawable drawable = getResources().getDrawable(resourceId);
                drawable.setBounds(0, AutoSizeUtils.scale(-20), imageWidth, imageHeight);
                return drawable;
            }
        };
    }
    /**
     * Only the back key is handled, in this order: leave full screen, else close the font popup,
     * else close the open video, else finish the activity.
     */
    public void handleKeyBack(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isFullscreen){
                setFullscreen(false);
            } else {
                if(dismissFontPopup()){
                    return;
                } else {
                    if(videoContainer.getVisibility() == View.VISIBLE){
                        toggleVideoView(false);
                    } else {
                        getActivity().finish();
                    }
                }
            }
        }
    }
}
