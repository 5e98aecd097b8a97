/*
 * Adds the AdVideoView's duration label at the top right, 30 dp tall, with a right margin of 30
 * dp. When the view is taller than its video container, the label is pushed down by half the spare
 * height. The container must already have FrameLayout layout params.
 */
package com.xxx.widget;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.cache.DeviceUtils;

final class AddButtonRunnable implements Runnable {

    private AdVideoView videoView;

    AddButtonRunnable(AdVideoView adVideoView) {
        videoView = adVideoView;
    }

    @Override
    public final void run() {
        int m = 0;
        FrameLayout.LayoutParams pv = (FrameLayout.LayoutParams) videoView.videoContainer.getLayoutParams();
        if (videoView.getHeight() > pv.height) {
            // A 600 px view with a 400 px container gives m = 100. Otherwise m stays 0.
            m = (videoView.getHeight() - pv.height) / 2;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                               DeviceUtils.dp2px(videoView.context, 30.0F));
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.setMargins(10, 10, DeviceUtils.dp2px(videoView.context, 30.0F), 10);
        // This replaces the top margin of 10 set above. The other margins of 10, 30 dp and 10
        // stay.
        params.topMargin = m;
        videoView.addView(videoView.durationText, params);
    }
}
