/*
 * Rotates ads inside a banner. A background thread ticks every 200 ms, plays or pauses a video in
 * the current view according to the banner's visible percentage, and when its countdown runs out
 * posts either the first ad or the current view to one of two handlers. The handlers run on the
 * looper of the thread that built this object and call back into showAd and nextAd, so nextAd's
 * cursor and failure count are touched from both threads. showAd keeps up to three views per ad id
 * in the banner's adParamMap and reuses those whose state went negative.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.xxx.widget.AdItemView;
import com.xxx.widget.AdVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import ad.sdk.model.AdData;
import ad.sdk.model.AdGroup;
import ad.sdk.model.AdItem;
import ad.sdk.model.AdQueue;
import ad.sdk.model.VideoAd;

final class AdRotateThread implements Runnable {
	final QuabevikBannerAd banner;
	private Thread thread;

	private int adIndex;
	AdQueue adQueue;

	/**
	 * Countdown in ms until the next show or flip. Each tick with the window not GONE subtracts
	 * 200, even when the banner is not shown, so the action fires on the first tick it is shown
	 * again.
	 */
	private long delayMillis;
	private volatile boolean running;
	/**
	 * Counts null results across nextAd calls and is reset only when it reaches the group count,
	 * not on success.
	 */
	private int failCount;
	private ArrayList failedAds;

	// 处理显示广告的回调
	private Handler showHandler;
	// 处理翻页的回调
	private Handler flipHandler;

	private boolean mediaPlaying;

	public AdRotateThread(final QuabevikBannerAd banner, AdQueue adQueue) {
		this.banner = banner;
		this.running = false;
		this.failCount = 0;
		this.failedAds = new ArrayList();

		// Both handlers bind to the looper of the thread running this constructor, so that thread
		// needs a Looper, and every show and flip runs on it.
		this.showHandler = new ShowAdHandler(this);

		this.flipHandler = new FlipAdHandler(this);

		this.adQueue = adQueue;
		banner.adParamMap = new HashMap();
		this.running = true;

		this.thread = new Thread(this);
		this.thread.start();
	}

	static AdItemView showAd(AdRotateThread rotate, AdData adData) {
		// After a video ad sets hasLoadedAd, each later call returns null while that flag stays
		// true.
		if (adData == null || rotate.banner.hasLoadedAd) {
			return null;
		}
		boolean needNew = true;
		ArrayList items = adData.getItems();

		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			Object object = iterator.next();

			if (((AdItem) object).getAd() instanceof VideoAd) {
				adData.videoLoading = rotate.banner.videoLoading;
				rotate.banner.hasLoadedAd = true;

				break;
			}
		}
		AdItemView itemView = null;

		itemView = (AdItemView) rotate.banner.adParamMap.get("" + adData.getId());

		AdItemView.prepare(rotate.banner.switchHandler);

		// a view with a negative state has been removed and can be reused; otherwise try the copies
		if (itemView != null) {
			if (itemView.state >= 0) {
				itemView = (AdItemView) rotate.banner.adParamMap.get(adData.getId() + "copy");

				if (itemView == null) {
					itemView = new AdItemView(rotate.banner.context, adData, rotate.banner.adId);

					itemView.init(rotate.banner.eventTask, rotate.adQueue.getAdListener());
					rotate.banner.adParamMap.put(adData.getId() + "copy", itemView);
				} else if (itemView.state >= 0) {
					itemView = (AdItemView) rotate.banner.adParamMap.get("copy" + adData.getId());

					if (itemView != null) {
						if (itemView.state >= 0) {
							needNew = false;
						}
					} else {
						itemView = new AdItemView(rotate.banner.context, adData, rotate.banner.adId);
						itemView.init(rotate.banner.eventTask, rotate.adQueue.getAdListener());
						rotate.banner.adParamMap.put("copy" + adData.getId(), itemView);
					}
				}
			}
		} else {
			itemView = new AdItemView(rotate.banner.context, adData, rotate.banner.adId);

			itemView.init(rotate.banner.eventTask, rotate.adQueue.getAdListener());
			rotate.banner.adParamMap.put("" + adData.getId(), itemView);
		}
		itemView.bindBanner(rotate.banner);

		// A reused or new view is reset to state 0, appended as the flipper's last child, and
		// counted once in the ad's and its group's tallies.
		if (needNew) {
			itemView.state = 0;

			rotate.banner.adFlipper.addView(itemView, rotate.banner.adFlipper.getChildCount());
			itemView.getAdData().showCount++;
			AdGroup adGroup = itemView.getAdData().getAdGroup();

			adGroup.showTimes++;
			adGroup.requestTimes++;

			rotate.banner.logSolution(adGroup);

			return itemView;
		}

		return null;
	}

	
	final AdData nextAd() {
		AdGroup adGroup = adQueue.getGroup(adIndex);
		AdData adData = null;

		// There is no group at the cursor, so it restarts at 0 and takes the queue's own next ad
		// with loadCount 1.
		if (adGroup == null) {
			adIndex = 0;

			adData = adQueue.next();
			this.banner.loadCount = 1;

			return adData;
		}

		while (!adGroup.hasNext()) {
			adIndex ++;

			// Example with 3 groups: an exhausted group at adIndex 2 moves the index to 3, which
			// wraps to 0 and breaks. The still-exhausted group 2 then falls through to
			// adQueue.next(), and adIndex ends at 1.
			if (adIndex >= adQueue.getGroups().size()) {
				adIndex = 0;
				break;
			}

			adGroup = adQueue.getGroup(adIndex);
		}

		if (adGroup.hasNext()) {
			adData = adGroup.takeItem(-1);

			adGroup.advance();
		} else {
			adData = adQueue.next();
		}

		adIndex ++;

		int groupSize;
		
		if (adData == null) {
			failedAds.add(Integer.valueOf(adGroup.getIndex()));
			failCount ++;

			groupSize = adQueue.getGroups().size();

			if (adIndex >= groupSize) {
				adIndex = 0;
			}

			// With 3 groups, the third null counted since the last reset returns null; before
			// that, the call retries from the advanced cursor.
			if (failCount >= groupSize) {
				failCount = 0;
				return null;
			} else {
				adData = nextAd();
			}
		}
		
		// This runs after any retry, so the group from the outermost call sets loadCount.
		this.banner.loadCount = adGroup.getAdDatas().size();

		return adData;
	}
	

	public final void stop() {
		this.running = false;
		this.thread.interrupt();
	}

	public final void run() {
		while (running) {
			try {
				if (this.banner.getWindowVisibility() != View.GONE) {
					this.banner.needsRefresh = true;

					int visibility = this.banner.getVisiblilityPercents();

					if (this.banner.adBox != null) {
						if (this.banner.adBox.getVisibleRatio() < visibility) {
							this.banner.canReport = true;
						}
					}
					if (this.banner.adFlipper != null) {
						AdItemView itemView = (AdItemView) this.banner.adFlipper.getCurrentView();
						if (itemView != null && itemView.active) { // 根据广告框显示百分比 控制视频是否播放
							View view = itemView.getChildAt(0);
							if (view instanceof AdVideoView) {
								AdVideoView videoView = (AdVideoView) view;
								if (videoView != null) {
									// At visibility 6 the video starts, at 4 it pauses, and at
									// exactly 5 nothing changes; mediaPlaying stops play or pause
									// from repeating every tick.
									if (visibility > 5 && !this.mediaPlaying) {
										videoView.prepare();
										videoView.play();
										this.mediaPlaying = true;
									} else if (visibility < 5 && this.mediaPlaying) {
										videoView.pause();
										this.mediaPlaying = false;
									}
								}
							}
						}
					}

					if ((this.banner.isShown() || this.banner.canReport) && this.delayMillis <= 0L) {
						View currentView = this.banner.adFlipper.getCurrentView();

						if (currentView == null) {
							AdData ad = nextAd();
							// nextAd can return null; nothing is shown and the next tick tries again.
							if (ad != null) {
								Message msg = new Message();

								msg.obj = ad;
								showHandler.sendMessage(msg);
								// A delay of 3 becomes 3000 ms, about 15 ticks. A delay of 0 gets
								// no 5 s floor here, so the first flip follows on the next tick.
								delayMillis = ad.getDelay() * 1000;
							}
						} else {
							AdItemView itemView = (AdItemView) currentView;
							long interval = itemView.getAdData().getDelay() * 1000;

							if (interval <= 0L) {
								interval = 5000L;
							}

							Message msg = new Message();

							msg.obj = itemView;
							this.flipHandler.sendMessage(msg);

							delayMillis = interval;
						}
					}

					this.banner.sleepQuietly(200L);

					this.delayMillis -= 200L;
				} else {
					// Once a visible tick has set needsRefresh, a GONE window ends the loop;
					// before that, the loop just waits.
					if (this.banner.needsRefresh) {
						this.running = false;
					}

					this.banner.sleepQuietly(200L);
				}
			} catch (Exception err) {
				err.printStackTrace();

				this.running = false;
			}
		}
	}

}
