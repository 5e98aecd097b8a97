/*
 * Shows a pageable news list for one URL taken from the fragment arguments, with pull-to-refresh
 * at the top and a footer row that loads the next page when scrolling stops at the list's end.
 * Every load runs through LoadNewsTask, which reads the shared page, refreshing and nextCursor
 * fields, fetches in the background, and then updates the adapter, footer, cursor and the loading
 * and error layouts on the main thread. The idle flag is cleared while a task runs and set again
 * when it finishes. The pull and scroll paths start a task only while idle is set. The retry
 * button and refreshData hide the list and restart from page 1.
 */
package com.weldavik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.adapter.VideoAdapter;
import com.weldavik.config.DeviceInfo;
import com.weldavik.api.ListFetcher;
import com.weldavik.db.bean.TopNewsBean;
import com.weldavik.network.info.TopicDetailInfo;
import com.weldavik.task.ContextTask;
import com.weldavik.util.ClickUtils;
import com.weldavik.util.DateUtils;
import com.weldavik.util.ImageLoader;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.ScrollPlaybackListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends BaseMenuFragment implements View.OnClickListener {

    /**
     * Footer row added below the list; its text and spinner show the paging state: loading, more,
     * failed, or hidden when there are no more pages.
     */
    protected View footerView5;
    protected TextView footerText5;
    protected ProgressBar footerProgress5;
    ListView listView;
    PullToRefreshListView refreshListView;
    VideoAdapter adapter;

    protected View loadFailedLayout5;
    protected View errorLayout5;
    protected SimpleDraweeView loadingImage2;
    protected View retryButton;

    /**
     * Cursor sent with each fetch. A successful response with a non-empty title replaces it; any
     * other response leaves it as it is.
     */
    public String nextCursor = "";
    public String url = "";
    public int placeholderResId2 = R.drawable.loading_day;

    /**
     * Next page to request. A task copies it at start, and when the response holds items it stores
     * its own page plus one. So after page 1 loads, this becomes 2.
     */
    protected int page = 1;
    /**
     * True while a full refresh is pending. It makes the next task request page 1 and clear the
     * adapter, and any finishing task resets it to false.
     */
    protected boolean refreshing = false;
    /**
     * False from a task's onPreExecute until its onPostExecute, so the pull and scroll paths
     * cannot start an overlapping load.
     */
    protected boolean idle = true;
    protected boolean hasMore = true;
    /**
     * Updated by every scroll callback; the next idle scroll state reads it to decide whether to
     * load another page.
     */
    protected boolean scrolledToEnd = false;
    /**
     * Ensures that only the first successful response sends a screen view.
     */
    private boolean firstLoad = true;
    private Tracker tracker;

    private void initViews5() {
        refreshListView = mainView.findViewById(R.id.mPtr_listView);
        listView = refreshListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        adapter = new VideoAdapter(activity);
        refreshListView.setAdapter(adapter);

        footerView5 = LayoutInflater.from(activity).inflate(R.layout.pull_to_refresh_footer, null);
        footerText5 = footerView5.findViewById(R.id.text_footerview);
        footerProgress5 = footerView5.findViewById(R.id.progress_footerview);

        listView.addFooterView(footerView5);
        // initViews binds the failed and error layouts and the retry button. It must run before
        // the first LoadNewsTask, whose onPostExecute shows or hides them.
        initViews();

        // Set a listener to be invoked when the list should be refreshed.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // If a load is already running, the pull is ended at once instead of starting a
                // second task.
                if (idle) {
                    refreshing = true;
                    new LoadNewsTask(activity).execute();
                } else {
                    refreshListView.onRefreshComplete();
                }
            }
        });

        listView.setOnScrollListener(new ScrollPlaybackListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Example: first visible item 10 with 5 visible and 15 in total gives true. The
                // total comes from the ListView, so the footer row is counted too.
                scrolledToEnd = (firstVisibleItem + visibleItemCount) == totalItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                adapter.setMode(scrollState);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // A page is loaded only when the list has settled at its end, more pages
                    // exist, nothing is loading and no refresh is pending.
                    if (scrolledToEnd && hasMore && idle && !refreshing) {
                        new LoadNewsTask(activity).execute();
                    }
                }
            }
        });
        // First load: page 1 with an empty cursor.
        new LoadNewsTask(activity).execute();
    }

    @Override
    public void loadData() {
        if (prefs == null) {
            return;
        }
        String menuName = getArguments() != null ? getArguments().getString("Menu") : "";
        long lastRefreshTime = prefs.getLastRefreshTime(menuName);
        // The stored time is in seconds, so 600 becomes 600,000 ms. Zero means no refresh has been
        // recorded for this menu, so no auto-refresh happens.
        lastRefreshTime *= 1000;
        if (0 == lastRefreshTime) return;
        // 距上次刷新超过 20 分钟时自动刷新
        if (System.currentTimeMillis() - lastRefreshTime > 1200000L) {
            // Auto-refresh runs only when no task is running, the network check passes and the
            // list is shown.
            if (idle && NetworkUtils.isNetworkAvailable(activity, true) && listView.getVisibility() == View.VISIBLE) {
                if (adapter.getCount() > 0) {
                    // Scrolls to position 1 before putting the list into the refreshing state
                    // programmatically.
                    listView.setSelection(1);
                }
                refreshListView.setRefreshing();
            }
        }
    }

    @Override
    public void refreshData() {
        // The refreshing flag makes the task request page 1. The list stays hidden until
        // onPostExecute shows it again.
        refreshing = true;
        listView.setVisibility(View.GONE);
        if (adapter != null) adapter.clear();
        new LoadNewsTask(activity).execute();
    }

    @Override
    public void reload() {
        // Does nothing until initViews has bound the layouts. Otherwise it shows the loading image
        // inside the failed layout, hides the error part and restarts from page 1.
        if (loadFailedLayout5 != null) {
            refreshing = true;
            loadFailedLayout5.setVisibility(View.VISIBLE);
            errorLayout5.setVisibility(View.GONE);
            loadingImage2.setVisibility(View.VISIBLE);
            refreshData();
        }
    }

    @Override
    protected void initViews() {
        loadFailedLayout5 = mainView.findViewById(R.id.load_failed_layout);
        loadingImage2 = mainView.findViewById(R.id.pb_loading_progress_news);
        errorLayout5 = mainView.findViewById(R.id.error_layout);
        retryButton = mainView.findViewById(R.id.tv_retry);
        retryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored.
        if (ClickUtils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.tv_retry:
                // Retries only when the network check passes; otherwise the error layout stays up.
                if (NetworkUtils.isNetworkAvailable(activity, true)) {
                    reload();
                }
                break;
        }
    }

    /**
     * Loads one page. Its own page copy fixes the requested page for this run, even if the
     * fragment's field changes meanwhile.
     */
    class LoadNewsTask extends ContextTask<Void, Void, TopicDetailInfo> {
        private int page = 1;

        public LoadNewsTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            page = NewsListFragment.this.page;
            idle = false;
            // On refresh the task requests page 1 and records the refresh time in seconds. The
            // footer is left alone because the pull header shows progress.
            if (refreshing) {
                page = 1;
                lastRefreshTime = System.currentTimeMillis() / 1000;
            } else {
                footerProgress5.setVisibility(View.VISIBLE);
                footerText5.setText(getString(R.string.pull_to_loading_refreshing_label));
            }
        }

        @Override
        protected TopicDetailInfo doInBackground(Void... params) {
            return ListFetcher.fetchSubList(url, page, refreshing, nextCursor);
        }

        @Override
        protected void onPostExecute(TopicDetailInfo info) {
            super.onPostExecute(info);
            footerProgress5.setVisibility(View.GONE);
            footerText5.setVisibility(View.VISIBLE);
            refreshListView.onRefreshComplete();
            // Code 0 is success. Any other code changes only the footer text and leaves the list,
            // cursor and page untouched.
            if (info.code == 0) {
                if (refreshing) {
                    refreshListView.getLoadingLayoutProxy()
                            .setLastUpdatedLabel(lastUpdatedPrefix + DateUtils.formatTodayOrDateTime(lastRefreshTime * 1000L));
                }
                if (TextUtils.isEmpty(info.title)) {
                    hasMore = false;
                    footerText5.setVisibility(View.INVISIBLE);
                } else {
                    hasMore = true;
                    nextCursor = info.title;
                    footerText5.setVisibility(View.VISIBLE);
                }
                footerText5.setText(footerText5.getContext().getString(R.string.pull_to_loading_more_label));
                List<TopNewsBean> latestNewsBeans = info.news;
                if (latestNewsBeans != null && latestNewsBeans.size() > 0) {
                    // A refresh or page 1 replaces the list contents; later pages are appended.
                    if (refreshing || page == 1) {
                        adapter.clear();
                    }
                    List<String> links = new ArrayList<>();
                    List<String> imageLinks = new ArrayList<>();
                    for (TopNewsBean latestNewsBean : info.news) {
                        // Type 9 items are still appended to the adapter but are left out of
                        // prefetching. Each link and its image link are added together, so the two
                        // lists stay index-aligned.
                        if (latestNewsBean.type != 9) {
                            links.add(latestNewsBean.link);
                            imageLinks.add(latestNewsBean.picture_link);
                        }
                    }
                    new PrefetchTask(links, imageLinks).execute();
                    // The page advances only when items arrived. An empty result leaves it
                    // unchanged and sets hasMore to false instead.
                    NewsListFragment.this.page = page + 1;
                    adapter.appendItems(info.news);
                } else {
                    hasMore = false;
                    footerText5.setVisibility(View.INVISIBLE);
                }
                if (firstLoad) {
                    tracker.setScreenName("Topic~" + (info.topic != null ? info.topic.topicName : ""));
                    sendScreenView();
                    firstLoad = false;
                }
            } else {
                footerText5.setText(footerText5.getContext().getResources().getString(com.weldavik.R.string.pull_to_loading_more_failed));
            }
            // Both flags are reset whatever the outcome, so a failed page can be retried by
            // scrolling or pulling again.
            idle = true;
            refreshing = false;
            // The list is shown whenever it has items, even after a failed page. With no items, a
            // success shows an empty list without footer text, and a failure shows the error
            // layout.
            if (adapter.getCount() > 0) {
                listView.setVisibility(View.VISIBLE);
                hideLoadFailedLayout();
            } else {
                if (info.code == 0) {
                    listView.setVisibility(View.VISIBLE);
                    hideLoadFailedLayout();
                    footerText5.setVisibility(View.GONE);
                } else {
                    showErrorLayout();
                    listView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mainView is built once and then reused. A later call only detaches it from its previous
        // parent, because a view that already has a parent cannot be added to another.
        if (mainView == null) {
            activity = getActivity();
            tracker = ZenmeNixApplication.getInstance().getTracker();
            // The "&cd1" key sets Analytics custom dimension 1 on this tracker, so every later hit
            // carries the channel.
            tracker.set("&cd1", DeviceInfo.getChannelLegacy(activity));
            initFooter(R.layout.fragment_video);
            // The URL is read before initViews5 because its first LoadNewsTask fetches from it.
            url = getArguments().getString("url");
            initViews5();
        } else {
            ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null) {
                parent.removeView(mainView);
            }
        }
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadingImage2 != null)
            ImageLoader.loadImage(loadingImage2, "res://com.weldavik/" + placeholderResId2);
    }

    public void showErrorLayout() {
        loadingImage2.setVisibility(View.GONE);
        loadFailedLayout5.setVisibility(View.VISIBLE);
        errorLayout5.setVisibility(View.VISIBLE);
    }

    public void hideLoadFailedLayout() {
        loadingImage2.setVisibility(View.GONE);
        loadFailedLayout5.setVisibility(View.GONE);
    }

    protected void sendScreenView() {
        // Sends a screen view under the screen name set in onPostExecute.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
