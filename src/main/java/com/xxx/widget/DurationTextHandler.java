/*
 * Writes the milliseconds in msg.arg1 onto the AdVideoView's duration label as whole seconds, so
 * 15400 shows "15 s". It skips the update while the label is null.
 */
package com.xxx.widget;

import android.os.Handler;
import android.os.Message;

final class DurationTextHandler extends Handler {

    private AdVideoView videoView;

    DurationTextHandler(AdVideoView adVideoView) {
        videoView = adVideoView;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (videoView.durationText != null) {
            videoView.durationText.setText(msg.arg1 / 1000 + " s");
        }
    }
}
