/*
 * Shows an ad slot as a FrameLayout. init stores the screen width and height in the shared
 * ScreenSizes fields and works out the slot's pixel size. It then either starts a DomainTask or
 * posts message -101 to its handler, and the AdListener callback onAdLoaded later passes the
 * received AdQueue to handleAdBox. Type 0 queues fill an AdViewFlipper that an AdRotateThread
 * rotates, while other types show one randomly chosen AdData in a single AdItemView. Impressions
 * go out through LogUploadTask and RequestQueue, or are appended to a local file when offline.
 * Window attach, detach and focus callbacks start and stop rotation, and clearResourcesAndStop
 * tears the view down.
 */
package com.quabevik.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.xxx.widget.AdItemView;
import com.xxx.widget.AdVideoView;
import com.xxx.widget.AdViewFlipper;
import com.xxx.widget.UrlListener;
import ad.loader.AdListener;
import ad.loader.DomainTask;
import ad.loader.LayoutLoader;
import ad.sdk.model.AdData;
import ad.sdk.model.AdGroup;
import ad.sdk.model.AdItem;
import ad.sdk.model.AdQueue;
import app.animation.AppUtils;
import app.cache.DeviceUtils;
import app.cache.FileLogger;
import app.cache.FileStorage;
import app.cache.LogListener;
import app.cache.RequestQueue;
import app.cache.ResultCallback;
import app.cache.ScreenSizes;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

public class QuabevikBannerAd extends FrameLayout implements View.OnClickListener, PlaybackListener, AdListener {

	/**
	 * Size codes sent as the "w" query value when no explicit height is given; portrait codes are
	 * 11 to 13 and landscape codes 18 to 20, each named after the screen edge in pixels it
	 * targets.
	 */
	public static final byte SIZE_TYPE_PORTRAIT_480 = 11;
	public static final byte SIZE_TYPE_PORTRAIT_720 = 12;
	public static final byte SIZE_TYPE_PORTRAIT_1080 = 13;
	public static final byte SIZE_TYPE_LANDSCAPE_854 = 18;
	public static final byte SIZE_TYPE_LANDSCAPE_1280 = 19;
	public static final byte SIZE_TYPE_LANDSCAPE_1920 = 20;

	static final String LOG_TAG = "QuabevikBanner";

	public static final int MATCH_PARENT = -1;
	public static final int WRAP_CONTENT = -2;
	private static long lastReportTimeMillis;
	/**
	 * Indexed in step with ScreenSizes.sizes by getNearestSizeType, so position i here must be the
	 * code for the pixel width at position i there.
	 */
	private static final int[] SIZE_TYPE_CODES = { 11, 12, 13, 18, 19, 20};
	/**
	 * The bracketed placeholder counts as "no domain yet": init then asks DomainTask for one when
	 * DomainTask.publicId is set.
	 */
	protected static String serverDomain = "[DOMAIN]";
	static final int ZERO_VALUE = 0;
	public static final String SOLUTION_LOG_PREFIX = "solutionlog_";
	private static final String SERVER_LOG_NAME = "serverlog";
	private static final String LOG_KEY = "log";
	public static final String LOG_LISTENER_NAME = "loglistener";
	private static final int ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
	public static final String SYS_DATA_KEY = "sysdata";
	private static final String DELETE_RES_CACHE_KEY = "delrescachelast";
	/** 发送日志模式 */
	private static final int MODE_SEND_LOG = 0;
	/** 统计模式 */
	private static final int MODE_STATISTICS = 1;

	/**
	 * Static counters shared by every banner instance in the process.
	 */
	public static int totalRequestCount;
	public static int successRequestCount;
	public static int failedRequestCount;

	int bannerSizeType;
	boolean attached = false;

	String adidMv;
	Context context;
	View.OnClickListener closeListener;
	Timer refreshTimer;

	/**
	 * Resolved pixel size: init replaces MATCH_PARENT or WRAP_CONTENT width with the screen width,
	 * MATCH_PARENT height with the screen height, and WRAP_CONTENT height with 0.
	 */
	int bannerWidth, bannerHeight;
	AdQueue adBox;
	ImageView closeButton;

	Bitmap closeBitmap;

	int closeImageRes;

	AdViewFlipper adFlipper = null;

	ResultCallback loadOverCallback, fullAdCallback;
	HashMap adParamMap;
	LayoutLoader adLoader;
	AdRotateThread turnThread;// 轮转广告线程
	/**
	 * When swapWidthHeight is true, buildAdUrl may swap the requested dimensions, impressions skip
	 * the canReport gate, and attaching starts the countdown instead of the rotation thread.
	 */
	boolean needsRefresh, hasLoadedAd = false, swapWidthHeight = false;
	String adId;
	String videoLoading;
	AdEventCallback adListener;
	/**
	 * Lazily built, shuffled 100-entry list of 0s and 1s that checkSwitchAd walks with
	 * randomSwitchIndex, wrapping back to 0 at the end.
	 */
	private ArrayList randomSwitchList;
	private int randomSwitchIndex;

	private PlaybackListener mediaPlayerCallback = null;
	private Rect visibleRect = new Rect();

	Handler handler = new AdUrlHandler(this);
	int retryCount;

	private long lastShowTime = 0L;
	/**
	 * Default heights, overwritten by getBannerSizeType, setBannerSizeType and getPixelSizeType as
	 * a side effect of picking a size code.
	 */
	int bannerDpHeight = 100;
	int bannerPixelHeight = 960;
	/** 为真时在添加到窗口时汇报本次展现 */
	boolean pendingReport = false;

	/** 文字提示 */
	TextView tipText;

	private TextView testInfoTextView;

	private boolean pendingShow;

	private VideoController quabevikVideoController = new ControllerProxy(this);
	/** 保存广告的地址列表 */
	private ArrayList reportUrls = new ArrayList();
	/**
	 * Impression URLs gathered by reportAdImpression; they stay here while offline and are sent
	 * together at the next online report.
	 */
	int loadCount = 0;
	Vector cachedViews, pendingViews;

	FileLogger logger;
	private final String copyKey = "copy";
	private boolean singlePv;

	Handler switchHandler = new AdDismissHandler(this);
	Handler refreshHandler = new AdRefreshHandler(this);
	Handler loadHandler = new AdStartHandler(this);
	ControllerProxy videoController = new ControllerProxy(this);
	public UrlListener eventTask = new AdUrlListener(this, (byte) 0);

	protected AdData fullBanner;

	boolean canReport;

	public QuabevikBannerAd(Context context, String adid) {
		this(context, adid, (byte) -1);
	}

	/**
	 * A requestWith outside the six size codes, such as the -1 passed by the two-argument
	 * constructor, gives width MATCH_PARENT. The code itself, for example -1, is stored as
	 * bannerSizeType. Height is always 0 on this path.
	 */
	protected QuabevikBannerAd(Context context, String adid, byte requestWith) {
		super(context);
		int type_code;
		if (requestWith == SIZE_TYPE_PORTRAIT_480)
			type_code = 480;
		else if (requestWith == SIZE_TYPE_PORTRAIT_720)
			type_code = 720;
		else if (requestWith == SIZE_TYPE_PORTRAIT_1080)
			type_code = 1080;
		else if (requestWith == SIZE_TYPE_LANDSCAPE_854)
			type_code = 854;
		else if (requestWith == SIZE_TYPE_LANDSCAPE_1280)
			type_code = 1280;
		else if (requestWith == SIZE_TYPE_LANDSCAPE_1920)
			type_code = 1920;
		else
			type_code = MATCH_PARENT;
		init(context, adid, requestWith, type_code, 0);
	}

	protected QuabevikBannerAd(Context context, String adid, int width) {
		super(context);
		// Rounds the requested width to the nearest known size code; height 0 means the server
		// picks the height.
		init(context, adid, getNearestSizeType(width), width, 0);
	}

	/**
	 * @param context
	 * @param adid
	 * @param width
	 *            如果要自适应屏幕宽度，width传MATCH_PARENT即可
	 * @param height
	 */
	public QuabevikBannerAd(Context context, String adid, int width, int height) {
		this(context, adid, width, height, false);
	}

	/**
	 * dual becomes swapWidthHeight and must be set before init, because init can start the request
	 * flow.
	 */
	protected QuabevikBannerAd(Context context, String adid, int width, int height, boolean dual) {
		super(context);
		this.swapWidthHeight = dual;
		init(context, adid, getNearestSizeType(width), width, height);
	}

	/**
	 * 添加关闭按钮
	 */
	final void addCloseButton() {
		try {
			// closeBtnSize from the queue: negative means no close button, 0 means the 30dp
			// default, and a positive value is used as a pixel size.
			int sizeWh = adBox.closeBtnSize;
			if (sizeWh < 0)
				return;
			else if (sizeWh == 0)
				sizeWh = DeviceUtils.dp2px(context, 30);

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(sizeWh, sizeWh, Gravity.TOP | Gravity.RIGHT);

			// The button fades in from transparent to opaque over one second.
			AlphaAnimation myAnimation_Alpha = new AlphaAnimation(0.0f, 1.0f);
			myAnimation_Alpha.setDuration(1000);
			closeButton = new ImageView(context);
			closeButton.setAnimation(myAnimation_Alpha);
			closeButton.setOnClickListener(this);

			try {
				// Image precedence: a bitmap set through setCloseButton(Bitmap), then a resource
				// id, then the close_black.png asset. Each setter clears the other.
				if (closeBitmap != null) {
					closeButton.setImageBitmap(closeBitmap);
				} else if (closeImageRes != 0)
					closeButton.setImageResource(closeImageRes);
				else {
					InputStream is = context.getAssets().open("close_black.png");
					closeButton.setImageBitmap(BitmapFactory.decodeStream(is));
					is.close();
				}

				// For queue type 1 the margins are raw pixels, not dp.
				if (getAdBox().getType() == 1) {
					((ViewGroup.MarginLayoutParams) lp).topMargin = 10;
					((ViewGroup.MarginLayoutParams) lp).rightMargin = 10;
				}

				addView(closeButton, lp);
				// 设置文字广告 文字位置
				if (tipText != null) {
					((FrameLayout.LayoutParams) tipText.getLayoutParams()).rightMargin = DeviceUtils.dp2px(context, 40);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 获取屏幕分辨率类型
	 * 
	 * @return
	 */
	private int getPixelSizeType() {
		int type;
		if (ScreenSizes.done < ScreenSizes.total) {
			if (ScreenSizes.done >= 1080) {
				type = 6;
				bannerPixelHeight = 1920;
			} else if (ScreenSizes.done >= 720) {
				type = 4;
				bannerPixelHeight = 1280;
			} else {
				type = 1;
				bannerPixelHeight = 854;
			}
		} else {
			if (ScreenSizes.done >= 1920) {
				type = 6;
				bannerPixelHeight = 1080;
			} else if (ScreenSizes.done >= 1280) {
				type = 4;
				bannerPixelHeight = 720;
			} else {
				type = 1;
				bannerPixelHeight = 480;
			}
		}
		return type;
	}

	/**
	 * Same orientation and width thresholds as getPixelSizeType, but it returns the SIZE_TYPE code
	 * and sets bannerDpHeight. For example, a 1080x1920 portrait screen gives 13 and 160dp, and a
	 * 1280x720 landscape screen gives 19 and 85dp.
	 */
	private int getBannerSizeType() {
		int type;
		if (ScreenSizes.done < ScreenSizes.total) {
			if (ScreenSizes.done >= 1080) {
				type = SIZE_TYPE_PORTRAIT_1080;
				bannerDpHeight = 160;
			} else if (ScreenSizes.done >= 720) {
				type = SIZE_TYPE_PORTRAIT_720;
				bannerDpHeight = 110;
			} else {
				type = SIZE_TYPE_PORTRAIT_480;
				bannerDpHeight = 75;
			}
		} else {
			if (ScreenSizes.done >= 1920) {
				type = SIZE_TYPE_LANDSCAPE_1920;
				bannerDpHeight = 128;
			} else if (ScreenSizes.done >= 1280) {
				type = SIZE_TYPE_LANDSCAPE_1280;
				bannerDpHeight = 85;
			} else {
				type = SIZE_TYPE_LANDSCAPE_854;
				bannerDpHeight = 57;
			}
		}
		return type;
	}

	/**
	 * 获取最接近的bannersizeType
	 * 
	 * @param target
	 * @return
	 */
	private int getNearestSizeType(int target) {
		// Starts from code 11 with its distance to 480, and only a strictly smaller gap replaces
		// it, so on a tie the earlier entry wins.
		int gap = Math.abs(target - 480);
		int type = 11;
		for (int i = 0; i < ScreenSizes.sizes.length; i++) {
			int newGap = Math.abs(target - ScreenSizes.sizes[i]);
			if (newGap < gap) {
				type = SIZE_TYPE_CODES[i];
				gap = newGap;
			}
		}
		return type;
	}

	/**
	 * 释放视频和DEMO等内存
	 */
	private synchronized void clearResources() {
		try {
			if (this.reportUrls != null) {
				reportUrls.clear();
				reportUrls = null;
			}
			if (adParamMap != null)
				adParamMap.clear();
			adParamMap = null;
			if (cachedViews != null) {
				cachedViews.clear();
				cachedViews = null;
			}
			if (pendingViews != null) {
				this.pendingViews.clear();
				pendingViews = null;
			}

			// 释放视频资源
			AdItemView itemView = adFlipper != null ? (AdItemView) adFlipper.getCurrentView() : null;
			if (itemView != null && itemView.isVideo) {
				AdVideoView videoView = (AdVideoView) itemView.getChildAt(0);
				videoView.stopPlayback();
				videoView.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(videoView, View.GONE);
			}

			if (adFlipper != null) {
				adFlipper.removeAllViews();
				adFlipper = null;
			}
			this.adLoader = null;
			this.closeButton = null;
			logger = null;
			fullBanner = null;
			adBox.release();
			adBox = null;
			loadOverCallback = null;
			handler = null;
			refreshTimer.cancel();
			refreshTimer = null;
		} catch (Exception e) {
		}

		// Here for the caller's benefit; clearResourcesAndStop calls System.gc again after this
		// method returns.
		System.gc();
	}

	/**
	 * 
	 * @param cId
	 * @param width
	 * @param height
	 * @return
	 */
	final String buildAdUrl(String cId, int sizeType, int width, int height) {
		// Returns an empty string when building fails, because the exception is caught and only
		// printed.
		String adUrl = "";
		try {
			String result = serverDomain;
			HashMap map = AppUtils.collectDeviceParams(context);
			map.put("c", cId);
			String[] keyValue;
			// An explicit height sends real pixel w and h. In dual mode a landscape request is
			// turned to portrait: for example, 1280x720 is sent as w=720, h=1280.
			if (height > 0) {
				if (swapWidthHeight && width > height) {
					int t = width;
					width = height;
					height = t;
				}
				map.put("w", width + "");
				keyValue = new String[] { "h", height + "" };
			} else {
				// Without a height, "w" carries a code rather than pixels. WRAP_CONTENT sends the
				// tier 1, 4 or 6, MATCH_PARENT sends the size code for the current screen, and any
				// other value is sent unchanged after setting bannerDpHeight.
				switch (sizeType) {
				case WRAP_CONTENT:
					keyValue = new String[] { "w", getPixelSizeType() + "" };
					break;
				case MATCH_PARENT:
					keyValue = new String[] { "w", getBannerSizeType() + "" };
					break;
				default:
					setBannerSizeType(sizeType);
					keyValue = new String[] { "w", sizeType + "" };
					break;
				}
			}
			map.put(keyValue[0], keyValue[1]);
			adUrl = result + AppUtils.buildQueryString(map).toString();
			if (logger != null) {
				logger.log("getUrlAdress=" + adUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adUrl;

	}

	/**
	 * 初始化广告所需资源
	 * 
	 * @param context
	 * @param adid
	 * @param sizeType
	 * @param bannerWidth
	 * @param bannerHeight
	 */
	private void init(Context context, String adid, int sizeType, int bannerWidth, int bannerHeight) {
		this.context = context;
		// Switching the window format to translucent lets the transparent banner background blend
		// with the activity.
		if (context instanceof Activity) {
			((Activity) context).getWindow().setFormat(PixelFormat.TRANSLUCENT);
		}
		logger = new FileLogger(context.getApplicationContext(), QuabevikBannerAd.class.getName(), adid);
		DisplayMetrics dm = new DisplayMetrics();
		if (context instanceof Activity)
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		else
			dm = context.getResources().getDisplayMetrics();
		// These statics are shared by all instances, so the most recently created banner's display
		// metrics are used by every size calculation.
		ScreenSizes.done = dm.widthPixels;
		ScreenSizes.total = dm.heightPixels;

		// The original MATCH_PARENT or WRAP_CONTENT values go to the layout params before they are
		// resolved to pixels for the fields below.
		this.setLayoutParams(new ViewGroup.LayoutParams(bannerWidth, bannerHeight));
		// 处理width==-1 & height==-1
		if (bannerWidth == MATCH_PARENT || bannerWidth == WRAP_CONTENT) {
			bannerWidth = ScreenSizes.done;
		}
		if (bannerHeight == MATCH_PARENT)
			bannerHeight = ScreenSizes.total;
		else if (bannerHeight == WRAP_CONTENT)
			bannerHeight = 0;

		this.setBackgroundColor(0);// 透明背景

		this.adId = adid;
		this.bannerSizeType = sizeType;
		FileStorage.init(context.getApplicationContext());

		this.bannerWidth = bannerWidth;
		this.bannerHeight = bannerHeight;

		// With no usable domain and a known public id, a DomainTask is given the handler and init
		// returns early. Otherwise the handler gets message -101 straight away.
		if (QuabevikBannerAd.serverDomain == null || QuabevikBannerAd.serverDomain.length() == 0
				|| "[DOMAIN]".equals(QuabevikBannerAd.serverDomain)) {
			if (DomainTask.publicId != null && DomainTask.publicId.length() > 0) {
				new DomainTask(handler);
				return;
			}
		}
		Message nullMsg = new Message();
		nullMsg.what = -101;
		handler.sendMessage(nullMsg);
	}

	/**
	 * 
	 * @param adBox
	 */
	final void handleAdBox(AdQueue adBox) {
		// 调整尺寸
		scaleLayout(adBox);

		// Type 0 is the rotating banner. It needs at least one group with hasAd true, checked
		// group by group until the first hit, or the listener gets failure code 401.
		if (adBox.getType() == 0) {
			long startTime = System.currentTimeMillis();
			boolean banner = false;
			Iterator it = adBox.getGroups().iterator();
			while (it.hasNext()) {
				banner = ((AdGroup) it.next()).hasAd();
				if (banner) {
					break;
				}
			}

			long endTime = System.currentTimeMillis();

			if (logger != null)
				logger.log("requestXmlCallback:" + banner);

			if (banner) {
				adFlipper = new AdViewFlipper(getContext());
				adFlipper.setLayoutParams(new FrameLayout.LayoutParams(adBox.getWidth(), adBox.getHeight()));
				addView(adFlipper);
				scheduleRefresh(adBox);
				try {
					if (logger != null)
						logger.log("onReceiveAd");
					if (adListener != null)
						adListener.onReceiveAd(this);
				} catch (Exception e) {
				}

				// Rotation starts only while the window has focus. Otherwise pendingShow tells
				// onWindowFocusChanged to start it later.
				if (hasWindowFocus()) {
					startFlipper(adBox);
				} else {
					pendingShow = true;
				}
			} else {
				if (logger != null)
					logger.log("onReceiveFailed 1");
				if (adListener != null)
					adListener.onReceiveFailed(this, 401);
			}
		} else {
			try {

				// One group id is drawn at random. The first AdData whose group id matches
				// replaces the default, which is the first ad of group 0.
				Vector adGroupIds = adBox.getGroupIds();
				Random rand = new Random(System.currentTimeMillis());
				int adGroupId = (Integer) adGroupIds.get(Math.abs(rand.nextInt(adGroupIds.size())));
				fullBanner = adBox.getGroup(0).getAdData(0);// 默认广告

				for (int i = 0; i < adBox.getAdDatas().size(); i++) {
					AdData adData = (AdData) adBox.getAdDatas().get(i);
					if (adData.getGroupId() == adGroupId) {
						fullBanner = adData;
						break;
					}
				}

				// A positive per-ad delay overrides the queue duration.
				if (fullBanner.getDelay() > 0) {
					adBox.setDuration(fullBanner.getDelay());
				}

				fullBanner.videoLoading = videoLoading;

				// fullAdCallback sees the item view before it is bound and added, so a caller can
				// adjust it first.
				AdItemView adItemView = new AdItemView(context, fullBanner, adId,
						new ImageLoadCallback(this, adBox));
				if (fullAdCallback != null)
					fullAdCallback.onResult(adItemView);
				adItemView.bindBanner(this);

				adItemView.setLayoutParams(new FrameLayout.LayoutParams(adBox.getWidth(), adBox.getHeight()));
				addView(adItemView);
				// The refresh, and with interval 0 the close button, are set up before the
				// countdown text is created. That is why its right margin checks whether
				// closeButton already exists: 40dp when it does, 10dp otherwise.
				scheduleRefresh(adBox);

				if (!adItemView.isVideo) {
					if (fullBanner.countdown == 1) {
						tipText = new TextView(context);
						tipText.setTextColor(fullBanner.getTextColor());
						FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
								Gravity.TOP | Gravity.RIGHT);
						layParams.rightMargin = closeButton != null ? DeviceUtils.dp2px(context, 40) : DeviceUtils.dp2px(
								context, 10);
						layParams.topMargin = DeviceUtils.dp2px(context, 10);
						addView(tipText, layParams);
					}
				}
			} catch (Exception e) {
				// Any failure in the single-ad path, such as an empty group list or a null first
				// ad, reports code 0 and a null result to loadOverCallback.
				Log.e(LOG_TAG, String.valueOf(e.getMessage()));
				if (adListener != null)
					adListener.onReceiveFailed(this, 0);
				if (loadOverCallback != null)
					loadOverCallback.onResult(null);
			}
		}

		// 如果超过5s就上传日志
		if (System.currentTimeMillis() - lastReportTimeMillis > 5000L) {
			// 5秒内不再发送，网络断开时不上送
			int connectedType = DeviceUtils.getNetworkType(context);
			// Network type 0 is treated as offline, so nothing is uploaded. The timestamp below
			// still advances, so the next attempt waits another five seconds even then. The
			// timestamp is static, so the throttle covers all banners together.
			if (connectedType != 0) {
				new LogUploadTask(this, MODE_STATISTICS).execute();
				LogListener.getInstance();
				new CacheCleanTask(this, (byte) 0).execute();// 清除缓存文件
			}

			lastReportTimeMillis = System.currentTimeMillis();
		}
	}

	private void scheduleRefresh(AdQueue adBox) {
		// refreshInterval is in seconds. 0 means no refresh but a close button, a positive value
		// arms a one-shot Timer after replacing any earlier one, and a negative value does
		// neither.
		int interval = adBox.refreshInterval;
		if (interval == 0) {
			addCloseButton();
		} else if (interval > 0) {
			if (refreshTimer != null) {
				refreshTimer.cancel();
				refreshTimer = null;
			}
			refreshTimer = new Timer();
			refreshTimer.schedule(new AdTimerTask(this, (byte) 0), adBox.refreshInterval * 1000);
		}
	}

	/********* 扩展监听 *********/
	final void checkSwitchAd(AdData curAdData, AdData nextAdData) {

		// switchRate is a percentage: 0 never notifies and 100 or more always does. Values in
		// between build 100 entries with the first rate of them set to 1, shuffle them once, and
		// then cycle through them. With rate 30, exactly 30 of every 100 consecutive calls notify.
		if (curAdData == null)
			return;
		try {
			boolean doSwitch = false;
			if (adBox.getSwitchRate() != 0) {
				if (adBox.getSwitchRate() < 100) {
					try {
						if (randomSwitchList == null) {
							randomSwitchList = new ArrayList();
							List list = new ArrayList();
							for (int i = 0; i < 100; i++) {
								list.add(i < adBox.getSwitchRate() ? 1 : 0);
							}
							Random rd = new Random(System.currentTimeMillis());
							while (list.size() > 0) {
								int index = rd.nextInt(list.size());
								int value = (Integer) list.remove(index);
								DeviceUtils.logDebug("index=" + index + ",switchAd=" + value);
								randomSwitchList.add(value);
							}
						}
						if (randomSwitchIndex >= randomSwitchList.size())
							randomSwitchIndex = 0;
						int switchAd = (Integer) randomSwitchList.get(randomSwitchIndex++);
						DeviceUtils.logDebug("listenerSwitch randomOnSwitchAdIndex=" + randomSwitchIndex + ",switchAd="
								+ switchAd);
						doSwitch = switchAd == 1;
					} catch (Exception e) {
					}
				} else
					doSwitch = true;
			}

			// The check uses the next ad's group type, or the current one when there is no next
			// ad. Type 1 groups get no onSwitchAd.
			if (doSwitch) {
				// 下一个广告不是视频时通知切换
				int nextAdType = curAdData.getAdGroup().getType();
				if (nextAdData != null)
					nextAdType = nextAdData.getAdGroup().getType();
				if (nextAdType != 1) {
					if (adListener != null) {
						if (logger != null)
							logger.log("onSwitchAd()");
						adListener.onSwitchAd(this);
					}
				}
			}
		} catch (Exception e) {
			DeviceUtils.logDebug("onTurnAd error=" + e.getMessage());
		}
	}

	/**
	 * Does nothing for a null or empty url. Unlike openBrowser, exceptions from startActivity
	 * reach the caller.
	 */
	public static void openMediaPlayer(Context context, String contId, String url, String localUrl, int screenType) {
		if (url != null && url.length() > 0) {
			Intent intent = new Intent();
			intent.putExtra("cID", contId);
			intent.putExtra("url", url);
			intent.putExtra("fileName", localUrl);
			intent.putExtra("lockrotate", screenType);
			intent.setClass(context, QuabevikMediaPlayer.class);
			context.startActivity(intent);
		}
	}

	public static void openBrowser(Context context, String url) {
		try {
			if (url != null && url.length() > 0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("URLADDRESS", url);
				intent.putExtras(bundle);
				intent.setClass(context, QuabevikBrowser.class);
				context.startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 重置广告位大小
	 */
	private void scaleLayout(AdQueue adBox) {
		int adBoxWidth = adBox.getWidth();
		int adBoxHeight = adBox.getHeight();

		if (adBoxWidth > 0 && adBoxHeight > 0 && adBox.getType() != 1) {
			for (Iterator iterator = adBox.getGroups().iterator(); iterator.hasNext();) {
				AdGroup group = (AdGroup) iterator.next();
				ArrayList items = (ArrayList) group.getAdDatas();
				for (int dataIndex = 0; dataIndex < items.size(); dataIndex++) {
					AdData adItem = (AdData) items.get(dataIndex);
					ArrayList ls = adItem.getItems();
					int aw = adItem.width, ah = adItem.height;

					if (aw > 0 && ah > 0) {
						// With zoom 1 the ad keeps its aspect ratio. The height comes from the
						// width, and each item's height follows its new width. Example: a 640x100
						// design in a 1280-wide box gives a 200px height, and an item at x 10 with
						// size 100x50 becomes x 20 and 200x100.
						if (adBox.zoom == 1) {// 等比拉伸
							adBoxHeight = ah * adBoxWidth / aw;
							for (int j = 0; j < ls.size(); j++) {
								AdItem tmp = (AdItem) ls.get(j);
								tmp.setX(tmp.getX() * adBoxWidth / aw);
								tmp.setY(tmp.getY() * adBoxHeight / ah);
								int oldWidth = tmp.getWidth();
								tmp.setWidth(oldWidth * adBoxWidth / aw);
								tmp.setHeight(tmp.getHeight() * tmp.getWidth() / oldWidth);
							}
							// The lowest item bottom is found so all items can be shifted down by
							// half of the remaining space, centring the content vertically.
							int maxY = 0;
							for (int k = 0; k < ls.size(); k++) {
								AdItem tmp = (AdItem) ls.get(k);
								if (tmp.getY() + tmp.getHeight() > maxY) {
									maxY = tmp.getY() + tmp.getHeight();
								}
							}
							for (int k = 0; k < ls.size(); k++) {
								AdItem tmp = (AdItem) ls.get(k);
								tmp.setY(tmp.getY() + (adBoxHeight - maxY) / 2);
							}
						} else {
							// Without zoom, x and width are stretched by box width over design
							// width and y and height by box height over design height
							// independently, so the aspect can change.
							for (int j = 0; j < ls.size(); j++) {
								AdItem tmp = (AdItem) ls.get(j);
								tmp.setX(tmp.getX() * adBoxWidth / aw);
								tmp.setY(tmp.getY() * adBoxHeight / ah);
								tmp.setWidth(tmp.getWidth() * adBoxWidth / aw);
								tmp.setHeight(tmp.getHeight() * adBoxHeight / ah);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Any exception from the sleep, including an interrupt, is swallowed and the caller continues.
	 */
	final void sleepQuietly(long period) {
		try {
			Thread.sleep(period);
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the group's counters as "requests;shows;clicks", for example "3;2;1", under this ad
	 * id and a key built from the prefix and the group sid.
	 */
	final void logSolution(AdGroup adGroup) {
		FileStorage.getInstance().saveString(adId, SOLUTION_LOG_PREFIX + adGroup.getSid(),
				adGroup.requestTimes + ";" + adGroup.showTimes + ";" + adGroup.clickTimes);
	}

	/**
	 * 开始轮播
	 */
	private void startFlipper(AdQueue adBox) {
		try {
			// The old rotation thread is stopped before a new one is created, so two threads never
			// rotate the same flipper through this method.
			if (turnThread != null)
				turnThread.stop();
			turnThread = new AdRotateThread(this, adBox);
		} catch (Exception e) {
			if (logger != null)
				logger.log("requestXmlCallback ViewFlipperTurnThread excepton:" + e.getMessage());
		}
	}

	/**
	 * These helpers read visibleRect as last filled by getVisiblilityPercents. A zero edge counts
	 * as not clipped on that side.
	 */
	private boolean isBottomHidden(int viewHeight) {
		return visibleRect.bottom > 0 && visibleRect.bottom < viewHeight;
	}

	private boolean isLeftHidden() {
		return visibleRect.left > 0;
	}

	private boolean isRightHidden(int viewWidth) {
		return visibleRect.right > 0 && visibleRect.right < viewWidth;
	}

	private boolean isTopHidden() {
		return visibleRect.top > 0;
	}

	/**
	 * 上送日志所带的设备参数
	 * 
	 * @return
	 */
	private HashMap getPostPara() {
		// Device fields sent with each online impression line. _x and _y are always 0, and the
		// IMEI and ANDROID_ID are added only as MD5 hashes and only when non-empty.
		HashMap map = new HashMap();
		map.put("ud", DeviceUtils.getUniqueId(context));
		map.put("_x", 0 + "");
		map.put("_y", 0 + "");
		map.put("_w", bannerWidth + "");
		map.put("_h", bannerHeight + "");
		map.put("_k", DeviceUtils.getPackageName(context));
		map.put("_jr", DeviceUtils.getNetworkType(context) + "");
		map.put("_gys", DeviceUtils.getOperatorType(context));
		map.put("_cs", Build.MANUFACTURER);
		map.put("_jx", Build.MODEL);
		map.put("_pt", "Android_" + Build.VERSION.RELEASE);

		String imei = DeviceUtils.getImei(context);
		if (!TextUtils.isEmpty(imei)) {
			map.put("_imei", DeviceUtils.md5(imei));
		}

		String android_id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(android_id)) {
			map.put("_androidid", DeviceUtils.md5(android_id));
		}

		map.put("_mac", DeviceUtils.getUniqueId(context));
		map.put("_os", "0");

		return map;
	}

	/**
	 * Returns the percent of the view on screen. A rect equal to the full view gives 100, and an
	 * all-zero rect gives 0.
	 */
	final int getVisiblilityPercents() {

		getLocalVisibleRect(visibleRect);

		int key = 100;

		if (visibleRect.left != 0 || visibleRect.top != 0 || visibleRect.right != getWidth()
				|| visibleRect.bottom != getHeight()) {
			int viewHeight = getHeight();
			int viewWidth = getWidth();

			int topHiddenPercents = 0, bottomHiddenPercents = 0, leftHiddenPercents = 0, rightHiddenPercents = 0;

			// Each computed value is the share still visible on that axis. For example, height 200
			// with visible top at 50 gives (200-50)*100/200 = 75, and visible bottom at 120 gives
			// 60.
			if (isTopHidden()) {
				topHiddenPercents = (viewHeight - visibleRect.top) * 100 / viewHeight;
			} else if (isBottomHidden(viewHeight)) {
				bottomHiddenPercents = visibleRect.bottom * 100 / viewHeight;
			}

			if (isLeftHidden()) {
				leftHiddenPercents = (viewWidth - visibleRect.left) * 100 / viewWidth;
			} else if (isRightHidden(viewWidth)) {
				rightHiddenPercents = visibleRect.right * 100 / viewWidth;
			}

			// One axis that is not clipped counts as 100, so the result is the product of the two
			// shares. Vertical 75 and horizontal 50 give 75*50/100 = 37.
			int tmpH = topHiddenPercents > 0 ? topHiddenPercents : bottomHiddenPercents, tmpV = leftHiddenPercents > 0 ? leftHiddenPercents
					: rightHiddenPercents;

			if (tmpH > 0 && tmpV == 0)
				tmpV = 100;

			if (tmpV > 0 && tmpH == 0)
				tmpH = 100;

			key = tmpH * tmpV / 100;
		}

		if (visibleRect.left != 0 || visibleRect.top != 0 || visibleRect.right != 0 || visibleRect.bottom != 0) {
			return key;
		}
		return 0;
	}

	/**
	 * Sets bannerDpHeight to the same dp heights getBannerSizeType uses for each code. Any other
	 * value leaves it unchanged.
	 */
	private void setBannerSizeType(int sizeType) {
		switch (sizeType) {
		case SIZE_TYPE_PORTRAIT_480:
			bannerDpHeight = 75;
			break;
		case SIZE_TYPE_PORTRAIT_720:
			bannerDpHeight = 110;
			break;
		case SIZE_TYPE_PORTRAIT_1080:
			bannerDpHeight = 160;
			break;
		case SIZE_TYPE_LANDSCAPE_854:
			bannerDpHeight = 57;
			break;
		case SIZE_TYPE_LANDSCAPE_1280:
			bannerDpHeight = 85;
			break;
		case SIZE_TYPE_LANDSCAPE_1920:
			bannerDpHeight = 128;
			break;
		}
	}

	void setTestInfo(AdQueue adQueue) {
	}

	private void setTestInfoTextViewStr(String str) {
		getTestInfoTextView().setText(str);
	}

	/**
	 * 获取当前广告的信息
	 * 
	 * @return
	 */
	public String getCurrentAdInfo() {

		// A null flipper throws here and falls through to the empty-string result, as does a
		// current child that is not an AdItemView.
		try {
			View itemView = adFlipper.getCurrentView();
			if (itemView instanceof AdItemView) {
				return ((AdItemView) itemView).getAdInfo();
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 每次展现都汇报
	 * 
	 * @param adData
	 */
	protected void reportAdShown(AdData adData) {
		reportAdImpression(adData, false);
	}

	/**
	 * @param clickable
	 */
	protected void reportAdImpression(AdData adData, boolean clickable) {
		// Nothing is reported for a null ad or while the view is not shown. Outside dual mode,
		// canReport is a one-shot permission that each report consumes.
		if (adData == null || !isShown())
			return;
		if (!swapWidthHeight) {
			if (!canReport)
				return;
			canReport = false;
		}
		StringBuffer sb = new StringBuffer();
		// The log record is "adId,groupSid,groupId", followed below by a "1" field.
		String exp = sb.append(adId).append(",").append(adData.getAdGroup().getSid()).append(",").append(adData.getGroupId()).toString();

		// A non-empty URL array takes precedence over the single report URL.
		if (adData.getReportUrls() != null && adData.getReportUrls().length > 0) {
			String[] urls = adData.getReportUrls();
			for (String url : urls) {
				reportUrls.add(url);
			}
		} else if (adData.getReportUrl() != null && adData.getReportUrl().length() > 0) {
			reportUrls.add(adData.getReportUrl());
		}

		int connectedType = DeviceUtils.getNetworkType(context);
		// Offline, only the record line is appended to the server log file. The collected URLs
		// stay in reportUrls and go out with the next online report.
		if (connectedType == 0) {
			FileStorage.getInstance().appendString(SERVER_LOG_NAME, LOG_KEY, exp + "," + "1" + "\n");
		} else {
			StringBuffer sb1 = new StringBuffer();
			sb1.append(exp).append(",").append("1").append(",");

			// Online, the record plus the device query string is uploaded, and every pending URL
			// is queued before the list is cleared.
			sb1.append(AppUtils.buildQueryString(getPostPara())).append("\n");

			new LogUploadTask(QuabevikBannerAd.this, MODE_SEND_LOG).execute(sb1.toString());

			RequestQueue.getInstance().enqueue(reportUrls);
			reportUrls.clear();
		}
	}

	/**
	 * 停止轮播并释放资源
	 */
	public synchronized void clearResourcesAndStop() {
		// A failure stopping either the thread or the loader skips the remaining steps of this
		// block, but clearResources still runs.
		try {
			if (this.turnThread != null)
				this.turnThread.stop();
			adLoader.stop();
			adLoader = null;
		} catch (Exception e) {
		}

		clearResources();
		System.gc();
	}

	/**
	 * onAdShow, onAdClose and onPrepared are only forwarded to the callback set with
	 * setAdMediaPlayerCallback, and are dropped when none is set.
	 */
	@Override
	public void onAdShow() {
		if (mediaPlayerCallback != null) {
			mediaPlayerCallback.onAdShow();
		}
	}

	@Override
	public void onAdClose() {

		if (mediaPlayerCallback != null) {
			mediaPlayerCallback.onAdClose();
		}
	}

	@Override
	public void onAdLoaded(AdQueue adQueue) {
		try {
			// adBox is replaced even with null, so later calls such as addCloseButton see no
			// queue.
			adBox = adQueue;
			if (adQueue == null) {

				if (logger != null)
					logger.log("onReceiveFailed 3");

				// Offline, the listener gets 501 and then 401. Without a listener, this unguarded
				// call throws and the catch below runs instead.
				if (!DeviceUtils.isNetworkConnected(context))
					adListener.onReceiveFailed(this, 501);
				if (adListener != null)
					adListener.onReceiveFailed(this, 401);
				if (loadOverCallback != null)
					loadOverCallback.onResult(null);
				return;
			}

			handleAdBox(adQueue);

		} catch (Exception e) {
			if (adListener != null)
				adListener.onReceiveFailed(this, 0);
			if (loadOverCallback != null)
				loadOverCallback.onResult(null);
		}
	}

	public AdQueue getAdBox() {
		return adBox;
	}

	public VideoController getQuabevikVideoController() {
		return quabevikVideoController;
	}

	protected AdData getFullBanner() {
		return fullBanner;
	}

	protected TextView getTestInfoTextView() {
		if (null == testInfoTextView)
			testInfoTextView = new TextView(this.context);
		return testInfoTextView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;

		try {
			// In single-PV mode a pending report is dropped on attach.
			if (singlePv)
				pendingReport = false;// 单次展现不进行监测
			if (pendingReport)
				reportAdShown(((AdItemView) adFlipper.getCurrentView()).getAdData());
			try {
				// Normal banners restart rotation each time they are attached. Dual mode instead
				// starts the countdown thread, and only when countdown text exists.
				if (!swapWidthHeight) {
					if (turnThread != null)
						turnThread.stop();
					turnThread = new AdRotateThread(this, adBox);
				} else {
					if (tipText != null) {// v-card开始计时
						new Thread(new CountdownTask(this)).start();
					}
				}
			} catch (Exception e) {
				if (logger != null)
					logger.log("requestXmlCallback ViewFlipperTurnThread excepton:" + e.getMessage());
			}

		} catch (Exception e) {
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// A custom close listener replaces the default behaviour. Otherwise the whole banner is
		// hidden and any video in the current flipper child is stopped.
		if (v == closeButton) {
			if (closeListener != null)
				closeListener.onClick(v);
			else {
				setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(this, View.GONE);
				if (adFlipper != null) {
					AdItemView currentChild = (AdItemView) adFlipper.getCurrentView();

					if (currentChild.isVideo) {
						AdVideoView childAt = (AdVideoView) currentChild.getChildAt(0);
						childAt.stopPlayback();
						childAt.setVisibility(GONE);
						VdsAgent.onSetViewVisibility(childAt, GONE);
					}
				}
			}
			return;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Rotation stops when the view leaves the window and is restarted by onAttachedToWindow.
		if (turnThread != null) {
			turnThread.stop();
			turnThread = null;
		}

		attached = false;

		super.onDetachedFromWindow();
	}

	@Override
	public void onPrepared() {
		if (mediaPlayerCallback != null) {
			mediaPlayerCallback.onPrepared();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Starts the rotation that handleAdBox deferred because the window had no focus at load
		// time.
		if (hasFocus && pendingShow) {
			startFlipper(adBox);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		String s = "" + visibility;
	}

	/**
	 * @param id
	 */
	protected void setADID_MV(String id) {
		adidMv = id;
	}

	public void setAdListener(AdEventCallback adListener) {
		this.adListener = adListener;
	}

	public void setAdMediaPlayerCallback(PlaybackListener listener) {
		mediaPlayerCallback = listener;
	}

	/**
	 * Updates a visible button immediately and records the choice for a button created later by
	 * addCloseButton.
	 */
	public void setCloseButton(int imgId) {
		if (closeButton != null) {
			closeButton.setImageResource(imgId);
		}
		closeImageRes = imgId;
		closeBitmap = null;
	}

	public void setCloseButton(Bitmap bitmap) {
		if (closeButton != null) {
			closeButton.setImageBitmap(bitmap);
		}
		closeBitmap = bitmap;
		closeImageRes = 0;
	}

	public void setFullAdCallbackBannerView(ResultCallback fullAdCallback) {
		this.fullAdCallback = fullAdCallback;
	}

	public void setLoadOverCallback(ResultCallback loadOverCallback) {
		this.loadOverCallback = loadOverCallback;
	}

	public void setSinglePV(boolean singlePv) {
		this.singlePv = singlePv;
	}

	/** V-Card 的资源加载 */
	public void setVideoLoading(String imgUrl) {
		this.videoLoading = imgUrl;
	}
}
