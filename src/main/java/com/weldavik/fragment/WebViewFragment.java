/*
 * Hosts a WebView that loads the URL given to newInstance and turns the page's custom-scheme links
 * into app screens. onCreateView builds the view once, and findViews then configures the WebView,
 * syncs cookies and loads the URL; later calls reuse that view. LinkWebViewClient maps the
 * article, search, topic, link and links schemes to Intents and posts them to handler, which
 * starts them only while isActivityAlive reports true. A mailto link opens a mail chooser
 * directly. loadSucceeded is shared: an error clears it and shows the error layout, retry sets it
 * and reloads, and onPageFinished hides the failed layout only while it is set.
 */
package com.weldavik.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.utils.DeviceUtils;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.activity.ChooseLoginActivity;
import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.FastContentActivity;
import com.weldavik.activity.SearchActivity;
import com.weldavik.activity.TopicDetailActivity;
import com.weldavik.audio.AudioFloatWindowManager;
import com.weldavik.config.DeviceInfo;
import com.weldavik.util.CookieHelper;
import com.weldavik.util.ImageLoader;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.SafeHandler;
import com.weldavik.view.VideoEnabledWebView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.UUID;

public class WebViewFragment extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Argument key under which newInstance stores the URL that onCreateView reads back.
     */
    private static final String EXTRA_URL_KEY = "EXTRA_URL";

    /**
     * handler messags
     */
    private static final int MSG_START = 0x01;
    /**
     * Its obj carries the Intent to start.
     */
    private static final int MSG_OPEN_LINK = 0x02;
    private static final int MSG_CHECK_LOGIN = 0x05;
    private static final int MSG_LOGIN = 0x08;

    private Context context;

    /*** views ***/
    private View rootView;
    private VideoEnabledWebView webView;
    protected View loadFailedLayout;
    protected SimpleDraweeView loadingImage;
    protected View errorLayout;
    protected View retryButton;

    /*** activity model ***/
    private String tag;
    private String url;
    /**
     * Cleared by onReceivedError and set again only by retry. onPageFinished reads it to decide
     * whether to reveal the page.
     */
    private boolean loadSucceeded = true;
    private String sessionId;

    public int placeholderResId = R.drawable.loading_day;

    /**
     * Messages that arrive when isActivityAlive reports false are dropped.
     */
    SafeHandler handler = new SafeHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isActivityAlive()) {
                return;
            }
            Intent i;
            switch (msg.what) {
                case MSG_OPEN_LINK:
                    if (null != msg.obj) {
                        // An Intent built in shouldOverrideUrlLoading is started here, after the
                        // alive check, not inside the WebView callback.
                        startActivity((Intent) msg.obj);
                    }
                    break;
                case MSG_CHECK_LOGIN:
                    if (!AccountApi.isLoggedIn()) {
                        startActivity(new Intent(getActivity(), ChooseLoginActivity.class));
                    } else {
                        i = new Intent(getActivity(), ChooseLoginActivity.class);
                        startActivity(i);
                    }
                    break;
                case MSG_LOGIN:
                    i = new Intent(getActivity(), ChooseLoginActivity.class);
                    startActivity(i);
                    break;
            }
        }

    };

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        try {
            // Appends a marker and DeviceInfo.getUniqueId() to the default user agent, so every
            // request from this WebView carries them. All settings share one try block: an
            // exception is printed and skips the remaining settings, but the client, bridge and
            // load below still run.
            settings.setUserAgentString(settings.getUserAgentString() + ";ANDROID_ZENMENIX_EN /v" + DeviceInfo.getUniqueId());
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setJavaScriptEnabled(true);
            settings.setSaveFormData(false);
            settings.setSavePassword(false);
            settings.setSupportZoom(false);

            settings.setDomStorageEnabled(true);// 打开本地缓存提供JS调用,开启DOM storage API功能
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            // With a network available, pages are fetched from the network without the cache.
            // Offline, the WebView's default cache mode is kept.
            if (NetworkUtils.isNetworkAvailable(context, false) && null != settings) {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The client is set before loadUrl, so link handling and error reporting already cover the
        // first page.
        webView.setWebViewClient(new LinkWebViewClient());

        // 对js调用
        webView.addJavascriptInterface(new JsBridge(), "zenmenix");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProg) {
                super.onProgressChanged(view, newProg);

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.e("ZenmenixLink___", "++++title++++" + title);
            }
        });
        // Cookies are synced for this URL before loadUrl so the first request carries them.
        CookieHelper.syncCookie(url);
        webView.loadUrl(url);
        // The scroll callback is installed only for this exact URL.
        if ("https://www.newsapp.example/live-app/".equals(url)) {
            webView.setOnScrollChangedCallback(new VideoEnabledWebView.OnScrollChangedCallback() {
                @Override
                public void onScrollChanged(int dx, int dy) {
                    // 页面滑动时隐藏或显示音频悬浮窗
                    if (Math.abs(dy) > DeviceUtils.dp2px(5.0F)) {
                        AudioFloatWindowManager audioFloatWindowManager = AudioFloatWindowManager.getInstance();
                        // Moves within 5 dp per callback are ignored. Beyond that, a positive dy
                        // hides the window and a negative one shows it; at density 2 the threshold
                        // is about 10 px, so dy 8 does nothing and dy 12 hides it.
                        if (dy > 0) {
                            audioFloatWindowManager.hide();
                        } else {
                            audioFloatWindowManager.show();
                        }
                    }
                }
            });
        }
    }

    /**
     * 以 "zenmenix" 注入网页的 JS 接口对象
     */
    final class JsBridge {

    }

    private void findViews() {
        webView = rootView.findViewById(R.id.content_webview);
        loadFailedLayout = rootView.findViewById(R.id.load_failed_layout_webview_fragment);
        loadingImage = rootView.findViewById(R.id.pb_loading_progress_news);
        errorLayout = rootView.findViewById(R.id.error_layout);
        retryButton = rootView.findViewById(R.id.tv_retry);
        retryButton.setOnClickListener(this);
        // Runs last because it needs webView, which is bound above, and url, which onCreateView
        // reads before calling findViews.
        initWebView();

    }

    /**
     * The URL is stored in the arguments, which the framework keeps when it recreates the
     * fragment, and onCreateView reads it back.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL_KEY, url);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }


    /**
     * Nothing to load here; the page load begins in initWebView.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void refreshData() {
    }

    /**
     * Returns true when the WebView stepped back in its own history. False tells the caller the
     * back press was not consumed.
     */
    public boolean handleBack() {
        boolean isHandled = false;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            isHandled = true;
        }
        return isHandled;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_retry: {
                // loadSucceeded is set before reloading, so onPageFinished can hide the failed
                // layout unless a new error clears it first.
                loadSucceeded = true;
                loadingImage.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                webView.reload();
            }
            break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = UUID.randomUUID().toString();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();
        // Read on every call and before findViews, because initWebView loads it. A reused view
        // keeps the page it already loaded.
        url = getArguments().getString(EXTRA_URL_KEY, "");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_webview, null);
            findViews();
        } else {
            // A reused view is detached from its previous parent so the container can attach it
            // again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            // The WebView is hidden, detached from its parent and emptied before destroy(); it
            // must not be used after destroy().
            webView.setVisibility(View.GONE);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        if (loadingImage != null)
            ImageLoader.loadImage(loadingImage, "res://com.weldavik/" + placeholderResId);
    }


    /**
     * 调起邮件客户端
     *
     * @param str 收件地址
     */
    public void sendEmail(String str) {
        // The recipient goes into EXTRA_EMAIL as a one-element array, and the chooser lets the
        // user pick a mail app.
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{str});
        startActivity(Intent.createChooser(email, "Select a program"));
    }


    private class LinkWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished also fires after a failed load; the error layout then stays.
            if (loadSucceeded) {
                loadFailedLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Clearing the flag keeps the error layout visible when onPageFinished fires for the
            // failed load.
            loadSucceeded = false;
            webView.setVisibility(View.GONE);
            loadingImage.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs starting with "about" are consumed without loading anything.
            if (url.startsWith("about")) {
                return true;
            }
            Intent intent = null;
            if (url.startsWith("article://")) {
                String alt = url.replace("article://", "http://");
                alt = alt.trim();
                if (ZenmeNixApplication.fastContentEnabled) {
                    intent = new Intent(context, FastContentActivity.class);
                } else {
                    intent = new Intent(context, ContentActivity.class);
                }
                intent.putExtra("url", alt);
            } else if (url.startsWith("search://")) {
                // The keyword is everything after the scheme, untrimmed.
                String keyword = url.substring("search://".length());
                intent = new Intent(context, SearchActivity.class);
                intent.putExtra("keyword", keyword);
            } else if (url.startsWith("topic://")) {
                String topicId = url.substring("topic://".length());
                topicId = topicId.trim();
                intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("topicId", topicId);
            } else if (url.startsWith("link://")) {
                intent = new Intent(context, ZenmenixLinkActivity.class);
                String alt = url.replace("link://", "http://");
                intent.putExtra("url", alt);
            } else if (url.startsWith("links://")) {
                intent = new Intent(context, ZenmenixLinkActivity.class);
                String alt = url.replace("links://", "https://");
                intent.putExtra("url", alt);
            } else if (url.startsWith("mailto:")) {
                // mailto is handled here directly rather than through the handler, and the URL is
                // consumed.
                String str = url.substring("mailto:".length()).trim();
                sendEmail(str);
                return true;
            } else if (url.startsWith("about")) {
                return true;
            }
            // A built Intent is posted to the handler and the URL consumed. Anything else falls
            // through to super, which lets the WebView load it.
            if (intent != null && handler != null) {
                Message m = Message.obtain();
                m.what = MSG_OPEN_LINK;
                m.obj = intent;
                handler.sendMessage(m);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
