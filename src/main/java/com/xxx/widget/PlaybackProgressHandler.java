/*
 * Timer step for VideoBannerView. Each message sends the remaining playback time to the banner's
 * progressHandler and schedules the next TIMER_WHAT message one second later. Any exception, such
 * as a null player, ends the ticking silently.
 */
package com.xxx.widget;

import android.os.Handler;
import android.os.Message;

final class PlaybackProgressHandler extends Handler {

    private VideoBannerView banner;

    PlaybackProgressHandler(VideoBannerView vv) {
        banner = vv;
    }

    //计时器
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            Message message = new Message();
            int currentPosition = banner.player.getCurrentPosition();
            int remainder = banner.duration - currentPosition;
            // Duration 30000 and position 12500 send 17500. Past the end, 0 is sent.
            message.arg1 = remainder < 0 ? 0 : remainder;
            banner.progressHandler.sendMessage(message);

            banner.timerHandler.sendEmptyMessageDelayed(VideoBannerView.TIMER_WHAT, 1000L);
        } catch (Exception e) {
        }
    }
}
