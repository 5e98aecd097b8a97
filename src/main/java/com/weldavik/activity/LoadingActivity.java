/*
 * Runs the splash screen: it fades in the layout, records the screen size and makes startup wait
 * on the phone-state permission. If the permission is already held, onCreate sets up the image
 * pipeline, the share-image paths and the background tasks, and onResume calls initAd. Otherwise
 * the permission callback does that setup and then calls initAd itself. initAd adds a full-screen
 * banner and schedules a switch message on the SafeHandler; ad callbacks, the close button or that
 * message lead to switchToNextActivity. That method shows a privacy dialog until agreement is
 * stored, then opens the guide or the main screen, passing on any code set by CodeStatusEvent.
 */
package com.weldavik.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quabevik.main.QuabevikBannerAd;
import com.quabevik.main.AdEventCallback;
import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.utils.AppHelper;
import com.zenmenix.lib.utils.DeviceUtils;
import com.zenmenix.lib.utils.GlobalDataUtils;
import com.zenmenix.lib.utils.StringUtils;
import com.zenmenix.lib.utils.ToastUtils;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.config.AppConstants;
import com.weldavik.config.DeviceInfo;
import com.weldavik.events.CodeStatusEvent;
import com.weldavik.task.InfoLoadTask;
import com.weldavik.task.PermissionSyncTask;
import com.weldavik.util.AppPrefs;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.ImageLoader;
import com.weldavik.util.SafeHandler;
import com.weldavik.util.StatusBarHelper;
import com.weldavik.view.PrivacyDialog;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import common.core.base.util.permission.PermissionListener;
import common.core.base.util.permission.PermissionUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoadingActivity extends BaseActivity implements View.OnClickListener, AdEventCallback {

    /**
     * Set in onCreate; handlePhoneStatePermissionResult writes the install id through it.
     */
    AppPrefs dataManager;

    /**
     * Stays false when the permission check throws, which sends onCreate down the request path.
     * onResume also reads it to decide whether to call initAd before any ad has been requested.
     */
    private boolean hasPhoneStatePermission;

    /**
     * 内存缓存大小单位字节。 这里设置为程序可获取的最大内存的1/4。
     */
    private static final int MAX_MEMORY = (int) Runtime.getRuntime().maxMemory();
    /**
     * Worked example: with a heap limit of 268435456 bytes, the memory cache limit is 67108864
     * bytes. The value is cast to int before the division.
     */
    public static final int MEMORY_CACHE_SIZE = MAX_MEMORY / 4;
    /**
     * 磁盘缓存大小单位字节。
     */
    public static final int DISK_CACHE_SIZE = 40 * 1024 * 1024;

    private LinearLayout adContainer;
    private View adLayout;
    private ImageView adCloseButton;
    private QuabevikBannerAd adBanner;
    /**
     * Message id that the handler below reacts to; any other what value is ignored.
     */
    private final int switchMessage = 1;//切换activity消息

    /**
     * Set once an ad arrives; onReceiveFailed acts only when this is true.
     */
    private boolean adLoaded = false;
    /**
     * Makes initAd create the banner once; later calls take its early-return branch.
     */
    private boolean adRequested = false;

    /**
     * Set when an ad URL opens ZenmenixLinkActivity. The next initAd call, from onResume, clears
     * it and schedules the switch after 1 s.
     */
    private boolean returnedFromLink = false;

    /**
     * Forwarded to MainActivity as the "code" extra; stays 0 unless a CodeStatusEvent sets 403 or
     * 903.
     */
    private int resultCode = 0;
    private String resultMsg = "";

    /**
     * onDestroy clears this handler's messages and nulls the field, which is why callers check for
     * null before using it.
     */
    private SafeHandler handler = new SafeHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == switchMessage) {
                switchToNextActivity();
            }
        }
    };

    /**
     * super is not called, so the back key never finishes this screen.
     */
    @Override
    public void onBackPressed() {
        //禁用返回键
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated into a variable so the same view instance can be passed to the fade-in
        // animation.
        View view = View.inflate(this, R.layout.activity_loading, null);
        setTransparentStatusBar();
        setContentView(view);

        startFadeInAnimation(view);

        dataManager = AppPrefs.getInstance();
        // Registers so onEventMainThread receives CodeStatusEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);

        saveScreenMetrics();
        initViews();
        ZenmeNixApplication.lastTimestamp = 0L;

        // If hasPermission throws, the field keeps false and the permission is requested.
        try {
            hasPhoneStatePermission = PermissionUtil.getInstance().hasPermission(this, Manifest.permission.READ_PHONE_STATE, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!hasPhoneStatePermission) {
            // On this path the setup below runs in the permission callback, which also calls
            // initAd, because onResume skips initAd while both flags are false.
            requestPhonePermission();
        } else {
            // The storage permission checked is READ_EXTERNAL_STORAGE when isGoogleMarket is true,
            // otherwise MANAGE_EXTERNAL_STORAGE. The result picks the external or the internal
            // cache directory for images.
            initImagePipeline(
                    PermissionUtil.getInstance().hasPermission(this, DeviceUtils.isGoogleMarket() ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.MANAGE_EXTERNAL_STORAGE, false));
            initSharePaths();
            startBackgroundTasks();
        }
    }

    /**
     * Builds the memory and disk cache settings and passes them to Fresco.initialize; each of the
     * two startup paths calls it once.
     */
    private void initImagePipeline(boolean storagePermissionGranted) {
        FLog.setMinimumLoggingLevel(FLog.VERBOSE); // open debug
        // In Fresco's parameter order, both the cache size and the eviction queue size are capped
        // at MEMORY_CACHE_SIZE bytes, while entry counts and the per-entry size are left at
        // Integer.MAX_VALUE.
        MemoryCacheParams poolParams = new MemoryCacheParams(MEMORY_CACHE_SIZE, Integer.MAX_VALUE,
                MEMORY_CACHE_SIZE, Integer.MAX_VALUE,
                Integer.MAX_VALUE);

        File directory;
        // With storage permission, images go to getExternalCacheDir()/fresco_news/news_img;
        // without it, to the same subpath under getCacheDir().
        if (storagePermissionGranted) {
            directory = new File(getExternalCacheDir().getAbsoluteFile(), "fresco_news");
        } else {
            directory = new File(getCacheDir().getAbsoluteFile(), "fresco_news");
        }

        // The disk cache is capped at DISK_CACHE_SIZE, which is 40 * 1024 * 1024 = 41943040 bytes.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(directory)
                .setBaseDirectoryName("news_img")
                .setMaxCacheSize(DISK_CACHE_SIZE)
                .build();

        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        return poolParams;
                    }
                })
                .setMainDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true)
                .build());
    }

    /**
     * PermissionSyncTask runs on every call, InfoLoadTask runs when the account is logged in, and
     * then the share images are refreshed off the main thread.
     */
    private void startBackgroundTasks() {
        new PermissionSyncTask(this).execute();

        if (AccountApi.isLoggedIn()) {
            new InfoLoadTask(this).execute();
        }

        // The single TRUE value exists to trigger cacheShareImages on an io thread. Its disposable
        // goes to addDisposable, and any exception thrown there reaches the empty onError.
        Observable.just(Boolean.TRUE)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        cacheShareImages();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs on an io thread and reads the paths that initSharePaths set, so it must not run before
     * that method. Each of the three images is rebuilt when its file is missing or is 24 hours old
     * or older.
     */
    private void cacheShareImages() {
        File fileUrlCxShareImgBlue = new File(ZenmeNixApplication.shareImageBluePath);
        File fileUrlCxShareImgWhite = new File(ZenmeNixApplication.shareImageWhitePath);
        File fileUrlCxShareImgNopic = new File(ZenmeNixApplication.shareImageNopicPath);
        Log.e("loading_accc", fileUrlCxShareImgBlue.exists() + "=====" + fileUrlCxShareImgBlue.lastModified() + "=====86400000=======" + System.currentTimeMillis());
        // 1000 * 60 * 60 * 24 = 86400000 ms, which fits in an int before being added to the long
        // lastModified. A file modified at time T is refreshed once the current time reaches T +
        // 86400000.
        if (!fileUrlCxShareImgBlue.exists() || (fileUrlCxShareImgBlue.lastModified() + 1000 * 60 * 60 * 24 <= System.currentTimeMillis())) {
            Bitmap bitmap = null;
            // The bundled bitmap is decoded and saved when downloadFile returns false. After a
            // successful download, bitmap stays null and no recycle happens.
            if (!ImageLoader.downloadFile("https://file.newsportal.example/en/web/img/news-share2.png", ZenmeNixApplication.shareImageBluePath)) {
                bitmap = ImageLoader.decodeRawResource(this, R.mipmap.logo_share_bg_blue, false);
                CommonUtils.saveBitmap(ZenmeNixApplication.shareImageBluePath, bitmap);
            }
            // Frees the decoded pixels once they have been written to disk.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        if (!fileUrlCxShareImgWhite.exists() || (fileUrlCxShareImgWhite.lastModified() + 1000 * 60 * 60 * 24 <= System.currentTimeMillis())) {
            Bitmap bitmap = null;
            if (!ImageLoader.downloadFile("https://file.newsportal.example/en/web/img/news-en-share2.png", ZenmeNixApplication.shareImageWhitePath)) {
                bitmap = ImageLoader.decodeRawResource(this, R.mipmap.ic_launcher, false);
                CommonUtils.saveBitmap(ZenmeNixApplication.shareImageWhitePath, bitmap);
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        // This third image has no download step; it is always rebuilt from the bundled resource
        // when stale.
        if (!fileUrlCxShareImgNopic.exists() || (fileUrlCxShareImgNopic.lastModified() + 1000 * 60 * 60 * 24 <= System.currentTimeMillis())) {
            Bitmap bitmap = ImageLoader.decodeRawResource(this, R.mipmap.share_icon_default_nopic, false);
            CommonUtils.saveBitmap(ZenmeNixApplication.shareImageNopicPath, bitmap);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * All three paths sit in the external cache directory. Both startup paths call this before
     * startBackgroundTasks, so the io-thread work sees the paths already set.
     */
    private void initSharePaths() {
        ZenmeNixApplication.shareImageBluePath = getExternalCacheDir().getAbsolutePath() + File.separator + "cx_share_default_blue.png";
        ZenmeNixApplication.shareImageWhitePath = getExternalCacheDir().getAbsolutePath() + File.separator + "cx_share_default_white.png";
        ZenmeNixApplication.shareImageNopicPath = getExternalCacheDir().getAbsolutePath() + File.separator + "cx_share_default_nopic.png";
    }

    /**
     * The callback runs the same setup sequence whatever the result. It never sets
     * hasPhoneStatePermission, so adRequested is what lets later onResume calls reach initAd.
     */
    private void requestPhonePermission() {
        PermissionUtil.getInstance().requestPermission(this, Manifest.permission.READ_PHONE_STATE, getString(R.string.read_phone_state_desc), false, new PermissionListener() {
            @Override
            public void onResult(int result) {
                handlePhoneStatePermissionResult(result);
                initImagePipeline(
                        PermissionUtil.getInstance().hasPermission(LoadingActivity.this, DeviceUtils.isGoogleMarket() ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.MANAGE_EXTERNAL_STORAGE, false));
                initSharePaths();
                startBackgroundTasks();
                initAd();
            }
        });
    }

    // result: 1 已授权，0 拒绝，其他为拒绝且不再提示
    private void handleStoragePermissionResult(int result) {
        // A refusal toast is shown once per kind. The first refusal shows it and stores the flag
        // under its key; later refusals read true from GlobalDataUtils and stay silent.
        if (result != 1) {
            boolean tipShown = false;
            String string;
            // 0 is a plain refusal; any other value that is not 1 takes the refused-and-do-not-ask
            // branch.
            if (result == 0) {
                string = "read_external_stroage_permission_refuse_tips";
                tipShown = (Boolean) GlobalDataUtils.get(string, false);
                if (!tipShown) {
                    ToastUtils.show(String.format(getString(R.string.refuse_permission), getString(R.string.read_external_storage_desc)));
                }

            } else {
                string = "read_external_stroage_permission_refuse_and_not_remind_tips";
                tipShown = (Boolean) GlobalDataUtils.get(string, false);
                if (!tipShown) {
                    ToastUtils.show(String.format(getString(R.string.refuse_permission_and_not_hint), getString(R.string.read_external_storage_desc)));
                }
            }
            if (!tipShown) {
                GlobalDataUtils.put(string, true);
            }
        }
    }

    // result: 1 已授权，0 拒绝，其他为拒绝且不再提示
    @SuppressLint("HardwareIds")
    private void handlePhoneStatePermissionResult(int result) {
        // When granted, it stores the telephony device and subscriber ids; when refused, it shows
        // a one-time toast and stores the fallback id. Both branches then save the install id.
        boolean tipShown = false;
        String string;
        String deviceId;
        if (result == 1) {
            TelephonyManager tm = (TelephonyManager) AppHelper.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // The fallback is assigned first, so if getDeviceId throws, deviceId still holds the
            // Android-id-or-UUID value.
            deviceId = DeviceUtils.getAndroidIdOrUuid();
            String subscriberId = "";
            // Each telephony call has its own try, so a failure reading one id does not skip the
            // other.
            try {
                deviceId = tm.getDeviceId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                subscriberId = tm.getSubscriberId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // An empty or null id is not stored, which leaves any earlier stored value in place.
            if (StringUtils.isNotEmpty(deviceId)) {
                GlobalDataUtils.put("device_id", deviceId);
            }
            if (StringUtils.isNotEmpty(subscriberId)) {
                GlobalDataUtils.put("subscriber_id", subscriberId);
            }
        } else {
            if (result == 0) {
                string = "read_phone_state_permission_refuse_tips";
                tipShown = (Boolean) GlobalDataUtils.get(string, false);
                if (!tipShown) {
                    ToastUtils.show(String.format(getString(R.string.refuse_permission), getString(R.string.read_phone_state_desc)));
                }

            } else {
                string = "read_phone_state_permission_refuse_and_not_remind_tips";
                tipShown = (Boolean) GlobalDataUtils.get(string, false);
                if (!tipShown) {
                    ToastUtils.show(String.format(getString(R.string.refuse_permission_and_not_hint), getString(R.string.read_phone_state_desc)));
                }
            }
            if (!tipShown) {
                GlobalDataUtils.put(string, true);
            }
            // On refusal the fallback id is stored unconditionally and replaces any earlier
            // device_id.
            deviceId = DeviceUtils.getAndroidIdOrUuid();
            GlobalDataUtils.put("device_id", deviceId);
        }
        // Runs for every result, granted or not.
        dataManager.saveDeviceId(DeviceInfo.getInstallId());
    }

    /**
     * Reached from the switch message or the close button. With no stored agreement, it hides the
     * ad and shows the privacy dialog; agreeing stores the flag and routes on, and refusing
     * finishes this screen.
     */
    private void switchToNextActivity() {
        Log.e("initAd", "handleSwitchActivity");
        // The default false means the dialog appears on the first run and whenever the flag has
        // not yet been stored.
        if (!(boolean) GlobalDataUtils.get("agree_privacy_and_policy", false)) {
            adLayout.setVisibility(View.GONE);
            // Each visibility change in this class is paired with the same call to VdsAgent.
            VdsAgent.onSetViewVisibility(adLayout, View.GONE);
            PrivacyDialog dialog = PrivacyDialog.newInstance();
            // Not cancelable, so the user has to pick one of the two buttons.
            dialog.setCancelable(false);
            dialog.showDialog(getSupportFragmentManager(), new PrivacyDialog.AgreementCallback() {

                @Override
                public void onPositive() {
                    GlobalDataUtils.put("agree_privacy_and_policy", true);
                    if (DeviceInfo.isFirstLaunch()) {
                        startGuideActivity();
                    } else {
                        startMainActivity();
                    }
                }

                @Override
                public void onNegative() {
                    finish();
                }

            });
        } else {
            if (DeviceInfo.isFirstLaunch()) {
                startGuideActivity();
            } else {
                startMainActivity();
            }
        }
    }

    /**
     * On the first call it creates the banner and schedules the switch for 5 s later. Later calls
     * come from onResume and act only after returning from an ad link.
     */
    private void initAd() {
        if (adRequested == false) {
            adRequested = true;
        } else {
            Log.e("initAd", "22222");
            if (returnedFromLink) {
                Log.e("initAd", "3");
                // Clearing every pending message first keeps a single switch queued.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(switchMessage, 1000);
                returnedFromLink = false;
            }
            return;
        }

        // Sized to the full screen, using the metrics that saveScreenMetrics stored in onCreate.
        adBanner = new QuabevikBannerAd(this, AppConstants.appBuildId, DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
        adBanner.setAdListener(this);
        adBanner.setCloseButton(-1);
        adContainer.addView(adBanner);
        Log.e("initAd", "1111111");

        if (handler != null) {
            // This is the fallback: with no ad callback at all, the screen moves on after 5000 ms.
            handler.sendEmptyMessageDelayed(switchMessage, 5000);
        }
    }

    /**
     * Stores the default display's pixel width and height in DeviceInfo; initAd later reads them
     * for the banner size.
     */
    private void saveScreenMetrics() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        DeviceInfo.setScreenWidth(width);
        DeviceInfo.setScreenHeight(height);
    }

    private void initViews() {
        adLayout = findViewById(R.id.layout_ad);
        adContainer = findViewById(R.id.linearlayout_loading_ad);
        adCloseButton = findViewById(R.id.loading_ad_close);
        adCloseButton.setOnClickListener(this);

    }

    /**
     * Finishing here keeps the back key from returning to the splash screen.
     */
    private synchronized void startGuideActivity() {
        startActivity(new Intent(LoadingActivity.this, GuideActivity.class));
        overridePendingTransition(R.anim.anim_still, R.anim.anim_exit_left);
        finish();
    }

    /**
     * Passes resultCode and resultMsg, which are 0 and "" unless a CodeStatusEvent arrived first.
     */
    private synchronized void startMainActivity() {
        Intent it = new Intent(LoadingActivity.this, MainActivity.class);
        it.putExtra("code", resultCode);
        it.putExtra("msg", resultMsg);
        startActivity(it);
        this.overridePendingTransition(R.anim.anim_enter_gradient, R.anim.anim_exit_gradient);
        finish();
    }

    /**
     * On API 19 and above, sets the translucent status bar flag and has StatusBarHelper tint the
     * bar.
     */
    private void initStatusBar() {
        // 初始化沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            // 状态栏颜色
            tintManager.setStatusBarTintResource(R.color.top_bg_color);
        }
    }

    /**
     * 设置状态栏透明
     *
     * @param on true 开启，false 关闭
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this bit changes: on sets it with |=, off clears it with &= ~bits, and every other
        // window flag is kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed params take effect only when written back through setAttributes.
        win.setAttributes(winParams);
    }

    private void startFadeInAnimation(View v) {
        // Fades from 70% to full opacity over 800 ms.
        AlphaAnimation animation = new AlphaAnimation(0.7f, 1.0f);
        animation.setDuration(800);
        v.startAnimation(animation);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.loading_ad_close:
                // Cancels the pending switch and switches at once. After onDestroy has nulled the
                // handler, the click does nothing.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    switchToNextActivity();
                }
                break;
        }
    }

    @Override
    public void onReceiveAd(QuabevikBannerAd quabevikBannerAd) {
        // Restarts the 5 s timer from the moment the ad arrives, then shows the ad area.
        adLoaded = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(switchMessage, 5000);
        }
        adLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(adLayout, View.VISIBLE);
    }

    @Override
    public void onReceiveFailed(QuabevikBannerAd quabevikBannerAd, int i) {
        // A failure before any ad has loaded does nothing here and leaves the initial 5 s timer to
        // move on.
        if (handler != null && adLoaded) {//若广告加载失败，则立刻切换activity
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(switchMessage);
        }
    }

    @Override
    public void onSwitchAd(QuabevikBannerAd quabevikBannerAd) {

    }

    @Override
    public boolean shouldHandleUrl(String s) {
        // Cancels the pending switch while the link page is open, so the splash does not navigate
        // away behind it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        Intent it = new Intent(context, ZenmenixLinkActivity.class);
        it.putExtra("url", s);
        startActivity(it);

        CommonUtils.applyEnterTransition(this);

        // When the user comes back, onResume calls initAd, which sees this flag and schedules the
        // switch after 1 s.
        returnedFromLink = true;
        return true;
    }


    @Override
    public void onAdDismissed(QuabevikBannerAd quabevikBannerAd) {

    }

    @Subscribe
    public void onEventMainThread(CodeStatusEvent event) {
        switch (event.action) {
            case "\u767b\u9646\u7801\u65e0\u6548\uff0c\u8d85\u51fa\u8bbe\u5907\u6570\u9650\u5236":
                resultCode = 403;
                break;
            case "\u767b\u9646\u7801\u8fc7\u671f":
                resultCode = 903;
                break;
            default:
                return;
        }
        resultMsg = event.msg;
    }

    @Override
    protected void onDestroy() {
        // Stops the banner, removes queued switch messages so none fires after destruction, and
        // nulls both fields so late callbacks skip their work.
        if (adBanner != null) {
            adBanner.clearResourcesAndStop();
            adBanner = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the ad is requested, this runs only when the permission was held at onCreate.
        // The request path calls initAd from its callback instead. Afterwards every resume runs it.
        if (hasPhoneStatePermission || adRequested) {
            initAd();
        }
    }
}
