/*
 * Parcelable pair of an article URL and a canRead flag.
 */
package com.weldavik.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleEntity implements Parcelable {

    public static final Creator<ArticleEntity> CREATOR = new Creator<ArticleEntity>() {
        @Override
        public ArticleEntity createFromParcel(Parcel in) {
            return new ArticleEntity(in);
        }

        @Override
        public ArticleEntity[] newArray(int size) {
            return new ArticleEntity[size];
        }
    };
    public boolean canRead;
    public String url;

    protected ArticleEntity(Parcel in) {
        // Reads in the same order writeToParcel writes: the URL, then one byte where any nonzero
        // value means true.
        url = in.readString();
        canRead = in.readByte() != 0;
    }

    public ArticleEntity(String url, boolean isRead) {
        this.url = url;
        this.canRead = isRead;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // Must stay after the URL; reordering the writes breaks the read in the Parcel
        // constructor.
        dest.writeByte((byte) (canRead ? 1 : 0));
    }
}
