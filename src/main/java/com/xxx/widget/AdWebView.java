package com.xxx.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quabevik.main.QuabevikBannerAd;

/**
 * WebView for ad pages. Its own client, kept in {@code client}, opens http(s) links in the page
 * (or in the ad browser when the page was loaded with blank) and other schemes with the system.
 */
public class AdWebView extends WebView {
    public WebViewClient client;
    UrlListener urlListener;
    private boolean blank;

    public AdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (urlListener != null && urlListener.shouldHandleUrl(url)) {
                    return true;
                }
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (blank) {
                        QuabevikBannerAd.openBrowser(getContext(), url);
                    } else {
                        view.loadUrl(url);
                    }
                } else {
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                    }
                }
                return true;
            }
        };
        setWebViewClient(client);
        setWebChromeClient(new WebViewChromeClient());
    }

    /**
     * @param blank true opens the page's links in the ad browser instead of this view
     */
    public void loadUrl(Context context, String url, boolean blank) {
        this.blank = blank;
        if (url != null) {
            loadUrl(url);
        }
    }
}
