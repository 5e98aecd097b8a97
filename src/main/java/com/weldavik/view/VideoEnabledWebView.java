/*
 * A WebView that passes each scroll change, after the platform has handled it, to one optional
 * callback as the difference from the previous position.
 */
package com.weldavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of the article and web pages; reports its scroll steps to one callback
 * (dx, dy since the last scroll position).
 */
public class VideoEnabledWebView extends WebView {

    public interface OnScrollChangedCallback {
        void onScrollChanged(int dx, int dy);
    }

    private OnScrollChangedCallback onScrollChangedCallback;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.onScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedCallback != null) {
            // The values are deltas, not positions: scrollY going from 250 to 300 gives dy 50, and
            // scrolling back up gives a negative dy. Setting another callback replaces the
            // previous one.
            onScrollChangedCallback.onScrollChanged(l - oldl, t - oldt);
        }
    }
}
