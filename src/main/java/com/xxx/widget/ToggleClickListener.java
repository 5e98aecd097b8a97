package com.xxx.widget;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Toggles mute on the video ad.
 */
final class ToggleClickListener implements View.OnClickListener {

    private AdVideoView videoView;

    ToggleClickListener(AdVideoView aView) {
        videoView = aView;
    }

    @Override
    @Instrumented
    public final void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Flips the flag before refresh() so the view sees the new value.
        videoView.muted = !videoView.muted;
        videoView.refresh();
    }
}
