/*
 * Shows a paged, pull-to-refresh list of most-popular items, fetched from the "url" argument or,
 * when that is empty, from ApiUrls.PV_RANK_JSON_URL. onCreateView builds the views only once and
 * reuses mainView on later calls; setupViews wires the adapter, footer and listeners and starts
 * the first load. Every load runs through LoadMostPopularTask, which reads page and refreshing in
 * onPreExecute and updates page, hasMore, ready and refreshing in handleResult. ready is false
 * while a task runs, which keeps pull, scroll and loadData from starting a second one. A
 * PowerEvent with the matching action rebinds the adapter.
 */
package com.weldavik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenmenix.lib.utils.StringUtils;
import com.weldavik.R;
import com.weldavik.adapter.MostPopularAdapter;
import com.weldavik.api.MostPopularFetcher;
import com.weldavik.config.ApiUrls;
import com.weldavik.db.bean.MostPopularBean;
import com.weldavik.events.PowerEvent;
import com.weldavik.network.info.MostPopularInfo;
import com.weldavik.task.ContextTask;
import com.weldavik.util.DateUtils;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.ScrollPlaybackListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MostPopularFragment extends BaseMenuFragment {

    private String url;
    PullToRefreshListView refreshListView;
    MostPopularAdapter adapter;
    ListView listView;

    /**
     * Next page to request. It starts at 1 and becomes pageToLoad + 1 only after a successful,
     * non-empty result.
     */
    protected int page = 1;
    /**
     * True for pull-to-refresh and refreshData. It makes the task request page 1, pass the flag to
     * the fetcher and replace the list contents rather than append to them.
     */
    protected boolean refreshing = false;
    /**
     * False from onPreExecute until a result is handled, so only one load runs at a time.
     */
    protected boolean ready = true;
    /**
     * Becomes false after a successful but empty page, which stops end-of-list loading until the
     * next successful result sets it back to true.
     */
    protected boolean hasMore = true;

    private void setupViews() {
        refreshListView = mainView.findViewById(R.id.lv_ptr_topnews);
        listView = refreshListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        adapter = new MostPopularAdapter(activity);
        refreshListView.setAdapter(adapter);

        listView.addFooterView(footerView);
        initViews();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // If a pull happens while a load is running, the pull indicator is dismissed at
                // once and no task is started.
                if (ready) {
                    refreshing = true;
                    new LoadMostPopularTask(activity).execute();
                } else {
                    refreshListView.onRefreshComplete();
                }
            }
        });

        listView.setOnScrollListener(new ScrollPlaybackListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // True when the last visible row is the last row, footer included; for example,
                // first 20 + 5 visible == 25 total.
                atListEnd = (firstVisibleItem + visibleItemCount == totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                adapter.setViewMode(scrollState);
                // The next page loads only when scrolling stops at the end, more pages are
                // expected, no task is running and no refresh is pending.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atListEnd && hasMore && ready && !refreshing) {
                    new LoadMostPopularTask(activity).execute();
                }
            }

        });

        // First load: refreshing is false, so page 1 is requested and the footer shows its loading
        // state.
        new LoadMostPopularTask(activity).execute();
    }

    @Override
    public void loadData() {
        if (prefs == null) {
            return;
        }
        // The stored time is in seconds and is multiplied into milliseconds; 0 means no refresh
        // has been recorded, and then nothing happens.
        long lastRefreshTime = prefs.getLastRefreshTime("MOST POPULAR") * 1000;
        if (lastRefreshTime == 0) {
            return;
        }
        long timeLag = System.currentTimeMillis();
        Log.e("check_MOST_POPULAR", lastRefreshTime + "__pk__" + timeLag);
        // The variable named timeLag holds the current time, so the difference is the age of the
        // last refresh. More than 1,200,000 ms (20 minutes) starts a pull-to-refresh; for example,
        // a time stored as 1,000,000 s becomes 1,000,000,000 ms and is stale at 1,001,300,000.
        if (timeLag - lastRefreshTime > 1200000) {
            if (ready && NetworkUtils.isNetworkAvailable(activity, true)
                    && listView.getVisibility() == View.VISIBLE) {
                if (adapter.getCount() > 0) {
                    listView.setSelection(1);
                }
                refreshListView.setRefreshing();
            }
        }
    }

    /**
     * Hides the list and empties the adapter before loading page 1; handleResult then decides
     * again whether the list or the error view shows.
     */
    @Override
    public void refreshData() {
        refreshing = true;
        listView.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.clear();
        }
        new LoadMostPopularTask(activity).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the subscription for the
        // fragment's whole life, including any recreation of its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // An arguments Bundle must be set. A missing or empty "url" falls back to the default
        // endpoint.
        Bundle args = getArguments();
        url = args.getString("url");
        if (StringUtils.isEmpty(url)) {
            url = ApiUrls.PV_RANK_JSON_URL;
        }

        if (mainView == null) {

            activity = getActivity();

            initFooter(R.layout.fragment_mostpopular);

            setupViews();

        } else {
            // The kept mainView may still be attached to its previous parent. It is detached first
            // because Android throws IllegalStateException when a child with a parent is added
            // again.
            ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null) {
                parent.removeView(mainView);
            }
        }

        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe
    public void onEventMainThread(PowerEvent powerEvent) {
        // Only this exact action string causes the adapter to be rebound and its data redrawn.
        if ("权限同步成功".equals(powerEvent.action)) {
            refreshListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    class LoadMostPopularTask extends ContextTask<Void, Void, MostPopularInfo> {

        /**
         * Fixed in onPreExecute, so later changes to page do not affect a request already under
         * way.
         */
        private int pageToLoad = 1;

        public LoadMostPopularTask(Context context) {
            super(context);
        }

        @Override
        protected MostPopularInfo doInBackground(Void... params) {
            // Runs off the main thread and passes the refreshing flag as it is at that moment.
            return MostPopularFetcher.fetchMostPopular(url, pageToLoad,
                    refreshing);

        }

        @Override
        protected void onPostExecute(MostPopularInfo result) {
            super.onPostExecute(result);
            try {
                handleResult(result);
            } catch (IllegalStateException e) {
                // If handling throws IllegalStateException, the flags are still reset; otherwise
                // ready would stay false and block every later load.
                ready = true;
                refreshing = false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pageToLoad = page;
            // ready is cleared before any other work. A refresh overrides the page with 1 and
            // records the refresh time in seconds.
            ready = false;
            if (refreshing) {
                lastRefreshTime = System.currentTimeMillis() / 1000;
                pageToLoad = 1;
            } else {
                // The footer spinner and loading text appear only for load-more, because a refresh
                // has its own header indicator.
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setText(activity
                        .getString(R.string.pull_to_loading_refreshing_label));

            }
        }

        /**
         * A code of 0 means success. The result must be non-null because its code is read straight
         * away.
         */
        private void handleResult(MostPopularInfo result) {
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.VISIBLE);
            refreshListView.onRefreshComplete();
            if (result.code == 0) {
                if (refreshing) {
                    // The refresh label uses lastRefreshTime, stored in seconds, multiplied into
                    // milliseconds for formatting.
                    refreshListView
                            .getLoadingLayoutProxy()
                            .setLastUpdatedLabel(
                                    lastUpdatedPrefix
                                            + DateUtils
                                                    .formatTodayOrDateTime(lastRefreshTime * 1000));
                }
                hasMore = true;
                footerText.setText(activity
                        .getString(R.string.pull_to_loading_more_label));
                if (result.popularItems != null && (result.popularItems.size() > 0)) {

                    // A refresh or a first page replaces the old list; any other page appends to
                    // it.
                    if (refreshing || pageToLoad == 1) {
                        adapter.clear();
                    }
                    
                    // Collects the link of every item whose type is not 9 and hands the links to
                    // PrefetchTask.
                    List<String> urls = new ArrayList<>();
                    for (MostPopularBean bean : result.popularItems) {
                        if(bean.type != 9)
                        urls.add(bean.link);
                    }
                    new PrefetchTask(urls).execute();

                    // The page advances only here; for example, a successful non-empty load of
                    // page 3 sets page to 4.
                    page = pageToLoad + 1;

                    adapter.addItems(result.popularItems);

                    // The "load more" label stays only when the adapter holds at least 10 items;
                    // otherwise the footer text is blank.
                    if ((adapter.getCount() >= 10)) {
                        footerText
                                .setText(activity
                                        .getString(R.string.pull_to_loading_more_label));
                    } else {
                        footerText.setText("");
                    }
                } else {
                    hasMore = false;
                    footerText.setText("");
                }
            } else {
                // On failure, page and hasMore are left unchanged, so the next scroll to the end
                // requests the same page again.
                footerText.setText(getResources().getString(
                        R.string.pull_to_loading_more_failed));
            }

            // Reset after every handled result so that pull, scroll and loadData can start a new
            // load.
            ready = true;
            refreshing = false;
            // Any items keep the list visible. An empty successful result also shows the list but
            // hides the footer text, and an empty failed result shows the error view instead.
            if (adapter.getCount() > 0) {
                listView.setVisibility(View.VISIBLE);
                hideErrorView();
            } else {
                if (result.code == 0) {
                    listView.setVisibility(View.VISIBLE);
                    hideErrorView();
                    footerText.setVisibility(View.GONE);
                } else {
                    showErrorView();
                    listView.setVisibility(View.GONE);
                }
            }
        }

    }

    public void showErrorView() {
        loadingImage.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        loadingImage.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
    }

}
