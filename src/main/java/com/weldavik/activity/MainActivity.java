/*
 * Hosts the app's main screen: a ViewPager of channel fragments under a title bar, with a sliding
 * left menu. It also routes app-wide events, push launches and back-key exit through this one
 * activity. onCreate first builds a default pager and MenuFragment with hard-coded titles. It then
 * starts a ConfigLoadTask; a successful, non-empty result appends a Saved Articles entry and
 * rebuilds the menu and pager from server data through initMenuAndPager. In both setups, a page
 * change keeps the menu highlight, title bar, analytics names and sliding-menu touch mode in step.
 * EventBus subscribers registered in onCreate and released in onDestroy handle login-code errors,
 * permission sync, sharing and store redirects.
 */
package com.weldavik.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.info.PowerTimeInfo;
import com.zenmenix.lib.custom.auto.utils.AutoSizeUtils;
import com.zenmenix.lib.custom.slidingmenu.SlidingMenu;
import com.zenmenix.lib.custom.slidingmenu.app.SlidingFragmentActivity;
import com.zenmenix.lib.utils.AppHelper;
import com.zenmenix.lib.utils.DeviceUtils;
import com.zenmenix.lib.utils.UtilsLog;
import com.zenmenix.player.audio.AudioPlayerManager;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.adapter.ChannelPagerAdapter;
import com.weldavik.api2.AccountManager;
import com.weldavik.audio.AudioFloatWindowManager;
import com.weldavik.config.DeviceInfo;
import com.weldavik.db.bean.WireFeedBean;
import com.weldavik.entity.MenuEntity;
import com.weldavik.entity.PushMessageEntity;
import com.weldavik.events.CodeStatusEvent;
import com.weldavik.events.PaymentFinishedEvent;
import com.weldavik.events.PowerEvent;
import com.weldavik.events.ShareEvent;
import com.weldavik.events.VersionEvent;
import com.weldavik.fragment.BaseLazyFragment;
import com.weldavik.fragment.MenuFragment;
import com.weldavik.fragment.MenuLeftFragment;
import com.weldavik.http.ApiResult2;
import com.weldavik.network.info.MenuInfo;
import com.weldavik.network.info.ShareInfo;
import com.weldavik.push.PushIdUploader;
import com.weldavik.task.ConfigLoadTask;
import com.weldavik.task.PermissionSyncTask;
import com.weldavik.task.ResultCallback;
import com.weldavik.util.ActivityStackManager;
import com.weldavik.util.AppPrefs;
import com.weldavik.util.AppUtils;
import com.weldavik.util.ClickUtils;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.DeepLinkData;
import com.weldavik.util.LogFloatWindowManager;
import com.weldavik.util.Navigator;
import com.weldavik.util.ShareUtils;
import com.weldavik.util.StatusBarHelper;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.LoginDialogs;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.AbstractGrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import analytics.Analytics;
import guide.GuideBuilder;
import guide.model.GuideOptions;
import com.linkedin.platform.LISessionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {

    /**
     * Created by both pager setup methods; onSaveInstanceState reads its current item, and
     * setCurrentPage drives it from outside.
     */
    private ViewPager viewPager;
    private TextView titleView;
    private View topLine;
    /**
     * Replaced when the server menu arrives, so refreshCurrentPage and the active page listener
     * always look up fragments through whichever adapter was set last.
     */
    private ChannelPagerAdapter pagerAdapter;
    private ImageView titleImage;

    private static final String TAG = "MainActivity";
    private static final String MENU_FRAGMENT_TAG = "menu_fragment";
    /**
     * Menu built by initDefaultPager and highlighted with selectSection; newLeftMenuFragment below
     * is the server-driven menu from initMenuAndPager, highlighted with selectMenuItem.
     */
    private MenuFragment leftMenuFragment;
    private MenuLeftFragment newLeftMenuFragment;

    /**
     * Kept in a field so the dialog's own button handlers can dismiss it after copying.
     */
    private AlertDialog deviceDialog = null;

    /**
     * Assigned in initTracker, which onCreate runs before the pager setup, because sendScreenView
     * dereferences it for the first page.
     */
    public Tracker tracker;
    SlidingMenu slidingMenu;
    private static boolean sInitialized = true;

    /**
     * Held so onDestroy can cancel the menu request if it is still pending.
     */
    private ConfigLoadTask menuLoadTask;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * after launch always shows the toast.
     */
    private long lastBackPressTime;

    /**
     * Gate for updateFloatWindow. It compares class literals rather than the runtime class; here
     * the first comparison is MainActivity.class with itself, so the method returns true.
     */
    private boolean isContentScreen() {
        return MainActivity.class.equals(MainActivity.class) || com.weldavik.activity.ContentActivity.class.equals(MainActivity.class);
    }

    /**
     * Shows the login-code dialog only for codes 403 or 903 and only while MainActivity is the top
     * activity; onCreate passes the launching intent's "code" extra, whose default of 0 shows
     * nothing.
     */
    private void handleErrorCode(int code, String msg) {
        if ((code == 403 || code == 903) && CommonUtils.isTopActivity(this, "MainActivity")) {
            LoginDialogs.showMessageDialog(this, code, msg);
        }
    }

    private void refreshPowerTime() {
        // Fetches the account's permission end time, stores it in AppPrefs and announces the
        // change with a PowerEvent. Subscribing starts the request; the observer keeps no
        // Disposable, and errors end silently with nothing saved.
        AccountManager.getInstance().getPowerEndTime()
                .subscribe(new io.reactivex.Observer<com.zenmenix.lib.api.ApiResult<PowerTimeInfo>>() {
                    @Override
                    public void onSubscribe(@org.jetbrains.annotations.NotNull io.reactivex.disposables.Disposable disposable) {
                    }

                    @Override
                    public void onNext(@org.jetbrains.annotations.NotNull com.zenmenix.lib.api.ApiResult<PowerTimeInfo> result) {
                        // A failed call or an empty payload leaves the stored end time untouched
                        // and posts no event.
                        if (!result.isSuccess() || result.data == null) {
                            return;
                        }
                        PowerTimeInfo power = (PowerTimeInfo) result.data;
                        AppPrefs.getInstance().saveUserPowerEndTime(power.endtime);
                        // The posted action differs from "权限同步成功", the only action
                        // onEventMainThread(PowerEvent) reacts to, so this update does not trigger
                        // another refresh.
                        PowerEvent powerEvent = new PowerEvent();
                        powerEvent.action = "权限时间更新";
                        EventBus.getDefault().post(powerEvent);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull Throwable t) {

                    }
                });
    }

    /**
     * Sets custom dimension 1 on the shared application tracker. Values set on a Tracker apply to
     * every later hit it sends, so each screen view from sendScreenView carries the channel.
     */
    private void initTracker() {
        ZenmeNixApplication application = (ZenmeNixApplication) getApplication();
        tracker = application.getTracker();
        tracker.set("&cd1", DeviceInfo.getChannelLegacy(this));
    }

    /**
     * Rebuilds the left menu and the pager from server menu data and replaces what
     * initDefaultPager set up. It runs from the ConfigLoadTask callback after onCreate has
     * returned, so it restores the page from the same savedInstanceState and redoes the title,
     * analytics and page name for that page.
     */
    private void initMenuAndPager(Bundle savedInstanceState, final MenuInfo menuInfo) {
        // Initialize the left menu
        newLeftMenuFragment = MenuLeftFragment.newInstance(menuInfo);
        setBehindContentView(R.layout.menu_frame_left);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Same container and tag as initDefaultPager, so replace detaches the default MenuFragment
        // and leaves only the server-driven menu; VdsAgent is told about the same transaction for
        // GrowingIO tracking.
        FragmentTransaction replaced = transaction.replace(R.id.menu_frame, newLeftMenuFragment, "menu_fragment");
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.menu_frame, newLeftMenuFragment, "menu_fragment", replaced);
        replaced.commit();
        // customize the SlidingMenu
        slidingMenu = getSlidingMenu();
        // Settings match initDefaultPager; the touch mode set here is later switched between 1 and
        // 2 by the page listener below.
        slidingMenu.setMode(0);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(null);
        slidingMenu.setBehindOffset(AutoSizeUtils.scale(340));
        slidingMenu.setFadeDegree(0.4f);
        slidingMenu.setTouchModeAbove(1);
        slidingMenu.setBehindScrollScale(0.3f);

        // Opening this menu starts analytics page timing for the left menu and restores the audio
        // float window; closing ends the timing and resets the shared account key.
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                Analytics.onPageStart("NewLeftFragment");
                AudioFloatWindowManager.getInstance().restoreWindow();
            }
        });

        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                // On close, the audio float window is shown again unless SearchActivity is the top
                // activity on the stack.
                if (!ActivityStackManager.getInstance().getTopActivity().getClass().equals(SearchActivity.class)) {
                    AudioFloatWindowManager.getInstance().ensureWindowShown();
                }
                Analytics.onPageEnd("NewLeftFragment");
                Analytics.ActionTypes.accountKey = "";
            }
        });

        // customize the pager view
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager(), menuInfo.menus);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        int currentPosition = 0;
        // A restored position comes from onSaveInstanceState; getInt returns 0 when the key is
        // missing, and a negative value is clamped to 0 below.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("savedPagePosition");
        }
        if (currentPosition < 0) currentPosition = 0;
        viewPager.setCurrentItem(currentPosition);
        if (newLeftMenuFragment != null) {
            newLeftMenuFragment.selectMenuItem(currentPosition);
        }
        // No fragment is passed here because none has been looked up yet, so the initial title
        // comes from menuInfo alone and no fragment page name is set.
        updateTitleForPage(menuInfo, currentPosition, null);
        sendScreenView(currentPosition);
        setPageName(currentPosition);

        // Removes the listener that initDefaultPager added. Without this, both listeners would run
        // on each swipe, and updateTitleColor would overwrite the server-driven title with a
        // hard-coded one.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                if (newLeftMenuFragment != null)
                    newLeftMenuFragment.selectMenuItem(position);

                // The selected fragment loads its data lazily here. getFragmentAt must return a
                // fragment for every reachable position, because its result is used without a null
                // check.
                BaseLazyFragment fragment = pagerAdapter.getFragmentAt(position);
                fragment.loadData();
                String title = fragment.getTitle();
                // Only the page titled exactly "TOP NEWS" gets touch mode 1; every other page gets
                // 2, so the sliding menu's touch behaviour changes per page.
                if ("TOP NEWS".equals(title)) {
                    getSlidingMenu().setTouchModeAbove(1);
                } else {
                    getSlidingMenu().setTouchModeAbove(2);
                }
                updateTitleForPage(menuInfo, position, fragment);
                sendScreenView(position);
                setPageName(position);
            }
        });
    }

    /**
     * Opens the article a push message points to when the activity was launched with a
     * "PushMessage" extra. Type 3 needs a topic id, and types 2 and 1 need an article URL; any
     * other type, or a missing field, opens nothing. The "is_from_push_j" flag is passed on only
     * when it was true.
     */
    private void handlePushIntent() {
        Intent intent;
        PushMessageEntity message = (PushMessageEntity) getIntent().getSerializableExtra("PushMessage");
        boolean isfromPush = getIntent().getBooleanExtra("is_from_push_j", false);
        if (message != null) {
            intent = new Intent();
            if (isfromPush) {
                intent.putExtra("is_from_push_j", true);
            }
            Class targetActivity;
            if ((message.article_type == 3) && !TextUtils.isEmpty(message.topic_id)) {
                intent.putExtra("topicId", message.topic_id);
                targetActivity = TopicDetailActivity.class;
            } else if ((message.article_type == 2) && !TextUtils.isEmpty(message.article_url)) {
                intent.putExtra("url", message.article_url);
                targetActivity = ZenmenixLinkActivity.class;
            } else if ((message.article_type == 1) && !TextUtils.isEmpty(message.article_url)) {
                intent.putExtra("url", message.article_url);
                // The application-wide fastContentEnabled flag chooses between the two article
                // screens at the moment of launch.
                targetActivity = ZenmeNixApplication.fastContentEnabled ?
                        FastContentActivity.class : com.weldavik.activity.ContentActivity.class;
            } else {
                return;
            }
            intent.setClass(this, targetActivity);
            // Goes through the overridden startActivity, so the custom enter and exit animation
            // applies here too.
            startActivity(intent);
        }
    }

    /**
     * Builds a first menu and pager without server data, so the screen has content while
     * ConfigLoadTask runs. Titles come from the fixed table in updateTitleColor, and the menu
     * highlight uses MenuFragment.selectSection. If the server menu arrives, initMenuAndPager
     * replaces the fragment and the page listener set up here.
     */
    private void initDefaultPager(Bundle savedInstanceState) {
        leftMenuFragment = new MenuFragment();
        setBehindContentView(R.layout.menu_frame_left);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FragmentTransaction replaced = transaction.replace(R.id.menu_frame, leftMenuFragment, "menu_fragment");
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.menu_frame, leftMenuFragment, "menu_fragment", replaced);
        replaced.commit();

        // customize the SlidingMenu
        slidingMenu = getSlidingMenu();
        slidingMenu.setMode(0);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(null);
        slidingMenu.setBehindOffset(AutoSizeUtils.scale(340));
        slidingMenu.setFadeDegree(0.4f);
        slidingMenu.setTouchModeAbove(1);
        slidingMenu.setBehindScrollScale(0.3f);

        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                // Unlike the server-driven menu, this version records no analytics page timing
                // when the menu opens or closes.
                AudioFloatWindowManager.getInstance().restoreWindow();

            }
        });

        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                if (!ActivityStackManager.getInstance().getTopActivity().getClass().equals(SearchActivity.class)) {
                    AudioFloatWindowManager.getInstance().ensureWindowShown();
                }
            }
        });

        // customize the pager view
        viewPager = findViewById(R.id.viewPager);
        // Built without menu data, unlike the adapter in initMenuAndPager.
        pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        int currentPosition = 0;
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("savedPagePosition");
        }
        if (currentPosition < 0) currentPosition = 0;
        viewPager.setCurrentItem(currentPosition);
        if (leftMenuFragment != null) {
            leftMenuFragment.selectSection(currentPosition);
        }
        updateTitleColor(currentPosition);
        sendScreenView(currentPosition);
        setPageName(currentPosition);

        // initMenuAndPager clears this listener when it takes over, so it runs only until the
        // server menu is applied.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                if (leftMenuFragment != null)
                    leftMenuFragment.selectSection(position);

                BaseLazyFragment fragment = pagerAdapter.getFragmentAt(position);
                fragment.loadData();
                String title = fragment.getTitle();
                if ("TOP NEWS".equals(title)) {
                    getSlidingMenu().setTouchModeAbove(1);
                } else {
                    getSlidingMenu().setTouchModeAbove(2);
                }
                updateTitleColor(position);
                sendScreenView(position);
                setPageName(position);
            }
        });
    }

    /**
     * Looks up the title-bar views that both title methods use, and wires the menu and user-centre
     * buttons to onClick. On test channels, a long press on the user-centre button toggles the log
     * float window; returning true consumes the long press so no click follows it.
     */
    private void initViews() {
        titleView = findViewById(R.id.tv_top_title);
        topLine = findViewById(R.id.view_top_line);
        titleImage = findViewById(R.id.iv_toptitle);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        ImageView pcButton = findViewById(R.id.v_user_center);
        pcButton.setOnClickListener(this);
        if (DeviceUtils.isTestChannel()) {
            pcButton.setOnLongClickListener(view -> {
                if (LogFloatWindowManager.isFloatWindowShowing()) {
                    LogFloatWindowManager.destroyFloatWindow();
                } else {
                    LogFloatWindowManager.ensureFloatWindowShown();
                }
                return true;
            });
        }
    }

    /**
     * Sets the Tracker's screen name for positions 0 to 5 and always sends a screen view. Any
     * other position leaves the name unchanged, so the hit carries the last name set; swiping from
     * position 2 to 7, for example, sends a second hit named "列表~CX Flash".
     */
    private void sendScreenView(int position) {
        switch (position) {
            case 0:
                tracker.setScreenName("列表~Top News");
                break;
            case 1:
                tracker.setScreenName("列表~Most Popular");
                break;
            case 2:
                tracker.setScreenName("列表~CX Flash");
                break;
            case 3:
                tracker.setScreenName("列表~Topics");
                break;
            case 4:
                tracker.setScreenName("列表~Opinion");
                break;
            case 5:
                tracker.setScreenName("列表~Saved Articles");
                break;
        }
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Maps the same six positions to GrowingIO page names; any other position passes null as the
     * page name.
     */
    private void setPageName(int position) {
        String pageName = null;
        switch (position) {
            case 0:
                pageName = "列表~Top News";
                break;
            case 1:
                pageName = "列表~Most Popular";
                break;
            case 2:
                pageName = "列表~CX Flash";
                break;
            case 3:
                pageName = "列表~Topics";
                break;
            case 4:
                pageName = "列表~Opinion";
                break;
            case 5:
                pageName = "列表~Saved Articles";
                break;
        }
        AbstractGrowingIO.getInstance().setPageName(this, pageName);
    }

    /**
     * Applies only on API 19 and above. The window is made translucent first, then StatusBarHelper
     * tints the area behind the status bar with the top-bar colour.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatusBar(true);
            StatusBarHelper helper = new StatusBarHelper(this);
            helper.setStatusBarTintEnabled(true);
            helper.setStatusBarTintResource(R.color.top_bg_color);
        }
    }

    /**
     * Sets or clears only the translucent-status bit and leaves other window flags as they were.
     * The attributes are written back because changes to the returned LayoutParams take effect
     * only through setAttributes.
     */
    private void setTranslucentStatusBar(boolean on) {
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

    /**
     * Builds the screen in a fixed order: window features before super.onCreate and
     * setContentView, the tracker before the pager because sendScreenView uses it, and views
     * before the pager because the title methods use them. The default pager appears at once and
     * the server menu replaces it asynchronously. The remaining steps handle the launching intent,
     * status bar, activity stack, event registration, the guide overlay and the notification
     * prompt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added to the window, so it precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);//translucent
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.activity_main);
        initTracker();
        initViews();
        initDefaultPager(savedInstanceState);

        // The callback captures savedInstanceState, so the server-driven pager restores the same
        // saved page. Only a code of 0 with at least one menu entry triggers the rebuild, and such
        // a result must be a MenuInfo for the cast; a failure or an empty list keeps the default
        // pager.
        menuLoadTask = new ConfigLoadTask(this, new ResultCallback() {
            @Override
            public void onResult(ApiResult2 result) {
                if (result.code == 0) {
                    MenuInfo menus = (MenuInfo) result;
                    if (menus.menus.size() > 0) {
                        // The local Saved Articles page is appended with type -1, so it always
                        // follows the server's entries. Its colours are hex digits without '#',
                        // matching how updateTitleForPage prefixes '#'.
                        MenuEntity savedArticlesEntity = new MenuEntity();
                        savedArticlesEntity.setTitle("Saved Articles");
                        savedArticlesEntity.setType(-1);
                        savedArticlesEntity.setFontWider(false);
                        savedArticlesEntity.setShowArrow(true);
                        savedArticlesEntity.setTextColor("FFFFFF");
                        savedArticlesEntity.setSelectColor("90c061");
                        menus.menus.add(savedArticlesEntity);

                        initMenuAndPager(savedInstanceState, menus);
                    }
                }
            }
        });
        menuLoadTask.execute();

        AudioPlayerManager.getInstance().restorePlayback();
        handlePushIntent();
        handleErrorCode(getIntent().getIntExtra("code", 0), getIntent().getStringExtra("msg"));
        setupStatusBar();

        titleImage.setOnClickListener(this);

        // The stack is cleared before this activity is pushed, so this instance is not among the
        // activities finished and becomes the tracked entry.
        ActivityStackManager.getInstance().finishAllActivities();
        ActivityStackManager.getInstance().pushActivity(this);

        // Registered here and unregistered in onDestroy, so the subscriber methods below receive
        // events for the whole life of this instance, including while it is paused or stopped.
        EventBus.getDefault().register(this);

        CommonUtils.logRequest("https://www.site.example/live-app/");

        showGuide();

        // Checked on every creation, so the prompt can appear again each time the activity is
        // recreated while notifications stay disabled.
        if (!AppUtils.areNotificationsEnabled(this)) {
            Navigator.getInstance().showNotificationGuide(this);
        }
    }

    /**
     * Turns login-code events into a dialog. The first switch maps the action text to 0 or 1 and
     * leaves -1 for anything else. The second switch turns 0 into code 403, shown only while
     * MainActivity is on top, and 1 into code 903, shown regardless. A null action would throw
     * NullPointerException in the string switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CodeStatusEvent event) {
        String action = event.action;
        int value = -1;
        switch (action) {
            case "登陆码过期":
                value = 1;
                break;
            case "登陆码无效，超出设备数限制":
                value = 0;
                break;
        }
        int code;
        switch (value) {
            case 0:
                if (!CommonUtils.isTopActivity(this, "MainActivity")) {
                    return;
                }
                code = 403;
                break;
            case 1:
                code = 903;
                break;
            default:
                return;
        }
        LoginDialogs.showMessageDialog(this, code, event.msg);
    }

    /**
     * Without a thread mode, EventBus delivers this on the posting thread. Only the "购买成功刷新权限"
     * action starts a PermissionSyncTask; other actions are ignored.
     */
    @Subscribe
    public void onEventMainThread(PaymentFinishedEvent event) {
        String action = event.action;
        int value = -1;
        switch (action) {
            case "购买成功刷新权限":
                value = 0;
                break;
        }
        switch (value) {
            case 0:
                PermissionSyncTask syncTask = new PermissionSyncTask(MainActivity.this);
                syncTask.execute();
                break;
        }
    }

    /**
     * Runs after a permission sync posts "权限同步成功". It refreshes the stored end time and uploads
     * the push id; the upload observer ignores every result and error.
     */
    @Subscribe
    public void onEventMainThread(PowerEvent event) {
        if ("权限同步成功".equals(event.action)) {
            refreshPowerTime();
            PushIdUploader pushIdUploader = new PushIdUploader();
            pushIdUploader.uploadPushId().subscribe(new io.reactivex.Observer<ApiResult>() {
                @Override
                public void onSubscribe(@androidx.annotation.NonNull io.reactivex.disposables.Disposable disposable) {
                }

                @Override
                public void onNext(@androidx.annotation.NonNull ApiResult result) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(@androidx.annotation.NonNull Throwable e) {
                }
            });
        }
    }

    @Subscribe
    public void onEventMainThread(ShareEvent event) {
        // Handles a share only when the event names this activity, has type 2 and has the action
        // "文章分享". The link is built from the article id, so every platform gets the same URL and
        // image. Only "copy" stays inside the app, putting the URL on the clipboard and confirming
        // with a toast.
        if ("文章分享".equals(event.action) && event.activity == this && event.type == 2) {
            WireFeedBean article = event.wireFeedBean;
            ShareInfo info = new ShareInfo();
            info.title = article.title;
            info.url = "http://k.site.example/web/detail_" + article.id;
            info.imageUrl = "https://file.media.example/en/web/img/share2.png";
            info.channel = 0;
            // channel records the chosen target as 0 to 7. "more" and "whatsapp" share the same
            // chooser path with 0, and unknown platforms do nothing.
            switch (event.plateform) {
                case "more":
                case "whatsapp":
                    info.channel = 0;
                    ShareUtils.shareTextWithChooser(this, info);
                    break;
                case "wechatmoment":
                    info.channel = 1;
                    info.appId = ZenmeNixApplication.wechatAppId;
                    ShareUtils.shareViaLibraryAlt(info);
                    break;
                case "wechat":
                    info.channel = 2;
                    info.appId = ZenmeNixApplication.wechatAppId;
                    ShareUtils.shareViaLibrary(info);
                    break;
                case "linkedin":
                    info.channel = 3;
                    ShareUtils.shareLinkedIn(this, info);
                    break;
                case "twitter":
                    info.channel = 4;
                    ShareUtils.shareTwitter(this, info);
                    break;
                case "facebook":
                    info.channel = 5;
                    ShareUtils.shareFacebook(this, info);
                    break;
                case "email":
                    info.channel = 6;
                    ShareUtils.shareText(this, info);
                    break;
                case "copy":
                    info.channel = 7;
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cmb != null) {
                        cmb.setPrimaryClip(ClipData.newPlainText(null, info.url));
                        ToastUtils.showToast(this, "Link Copied Successfully");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the user to this app's store page for the "toGoogleMarket" action and ignores any
     * other action. If no activity can handle the intent, the exception is caught and only logged,
     * so nothing is shown.
     */
    @Subscribe
    public void onEventMainThread(VersionEvent event) {
        switch (event.action) {
            case "toGoogleMarket":
                Intent showDetailIntent = null;
                String packageName = getPackageName();
                try {
                    int availableStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
                    // SERVICE_VERSION_UPDATE_REQUIRED still counts as available, so the market URI
                    // pinned to the Play Store package is used even when Play Services needs
                    // updating; any other failure opens the web store page instead.
                    if (availableStatus != ConnectionResult.SUCCESS && availableStatus != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {// google商店不可用
                        showDetailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        showDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {// 打开google play商店
                        showDetailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        showDetailIntent.setPackage("com.android.vending");
                        showDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    startActivity(showDetailIntent);
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
                break;
        }
    }

    /**
     * Consumes the menu key entirely. The back key first leaves landscape; in portrait it needs
     * two presses within 2000 ms to exit. A press at 10,000 ms shows the toast and records the
     * time; another at 11,500 ms (1,500 apart) exits, while one at 12,500 ms (2,500 apart) shows
     * the toast again and records the new time.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            Configuration mNewConfig = getResources().getConfiguration(); // 获取设置的配置信息
            int ori = mNewConfig.orientation; // 获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // Fullscreen is cleared before portrait is forced, so the portrait screen shows
                // the status bar again; this press is consumed and does not count toward exit.
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 横向则强置为竖向
            } else {
                // While the sliding menu is open this returns false before the exit logic, so the
                // press is not counted toward exit and is left unconsumed here.
                if (slidingMenu.isMenuShowing()) return false;
                long curClickTime = System.currentTimeMillis();
                if (curClickTime - lastBackPressTime > 2000) {
                    ToastUtils.showToast(this, getResources().getString(R.string.toast_click_to_exit));
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    // The audio float window and its event subscription are removed, and playback
                    // is stopped, only on this exit path.
                    AudioFloatWindowManager.getInstance().removeFloatWindow();
                    AudioFloatWindowManager.getInstance().unregisterEventBus();
                    // Index and seek position are saved before stopPlayback, so the stored values
                    // reflect playback at the moment of exit.
                    AudioPlayerManager.getInstance().saveCurrentIndex();
                    AudioPlayerManager.getInstance().saveSeekPosition();
                    AudioPlayerManager.getInstance().stopPlayback();
                    finish(); // exit application
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Records when the user left; onStart compares the current time with this to decide whether to
     * show LoadingActivity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ZenmeNixApplication.lastTimestamp = System.currentTimeMillis();
        JPushInterface.onPause(this);
    }

    /**
     * Cancels any pending menu load and unregisters from EventBus, pairing with the registration
     * in onCreate, then clears the tracked activity stack.
     */
    @Override
    public void onDestroy() {
        hasAppliedStatusBar = false;
        super.onDestroy();
        if (menuLoadTask != null) {
            menuLoadTask.cancel(true);
        }
        EventBus.getDefault().unregister(this);
        ActivityStackManager.getInstance().finishAllActivities();
    }

    /**
     * A permission sync starts on every resume, and deep-link data is handled each time the
     * activity comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new PermissionSyncTask(this).execute();
        DeepLinkData.handle(this);
        UtilsLog.error("进入MainActivity");
        JPushInterface.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that both pager setup methods read back in onCreate.
        outState.putInt("savedPagePosition", viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    /**
     * Returning after more than five minutes (300,000 ms) opens LoadingActivity. With
     * lastTimestamp at 1,000,000 and now at 1,400,000, the 400,000 ms gap triggers it. The
     * timestamp is reset to 0 first, and 0 means no pause was recorded, so the check cannot fire
     * again until the next onPause. The current page reloads its data in every case.
     */
    @Override
    protected void onStart() {
        super.onStart();
        long curTime = System.currentTimeMillis();
        if (ZenmeNixApplication.lastTimestamp != 0 && (curTime - ZenmeNixApplication.lastTimestamp) > 1000 * 60 * 5) {
            ZenmeNixApplication.lastTimestamp = 0;
            Intent intent = new Intent(this, LoadingActivity.class);
            startActivity(intent);
        }
        refreshCurrentPage();
    }

    /**
     * pagerAdapter is null until a pager setup has run, and the fragment at the position may not
     * exist yet, so both are checked before loadData.
     */
    private void refreshCurrentPage() {
        if (pagerAdapter != null) {
            int position = viewPager.getCurrentItem();
            BaseLazyFragment fragment = pagerAdapter.getFragmentAt(position);
            if (fragment != null) fragment.loadData();
        }
    }

    /**
     * False until the first focus gain; only that first gain offsets the float window by the
     * status bar height.
     */
    private boolean hasAppliedStatusBar;

    /**
     * Positions the audio float window each time the window gains focus. The first gain passes the
     * status bar height as the top offset, and later gains pass 0, which places the window lower
     * by that height.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (!hasAppliedStatusBar) {
                hasAppliedStatusBar = true;
                int statusBarHeight = AppUtils.getStatusBarHeight(this);
                updateFloatWindow(statusBarHeight + 0);
            } else {
                updateFloatWindow(0);
            }
        }
    }

    /**
     * Jumps without smooth scrolling; the page listener still runs when the item changes, so the
     * title, menu highlight and analytics follow.
     */
    public void setCurrentPage(int position) {
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Places the float window near the bottom: y is the screen height minus the top offset minus
     * 72 dp. At density 3 with a 1920 px screen and a 72 px offset, y = 1920 - 72 - 180 - 36 =
     * 1632; with offset 0 it is 1704. The margin is set before showQuick and the Y position after
     * it.
     */
    protected void updateFloatWindow(int topOffset) {
        if (!isContentScreen()) return;
        int screenHeight = DeviceUtils.getScreenHeight();
        int y = screenHeight - topOffset - DeviceUtils.dp2px(60f) - DeviceUtils.dp2px(12f);
        AudioFloatWindowManager.getInstance().setWindowMarginTop(y);
        AudioFloatWindowManager.getInstance().showQuick();
        AudioFloatWindowManager.getInstance().setWindowY(y);
    }

    /**
     * Request code 11 only confirms success with a toast when an OK result comes back with data.
     * Every other request code goes to the LinkedIn session manager so that it can process its own
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
                if (resultCode == RESULT_OK && data != null) {
                    ToastUtils.showToast(this, "Success");
                }
                break;
            default:
                LISessionManager.getInstance(getApplicationContext())
                        .onActivityResult(this, requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Every launch from this activity, including push targets, the store page and settings, uses
     * the custom enter and exit animations.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
    }


    /**
     * Reports the click to GrowingIO first, then drops clicks that ClickUtils treats as too fast.
     * The menu button toggles the sliding menu and the user-centre button opens SettingActivity.
     * The title image is also registered with this listener but matches no case, so its clicks
     * only reach the tracker.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (ClickUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.iv_menu:
                toggle();
                break;
            case R.id.v_user_center:
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows the device id and the JPush registration id in one dialog, with a button to copy each.
     * The dialog is stored in deviceDialog so the button handlers can dismiss it; touches outside
     * do not close it.
     */
    private void showDeviceIdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设备id");
        builder.setMessage("设备id ：" + DeviceUtils.getDeviceId() +
                "\n极光id ：" + JPushInterface.getRegistrationID(AppHelper.getContext()));
        builder.setPositiveButton("复制设备id", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(DeviceUtils.getDeviceId());
                if (deviceDialog != null) deviceDialog.dismiss();
            }
        });
        builder.setNegativeButton("复制极光id", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(JPushInterface.getRegistrationID(AppHelper.getContext()));

                if (deviceDialog != null) deviceDialog.dismiss();
            }
        });
        deviceDialog = builder.create();
        deviceDialog.setCanceledOnTouchOutside(false);
        deviceDialog.show();
        VdsAgent.showDialog(deviceDialog);
    }

    /**
     * Finds the menu entry for a pager position by counting only entries whose type is not 8. For
     * types [1, 8, 3, -1], position 0 is the type-1 entry, position 1 skips the type-8 entry and
     * lands on the type-3 entry, and position 2 is Saved Articles. The entry's upper-cased title
     * and select colour drive the title bar and the top line.
     */
    private void updateTitleForPage(MenuInfo menuInfo, int position, BaseLazyFragment fragment) {
        String navTitle = "";
        int navType = 0;
        String titleColor = "";
        int action = 0;
        for (int i = 0; i < menuInfo.menus.size(); i++) {
            MenuEntity entity = menuInfo.menus.get(i);
            if (entity.getType() == 8) continue;
            // The loop has no break and runs to the end, but action equals position at most once,
            // so only one entry is taken.
            if (action == position) {
                navTitle = entity.getTitle().toUpperCase();
                navType = entity.getType();
                titleColor = entity.getSelectColor();
            }
            ++action;
        }

        // The fragment's page name is set to the same upper-cased title shown in the bar.
        if (fragment != null) fragment.pageName = navTitle;

        // Type 1 shows the title image instead of text; its colour still tints the top line.
        if (navType == 1) {
            titleView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(titleView, View.GONE);
            titleImage.setVisibility(View.VISIBLE);
            // The select colour must be hex digits without '#', because Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            topLine.setBackgroundColor(Color.parseColor("#" + titleColor));
        } else {
            titleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
            titleView.setText(navTitle);
            titleView.setTextColor(Color.parseColor("#" + titleColor));
            titleImage.setVisibility(View.GONE);
            topLine.setBackgroundColor(Color.parseColor("#" + titleColor));
        }
    }

    /**
     * Fixed title table for the default pager. Positions 1 to 14 show a text title whose colour is
     * used for both the text and the top line; position 0 and any other position hide the text and
     * show the title image.
     */
    private void updateTitleColor(int position) {
        switch (position) {
            case 1:
                titleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                titleView.setText("MOST POPULAR");
                titleView.setTextColor(Color.parseColor("#d4b98a"));
                titleImage.setVisibility(View.GONE);
                topLine.setBackgroundColor(Color.parseColor("#d4b98a"));
                break;
            case 2:
                titleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                titleView.setText("CX TECH");
                titleView.setTextColor(Color.parseColor("#e29f4e"));
                titleImage.setVisibility(View.GONE);
                topLine.setBackgroundColor(Color.parseColor("#e29f4e"));
                break;
            case 3:
                titleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                titleView.setText("PODCAST");
                titleView.setTextColor(Color.parseColor("#2fbde1"));
                titleImage.setVisibility(View.GONE);
                topLine.setBackgroundColor(Color.parseColor("#2fbde1"));
                break;
            case 4:
                titleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                titleView.setText("GALLERY");
                titleView.setTextColor(Color.parseColor("#2fbde1"));
                titleImage.setVisibility(View.GONE);
                topLine.setBackgroundColor(Color.parseColor("#2fbde1"));
                break;
            case 5:
                titleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                titleView.setText("FINANCE");
                titleView.setTextColor(Color.parseColor("#2fbde1"));
                titleImage.setVisibility(View.GONE);
                topLine.setBackgroundColor(Color.parseColor("#2fbde1"));
                break;
            case 6:
                titleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                titleView.setText("ECONOMY");
                titleView.setTextColor(Color.parseColor("#2fbde1"));
                titleImage.setVisibility(View.GONE);
                topLine.setBackgroundColor(Color.parseColor("#2fbde1"));
                break;
            case 7:
                titleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                titleView.setText("BUSINESS & TECH");
                titleView.setTextColor(Color.parseColor("#2fbde1"));
                titleImage.setVisibility(View.GONE);
                topLine.setBackgroundColor(Color.parseColor("#2fbde1"));
                break;
            case 8:
                titleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                titleView.setText("POLITICS & LAW");
                titleView.setTextColor(Color.parseColor("#2fbde1"));
                titleImage.setVisibility(View.GONE);
                topLine.setBackgroundColor(Color.parseColor("#2fbde1"));
                break;
            case 9:
                titleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                titleView.setText("WORLD");
                titleView.setTextColor(Color.parseColor("#2fbde1"));
                titleImage.setVisibility(View.GONE);
                topLine.setBackgroundColor(Color.parseColor("#2fbde1"));
                break;
            case 10:
                titleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                titleView.setText("YOUR BRIEFING");
                titleView.setTextColor(Color.parseColor("#2fbde1"));
                titleImage.setVisibility(View.GONE);
                topLine.setBackgroundColor(Color.parseColor("#2fbde1"));
                break;
            case 11:
                titleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                titleView.setText("ENVIRONMENT");
                titleView.setTextColor(Color.parseColor("#2fbde1"));
                titleImage.setVisibility(View.GONE);
                topLine.setBackgroundColor(Color.parseColor("#2fbde1"));
                break;
            case 12:
                titleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                titleView.setText("SOCIETY & CULTURE");
                titleView.setTextColor(Color.parseColor("#2fbde1"));
                titleImage.setVisibility(View.GONE);
                topLine.setBackgroundColor(Color.parseColor("#2fbde1"));
                break;
            case 13:
                titleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                titleView.setText("OPINION");
                titleView.setTextColor(Color.parseColor("#bf2628"));
                titleImage.setVisibility(View.GONE);
                topLine.setBackgroundColor(Color.parseColor("#bf2628"));
                break;
            case 14:
                titleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                titleView.setText("SAVED ARTICLES");
                titleView.setTextColor(Color.parseColor("#90c061"));
                titleImage.setVisibility(View.GONE);
                topLine.setBackgroundColor(Color.parseColor("#90c061"));
                break;
            default:
                titleView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(titleView, View.GONE);
                titleImage.setVisibility(View.VISIBLE);
                topLine.setBackgroundColor(Color.parseColor("#2BAFD6"));
        }
    }

    /**
     * Shows the guide layout over a semi-transparent black background (alpha b3 of ff), and a tap
     * anywhere dismisses it. The label "main" identifies this guide to the guide library.
     */
    private void showGuide() {
        GuideOptions options = GuideOptions.newInstance()
                .setBackgroundColor(Color.parseColor("#b3000000"))
                .setEverywhereCancelable(true)
                .setLayoutRes(R.layout.activity_main_guide_layout);
        GuideBuilder builder = GuideBuilder.with(this)
                .setLabel("main")
                .addPage(options);
        builder.show();
    }
}
