/*
 * Parcelable playlist record holding the audio beans, a type code, the current bean and the source
 * id they belong to; AudioPlayerManager also stores it as JSON and compares sourceId before
 * editing the live list. The constructor must read fields in the order writeToParcel writes them:
 * list, type, current bean, source id.
 */
package com.zenmenix.player.audio;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class JSAudioInfo implements Parcelable {

    public ArrayList<AudioBean> audioList;
    /**
     * On restore, AudioPlayerManager keeps the whole list only for type 1.
     */
    public int type;
    public AudioBean currentAudio;
    public String sourceId;

    /**
     * currentAudio stays null; only the list and source id get empty defaults.
     */
    public JSAudioInfo() {
        audioList = new ArrayList<>();
        type = 0;
        sourceId = "";
    }

    protected JSAudioInfo(Parcel in) {
        audioList = in.createTypedArrayList(AudioBean.CREATOR);
        type = in.readInt();
        // Pairs with writeParcelable, which writes a null marker when currentAudio is null, so
        // null survives the round trip.
        currentAudio = in.readParcelable(AudioBean.class.getClassLoader());
        sourceId = in.readString();
    }

    public static final Creator<JSAudioInfo> CREATOR = new Creator<JSAudioInfo>() {
        @Override
        public JSAudioInfo createFromParcel(Parcel in) {
            return new JSAudioInfo(in);
        }

        @Override
        public JSAudioInfo[] newArray(int size) {
            return new JSAudioInfo[size];
        }
    };

    /**
     * @return 当前音频
     */
    public AudioBean getCurrentAudio() {
        return currentAudio;
    }

    /**
     * @return sourceId
     */
    public String getSourceId() {
        return sourceId;
    }

    /**
     * @return 音频列表的类型
     */
    public int getType() {
        return type;
    }

    public ArrayList<AudioBean> getAudioList() {
        return audioList;
    }

    public void setCurrentAudio(AudioBean currentAudio) {
        this.currentAudio = currentAudio;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAudioList(ArrayList<AudioBean> audioList) {
        this.audioList = audioList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(audioList);
        dest.writeInt(type);
        dest.writeParcelable(currentAudio, flags);
        dest.writeString(sourceId);
    }
}
