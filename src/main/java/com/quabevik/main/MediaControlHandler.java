/*
 * Handler for the media player's UI messages. Code 17 refreshes the seek bar and the current and
 * total time labels from the playback position. Code 18 toggles the control bar, and code 19 calls
 * the player's finish.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

final class MediaControlHandler extends Handler {
    private QuabevikMediaPlayer player;

    MediaControlHandler(QuabevikMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 17:
                // The display updates only while a player exists and is playing, so a paused video
                // keeps its last shown time. setProgressUpdating marks the player as updating
                // first.
                if (this.player.mediaPlayer != null && this.player.mediaPlayer.isPlaying()) {
                    QuabevikMediaPlayer.setProgressUpdating(this.player, true);
                    this.player.currentPosition = this.player.mediaPlayer.getCurrentPosition();
                    this.player.seekBar.setProgress(this.player.toSeekProgress(this.player.currentPosition));
                    // 当前播放时间
                    this.player.currentTimeView.setText(QuabevikMediaPlayer.formatTime(this.player, this.player.currentPosition, "mm:ss"));
                    // 总时长
                    this.player.totalTimeView.setText(QuabevikMediaPlayer.formatTime(this.player, this.player.totalDuration, "mm:ss"));
                }
                break;
            case 18:
                // 隐藏/显示控制条
                if (this.player.controlsVisible) {
                    this.player.controlsVisible = false;
                    this.player.controlsLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(this.player.controlsLayout, View.GONE);
                    // 移除自动隐藏任务
                    this.player.uiHandler.removeCallbacks(this.player.hideControlsTask);
                } else {
                    this.player.controlsVisible = true;
                    this.player.controlsLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(this.player.controlsLayout, View.VISIBLE);
                }
                break;
            case 19:
                this.player.finish();
                if (QuabevikMediaPlayer.getOrientationHelper(this.player) != null) {
                    QuabevikMediaPlayer.getOrientationHelper(this.player);
                }

                Settings.System.getInt(this.player.getContentResolver(), "accelerometer_rotation", 0);
                break;
            default:
                break;
        }
    }
}
