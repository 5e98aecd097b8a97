/*
 * Interstitial ad shown through a QuabevikBannerAd that fills a given ViewGroup. The constructor
 * builds that banner and registers callbacks on it. show checks the stored last show time against
 * the ad's show interval, adds the banner to the ViewGroup, starts a timer thread and saves the
 * show time. The timer sends elapsed seconds to FullAdHandler, which closes the ad once
 * minShowSeconds pass. Closing notifies the AdEventListener and releases the banner.
 */
package com.quabevik.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import app.cache.DeviceUtils;
import app.cache.FileLogger;
import app.cache.FileStorage;
import ad.sdk.model.AdGroup;
import ad.sdk.model.AdQueue;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class QuabevikInterstitial implements View.OnClickListener, PlaybackListener, Runnable {
    public static final int CODE_LOADED = 200;
    public static final int CODE_SHOWN = 201;
    public static final int CODE_CLOSED = 202;
    public static final int CODE_ERROR = 203;
    private static final String LAST_SHOW_KEY = "fslast";
    private PlaybackListener callback = null;
    boolean initialized = false;
    QuabevikBannerAd adView;
    FileLogger logger;
    private Context context;
    protected Object adData;
    /**
     * Seconds the ad must stay shown before the handler closes it; set in attachAd and set to zero
     * by sendStatus.
     */
    int minShowSeconds;
    final int statusIdle = 0;
    final int statusLoading = 1;
    final int statusReady = 2;
    final int statusShowing = 3;
    final int statusError = 4;
    /**
     * Set once a close is under way so FullAdHandler closes only once; reset whenever the banner
     * is created.
     */
    boolean closeRequested = false;
    boolean readyNotified = false;
    Handler handler = new FullAdHandler(this);
    private volatile boolean running = false;
    private int elapsedSeconds = 0;
    private Thread timerThread;
    AdEventListener listener;
    private String loadingHint;

    public QuabevikInterstitial(Context context, String adId) {
        this.initAd(context, adId);
    }

    public QuabevikInterstitial(Context context, String adId, String hint) {
        this.loadingHint = hint;
        this.initAd(context, adId);
    }

    /**
     * Stores adData, then allows showing only if two conditions hold: the group's show interval
     * has passed since the stored fslast time, and less than the queue's timeout plus five seconds
     * has passed since expireTime. Every refusal goes through sendStatus with status 401. Example:
     * a show interval of 30 needs 30000 ms since the last show, and a timeout of 10000 allows up
     * to 14999 ms after expireTime.
     */
    final boolean canShowAd(Context context, long expireTime, Object adData, boolean prepared) {
        int status = 401;
        this.adData = adData;
        if (adData != null) {
            FileStorage storage = FileStorage.getInstance();
            String lastShowFile = storage.readString("sysdata", "fslast");
            long lastShowTime = DeviceUtils.safeParseLong(lastShowFile);
            AdQueue adQueueList = (AdQueue) adData;
            AdGroup adConfig = adQueueList.getGroup(0);
            long diffTime = System.currentTimeMillis() - lastShowTime;
            String log = "quabevikFull difftime=" + diffTime + ",solution showintval=" + adConfig.getShowInterval() * 1000;
            this.logger.log(log);
            // 判断是否显示间隔
            if (diffTime >= adConfig.getShowInterval() * 1000) {
                long delayTime = System.currentTimeMillis() - expireTime;
                if (delayTime < adQueueList.getTimeoutMillis() + 5000) {
                    return true;
                }
                log = "timeout:" + delayTime;
                this.sendStatus(status);
                return false;
            } else {
                this.sendStatus(status);
                return false;
            }
        } else {
            if (this.listener != null) {
                this.sendStatus(status);
            }

            return false;
        }
    }

    /**
     * Uses 2 seconds when the queue gives no positive minimum show time, fills the ViewGroup with
     * the banner and starts the timer thread on this object. Message 3 then reports the
     * impression. Failures are swallowed, and show decides success only by whether the banner
     * ended up in the ViewGroup.
     */
    private void attachAd(Context context, Object adData, ViewGroup viewGroup) {
        try {
            AdQueue adQueue = (AdQueue) adData;

            this.minShowSeconds = adQueue.getMinShowSeconds();
            if (this.minShowSeconds <= 0) {
                this.minShowSeconds = 2;
            }

            int bgColor = adQueue.getDefaultBgColor();
            this.adView.setBackgroundColor(bgColor);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewGroup.addView(this.adView, params);
            this.running = true;
            this.timerThread = null;
            this.timerThread = new Thread(this);
            this.timerThread.start();
            this.adView.reportAdShown(this.adView.getFullBanner());
            if (this.listener != null) {
                Message message = new Message();
                message.what = 3;
                this.handler.sendMessage(message);
            }
        } catch (Exception e) {
        }
    }

    private void resetState() {
        this.elapsedSeconds = 0;
        this.running = false;
        this.timerThread = null;
    }

    private void initAd(Context context, String adId) {
        this.createAdView(context, adId, false);
        this.initialized = false;
    }

    /**
     * Resets the close, impression and timer state and builds a new banner with sizes -1, with
     * this object as its close and playback callback. The load-over callback gets the creation
     * time as its start time.
     */
    private void createAdView(Context context, String adId, boolean prepared) {
        this.closeRequested = false;
        this.readyNotified = false;
        this.elapsedSeconds = 0;
        this.running = false;
        this.context = context;
        this.logger = new FileLogger(context, QuabevikInterstitial.class.getName(), adId);
        this.adView = new QuabevikBannerAd(context, adId, -1, -1, true);
        this.adView.closeListener = this;
        this.adView.setAdMediaPlayerCallback(this);
        this.adView.setVideoLoading(this.loadingHint);
        long startTime = System.currentTimeMillis();
        this.adView.setLoadOverCallback(new AdLoadOverCallback(this, context, startTime, prepared));
        this.adView.setFullAdCallbackBannerView(new FullAdBannerCallback(this));
    }

    /**
     * Returns true only when canShowAd allows the show and vg is the banner's parent afterwards.
     * Only then is the current time saved under fslast for the next interval check.
     */
    public boolean show(ViewGroup vg) {
        boolean ret = false;
        long startTime = System.currentTimeMillis();
        boolean allow = this.canShowAd(this.context, startTime, this.adData, false);
        if (allow) {
            this.attachAd(this.context, this.adData, vg);
            if (this.adView != null && this.adView.getParent() == vg) {
                FileStorage storage = FileStorage.getInstance();
                storage.saveString("sysdata", "fslast", "" + System.currentTimeMillis());
                ret = true;
            }
        }

        return ret;
    }

    /**
     * With a listener set, queues code 4 carrying the status as an error, then code 1 with 10000
     * seconds after setting minShowSeconds to 0. FullAdHandler therefore closes the ad at once
     * unless a close was already requested. Without a listener it does nothing.
     */
    private void sendStatus(int status) {
        if (this.listener != null) {
            Message msg1 = new Message();
            msg1.what = 4;
            msg1.arg1 = status;
            this.handler.sendMessage(msg1);
            Message msg2 = new Message();
            msg2.what = 1;
            msg2.arg1 = 10000;
            this.minShowSeconds = 0;
            this.handler.sendMessage(msg2);
        }
    }

    @Override
    public void onAdShow() {
        if (this.callback != null) {
            this.callback.onAdShow();
        }

    }

    @Override
    public void onAdClose() {
        if (this.callback != null) {
            this.callback.onAdClose();
        }

    }

    /**
     * Synchronized with release; the listener hears onClose before the banner is torn down.
     */
    synchronized void closeAd() {
        if (this.listener != null) {
            this.listener.onClose();
        }

        this.release();
    }

    public VideoController getVideoController() {
        return this.adView != null ? this.adView.getQuabevikVideoController() : null;
    }

    /**
     * Stops the timer loop by clearing running, drops the ad data and clears the banner.
     * Afterwards adView is null, so getVideoController returns null and the close-button setters
     * do nothing. Errors are swallowed.
     */
    public synchronized void release() {
        try {
            this.resetState();
            this.adData = null;
            this.adView.clearResourcesAndStop();
            this.adView = null;
            System.gc();
        } catch (Exception e) {
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == this.adView.closeButton) {
            this.closeAd();
        }

    }

    @Override
    public void onPrepared() {
        if (this.callback != null) {
            this.callback.onPrepared();
        }

    }

    public void setCallback(PlaybackListener cb) {
        this.callback = cb;
    }

    /**
     * The delay is in seconds: a value of 3 queues message 0 on the banner's loadHandler 3000 ms
     * later.
     */
    public void setCloseButtonDelay(int time) {
        if (this.adView != null) {
            this.adView.loadHandler.sendEmptyMessageDelayed(0, time * 1000L);
        }

    }

    public void setCloseButtonImage(Bitmap bmp) {
        if (this.adView != null) {
            this.adView.setCloseButton(bmp);
        }

    }

    /**
     * Loop for the thread started in attachAd. Once a second while running stays true, it counts a
     * second only if the banner is shown and sends the count as code 1, so hidden time does not
     * count toward minShowSeconds.
     */
    @Override
    public void run() {
        while (this.running) {
            try {
                if (this.adView.isShown()) {
                    ++this.elapsedSeconds;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = this.elapsedSeconds;
                    this.handler.sendMessage(message);
                }

                QuabevikConfig.isDebugEnabled();

                Thread.sleep(1000L);
            } catch (Exception e) {
            }
        }

        this.timerThread = null;
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }
}
