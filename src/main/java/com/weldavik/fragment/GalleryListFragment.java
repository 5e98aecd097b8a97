/*
 * Shows a paged, pull-to-refresh list of gallery items fetched from a JSON url, with a list footer
 * that doubles as the load-more indicator and an overlay for loading and failure. Every fetch goes
 * through GalleryTask, and the shared flags loading (full refresh from page 1), ready (no task in
 * flight) and hasMore decide when pull-to-refresh, scrolling to the bottom, loadData or the retry
 * button may start one. onCreateView must run first, since it sets the tracker, the url and every
 * view the other methods touch. A successful response appends photos to the adapter, advances
 * page, and keeps its title in lastId for the next request.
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

import com.zenmenix.lib.utils.StringUtils;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.adapter.GalleryAdapter;
import com.weldavik.api.ListFetcher;
import com.weldavik.config.DeviceInfo;
import com.weldavik.db.bean.GalleryBean;
import com.weldavik.network.info.GalleryListInfo;
import com.weldavik.task.ContextTask;
import com.weldavik.util.ClickUtils;
import com.weldavik.util.DateUtils;
import com.weldavik.util.ImageLoader;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.ScrollPlaybackListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the retry view bound in initViews.
 */
public class GalleryListFragment extends BaseMenuFragment implements View.OnClickListener{




    GalleryAdapter adapter;
    /**
     * 分页
     */
    protected int page = 1;

    /**
     * True when the next task is a full refresh: it then asks for page 1, records the refresh time
     * and clears the adapter. Every finished task sets it back to false.
     */
    protected boolean loading = false;

    /**
     * False from a task's onPreExecute until its onPostExecute; pull-to-refresh, scroll load-more
     * and loadData will not start a task while it is false.
     */
    protected boolean ready = true;

    /**
     * Cleared when a successful response has an empty title or no photos, which stops load-more on
     * scroll.
     */
    protected boolean hasMore = true;

    /**
     * Recomputed on every scroll event and read when scrolling stops.
     */
    protected boolean atBottom = false;

    protected View footerView2;

    protected TextView footerText2;

    protected ProgressBar footerProgress2;


    PullToRefreshListView pullToRefresh;

    ListView listView;

    /**
     * Title of the last successful response, passed to ListFetcher with each later request.
     */
    public String lastId = "";

    /**
     * Taken from the "url" argument; a built-in default is used when that is empty.
     */
    public String url = "";
    public int placeholderRes = R.drawable.loading_day;


    protected View loadFailedLayout2;

    protected SimpleDraweeView loadingProgress;

    protected View errorLayout2;

    protected View retryView2;

    private Tracker tracker;

    private boolean initialLoad = true;

    /**
     * Builds the list, adapter and footer, wires the refresh and scroll listeners, then starts the
     * first fetch. initViews is called here so the overlay views exist before that first task can
     * show or hide them.
     */
    private void initViews2() {

        pullToRefresh = mainView.findViewById(R.id.mPtr_listView);

        listView = pullToRefresh.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);


        adapter = new GalleryAdapter(activity);
        pullToRefresh.setAdapter(adapter);

        footerView2 = LayoutInflater.from(activity).inflate(R.layout.pull_to_refresh_footer, null);
        footerText2 = footerView2.findViewById(R.id.text_footerview);
        footerProgress2 = footerView2.findViewById(R.id.progress_footerview);

        listView.addFooterView(footerView2);

        initViews();

        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // While a task is in flight the pull is ended at once, so the header does not stay
                // in its refreshing state.
                if (ready) {
                    loading = true;
                    new GalleryTask(activity).execute();
                } else {
                    pullToRefresh.onRefreshComplete();
                }
            }
        });

        listView.setOnScrollListener(new ScrollPlaybackListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // True when the last row, footer included, is on screen; for example first 10 +
                // visible 5 == total 15.
                atBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                adapter.setScrollState(scrollState);
                // Load-more fires only once scrolling stops at the bottom with no task running;
                // loading is false, so the task appends the next page.
                if (scrollState == SCROLL_STATE_IDLE
                        && atBottom
                        && hasMore
                        && ready
                        && !loading) {
                    new GalleryTask(activity).execute();
                }
            }
        });

        // First fetch runs with loading false: it requests the current page (1) and shows the
        // footer spinner.
        new GalleryTask(activity).execute();
    }

    /**
     * Auto-refreshes when the last full refresh is more than 20 minutes old (20 * 60 * 1000 =
     * 1,200,000 ms). lastRefreshTime is kept in seconds, hence the * 1000L; 0 means no full
     * refresh has happened yet, so nothing is triggered.
     */
    @Override
    public void loadData() {
        if(prefs == null){
            return ;
        }
        String menu = "";
        if(getArguments() != null){
            menu = getArguments().getString("Menu");
        }
        long prevLastRefresh = lastRefreshTime * 1000L;
        if (prevLastRefresh == 0) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();

        long diff = currentTimeMillis - prevLastRefresh;
        if (diff > 20 * 60 * 1000 && ready
                && NetworkUtils.isNetworkConnected(activity, true)
                && listView.getVisibility() == View.VISIBLE) {
            if (adapter.getCount() > 0) {
                listView.setSelection(1);
            }
            // Starts the pull-to-refresh animation, whose listener above starts the full refresh.
            pullToRefresh.setRefreshing();
        }
    }

    /**
     * Hides the list and empties the adapter, then starts a full refresh without checking ready.
     * The list stays hidden until onPostExecute decides what to show.
     */
    @Override
    public void refreshData() {
        loading = true;
        listView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(listView, View.GONE);
        if (adapter != null) {
            adapter.clear();
        }

        new GalleryTask(activity).execute();
    }

    @Override
    public void reload() {
        // Does nothing until initViews has bound the overlay. Otherwise it shows the overlay with
        // its progress image and hides the error panel before refreshing.
        if (loadFailedLayout2 != null) {
            loading = true;
            loadFailedLayout2.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(loadFailedLayout2, View.VISIBLE);
            errorLayout2.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(errorLayout2, View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            refreshData();
        }
    }


    @Override
    protected void initViews() {
        loadFailedLayout2 = mainView.findViewById(R.id.load_failed_layout);
        loadingProgress = mainView.findViewById(R.id.pb_loading_progress_news);
        errorLayout2 = mainView.findViewById(R.id.error_layout);
        retryView2 = mainView.findViewById(R.id.tv_retry);
        retryView2.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Ignores taps that come too soon after the previous one.
        if (ClickUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_retry: //加载失败后点击重新加载
                // Without a network connection the tap is ignored and the error stays.
                if (NetworkUtils.isNetworkConnected(activity, true)) {
                    reload();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once and reused. On later calls it is detached from its old parent,
        // because Android refuses to add a view that already has a parent.
        if (mainView == null) {
            this.activity = getActivity();

            tracker = ZenmeNixApplication.getInstance().getTracker();

            // Sets Analytics custom dimension 1 on this tracker, so later hits from it carry the
            // channel.
            tracker.set("&cd1", DeviceInfo.getChannelLegacy(activity));

            // Assumes the fragment was given arguments.
            url = getArguments().getString("url");
            if(StringUtils.isEmpty(url)){
                url = "https://www.newsapp.example/jsons/gallery.json";
            }

            initFooter(R.layout.fragment_topic_detail);
            // Comes last, since it reads views from mainView and starts the first fetch.
            initViews2();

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
        // Null until onCreateView has bound the overlay views.
        if(loadingProgress != null){
            String strPath = "res://com.weldavik/" + placeholderRes;
            ImageLoader.loadImage(loadingProgress, strPath);
        }

    }

    /**
     * Replaces the loading progress with the error panel inside the overlay.
     */
    public void showError() {
        loadingProgress.setVisibility(View.GONE);
        loadFailedLayout2.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadFailedLayout2, View.VISIBLE);
        errorLayout2.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(errorLayout2, View.VISIBLE);
    }

    /**
     * Hides the whole overlay, including the progress image.
     */
    public void hideError(){
        loadingProgress.setVisibility(View.GONE);
        loadFailedLayout2.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadFailedLayout2, View.GONE);
    }

    /**
     * Runs one fetch. onPreExecute and onPostExecute read and write the fragment's fields, and
     * doInBackground only calls ListFetcher.
     */
    class GalleryTask extends ContextTask<Void, Void, GalleryListInfo> {

        /**
         * Snapshot of the page to request, so the background call and the write-back use one
         * value.
         */
        private int page = 1;

        public GalleryTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            page = GalleryListFragment.this.page;
            ready = false;
            // A full refresh always starts at page 1 and stores the time in seconds, read later by
            // loadData and by the last-updated label.
            if (loading) {
                page = 1;
                lastRefreshTime = System.currentTimeMillis() / 1000;
            } else {
                // A load-more shows the spinner and the refreshing text in the footer instead.
                footerProgress2.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(footerProgress2, View.VISIBLE);
                footerText2.setText(getString(R.string.pull_to_loading_refreshing_label));
            }
        }

        @Override
        protected GalleryListInfo doInBackground(Void... args) {
            return ListFetcher.fetchDetailList(url, page, loading, lastId);
        }

        @Override
        protected void onPostExecute(GalleryListInfo galleryListInfo) {
            super.onPostExecute(galleryListInfo);

            footerProgress2.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(footerProgress2, View.GONE);
            footerText2.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(footerText2, View.VISIBLE);

            // Ends the pull animation whatever the outcome.
            pullToRefresh.onRefreshComplete();

            // Code 0 means success. Any other code leaves the adapter, page and hasMore unchanged
            // and puts the failure text in the footer.
            if (galleryListInfo.code == 0) {

                if (loading) {
                    pullToRefresh.getLoadingLayoutProxy()
                            .setLastUpdatedLabel(lastUpdatedPrefix
                                    + DateUtils
                                    .formatTodayOrDateTime(lastRefreshTime * 1000));
                }

                //是否有更多数据
                if (TextUtils.isEmpty(galleryListInfo.title)) {
                    hasMore = false;
                    footerText2.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(footerText2, View.INVISIBLE);
                } else {
                    hasMore = true;
                    lastId = galleryListInfo.title;
                    footerText2.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(footerText2, View.VISIBLE);
                }
                footerText2.setText(footerText2.getContext().getString(R.string.pull_to_loading_more_label));

                if (galleryListInfo.photos != null && galleryListInfo.photos.size() > 0) {
                    // A refresh or a page-1 result replaces the rows instead of appending to them.
                    if (loading || page == 1) {
                        adapter.clear();
                    }

                    List<String> imgsUrlList = new ArrayList<>();
                    for(GalleryBean galleryBean : galleryListInfo.photos){
                        // Items of type 9 are left out of the prefetch but are still added to the
                        // adapter below.
                        if(galleryBean.type != 9){
                            imgsUrlList.add(galleryBean.link);
                        }
                    }
                    //gallery 预加载图片
                    new PrefetchTask(imgsUrlList, null).execute();

                    // For example, a request for page 2 that returns photos sets the fragment's
                    // page to 3; a response without photos leaves it unchanged.
                    GalleryListFragment.this.page = page + 1;
                    adapter.addItems(galleryListInfo.photos);
                } else {
                    // A successful response with no photos also ends paging, even when its title
                    // is not empty.
                    hasMore = false;
                    footerText2.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(footerText2, View.INVISIBLE);
                }
            } else {
                footerText2.setText(footerText2.getContext().getString(R.string.pull_to_loading_more_failed));
            }

            // Flags are reset before the visibility choice, so the next trigger can start a task.
            ready = true;
            loading = false;

            // Any rows keep the list visible, even after a failed load-more. With no rows, a
            // successful but empty load shows the empty list without footer text, and a failure
            // shows the error panel.
            if (adapter.getCount() > 0) {
                listView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
                hideError();
            } else {
                if (galleryListInfo.code == 0) {
                    listView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
                    hideError();
                    footerText2.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(footerText2, View.GONE);
                } else {
                    showError();
                    listView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(listView, View.GONE);
                }
            }

        }
    }

    /**
     * Sends a screen-view hit with the tracker set up in onCreateView.
     */
    protected void sendScreenView(){
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
