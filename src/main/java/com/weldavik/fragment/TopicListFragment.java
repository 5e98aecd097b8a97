/*
 * Shows a paged topic list with pull-to-refresh and load-more on scroll. Each load runs a
 * TopicLoader task: it fetches one page through SectionsFetcher off the UI thread, then fills the
 * adapter and footer in onPostExecute. Three flags coordinate the loads. ready is false while a
 * task runs, loading marks a reload from page one, and hasMoreData stops scroll loads after an
 * empty page. nextPage advances only after a successful, non-empty page. loadData starts a refresh
 * when the last recorded one is over twenty minutes old. A PowerEvent with one specific action
 * rebinds the adapter.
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

import com.weldavik.R;
import com.weldavik.adapter.TopicAdapter;
import com.weldavik.api.SectionsFetcher;
import com.weldavik.events.PowerEvent;
import com.weldavik.network.info.TopicListInfo;
import com.weldavik.task.ContextTask;
import com.weldavik.util.DateUtils;
import com.weldavik.util.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopicListFragment extends BaseMenuFragment {

    PullToRefreshListView pullListView;
    ListView listView;
    TopicAdapter adapter;

    /**
     * The page the next load-more asks for; a reload always uses 1 instead.
     */
    protected int nextPage = 1;
    //是否为从第一页重新加载的刷新
    protected boolean loading = false;
    //是否可以发起新的加载
    protected boolean ready = true;
    //是否有更多数据
    protected boolean hasMoreData = true;

    /**
     * Wires the pull-to-refresh and scroll listeners to TopicLoader and then starts the first
     * load.
     */
    private void initView() {

        pullListView = (PullToRefreshListView) mainView
                .findViewById(R.id.lv_ptr_topnews);
        listView = pullListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        adapter = new TopicAdapter(activity);
        pullListView.setAdapter(adapter);
        listView.addFooterView(footerView);
        initViews();
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull made while a task is running is dropped, and onRefreshComplete closes the
                // header at once.
                if (ready) {
                    // Setting loading makes onPreExecute force page 1 and makes handleResult clear
                    // the old items.
                    loading = true;

                    new TopicLoader(activity).execute();
                } else {
                    pullListView.onRefreshComplete();
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                adapter.setMode(scrollState);// 传入是否滑动
                // A load-more starts only when scrolling stops at the end, more data exists, no
                // task is running and no reload is pending.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atListEnd
                        && hasMoreData && ready && !loading) {
                    new TopicLoader(activity).execute();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // For example, first 20, visible 6 and total 26 gives true.
                atListEnd = (firstVisibleItem + visibleItemCount) == totalItemCount;
            }
        });
        new TopicLoader(activity).execute();
    }

    @Override
    public void loadData() {
        if (prefs == null) {
            return;
        }
        // The stored time is in seconds and is turned into milliseconds; zero means nothing was
        // recorded, so there is no automatic refresh.
        long lastTime = prefs.getLastRefreshTime("SECTIONS") * 1000L;
        if (lastTime == 0L) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        Log.e("check_TOPICS", lastTime + "__pk__" + currentTime);
        // 1000 * 60 * 20 = 1,200,000 ms, i.e. a refresh starts only when the last one is over 20
        // minutes old.
        if (currentTime - lastTime > 1000 * 60 * 20) {
            if (ready && NetworkUtils.isNetworkAvailable(activity, true)) {
                // No refresh while the list is hidden, e.g. during refreshData or after the error
                // state has been shown.
                if (listView.getVisibility() != View.VISIBLE) {
                    return;
                }

                if (adapter.getCount() > 0) {
                    listView.setSelection(1);
                }
                pullListView.setRefreshing();
            }
        }
    }

    @Override
    public void refreshData() {
        // The list is hidden and emptied before the reload, so handleResult decides afresh between
        // the list and the error layout.
        loading = true;
        listView.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.clear();
        }
        new TopicLoader(activity).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once and reused; on later calls it is detached from its old parent
        // because a view can have only one parent.
        if (mainView == null) {
            activity = getActivity();
            initFooter(R.layout.fragment_topics);
            initView();
        } else {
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
    public void onEventMainThread(PowerEvent event) {
        // Events with any other action are ignored.
        if (!"权限同步成功".equals(event.action)) {
            return;
        }
        pullListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void showEmptyState() {

        loadingImage.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public void hideEmptyState() {

        loadingImage.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
    }


    class TopicLoader extends ContextTask<Void, Void, TopicListInfo> {

        /**
         * Taken from nextPage in onPreExecute, so the fetch and handleResult use the same page
         * number.
         */
        private int page = 1;

        public TopicLoader(Context context) {
            super(context);
        }

        @Override
        protected TopicListInfo doInBackground(Void... params) {
            // loading is passed on so the fetcher can tell a reload from a load-more.
            return SectionsFetcher.fetchSections(page, loading);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            page = nextPage;
            // Blocks new loads until handleResult or the catch in onPostExecute sets ready back to
            // true.
            ready = false;
            if (loading || page == 1) {
                page = 1;
                // Stored in seconds; handleResult multiplies it by 1000 for the last-updated
                // label.
                lastRefreshTime = System.currentTimeMillis() / 1000L;

            } else {

                footerProgress.setVisibility(View.VISIBLE);
                footerText.setText(activity.getString(R.string.pull_to_loading_refreshing_label));
            }
        }

        @Override
        protected void onPostExecute(TopicListInfo topicInfo) {
            super.onPostExecute(topicInfo);
            try {
                handleResult(topicInfo);
            } catch (IllegalStateException e) {
                // getResources() throws once the fragment is detached
                ready = true;
                loading = false;
            }
        }

        private void handleResult(TopicListInfo topicInfo) {

            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.VISIBLE);
            pullListView.onRefreshComplete();

            // A non-zero code shows the failure text and leaves nextPage unchanged, so the next
            // load-more asks for the same page again.
            if (topicInfo.code == 0) {

                if (loading) {
                    pullListView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            lastUpdatedPrefix + DateUtils.formatTodayOrDateTime(lastRefreshTime * 1000L));
                }

                hasMoreData = true;
                footerText.setVisibility(View.VISIBLE);

                if (topicInfo.topics != null && topicInfo.topics.size() > 0) {

                    // Only a reload or a first page replaces the items; later pages are appended.
                    if (loading || page == 1) {
                        adapter.clear();
                    }

                    nextPage = page + 1;
                    adapter.appendItems(topicInfo.topics);

                    // Counts all items in the adapter, e.g. 7 items in total leave the footer
                    // blank instead of showing the load-more label.
                    if (adapter.getCount() < 10) {
                        footerText.setText("");
                    } else {
                        footerText.setText(activity.getString(R.string.pull_to_loading_more_label));
                    }

                } else {

                    // An empty successful page ends paging; scroll loads stop until a reload
                    // happens.
                    hasMoreData = false;
                    footerText.setVisibility(View.INVISIBLE);
                }
            } else {
                footerText.setText(getResources().getString(R.string.pull_to_loading_more_failed));
            }

            ready = true;
            loading = false;

            if (adapter.getCount() > 0) {
                listView.setVisibility(View.VISIBLE);
                hideEmptyState();
            } else {

                // A successful load with no items shows the empty list without the error layout;
                // only a failed load with no items shows the error layout.
                if (topicInfo.code == 0) {
                    listView.setVisibility(View.VISIBLE);
                    hideEmptyState();
                    footerText.setVisibility(View.GONE);
                } else {
                    showEmptyState();
                    listView.setVisibility(View.GONE);
                }
            }
        }
    }
}
