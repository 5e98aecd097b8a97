/*
 * Callback for VideoBannerView playback state. onPlayerState receives one of the STATE_ constants
 * below, which run from 2 to 6.
 */
package com.xxx.widget;

public interface PlayerStateListener {

    // 播放准备中.
    static final int STATE_PREPARING = 2;
    // 播放器准备完成, 可以开始播放.
    static final int STATE_PREPARED = 3;
    // 播放结束
    static final int STATE_COMPLETED = 4;
    //出了屏
    static final int STATE_OUT_OF_SCREEN = 5;
    //视频回到屏内部
    static final int STATE_CONTINUE_AFTER_OSC = 6;

    void onPlayerState(int playerState);
}
