/*
 * Shows the signed-in user's saved articles in a pull-to-refresh list and switches between a login
 * prompt, the list, an empty picture and an error layout. A background task syncs the saved
 * articles, hands each link except those of type 9 to a prefetch task, and replaces the adapter
 * contents. The canLoad flag lets only one sync run at a time. Login changes and save or drop
 * events arrive over the EventBus: a login change reloads, while a save or drop re-reads the local
 * saved list at once. The view is built once and kept, so event handlers and tasks can reach it
 * between view re-creations.
 */
package com.weldavik.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenmenix.lib.api.account.AccountApi;
import com.weldavik.R;
import com.weldavik.activity.ChooseLoginActivity;
import com.weldavik.adapter.SavedArticleAdapter;
import com.weldavik.api.SavedArticleDao;
import com.weldavik.audio.RichTextView;
import com.weldavik.db.bean.SavedArticleBean;
import com.weldavik.events.AccountEvent;
import com.weldavik.events.PowerEvent;
import com.weldavik.events.SaveOrDropArticleEvent;
import com.weldavik.network.info.SavedArticlesInfo;
import com.weldavik.task.ContextTask;
import com.weldavik.util.DateUtils;
import com.weldavik.util.ScrollPlaybackListener;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户的article收藏页面
 *
 */
public class SavedArticleFragment extends BaseMenuFragment implements View.OnClickListener {

    /**
     * Login prompt shown only while no account is logged in; updateLoginState toggles it against
     * the list and the empty picture.
     */
    LinearLayout loginLayout;
    RichTextView registerText;
    MyFacedTextView loginText;
    PullToRefreshListView pullToRefreshList;
    ListView listView;
    SavedArticleAdapter adapter;
    /**
     * Shown only when the user is logged in and the saved list is empty; tapping it re-runs
     * updateLoginState(false), which reloads.
     */
    ImageView emptyImage;
    // 是否可以加载网络数据
    protected boolean canLoad = true;
    protected boolean hasMore = true;

    /**
     * Registers for events for the whole fragment lifetime, not the view lifetime; onDestroy pairs
     * it with unregister.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached in mainView and returned again on later calls, so findViews
        // and the initial load run once per fragment instance.
        if (mainView == null) {
            activity = getActivity();
            initFooter(R.layout.fragment_saved_article);
            findViews();
        } else {
            // 防止多次引用UI mainView有父view, 移除它
            ViewGroup parent = (ViewGroup) mainView.getParent();
            // A View can have only one parent, so returning a still-attached view would make the
            // new container throw when it adds it.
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

    /**
     * Any account change re-evaluates the login state with isFirst false, so a logged-in user gets
     * reload() rather than a direct task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        updateLoginState(false);
    }

    /**
     * Only the one action string matters; re-setting the same adapter and notifying makes every
     * row bind again, so the rows pick up the changed state.
     */
    @Subscribe
    public void onEventMainThread(PowerEvent event) {
        if ("权限同步成功".equals(event.action)) {
            pullToRefreshList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the locally stored list synchronously instead of syncing over the network, so saves
     * and drops made elsewhere show up at once.
     */
    @Subscribe
    public void onEventMainThread(SaveOrDropArticleEvent event) {
        //用户未登录不用刷新
        if (!AccountApi.isLoggedIn()) {
            return;
        }
        //用户登录时更新收藏列表
        List<SavedArticleBean> list = SavedArticleDao.listSavedArticles(AccountApi.getUid());
        // Clears before adding so the list mirrors the stored one exactly, with no duplicates
        // carried over from an earlier sync.
        adapter.clear();
        adapter.addItems(list);
        if (adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty: this page loads only through login state changes, refreshData, pull-to-refresh
     * and events, with no timed refresh.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void refreshData() {
        // Setting loadingEnabled makes the task's onPreExecute record the refresh time instead of
        // showing the footer progress.
        loadingEnabled = true;
        listView.setVisibility(View.GONE);

        if (adapter != null) {
            adapter.clear();
        }

        // The list stays hidden until handleResult decides between the list, the empty picture and
        // the error layout.
        new SavedArticleLoadTask(activity).execute();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_login: {
                Intent intent = new Intent(getContext()
                        , ChooseLoginActivity.class);
                analytics.Analytics.ActionTypes.accountKey = "5";
                startActivity(intent);
                break;
            }
            case R.id.tv_register: {
                Intent intent = new Intent(getContext()
                        , ChooseLoginActivity.class);
                // The only difference from the login button is this extra, which the login screen
                // receives to start in register mode.
                intent.putExtra("register", "register");
                analytics.Analytics.ActionTypes.accountKey = "5";
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Must run after initFooter has inflated mainView; all lookups here read from that view.
     */
    private void findViews() {
        loginLayout = mainView.findViewById(R.id.ll_unlogin);
        registerText = mainView.findViewById(R.id.tv_register);
        loginText = mainView.findViewById(R.id.tv_login);
        pullToRefreshList = mainView.findViewById(R.id.lv_ptr_topnews);
        emptyImage = mainView.findViewById(R.id.iv_empty);

        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                updateLoginState(false);
            }
        });
        registerText.setOnClickListener(this);
        loginText.setOnClickListener(this);

        listView = pullToRefreshList.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        // An empty footer view is added before the adapter is set, since older ListView versions
        // accept footers only before setAdapter.
        View view = View.inflate(activity, R.layout.empty_footer, null);
        listView.addFooterView(view);
        adapter = new SavedArticleAdapter(activity);
        pullToRefreshList.setAdapter(adapter);

        // The base class's initViews runs before the listeners are attached and before
        // updateLoginState, which may show or hide views it binds.
        initViews();
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // canLoad is false while a sync task is running, so a second pull does not start
                // an overlapping task.
                if (canLoad) {
                    loadingEnabled = true;
                    new SavedArticleLoadTask(activity).execute();
                } else {
                    // Ends the pull animation at once; otherwise it would spin until the running
                    // task finished.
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
            }

        });

        // isFirst true starts the sync task directly when logged in, instead of going through
        // reload().
        updateLoginState(true);
        loginText.setTextColor(getResources().getColor(R.color.black));
        // Only the part after the prefix is colored blue: with a 4-character prefix and a
        // 6-character hint, the span covers indices 4 to 10.
        String text = getString(R.string.article_login_hint_pre) + getString(R.string.saved_article_login_hint);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new
                        ForegroundColorSpan(getResources().getColor(R.color.common_blue)),
                getString(R.string.article_login_hint_pre).length(),
                text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        loginText.setText(spannableString);
    }


    /**
     * One sync of all saved articles; onPreExecute and the result handling run on the main thread,
     * and only the DAO call runs in the background.
     */
    class SavedArticleLoadTask extends ContextTask<Void, Void, SavedArticlesInfo> {

        public SavedArticleLoadTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared here and set back in handleResult, so canLoad spans the whole request.
            canLoad = false;
            // lastRefreshTime is kept in seconds and multiplied back by 1000 when the label is
            // formatted.
            if (loadingEnabled) {
                lastRefreshTime = System.currentTimeMillis() / 1000;
            } else {
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setText(activity.getString(R.string.pull_to_loading_refreshing_label));
            }

        }

        @Override
        protected SavedArticlesInfo doInBackground(Void... params) {
            SavedArticlesInfo info = SavedArticleDao.syncAllSavedArticles();
            return info;
        }

        @Override
        protected void onPostExecute(SavedArticlesInfo result) {

            super.onPostExecute(result);
            // Only IllegalStateException from applying the result is caught and dropped; any other
            // exception still propagates.
            try {
                handleResult(result);
            } catch (IllegalStateException e) {
                // ignore state errors while updating the list
            }

        }

        /**
         * Result code 0 means success; any other code is treated as a failed sync.
         */
        private void handleResult(SavedArticlesInfo result) {
            // Re-enabled first so a pull can start again even when the result is a failure.
            canLoad = true;
            pullToRefreshList.onRefreshComplete();

            if (result.code == 0) {
                if (loadingEnabled) {
                    pullToRefreshList.getLoadingLayoutProxy()
                            .setLastUpdatedLabel(lastUpdatedPrefix +
                                    DateUtils.formatTodayOrDateTime(lastRefreshTime * 1000));
                }
                List<SavedArticleBean> savedArticleList = result.savedArticles;
                // A successful but empty result leaves the current adapter contents in place
                // instead of clearing them.
                if (savedArticleList != null && savedArticleList.size() > 0) {
                    List<String> pushNewLinks = new ArrayList<>();
                    for (SavedArticleBean article : result.savedArticles) {
                        // Items of type 9 are left out of the prefetch list but are still shown in
                        // the adapter below.
                        if (article.type != 9) {
                            pushNewLinks.add(article.link);
                        }
                    }
                    new PrefetchTask(pushNewLinks).execute();
                    adapter.clear();
                    adapter.addItems(result.savedArticles);
                }
            }

            // The visibility choice depends on the adapter, so a failed sync over existing items
            // keeps showing them and still hides the error state.
            if (adapter.getCount() > 0) {
                listView.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                if (result.code == 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                } else {
                    showErrorState();
                    emptyImage.setVisibility(View.GONE);
                    // Returns early so hideEmptyState does not undo the error layout just shown.
                    return;
                }
            }
            hideEmptyState();
        }

    }

    //用户登录状态改变的时候更新显示
    private void updateLoginState(boolean isFirst) {
        //用户已经登录
        if (AccountApi.isLoggedIn()) {
            // When the user is logged in, the prompt is hidden and the saved list is fetched; the
            // list visibility is decided later, when the result arrives.
            loginLayout.setVisibility(View.GONE);
            if (!isFirst) {
                reload();
            } else {
                new SavedArticleLoadTask(activity).execute();
            }
            //用户未登录
        } else {
            // When no account is logged in, only the login prompt stays visible, and any loading
            // or error layout is cleared.
            listView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            hideEmptyState();
        }
    }

    /**
     * Used when a sync fails with nothing to show; hides the loading image and shows the failure
     * and error layouts.
     */
    public void showErrorState() {
        loadingImage.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the loading image and the failure layout; it does not touch errorLayout.
     */
    public void hideEmptyState() {
        loadingImage.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
    }
}
