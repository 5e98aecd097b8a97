/*
 * Shows a paged, pull-to-refresh news list with a floating bar of three market indexes, banner ads
 * and a three-item wire feed strip. TopNewsTask fetches one page: a refresh (loadingEnabled)
 * restarts at page 1 and clears the adapter, and an idle scroll at the list end asks for the next
 * page. After a successful non-load-more result, WireFeedTask and AdTask run, and WireFeedTask may
 * go on to start CustomInfoTask. A Timer posts MSG_REFRESH every five seconds to start
 * MarketIndexTask while autoRefresh is true, and MarketZHISHUEvent delivers the index data. Scroll
 * direction drives showMarket and hideMarket, and onDestroy stops cached ads, cancels the timer
 * and unregisters from EventBus.
 */
package com.weldavik.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.main.QuabevikBannerAd;
import com.zenmenix.lib.custom.auto.utils.AutoSizeUtils;
import com.zenmenix.lib.utils.StringUtils;
import com.weldavik.R;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.adapter.TopNewsAdapter2;
import com.weldavik.api.KeyFetcher;
import com.weldavik.api.TopNewsFetcher;
import com.weldavik.api.WireFeedFetcher;
import com.weldavik.config.ApiUrls;
import com.weldavik.config.DeviceInfo;
import com.weldavik.db.bean.AdBean;
import com.weldavik.db.bean.MarketZHISHU;
import com.weldavik.db.bean.TopNewsBean;
import com.weldavik.db.bean.WireFeedBean;
import com.weldavik.entity.CustomInfo;
import com.weldavik.events.MarketZHISHUEvent;
import com.weldavik.events.PowerEvent;
import com.weldavik.http.ApiRequests;
import com.weldavik.http.HttpResult;
import com.weldavik.network.info.AdListInfo;
import com.weldavik.network.info.MarketIndexInfo;
import com.weldavik.network.info.TopNewsInfo;
import com.weldavik.network.info.WireFeedInfo;
import com.weldavik.task.ContextTask;
import com.weldavik.task.MarketIndexTask;
import com.weldavik.util.DateUtils;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.ScrollPlaybackListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopNewsFragment extends BaseMenuFragment {

	/**
	 * Handler message codes: MSG_REFRESH starts a market index fetch, and the other two show or
	 * hide the market bar.
	 */
	private static final int MSG_REFRESH = 1;
	private static final int MSG_HIDE_MARKET = 2;
	private static final int MSG_SHOW_MARKET = 3;

	/**
	 * Next page to request; set to requestPage + 1 after a successful result that has news.
	 */
	protected int page = 1;
	/**
	 * False while a TopNewsTask is in flight; pull-refresh, end-of-list loading and loadData only
	 * start a request while it is true.
	 */
	protected boolean idle = true;
	/**
	 * Cleared when a successful response has no news, which stops end-of-list loading; set again
	 * by the next success.
	 */
	protected boolean hasMore = true;
	/**
	 * True for an end-of-list load, so that result does not reload the wire feed and ads.
	 */
	private boolean loadingMore = false;
	private int upColor = 0;
	private int downColor = 0;
	PullToRefreshListView pullListView;
	ListView listView;
	View marketLayout;
	TextView titleShanghai;
	TextView titleShenzhen;
	TextView titleGem;
	TextView priceShanghai;
	TextView priceShenzhen;
	TextView priceGem;
	TextView rateShanghai;
	TextView rateShenzhen;
	TextView rateGem;
	ImageView arrowShanghai;
	ImageView arrowShenzhen;
	ImageView arrowGem;
	MarketIndexInfo marketInfo;
	TopNewsAdapter2 adapter;
	ArrayList<WireFeedBean> wireFeeds;
	Animation enterAnimation;
	Animation exitAnimation;

	private String url;
	/**
	 * Scroll tracking state; lastFirstVisible and lastItemTop are captured when a touch scroll
	 * starts and are compared in onScroll.
	 */
	private boolean hasScrolledDown;
	private int firstVisible;
	private int lastFirstVisible;
	private int lastItemTop;
	private Timer timer;
	/**
	 * Set by showMarket and cleared by hideMarket; while it is false the timer skips market
	 * fetches.
	 */
	boolean autoRefresh = true;

	/**
	 * Created with no Looper argument, so it uses the creating thread's looper; timer-thread
	 * messages therefore run their UI work there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REFRESH:
				new MarketIndexTask().execute();
				break;
			case MSG_SHOW_MARKET:
				showMarket();
				break;
			case MSG_HIDE_MARKET:
				hideMarket();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		upColor = activity.getResources().getColor(R.color.market_green);
		downColor = activity.getResources().getColor(R.color.market_red);
		// Registered here and unregistered in onDestroy, so the two calls stay paired over the
		// fragment's lifetime.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Arguments must be set; a missing or empty url falls back to TOP_NEWS_JSON_URL.
		url = bundle.getString("url");
		if (StringUtils.isEmpty(url)) {
			url = ApiUrls.TOP_NEWS_JSON_URL;
		}
		// mainView is kept across view recreation; a reused view is detached from its old parent
		// because a view can have only one parent.
		if (mainView == null) {
			activity = getActivity();
			initFooter(R.layout.fragment_topnews);
			initViews4();
		} else {
			ViewGroup group = (ViewGroup) mainView.getParent();
			if (group != null) {
				group.removeView(mainView);
			}
		}
		return mainView;
	}

	private void initViews4() {
		pullListView = (PullToRefreshListView) mainView
				.findViewById(R.id.lv_ptr_topnews);
		// The inner ListView receives the footer, dividers and scroll listener.
		listView = pullListView.getRefreshableView();
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		adapter = new TopNewsAdapter2(activity);
		pullListView.setAdapter(adapter);
		listView.addFooterView(footerView);
		initViews();
		initMarketViews();

		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull while a request is running only ends the refresh animation, so the header
				// does not stay in the refreshing state.
				if (idle) {
					loadingEnabled = true;
					new TopNewsTask(activity).execute();
				} else {
					pullListView.onRefreshComplete();
				}
			}

		});

		listView.setOnScrollListener(new ScrollPlaybackListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// At the start of a drag, records the first visible position and its top offset as
				// the anchor for direction detection in onScroll.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					lastFirstVisible = listView.getFirstVisiblePosition();
					View topChild = listView.getChildAt(0);
					if (topChild != null) {
						lastItemTop = topChild.getTop();
					}
				}
				adapter.setDisplayMode(scrollState);
				// An idle stop at the end loads the next page with loadingEnabled false, so
				// onPreExecute keeps page and shows the footer spinner.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (atListEnd && hasMore && idle) {
						loadingEnabled = false;
						loadingMore = true;
						new TopNewsTask(activity).execute();
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
				// For example, first item 8 with 5 visible out of 13 total means the last row is
				// on screen.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					// to bottom.
					atListEnd = true;
				} else {
					atListEnd = false;
				}
				firstVisible = view.getFirstVisiblePosition();
				// Moving to a later item shows the bar; moving to an earlier item hides it only
				// after some downward scroll has already happened.
				if (firstVisible > lastFirstVisible) {
					hasScrolledDown = true;
					showMarket();
				} else if (firstVisible < lastFirstVisible) {
					if (hasScrolledDown) {
						handler.sendEmptyMessage(MSG_HIDE_MARKET);
					}
				} else {
					// on the same page
					View topChild = listView.getChildAt(0);
					if (topChild == null) {
						return;
					}
					int top = topChild.getTop();
					// Within the same item the top offset decides: with a 15px threshold, moving
					// from -40 to -20 gives +20 and hides the bar, while -40 to -60 gives -20 and
					// shows it.
					if (top - lastItemTop > AutoSizeUtils.scale(10)) {
						handler.sendEmptyMessage(MSG_HIDE_MARKET);
					} else if (top - lastItemTop < -AutoSizeUtils.scale(10)) {
						showMarket();
					}
				}
			}
		});

		// Initial loads: the first news page and an immediate market fetch, then the five-second
		// polling timer.
		new TopNewsTask(activity).execute();
		new MarketIndexTask().execute();
		startAutoRefresh();
	}

	private void initMarketViews() {
		marketLayout = mainView.findViewById(R.id.layout_market);
		// swallow clicks so they don't reach the list underneath
		marketLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Hidden until market data has loaded and showMarket runs.
		marketLayout.setVisibility(View.GONE);
		titleShanghai = (TextView) marketLayout
				.findViewById(R.id.tv_title_shanghai);
		titleShenzhen = (TextView) marketLayout
				.findViewById(R.id.tv_title_shenzhen);
		titleGem = marketLayout.findViewById(R.id.tv_title_gem);
		priceShanghai = (TextView) marketLayout
				.findViewById(R.id.tv_price_shanghai);
		priceShenzhen = (TextView) marketLayout
				.findViewById(R.id.tv_price_shenzhen);
		priceGem = marketLayout.findViewById(R.id.tv_price_gem);
		rateShanghai = (TextView) marketLayout
				.findViewById(R.id.tv_rate_shanghai);
		rateShenzhen = (TextView) marketLayout
				.findViewById(R.id.tv_rate_shenzhen);
		rateGem = marketLayout.findViewById(R.id.tv_rate_gem);
		arrowShanghai = (ImageView) marketLayout
				.findViewById(R.id.iv_arrow_shanghai);
		arrowShenzhen = (ImageView) marketLayout
				.findViewById(R.id.iv_arrow_shenzhen);
		arrowGem = marketLayout.findViewById(R.id.iv_arrow_gem);
	}

	private void updateMarket() {
		// Needs at least three indexes; positions 0, 1 and 2 fill the Shanghai, Shenzhen and GEM
		// slots.
		if (marketInfo == null || marketInfo.indexes.size() < 3) {
			marketLayout.setVisibility(View.GONE);
			return;
		}
		MarketZHISHU shanghai = marketInfo.indexes.get(0);
		titleShanghai.setText(shanghai.title);
		priceShanghai.setText(shanghai.price);
		// The sign comes from type and not from rate: rate "1.25" with type -1 shows "-1.25%" in
		// downColor with a down arrow, and type 0 counts as up.
		if (shanghai.type >= 0) {
			rateShanghai.setText("+" + shanghai.rate + "%");
			priceShanghai.setTextColor(upColor);
			arrowShanghai.setImageResource(R.mipmap.market_up);
		} else {
			rateShanghai.setText("-" + shanghai.rate + "%");
			priceShanghai.setTextColor(downColor);
			arrowShanghai.setImageResource(R.mipmap.market_down);
		}

		MarketZHISHU shenzhen = marketInfo.indexes.get(1);
		titleShenzhen.setText(shenzhen.title);
		priceShenzhen.setText(shenzhen.price);
		if (shenzhen.type >= 0) {
			rateShenzhen.setText("+" + shenzhen.rate + "%");
			priceShenzhen.setTextColor(upColor);
			arrowShenzhen.setImageResource(R.mipmap.market_up);
		} else {
			rateShenzhen.setText("-" + shenzhen.rate + "%");
			priceShenzhen.setTextColor(downColor);
			arrowShenzhen.setImageResource(R.mipmap.market_down);
		}

		MarketZHISHU gem = marketInfo.indexes.get(2);
		titleGem.setText(gem.title);
		priceGem.setText(gem.price);
		if (gem.type >= 0) {
			rateGem.setText("+" + gem.rate + "%");
			priceGem.setTextColor(upColor);
			arrowGem.setImageResource(R.mipmap.market_up);
		} else {
			rateGem.setText("-" + gem.rate + "%");
			priceGem.setTextColor(downColor);
			arrowGem.setImageResource(R.mipmap.market_down);
		}
		// If the bar is visible, showing it again restarts the five-second hide;
		// marketRefreshNeeded forces one show after the first data arrives or after a loadData
		// refresh.
		if (marketLayout.getVisibility() == View.VISIBLE
				|| marketRefreshNeeded) {
			showMarket();
			marketRefreshNeeded = false;
		}
	}

	private void showMarket() {
		// Set before the marketLoaded check, so polling resumes even before any data has arrived.
		autoRefresh = true;
		if (!marketLoaded) {
			return;
		}
		if (marketLayout.getVisibility() != View.VISIBLE) {
			marketLayout.setVisibility(View.VISIBLE);
			if (enterAnimation == null) {
				enterAnimation = AnimationUtils.loadAnimation(activity,
						R.anim.entry_top_market);
			}
			marketLayout.clearAnimation();
			marketLayout.startAnimation(enterAnimation);
			if (handler == null) {
				return;
			}
			// Drops any pending hide and reposts it, so repeated calls keep the bar up until five
			// seconds after the last call.
			handler.removeMessages(MSG_HIDE_MARKET);
			handler.sendEmptyMessageDelayed(MSG_HIDE_MARKET, 5 * 1000);
		} else {
			marketLayout.setVisibility(View.VISIBLE);
			if (handler == null) {
				return;
			}
			handler.removeMessages(MSG_HIDE_MARKET);
			handler.sendEmptyMessageDelayed(MSG_HIDE_MARKET, 5 * 1000);
		}
	}

	private void hideMarket() {
		// Hiding pauses market polling until the next showMarket.
		autoRefresh = false;
		if (marketLayout.getVisibility() != View.VISIBLE) {
			// When the bar is already hidden, only the pending hide message is dropped.
			handler.removeMessages(MSG_HIDE_MARKET);
			return;
		}
		if (marketLayout.getVisibility() == View.VISIBLE) {
			if (exitAnimation == null) {
				exitAnimation = AnimationUtils.loadAnimation(activity,
						R.anim.leave_top_market);
			}
			marketLayout.clearAnimation();
			marketLayout.startAnimation(exitAnimation);
			marketLayout.setVisibility(View.GONE);
			exitAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		} else {
			marketLayout.setVisibility(View.GONE);
		}
	}

	private void startAutoRefresh() {
		// Cancels any earlier timer so only this instance posts refreshes; it fires at once and
		// then every five seconds on the timer thread, which only posts to the handler.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (!autoRefresh) {
					return;
				}
				if (handler != null) {
					handler.sendEmptyMessage(MSG_REFRESH);
				}
			}
		}, 0, 5 * 1000);
	}

	/**
	 * Stops every cached banner before emptying the cache; also called from onDestroy.
	 */
	public void clearAdCache() {
		if (adCache != null) {
			stopCachedAds();
			adCache.clear();
		}
	}

	/**
	 * adCache maps ad position to an inner array keyed by ad id; only banner-ad values are
	 * stopped, and null inner arrays are skipped.
	 */
	private void stopCachedAds() {
		for (int i = 0; i < adCache.size(); i++) {
			SparseArray<Object> ads = adCache.valueAt(i);
			if (ads == null) {
				continue;
			}
			for (int j = 0; j < ads.size(); j++) {
				Object ad = ads.valueAt(j);
				if (ad instanceof QuabevikBannerAd) {
					((QuabevikBannerAd) ad).clearResourcesAndStop();
				}
			}
		}
	}

	/**
	 * Fetches and parses the custom info JSON; a failed request or any exception leaves info null,
	 * and the adapter gets it only when rule is 1.
	 */
	class CustomInfoTask extends ContextTask<Void, Void, CustomInfo> {
		Gson gson = new GsonBuilder().create();
		CustomInfo info;

		public CustomInfoTask(Context context) {
			super(context);
		}

		@Override
		protected CustomInfo doInBackground(Void... params) {
			try {
				HttpResult result = ApiRequests
						.getPage("http://www.newsportal.example/jsons/custominfo.json");
				if (result.success) {
					info = gson.fromJson(result.body, CustomInfo.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(CustomInfo result) {
			super.onPostExecute(result);
			if (result != null && result.getRule() == 1) {
				adapter.setCustomInfo(info);
			}
		}

	}

	/**
	 * Fetches the first wire feed page and keeps its first three entries; fewer than three
	 * entries, or a non-zero code, changes nothing.
	 */
	class WireFeedTask extends ContextTask<Void, Void, WireFeedInfo> {

		public WireFeedTask(Context context) {
			super(context);
		}

		@Override
		protected WireFeedInfo doInBackground(Void... params) {
			return WireFeedFetcher.fetchLiveWireFeed(1, loadingEnabled);
		}

		@Override
		protected void onPostExecute(WireFeedInfo result) {
			super.onPostExecute(result);
			if (result.code != 0) {// failed
				return;
			}
			if (result.feeds == null || result.feeds.size() < 3) {
				return;
			}
			if (wireFeeds == null) {
				wireFeeds = new ArrayList<WireFeedBean>();
			}
			// The list is reused and cleared, so it holds exactly the three newest entries.
			wireFeeds.clear();
			for (int i = 0; i < 3; i++) {
				wireFeeds.add(result.feeds.get(i));
			}
			// Wire feeds and custom info reach the adapter only when it has more than five rows.
			if (adapter.getCount() > 5) {
				adapter.setWireFeeds(wireFeeds);
				new CustomInfoTask(activity).execute();
			}
		}

	}

	/**
	 * Replaces the loading image with the failure layout.
	 */
	public void showEmptyView() {
		loadingImage.setVisibility(View.GONE);
		loadFailedLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	public void hideEmptyView() {
		loadingImage.setVisibility(View.GONE);
		loadFailedLayout.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds adCache from banners after stopping the old banners; a banner is built only for an
	 * entry with a positive category or a non-zero position.
	 */
	protected void cacheAds(List<AdBean> banners) {
		if (adCache != null) {
			stopCachedAds();
			adCache.clear();
		} else {
			adCache = new SparseArray<SparseArray<Object>>();
		}
		for (int i = 0; i < banners.size(); i++) {
			AdBean adBean = banners.get(i);
			int categoryId = 0;
			int adPosition = 0;
			try {
				adPosition = adBean.ad_position;
				// position is read before the parse, so an unparseable category_id still keeps the
				// position; category "abc" with position 0 is skipped.
				categoryId = Integer.parseInt(adBean.category_id);
			} catch (Exception ex) {

			}
			if (!(categoryId > 0 || adPosition != 0)) {
				continue;
			}
				// Full screen width, and height scaled by proportion: width 1080 with proportion
				// 0.25 gives 270.
				QuabevikBannerAd banner = new QuabevikBannerAd(activity,banners.get(i).ad_id,DeviceInfo.getScreenWidth(), (int) (DeviceInfo.getScreenWidth() * banners.get(i).proportion));
			Log.e("adBean__size","width"+DeviceInfo.getScreenWidth()+"____height:" +  (int) (DeviceInfo.getScreenWidth() * banners.get(i).proportion));
			// The banner and its AdBean are tagged with each other, so either one can be found
			// from the other.
			banner.setTag(banners.get(i));
			banner.setAdListener(new com.quabevik.main.AdEventCallback() {

				@Override
				public void onAdDismissed(QuabevikBannerAd arg0) {
				}

				@Override
				public void onReceiveFailed(QuabevikBannerAd arg0, int arg1) {
					// A failed banner is released and never enters adCache.
					arg0.clearResourcesAndStop();
					Log.e("adBean__onReceiveFailed", "" + adBean.ad_position);
				}

				@Override
				public void onSwitchAd(QuabevikBannerAd arg0) {
				}

				@Override
				public void onReceiveAd(QuabevikBannerAd arg0) {
					Log.e("adBean__onReceive","" +adBean.ad_position);
					// Unparseable fields fall back to 0, so an ad id that cannot be parsed is
					// cached under key 0.
					int category_id = 0;
					int position = 0;
					int adid = 0;
					try {
						position = adBean.ad_position;
						category_id = Integer.parseInt(adBean.category_id);
						adid = Integer.parseInt(adBean.ad_id);
					} catch (Exception ex) {
					}
					// Banners with a positive category are created but not cached by this
					// callback.
					if (category_id > 0) {
						return;
					}
					SparseArray<Object> positionAds = null;
					// The first ad at a position creates its inner array and reports isFirst true;
					// a new id at a known position reports false; a repeated id changes nothing.
					positionAds = adCache.get(position);
					if (positionAds == null) {
						positionAds = new SparseArray<Object>();
						positionAds.put(adid, banner);
						adCache.put(position, positionAds);
						notifyAdChanged(position, true);
					} else {
						if (positionAds.get(adid) == null) {
							positionAds.put(adid, banner);
							notifyAdChanged(position, false);
						}
					}
				}
			
				@Override
				public boolean shouldHandleUrl(String arg0) {
					openLink(arg0);
					return true;
				}
			});
			banners.get(i).setTag(banner);
		}
	}

	private void openLink(String link) {
		Intent intent = new Intent(activity, ZenmenixLinkActivity.class);
		intent.putExtra("url", link);
		activity.startActivity(intent);
	}
	
	/**
	 * Forwards ad arrivals to the adapter; does nothing before the adapter exists.
	 */
	public void notifyAdChanged(int position, boolean isFirst) {
		if (adapter != null) {
			adapter.insertAd(position, isFirst);
		}
	}

	/**
	 * Fetches the ad list, rebuilds the cache and hands the same SparseArray to the adapter, so
	 * banners that load later land in the map the adapter already holds.
	 */
	class AdTask extends ContextTask<Void, Void, AdListInfo> {

		public AdTask(Context context) {
			super(context);
		}

		@Override
		protected AdListInfo doInBackground(Void... params) {
			return KeyFetcher.fetchByKey(ApiUrls.AD_LIST_URL);
		}

		@Override
		protected void onPostExecute(AdListInfo result) {
			super.onPostExecute(result);
			if (result.code != 0) {// failed
				return;
			}
			cacheAds(result.banners);
			adapter.setAdData(adCache);
		}

	}

	class TopNewsTask extends ContextTask<Void, Void, TopNewsInfo> {
		/**
		 * Snapshot of the page this task asks for, fixed in onPreExecute.
		 */
		private int requestPage = 1;

		public TopNewsTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A refresh always requests page 1 and records the refresh time in seconds; a
			// load-more requests page and shows the footer spinner.
			requestPage = page;
			idle = false;
			if (loadingEnabled) {
				requestPage = 1;
				lastRefreshTime = System.currentTimeMillis() / 1000;
			} else {
				footerProgress.setVisibility(View.VISIBLE);
				footerText.setText(activity
						.getString(R.string.pull_to_loading_refreshing_label));
			}
		}

		@Override
		protected TopNewsInfo doInBackground(Void... params) {

			return TopNewsFetcher.fetchTopNews(url, requestPage, loadingEnabled);
		}

		@Override
		protected void onPostExecute(TopNewsInfo result) {
			super.onPostExecute(result);
			// IllegalStateException is ignored, such as getResources on a fragment that is no
			// longer attached.
			try {
				showResult(result);
			} catch (IllegalStateException ex) {
			}
		}

		private void showResult(TopNewsInfo result) {
			footerProgress.setVisibility(View.GONE);
			footerText.setVisibility(View.VISIBLE);
			pullListView.onRefreshComplete();
			DeviceInfo.viewCache.clear();
			if (result.code == 0) {// success
				// Wire feed and ads reload only for refreshes and first pages, not for end-of-list
				// loads.
				if (!loadingMore) {
					new WireFeedTask(activity).execute();
					new AdTask(activity).execute();
				}
				if (loadingMore) {
					loadingMore = false;
				}
				if (loadingEnabled) {
					pullListView
							.getLoadingLayoutProxy()
							.setLastUpdatedLabel(
									lastUpdatedPrefix
											+ DateUtils
													.formatTodayOrDateTime(lastRefreshTime * 1000));
				}
				// Every success sets hasMore; an empty news list clears it again below.
				hasMore = true;
				if (result.news != null && result.news.size() > 0) {
					// A refresh or page 1 replaces the rows and shows the market bar after one
					// second; other pages append.
					if (loadingEnabled || requestPage == 1) {
						adapter.clearAll();
						handler.sendEmptyMessageDelayed(MSG_SHOW_MARKET, 1000);
					}
					List<String> picLinks = new ArrayList<String>();
					List<String> imgLinks = new ArrayList<String>();
					for (TopNewsBean news : result.news) {
						// Type 9 entries are left out of prefetching; the link and picture lists
						// stay index-aligned.
						if (news.type != 9) {// type 9 entries are not preloaded
							picLinks.add(news.link);
							imgLinks.add(news.picture_link);
						}
					}
					new PrefetchTask(
							picLinks, imgLinks).execute();
					// A refresh with requestPage 1 sets page to 2, so the next end-of-list load
					// requests 2 and sets page to 3.
					page = requestPage + 1;
					adapter.addItems(result.news);
					// The "load more" label appears only once the adapter holds at least ten rows.
					if (adapter.getCount() >= 10) {
						footerText.setText(activity
								.getString(R.string.pull_to_loading_more_label));
					} else {
						footerText.setText("");
					}
				} else {
					hasMore = false;
					footerText.setText("");
				}
			} else {
				loadingMore = false;
				if (getView() != null) {
					footerText
							.setText(getResources()
									.getString(
											R.string.pull_to_loading_more_failed));
				}
			}
			// Reset after success and failure alike so the next request can start.
			idle = true;
			// With rows, the list shows and a page-1 refresh hides the empty view; with no rows, a
			// success keeps the list and hides the footer, and a failure shows the empty view.
			if (adapter.getCount() > 0) {
				listView.setVisibility(View.VISIBLE);
				if (requestPage == 1) {
					if (loadingEnabled) {
						hideEmptyView();
					}
				}
			} else {
				if (result.code == 0) {
					listView.setVisibility(View.VISIBLE);
					if (requestPage == 1) {
						if (loadingEnabled) {
							hideEmptyView();
						}
					}
					footerText.setVisibility(View.GONE);
				} else {
					showEmptyView();
					listView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Subscribe
	public void onEventMainThread(MarketZHISHUEvent event) {
		// Only this action string updates the indexes; marketLoaded lets showMarket display the
		// bar from now on.
		if ("指数更新".equals(event.action)) {
			marketInfo = event.info;
			marketLoaded = true;
			updateMarket();
		}
	}

	@Subscribe
	public void onEventMainThread(PowerEvent event) {
		if ("权限同步成功".equals(event.action)) {
			// Setting the adapter again rebinds every visible row after the matching event.
			pullListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown: stops banners, cancels polling and unregisters, in step with the setup in
		// onCreate and initViews4.
		clearAdCache();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Starts true so the first market data shows the bar without a scroll.
	 */
	boolean marketRefreshNeeded = true;
	/**
	 * Null until the first cacheAds call.
	 */
	protected SparseArray<SparseArray<Object>> adCache = null;
	boolean marketLoaded = false;

	@Override
	public void loadData() {
		if (prefs == null) {
			return;
		}
		long lastRefreshTime = prefs.getLastRefreshTime("TOP NEWS") * 1000L;
		if (lastRefreshTime == 0) {
			return;
		}
		long nowTime = System.currentTimeMillis();
		Log.e("checkForceRefresh", lastRefreshTime +"__pk__"+ nowTime);
		if (nowTime - lastRefreshTime > 20 * 60 * 1000 && idle) {
			if (NetworkUtils.checkNetwork(activity, true)) {
				if (listView.getVisibility() == View.VISIBLE) {
					if (adapter.getCount() > 0) {
						// Moves the list near the top and starts pull-to-refresh; this happens
						// only when idle, online and the list is visible.
						listView.setSelection(1);
					}
					pullListView.setRefreshing();
					marketRefreshNeeded = true;
				}
			}
		}
	}

	@Override
	public void refreshData() {
		loadingEnabled = true;
		listView.setVisibility(View.GONE);
		if (adapter != null) {
			adapter.clearAll();
		}
		new TopNewsTask(activity).execute();
	}

}
