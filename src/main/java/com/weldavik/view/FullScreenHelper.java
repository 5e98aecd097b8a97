/*
 * Handles a WebView's requests to show and hide a custom full-screen view. onShowCustomView hides
 * nonVideoView and adds the view to videoLayout, onHideCustomView undoes that, and both then
 * notify the listener and the optional full-screen callback. customView and customViewCallback
 * hold the state between those two calls, and isVideoFullScreen reads it. Page progress is
 * forwarded to the listener, and getVideoLoadingProgressView shows and returns loadingView when
 * one is given. Each view, the listener and the callback may be null, and a null one is skipped.
 */
package com.weldavik.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the article WebView: a video the page puts in full screen is shown in
 * videoLayout while nonVideoView is hidden; loadingView is shown while the video loads.
 * Page progress and the custom-view changes go to the listener, full-screen changes to the callback.
 */
public class FullScreenHelper extends WebChromeClient {

    public interface FullScreenListener {
        void onProgressChanged(int newProgress);

        default void onCustomViewShown() {
        }

        default void onCustomViewHidden() {
        }
    }

    public interface FullScreenCallback {
        void onFullScreenChanged(boolean fullScreen);
    }

    private final View nonVideoView;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private final VideoEnabledWebView webView;
    private final FullScreenListener listener;
    private FullScreenCallback fullScreenCallback;

    /**
     * Non-null exactly between an accepted show request and the matching hide, so it is the
     * full-screen flag.
     */
    private View customView;
    private CustomViewCallback customViewCallback;

    public FullScreenHelper(View nonVideoView, ViewGroup videoLayout, View loadingView,
                            VideoEnabledWebView webView, FullScreenListener listener) {
        this.nonVideoView = nonVideoView;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.webView = webView;
        this.listener = listener;
    }

    public void setFullScreenCallback(FullScreenCallback callback) {
        this.fullScreenCallback = callback;
    }

    public boolean isVideoFullScreen() {
        return customView != null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show request while a custom view is already up is refused at once by telling
        // that request's own callback the view is hidden, and the first view stays.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        if (nonVideoView != null) {
            // INVISIBLE rather than GONE keeps the page's layout space, so nothing relayouts
            // behind the video.
            nonVideoView.setVisibility(View.INVISIBLE);
        }
        if (videoLayout != null) {
            videoLayout.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoLayout.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.onCustomViewShown();
        }
        if (fullScreenCallback != null) {
            fullScreenCallback.onFullScreenChanged(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // With no custom view shown there is nothing to undo, so repeated hide calls do nothing.
        if (customView == null) {
            return;
        }
        if (videoLayout != null) {
            videoLayout.removeView(customView);
            videoLayout.setVisibility(View.INVISIBLE);
        }
        if (nonVideoView != null) {
            nonVideoView.setVisibility(View.VISIBLE);
        }
        // The WebView's callback is told first, and then the fields are cleared, so
        // isVideoFullScreen already reports false when the listener and the full-screen callback
        // run.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        customView = null;
        customViewCallback = null;
        if (listener != null) {
            listener.onCustomViewHidden();
        }
        if (fullScreenCallback != null) {
            fullScreenCallback.onFullScreenChanged(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        // Without a loading view, the platform's default is returned.
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (listener != null) {
            listener.onProgressChanged(newProgress);
        }
    }
}
