/*
 * Process-wide application that builds on BaseApplication. In onCreate it configures permissions,
 * auth, the API environment and the network service, then starts the image, push, GrowingIO,
 * Facebook and Sonic SDKs and a China check. It keeps static state that other screens read, such
 * as share image paths, feature flags and user entitlements, plus a static instance returned by
 * getInstance. Activity lifecycle callbacks hold the resumed activity in a weak reference and
 * count started activities, so the floating audio window is shown or restored as the app gains or
 * loses its last visible screen. Search history lives in the shared AppPrefs.readList, which
 * onCreate loads before the helpers here read it.
 */
package com.weldavik;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.quabevik.main.QuabevikConfig;
import com.zenmenix.android.lib_auth.Auth;
import com.zenmenix.lib.api.Api;
import com.zenmenix.lib.net.NetService;
import com.zenmenix.lib.utils.DeviceUtils;
import com.weldavik.api.ChinaChecker;
import com.weldavik.audio.AudioFloatWindowManager;
import com.weldavik.config.DeviceInfo;
import com.weldavik.content.SonicRuntimeImpl;
import com.weldavik.util.AppPrefs;
import com.weldavik.util.DeepLinkData;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.deeplink.DeeplinkCallback;

import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;

import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZenmeNixApplication extends BaseApplication {
    //cx_share_default_blue.png
    public static final String SHARE_DEFAULT_BLUE = "cx_share_default_blue.png";
    //cx_share_default_white.png
    public static final String SHARE_DEFAULT_WHITE = "cx_share_default_white.png";
    //cx_share_default_nopic.png
    public static final String SHARE_DEFAULT_NOPIC = "cx_share_default_nopic.png";
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, the age after which isFileExpired treats an internal file as
     * stale.
     */
    private static final int ONE_HOUR_MS = 60 * 60 * 1000;
    public static int counter = 0;
    public static HashMap<String, String> searchCache;
    public static boolean flagD = true;
    public static boolean flagA = false;
    public static boolean flagB = false;
    public static boolean flagC = false;
    public static String sValueA = "";
    public static String sValueB = "";
    public static String sValueC = "";
    /**
     * Replaced on every onActivityResumed; the weak reference lets a finished activity still be
     * garbage collected.
     */
    public WeakReference<Activity> mCurrentActivity;
    public static long lastTimestamp = 0;
    /** WeChat open-platform app id for the WeChat shares. */
    public static String wechatAppId = "YOUR_WECHAT_APP_ID";
    /** Share images cached by LoadingActivity (external cache dir). */
    public static String shareImageBluePath;
    public static String shareImageWhitePath;
    public static String shareImageNopicPath;
    /** Articles open in FastContentActivity instead of ContentActivity. */
    public static boolean fastContentEnabled = false;
    /** Articles open in SlideContentActivity (swipe between articles). */
    public static boolean slideContentEnabled = false;
    /** The signed-in user's stored entitlements (AppPrefs): subscribed, may invite, may send red packets. */
    public static boolean hasUserPower = false;
    public static boolean canIv = false;
    public static boolean canRd = false;
    public static boolean needsSync = false;
    public static int flashAttr = 0;

    /**
     * Assigned in onCreate and returned by getInstance.
     */
    private static ZenmeNixApplication sInstance;
    private static Object sLock = new Object();
    private Tracker mTracker;

    private AppPrefs mSettings;

    /**
     * Returns sInstance as set by onCreate; the null check and the sLock block construct an
     * instance only when this is called before onCreate has run.
     */
    public static synchronized ZenmeNixApplication getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new ZenmeNixApplication();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate() {
        // Runs BaseApplication first, so sApp, AppHelper and Umeng are set up before anything
        // below.
        super.onCreate();

        QuabevikConfig.setAppKey("19");
        if (DeviceUtils.isGoogleMarket()){
            XXPermissions.setScopedStorage(true);
        }
        sInstance = this;

        registerActivityCallbacks();

        // Loading the read list here means addSearchHistory and isInSearchHistory see saved
        // history from the start.
        mSettings = AppPrefs.getInstance();
        mSettings.loadReadList();

        Auth.INSTANCE.initAuth(this);

        // Test channels use the environment stored in AppPrefs; every other channel is pinned to
        // environment 0.
        if (DeviceUtils.isTestChannel()) {
            int env = AppPrefs.getInstance().getEnvironment();
            Api.setEnvironment(env);
        } else {
            Api.setEnvironment(0);
        }

        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        // On NameNotFoundException the stack trace is printed and no version name is saved.
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            mSettings.saveVersionName(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        NetService.init().build();

        initFacebookAnalytics();

        initJPush();

        initGrowingIO();

        initPlaceholder();

        initFacebook();

        ChinaChecker.startChinaCheck();

        initFresco();
    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    /**
     * Initialises Fresco's image pipeline; this method makes no Facebook call.
     */
    private void initFacebookAnalytics() {
        Fresco.initialize(this);
    }

    private void initGrowingIO() {
        // Starts GrowingIO with the legacy channel and a deep-link callback that hands link
        // parameters to DeepLinkData.
        GrowingIO.startWithConfiguration(this, new Configuration()
                .setChannel(DeviceInfo.getChannelLegacy(this))
                .setDeeplinkCallback(new DeeplinkCallback() {
                    @Override
                    public void onReceive(Map<String, String> params, int scene, long timeConsumed) {
                        // Params are kept only for scene 0 delivered in under 1500 ms: scene 0
                        // with timeConsumed 1200 stores them, while 2000 ms leaves
                        // DeepLinkData.params unchanged.
                        if (scene == 0 && timeConsumed < 1500) {
                            DeepLinkData.params = params;
                        }
                    }
                }));
    }

    /**
     * Creates the Google Analytics tracker from R.xml.global_tracker on the first call and reuses
     * it afterwards; synchronized so concurrent first calls produce a single tracker.
     */
    public synchronized Tracker getTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    private void initJPushNotification() {
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this.getApplicationContext(), R.layout.customer_notitfication_layout, R.id.m_icon, R.id.m_title, R.id.m_text);
        builder.statusBarDrawable = android.os.Build.BRAND.toLowerCase().equals("google") ? R.mipmap.jpush_small_notification_google : R.mipmap.jpush_small_notification;
        builder.layoutIconDrawable = R.mipmap.jpush_notification;
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    private void initJPush() {
        JPushInterface.setDebugMode(false);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);
    }

    /**
     * Creates the Sonic engine once per process: when SonicEngine already allows getInstance, an
     * engine exists and creation is skipped.
     */
    private void initFresco() {
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicConfig.Builder config = new SonicConfig.Builder();
            SonicEngine.createInstance(new SonicRuntimeImpl(getApplicationContext()), config.build());
        }
    }

    private void initPlaceholder() {
    }

    /**
     * Returns true when the internal file is missing or was last modified more than one hour ago.
     * For example, a file touched 61 minutes ago is 3,660,000 ms old, above 3,600,000, so it is
     * expired, while one touched 59 minutes ago is not.
     */
    public boolean isFileExpired(String filename) {
        File file = getFileStreamPath(filename);
        long now = System.currentTimeMillis();

        //check if there's a valid file
        if (file.exists() && now - file.lastModified() > ONE_HOUR_MS) {
            return true;
        }

        // A missing file also counts as expired.
        if (!file.exists()) {
            return true;
        }

        return false;
    }

    private boolean hasFile(String filename) {
        File file = getFileStreamPath(filename);
        return file.exists();
    }

    /**
     * Any Throwable from the state query is printed and reported as not mounted.
     */
    public boolean isExternalStorageMounted() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Throwable t) {
            System.out.println("" + t.toString());
            return false;
        }
    }

    /**
     * Prepends text to the in-memory history and persists it through AppPrefs.saveReadList; when
     * an equal entry already exists, nothing changes.
     */
    public void addSearchHistory(String text) {
        boolean flag = false;
        ArrayList<String> readList = new ArrayList<String>();
        readList = AppPrefs.readList;
        // Creates the list when AppPrefs has none yet, so the add below never sees null.
        if (AppPrefs.readList == null) {
            AppPrefs.readList = new ArrayList<String>();
        }
        if (AppPrefs.readList.size() > 0) {
            for (int i = 0; i < AppPrefs.readList.size(); i++) {
                // Matching uses equals, so it is exact and case-sensitive; the scan keeps going
                // after a hit.
                if (AppPrefs.readList.get(i).equals(text))
                    flag = true;
            }
            if (flag == true) return;
        }

        // Index 0 puts the newest search first.
        AppPrefs.readList.add(0, text);
        // save to the cache
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.saveReadList(text);
    }

    /**
     * Scans AppPrefs.readList with exact equals; returns false for a null or empty list.
     */
    public boolean isInSearchHistory(String text) {
        boolean flag = false;
        ArrayList<String> readList = new ArrayList<String>();
        readList = AppPrefs.readList;
        if (AppPrefs.readList != null && AppPrefs.readList.size() > 0) {
            for (int i = 0; i < AppPrefs.readList.size(); i++) {
                if (AppPrefs.readList.get(i).equals(text))
                    flag = true;
            }
            if (flag == true) return true;
        }
        return false;
    }

    private void setJPushTimes() {
        Set<Integer> days = new HashSet<>();
        days.add(0);
        days.add(1);
        days.add(2);
        days.add(3);
        days.add(4);
        days.add(5);
        days.add(6);

        JPushInterface.setPushTime(getApplicationContext(), days, 7, 22);
        JPushInterface.setSilenceTime(getApplicationContext(), 22, 0, 7, 0);
    }

    /**
     * Asks ActivityManager for the single top task and compares its top activity's package with
     * this app's package; a null or empty task list returns false.
     */
    public boolean isAppForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos == null || runningTaskInfos.isEmpty()) {
            return false;
        }
        boolean isMainProcess = runningTaskInfos.get(0).topActivity.getPackageName().equals(getPackageName());

        return isMainProcess;
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // mActivityCount counts activities that have started but not stopped; the first
                // start (0 to 1) asks the floating audio window to show.
                if (mActivityCount == 0) {
                    AudioFloatWindowManager.getInstance().ensureWindowShown();
                }
                mActivityCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
                // When the last started activity stops (1 to 0), the audio window is restored;
                // start and stop callbacks must stay paired for the count to return to 0.
                if (mActivityCount == 0) {
                    AudioFloatWindowManager.getInstance().restoreWindow();
                }
            }
        });
    }

    /**
     * Changed only by the start and stop callbacks above, which run on the main thread.
     */
    private int mActivityCount;
}
