/*
 * Runs audio playback as a bound service: clients get a PlayerBinder and call it to start a
 * playlist, skip, pause, seek and stop. playInfo or playInfoAt store the playlist and call playAt,
 * which builds a new ExoAudioPlayer for the chosen track and prepares it. The prepared,
 * completion, buffering, error and seek listeners then decide what happens next, such as starting
 * playback, moving on or retrying. The current track, index, playlist and restart flags are
 * service fields that both the binder and the listeners read and write. Every state change goes
 * through notifyPlayerState, which stores the state on the current AudioBean and hands it to
 * AudioPlayerManager.
 */
package com.zenmenix.player.audio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.zenmenix.lib.utils.GlobalDataUtils;
import com.zenmenix.lib.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AudioService extends Service {
    private AudioPlayer player;
    private AudioBean currentAudio = new AudioBean();
    /**
     * Can be -1 when indexOfAudio finds no match; playNext then starts from 0, and playPrevious
     * does nothing.
     */
    private int currentIndex;//当前播放索引
    private PlayerBinder binder;
    /**
     * Source id of the playlist being played. updatePlaylist only accepts a new list carrying the
     * same sourceId.
     */
    private String currentAudioId = "";
    private JSAudioInfo playlistInfo = new JSAudioInfo();
    /**
     * Set by playInfoAt so the next prepare seeks to seekPosition instead of starting. It is
     * cleared when that seek completes.
     */
    public boolean resumeAfterRestart = false;
    public int seekPosition;
    /**
     * Marks a pause caused by focus loss rather than by the user, so only that pause is undone
     * when focus returns.
     */
    private boolean pausedByFocus = false;
    private AudioManager audioManager;

    private AudioManager.OnAudioFocusChangeListener audioFocusListener = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player, drops the playlist and current track, and reports state 2.
        binder.stopPlayback();
    }

    private AudioPlayer.SeekCompleteListener seekCompleteListener = new AudioPlayer.SeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            // A seek started by playInfoAt clears the flag and reports paused (1), leaving the
            // track at the restored position. For example, playInfoAt(info, 30000) prepares, seeks
            // to 30000 ms and ends here paused.
            if (resumeAfterRestart) {
                resumeAfterRestart = false;
                seekPosition = 0;
                notifyPlayerState(1, "使用缓存自动重启播放器");
            } else {
                // Any other completed seek, including one made while paused, starts playback.
                binder.startPlayback("播放进度切换成功");
            }
        }
    };
    private AudioPlayer.CompletionListener completionListener = new AudioPlayer.CompletionListener() {
        @Override
        public void onCompletion() {
            // With continuous play on, a finished track moves to the next one, or stops everything
            // when there is no list.
            if (binder.isContinuous()) {
                if (playlistInfo.audioList != null && playlistInfo.audioList.size() > 0) {
                    binder.playNext();
                } else {
                    binder.stopPlayback();
                }
            } else {
                // With continuous play off, the track end does not advance. The stored timer
                // choice is reset to 0, continuous play is switched back on for later tracks, and
                // the player pauses.
                GlobalDataUtils.putFloat("audio_timer_choice", 0f);
                binder.setContinuous(true);
                binder.pausePlayback();
            }
        }
    };

    private AudioPlayer.BufferingUpdateListener bufferingListener = new AudioPlayer.BufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            PlaybackEvent event = new PlaybackEvent();
            event.event = "缓存进度更新";
            // Converts the percentage into milliseconds of the current duration: 200000 ms at 25
            // percent gives 50000. The result is stored on the current bean and posted on
            // EventBus.
            event.progress = binder.getDuration() * percent / 100;
            currentAudio.bufferedProgress = event.progress;
            EventBus.getDefault().post(event);
        }
    };

    private void initAudioFocusListener() {
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Only full loss, transient loss and gain are handled. Other changes, such as
                // ducking, leave playback as it is.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS://全丢啦
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://暂时丢
                        if (binder != null && binder.isPlaying()) {
                            binder.pausePlayback();
                            pausedByFocus = true;
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // Resumes only a focus-caused pause, so regaining focus never undoes a
                        // user pause.
                        if (binder != null && pausedByFocus) {
                            binder.resumePlayback();
                            pausedByFocus = false;
                        }
                        break;
                }
            }
        };
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    private void notifyPlayerState(int state, String message) {
        //将当前音频播放状态更新
        currentAudio.setPlayState(state);
        // The state is stored on the bean first, so getCurrentAudio().playState always matches the
        // last report.
        AudioPlayerManager.getInstance().notifyPlayState(state, message, currentAudio);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new PlayerBinder();
        initAudioFocusListener();
    }

    private void abandonAudioFocus() {
        if (audioManager != null) {
            // Called only from stopPlayback; pausing keeps focus.
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    private void requestAudioFocus() {
        if (audioManager == null) {
            // The AudioManager is fetched on the first request and then kept.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            Log.e("__Audimanager", "Request audio focus");
            // Runs on every start or resume. A refused request is only logged, and playback
            // carries on.
            int focusRet = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (focusRet != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.e("__Audimanager", "request audio focus fail. " + focusRet);
            }
        }
    }

    public final class PlayerBinder extends Binder {
        /**
         * When false, the end of a track pauses instead of moving on, as completionListener shows.
         */
        boolean continuous = true;

        private int indexOfAudio(AudioBean audio, ArrayList<AudioBean> songs) {
            // A null audio maps to index 0. Otherwise tracks are matched by url and the first
            // match wins. An unmatched url gives -1, which playAt treats as out of range and stops
            // playback.
            if (audio == null)
                return 0;
            for (int i = 0; i < songs.size(); i++)
                if (audio.url.equals(songs.get(i).url))
                    return i;
            return -1;
        }

        private void playAt(int index, String message) {
            // A missing or empty list, or an index outside 0 to size-1, leads to a full stop that
            // also clears the playlist.
            if (playlistInfo.audioList == null || playlistInfo.audioList.size() <= 0 || index < 0 || index > playlistInfo.audioList.size() - 1) {
                stopPlayback();
                return;
            }
            currentIndex = index;
            currentAudio = playlistInfo.audioList.get(currentIndex);
            // Previous, next and pick-a-track requests report paused (1) with their message before
            // loading. Starting a playlist does not.
            if ("播放上一个音频".equals(message) || "播放下一个音频".equals(message) || "播放指定的一个音频".equals(message)) {
                notifyPlayerState(1, message);
            }
            // Each track gets a new player, so the old one is released first and all listeners are
            // attached again.
            if (player != null) {
                player.release();
                player = null;
            }
            player = new ExoAudioPlayer(getApplicationContext());
            player.setOnPreparedListener(new PreparedListener());
            player.setOnCompletionListener(completionListener);
            player.setOnBufferingUpdateListener(bufferingListener);
            player.setOnErrorListener(new ErrorRetryListener());
            player.setOnSeekListener(seekCompleteListener);
            try {
                player.setDataSource(currentAudio.url);
                player.prepare();
            } catch (IOException e) {
                // A source that fails to open is skipped by moving on to the next track.
                playNext();
                e.printStackTrace();
            }
        }

        public void startPlayback(String event) {
            if (player != null) {
                player.start();
                // Focus is requested after start, and only when a player exists; state 0 is
                // reported either way.
                requestAudioFocus();
            }
            notifyPlayerState(0, event);
        }

        public void stopPlayback() {
            if (player != null) {
                abandonAudioFocus();
                player.stop();
                player.reset();
                player.release();
                player = null;
            }
            // Stopping also forgets the playlist, the current track and the source id.
            playlistInfo = new JSAudioInfo();
            currentAudio = new AudioBean();
            currentAudioId = "";
            notifyPlayerState(2, "音频播放停止");
        }

        public void updatePlaylist(JSAudioInfo sourceInfo) {
            // Only a list for the source already playing is accepted; any other is ignored without
            // a report. The index is recomputed by url so the current track keeps its place, and
            // it becomes -1 if the track is gone.
            if (sourceInfo != null && currentAudioId.equals(sourceInfo.sourceId)) {
                playlistInfo = sourceInfo;
                currentIndex = indexOfAudio(currentAudio, playlistInfo.audioList);
                notifyPlayerState(currentAudio.playState, "播放列表发生了变化");
            }
        }

        public void notifyPlaylistChanged() {
            notifyPlayerState(currentAudio.playState, "播放列表发生了变化");
        }

        public void syncPlaylistIndex() {
            currentIndex = indexOfAudio(currentAudio, playlistInfo.audioList);
            notifyPlayerState(currentAudio.playState, "播放列表发生了变化");
        }

        public int getBufferedPosition() {
            return player != null ? player.getBufferedPosition() : 0;
        }

        public String getCurrentAudioId() {
            return currentAudioId == null ? "" : currentAudioId;
        }

        public JSAudioInfo getPlaylistInfo() {
            return playlistInfo;
        }

        public ArrayList<AudioBean> getPlaylist() {
            return playlistInfo.audioList;
        }

        public int getPlaylistSize() {
            return playlistInfo.audioList.size();
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        public int getCurrentPosition() {
            return player != null ? player.getCurrentPosition() : 0;
        }

        public int getDuration() {
            return player != null ? player.getDuration() : 0;
        }

        public AudioBean getCurrentAudio() {
            return currentAudio;
        }

        public boolean isPlaying() {
            return player != null && player.isPlaying();
        }

        public boolean isContinuous() {
            return continuous;
        }

        public void playNext() {
            if (playlistInfo.audioList == null)
                return;

            // -1 becomes 0, so an unmatched track restarts from the first one.
            if (currentIndex == -1) {
                currentIndex = 0;
            } else {
                currentIndex++;
            }

            // Example with 3 tracks: index 1 becomes 2 and the last track plays; index 2 becomes
            // 3, which fails this test, so the branch below steps back.
            if (currentIndex < playlistInfo.audioList.size()) {
                playAt(currentIndex, "播放下一个音频");
            } else {
                // At the end of the list the index steps back to the last track, the end is
                // reported and the player pauses.
                currentIndex--;
                notifyPlayerState(1, "已经没有下一个音频");
                pausePlayback();
            }
        }

        public void pausePlayback() {
            if (player != null) {
                player.pause();
                // Reports state 1 only when a player exists.
                notifyPlayerState(1, "音频暂停");
            }
        }

        public void playIndex(int index) {
            playAt(index, "播放指定的一个音频");
        }

        public void playPrevious() {
            if (playlistInfo.audioList == null) {
                return;
            }

            // With no matched track there is nothing to step back from, so nothing is reported.
            if (currentIndex == -1) {
                return;
            }
            if (currentIndex - 1 >= 0) {
                currentIndex--;
                playAt(currentIndex, "播放上一个音频");
            } else {
                // At the first track it reports state 0 and stays put, unlike playNext at the end
                // of the list, which pauses.
                notifyPlayerState(0, "当前已经是第一个音频");
            }
        }

        public void resumePlayback() {
            if (player != null) {
                player.start();
                requestAudioFocus();
            }
            notifyPlayerState(0, "音频继续播放");
        }

        public void seekTo(int position) {
            if (player != null) {
                player.seekTo(position);
            }
        }

        public void setContinuous(boolean continuous) {
            this.continuous = continuous;
        }

        public void playInfo(JSAudioInfo sourceInfo) {
            if (sourceInfo == null || sourceInfo.audioList == null)
                return;

            playlistInfo = sourceInfo;
            // playAt stops everything if sourceInfo.currentAudio's url is not in the list.
            playAt(indexOfAudio(sourceInfo.currentAudio, sourceInfo.audioList), "开始播放音频");
            if (!TextUtils.isEmpty(sourceInfo.sourceId)) {
                currentAudioId = sourceInfo.sourceId;
            }
        }


        /**
         * Works like playInfo, but sets the restart flag so onPrepared seeks to pos and the seek
         * completion leaves the track paused there.
         */
        public void playInfoAt(JSAudioInfo sourceInfo, int pos) {
            resumeAfterRestart = true;
            seekPosition = pos;
            if (sourceInfo == null || sourceInfo.audioList == null)
                return;

            playlistInfo = sourceInfo;
            playAt(indexOfAudio(sourceInfo.currentAudio, sourceInfo.audioList), "开始播放音频");
            if (!TextUtils.isEmpty(sourceInfo.sourceId)) {
                currentAudioId = sourceInfo.sourceId;
            }
        }

        @RequiresApi(api = 23)
        public void setSpeed(float speed) {
            if (player != null) {
                player.setSpeed2(speed);
            }
        }
    }

    class ErrorRetryListener implements AudioPlayer.ErrorListener {
        @Override
        public boolean onError() {
            currentAudio.playState = 2;
            // Without a network, nothing is retried or reported beyond the state set above. With a
            // network, the first two errors replay the same index; the third raises retryCount
            // from 2 to 3 and reports failure with state 1.
            if (NetworkUtils.isNetworkAvailable() && currentAudio != null) {
                currentAudio.retryCount++;
                if (currentAudio.retryCount > 2) {
                    notifyPlayerState(1, "音频播放失败");
                } else {
                    binder.playAt(currentIndex, "开始播放音频");
                }
            }
            return true;
        }
    }

    class PreparedListener implements AudioPlayer.PreparedListener {
        @Override
        public void onPrepared() {
            // Each track gets a fresh player, so the last picked speed is applied again here.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                binder.setSpeed((float) GlobalDataUtils.get("audio_speed_choice", 1f));
            }
            // On a restart, the seek runs first and seekCompleteListener reports the resulting
            // state.
            if (resumeAfterRestart) {
                binder.seekTo(seekPosition);
            } else {
                currentAudio.playState = 0;
                // A successful prepare clears the error count, so each track gets its own two
                // retries.
                currentAudio.retryCount = 0;
                binder.startPlayback("开始播放音频");
            }
        }
    }
}
