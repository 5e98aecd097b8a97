/*
 * Shows a paged news-wire list with pull-to-refresh and loads the next page when the user scrolls
 * to the end. Each LoadWireFeedTask picks a page in onPreExecute, fetches it through InfoService,
 * and merges it into WireFeedAdapter in handleResult. The shared flags pageIndex, isRefreshing,
 * canLoad and hasMoreData decide when a new load may start. canLoad is cleared when a task starts
 * and restored when it ends, so at most one task runs from these triggers. A subscription prompt
 * over the list is rebuilt whenever EventBus delivers an account or power change.
 */
package com.weldavik.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.custom.auto.utils.AutoSizeUtils;
import com.zenmenix.lib.utils.DeviceUtils;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.activity.BaseActivity;
import com.weldavik.activity.ChooseLoginActivity;
import com.weldavik.adapter.WireFeedAdapter;
import com.weldavik.api.InfoService;
import com.weldavik.db.bean.WireFeedBean;
import com.weldavik.events.AccountEvent;
import com.weldavik.events.PowerEvent;
import com.weldavik.network.info.WireFeedInfo;
import com.weldavik.pay.PayManager;
import com.weldavik.pay.protogenes.SelectProductActivity;
import com.weldavik.task.ContextTask;
import com.weldavik.util.AppPrefs;
import com.weldavik.util.DateUtils;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.ScrollPlaybackListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * news wire fragment
 */
public class WireFeedFragment extends BaseMenuFragment implements
        View.OnClickListener {

    /**
     * Prepends an img tag whose src is a numeric string. getImageGetter parses that src with
     * Integer.parseInt and loads it as a drawable resource.
     */
    private String wrapImageTag(String text) {

        StringBuilder builder = new StringBuilder();
        builder.append("<img src='2131558472'/>");
        builder.append(text);

        return builder.toString();
    }


    /**
     * Next page to request, starting at 1. It advances to page + 1 only after a successful,
     * non-empty page.
     */
    protected int pageIndex = 1;
    /**
     * Marks a pull-to-refresh load: the task fetches page 1, passes this flag to InfoService and
     * clears the list before adding results.
     */
    protected boolean isRefreshing = false;
    /**
     * Cleared in onPreExecute and set again once a result is handled; the pull, scroll and
     * loadData triggers all check it.
     */
    protected boolean canLoad = true;

    /**
     * Set to false by an empty successful page, which stops scroll-to-end loading. The next
     * successful result sets it back to true.
     */
    protected boolean hasMoreData = true;


    View payLayout;

    TextView payNoticeView;
    TextView payIntroView;
    TextView paySubscribeView;
    TextView msgNoteToLoginView;
    TextView noticeLine2View;
    TextView loginView;
    /**
     * Looks the views up again on every call, so the event handlers can call it at any time. The
     * prompt is hidden when the user has power or the flash attribute is 0. The login line and
     * button show only while the user is logged out.
     */
    private void updatePayLayout() {
        payLayout = mainView.findViewById(R.id.pay_layout);
        if (ZenmeNixApplication.hasUserPower || prefs.getFlashAttr()==0) {
            payLayout.setVisibility(View.GONE);
        } else {
            payLayout.setVisibility(View.VISIBLE);
            payLayout.setOnClickListener(this);

            payNoticeView = mainView.findViewById(R.id.tv_pay_notice);
            payIntroView = mainView.findViewById(R.id.tv_pay_intro);

            paySubscribeView = mainView.findViewById(R.id.tv_pay_subscrible);
            paySubscribeView.setBackgroundColor(getResources().getColor(R.color.common_blue));

            msgNoteToLoginView = mainView.findViewById(R.id.tv_msg_note_tologin);
            noticeLine2View = mainView.findViewById(R.id.tv_notice_line2);
            loginView = mainView.findViewById(R.id.tv_login);
            if (!AccountApi.isLoggedIn()) {
                msgNoteToLoginView.setVisibility(View.VISIBLE);
                loginView.setVisibility(View.VISIBLE);
                loginView.setOnClickListener(this);
            } else {
                msgNoteToLoginView.setVisibility(View.GONE);
                loginView.setVisibility(View.GONE);
            }

            paySubscribeView.setOnClickListener(this);
            payNoticeView.setText(" CX Flash is available only to");
            noticeLine2View.setText("subscribers");
        }
    }

    /**
     * Each img source must be an integer resource id, otherwise Integer.parseInt throws
     * NumberFormatException. The drawable is bounded to 90×58 after AutoSizeUtils scaling.
     */
    public Html.ImageGetter getImageGetter() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int height = AutoSizeUtils.scale(58);
                int width = AutoSizeUtils.scale(90);
                int resource = Integer.parseInt(source);
                Drawable drawable = activity.getResources().getDrawable(resource);
                drawable.setBounds(0, 0, width, height);
                return drawable;
            }
        };
    }

    /**
     * Sets up the list, footer, pay prompt and listeners, then starts the first page load.
     */
    private void initListView() {
        pullToRefreshList = mainView.findViewById(R.id.lv_ptr_topnews);
        listView = pullToRefreshList.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        feedAdapter = new WireFeedAdapter(activity);
        pullToRefreshList.setAdapter(feedAdapter);
        listView.addFooterView(footerView);

        initViews();
        updatePayLayout();

        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // When a load is already running, the refresh is ended at once so the pull
                // indicator doesn't spin with no task behind it.
                if (canLoad) {
                    isRefreshing = true;
                    new LoadWireFeedTask(activity).execute();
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
                // True when the last row, counted in totalItemCount, is on screen. Example: first
                // visible 20, visible count 5 and total 25 give true.
                atListEnd = (firstVisibleItem + visibleItemCount == totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                feedAdapter.setMode(scrollState);
                // Loads more only once scrolling stops at the end, while more data may exist and
                // no load or refresh is running.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (atListEnd && hasMoreData && canLoad && !isRefreshing) {
                        new LoadWireFeedTask(activity).execute();
                    }
                }

            }
        });


        new LoadWireFeedTask(activity).execute();
    }

    /**
     * page is fixed in onPreExecute, on the main thread, before doInBackground reads it.
     */
    class LoadWireFeedTask extends ContextTask<Void, Void, WireFeedInfo> {

        private int page = 1;

        public LoadWireFeedTask(Context context) {
            super(context);
        }

        @Override
        protected WireFeedInfo doInBackground(Void... params) {
            return InfoService.loadInfo(page, isRefreshing);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A refresh records lastRefreshTime in seconds and forces page 1. A page load shows
            // the footer spinner and loading text instead.
            page = pageIndex;
            canLoad = false;

            if (isRefreshing) {
                lastRefreshTime = System.currentTimeMillis() / 1000;
                page = 1;
            } else {
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setText(activity.getString(R.string.pull_to_loading_refreshing_label));
            }
        }

        @Override
        protected void onPostExecute(WireFeedInfo result) {
            super.onPostExecute(result);
            try {
                handleResult(result);
            } catch (IllegalStateException e) {
                // allow later loads to start again
                canLoad = true;
                isRefreshing = false;
            }
        }

        /**
         * A code of 0 counts as success. Example: a refresh that returns 8 items clears the
         * adapter, adds the 8, sets pageIndex to 2 and leaves the footer blank, because fewer than
         * 10 rows exist.
         */
        private void handleResult(WireFeedInfo info) {
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.VISIBLE);
            pullToRefreshList.onRefreshComplete();
            String labelText;
            if (info.code == 0) {

                if (isRefreshing) {
                    labelText = lastUpdatedPrefix + DateUtils.formatTodayOrDateTime(lastRefreshTime * 1000);
                    pullToRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(labelText);
                }

                hasMoreData = true;

                List<WireFeedBean> feedBeans = info.feeds;
                if (feedBeans != null && feedBeans.size() > 0) {
                    if (isRefreshing || page == 1) {
                        feedAdapter.clearFeeds();
                    }

                    // Beans of type 9 are skipped, and the URL and image lists are filled together
                    // so their indexes stay aligned for PrefetchTask.
                    List<String> urlList = new ArrayList<>();
                    List<String> imgList = new ArrayList<>();
                    for(WireFeedBean bean : info.feeds) {
                        if(bean.type != 9) {
                            urlList.add(bean.url);
                            imgList.add(bean.img);
                        }
                    }
                    new PrefetchTask(urlList, imgList).execute();

                    pageIndex = page + 1;
                    feedAdapter.addFeeds(info.feeds);

                    if (feedAdapter.getCount() >= 10) {
                        footerText.setText(activity.getString(R.string.pull_to_loading_more_label));
                    } else {
                        footerText.setText("");
                    }
                } else {

                    // An empty successful page leaves pageIndex unchanged and blocks further
                    // scroll loading.
                    hasMoreData = false;
                    footerText.setText("");
                }


            } else {
                // A failed request leaves pageIndex and hasMoreData as they were, so the next
                // scroll to the end asks for the same page again.
                labelText = getResources().getString(
                        R.string.pull_to_loading_more_failed);

                footerText.setText(labelText);
            }
            // Restored on every path through handleResult, success or failure, so a later pull or
            // scroll can start a new task.
            canLoad = true;
            isRefreshing = false;

            // An empty list after a successful load stays visible with its footer hidden. An error
            // view replaces the list only when the load failed and there are no rows to show.
            if (feedAdapter.getCount() > 0) {
                listView.setVisibility(View.VISIBLE);
                hideErrorView();
            } else {
                if (info.code == 0) {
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

    @Override
    public void loadData() {
        if(prefs == null)
            return;

        // The stored time is in seconds and is converted to milliseconds. A value of 0 means no
        // time was stored, so no automatic refresh happens.
        long lastRefresh = prefs.getLastRefreshTime("CX TECH") * 1000L;
        if(lastRefresh == 0)
            return;

        long nowTime = System.currentTimeMillis();

        Log.e("check_CX_FLASH", lastRefresh+"__pk__"+nowTime);

        // Refreshes only after more than 1,200,000 ms (20 minutes). Example: a gap of 1,500,000 ms
        // passes this check when a load may start, the network is available and the list is
        // showing.
        if(nowTime - lastRefresh > 20 * 60 * 1000 && canLoad && NetworkUtils.isNetworkAvailable(activity, true)
                && listView.getVisibility() == View.VISIBLE) {
            if(feedAdapter.getCount() > 0) {
                listView.setSelection(1);
            }
            pullToRefreshList.setRefreshing();
        }
    }

    /**
     * Hides the list and drops its rows before forcing a refresh; handleResult makes the list
     * visible again.
     */
    @Override
    public void refreshData() {
        isRefreshing = true;
        listView.setVisibility(View.GONE);
        if (null != feedAdapter)
            feedAdapter.clearFeeds();
        new LoadWireFeedTask(activity).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole lifetime of the fragment and paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initListView runs only when mainView is first created, so the listeners and the initial
        // load happen once per fragment instance. Later calls reuse mainView after removing it
        // from its old parent.
        if (null == mainView) {
            activity = getActivity();
            initFooter(R.layout.fragment_wirefeed);

            initListView();
        } else {
            ViewGroup localViewGroup = (ViewGroup) mainView.getParent();
            if (localViewGroup != null) {
                localViewGroup.removeView(mainView);
            }
        }

        return mainView;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent ;
        switch (v.getId()) {
            case R.id.tv_login:
                intent = new Intent(activity, ChooseLoginActivity.class);
                activity.startActivity(intent);
                break;
            // On the GoogleMarket channel a logged-in user goes to Google goods loading, while a
            // logged-out user is sent to log in. Every other channel opens SelectProductActivity.
            case R.id.tv_pay_subscrible:
                if("GoogleMarket".equals(DeviceUtils.getChannel())) {
                    if (AccountApi.isLoggedIn()) {
                        PayManager.initInstance().loadGoogleGoods((BaseActivity) getActivity());
                    } else {
                        Analytics.trackSignInClick("4");
                        intent = new Intent(getActivity(), ChooseLoginActivity.class);
                        getActivity().startActivity(intent);
                    }
                } else {
                    intent = new Intent(getActivity(), SelectProductActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(final AccountEvent event){
        // Login state changes which prompt lines are shown.
        updatePayLayout();
    }

    @Subscribe
    public void onEventMainThread(final PowerEvent event){
        // Runs only for this exact action string. Setting the adapter again and notifying it
        // redraws the rows for the new power state before the prompt is re-evaluated.
        if("权限同步成功".equals(event.action)){
            pullToRefreshList.setAdapter(feedAdapter);
            feedAdapter.notifyDataSetChanged();
            updatePayLayout();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void showErrorView() {
        loadingImage.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showErrorView, this leaves errorLayout's visibility unchanged.
     */
    public void hideErrorView() {
        loadingImage.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
    }

    PullToRefreshListView pullToRefreshList;
    ListView listView;
    WireFeedAdapter feedAdapter;
}
