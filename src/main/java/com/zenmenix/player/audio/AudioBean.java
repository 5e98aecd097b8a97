/*
 * Holds one audio track's data and playback bookkeeping, and can be passed between components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them.
 * Adding or moving a field therefore needs the same change on both sides, or every later value
 * lands in the wrong field. AudioService keeps the current track in this type, updates its
 * playState on every state report, counts failures in retryCount and records buffered progress.
 */
package com.zenmenix.player.audio;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioBean implements Parcelable {
    public int order;
    public int position;
    public int playState;
    /**
     * AudioService increments this on each playback error while the network is available, and
     * reports failure once it passes 2. It resets the count to 0 when a track is prepared.
     */
    public int retryCount = 0;
    public int duration;
    public int bitrate;
    public int size;
    /**
     * order, bufferedProgress and adShowDuration are not written to the parcel, so they come back
     * as 0 after parcelling.
     */
    public int bufferedProgress;
    /** How long, in ms, the player shows its ad for this audio. */
    public int adShowDuration;

    /**
     * These empty-string defaults apply only to beans built with the no-arg constructor.
     * Unparcelled beans take whatever string was written.
     */
    public String url = "";
    public String audioId = "";
    public String subtitle = "";
    public String title = "";
    public String coverUrl = "";
    public String lyricUrl = "";
    public String album = "";
    public String extra = "";
    /** The article's summary, used as the shared title and description. */
    public String summary = "";

    public AudioBean() {
        // Starts at 2, the state AudioService reports when playback stops; the service reports 0
        // on start and 1 on pause.
        playState = 2;
    }

    /**
     * Does not run the no-arg constructor, so playState comes from the parcel instead of the
     * default 2, and fields absent from the parcel stay 0.
     */
    protected AudioBean(Parcel in) {
        url = in.readString();
        audioId = in.readString();
        subtitle = in.readString();
        title = in.readString();
        coverUrl = in.readString();
        album = in.readString();
        retryCount = in.readInt();
        playState = in.readInt();
        duration = in.readInt();
        extra = in.readString();
        bitrate = in.readInt();
        size = in.readInt();
        lyricUrl = in.readString();
        position = in.readInt();
        summary = in.readString();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public static final Creator<AudioBean> CREATOR = new Creator<AudioBean>() {
        @Override
        public AudioBean createFromParcel(Parcel in) {
            return new AudioBean(in);
        }

        @Override
        public AudioBean[] newArray(int size) {
            return new AudioBean[size];
        }
    };

    public int getDuration() {
        return duration;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Reads the same subtitle field as getSubtitle, so the two accessor pairs are interchangeable.
     */
    public String getSubtitleText() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public String getAlbum() {
        return album;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getExtra() {
        return extra;
    }

    public String getTitle() {
        return title;
    }

    public String getAudioId() {
        return audioId;
    }

    public int getPosition() {
        return position;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getPlayState() {
        return playState;
    }

    public int getSize() {
        return size;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSubtitleText(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value is written at the same place in the sequence where the Parcel constructor
        // reads it back.
        dest.writeString(url);
        dest.writeString(audioId);
        dest.writeString(subtitle);
        dest.writeString(title);
        dest.writeString(coverUrl);
        dest.writeString(album);
        dest.writeInt(retryCount);
        dest.writeInt(playState);
        dest.writeInt(duration);
        dest.writeString(this.extra);
        dest.writeInt(bitrate);
        dest.writeInt(this.size);
        dest.writeString(this.lyricUrl);
        dest.writeInt(this.position);
        // summary is written last and read last, so a new field added after it must also be read
        // after it.
        dest.writeString(summary);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }
}
