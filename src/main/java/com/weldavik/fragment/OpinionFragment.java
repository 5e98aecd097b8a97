/*
 * Paged, pull-to-refresh list of opinions. onCreateView resolves the feed URL and builds the view
 * only once, reusing the cached mainView afterwards. Each LoadOpinionsTask fetches one page
 * through OpinionFetcher; updateUi replaces or appends items, advances the page counter, starts a
 * PrefetchTask for the article links, and updates the footer and error overlay. Loads start from a
 * pull, from an idle scroll at the list end, from refreshData, and from loadData once 20 minutes
 * have passed. The refreshing, canLoad and hasMore flags are shared between the listeners and the
 * task and act as the load lock.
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
import com.weldavik.adapter.OpinionAdapter;
import com.weldavik.api.OpinionFetcher;
import com.weldavik.config.ApiUrls;
import com.weldavik.db.bean.OpinionBean;
import com.weldavik.events.PowerEvent;
import com.weldavik.network.info.OpinionListInfo;
import com.weldavik.task.ContextTask;
import com.weldavik.util.DateUtils;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.ScrollPlaybackListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OpinionFragment extends BaseMenuFragment {
    PullToRefreshListView pullToRefreshList;
    ListView listView;
    /**
     * page is the next page to request. refreshing makes the next task restart at page 1. canLoad
     * is false while a task is in flight. hasMore turns false after an empty page to stop scroll
     * loading.
     */
    protected int page = 1;
    protected boolean refreshing = false;
    protected boolean canLoad = true;
    protected boolean hasMore = true;
    OpinionAdapter opinionAdapter;
    private String url;

    /**
     * Needs initFooter to have run, since it uses mainView and footerView. It starts the first
     * page load immediately.
     */
    private void initListView() {
        pullToRefreshList = mainView.findViewById(R.id.lv_ptr_topnews);
        listView = pullToRefreshList.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        opinionAdapter = new OpinionAdapter(activity);
        pullToRefreshList.setAdapter(opinionAdapter);
        listView.addFooterView(footerView);
        initViews();
        pullToRefreshList.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // A pull while a task runs is ignored and its spinner is closed at once.
                        if (canLoad) {
                            refreshing = true;
                            new LoadOpinionsTask(activity).execute();
                        } else {
                            pullToRefreshList.onRefreshComplete();
                        }
                    }
                }
        );

        listView.setOnScrollListener(
                new ScrollPlaybackListener() {
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                        // True whenever the last visible row is the last row the list reports.
                        atListEnd = (firstVisibleItem + visibleItemCount) == totalItemCount;
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        opinionAdapter.setViewMode(scrollState);
                        // Loads the next page only after scrolling settles at the end, while more
                        // pages exist and no load or refresh is running.
                        if (scrollState == SCROLL_STATE_IDLE && atListEnd && hasMore && canLoad && !refreshing) {
                            new LoadOpinionsTask(activity).execute();
                        }
                    }
                }
        );
        new LoadOpinionsTask(activity).execute();
    }


    class LoadOpinionsTask extends ContextTask<Void, Void, OpinionListInfo> {
        /**
         * A snapshot taken in onPreExecute from the fragment's page, or 1 for a refresh. Both the
         * fetch and the next page number use it.
         */
        private int page = 1;

        public LoadOpinionsTask(Context context) {
            super(context);
        }

        @Override
        protected OpinionListInfo doInBackground(Void... params) {
            return OpinionFetcher.fetchOpinions(url, page, refreshing);
        }

        @Override
        protected void onPostExecute(OpinionListInfo topNewsListInfo) {
            super.onPostExecute(topNewsListInfo);
            // An IllegalStateException in updateUi, for example from resources read while
            // detached, still releases the lock so later loads are not blocked.
            try {
                updateUi(topNewsListInfo);
            } catch (IllegalStateException ignored) {
                canLoad = true;
                refreshing = false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            page = OpinionFragment.this.page;
            // Blocks the pull and scroll triggers until updateUi or the catch block sets canLoad
            // back to true.
            canLoad = false;
            if (refreshing) {
                page = 1;
                lastRefreshTime = System.currentTimeMillis() / 1000;
            } else {
                footerProgress.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(footerProgress, View.VISIBLE);
                footerText.setText(activity.getString(R.string.pull_to_loading_refreshing_label));
            }
        }

        /**
         * A code of 0 means success; any other code only changes the footer to the failure text.
         * For example, a second page of 10 items raises the count to 20, sets the "load more"
         * label and page to 3. A first page of 4 items leaves the footer blank, because the count
         * is under 10.
         */
        private void updateUi(final OpinionListInfo topNewsListInfo) {
            footerProgress.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(footerProgress, View.GONE);
            footerText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(footerText, View.VISIBLE);
            pullToRefreshList.onRefreshComplete();
            if (topNewsListInfo.code == 0) {
                if (refreshing) {
                    pullToRefreshList.getLoadingLayoutProxy()
                            .setLastUpdatedLabel(lastUpdatedPrefix + DateUtils.formatTodayOrDateTime(lastRefreshTime * 1000));
                }
                hasMore = true;
                if (topNewsListInfo.opinions != null && topNewsListInfo.opinions.size() > 0) {
                    // A refresh or a first page replaces the list instead of appending to it.
                    if (refreshing || page == 1) {
                        opinionAdapter.clear();
                    }
                    List<String> links = new ArrayList<>();
                    List<String> pictureLinks = new ArrayList<>();
                    for (OpinionBean opinion : topNewsListInfo.opinions) {
                        // Type-9 items are not prefetched; both lists get an entry for every other
                        // item, so their indices match.
                        if(opinion.type != 9){
                            links.add(opinion.link);
                            pictureLinks.add(opinion.picture_link);
                        }
                    }
                    new PrefetchTask(links, pictureLinks).execute();
                    OpinionFragment.this.page = page + 1;
                    opinionAdapter.addItems(topNewsListInfo.opinions);
                    if (opinionAdapter.getCount() >= 10) {
                        footerText.setText(activity.getString(R.string.pull_to_loading_more_label));
                    } else {
                        footerText.setText("");
                    }
                } else {
                    // hasMore is set back to true by the next successful non-empty response, so a
                    // refresh re-enables paging.
                    hasMore = false;
                    footerText.setText("");
                }
            } else {
                footerText.setText(getResources().getString(R.string.pull_to_loading_more_failed));
            }

            // The flags are cleared after every response, successful or not.
            canLoad = true;
            refreshing = false;
            // The list shows whenever it has items. An empty success shows an empty list without
            // footer text. A failure with no items shows the error overlay instead.
            if (opinionAdapter.getCount() > 0) {
                listView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
                hideErrorView();
            } else {
                if (topNewsListInfo.code == 0) {
                    listView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
                    hideErrorView();
                    footerText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(footerText, View.GONE);
                } else {
                    showErrorView();
                    listView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(listView, View.GONE);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscription outlives view
        // recreation.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments; both factories always set them. The URL is read on every view
        // creation, but the list and the first load are built only once.
        url = getArguments().getString("url");
        // 如果为空，就使用默认地址
        if (StringUtils.isEmpty(url)) {
            url = ApiUrls.OPINION_JSON_URL;
        }

        if (mainView == null) {
            activity = getActivity();
            initFooter(R.layout.fragment_opinion);
            initListView();
        } else {
            // 缓存的rootView需要判断是否已经被加入到parent中，如果
            // 有则需要移除，否则再次被加入parent时会crash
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

    /**
     * When the event's action equals the given text, the adapter is set again and its rows are
     * redrawn.
     */
    @Subscribe
    public void onEventMainThread(PowerEvent power) {
        if ("权限同步成功".equals(power.action)) {
            pullToRefreshList.setAdapter(opinionAdapter);
            opinionAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Auto-refresh check. The stored time for "OPINION" is in seconds and 0 means none is stored.
     * For example, a stored time 25 minutes old gives 1,500,000 ms, which exceeds 1,200,000 ms.
     * The refresh also needs an idle loader, a network, and a visible list.
     */
    @Override
    public void loadData() {
        // prefs is null until onCreate runs.
        if (prefs == null) {
            return;
        }
        long lastTime = prefs.getLastRefreshTime("OPINION") * 1000L;
        if (lastTime == 0) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        Log.e("check_OPINIONS", lastTime + "__pk__" + currentTime);
        // 大于20分钟
        if (currentTime - lastTime > 20 * 60 * 1000) {
            if (canLoad && NetworkUtils.isNetworkAvailable(activity, true) && listView.getVisibility() == View.VISIBLE) {
                if (opinionAdapter.getCount() > 0) {
                    // Moves the list near the top before entering the refreshing state.
                    listView.setSelection(1);
                }
                pullToRefreshList.setRefreshing();
            }
        }
    }

    @Override

    public void refreshData() {
        refreshing = true;
        listView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(listView, View.GONE);
        if (opinionAdapter != null) {
            opinionAdapter.clear();
        }
        new LoadOpinionsTask(activity).execute();
    }

    /**
     * Shows the error panel inside the overlay and hides the spinner.
     */
    public void showErrorView() {
        loadingImage.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadFailedLayout, View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(errorLayout, View.VISIBLE);
    }

    /**
     * Hides the spinner and the whole overlay; errorLayout keeps its own visibility but is hidden
     * with its parent.
     */
    public void hideErrorView() {
        loadingImage.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadFailedLayout, View.GONE);
    }
}
