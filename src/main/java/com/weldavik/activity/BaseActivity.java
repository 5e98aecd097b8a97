/*
 * Base class for the app's screens. onCreate puts the activity on the activity stack, fetches the
 * shared analytics tracker and sets the page name. onDestroy disposes the Rx subscriptions
 * collected through addDisposable and removes the activity from the stack. onPause stamps the
 * application-wide lastTimestamp, and onStart checks it, sending the user to LoadingActivity after
 * more than five minutes away. Every start, result start and finish plays the same enter and exit
 * animation pair. One LoadingDialogFragment per activity is created on first use and reused by
 * showLoading, showLoadingWithMessage and dismissLoading.
 */
package com.weldavik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.zenmenix.lib.custom.auto.AutoLayoutActivity;
import com.zenmenix.lib.utils.StringUtils;
import com.zenmenix.lib.utils.UtilsLog;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.config.DeviceInfo;
import com.weldavik.util.ActivityStackManager;
import com.weldavik.util.AppPrefs;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.growingio.android.sdk.collection.AbstractGrowingIO;

import com.gyf.immersionbar.ImmersionBar;

import analytics.Analytics;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import ui.loading.LoadingDialogFragment;

public abstract class BaseActivity extends AutoLayoutActivity {
    /**
     * Simple name of the runtime subclass, not of BaseActivity; it is the page name passed to the
     * analytics calls in onResume and onPause.
     */
    protected String className = this.getClass().getSimpleName();

    public Tracker tracker;
    // 刷新标签
    public String refreshTimeLabel;
    // 开启Activity时间(秒)
    public long startTimeSeconds;

    /**
     * Set to this activity in onCreate, so it is null before that point.
     */
    Context context;
    AppPrefs userManager;
    /**
     * Null until the first addDisposable call, and null again after clearDisposables.
     */
    private CompositeDisposable disposables;

    /**
     * Derives the name from the default Object.toString() form, e.g.
     * "com.weldavik.activity.MainActivity@1a2b3c" gives "MainActivity". If a subclass
     * overrides toString() and drops the "@", substring throws.
     */
    private String simpleClassName(){
        String hierarchyName=this.toString();
        String className = hierarchyName.substring(hierarchyName.lastIndexOf(".")+1, hierarchyName.lastIndexOf("@"));
        return  className;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the format is set before any subclass sets its content
        // view.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        // 进行Activity堆栈管理
        ActivityStackManager.getInstance().pushActivity(this);
        context = this;
        userManager = AppPrefs.getInstance();
        refreshTimeLabel = context.getResources().getString(R.string.pull_to_refresh_time_label);

        // 进入时候获取当前时间
        startTimeSeconds = System.currentTimeMillis() / 1000;
        // Get tracker.
        tracker = ((ZenmeNixApplication) getApplication()).getTracker();
        // The "&cd1" field stays set on the tracker, so every hit it sends later carries the
        // channel value.
        tracker.set("&cd1", DeviceInfo.getChannelLegacy(this));
        // Uses the toString-based name rather than className; both give the subclass's simple name
        // unless toString is overridden.
        String className1  = simpleClassName();
        AbstractGrowingIO.getInstance().setPageName(this,className1);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are disposed before the activity leaves the stack and before
        // super.onDestroy, so no pending callback runs against a torn-down screen.
        clearDisposables();
        // 进行Activity堆栈管理
        ActivityStackManager.getInstance().finishActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The field is static and shared by all screens. When one screen pauses and the next
        // starts right away, the gap is close to zero, so in-app navigation stays far below the
        // five-minute limit checked in onStart.
        ZenmeNixApplication.lastTimestamp = System.currentTimeMillis();
        JPushInterface.onPause(this);
        Analytics.onPageEnd(className);
        Analytics.pauseActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        AccountManager.getInstance().setActivity(this);

        Analytics.onPageStart(className);
        Analytics.resumeActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        long now = System.currentTimeMillis();
        // 5*60*1000 is 300000 ms. Example: a pause at t and a start at t + 360000 ms give a gap
        // above 300000, so LoadingActivity opens. Zero means no pause has been recorded, so the
        // first start skips the check.
        if(ZenmeNixApplication.lastTimestamp!=0 && (now-ZenmeNixApplication.lastTimestamp) > 5*60*1000){
            // Reset before launching, so later starts do not fire the redirect again until another
            // pause is recorded.
            ZenmeNixApplication.lastTimestamp = 0;
            startActivity(new Intent(this, LoadingActivity.class));
        }
    }

    /**
     * Creates the composite lazily, so this still works after clearDisposables has dropped the old
     * one.
     */
    public void addDisposable(Disposable disposable) {
        if (StringUtils.isNull(disposables)) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void dismissLoading() {
        if (isLoadingShowing()) {
            // dismissAllowingStateLoss lets this run after the activity state has been saved
            // without throwing.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /** Closes the loading dialog (the same as dismissLoading). */
    public void hideLoading() {
        dismissLoading();
    }

    /** The screens' window set-up: the status bar of initStatusBar2. */
    protected void initWindow() {
        initStatusBar2();
    }

    public void clearDisposables() {
        if (StringUtils.isNotNull(disposables)) {
            disposables.dispose();
            // A disposed CompositeDisposable would also dispose anything added to it later, so it
            // is dropped here and addDisposable builds a fresh one.
            disposables = null;
        }
    }

    /**
     * Both start paths apply the same animation pair that finish uses.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
    }


    private LoadingDialogFragment loadingDialog;


    /**
     * 判断loading是否显示
     * @return 是否显示
     */
    public boolean isLoadingShowing() {
        // True when the fragment is added and the activity is not finishing, or when its dialog is
        // on screen. False when no dialog has been created yet.
        return  StringUtils.isNotNull(loadingDialog) && !isFinishing() && loadingDialog.isAdded()
                || StringUtils.isNotNull(loadingDialog) && StringUtils.isNotNull(loadingDialog.getDialog()) && loadingDialog.getDialog().isShowing();

    }
    /**
     * Sends whatever screen name the subclass set on the tracker just before, as BindEmailActivity
     * does in onCreate.
     */
    public void sendScreenView() {
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Dark status-bar icons over a transparent status bar, with a white navigation bar.
     */
    protected void initStatusBar2() {
        ImmersionBar.with(this).statusBarDarkFont(true,0.5f).transparentStatusBar().navigationBarColor(R.color.white).init();
    }

    /**
     * 进行loading加载
     */
    public void showLoading() {
        if (StringUtils.isNull(loadingDialog)) {
            loadingDialog = LoadingDialogFragment.newInstance();
        }
        if (!isDestroyed()) {
            // a show still waiting in the fragment manager is done first, so that dismissLoading sees it
            getSupportFragmentManager().executePendingTransactions();
        }
        // The single fragment instance cannot be shown while it is already added, so any earlier
        // show is dismissed first.
        dismissLoading();
        // Clears a message left behind by an earlier showLoadingWithMessage.
        loadingDialog.setMessage(null);
        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getSimpleName());
    }

    public void showLoadingWithMessage(String msg) {
        if (StringUtils.isNull(loadingDialog)) {
            loadingDialog = LoadingDialogFragment.newInstance();
        }
        if (!isDestroyed()) {
            // a show still waiting in the fragment manager is done first, so that dismissLoading sees it
            getSupportFragmentManager().executePendingTransactions();
        }
        dismissLoading();
        loadingDialog.setMessage(msg);
        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getSimpleName());
    }


    /**
     * Lays the content out under a transparent status bar; any exception while setting the flags
     * is logged and not rethrown.
     */
    protected void setTransparentStatusBar() {
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            UtilsLog.w("transparentStatusBar", e);
        }
    }
}
