/*
 * Message posted on EventBus by AudioPlayerManager to report playback status and list starts. Its
 * event field holds one of the string constants below, which are compared by their text. The other
 * fields add the status, the track title as sourceId, its list position as index, and the bean
 * itself.
 */
package com.zenmenix.player.audio;

public class PlaybackEvent {

    //业务定制字符串

    /** 因为网络原因音频暂停 */
    public static final String PAUSED_BY_NETWORK = "因为网络原因音频暂停";

    public static final String RESTART_FROM_CACHE = "使用缓存自动重启播放器";

    /** 音频播放失败 */
    public static final String PLAY_FAILED="音频播放失败";

    /** 缓存进度更新 */
    public static final String CACHE_PROGRESS_UPDATED="缓存进度更新";

    /** 点击"一线"播放音频的event */
    public static final String CLICK_PLAY_ONE_LINE = "点击一线开始播放音频";
    /**
     * 通过推荐播放音频的播放event
     */
    public static final String CLICK_PLAY_RECOMMEND = "点击推荐开始播放音频";
    /**
     * 通用频道播放音频的event
     */
    public static final String CLICK_PLAY_COMMON_CHANNEL = "点击通用频道开始播放音频";
    /**
     * 分类频道播放音频的event
     */
    public static final String CLICK_PLAY_CATEGORY_CHANNEL = "点击分类频道开始播放音频";
    /**
     * 多图频道播放音频的event
     */
    public static final String CLICK_PLAY_MULTI_PHOTO = "点击多图频道开始播放音频";
    /**
     * H5页的event
     */
    public static final String CLICK_PLAY_H5 = "点击h5页开始播放音频";
    /**
     * 周刊页的event
     */
    public static final String CLICK_PLAY_WEEKLY = "点击周刊开始播放音频";

    /**
     * Posted by playList as soon as a new list is requested, with no status, source or index
     * filled in.
     */
    public static final String CLICK_PLAY = "点击播放音频";
    /*----------------------------------音频通用信息----------------------------------------*/
    /** 开始播放音频 */
    public static final String START_PLAY = "开始播放音频";
    /** 暂停播放音频 */
    public static final String AUDIO_PAUSE = "音频暂停";
    /** 继续播放音频 */
    public static final String AUDIO_RESUME = "音频继续播放";
    /** 停止播放音频 */
    public static final String AUDIO_STOP = "音频播放停止";
    /** 播放上一个音频 */
    public static final String PLAY_PREVIOUS = "播放上一个音频";
    /** 播放下一个音频 */
    public static final String PLAY_NEXT = "播放下一个音频";

    /**
     * 播放列表中无下一个音频
     */
    public static final String NO_NEXT = "已经没有下一个音频";
    /**
     * 当前已经是第一个音频
     */
    public static final String ALREADY_FIRST = "当前已经是第一个音频";

    /** 播放指定的一个音频 */
    public static final String PLAY_SPECIFIC = "播放指定的一个音频";

    public static final String SEEK_SUCCESS = "播放进度切换成功";

    public static final String PLAYLIST_CHANGED = "播放列表发生了变化";
    public String event;
    /** 当前状态 */
    public int state;
    public String sourceId;
    /**
     * Stays -1 unless notifyPlayState copies in the bean's position.
     */
    public int index = -1;
    public int progress;
    public JSAudioInfo audioInfo = null;
    public AudioBean audioBean =null;

    public AudioBean getAudioBean() {
        return audioBean;
    }

    public void setAudioBean(AudioBean audioBean) {
        this.audioBean = audioBean;
    }

    /**
     * Channel names kept apart from the event reasons; the values are display text.
     */
    public static class ChannelType{
        /**
         * 一线类型
         */
        public static final String ONE_LINE = "一线";
        /**
         * 话题列表
         */
        public static final String TOPIC_LIST = "话题列表";

        public static final String PMI_HEADLINE_LIST = "PMI头条列表";

        public static final String WEEKLY = "周刊";

    }


}
