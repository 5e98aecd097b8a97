/*
 * Carries one share between screens as a Parcelable: the shared texts, the link, the remote and
 * local images, the app id and the platform channel, plus the inherited code and msg. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order. Otherwise values
 * land in the wrong fields when the share is read back.
 */
package com.weldavik.network.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldavik.http.ApiResult2;

/**
 * What one share sends: the texts, the link, the remote image, the local image file, and the
 * chosen platform (0 chooser, 1 WeChat moments, 2 WeChat, 3 LinkedIn, 4 Twitter, 5 Facebook,
 * 6 e-mail, 7 copy link).
 */
public class ShareInfo extends ApiResult2 implements Parcelable {
    public String title = "";
    public String description = "";
    public String url = "";
    public String imageUrl = "";   // 网络图片
    public String imagePath = "";  // 本地图片
    public String appId = "";
    public int channel = 0;        // 分享平台

    public ShareInfo() {
    }

    /**
     * Reads code and msg first, then the share fields, matching writeToParcel. A field added on
     * one side must be added on the other at the same position.
     */
    protected ShareInfo(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        title = in.readString();
        description = in.readString();
        url = in.readString();
        imageUrl = in.readString();
        imagePath = in.readString();
        appId = in.readString();
        channel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeString(imagePath);
        dest.writeString(appId);
        dest.writeInt(channel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds a ShareInfo from a Parcel through this CREATOR.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
