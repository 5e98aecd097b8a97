/*
 * Process-wide singleton that drives AudioService through its binder: playback commands and
 * queries are forwarded once a bind has connected, and fall back to no-ops or defaults before
 * that. The playlist is stored as JSON in SecurePrefs under CACHE_KEY each time it starts or
 * changes, while the index, seek position and closed-by-user flag go to GlobalDataUtils, which
 * lets restorePlayback resume after a restart. notifyPlayState records the latest status and
 * duration text and posts each change as a PlaybackEvent on EventBus.
 */
package com.zenmenix.player.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenmenix.lib.utils.AppHelper;
import com.zenmenix.lib.utils.GlobalDataUtils;
import com.zenmenix.lib.utils.JsonUtils;
import com.zenmenix.lib.utils.SecurePrefs;
import com.zenmenix.lib.utils.StringUtils;
import com.zenmenix.lib.utils.TimeUtils;
import com.zenmenix.lib.utils.UtilsLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AudioPlayerManager {

    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    public static final String CACHE_KEY = "KEY_AUDIO_CACHE";
    public static final String CURRENT_KEY = "KEY_AUDIO_CURRENT";
    public static final String SEEK_POSITION_KEY = "KEY_AUDIO_SEEK_POSITION";
    public static final String CLOSE_BY_USER_KEY = "KEY_AUDIO_IS_CLOSE_BY_USER";

    private static final String TAG = "AudioLog";

    /**
     * Binder of the connected service; null until onServiceConnected runs and again after unbind,
     * and the methods below do nothing or return a default while it is null.
     */
    private AudioService.PlayerBinder audioService;

    private ServiceConnection serviceConnection;

    private Context context;

    /**
     * Set by playList and restorePlayback as soon as playback or a bind starts, before the
     * connection exists; unbind acts only while it is true.
     */
    private boolean isBound = false;
    /**
     * Last status given to notifyPlayState; it starts as paused, so updatePlayList,
     * appendAudioFiles and insertAudioFiles, which act only when stopped or playing, skip edits
     * until the first status arrives.
     */
    private int state = STATE_PAUSED;
    /**
     * Duration text cached by notifyPlayState; empty until then, which getDisplayTime shows as
     * 00:00.
     */
    private String displayTime = "";

    private AudioPlayerManager() {
        context = AppHelper.getContext();
    }

    /**
     * 格式化显示的播放时间
     * @param duration 毫秒数
     */
    private void updateDisplayTime(int duration) {
        // Negative values and anything of one day (86,400,000 ms) or more count as unknown and
        // display as zero, e.g. -1 becomes 0 before formatting.
        if (duration < 0||duration>=24*60*60*1000) {
            duration = 0;
        }
        displayTime = TimeUtils.formatTime(duration);
    }

    public static AudioPlayerManager getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: this class is initialized on the first getInstance call, so the singleton is
     * built lazily and only once, guarded by class initialization.
     */
    private static class InstanceHolder {

        private static AudioPlayerManager INSTANCE = new AudioPlayerManager();
    }

    /**
     * The duration text is refreshed for every reason except a play failure, a stop also unbinds,
     * and state changes only after the event is posted, so a subscriber reading getState during
     * delivery may still see the previous status.
     */
    public void notifyPlayState(int status, String reason,AudioBean audioBean) {
        // Matched against the literal values of PlaybackEvent.PLAY_FAILED and, below, AUDIO_STOP,
        // so changing the text of those constants changes this behaviour.
        if(!"音频播放失败".equals(reason)){
            updateDisplayTime(getDuration());
        }
        if("音频播放停止".equals(reason)){
            // After this, audioService is null and every command is ignored until playList or
            // restorePlayback binds again.
            unbind();
        }
        PlaybackEvent event = new PlaybackEvent();
        event.event = reason;
        event.state = status;
        event.sourceId = audioBean.title;
        event.index = audioBean.position;
        event.setAudioBean(audioBean);
        EventBus.getDefault().post(event);
        state = status;
    }



    /**
     * Resumes the cached playlist at startup unless the user closed it or something is playing,
     * starting at the saved index and seek position through the binder or a new bind. Any
     * exception, for example a saved index outside the list, is only printed.
     */
    public void restorePlayback(){
        try {
            boolean closeByUser = (Boolean) GlobalDataUtils.get(CLOSE_BY_USER_KEY,false);
            if (!closeByUser&&!isPlaying()) {
                JSAudioInfo audioInfo = JsonUtils.fromJson(SecurePrefs.get(CACHE_KEY), JSAudioInfo.class);
                if (audioInfo!=null) {
                    int currentAudio = (int) GlobalDataUtils.get(CURRENT_KEY, 0);
                    // A missing index defaults to 0; e.g. a saved 2 in a five-item list picks the
                    // third bean.
                    audioInfo.currentAudio = audioInfo.audioList.get(currentAudio);
                    int seekPosition = (int) GlobalDataUtils.get(SEEK_POSITION_KEY, 0);
                    if (audioInfo.type != 1) {
                        //type不为1时只保留当前音频
                        audioInfo.audioList.clear();
                        audioInfo.audioList.add(audioInfo.currentAudio);
                        String json = JsonUtils.toJson(audioInfo);
                        SecurePrefs.put(CACHE_KEY, json);
                        UtilsLog.jsonWithTagAndType(TAG, "App启动时使用音频缓存数据", json);
                    }
                    if(audioService!=null){
                        audioService.playInfoAt(audioInfo, seekPosition);
                    }else{
                        bindAndPlayAt(audioInfo, seekPosition);
                    }
                    isBound = true;
                }
            }
        } catch (Exception e) {
            //恢复过程中的异常只打印，不影响启动
            e.printStackTrace();
        }
    }

    public void play() {
        if(null!=audioService){
            audioService.resumePlayback();
        }
    }

    public void playAsync() {
        // The single item is emitted on an io thread and the consumer runs on the main thread, so
        // the resume happens later on the main thread rather than inline.
        Observable.just(true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if(null!=audioService){
                    audioService.resumePlayback();
                }
            }
        });
    }
    /**
     * 播放指定index的音频
     */
    public void playIndex(int index){
        if(null!=audioService){
            audioService.playIndex(index);
        }
    }

    public void playNext() {
        if(null!=audioService){
            audioService.playNext();
        }
    }

    public void playPrevious() {
        if(null!=audioService){
            audioService.playPrevious();
        }
    }

    /**
     * 从当前位置偏移指定的毫秒数
     */
    public void seekBy(int duration) {
        // Adds duration, negative to rewind, to the current position without clamping; e.g. at
        // 30000 a call with -15000 seeks to 15000.
        if(null!=audioService){
            int cPosition = audioService.getCurrentPosition();
            audioService.seekTo(cPosition + duration);
        }
    }

    public void seekTo(int duration) {
        if(null!=audioService){
            audioService.seekTo(duration);
        }
    }

    public void setLooping(boolean looping) {
        if(null!=audioService){
            audioService.setContinuous(looping);
        }
    }
    /**
     * 播放音频列表
     */

    public void playList(JSAudioInfo audioInfo) {
        try {

            // Starts a new list: a null info or list is ignored, the closed-by-user flag is
            // cleared so restorePlayback may resume it later, and CLICK_PLAY is posted before any
            // bind has connected. Exceptions are printed and logged.
            if(audioInfo==null||audioInfo.audioList==null){
                return;
            }
            GlobalDataUtils.put(CLOSE_BY_USER_KEY,false);
            String json = JsonUtils.toJson(audioInfo);
            SecurePrefs.put(CACHE_KEY,json);
            UtilsLog.jsonWithTagAndType(TAG,"开始播放",json);
            if(audioService!=null){
                audioService.playInfo(audioInfo);
            }else{
                bindAndPlay(audioInfo);
            }
            isBound = true;

            PlaybackEvent event = new PlaybackEvent();
            event.event = PlaybackEvent.CLICK_PLAY;
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
            UtilsLog.errorWithTagAndThrowable(TAG,e);
        }
    }

    public void pause() {
        if(null!=audioService){
            audioService.pausePlayback();
        }
    }
    public void pauseAsync() {
        Observable.just(true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if(null!=audioService){
                    audioService.pausePlayback();
                }
            }
        });
    }
    /**
     * 解除绑定
     */
    public void unbind() {
        // All three must hold, so a repeated call does nothing; afterwards both fields are null
        // and the next play has to bind again.
        if (audioService != null && serviceConnection != null&&isBound) {
            audioService = null;
            isBound = false;
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    /**
     * 更新播放列表
     */
    public void updatePlayList(JSAudioInfo audioInfo) {
        // Replaces the service's list only when the new info has the current source id and the
        // last status is stopped or playing; otherwise nothing changes, not even the cache.
        if(audioService!=null){
            if(audioInfo==null||audioInfo.audioList==null){
                return;
            }
            String currentSourceId = audioService.getCurrentAudioId();
            if(!currentSourceId.equals(audioInfo.sourceId)){
                return;
            }
            if(getState()==STATE_STOPPED||STATE_PLAYING==getState()){
                String json = JsonUtils.toJson(audioInfo);
                SecurePrefs.put(CACHE_KEY,json);
                UtilsLog.jsonWithTagAndType(TAG,"更新播放列表",json);
                audioService.updatePlaylist(audioInfo);
            }
        }
    }
    /**
     * 继续向后追加列表
     *
     * @param playList 需要添加的音频文件列表
     */
    public void appendAudioFiles(JSAudioInfo playList) {
        try {
            // Same checks as updatePlayList, plus a null service playlist; the items are added to
            // the end of the info from getPlaylistInfo, which is then cached and reported through
            // notifyPlaylistChanged.
            if (audioService != null) {
                if (playList==null||playList.audioList==null) {
                    return;
                }
                //如果不是同一个音频源id，不进行存储
                String sId = playList.sourceId;
                String currentSourceId = audioService.getCurrentAudioId();
                if(!currentSourceId.equals(sId)){
                    return;
                }
                if(audioService.getPlaylist()==null){
                    return;
                }
                if(getState()==STATE_STOPPED||STATE_PLAYING==getState()){
                    audioService.getPlaylistInfo().audioList.addAll(playList.audioList);
                    String json = JsonUtils.toJson(audioService.getPlaylistInfo());
                    SecurePrefs.put(CACHE_KEY,json);
                    UtilsLog.jsonWithTagAndType(TAG,"继续增加播放列表",json);
                    audioService.notifyPlaylistChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            UtilsLog.errorWithTagTypeAndThrowable(TAG, "addAudioFiles", e);
        }
    }

    /**
     * 往播放列表头部增加播放列表
     */
    public void insertAudioFiles(JSAudioInfo playList) {
        if(audioService!=null){
            if(playList==null||playList.audioList==null){
                return;
            }
            //如果不是同一个音频源id，不进行存储
            String sId = playList.sourceId;
            String currentSourceId = audioService.getCurrentAudioId();
            if(!currentSourceId.equals(sId)){
                return;
            }
            if(getState()==STATE_STOPPED||STATE_PLAYING==getState()){
                // Existing items shift right by the inserted count, e.g. three new items move
                // index 2 to index 5, and syncPlaylistIndex is called here instead of
                // notifyPlaylistChanged.
                audioService.getPlaylistInfo().audioList.addAll(0, playList.audioList);
                String json = JsonUtils.toJson(audioService.getPlaylistInfo());
                SecurePrefs.put(CACHE_KEY,json);
                UtilsLog.jsonWithTagAndType(TAG,"往播放列表前端继续增加播放列表",json);
                audioService.syncPlaylistIndex();
            }
        }
    }

    public void bindAndPlay(final JSAudioInfo audioInfo){
        // Playback starts only when onServiceConnected delivers the binder, after this method
        // returns; BIND_AUTO_CREATE creates the service if needed, and the binder is cast to
        // PlayerBinder, so the service must return that type.
        Intent playIntent = new Intent(context, AudioService.class);
        if(serviceConnection!=null){
            context.unbindService(serviceConnection);
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                audioService = (AudioService.PlayerBinder) service;
                audioService.playInfo(audioInfo);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        context.bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    public void bindAndPlayAt(final JSAudioInfo audioInfo,final int position){
        Intent playIntent = new Intent(context, AudioService.class);
        if(serviceConnection!=null){
            context.unbindService(serviceConnection);
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                audioService = (AudioService.PlayerBinder) service;
                audioService.playInfoAt(audioInfo,position);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        context.bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    /**
     * 保存当前播放的索引
     */
    public void saveCurrentIndex(){
        // Without a binder this stores -1.
        GlobalDataUtils.put(CURRENT_KEY,getCurrentIndex());
    }

    public void saveSeekPosition(){
        GlobalDataUtils.put(SEEK_POSITION_KEY,getSeekPosition());
    }

    public void setSpeed(float speed){
        // Nothing happens below API level 23 or while unbound; when not playing, the player is
        // paused right after the change, so a speed change leaves a stopped or paused player
        // paused.
        if(android.os.Build.VERSION.SDK_INT >= 23 ){
            if(audioService!=null){
                if(audioService.isPlaying()){
                    audioService.setSpeed(speed);
                }else{
                    audioService.setSpeed(speed);
                    audioService.pausePlayback();
                }
            }
        }
    }

    /**
     * This and the getters below return 0, an empty string, a new empty object or list, or -1 for
     * the index when no binder is connected.
     */
    public int getBufferedPosition(){
        int position = 0;
        if(null!=audioService){
            position = audioService.getBufferedPosition();
        }
        return position;
    }
    /**
     * @return sourceId
     */
    public String getSourceId(){
        String sourceId ="";
        if(null!=audioService){
            sourceId = audioService.getCurrentAudioId();
        }
        return sourceId;
    }
    public JSAudioInfo getAudioInfo(){
        // Also falls back to a new JSAudioInfo when the service has none, so the result is never
        // null.
        if(null!=audioService){
            JSAudioInfo audioInfo = audioService.getPlaylistInfo();
            if(audioInfo!=null){
                return audioInfo;
            }
        }
        return new JSAudioInfo();
    }

    public AudioBean getCurrentAudio(){
        if(null!=audioService){
            return audioService.getCurrentAudio();
        }
        return new AudioBean();
    }

    public ArrayList<AudioBean> getAudioList(){
        if(null!=audioService){
            return audioService.getPlaylist();
        }
        return new ArrayList<>();
    }
    public int getPlaylistSize(){
        if(null!=audioService){
            return audioService.getPlaylistSize();
        }else{
            return 0;
        }
    }
    /**
     * 获取当前播放到第几条
     */
    public int getCurrentIndex(){
        if(null!=audioService){
            return audioService.getCurrentIndex();
        }else{
            return -1;
        }
    }
    /**
     * 获取播放位置
     */
    public int getSeekPosition(){
        if(null!=audioService){
            return audioService.getCurrentPosition();
        }else{
            return 0;
        }
    }
    /**
     * 格式化当前播放的位置
     */
    public String getFormattedPosition(){
        return TimeUtils.formatTime(getSeekPosition());
    }
    public int getDuration(){
        int duration = 0;
        if(null!=audioService){
            duration = audioService.getDuration();
        }
        return duration;
    }

    public String getDisplayTime(){
        if (StringUtils.isEmpty(displayTime)) {
            return "00:00";
        }
        return displayTime;
    }

    public int getState() {
        return state;
    }

    /**
     * 两个音频源是否都与正在播放的音频源相同
     *
     * @param sourceId 新来的音频源
     * @param currentSourceId 另一个音频源
     * @return true 是同一个音频
     */
    public boolean isSameSource(String sourceId,String currentSourceId){
        // True only when bound and both ids equal the current source id; a null argument throws
        // NullPointerException.
        return null!=audioService&&sourceId.equals(getSourceId())&&currentSourceId.equals(getSourceId());
    }

    public boolean isCurrentSource(String sourceId){
        // True when bound and either no source id is current yet or sourceId matches it.
        return null!=audioService&&(TextUtils.isEmpty(getSourceId())||sourceId.equals(getSourceId()));
    }


    public boolean isPlaying(){
        return null!=audioService&&serviceConnection!=null&&audioService.isPlaying();
    }

    public void stopPlayback() {
        if(null!=audioService){
            audioService.stopPlayback();
        }
    }
}
