/*
 * Shows one topic's news as a pull-to-refresh list with a topic header, loading pages through
 * LoadTopicTask. onCreate reads the topic id and name from the intent, and initViews wires the
 * list, header, footer and failure views before starting the first load. Pull-to-refresh, stopping
 * a scroll at the bottom and the retry button each start a new task. The flags idle, refreshing,
 * hasMore and atBottom are shared between the listeners and the task: they decide whether a load
 * may start and whether it goes back to page one. Each result updates the adapter, the footer
 * text, the header, and the choice between the list and the failure layout.
 */
package com.weldavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldavik.R;
import com.weldavik.adapter.TopNewsAdapter3;
import com.weldavik.api.ListFetcher;
import com.weldavik.config.ApiUrls;
import com.weldavik.db.bean.TopNewsBean;
import com.weldavik.db.bean.TopicBean;
import com.weldavik.network.info.TopicDetailInfo;
import com.weldavik.task.ContextTask;
import com.weldavik.util.DateUtils;
import com.weldavik.util.ImageLoader;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.ClickUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class TopicDetailActivity extends SlidingActivity implements View.OnClickListener {

    TextView titleView;
    View backView;
    PullToRefreshListView refreshListView;
    ListView listView;

    TopNewsAdapter3 adapter;
    protected View footerView;
    protected TextView footerTextView;
    protected ProgressBar footerProgressBar;

    /**
     * Next page number to request. Only onPostExecute advances it, to the loaded page plus one,
     * and only when that page returned items.
     */
    protected int page = 1;
    /**
     * Set before a load that must start again from page one: pull-to-refresh, reload or retry. The
     * task then resets its page to 1, and the result replaces the adapter contents. It is cleared
     * at the end of every onPostExecute.
     */
    protected boolean refreshing = false;
    /**
     * False while a LoadTopicTask is running, so pull-to-refresh and load-more don't start a
     * second one.
     */
    protected boolean idle = true;
    protected boolean hasMore = true;
    /**
     * Recomputed on every scroll callback; true when the last row of the list is visible.
     */
    protected boolean atBottom = false;
    /**
     * Cursor for the next page, taken from result.title of the last successful load. It keeps its
     * old value when a load returns an empty title.
     */
    public String nextCursor = "";

    View headerView;
    TextView topicNameView;
    SimpleDraweeView topicPictureView;

    protected View loadFailedLayout;
    protected SimpleDraweeView loadingProgressView;
    protected View errorLayout;
    protected View retryView;

    public String topicId = "";
    public String topicName = "";

    public int loadingImageRes = R.drawable.loading_day;
    /**
     * Lets onPostExecute set the screen name and send the screen view only once, after the first
     * successful load.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);

        Intent intent = getIntent();
        // topicId is appended to ApiUrls.TOPIC_URL in doInBackground. topicName is only used for
        // the screen name when the response carries no topic.
        topicId = intent.getStringExtra("topicId");
        topicName = intent.getStringExtra("topicName");
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadingProgressView != null) {
            ImageLoader.loadImage(loadingProgressView, "res://com.weldavik/" + loadingImageRes);
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_top_title);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        refreshListView = findViewById(R.id.mPtr_listView);
        listView = refreshListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        adapter = new TopNewsAdapter3(this);
        refreshListView.setAdapter(adapter);

        footerView = LayoutInflater.from(this).inflate(R.layout.pull_to_refresh_footer, null);
        footerTextView = footerView.findViewById(R.id.text_footerview);
        footerProgressBar = footerView.findViewById(R.id.progress_footerview);
        listView.addFooterView(footerView);

        headerView = View.inflate(this, R.layout.topic_header, null);
        topicPictureView = headerView.findViewById(R.id.iv_topic_picture);
        topicNameView = headerView.findViewById(R.id.tv_topic_name);
        listView.addHeaderView(headerView);

        // These views must exist before any LoadTopicTask finishes, since onPostExecute always
        // shows or hides them.
        initFailureViews();

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // While another load is running, the pull gesture is completed at once instead of
                // starting a second task. Otherwise refreshing makes the new task start again from
                // page one.
                if (idle) {
                    refreshing = true;
                    new LoadTopicTask(TopicDetailActivity.this).execute();
                } else {
                    refreshListView.onRefreshComplete();
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15, 10
                // + 5 == 15, so atBottom is true.
                atBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                adapter.setMode(scrollState);

                // Loads more only when scrolling stops at the bottom, the last load reported more
                // pages, no task is running and no refresh is pending. The task then requests the
                // stored page with nextCursor.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && atBottom
                        && hasMore
                        && idle
                        && !refreshing) {
                    // 加载更多
                    new LoadTopicTask(TopicDetailActivity.this).execute();
                }
            }
        });

        // First load: refreshing is false, so the task requests the initial page 1 and shows the
        // footer progress.
        new LoadTopicTask(this).execute();
    }

    /**
     * Starts over from page one with the list hidden and emptied. onPostExecute then shows either
     * the list or the failure layout, depending on the result.
     */
    public void reloadTopic() {
        refreshing = true;
        listView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(listView, View.GONE);
        if (adapter != null) {
            adapter.clear();
        }
        new LoadTopicTask(this).execute();
    }

    /**
     * Shows the failure container with its error part and hides the loading animation.
     * onPostExecute calls this when a load fails and the adapter holds nothing.
     */
    public void showLoadFailed() {
        loadingProgressView.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadFailedLayout, View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(errorLayout, View.VISIBLE);
    }

    /**
     * Keeps the failure container visible but swaps its error part for the loading animation while
     * reloadTopic runs. Nothing happens if the failure layout was not found.
     */
    public void retryLoad() {
        if (loadFailedLayout != null) {
            refreshing = true;
            loadFailedLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(loadFailedLayout, View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(errorLayout, View.GONE);
            loadingProgressView.setVisibility(View.VISIBLE);
            reloadTopic();
        }
    }

    public void hideLoadFailed() {
        loadingProgressView.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadFailedLayout, View.GONE);
    }

    /**
     * 初始化加载失败视图
     */
    protected void initFailureViews() {
        loadFailedLayout = findViewById(R.id.load_failed_layout);
        loadingProgressView = findViewById(R.id.pb_loading_progress_news);
        errorLayout = findViewById(R.id.error_layout);
        retryView = findViewById(R.id.tv_retry);
        retryView.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Repeated taps within the ClickUtils window are ignored, so back or retry acts only once.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_retry:
                // Retry starts only when NetworkUtils.checkNetwork passes.
                if (NetworkUtils.checkNetwork(context, true)) {
                    retryLoad();
                }
                break;
        }
    }

    /**
     * Loads one page of topic news. Its own page field holds the page this task requests, copied
     * from the activity when the task starts.
     */
    class LoadTopicTask extends ContextTask<Void, Void, TopicDetailInfo> {
        private int page = 1;

        public LoadTopicTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Example: after two loaded pages the activity page is 3. A pull-to-refresh sets
            // refreshing, so this task requests page 1; if items come back, it clears the adapter
            // and sets the activity page to 2.
            page = TopicDetailActivity.this.page;
            idle = false;
            if (refreshing) {
                page = 1;
                // Records the refresh start in seconds for the last-updated label built in
                // onPostExecute.
                TopicDetailActivity.this.startTimeSeconds = System.currentTimeMillis() / 1000;
            } else {
                // Only a load-more shows the footer progress and loading text.
                footerProgressBar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(footerProgressBar, View.VISIBLE);
                footerTextView.setText(getString(R.string.pull_to_loading_refreshing_label));
            }
        }

        @Override
        protected TopicDetailInfo doInBackground(Void... params) {
            String topicUrl = ApiUrls.TOPIC_URL + topicId + ".json";
            // refreshing and nextCursor are read from the activity as they stand when the
            // background request runs.
            TopicDetailInfo result = ListFetcher.fetchSubList(topicUrl, page, refreshing, nextCursor);
            return result;
        }

        @Override
        protected void onPostExecute(TopicDetailInfo result) {
            super.onPostExecute(result);
            footerProgressBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(footerProgressBar, View.GONE);
            footerTextView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(footerTextView, View.VISIBLE);
            // Ends the pull-to-refresh animation whatever the result.
            refreshListView.onRefreshComplete();
            // Code 0 means success. Any other code only changes the footer text; the list or
            // failure layout is chosen further down for both cases.
            if (result.code == 0) {
                if (refreshing) {
                    // startTimeSeconds is multiplied by 1000 to get milliseconds for DateUtils.
                    refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(refreshTimeLabel + DateUtils.formatTodayOrDateTime(startTimeSeconds * 1000L));
                }
                // A non-empty title is the cursor for the next page. An empty one ends paging and
                // hides the footer text.
                if (TextUtils.isEmpty(result.title)) {
                    hasMore = false;
                    footerTextView.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(footerTextView, View.INVISIBLE);
                } else {
                    hasMore = true;
                    nextCursor = result.title;
                    footerTextView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(footerTextView, View.VISIBLE);
                }
                footerTextView.setText(getString(R.string.pull_to_loading_more_label));
                List<TopNewsBean> itemList = result.news;
                if (itemList != null && itemList.size() > 0) {
                    // A refresh or a first page replaces the list, and later pages are appended.
                    if (refreshing || page == 1) {
                        adapter.clear();
                    }
                    TopicDetailActivity.this.page = page + 1;
                    adapter.appendItems(result.news);
                } else {
                    // An empty page ends paging even if the title supplied a cursor.
                    hasMore = false;
                    footerTextView.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(footerTextView, View.INVISIBLE);
                }
                TopicBean topic = result.topic;
                // The header shows the topic from the response and is hidden when the response has
                // none.
                if (topic != null) {
                    topicNameView.setText(topic.topicName);
                    ImageLoader.loadImage(topicPictureView, result.topic.picture);
                } else {
                    headerView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(headerView, View.GONE);
                }

                if (firstLoad) {
                    // Uses the server's topic name, falling back to the name from the intent.
                    tracker.setScreenName("Topic~" + (topic != null ? topic.topicName : topicName));
                    sendScreenView();
                    firstLoad = false;
                }
            } else {
                footerTextView.setText(getResources().getString(R.string.pull_to_loading_more_failed));
            }

            // Reset after every result, success or not, so the next pull or scroll can start a
            // task.
            idle = true;
            refreshing = false;
            // With items, the list is shown. With none, a successful load still shows the list
            // with its footer gone, while a failed load hides the list and shows the failure
            // layout.
            if (adapter.getCount() > 0) {
                listView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
                hideLoadFailed();
            } else {
                if (result.code == 0) {
                    listView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
                    hideLoadFailed();
                    footerTextView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(footerTextView, View.GONE);
                } else {
                    showLoadFailed();
                    listView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(listView, View.GONE);
                }
            }
        }
    }
}
