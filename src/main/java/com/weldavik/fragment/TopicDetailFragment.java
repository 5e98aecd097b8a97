/*
 * Shows a topic's articles in a pull-to-refresh list with a header that holds the topic's name and
 * picture, loading them page by page from a URL passed in the arguments. The task records which
 * page it requests and sends the last cursor with it. A pull or refresh restarts at page 1 and
 * replaces both the adapter contents and the audio player's playlist. Scrolling to the end while
 * idle appends the next page and its audio. The canLoad, pullRefreshing and hasMore flags, shared
 * by the listeners and the task, keep requests from overlapping. Playback events update the play
 * state of the matching adapter item, and a tracker records one screen view after the first
 * successful load.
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
import com.zenmenix.player.audio.AudioPlayerManager;
import com.zenmenix.player.audio.JSAudioInfo;
import com.zenmenix.player.audio.PlaybackEvent;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.adapter.TopNewsAdapter;
import com.weldavik.api.ListFetcher;
import com.weldavik.config.DeviceInfo;
import com.weldavik.parser.ZenmeNixJsonParser;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 展示专栏详情的页面
 *
 */
public class TopicDetailFragment extends BaseMenuFragment implements View.OnClickListener{

    ListView listView;
    TopNewsAdapter adapter;
    View headerView;
    TextView topicNameView;
    SimpleDraweeView topicPicture;

    PullToRefreshListView pullToRefreshList;
    protected View loadFailedLayout3;
    protected View footerView3;
    protected View errorLayout3;
    protected View retryView3;
    protected ProgressBar footerProgress3;
    protected TextView footerText3;
    protected SimpleDraweeView loadingProgress;

    /**
     * Next page number to request; it is set to the requested page plus one only after a
     * successful, non-empty result.
     */
    protected int page = 1;
    /**
     * True while a full refresh is pending; it forces page 1, clears the list and playlist on
     * success, and blocks end-of-list loading until the task ends.
     */
    protected boolean pullRefreshing = false;
    /**
     * False from a task's onPreExecute until its onPostExecute, so only one load runs at a time.
     */
    protected boolean canLoad = true;
    /**
     * Cleared when the server returns no cursor or no items, which stops further end-of-list
     * loads.
     */
    protected boolean hasMore = true;
    /**
     * Updated on every scroll and read when scrolling stops to decide whether to load the next
     * page.
     */
    protected boolean atListEnd2 = false;
    /**
     * Cursor sent with each request; it holds the title field of the last successful result.
     */
    public String nextCursor = "";
    public String url = "";
    public int loadingPlaceholder = R.drawable.loading_day;
    private Tracker tracker;

    /**
     * Makes the screen view tracking happen once, after the first successful result.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the null check uses this local copy; the re-parenting and the return read the
        // field.
        View mainView = this.mainView;
        if (mainView == null) {
            activity = getActivity();
            tracker = ZenmeNixApplication.getInstance().getTracker();
            // Sets a tracker field from the device channel before any hit is sent.
            tracker.set("&cd1", DeviceInfo.getChannelLegacy(activity));
            initFooter(R.layout.fragment_topic_detail);
            // getArguments() is dereferenced directly, so this fragment must be created with
            // arguments.
            url = getArguments().getString("url");
            // A missing or empty url falls back to a fixed JSON endpoint.
            if (StringUtils.isEmpty(url)) {
                url = "https://www.newsportal.example/jsons/podcast.json";
            }
            setupListView();
        } else {
            ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null) {
                parent.removeView(this.mainView);
            }
        }
        return this.mainView;
    }

    /**
     * Unregisters before the base class tears down, ending the registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until initViews has run, which happens only when the view is first created.
        if (loadingProgress != null) {
            ImageLoader.loadImage(loadingProgress, "res://com.weldavik/" + loadingPlaceholder);
        }
    }

    /**
     * Each of the eight listed playback actions updates the matching row the same way; any other
     * action is ignored.
     */
    @Subscribe
    public void onEventMainThread(PlaybackEvent event) {
        switch (event.event) {
            case "点击播放音频":
                updatePlayState(event);
                break;
            case "开始播放音频":
                updatePlayState(event);
                break;
            case "音频暂停":
                updatePlayState(event);
                break;
            case "音频继续播放":
                updatePlayState(event);
                break;
            case "音频播放停止":
                updatePlayState(event);
                break;
            case "播放上一个音频":
                updatePlayState(event);
                break;
            case "播放下一个音频":
                updatePlayState(event);
                break;
            case "播放指定的一个音频":
                updatePlayState(event);
                break;
            default:
                break;
        }
    }

    private void updatePlayState(PlaybackEvent event) {
        // A negative index means no list item is involved. Any other index is used directly as a
        // position in the adapter's item list, so it must line up with the playlist built from
        // those same items; an index past the end throws.
        if (event.index >= 0) {
            TopNewsBean topNewsBean = adapter.getItems().get(event.index);
            topNewsBean.playState = event.state;
            adapter.getItems().set(event.index, topNewsBean);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadData() {
        // Returns early when prefs is null; the timed refresh reads its last refresh time from
        // there.
        if (prefs == null)
            return;

        // The Menu argument is the key under which this page's last refresh time is stored.
        String prefsMenu = "";
        if (getArguments() != null) {
            prefsMenu = getArguments().getString("Menu");
        }

        // The stored time is in seconds, and 0 means no refresh has been recorded, so no automatic
        // refresh happens.
        long oldTime = prefs.getLastRefreshTime(prefsMenu);
        oldTime = oldTime * 1000;
        if (oldTime == 0)
            return;
        long currentTime = System.currentTimeMillis();
        // refresh automatically when the list is older than 20 minutes
        if ((currentTime - oldTime) > 1200000L && canLoad && NetworkUtils.isConnected(activity, true)
                && listView.getVisibility() == View.VISIBLE) {
            // Example: a list last refreshed 21 minutes ago is 1260000 ms old, which is over the
            // 1200000 ms limit, so it is refreshed if no load is running, the network is up and
            // the list is visible.
            if (adapter.getCount() > 0) {
                listView.setSelection(1);
            }
            // setRefreshing fires the pull listener, which starts the load task through the same
            // canLoad check as a manual pull.
            pullToRefreshList.setRefreshing();
        }
    }

    /**
     * Clears the items and hides the list before a page-1 load; the result handler shows the list
     * again or shows the error state.
     */
    @Override
    public void refreshData() {
        pullRefreshing = true;
        listView.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.clear();
        }

        new TopicNewsLoadTask(activity).execute();
    }

    @Override
    public void reload() {
        // Does nothing until initViews has bound the failure views; it then shows the loading
        // indicator in place of the error before refreshing.
        if (loadFailedLayout3 != null) {
            pullRefreshing = true;
            loadFailedLayout3.setVisibility(View.VISIBLE);
            errorLayout3.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            refreshData();
        }
    }

    /**
     * Replaces the base class's view binding with this layout's failure, loading and retry views.
     */
    @Override
    protected void initViews() {
        loadFailedLayout3 = mainView.findViewById(R.id.load_failed_layout);
        loadingProgress = (SimpleDraweeView) mainView
                .findViewById(R.id.pb_loading_progress_news);
        errorLayout3 = mainView.findViewById(R.id.error_layout);
        retryView3 = mainView.findViewById(R.id.tv_retry);
        retryView3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fast repeated tap is dropped, so a double tap on retry does not start two reloads.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_retry:
                // Retries only when a connection is reported.
                if (NetworkUtils.isConnected(activity, true)) {
                    reload();
                }
                break;
        }
    }

    protected void trackScreenView() {
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Builds the list with its footer and topic header, attaches the listeners, then starts the
     * first page load.
     */
    private void setupListView() {
        pullToRefreshList = (PullToRefreshListView) mainView
                .findViewById(R.id.mPtr_listView);
        listView = pullToRefreshList.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        adapter = new TopNewsAdapter(activity);
        pullToRefreshList.setAdapter(adapter);
        footerView3 = LayoutInflater.from(activity).inflate(
                R.layout.pull_to_refresh_footer, null);
        footerText3 = footerView3.findViewById(R.id.text_footerview);
        footerProgress3 = (ProgressBar) footerView3
                .findViewById(R.id.progress_footerview);
        listView.addFooterView(footerView3);

        headerView = View.inflate(activity, R.layout.topic_header, null);
        topicPicture = (SimpleDraweeView) headerView
                .findViewById(R.id.iv_topic_picture);
        topicNameView = headerView.findViewById(R.id.tv_topic_name);
        listView.addHeaderView(headerView);

        // initViews must run before any task, because showErrorState and hideLoadingState use the
        // views it binds.
        initViews();
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull while a load is running just ends the pull animation; no second task
                // starts.
                if (canLoad) {
                    pullRefreshing = true;

                    new TopicNewsLoadTask(activity).execute();
                } else {
                    pullToRefreshList.onRefreshComplete();
                }

            }
        });

        listView.setOnScrollListener(new ScrollPlaybackListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
                // Header and footer count in totalItemCount: with first 5, 6 visible and 11 total,
                // lastItemIndex is 11, so the list is at its end.
                int lastItemIndex = firstVisibleItem + visibleItemCount;
                atListEnd2 = lastItemIndex == totalItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The adapter gets every scroll state change.
                adapter.setMode(scrollState);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Loads the next page only when scrolling stops at the end, more pages exist,
                    // no load is running and no refresh is pending.
                    if (atListEnd2 && hasMore && canLoad && !pullRefreshing) {
                        new TopicNewsLoadTask(activity).execute();
                    }
                }
            }

        });
        // The first load runs with pullRefreshing false, so it uses page 1 and shows the footer
        // progress.
        new TopicNewsLoadTask(activity).execute();
    }

    /**
     * Loads one page of the topic. Its requestPage is fixed in onPreExecute, so the result is
     * applied against the page that was actually requested.
     */
    class TopicNewsLoadTask extends ContextTask<Void, Void, TopicDetailInfo> {

        private int requestPage = 1;

        public TopicNewsLoadTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starts from the shared page; a pending refresh overrides it with 1 and records the
            // refresh time in seconds.
            requestPage = page;
            canLoad = false;
            if (pullRefreshing) {
                requestPage = 1;
                lastRefreshTime = System.currentTimeMillis() / 1000;
            } else {
                // On a page load (not a refresh), the footer spinner and label show that the next
                // page is loading.
                footerProgress3.setVisibility(View.VISIBLE);
                footerText3.setText(getString(R.string.pull_to_loading_refreshing_label));
            }

        }

        @Override
        protected TopicDetailInfo doInBackground(Void... params) {
            // Runs off the main thread and reads url, pullRefreshing and nextCursor as they stand
            // when it runs.
            return ListFetcher.fetchSubList(url, requestPage, pullRefreshing, nextCursor);
        }

        @Override
        protected void onPostExecute(TopicDetailInfo result) {

            super.onPostExecute(result);
            // The footer and pull animation are reset before the result is checked, so they end
            // for both success and failure.
            footerProgress3.setVisibility(View.GONE);
            footerText3.setVisibility(View.VISIBLE);
            pullToRefreshList.onRefreshComplete();

            if (result.code == 0) {
                if (pullRefreshing) {
                    pullToRefreshList.getLoadingLayoutProxy()
                            .setLastUpdatedLabel(
                                    lastUpdatedPrefix + DateUtils.formatTodayOrDateTime(lastRefreshTime * 1000));
                }

                // The result's title field is the next cursor; an empty one ends paging and hides
                // the footer label.
                if (TextUtils.isEmpty(result.title)) {
                    hasMore = false;
                    footerText3.setVisibility(View.INVISIBLE);
                } else {
                    hasMore = true;
                    nextCursor = result.title;
                    footerText3.setVisibility(View.VISIBLE);
                }
                footerText3.setText(footerText3.getContext().getString(R.string.pull_to_loading_more_label));
                if (result.news != null && result.news.size() > 0) {
                    // Example: the first load has page 1 and requestPage 1, so it clears and
                    // replaces the playlist; a scroll load with page 2 appends, and page then
                    // becomes 3.
                    if (pullRefreshing || requestPage == 1) {
                        adapter.clear();
                    }
                    // The audio info is built from the same news list and in the same order that
                    // is added to the adapter, which keeps playback indices and rows aligned.
                    JSAudioInfo jsAudioInfo = ZenmeNixJsonParser.buildAudioInfo((ArrayList<TopNewsBean>) result.news, new TopNewsBean());
                    // This test uses page before it is advanced below, so it matches requestPage
                    // on non-refresh loads.
                    if (pullRefreshing || page == 1) {
                        adapter.clear();
                        AudioPlayerManager.getInstance().updatePlayList(jsAudioInfo);
                    } else {
                        AudioPlayerManager.getInstance().appendAudioFiles(jsAudioInfo);
                    }
                    List<String> pushNewLinks = new ArrayList<>();
                    List<String> pictureLinks = new ArrayList<>();
                    for (TopNewsBean news : result.news) {
                        // Items of type 9 are not prefetched, but they are still added to the list
                        // and the playlist.
                        if (news.type != 9) {
                            pushNewLinks.add(news.link);
                            pictureLinks.add(news.picture_link);
                        }
                    }
                    new PrefetchTask(pushNewLinks, pictureLinks).execute();
                    // page advances only here, so a failed or empty load leaves it unchanged and
                    // the same page is requested again next time.
                    page = requestPage + 1;
                    adapter.addItems(result.news);
                } else {
                    // A successful result with no items is treated as the end of the topic.
                    footerText3.setVisibility(View.INVISIBLE);
                    hasMore = false;
                }

                // With no topic in the result, the whole header is hidden.
                if (result.topic != null) {
                    topicNameView.setText(result.topic.topicName);
                    ImageLoader.loadImage(topicPicture, result.topic.picture);
                } else {
                    headerView.setVisibility(View.GONE);
                }

                // The screen name includes the topic name, or nothing after the prefix when the
                // result has no topic.
                if (firstLoad) {
                    tracker.setScreenName("Topic~" + (result.topic != null ? result.topic.topicName : ""));
                    trackScreenView();
                    firstLoad = false;
                }
            } else {
                // On failure, hasMore, page and nextCursor stay unchanged, so scrolling to the end
                // retries the same page.
                footerText3
                        .setText(footerText3.getContext().getString(R.string.pull_to_loading_more_failed));
            }

            // Both flags are reset for success and failure alike, so listeners and refreshes work
            // again after any result.
            canLoad = true;
            pullRefreshing = false;
            if (adapter.getCount() > 0) {
                listView.setVisibility(View.VISIBLE);
                hideLoadingState();
            } else {
                // With no items, a successful load still shows the list (header only) and hides
                // the footer; a failure shows the error layout.
                if (result.code == 0) {
                    listView.setVisibility(View.VISIBLE);
                    hideLoadingState();
                    footerText3.setVisibility(View.GONE);
                } else {
                    showErrorState();
                    listView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Replaces the loading indicator with the failure and error layouts, whose retry view calls
     * reload.
     */
    public void showErrorState() {
        loadingProgress.setVisibility(View.GONE);
        loadFailedLayout3.setVisibility(View.VISIBLE);
        errorLayout3.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loading indicator and the whole failure layout once there is something to show.
     */
    public void hideLoadingState() {
        loadingProgress.setVisibility(View.GONE);
        loadFailedLayout3.setVisibility(View.GONE);
    }
}
