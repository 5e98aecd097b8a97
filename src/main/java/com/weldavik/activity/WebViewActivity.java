/*
 * Shows one web page whose address and optional title arrive as intent extras, inside a sliding
 * activity with a tinted status bar. onCreate reads the extras, initViews binds the views, and
 * initWebView configures the settings and starts the load. The inner PageClient shares two flags
 * with the activity: onReceivedError clears loadSucceeded, onPageFinished reads it to show either
 * the page or the error layout, and the retry button sets it back before reloading. Links with
 * custom schemes become intents for other activities instead of loading in the view.
 */
package com.weldavik.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.events.ArticleEvent;
import com.weldavik.util.ClickUtils;
import com.weldavik.util.ImageLoader;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.StatusBarHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

public class WebViewActivity extends SlidingActivity implements View.OnClickListener {
    private WebView webView;
    private TextView titleView;
    private ImageView backButton;
    protected View loadFailedLayout;
    protected SimpleDraweeView loadingView;
    protected View errorLayout;
    protected View retryButton;
    public int loadingPlaceholder = R.drawable.loading_day;
    private String title = "";
    private String url = "";
    /**
     * Starts true. Only onReceivedError clears it and only the retry button sets it back, so one
     * error during a load makes that load finish on the error layout.
     */
    private boolean loadSucceeded = true;
    /**
     * Set in onDestroy so that PageClient callbacks arriving afterwards leave the views alone.
     */
    private boolean destroyed = false;

    private void initWebView() {
        WebSettings webSettings = this.webView.getSettings();

        // Any exception from the settings calls is printed, and the client and the load still go
        // ahead.
        try {
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSaveFormData(false);
            webSettings.setSavePassword(false);
            webSettings.setSupportZoom(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // The cache mode is changed only when the network is reported available; offline the
            // WebView keeps its default mode.
            if (NetworkUtils.isNetworkAvailable(this.context, false) && webSettings != null) {
                webSettings.setCacheMode(2);
            }

            if (Build.VERSION.SDK_INT > 21) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            webSettings.setBlockNetworkImage(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The client is set before loadUrl so that errors and the finish of the first load reach
        // PageClient.
        this.webView.setWebViewClient(new WebViewActivity.PageClient());
        WebView webView = this.webView;
        String url = this.url;
        // Every loadUrl in this class is paired with VdsAgent.loadUrl on the same view and url.
        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);
    }

    private void initViews() {
        this.titleView = this.findViewById(R.id.tv_top_title);
        this.backButton = this.findViewById(R.id.iv_back);
        this.webView = this.findViewById(R.id.content_webview);
        // The title extra may be null, and TextUtils.isEmpty treats null like "". In that case the
        // bar is hidden and onPageFinished may later set its text from the page title.
        if (TextUtils.isEmpty(this.title)) {
            TextView hiddenTitle = this.titleView;
            hiddenTitle.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(hiddenTitle, View.GONE);
        } else {
            TextView shownTitle = this.titleView;
            shownTitle.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(shownTitle, View.VISIBLE);
            this.titleView.setText(this.title);
        }

        this.backButton.setOnClickListener(this);
        this.loadFailedLayout = this.findViewById(R.id.load_failed_layout);
        this.loadingView = this.findViewById(R.id.pb_loading_progress_news);
        this.errorLayout = this.findViewById(R.id.error_layout);
        this.retryButton = this.findViewById(R.id.tv_retry);
        this.retryButton.setOnClickListener(this);
        // Called last because it loads the page, and PageClient relies on the layouts and the
        // loading view found above.
        this.initWebView();
    }

    private void initStatusBar() {
        // Only on API 19 and above; below that the status bar is left as it is.
        if (Build.VERSION.SDK_INT >= 19) {
            this.setStatusBarTranslucent(true);
            StatusBarHelper statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setStatusBarTintEnabled(true);
            statusBarHelper.setStatusBarTintResource(R.color.top_bg_color);
        }

    }

    private void setStatusBarTranslucent(boolean on) {
        Window win = this.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // FLAG_TRANSLUCENT_STATUS
        int bits = 67108864;
        if (on) {
            winParams.flags |= bits;
        } else {
            // -67108865 is the bitwise complement of bits, so this clears just that flag and keeps
            // the others.
            winParams.flags &= -67108865;
        }

        win.setAttributes(winParams);
    }

    /**
     * Builds an ACTION_SEND text/plain intent that carries the single address in EXTRA_EMAIL and
     * offers it through a chooser; no subject or body is set.
     */
    public void sendEmail(String emailAddr) {
        Intent data = new Intent("android.intent.action.SEND");
        data.setType("text/plain");
        String[] tos = new String[]{emailAddr};
        data.putExtra("android.intent.extra.EMAIL", tos);
        this.startActivity(Intent.createChooser(data, "Select a program"));
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Clicks that isFastClick flags are dropped before the id is looked at.
        if (!ClickUtils.isFastClick()) {
            int i = view.getId();
            switch (i) {
                case R.id.iv_back:
                    this.finish();
                    break;
                case R.id.tv_retry:
                    // With no network the retry does nothing: the error layout stays up and
                    // loadSucceeded stays false.
                    if (!NetworkUtils.isNetworkAvailable(this, true)) {
                        return;
                    }

                    // Reset before reloading, so a clean reload ends on the page while a new error
                    // clears it again.
                    this.loadSucceeded = true;
                    this.loadingView.setVisibility(View.VISIBLE);
                    View errorView = this.errorLayout;
                    errorView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(errorView, View.GONE);
                    this.webView.reload();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web_view);
        new SlidingLayout(this).attachToWindow(this);
        // Read before initViews, which needs both title and url.
        this.title = this.getIntent().getStringExtra("title");
        this.url = this.getIntent().getStringExtra("url");
        this.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first and leaves the activity only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.loadingView != null) {
            ImageLoader.loadImage(this.loadingView, "res://com.weldavik/" + this.loadingPlaceholder);
        }

    }

    /**
     * Switches the visible views when a load finishes and routes custom-scheme links.
     */
    private class PageClient extends WebViewClient {
        private PageClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!WebViewActivity.this.destroyed) {
                View targetView;
                // Success path: posts an ArticleEvent with a fixed action string to the default
                // EventBus, hides the failed layout and shows the web view.
                if (WebViewActivity.this.loadSucceeded) {
                    ArticleEvent event = new ArticleEvent();
                    event.action = "切换上下图集文章";
                    EventBus.getDefault().post(event);
                    View failedLayout = WebViewActivity.this.loadFailedLayout;
                    failedLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(failedLayout, View.GONE);
                    WebView contentView = WebViewActivity.this.webView;
                    targetView = contentView;
                    contentView.setVisibility(View.VISIBLE);
                } else {
                    // Failure path: hides the web view and the loading view, then shows the error
                    // layout with its retry button.
                    WebView contentView = WebViewActivity.this.webView;
                    contentView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(contentView, View.GONE);
                    WebViewActivity.this.loadingView.setVisibility(View.GONE);
                    targetView = WebViewActivity.this.errorLayout;
                    targetView.setVisibility(View.VISIBLE);
                }

                // targetView is the view made visible in whichever branch ran, so this one report
                // covers both.
                VdsAgent.onSetViewVisibility(targetView, View.VISIBLE);
                // The page's own title fills the bar only when no title extra was given and the
                // page title is not empty.
                if (TextUtils.isEmpty(WebViewActivity.this.title) && !TextUtils.isEmpty(view.getTitle())) {
                    WebViewActivity.this.titleView.setText(view.getTitle());
                }
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only the flag changes here; the views switch when onPageFinished runs for this load.
            WebViewActivity.this.loadSucceeded = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The method returns true on every path, so the WebView never follows a link by
            // itself, and plain URLs are loaded explicitly below.
            Intent intentContent = null;
            if (url.startsWith("article://")) {
                url = url.replace("article://", "http://").trim();
                if (ZenmeNixApplication.fastContentEnabled) {
                    intentContent = new Intent(WebViewActivity.this.context, FastContentActivity.class);
                } else {
                    intentContent = new Intent(WebViewActivity.this.context, ContentActivity.class);
                }

                intentContent.putExtra("url", url);
            } else if (url.startsWith("search://")) {
                // The keyword is the rest of the URL and is not trimmed, unlike the other schemes.
                url = url.substring("search://".length());
                intentContent = new Intent(WebViewActivity.this.context, SearchActivity.class);
                intentContent.putExtra("keyword", url);
            } else if (url.startsWith("topic://")) {
                url = url.substring("topic://".length()).trim();
                intentContent = new Intent(WebViewActivity.this.context, TopicDetailActivity.class);
                intentContent.putExtra("topicId", url);
            } else {
                Intent intent;
                if (url.startsWith("link://")) {
                    intent = new Intent();
                    intent.setClass(WebViewActivity.this.context, ZenmenixLinkActivity.class);
                    intent.putExtra("url", url.replace("link://", "http://").trim());
                    WebViewActivity.this.context.startActivity(intent);
                    return true;
                }

                if (url.startsWith("links://")) {
                    intent = new Intent();
                    intent.setClass(WebViewActivity.this.context, ZenmenixLinkActivity.class);
                    intent.putExtra("url", url.replace("links://", "https://").trim());
                    WebViewActivity.this.context.startActivity(intent);
                    return true;
                }

                if (url.startsWith("mailto:")) {
                    // For example, "mailto:name@host" passes "name@host" to sendEmail.
                    url = url.substring("mailto:".length());
                    WebViewActivity.this.sendEmail(url.trim());
                    return true;
                }

                // Any URL starting with "about" is consumed and nothing else is done.
                if (url.startsWith("about")) {
                    return true;
                }

                view.loadUrl(url);
                VdsAgent.loadUrl(view, url);
            }

            // Only the article, search and topic branches set intentContent; every other branch
            // has already returned or loaded the URL.
            if (intentContent != null) {
                WebViewActivity.this.context.startActivity(intentContent);
            }

            return true;
        }
    }
}
