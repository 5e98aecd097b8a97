/*
 * Builds one ad's view from its AdData: the background color first, then one child per slice, with
 * video slices added before all others. Most slices are placed by their size and x/y margins,
 * while GIFs carry their size and offset in their own fields. The first image to load, or
 * construction itself when there is no image, marks the ad loaded once, which reaches the bitmap
 * callback and, through handler, the load listener. HTML5 slices queue their package downloads in
 * one static list that runs one CacheManager request at a time. Clicks are counted on the ad group
 * and offered to the UrlListener before the media player or browser opens them.
 */
package com.xxx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quabevik.main.PlaybackListener;
import com.quabevik.main.QuabevikBannerAd;
import com.quabevik.main.VideoController;

import java.io.File;
import java.util.LinkedList;

import ad.sdk.model.AdData;
import ad.sdk.model.AdItem;
import ad.sdk.model.Html5Ad;
import ad.sdk.model.TextAd;
import ad.sdk.model.VideoAd;
import app.cache.CacheManager;
import app.cache.FileStorage;
import app.cache.ResultCallback;

/**
 * One banner on screen: a view per slice (video first, then images, GIFs, text and HTML5 pages)
 * at the slice's frame. A tap opens the slice's click URL through the UrlListener, else in the
 * ad media player (videos) or the ad browser.
 */
public class AdItemView extends FrameLayout implements View.OnClickListener {
    /** The banner handler told when a video ad has played to its end. */
    private static Handler switchHandler;
    /**
     * The slices' HTML5 packages, the first one loading. CacheManager tells a single listener and
     * its result names no package, so the packages load one after another.
     */
    private static final LinkedList<Runnable> packageLoads = new LinkedList<>();

    /** Negative once removed from the flipper, so the view can be reused. */
    public int state;
    /** True while attached to a window. */
    public boolean active;
    /**
     * Set when any slice is a video.
     */
    public boolean isVideo;
    public boolean videoReady;

    private AdData adData;
    private String adId;
    /** Tells loadListener, on its own looper, that the ad's content has loaded. */
    final Handler handler = new ListenerHandler(this);
    LoadResultListener loadListener;
    private BitmapCallback callback;
    /**
     * Guards onContentLoaded so the callback and handler fire only once per view.
     */
    private boolean loaded;
    private UrlListener urlListener;
    private QuabevikBannerAd banner;
    private AdVideoView videoView;

    public AdItemView(Context context, AdData adData, String adId) {
        this(context, adData, adId, null);
    }

    public AdItemView(Context context, AdData adData, String adId, BitmapCallback callback) {
        super(context);
        this.adData = adData;
        this.adId = adId;
        this.callback = callback;
        // The background is set before any children are added.
        setBackgroundColor(adData.getBgColor());
        boolean hasImage = false;
        // The video goes first: callers take child 0 as the video view.
        for (Object o : adData.getItems()) {
            AdItem item = (AdItem) o;
            if (item.getAd() instanceof VideoAd) {
                isVideo = true;
                videoView = new AdVideoView(context, (VideoAd) item.getAd(), adId, this);
                addSlice(videoView, item);
            }
        }
        for (Object o : adData.getItems()) {
            AdItem item = (AdItem) o;
            Object ad = item.getAd();
            // Video slices were already added in the first pass.
            if (ad instanceof VideoAd) {
                continue;
            } else if (ad instanceof TextAd) {
                addSlice(createText((TextAd) ad), item);
            } else if (ad instanceof Html5Ad) {
                addSlice(createHtml5(item, (Html5Ad) ad), item);
            } else if (item.getSrc() != null && item.getSrc().toLowerCase().endsWith(".gif")) {
                GifView gif = new GifView(context, item.getSrc(), item.getSrc(), adId, false);
                gif.viewWidth = item.getWidth();
                gif.viewHeight = item.getHeight();
                gif.offsetX = item.getX();
                gif.offsetY = item.getY();
                gif.setTag(item);
                gif.setOnClickListener(this);
                addView(gif);
            } else if (item.getSrc() != null) {
                RemoteImageView image = new RemoteImageView(context, item.getSrc());
                image.setScaleType(RemoteImageView.ScaleType.FIT_XY);
                // The image's load result is routed to onContentLoaded, where only the first one
                // counts.
                image.setCallback(new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        onContentLoaded(bitmap);
                    }
                });
                // Set before setImageUrl, so the end of the constructor waits for an image
                // callback instead of marking the ad loaded.
                hasImage = true;
                image.setImageUrl(item.getSrc(), adId);
                addSlice(image, item);
            }
        }
        // With no image to wait for, the ad counts as loaded now.
        if (!hasImage) {
            // Null stands in for the bitmap, since there was no image to load.
            onContentLoaded(null);
        }
    }

    /** The first loaded image (or none) makes the ad loaded, once. */
    private void onContentLoaded(Bitmap bitmap) {
        if (loaded) {
            // A later image load, or the no-image call after one, returns here and changes
            // nothing.
            return;
        }
        loaded = true;
        if (callback != null) {
            callback.onBitmapLoaded(bitmap);
        }
        // Message 0 reaches loadListener on the handler's looper, not on the caller's thread.
        handler.sendEmptyMessage(0);
    }

    /** Sets the handler AdItemViews created from now on report to. */
    public static void prepare(Handler handler) {
        // Static, so one handler serves every AdItemView, and a later call replaces it for all of
        // them.
        switchHandler = handler;
    }

    public void init(UrlListener urlListener, LoadResultListener loadListener) {
        this.urlListener = urlListener;
        this.loadListener = loadListener;
    }

    /** Binds this view to its banner; without a UrlListener of its own it uses the banner's. */
    public void bindBanner(QuabevikBannerAd banner) {
        this.banner = banner;
        // A listener set through init takes precedence over the banner's.
        if (urlListener == null) {
            urlListener = banner.eventTask;
        }
    }

    public AdData getAdData() {
        return adData;
    }

    public VideoController getVideoController() {
        return videoView;
    }

    public String getAdInfo() {
        // Example: adId "x", group id 3 and id 9 give "cid=x,sid=3,bid=9".
        return "cid=" + adId + ",sid=" + adData.getGroupId() + ",bid=" + adData.getId();
    }

    PlaybackListener getPlaybackListener() {
        // Null until bindBanner has been called.
        return banner;
    }

    void onVideoFinished() {
        // Nothing is sent until prepare has set a handler.
        if (switchHandler != null) {
            switchHandler.sendEmptyMessage(0);
        }
    }

    private void addSlice(View view, AdItem item) {
        // A width or height of 0 or less fills the parent, and x and y become the left and top
        // margins. Example: 300x0 at (10, 20) gives a child 300 pixels wide and as high as the
        // parent, placed 10 right and 20 down.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                item.getHeight() > 0 ? item.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = item.getX();
        lp.topMargin = item.getY();
        view.setTag(item);
        view.setOnClickListener(this);
        addView(view, lp);
    }

    private TextView createText(TextAd text) {
        TextView view = new TextView(getContext());
        view.setText(text.content);
        view.setTextColor(text.color);
        view.setBackgroundColor(text.bgColor);
        if (text.size > 0) {
            view.setTextSize(text.size);
        }
        // The flags combine, so bold and italic both at 1 give BOLD | ITALIC, which is
        // BOLD_ITALIC.
        int style = (text.bold == 1 ? Typeface.BOLD : 0) | (text.italic == 1 ? Typeface.ITALIC : 0);
        view.setTypeface(Typeface.DEFAULT, style);
        if (text.underline == 1) {
            view.getPaint().setUnderlineText(true);
        }
        // wrap 1 allows several lines, and any other value gives a single line ending in an
        // ellipsis.
        view.setSingleLine(text.wrap != 1);
        if (text.wrap != 1) {
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
        // spacing is added to each line height, with the multiplier left at 1.
        view.setLineSpacing(text.spacing, 1.0f);
        return view;
    }

    /** Unzips the page's package into the ad's directory, then shows its index.html. */
    private AdWebView createHtml5(AdItem item, final Html5Ad html5) {
        final AdWebView web = new AdWebView(getContext());
        web.setBackgroundColor(html5.bgColor);
        // This view's urlListener is read when a URL arrives, so one set later through init or
        // bindBanner is still used.
        web.urlListener = new UrlListener() {
            @Override
            public boolean shouldHandleUrl(String url) {
                return urlListener != null && urlListener.shouldHandleUrl(url);
            }
        };
        if (html5.packageUrl != null) {
            // The name is built from the ad id and the slice position, so slices at different
            // positions get separate cache entries.
            final String name = "html5_" + adData.getId() + "_" + item.getX() + "_" + item.getY();
            packageLoads.add(new Runnable() {
                @Override
                public void run() {
                    CacheManager cache = CacheManager.getInstance();
                    // setListener replaces the manager's single listener, so each load installs
                    // its own just before starting.
                    cache.setListener(new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            // The finished load is removed from the head before the next one
                            // starts, and that next one sets its own listener when it runs.
                            packageLoads.remove();
                            if (!packageLoads.isEmpty()) {
                                packageLoads.peek().run();
                            }
                            // Only a TRUE result loads the page. A path that is a directory is
                            // opened at its index.html.
                            if (Boolean.TRUE.equals(result)) {
                                File page = new File(FileStorage.getInstance().getPath(adId, name));
                                if (page.isDirectory()) {
                                    page = new File(page, "index.html");
                                }
                                web.loadUrl(getContext(), "file://" + page.getAbsolutePath(), html5.blank);
                            }
                        }
                    });
                    cache.loadOrDownload(html5.packageUrl, adId, name);
                }
            });
            // Only a load that finds the queue empty starts at once; any other waits for the ones
            // ahead of it to finish.
            if (packageLoads.size() == 1) {
                packageLoads.peek().run();
            }
        }
        return web;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only children tagged with an AdItem respond; the GIF and each added slice carry one.
        if (tag instanceof AdItem) {
            openClick((AdItem) tag);
        }
    }

    private void openClick(AdItem item) {
        String url = item.getClick();
        // A missing or empty click URL does nothing and is not counted.
        if (url == null || url.length() == 0) {
            return;
        }
        if (adData.getAdGroup() != null) {
            // Counted before the listener can claim the URL, so clicks handled there are counted
            // too.
            adData.getAdGroup().clickTimes++;
        }
        if (urlListener != null && urlListener.shouldHandleUrl(url)) {
            return;
        }
        String lower = url.toLowerCase();
        // .mp4 and .3gp endings, in any case, open the media player, and any other URL opens the
        // browser.
        if (lower.endsWith(".mp4") || lower.endsWith(".3gp")) {
            QuabevikBannerAd.openMediaPlayer(getContext(), adId, url, FileStorage.getFileName(url), item.getLockRotate());
        } else {
            QuabevikBannerAd.openBrowser(getContext(), url);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set on attach and cleared on detach before the superclass runs.
        active = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        active = false;
        super.onDetachedFromWindow();
    }
}
