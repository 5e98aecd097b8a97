/*
 * Runs a keyword search screen: a history-and-recommendation panel shown before a query, and a
 * paged, pull-to-refresh result list shown after. The search icon, the keyboard's search key, a
 * history tag, the retry button and a "keyword" intent extra all lead into search(), which checks
 * and stores the keyword, URL-encodes it into the keyword field and starts the first page through
 * retryLoading and loadFirstPage. SearchTask fetches one page per run, and pageNumber, firstPage,
 * canRefresh and hasMore are shared by it, the pull-to-refresh listener and the scroll listener to
 * pick the next page and decide whether another load may start. searchGeneration lets a new
 * first-page search drop results from older tasks. A keyboard listener lets the cancel button wait
 * for the keyboard to close before finishing.
 */
package com.weldavik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.info.SeachRecommendInfo;
import com.zenmenix.lib.net.NetService;
import com.zenmenix.lib.utils.StringUtils;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.adapter.SearchHotAdapter;
import com.weldavik.adapter.SearchResultAdapter;
import com.weldavik.api.PagedFetcher;
import com.weldavik.database.GenericDao;
import com.weldavik.db.bean.SeachHistoryBean;
import com.weldavik.db.bean.SearchResultBean;
import com.weldavik.entity.ArticleEntity;
import com.weldavik.network.info.SearchResultInfo;
import com.weldavik.task.ContextTask;
import com.weldavik.util.ClickUtils;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.ImageLoader;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import analytics.Analytics;
import view.util.KeyboardCallback;
import view.util.KeyboardUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchActivity extends SlidingActivity implements
		View.OnClickListener, TextView.OnEditorActionListener {

	public EditText searchInput;
	public View clearButton, searchIcon;
	public View cancelButton;
	private NestedScrollView scrollView;
	private TagAdapter<String> tagAdapter;
	private TagFlowLayout tagLayout;
	private RelativeLayout deleteLayout;
	private RelativeLayout resultLayout;
	/**
	 * keyboardVisible mirrors the last state reported by the keyboard listener; finishPending
	 * marks that cancel was tapped and the activity should finish once the keyboard is hidden.
	 */
	boolean keyboardVisible, finishPending;
	private RecyclerView recyclerView;
	private TextView noDataView;
	private GenericDao<SeachHistoryBean> historyDao;

	ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	SearchResultAdapter adapter;
	ListView resultListView;
	PullToRefreshListView pullToRefreshView;

	/**
	 * Page SearchTask should request next: reset to 1 for a new search or refresh, and set to
	 * requestedPage + 1 after a page returns rows.
	 */
	protected int pageNumber = 1;
	/**
	 * Bumped only by loadFirstPage; each SearchTask copies it when built, and onPostExecute
	 * ignores a task whose copy no longer matches.
	 */
	private int searchGeneration = 0;

	protected boolean firstPage = true;
	/**
	 * Cleared in SearchTask.onPreExecute and set again in onPostExecute, so pull-to-refresh and
	 * scroll loads cannot start while a page is in flight.
	 */
	protected boolean canRefresh = true;
	protected boolean hasMore = true;
	protected View footerView;
	protected TextView loadMoreText;
	private TextView endView;
	protected ProgressBar progressBar;
	/**
	 * Set by the scroll listener when the last adapter row, footer included, is on screen.
	 */
	protected boolean atBottom = false;
	protected View failedLayout;
	protected SimpleDraweeView loadingImage;
	protected View errorLayout;
	protected View retryButton;
	public int loadingDrawableRes = R.drawable.loading_day;

	/**
	 * Holds the URL-encoded form after search(), and that encoded text is what SearchTask sends to
	 * PagedFetcher.
	 */
	public String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);
		initStatusBar2();

		initViews();
		Analytics.trackSearchClick();
		tracker.setScreenName("搜索页");
		sendScreenView();
		// This local shadows the keyword field; the extra is put in the input box and search()
		// reads it back from there.
		String keyword = getIntent().getStringExtra("keyword");
		if (!TextUtils.isEmpty(keyword)){
			searchInput.setText(keyword);
			search();
		}
		// Both arguments are not read by registerKeyboardListener, which always attaches to this
		// activity.
		registerKeyboardListener(this, 0);
	}

	private void requestRecommend() {
		// Recommendations load once per screen, from setupRecyclerView; results are delivered on
		// the main thread so showRecommend can touch views.
		NetService.<ApiResult<SeachRecommendInfo>>get("https://www.globalnews.example/jsons/pvrank.json")
				.type(new TypeToken<ApiResult<SeachRecommendInfo>>() {}.getType()).build()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiResult<SeachRecommendInfo>>() {
			@Override
			public void onSubscribe(@NotNull Disposable disposable) {
				addDisposable(disposable);
				showLoading();
			}

			@Override
			public void onNext(@NotNull ApiResult<SeachRecommendInfo> apiResult) {
				// A failed response or one without data leaves the recommendation list empty, with
				// no message shown.
				if (apiResult.isSuccess() && apiResult.isNonNullByData()) {

					showRecommend(apiResult.data);
				}
			}

			@Override
			public void onComplete() {
				hideLoading();
			}

			@Override
			public void onError(@NotNull Throwable e) {
				hideLoading();
			}
		});
	}

	private void setupRecyclerView() {
		// Turning off vertical scrolling makes the RecyclerView lay out all rows, so they scroll
		// with the enclosing NestedScrollView instead of inside it.
		recyclerView.setLayoutManager(new LinearLayoutManager(this) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		requestRecommend();
	}

	private void initViews() {

		pullToRefreshView = findViewById(R.id.mPtr_listView);
		resultListView = pullToRefreshView.getRefreshableView();
		resultListView.setHeaderDividersEnabled(false);
		resultListView.setFooterDividersEnabled(false);

		adapter = new SearchResultAdapter(this);
		pullToRefreshView.setAdapter(adapter);
		noDataView = findViewById(R.id.tv_no_available);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.pull_to_refresh_footer, null);
		loadMoreText = (TextView) footerView
				.findViewById(R.id.text_footerview);
		endView = footerView.findViewById(R.id.tv_end);
		progressBar = (ProgressBar) footerView
				.findViewById(R.id.progress_footerview);
		resultListView.addFooterView(footerView);

		clearButton = findViewById(R.id.iv_clear);
		searchIcon = findViewById(R.id.iv_search);
		searchInput = findViewById(R.id.et_keyword);
		cancelButton = findViewById(R.id.tv_cancel);
		deleteLayout = findViewById(R.id.relative_delete);
		resultLayout = findViewById(R.id.seach_result);
		ImageView delete = findViewById(R.id.delete);
		scrollView = findViewById(R.id.scroll_view);
		tagLayout = findViewById(R.id.hot_flowlayout);
		recyclerView = findViewById(R.id.rv);

		refreshHistoryTags();

		setupRecyclerView();

		searchIcon.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		delete.setOnClickListener(this);

		initLoadingViews();

		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A refresh while a page is loading is ended at once, leaving the running
						// task alone.
						if (canRefresh) {
							firstPage = true;
							pageNumber = 1;
							// searchGeneration is not bumped here, so this task and any running
							// scroll task share a generation and both apply their results.
							new SearchTask(context).execute();
						} else {
							pullToRefreshView.onRefreshComplete();
						}
					}

				});
		clearButton.setVisibility(View.GONE);
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		});
		searchInput.setOnEditorActionListener(this);
		resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// totalItemCount counts the footer row too, so atBottom turns true once the footer
				// becomes visible.
				atBottom = firstVisibleItem + visibleItemCount == totalItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view,
											 int scrollState) {
				adapter.setMode(scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& atBottom && hasMore && canRefresh && !firstPage) {
					new SearchTask(SearchActivity.this).execute();
				}
			}
		});

	}

	private void refreshHistoryTags() {
		if (historyDao==null){
			historyDao = new GenericDao<>(SeachHistoryBean.class);
		}
		// History is read again on every call, so after a search or a clear the tags reflect newly
		// saved keywords.
		List<SeachHistoryBean> query = historyDao.queryAll();
		if (StringUtils.isNotEmpty(query)) {

			List<String> tags = new ArrayList<>();

			// Reversing the returned rows and keeping the first copy of each keyword means a
			// repeated keyword appears once, in the place of its last-returned row; e.g. rows a,
			// b, a become a, b, a reversed and then the tags a, b.
			Collections.reverse(query);
			for (int i = 0; i < query.size(); i++) {
				if (!tags.contains(query.get(i).keyWord)) {
					tags.add(query.get(i).keyWord);
				}
			}

			List<String> datas = new ArrayList<>();

			// show at most the eight latest distinct keywords
			for (int i = 0; i < tags.size(); i++) {
				// i <= 7 keeps indexes 0 to 7, eight tags; with twelve distinct keywords only the
				// first eight after the reversal are shown.
				if (i<= 7){
					datas.add(tags.get(i));
				}
			}

			tagAdapter = new TagAdapter<String>(datas) {
				@Override
				public View getView(FlowLayout parent, int position, String filterName) {
					RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(
							R.layout.seach_history_item, tagLayout, false);
					TextView view = layout.findViewById(R.id.tag);
					view.setText(filterName);
					return layout;
				}
			};
			tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
				@Override
				public boolean onTagClick(View view, int position, FlowLayout parent) {
					String s = tagAdapter.getItem(position);
					searchInput.setText(s);
					// The cursor is put at the end of the tag text before search() trims and
					// encodes it.
					searchInput.setSelection(s.length());
					search();
					return false;
				}
			});

			tagLayout.setAdapter(tagAdapter);
			deleteLayout.setVisibility(View.VISIBLE);
			tagLayout.setVisibility(View.VISIBLE);

		} else {
			deleteLayout.setVisibility(View.GONE);
			tagLayout.setVisibility(View.GONE);
		}

	}

	private void search() {
		scrollView.scrollTo(0, 0);
		// trim() removes leading and trailing whitespace; the loop below only drops ' '
		// characters, so other whitespace inside the text still counts as input. For "  foo bar "
		// the trimmed keyword is "foo bar", sb is "foobar", and the search goes ahead.
		keyword = searchInput.getText().toString().trim();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keyword.length(); i++) {
			if (!" ".equals(String.valueOf(keyword.charAt(i)))) {
				sb.append(keyword.charAt(i));
			}
		}

		if (TextUtils.isEmpty(sb.toString())) {
			ToastUtils.show(context, "Please input keywords!");
		} else {
			showLoading();
			// With no connection the loading view shown just above is hidden again and nothing is
			// saved or tracked.
			if (!NetworkUtils.isConnected(context, true)){
				hideLoading();
				return;
			}
			if (historyDao!=null){
				SeachHistoryBean searchHistoryBean = new SeachHistoryBean();
				// History stores the plain trimmed keyword, so tags show readable text rather than
				// the encoded form.
				searchHistoryBean.keyWord = keyword;
				historyDao.save(searchHistoryBean);
			}
			Analytics.trackSearch(keyword);
			try {
				// URLEncoder turns spaces into '+' and non-ASCII characters into %XX bytes of
				// UTF-8, e.g. "foo bar" becomes "foo+bar"; on the exception the plain keyword
				// stays in the field.
				keyword = URLEncoder.encode(keyword, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			CommonUtils.hideKeyboard(this);
			if (NetworkUtils.isConnected(context, true)) {
				pageNumber = 1;
				// retryLoading only starts the first page after initLoadingViews has set
				// failedLayout.
				retryLoading();
			}
		}
	}

	private void showRecommend(SeachRecommendInfo list) {
		List<SeachRecommendInfo.ListBean> beans = list.getList();
		if (StringUtils.isNotEmpty(beans)) {

			// The cast needs getList() to hand back an ArrayList at run time.
			SearchHotAdapter adapter = new SearchHotAdapter(context, (ArrayList<SeachRecommendInfo.ListBean>) beans);
			recyclerView.setAdapter(adapter);
			adapter.setOnItemClickListener(bean -> {
				// Readable when the item's attr is 0, when the app-wide hasUserPower flag is set,
				// or when its free value is non-zero and below the current time in milliseconds;
				// e.g. free = 1000 with a later clock gives true, while free = 0 with attr 1 and
				// no power gives false.
				boolean free;
				if (bean.getAttr() == 0) {
					free = true;
				} else {
					if (ZenmeNixApplication.hasUserPower) {
						free = true;
					} else {
						if (bean.getAttr() != 0) {
							if (bean.getFree() == 0) {
								free = false;
							} else {
								free = bean.getFree() < System.currentTimeMillis();
							}
						} else {
							free = false;
						}
					}
				}
				// keyword here is whatever the field holds at click time: empty before any search,
				// the URL-encoded text after one.
				Analytics.trackSearchResultClick(keyword, bean.getId()+"", bean.getTitle());
				ZenmeNixApplication.getInstance().addSearchHistory(bean.getId() + "");

				ArrayList<ArticleEntity> list1 = new ArrayList<>();
				int position = 0;
				// Every recommended item is turned into an ArticleEntity with the same readable
				// rule, so a sliding reader can page through the whole list.
				for (int i = 0; i < adapter.items.size(); i++) {
					boolean free1;
					if (adapter.items.get(i).getAttr() == 0) {
						free1 = true;
					} else {
						if (ZenmeNixApplication.hasUserPower) {
							free1 = true;
						} else {
							if (adapter.items.get(i).getAttr() != 0) {
								if (adapter.items.get(i).getFree() == 0) {
									free1 = false;
								} else {
									free1 = adapter.items.get(i).getFree() < System.currentTimeMillis();
								}
							} else {
								free1 = false;
							}
						}
					}
					ArticleEntity entity = new ArticleEntity(adapter.items.get(i).getLink(), free1);
					list1.add(entity);

					// If several items share the clicked link, position ends at the last of them.
					if (entity.url.equals(bean.getLink())) {
						position = list1.size() - 1;
					}
				}
				Intent intent;
				// The sliding reader gets the full list and start index, while the single-page
				// reader gets only the clicked link and its readable flag.
				if (ZenmeNixApplication.slideContentEnabled) {
					intent = new Intent(context, SlideContentActivity.class);
					intent.putParcelableArrayListExtra("article_list", list1);
					intent.putExtra("position", position);

				} else {
					intent = new Intent(context, ContentActivity.class);
					intent.putExtra("canRead", free);
					intent.putExtra("url", bean.getLink());
				}
				context.startActivity(intent);
			});
		}

	}

	class SearchTask extends ContextTask<Void, Void, SearchResultInfo> {

		private int requestedPage = 1;
		/**
		 * Read when the task object is built, so it keeps the generation current at that time even
		 * if a later search bumps the counter before the task ends.
		 */
		private final int generation = searchGeneration;

		public SearchTask(Context context) {
			super(context);
		}

		@Override
		protected SearchResultInfo doInBackground(Void... params) {
			// keyword is read now rather than when the task was created, so a search started in
			// between changes what this task requests.
			return PagedFetcher.fetchPage(requestedPage, keyword);
		}


		@Override
		protected void onPostExecute(SearchResultInfo result) {
			super.onPostExecute(result);
			// A stale task returns before touching views or flags; canRefresh stays false until
			// the current task finishes and sets it.
			if (generation != searchGeneration) {
				return;
			}
			scrollView.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			loadMoreText.setVisibility(View.VISIBLE);
			pullToRefreshView.onRefreshComplete();
			hideLoading();
			if (result.code==0) {
				// The end is reached when every row fits in the pages so far: with total 45 and
				// pageSize 20, pageNo 2 gives 45 <= 40, false, so more remain; pageNo 3 gives 45
				// <= 60, so the end marker shows.
				if (result.total <= result.pageSize * result.pageNo) {
					hasMore = false;
					loadMoreText.setVisibility(View.GONE);
					endView.setVisibility(View.VISIBLE);
				} else {
					endView.setVisibility(View.GONE);
					hasMore = true;
					loadMoreText.setVisibility(View.VISIBLE);
				}
				loadMoreText
						.setText(getString(R.string.pull_to_loading_more_label));
				List<SearchResultBean> results = result.results;
				if (results != null && results.size() > 0) {
					// A first page replaces the rows already shown, while later pages are
					// appended.
					if (firstPage || requestedPage == 1)
						adapter.clear();
					pageNumber = requestedPage + 1;
					adapter.addItems(result.results);
				} else {
					// An empty page ends paging even if the total check above said more rows
					// exist.
					hasMore = false;
					loadMoreText.setVisibility(View.INVISIBLE);
				}
			} else {
				loadMoreText.setText(getResources().getString(
						R.string.pull_to_loading_more_failed));
			}
			canRefresh = true;
			// From here on the scroll listener may ask for following pages.
			firstPage = false;
			if (adapter.getCount() > 0) {
				resultListView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				hideLoadingState();
			} else {
				View viewToHide;
				// With no rows, a successful call means no matches and only the footer text is
				// hidden, whereas a failed call shows the error panel with its retry button; both
				// cases then hide the list and show the no-data text.
				if (result.code==0){
					resultListView.setVisibility(View.VISIBLE);
					hideLoadingState();
					viewToHide = loadMoreText;
				} else {
					showErrorState();
					viewToHide = resultListView;
				}
				viewToHide.setVisibility(View.GONE);

				resultListView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The page is fixed here, before the background fetch, so later changes to pageNumber
			// do not affect this run.
			requestedPage = pageNumber;
			canRefresh = false;
			if (firstPage) {
				requestedPage = 1;
			} else {
				progressBar.setVisibility(View.VISIBLE);
				loadMoreText.setText(getString(R.string.pull_to_loading_refreshing_label));
			}
		}

	}

	@Override
	public void onClick(View view) {
		// Taps that ClickUtils counts as too quick are dropped for every button routed here.
		if (ClickUtils.isFastClick()){
			return;
		}
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_search:
				search();
				break;

			case R.id.tv_retry:
				search();
				break;

			case R.id.iv_clear:
				// Returns to the history panel and reloads tags; rows of the previous search stay
				// in the adapter behind the hidden result layout.
				scrollView.scrollTo(0, 0);
				searchInput.setText("");
				keyword = "";
				adapter.notifyDataSetChanged();
				resultListView.setSelection(0);
				scrollView.setVisibility(View.VISIBLE);
				resultLayout.setVisibility(View.INVISIBLE);
				refreshHistoryTags();
				break;
			case R.id.tv_cancel:
				// with the keyboard open, finish once it has been hidden
				finishPending = true;
				// When the keyboard is open the finish is left to the keyboard listener, which
				// calls finish() once it reports the keyboard hidden.
				if (keyboardVisible){
					CommonUtils.hideKeyboard(this);
				} else {
					finish();
				}
				break;
			case R.id.delete:
				if (historyDao!=null){
					// Clears every saved keyword row; the tags are hidden right away rather than
					// through refreshHistoryTags.
					historyDao.deleteFromTable("SeachHistoryBean");
				}
				deleteLayout.setVisibility(View.GONE);
				tagLayout.setVisibility(View.GONE);
				break;
		}

	}

	public void loadFirstPage() {
		firstPage = true;
		resultListView.setVisibility(View.GONE);
		if (adapter != null) {
			adapter.clear();
		}
		// Bumping before creating the task gives the new task the new value, so any older task
		// still running will discard its result.
		searchGeneration++;
		new SearchTask(this).execute();
	}

	public void showErrorState() {
		loadingImage.setVisibility(View.GONE);
		failedLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	public void retryLoading() {
		// failedLayout is null until initLoadingViews runs, and in that case no load starts.
		if (failedLayout != null) {
			firstPage = true;
			// The failed panel doubles as the loading panel here: it is shown with the loading
			// image and without the error part.
			failedLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			loadingImage.setVisibility(View.VISIBLE);
			loadFirstPage();
		}
	}

	public void hideLoadingState() {
		loadingImage.setVisibility(View.GONE);
		failedLayout.setVisibility(View.GONE);
	}

	protected void initLoadingViews() {
		failedLayout = findViewById(R.id.load_failed_layout);
		failedLayout.setVisibility(View.GONE);
		loadingImage = findViewById(R.id.pb_loading_progress_news);
		errorLayout = findViewById(R.id.error_layout);
		retryButton = findViewById(R.id.tv_retry);
		// The retry button goes through onClick, which runs search() again with the current input
		// text.
		retryButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the layout listener so it no longer reaches this activity once it is gone.
		unregisterKeyboardListener();
	}

	public void registerKeyboardListener(Activity activity, int rootViewResId) {
		// Detaching first stops a second call from leaving two listeners attached.
		unregisterKeyboardListener();
		layoutListener = KeyboardUtil.attachKeyboardListenerWithCallback(this, new KeyboardCallback() {
			@Override
			public void onKeyboardVisibilityChanged(boolean isVisible) {

			}

			@Override
			public void onKeyboardHeightChanged(int height) {

			}

			@Override
			public int getHeight() {
				return 0;
			}
		}, new KeyboardUtil.KeyboardListener() {

			@Override
			public void onKeyboardStateChanged(boolean shown) {
				SearchActivity.this.keyboardVisible = shown;
				if (!shown){
					if (finishPending){
						finish();
					}
				} else {
					// Showing the keyboard again clears a pending finish, so tapping cancel, then
					// reopening the keyboard, then closing it does not close the screen.
					finishPending = false;
				}
			}
			@Override
			public void onKeyboardDirectionChanged(boolean enable) {
			}
		});
	}

	public void unregisterKeyboardListener() {
		if (layoutListener != null) {
			KeyboardUtil.detachKeyboardListener(this, layoutListener);
			layoutListener = null;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			search();
			// Returning true consumes the search action, so the editor does not handle it further.
			return true;
		}
		return false;
	}


	@Override
	public void onResume() {
		super.onResume();
		if (loadingImage!=null){
			// Builds a resource URI from the package name and the drawable id, and reloads the
			// loading animation each time the screen comes back to the foreground.
			ImageLoader.loadImage(loadingImage, "res://com.weldavik/" + loadingDrawableRes);
		}
	}
}
