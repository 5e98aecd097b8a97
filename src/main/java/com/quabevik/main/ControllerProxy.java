/*
 * Video controller that binds lazily to the controller of the ad item now on screen and forwards
 * each call to it. attach finds the item: the banner's first child in swapped mode, otherwise the
 * flipper's current view. It takes the item's controller only when the item's video is ready, and
 * until then every forwarding call does nothing. After forwarding, showControls also changes the
 * visibility of the item's child views.
 */
package com.quabevik.main;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.xxx.widget.AdItemView;
import com.xxx.widget.AdVideoView;
import com.xxx.widget.RemoteImageView;

final class ControllerProxy implements VideoController {
    private VideoController delegate;
    private QuabevikBannerAd adView;

    ControllerProxy(QuabevikBannerAd adView) {
        this.adView = adView;
    }

    /**
     * Returns true only on the call that binds a delegate; once bound, later calls return false,
     * so isAttached is the way to test the state. A failed lookup or cast is printed and leaves
     * the proxy unbound.
     */
    @Override
    public final boolean attach() {
        boolean attached = false;
        if (delegate == null) {
            try {
                AdItemView adItemView;
                if (adView.swapWidthHeight) {
                    adItemView = (AdItemView) adView.getChildAt(0);
                } else {
                    adItemView = (AdItemView) adView.adFlipper.getCurrentView();
                }

                if (adItemView != null && adItemView.videoReady) {
                    this.delegate = adItemView.getVideoController();
                    attached = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return attached;
    }

    @Override
    public final void pause() {
        if (delegate != null) {
            delegate.pause();
        }

    }

    @Override
    public final void resume() {
        if (delegate != null) {
            delegate.resume();
        }

    }

    @Override
    public final boolean isAttached() {
        return delegate != null;
    }

    @Override
    public final void stop() {
        if (delegate != null) {
            delegate.stop();
        }

    }

    @Override
    public final void dismiss() {
        if (delegate != null) {
            delegate.dismiss();
        }

    }

    @Override
    public final void hideControls() {
        if (delegate != null) {
            delegate.hideControls();
        }

    }

    @Override
    public final void showControls() {
        if (delegate != null) {
            delegate.showControls();
            AdItemView currentView = (AdItemView) (adView.swapWidthHeight
                    ? adView.getChildAt(0) : adView.adFlipper.getCurrentView());

            // Walks the item's children in order. The first AdVideoView found has its controls
            // hidden and is made invisible, which ends the walk. Any invisible RemoteImageView met
            // before it is made visible again.
            for (int i = 0; i < currentView.getChildCount(); ++i) {
                View child = currentView.getChildAt(i);
                if (child instanceof AdVideoView) {
                    ((AdVideoView) child).hideControls();
                    child.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(child, View.INVISIBLE);
                    return;
                }

                if (child instanceof RemoteImageView && child.getVisibility() == View.INVISIBLE) {
                    child.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(child, View.VISIBLE);
                }
            }
        }

    }

    @Override
    public final void setVolume(int volume) {
        if (delegate != null) {
            delegate.setVolume(volume);
        }

    }
}
