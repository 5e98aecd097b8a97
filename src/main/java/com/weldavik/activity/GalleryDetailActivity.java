/*
 * Shows a gallery of pictures, fetched from a JSON address derived from the intent's url, in a
 * view pager whose last page is a navigation page, with a caption area, a save button and a share
 * button. loadFromIntent works out the request address and starts LoadGalleryTask, whose
 * onPostExecute fills the shared fields detail, pictures, pictureCount and articleId and hands the
 * pictures to the adapter. The page listener, the click handler and the event handlers all read
 * those fields. EventBus registration in onCreate, undone in onDestroy, delivers tap, save/drop
 * and share events; sharing turns the chosen platform into a channel number, fetches share info
 * and passes it to shareByChannel, or copies a link for channel 7.
 */
package com.weldavik.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.custom.auto.utils.AutoSizeUtils;
import com.zenmenix.lib.utils.StringUtils;
import com.weldavik.R;
import com.weldavik.api.GalleryFetcher;
import com.weldavik.api.SavedArticleDao;
import com.weldavik.db.bean.GalleryDetailBean;
import com.weldavik.db.bean.SavedArticleBean;
import com.weldavik.events.ArticleEvent;
import com.weldavik.events.SaveOrDropArticleEvent;
import com.weldavik.events.ShareEvent;
import com.weldavik.fragment.GalleryNavFragment;
import com.weldavik.fragment.ImageDetailFragment;
import com.weldavik.http.ApiResult2;
import com.weldavik.network.info.RedPacShareInfo;
import com.weldavik.network.info.ShareInfo;
import com.weldavik.task.RedPacShareTask;
import com.weldavik.task.ResultCallback;
import com.weldavik.task.SaveArticleTask;
import com.weldavik.task.ShareTask;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.ShareDialog;
import com.weldavik.util.ShareParams;
import com.weldavik.util.ShareUtils;
import com.weldavik.util.StatusBarHelper;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.HackyViewPager;
import com.weldavik.view.LoginDialogs;
import com.weldavik.view.MyFacedTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 画廊详情
 */
public class GalleryDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows one page per picture plus a trailing navigation page, as laid out by
     * GalleryPagerAdapter.
     */
    private HackyViewPager pager;
    private GalleryPagerAdapter pagerAdapter;
    private MyFacedTextView imageIndexText;
    private MyFacedTextView topicText;
    private MyFacedTextView titleText;
    private MyFacedTextView descText;
    private ScrollView scrollViewGalleryInfo;

    private String url;
    private String canonicalUrl;
    private String requestUrl;

    /**
     * Number of pictures in the loaded gallery, and also the index of the navigation page, since
     * the adapter places that page right after the last picture; onNewIntent resets it to 0.
     */
    private int pictureCount;
    /**
     * True while a picture tap has hidden the top bar and caption views; setChromeHidden flips it.
     */
    private boolean isChromeHidden;
    /**
     * Id of the loaded gallery, set only when a load succeeds; the store click and the event
     * handlers compare against it to skip work meant for other articles.
     */
    private String articleId;
    /**
     * Cached saved state that decides whether the store click saves or drops; updateStoreIcon
     * refreshes it from SavedArticleDao only when logged in with an id set.
     */
    private boolean isStored = false;
    /**
     * Kept as a field rather than a local because the asynchronous share callbacks read it after
     * the event handler has returned.
     */
    int shareChannel = 0;

    private GalleryDetailBean detail;
    private List<GalleryDetailBean.PicturesBean> pictures;

    private RelativeLayout topLayout;
    private TextView topTitleView;
    private ImageView backButton;
    private ImageView storeButton;
    private ImageView shareButton;
    private ProgressBar progressBar;
    private View emptyView;
    private ImageView refreshButton;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Log.d("onPageSelected", "position = " + position);
            // Position pictureCount is the navigation page, so the caption, counter and action
            // buttons are hidden there; with 5 pictures, positions 0 to 4 are pictures and 5 is
            // navigation.
            if (position == pictureCount) {
                scrollViewGalleryInfo.setVisibility(View.GONE);
                topicText.setVisibility(View.GONE);
                imageIndexText.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                storeButton.setVisibility(View.GONE);
            } else {
                scrollViewGalleryInfo.setVisibility(View.VISIBLE);
                topicText.setVisibility(View.VISIBLE);
                imageIndexText.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                storeButton.setVisibility(View.VISIBLE);
                // A gallery of one picture gets no counter; position is zero-based, so position 2
                // of 5 shows 3/5.
                if (pictureCount > 1) {
                    imageIndexText.setText(String.valueOf((int) (position + 1)) + "/" + pictureCount);
                }
                // Safe to index pictures here because this branch only runs for positions below
                // pictureCount.
                descText.setText(pictures.get(position).getDesc());
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };


    private void shareByChannel(com.weldavik.network.info.ShareInfo shareInfo) {
        // The channel is the number set in the ShareEvent handler. Channel 7 (copy link)
        // never reaches here, because the caller handles it with the clipboard. Unknown values do
        // nothing.
        switch (shareInfo.channel) {
            case 0:
                ShareUtils.shareTextWithChooser(this, shareInfo);
                break;
            case 1:
                ShareUtils.shareViaLibraryAlt(shareInfo);
                break;
            case 2:
                ShareUtils.shareViaLibrary(shareInfo);
                break;
            case 3:
                ShareUtils.shareLinkedIn(this, shareInfo);
                break;
            case 4:
                ShareUtils.shareTwitter(this, shareInfo);
                break;
            case 5:
                ShareUtils.shareFacebook(this, shareInfo);
                break;
            case 6:
                ShareUtils.shareText(this, shareInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Fragment adapter over its own copy of the picture list; the activity's detail field decides
     * whether any pages exist at all.
     */
    private class GalleryPagerAdapter extends FragmentStatePagerAdapter {
        private List<GalleryDetailBean.PicturesBean> pictureItems = new ArrayList<>();

        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Before a gallery loads, or after onNewIntent clears detail, no pages are reported
            // even if pictureItems still holds old entries.
            if (detail == null) {
                return 0;
            }
            // One extra page for navigation, so 3 pictures give 4 pages.
            return pictureItems.size() + 1;
        }

        @Override
        public Fragment getItem(int index) {
            // The index equal to the list size is the extra last page, built from the gallery's
            // next and prev values; every other index is a picture page keyed by that picture's
            // link and articleId.
            if (index == pictureItems.size() && detail != null) {
                return GalleryNavFragment.newInstance(detail.next, detail.prev);
            }  else {
                return ImageDetailFragment.newInstance(pictureItems.get(index).getLink(),articleId);
            }

        }

        // POSITION_NONE: pages are always recreated after a data change
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        /**
         * A null list is ignored and the old pages stay. Otherwise the copy is replaced and the
         * pager is told to rebuild, which together with getItemPosition recreates every page.
         */
        public void setPictures(List<GalleryDetailBean.PicturesBean> arr) {
            if (arr != null) {
                if (pictureItems == null) {
                    pictureItems = new ArrayList<>();
                } else {
                    pictureItems.clear();
                }

                pictureItems.addAll(arr);
                notifyDataSetChanged();
            }
        }

        @Override
        public void  destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * Derives the request address in two steps: canonicalUrl from url through addAppSegment, then
     * the JSON address through htmlToJsonUrl. The raw url is kept as it is for saving, sharing and
     * copying.
     */
    private void loadFromIntent(Intent intent) {
        url = intent.getStringExtra("url");
        canonicalUrl = CommonUtils.addAppSegment(url);
        requestUrl = CommonUtils.htmlToJsonUrl(canonicalUrl);

        LoadGalleryTask task = new LoadGalleryTask();
        task.execute();
    }

    /**
     * Fetches the gallery off the main thread; onPreExecute switches to the loading view first,
     * and onPostExecute fills the views on the main thread.
     */
    private class LoadGalleryTask extends AsyncTask<Void, Void, GalleryDetailBean> {
        @Override
        protected GalleryDetailBean doInBackground(Void... params) {
            GalleryDetailBean bean =  GalleryFetcher.fetchGalleryDetail(requestUrl);
            return bean;
        }

        @Override
        protected void onPostExecute(GalleryDetailBean result) {
            super.onPostExecute(result);

            // Code 0 means success. Any other code leaves the empty view up and swaps the spinner
            // for the refresh button, whose click runs this task again.
            if (result.code == 0) {
                emptyView.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
                scrollViewGalleryInfo.setVisibility(View.VISIBLE);
                // These fields are set before setPictures because the adapter's getCount reads
                // detail and its getItem reads articleId.
                detail = result;
                articleId = detail.id;
                pictures = detail.pictures;
                pictureCount = pictures.size();
                pagerAdapter.setPictures(pictures);
                // The counter and the description for page 0 are set directly below rather than
                // left to the page listener.
                pager.setCurrentItem(0);
                if (pictureCount > 1) {
                    imageIndexText.setVisibility(View.VISIBLE);
                    imageIndexText.setText("1/" + pictureCount);
                }
                shareButton.setVisibility(View.VISIBLE);
                storeButton.setVisibility(View.VISIBLE);

                // Runs after articleId is assigned, so the saved-state lookup uses the new
                // gallery's id.
                updateStoreIcon();

                titleText.setText(result.title);
                descText.setText(pictures.get(0).getDesc());
            } else {
                // load data error
                progressBar.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            imageIndexText.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            storeButton.setVisibility(View.GONE);

            pager.setVisibility(View.GONE);
            scrollViewGalleryInfo.setVisibility(View.GONE);

            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets or clears only the translucent-status bit, leaving the window's other flags as they
     * were.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Records the new state so the next matching tap flips it back, and hides or shows the top
     * bar, caption, topic and counter together.
     */
    private void setChromeHidden(boolean hidden) {
        isChromeHidden = hidden;
        int visibility = hidden ? View.GONE : View.VISIBLE;
        topLayout.setVisibility(visibility);
        scrollViewGalleryInfo.setVisibility(visibility);
        topicText.setVisibility(visibility);
        imageIndexText.setVisibility(visibility);
    }
    /**
     * Binds views and wires listeners. It must run after setContentView and before loadFromIntent,
     * because the load task's onPreExecute already touches these views.
     */
    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        progressBar = findViewById(R.id.pb_loading_progress_news);
        refreshButton = findViewById(R.id.iv_refresh_loaddata_news);
        refreshButton.setOnClickListener(this);
        emptyView.setVisibility(View.GONE);

        topLayout = findViewById(R.id.top_layout);
        topTitleView = findViewById(R.id.tv_top_title);
        backButton = findViewById(R.id.iv_back);
        storeButton = findViewById(R.id.iv_store);
        shareButton = findViewById(R.id.iv_share);
        topTitleView.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        imageIndexText = findViewById(R.id.image_index);
        topicText = findViewById(R.id.tv_topic);
        titleText = findViewById(R.id.gallery_title);
        descText = findViewById(R.id.gallery_desc);

        scrollViewGalleryInfo = findViewById(R.id.gallery_info);
        ViewGroup.LayoutParams parmas = scrollViewGalleryInfo.getLayoutParams();
        // The caption area's height is a fixed 520 units, scaled by AutoSizeUtils to the screen.
        parmas.height = AutoSizeUtils.scale(520);
        scrollViewGalleryInfo.setLayoutParams(parmas);

        pager = findViewById(R.id.pager);
        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the first load starts, so events raised while loading reach this
        // activity.
        EventBus.getDefault().register(this);

        // On API 19 and above the status bar is made translucent, set to the light style and
        // tinted with the gallery's top colour.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            StatusBarHelper statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setLightStatusBar(true);
            statusBarHelper.setStatusBarTintResource(R.color.gallery_top_bg_color);
        }

        setContentView(R.layout.activity_gallery_detail);
        initViews();
        loadFromIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A reused activity clears the old gallery's state so handlers no longer match the old id.
     * With detail null, the adapter shows no pages until the new load finishes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pictureCount = 0;
        isChromeHidden = false;
        isStored = false;
        articleId = "";
        detail = null;
        pictures = null;

        loadFromIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_store:
                // There is nothing to save before a gallery has loaded, and a guest is shown the
                // sign-in dialog instead.
                if (TextUtils.isEmpty(articleId)) {
                    return;
                }

                if (!AccountApi.isLoggedIn()) {
                    LoginDialogs.showSignInRequiredDialog(this);
                    return;
                }

                // 2 drops the saved article, 1 saves it
                int op = isStored ? 2 : 1;
                // Copies from the loaded detail the fields that the save task is given, along with
                // the raw page url.
                SavedArticleBean article = new SavedArticleBean();
                article.attr = detail.attr;
                article.free = detail.free;
                article.id = detail.id;
                article.title = detail.title;
                article.link = detail.link;
                article.type = detail.type;
                SaveArticleTask task = new SaveArticleTask(this, op, article,url);

                task.execute();
                break;
            case R.id.iv_share:
                ShareParams params = new ShareParams();
                // Type 0 is one of the two types that the ShareEvent handler accepts.
                params.type = 0;
                new ShareDialog(GalleryDetailActivity.this, params, null).show();
                break;
            // Retries after a failed load, reusing the request address worked out from the last
            // intent.
            case R.id.iv_refresh_loaddata_news: {
                LoadGalleryTask loadTask = new LoadGalleryTask();
                loadTask.execute();
                break;
            }
        }
    }

    /**
     * Only a logged-in user with a loaded id is looked up; otherwise the previous isStored value
     * decides the icon.
     */
    private void updateStoreIcon() {
        if (AccountApi.isLoggedIn() && !TextUtils.isEmpty(articleId)) {
            isStored = SavedArticleDao.isArticleSaved(AccountApi.getUid(), articleId);
        }

        if (isStored) {
            storeButton.setImageResource(R.mipmap.icon_stored);
        } else {
            storeButton.setImageResource(R.mipmap.icon_unstored);
        }
    }

    /**
     * For one specific action, toggles the chrome only when the event's object, as a string,
     * equals the shown articleId, so taps from another gallery's pages are ignored.
     */
    @Subscribe
    public void onEventMainThread(ArticleEvent e) {
        if ("\u5355\u51fb\u56fe\u7247".equals(e.action)) {
            if (e.obj.toString().equals(articleId)) {
                setChromeHidden(!isChromeHidden);
            }
        }
    }

    /**
     * Ignores events when no gallery is loaded or when they are for another article. Each of two
     * actions shows its own toast, and every matching event refreshes the icon.
     */
    @Subscribe
    public void onEventMainThread(SaveOrDropArticleEvent event) {
        if (StringUtils.isEmpty(articleId) || !event.id.equals(articleId)) {
            return;
        }

        if ("\u6536\u85cf\u6587\u7ae0\u6210\u529f".equals(event.action)) {
            ToastUtils.showToast(this, "Saved Successfully");
        } else if ("\u53d6\u6d88\u6536\u85cf\u6587\u7ae0\u6210\u529f".equals(event.action)){
            ToastUtils.showToast(this, "Removed");
        }
        updateStoreIcon();
    }

    /**
     * Acts only on one specific action sent for this very activity, and only for share types 0 and
     * 1.
     */
    @Subscribe
    public void onEventMainThread(ShareEvent event) {

        if ("\u6587\u7ae0\u5206\u4eab".equals(event.action) && event.activity == this) {
            if (event.type != 0 && event.type != 1) return;
            boolean shareRedPacket = event.isRedpacket;
            // Maps the platform key to the number shareByChannel switches on, with 7 meaning copy
            // link and two keys both giving channel 0.
            switch (event.plateform) {
                case "wechat": { shareChannel = 2; } break;
                case "wechatmoment": { shareChannel = 1; } break;
                case "more": {shareChannel = 0;} break;
                case "whatsapp": {shareChannel = 0;} break;
                case "linkedin": {shareChannel = 3;} break;
                case "twitter": {shareChannel = 4;} break;
                case "facebook": {shareChannel = 5;} break;
                case "email": {shareChannel = 6;} break;
                case "copy": {shareChannel = 7;} break;
            }
            // Red-packet shares always fetch share info first. For channel 7 the url returned in
            // that result, not the page url, is what gets copied.
            if (shareRedPacket) {
                RedPacShareTask task = new RedPacShareTask(this, articleId, url.trim(), "android/exampleapp", new ResultCallback() {
                    @Override
                    public void onResult(ApiResult2 apiResult2) {
                        if (apiResult2.code == 0) {
                            ShareInfo shareInfo = (RedPacShareInfo)apiResult2;
                            // The channel is written onto the result because shareByChannel
                            // switches on shareInfo.channel.
                            shareInfo.channel = shareChannel;
                            if (shareChannel != 7) {
                                shareByChannel(shareInfo);
                            } else {
                                ClipboardManager cmb = (ClipboardManager) GalleryDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(shareInfo.url);
                                ToastUtils.showToast(GalleryDetailActivity.this, "Link Copied Successfully");
                            }
                        } else {
                            ToastUtils.showToast(GalleryDetailActivity.this, "Failed!");
                        }
                    }
                });
                task.execute();
            } else {
                // Copying a plain link needs no server call, so the raw intent url goes straight
                // to the clipboard.
                if (shareChannel == 7) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(url);
                    ToastUtils.showToast(GalleryDetailActivity.this, "Link Copied Successfully");
                } else {
                    // Any other channel fetches share info, passing the channel, and hands it to
                    // shareByChannel; a null result or a nonzero code shows a failure toast
                    // instead.
                    ShareTask task = new ShareTask(this, articleId, url.trim(), shareChannel, new ResultCallback() {
                        @Override
                        public void onResult(ApiResult2 apiResult2) {
                            if (apiResult2 != null && apiResult2.code == 0) {
                                ShareInfo shareInfo = (ShareInfo)apiResult2;
                                shareByChannel(shareInfo);
                            } else {
                                ToastUtils.showToast(GalleryDetailActivity.this, "Failed!");
                            }

                        }
                    });
                    task.execute();
                }
            }
        }
    }
}
