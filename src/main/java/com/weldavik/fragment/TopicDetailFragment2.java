/*
 * Shows a topic's news list in a pull-to-refresh list with a topic header on top and a "load more"
 * footer at the bottom. The list is filled by LoadTopicTask, which runs from several places: when
 * the views are first built, on pull-to-refresh, when a scroll stops at the bottom, and from
 * refreshData and reload. The flags page, loadingMore, ready, hasMore and cursor carry state
 * between runs. When loadingMore is set, the task requests page 1 and replaces the list. Otherwise
 * it requests the next page and appends to it, using the cursor from the previous response. The
 * task's result also decides the footer text, whether the header is shown, and whether the list or
 * the error layout is visible.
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
import com.weldavik.adapter.TopNewsAdapter3;
import com.weldavik.api.ListFetcher;
import com.weldavik.config.DeviceInfo;
import com.weldavik.db.bean.TopNewsBean;
import com.weldavik.db.bean.TopicBean;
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
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题fragment
 */
public class TopicDetailFragment2 extends BaseMenuFragment implements View.OnClickListener {
  PullToRefreshListView pullToRefresh;
  ListView listView;
  TopNewsAdapter3 adapter;
  /**
   * Next page to request. It is only advanced after a successful response that has items, to the
   * requested page plus one.
   */
  protected int page = 1;
  /**
   * When true, the next task run asks for page 1 and clears the adapter before adding results. The
   * task resets it to false when it finishes.
   */
  protected boolean loadingMore = false;
  /**
   * Cleared in onPreExecute and set again in onPostExecute, so while it is false one load is
   * already running and new scroll or pull loads are skipped.
   */
  protected boolean ready = true;
  /**
   * Set to false when a response has an empty title or no news, which stops further
   * scroll-triggered loads.
   */
  protected boolean hasMore = true;
  protected boolean atBottom = false;
  /**
   * Paging cursor passed to every fetch. It is replaced by a non-empty title from each successful
   * response.
   */
  public String cursor = "";
  public String url = "";
  View headerView;
  SimpleDraweeView topicPictureView;
  TextView topicNameView;

  // 加载失败时显示缓冲布局
  protected View loadFailedLayout4;
  // 加载时显示缓冲进度条
  protected SimpleDraweeView loadingProgress;
  // 加载失败时显示
  protected View errorLayout4;
  // 加载失败时显示缓冲重试按钮
  protected View retryView4;

  // listView的底部footer提示点击加载更多
  protected View footerView4;
  // listView的底部footer提示text
  protected TextView footerText4;
  // listView的底部footer提示进度条
  protected ProgressBar footerProgress4;

  public int loadingDrawable = R.drawable.loading_day;
  /**
   * Stays true until the first successful response, so only one screen view is sent per fragment
   * instance.
   */
  private boolean trackPending = true;
  private Tracker tracker;

  /**
   * Expects mainView to be inflated already, since every view here is looked up in it. The footer
   * and header must be added before the first load so the task can update them.
   */
  private void initViews3() {
    pullToRefresh = mainView.findViewById(R.id.mPtr_listView);

    listView = pullToRefresh.getRefreshableView();
    // 背景无缝色
    listView.setHeaderDividersEnabled(false);
    listView.setFooterDividersEnabled(false);

    adapter = new TopNewsAdapter3(activity);
    pullToRefresh.setAdapter(adapter);

    // 创建listView的底部footer提示点击加载更多
    footerView4 = LayoutInflater.from(activity).inflate(R.layout.pull_to_refresh_footer, null);
    footerText4 = footerView4.findViewById(R.id.text_footerview);
    footerProgress4 = footerView4.findViewById(R.id.progress_footerview);
    listView.addFooterView(footerView4);

    headerView = View.inflate(activity, R.layout.topic_header, null);
    topicPictureView = headerView.findViewById(R.id.iv_topic_picture);
    topicNameView = headerView.findViewById(R.id.tv_topic_name);
    listView.addHeaderView(headerView);

    initViews();

    pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // While a load is running, the pull is ended at once so the refresh indicator does not
        // hang. Otherwise loadingMore makes this run a full reload from page 1.
        if (ready) {
          loadingMore = true;
          new TopicDetailFragment2.LoadTopicTask(activity).execute();
        } else {
          pullToRefresh.onRefreshComplete();
        }
      }
    });

    listView.setOnScrollListener(new ScrollPlaybackListener() {
          @Override
          public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // Counts the header and footer rows too. For example, the first visible row 5 plus 10
            // visible rows against 15 total rows means the last row is on screen.
            atBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
          }

          @Override
          public void onScrollStateChanged(AbsListView view, int scrollState) {
            adapter.setMode(scrollState);
            // Paging only starts once scrolling stops at the bottom. It also needs more pages to
            // exist, no load to be running, and no full reload to be pending.
            if (scrollState == SCROLL_STATE_IDLE && atBottom) {
              if (hasMore && ready && !loadingMore) {
                new TopicDetailFragment2.LoadTopicTask(activity).execute();
              }
            }
          }
        }
    );

    new LoadTopicTask(activity).execute();
  }

  @Override
  public void loadData() {
    // The last refresh time is stored in seconds, so it is converted to milliseconds. A stored
    // value of zero means no refresh has been recorded, and the automatic refresh is skipped.
    if (prefs == null) {
      return;
    }
    String menu = getArguments() != null ? getArguments().getString("Menu") : "";
    // 时间间隔 20分钟以上刷新
    long lastUpdatedTime = prefs.getLastRefreshTime(menu);
    lastUpdatedTime *= 1000L;
    if (lastUpdatedTime == 0) {
      return;
    }
    // Only refreshes when more than 20 minutes have passed, no load is running, and the network is
    // available. setRefreshing then fires the refresh listener, which starts a full reload.
    if (System.currentTimeMillis() - lastUpdatedTime > 1200000L && ready) {
      if (NetworkUtils.isNetworkAvailable(activity, true)) {
        if ( listView.getVisibility() == View.VISIBLE) { // 数据加载失败时，不应该滑至顶部
          if (adapter.getCount() > 0) {
            listView.setSelection(1);
          }
          pullToRefresh.setRefreshing();
        }
      }
    }
  }

  @Override
  public void refreshData() {
    // Setting loadingMore before the task starts makes onPreExecute request page 1. The list stays
    // hidden until onPostExecute decides whether to show it or the error layout.
    loadingMore = true;
    listView.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility(listView, View.GONE);
    if (adapter != null) {
      adapter.clear();
    }
    new LoadTopicTask(activity).execute();
  }

  @Override
  public void reload() {
    // Does nothing until initViews has found the failure layout. When it runs, it swaps the error
    // view for the loading view and starts a full reload.
    if (loadFailedLayout4 != null) {
      loadingMore = true;
      loadFailedLayout4.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(loadFailedLayout4, View.VISIBLE);
      errorLayout4.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(errorLayout4, View.GONE);
      loadingProgress.setVisibility(View.VISIBLE);
      refreshData();
    }
  }

  @Override
  protected void initViews() {
    // 加载失败时显示
    loadFailedLayout4 = mainView.findViewById(R.id.load_failed_layout);
    // 加载时显示缓冲进度动画
    loadingProgress = mainView.findViewById(R.id.pb_loading_progress_news);
    errorLayout4 = mainView.findViewById(R.id.error_layout);
    retryView4 = mainView.findViewById(R.id.tv_retry);
    retryView4.setOnClickListener(this);
  }

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    // Repeated fast taps are ignored. Retry only reloads when a network is available.
    if (ClickUtils.isFastClick()) {
      return;
    }
    switch (v.getId()) {
      case R.id.tv_retry:
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
          reload();
        }
        break;
    }
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is built once and kept. On later calls it is detached from its old parent first,
    // because a View can only be added to one parent at a time.
    if (mainView == null) {
      activity = getActivity();
      tracker = ZenmeNixApplication.getInstance().getTracker();
      // Sets custom dimension 1 on the tracker shared through the application, so it applies to
      // every later hit sent from it.
      tracker.set("&cd1", DeviceInfo.getChannelLegacy(activity));
      initFooter(R.layout.fragment_topic_detail);
      Bundle args = getArguments();

      url = args != null ? args.getString("url") : null;
      // Without a url argument, the address comes from the "Menu" argument, which defaults to
      // FINANCE, so the switch never sees null. A menu value not listed below leaves url as it
      // was.
      if (StringUtils.isEmpty(url)) {
        String menu = null;
        if (args != null) {
          menu = args.getString("Menu");
        }
        if (TextUtils.isEmpty(menu)) {
          menu = "FINANCE";
        }

        switch (menu) {
          case "FINANCE":
            url = "https://www.news.example/jsons/finance.json";
            break;
          case "ECONOMY":
            url = "https://www.news.example/jsons/economy.json";
            break;
          case "BUSINESS & TECH":
            url = "https://www.news.example/jsons/business.json";
            break;
          case "POLITICS & LAW":
            url = "https://www.news.example/jsons/politics.json";
            break;
          case "WORLD":
            url = "https://www.news.example/jsons/world.json";
            break;
          case "YOUR BRIEFING":
            url = "https://www.news.example/jsons/yourbriefing.json";
            break;
          case "ENVIRONMENT":
            url = "https://www.news.example/jsons/environment.json";
            break;
          case "SOCIETY & CULTURE":
            url = "https://www.news.example/jsons/society.json";
            break;
        }
      }
      initViews3();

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
    if (loadingProgress != null) {
      // Reloads the loading animation from a resource URI built from the drawable id each time the
      // fragment resumes.
      ImageLoader.loadImage(loadingProgress, "res://com.weldavik/" + loadingDrawable);
    }
  }

  public void showLoadFailed() {
    loadingProgress.setVisibility(View.GONE);
    loadFailedLayout4.setVisibility(View.VISIBLE);
    VdsAgent.onSetViewVisibility(loadFailedLayout4, View.VISIBLE);
    errorLayout4.setVisibility(View.VISIBLE);
    VdsAgent.onSetViewVisibility(errorLayout4, View.VISIBLE);
  }

  public void hideLoadFailed() {
    loadingProgress.setVisibility(View.GONE);
    loadFailedLayout4.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility(loadFailedLayout4, View.GONE);
  }

  class LoadTopicTask extends ContextTask<Void, Void, TopicDetailInfo> {
    private int requestPage = 1;

    public LoadTopicTask(Context context) {
      super(context);
    }

    @Override
    protected TopicDetailInfo doInBackground(Void... params) {
      return ListFetcher.fetchSubList(url, requestPage, loadingMore, cursor);
    }


    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Example: on the first load page is 1, so requestPage is 1 and the footer shows the
      // refreshing text. On a later scroll load with page 2, requestPage is 2. A full reload
      // forces 1 and records the refresh time in seconds.
      requestPage = page;
      ready = false;
      if (loadingMore) {
        requestPage = 1;
        lastRefreshTime = System.currentTimeMillis() / 1000;
      } else {
        footerProgress4.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(footerProgress4, View.VISIBLE);
        footerText4.setText(getString(R.string.pull_to_loading_refreshing_label));
      }
    }

    @Override
    protected void onPostExecute(TopicDetailInfo info) {
      super.onPostExecute(info);
      footerProgress4.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(footerProgress4, View.GONE);
      footerText4.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(footerText4, View.VISIBLE);
      pullToRefresh.onRefreshComplete();
      // A code of 0 is treated as success. On success, a full reload also updates the "last
      // updated" label from the recorded refresh time, converted back to milliseconds.
      if (info.code == 0) {
        if (loadingMore) {
          pullToRefresh.getLoadingLayoutProxy().setLastUpdatedLabel((lastUpdatedPrefix + DateUtils.formatTodayOrDateTime(lastRefreshTime * 1000L)));
        }

        // An empty title means there is no further page, so the footer hint is hidden.
        if (TextUtils.isEmpty(info.title)) {
          hasMore = false;
          footerText4.setVisibility(View.INVISIBLE);
          VdsAgent.onSetViewVisibility(footerText4, View.INVISIBLE);
        } else {
          hasMore = true;
          cursor = info.title;
          footerText4.setVisibility(View.VISIBLE);
          VdsAgent.onSetViewVisibility(footerText4, View.VISIBLE);
        }
        footerText4.setText(footerText4.getContext().getString(R.string.pull_to_loading_more_label));

        if (info.news != null && info.news.size() > 0) {
          // The list is replaced when this was a full reload or page 1. Otherwise items are
          // appended. For example, page 2 is appended and page then becomes 3.
          if (loadingMore || requestPage == 1) {
            adapter.clear();
          }
          List<String> links = new ArrayList<>();
          List<String> pictures = new ArrayList<>();
          // type 为 9 的条目不预加载
          for (TopNewsBean tnb : info.news) {
            if (tnb.type != 9)
              links.add(tnb.link);
            if (tnb.type != 9)
              pictures.add(tnb.picture_link);
          }
          new PrefetchTask(links, pictures).execute();
          page = requestPage + 1;
          adapter.appendItems(info.news);
        } else {
          hasMore = false;
          footerText4.setVisibility(View.INVISIBLE);
          VdsAgent.onSetViewVisibility(footerText4, View.INVISIBLE);
        }

        TopicBean topic = info.topic;
        if (topic != null) {
          topicNameView.setText(topic.topicName);
          ImageLoader.loadImage(topicPictureView, info.topic.picture);
        } else {
          // Without topic data in the response, the whole header is hidden.
          headerView.setVisibility(View.GONE);
          VdsAgent.onSetViewVisibility(headerView, View.GONE);
        }

        if (trackPending) {
          tracker.setScreenName("Topic~" + (info.topic != null ? info.topic.topicName : ""));
          trackScreen();
          trackPending = false;
        }

      } else {
        footerText4.setText(footerText4.getContext().getString(R.string.pull_to_loading_more_failed));
      }
      // Both flags are reset on success and on failure, so the next load can run either way.
      ready = true;
      loadingMore = false;

      // The list stays visible whenever it has items, even after a failed load. With no items, a
      // successful but empty response shows the list with the footer hidden, while a failure shows
      // the error layout.
      if (adapter.getCount() > 0) {
        listView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
        hideLoadFailed();
      } else {
        if (info.code == 0) {
          listView.setVisibility(View.VISIBLE);
          VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
          hideLoadFailed();
          footerText4.setVisibility(View.GONE);
          VdsAgent.onSetViewVisibility(footerText4, View.GONE);
        } else {
          showLoadFailed();
          listView.setVisibility(View.GONE);
          VdsAgent.onSetViewVisibility(listView, View.GONE);
        }
      }
    }
  }

  /**
   * Sends a screen view using the screen name set on the tracker in onPostExecute.
   */
  protected void trackScreen() {
    tracker.send(new HitBuilders.ScreenViewBuilder().build());
  }
}
