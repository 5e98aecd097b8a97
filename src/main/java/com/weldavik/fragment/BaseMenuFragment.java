/*
 * Base class for the menu-page fragments. The two static factories turn a menu name or a
 * MenuEntity type into a concrete subclass and store the title ("data"), a color string and
 * sometimes a "url" or "Menu" value in its arguments; onCreate reads title and color back.
 * Subclasses call initFooter to inflate their layout and the list footer, then initViews to wire
 * the load-failed overlay, whose retry tap goes through reload into the subclass's refreshData.
 * PrefetchTask pre-creates SonicEngine sessions for article links on a background thread.
 */
package com.weldavik.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmenix.lib.utils.StringUtils;
import com.zenmenix.lib.utils.UtilsLog;
import com.weldavik.R;
import com.weldavik.entity.MenuEntity;
import com.weldavik.util.AppPrefs;
import com.weldavik.util.ClickUtils;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.ImageLoader;
import com.weldavik.util.NetworkUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseMenuFragment extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Resource label plus a trailing space; subclasses append a formatted time to build the "last
     * updated" text.
     */
    public String lastUpdatedPrefix;
    /**
     * Stored in seconds (milliseconds divided by 1000), so subclasses multiply it by 1000 before
     * formatting it as a date.
     */
    public long lastRefreshTime;

    AppPrefs prefs;
    protected Activity activity;

    /**
     * Root view inflated by initFooter; initViews searches it, so initFooter must run first.
     */
    protected View mainView;

    /**
     * Footer row inflated by initFooter; subclasses add it to their list and switch footerText and
     * footerProgress while a page loads.
     */
    protected View footerView;
    protected View footerParent;
    protected TextView footerText;
    protected ProgressBar footerProgress;


    /**
     * Overlay views, null until initViews runs: loadingImage shows during loading, errorLayout
     * with retryView after a failure.
     */
    protected View loadFailedLayout;
    protected SimpleDraweeView loadingImage;
    protected View errorLayout;
    protected View retryView;

    /**
     * Replaced in onCreate by the parsed "color" argument whenever arguments are present.
     */
    public int color = 0xffffff;
    public int placeholderResId = R.drawable.loading_day;
    /**
     * Written by subclass scroll listeners when the last list row becomes visible.
     */
    protected boolean atListEnd = false;
    protected boolean loadingEnabled = true;
    /**
     * Taken from ClickUtils in onCreate and applied as the footer's bottom padding in initFooter;
     * it stays 0 if initFooter runs before onCreate.
     */
    private int footerPadding = 0;

    /**
     * The switch compares exact, case-sensitive strings, and a null name throws
     * NullPointerException. For example, "FINANCE" gives a TopicDetailFragment2 with Menu=FINANCE,
     * data=FINANCE and the default color "#2fbde1", because topic cases keep the default color. An
     * unknown name returns null.
     */
    public static BaseMenuFragment createForMenuName(String menuName) {
        BaseMenuFragment fragment = null;
        Bundle args = new Bundle();
        String colorStr = "#2fbde1";
        switch (menuName) {
            case "SAVED ARTICLES":
                fragment = new SavedArticleFragment();
                colorStr = "#90c061";
                break;
            case "TOP NEWS":
                fragment = new TopNewsFragment();
                colorStr = "#2BAFD6";
                break;
            case "OPINION":
                fragment = new OpinionFragment();
                colorStr = "#bf2628";
                break;
            case "MOST POPULAR":
                fragment = new MostPopularFragment();
                colorStr = "#d4b98a";
                break;
            case "CX TECH":
                fragment = new WireFeedFragment();
                colorStr = "#e29f4e";
                break;
            case "FINANCE":
                fragment = new TopicDetailFragment2();
                args.putString("Menu", "FINANCE");
                break;
            case "ECONOMY":
                fragment = new TopicDetailFragment2();
                args.putString("Menu", "ECONOMY");
                break;
            case "BUSINESS & TECH":
                fragment = new TopicDetailFragment2();
                args.putString("Menu", "BUSINESS & TECH");
                break;
            case "POLITICS & LAW":
                fragment = new TopicDetailFragment2();
                args.putString("Menu", "POLITICS & LAW");
                break;
            case "WORLD":
                fragment = new TopicDetailFragment2();
                args.putString("Menu", "WORLD");
                break;
            case "YOUR BRIEFING":
                fragment = new TopicDetailFragment2();
                args.putString("Menu", "YOUR BRIEFING");
                break;
            case "ENVIRONMENT":
                fragment = new TopicDetailFragment2();
                args.putString("Menu", "ENVIRONMENT");
                break;
            case "SOCIETY & CULTURE":
                fragment = new TopicDetailFragment2();
                args.putString("Menu", "SOCIETY & CULTURE");
                break;
            case "GALLERY":
                fragment = new GalleryListFragment();
                args.putString("Menu", "GALLERY");
                break;
            case "PODCAST":
                fragment = new TopicDetailFragment();
                args.putString("Menu", "PODCAST");
                break;
            default:
                colorStr = "#ffffff";
                break;
        }
        // The "#ffffff" set by the default branch is never stored, because that branch leaves
        // fragment null.
        if (fragment != null) {
            args.putString("data", menuName);
            args.putString("color", colorStr);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Types 1, 2, 4, 5, 6, 7 and 9 also pass the entity's link as "url". Type -1 (saved articles)
     * gets no url. Any other type, for example 3 or 8, returns null without arguments. The
     * entity's title is stored as "data".
     */
    public static BaseMenuFragment createForMenu(MenuEntity menuEntity) {
        BaseMenuFragment fragment = null;
        Bundle args = new Bundle();
        String colorStr = "#2fbde1";
        switch (menuEntity.getType()) {
            case 1:
                fragment = new TopNewsFragment();
                colorStr = "#2BAFD6";
                args.putString("url", menuEntity.getLink());
                break;
            case 2:
                fragment = new MostPopularFragment();
                colorStr = "#d4b98a";
                args.putString("url", menuEntity.getLink());
                break;
            case 4:
                fragment = new TopicDetailFragment();
                args.putString("url", menuEntity.getLink());
                break;
            case 5:
                fragment = new GalleryListFragment();
                args.putString("url", menuEntity.getLink());
                break;
            case 6:
                fragment = new TopicDetailFragment2();
                args.putString("url", menuEntity.getLink());
                break;
            case 7:
                fragment = new OpinionFragment();
                colorStr = "#bf2628";
                args.putString("url", menuEntity.getLink());
                break;
            case 9:
                fragment = new NewsListFragment();
                args.putString("url", menuEntity.getLink());
                break;
            case -1:
                fragment = new SavedArticleFragment();
                colorStr = "#90c061";
                break;
            default:
                colorStr = "#ffffff";
                break;
        }
        if (fragment != null) {
            args.putString("data", menuEntity.getTitle());
            args.putString("color", colorStr);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Does nothing until initViews has set loadFailedLayout. It shows the overlay with the spinner
     * instead of the error panel, then hands the actual reload to the subclass's refreshData.
     */
    public void reload() {
        if (loadFailedLayout != null) {
            loadingEnabled = true;
            loadFailedLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(loadFailedLayout, View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(errorLayout, View.GONE);
            loadingImage.setVisibility(View.VISIBLE);
            refreshData();
        }
    }

    public int getColor2() {
        return color;
    }


    /**
     * Runs after initFooter. The layout must contain these ids; a missing tv_retry leaves
     * retryView null and the listener call throws.
     */
    protected void initViews() {
        loadFailedLayout = mainView.findViewById(R.id.load_failed_layout);
        loadingImage = mainView.findViewById(R.id.pb_loading_progress_news);
        errorLayout = mainView.findViewById(R.id.error_layout);
        retryView = mainView.findViewById(R.id.tv_retry);
        retryView.setOnClickListener(this);
    }


    /**
     * Retry only reloads when NetworkUtils reports a network; otherwise the tap has no effect
     * beyond the VdsAgent report.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tv_retry) {
            if (NetworkUtils.isNetworkAvailable(activity, true)) {
                reload();
            }
        }
    }


    /**
     * A saved title is restored first, but arguments, when present, overwrite it. Color.parseColor
     * throws IllegalArgumentException on a null or malformed string; both factories always store
     * one. The fragment must already be attached, because activity resources are read here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
        }
        prefs = AppPrefs.getInstance();
        activity = getActivity();

        Bundle args = getArguments();
        if (args != null) {
            //read menu from getArguments
            title = (String) args.get("data");
            color = Color.parseColor(args.getString("color"));
        }
        lastUpdatedPrefix = activity.getResources().getString(R.string.pull_to_refresh_time_label) + " ";
        lastRefreshTime = System.currentTimeMillis() / 1000;
        footerPadding = ClickUtils.getBottomPadding(getContext());
    }

    /**
     * The placeholder is reloaded each time the fragment resumes, but only once initViews has
     * found loadingImage.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loadingImage != null) {
            ImageLoader.loadImage(loadingImage, "res://com.weldavik/" + placeholderResId);
        }
    }

    /**
     * Keeps the title so onCreate can restore it when the fragment has no arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("title", title);
        super.onSaveInstanceState(outState);
    }

    /**
     * Inflates both the page layout into mainView and the shared footer. It depends on activity
     * and footerPadding, so it must run after onCreate.
     */
    public void initFooter(int layout) {
        mainView = View.inflate(activity, layout, null);
        footerView = LayoutInflater.from(activity).inflate(R.layout.pull_to_refresh_footer, null);
        footerParent = footerView.findViewById(R.id.layout_footer_parent);
        footerParent.setPadding(0, 0, 0, footerPadding);
        footerText = footerView.findViewById(R.id.text_footerview);
        footerProgress = footerView.findViewById(R.id.progress_footerview);
    }


    /**
     * When pictureLinks is given it is read by the same index as links, so the two lists must line
     * up entry for entry.
     */
    class PrefetchTask extends AsyncTask<Void, Void, Void> {
        private List<String> links;
        private List<String> pictureLinks;

        PrefetchTask(List<String> links) {
            this.links = links;
        }

        PrefetchTask(List<String> links, List<String> pictureLinks) {
            this.links = links;
            this.pictureLinks = pictureLinks;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // One builder is reused for every link; each pass sets the headers again so one link's
            // "sonic-link" header cannot carry into the next session.
            final SonicSessionConfig.Builder configBuilder = new SonicSessionConfig.Builder();
            configBuilder.setSupportLocalServer(true);
            for (int i = 0; i < links.size(); i++) {
                // A link with a non-empty picture link sends it as the "sonic-link" header; all
                // other links send an empty header map.
                if (pictureLinks != null && StringUtils.isNotEmpty(pictureLinks.get(i))) {
                    Map<String, String> header = new HashMap<>();
                    header.put("sonic-link", pictureLinks.get(i));
                    configBuilder.setCustomRequestHeaders(header);
                } else {
                    configBuilder.setCustomRequestHeaders(new HashMap<String, String>());
                }
                boolean result = SonicEngine.getInstance()
                        .preCreateSession(CommonUtils.addAppSegment(links.get(i)), configBuilder.build());
                // Logs each prefetched URL with the boolean returned by preCreateSession.
                UtilsLog.error(CommonUtils.addAppSegment(links.get(i)) + ": " + result);
            }
            return null;
        }
    }
}
