/*
 * Timer task that checks whether the VideoBannerView is on screen and reports changes through its
 * stateListener. It acts only while the banner has a player and visibleOnScreen is set. It
 * compares the view's screen position with the default display size, and counts the view as out
 * when it lies past the left, right, top or bottom limit or its window is GONE. Each run while out
 * sets outOfView and reports STATE_OUT_OF_SCREEN. Coming back while paused clears the flag and
 * reports STATE_CONTINUE_AFTER_OSC once.
 */
package com.xxx.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import java.util.TimerTask;

final class VisibilityCheckTask extends TimerTask {

    private VideoBannerView banner;

    VisibilityCheckTask(VideoBannerView vv) {
        banner = vv;
    }

    //定时检查video是不是在视线范围内
    @Override
    public final void run() {
        if (banner.player != null && banner.visibleOnScreen) {
            //控件在屏幕上的位置
            int[] location = new int[2];
            banner.getLocationOnScreen(location); //获得当前位置
            int x1 = location[0];
            int y1 = location[1];
            //控件大小的阈值
            double threshSizeW = (banner.getWidth() * 0.9);
            double threshSizeH = (banner.getHeight() * 0.9);

            //屏幕大小
            int wHeight = 0;
            int wWidth = 0;
            final Context context = banner.context;
            if (context != null) {
                final WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                final Point displaySize = new Point();
                wm.getDefaultDisplay().getSize(displaySize);
                wHeight = displaySize.y;
                wWidth = displaySize.x;
            }

            //分辨率有效 并且（在屏幕左边或右边之外 或上>屏高度 或下边>屏高）
            if (wHeight > 0 && wWidth > 0) {
                // The view is out when more than 90% of it is off the left, right or top, or when
                // it starts below the screen. With a screen 1080 wide and a view 600 wide, it is
                // out when x1 < -540 or x1 > 1020.
                if ((x1 < -threshSizeW)
                        || (x1 > (wWidth - (banner.getWidth()
                        - threshSizeW)))
                        || (y1 > wHeight) || (y1 < -threshSizeH) ||
                        (banner.getWindowVisibility() == View.GONE)) {
                    banner.outOfView = true; // 不可见
                    //停止播放
                    banner.stateListener.onPlayerState(PlayerStateListener.STATE_OUT_OF_SCREEN);
                } else if (banner.paused && banner.outOfView) {
                    banner.outOfView = false;
                    //continue播放
                    banner.stateListener.onPlayerState(PlayerStateListener.STATE_CONTINUE_AFTER_OSC);
                }
            }
        }
    }
}
