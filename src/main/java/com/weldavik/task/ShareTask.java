/*
 * Fetches share info for content, a URL and a source channel behind a loading dialog, saves a
 * share image into the app cache, and returns the info to the callback. On code 0, doInBackground
 * fills a missing image URL, calls saveShareImage to set imagePath, and copies that path and the
 * source into the result.
 */
package com.weldavik.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.weldavik.R;
import com.weldavik.api.ShareInfoFetcher;
import com.weldavik.network.info.ShareInfo;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.ImageLoader;
import com.weldavik.util.NetworkUtils;

import java.io.File;

public class ShareTask extends DialogTask<Void, Void, ShareInfo> {

    ResultCallback callback;
    ShareInfo shareInfo;
    String content;
    String url;
    /**
     * Stays "" when the fetch fails, and imagePath is set only on success.
     */
    String imagePath = "";
    int source;

    public ShareTask(Activity activity, String content, String url, int source, ResultCallback callback) {
        super(activity, null, false, false, true, "Loading");
        this.callback = callback;
        this.content = content;
        this.url = url;
        this.source = source;
    }

    private void saveShareImage() {
        Bitmap bitmap;
        String cacheDir = activity.getCacheDir().getAbsolutePath();
        if (TextUtils.isEmpty(shareInfo.imageUrl) || !shareInfo.imageUrl.startsWith("http")) {
            //没有网络图片，直接用Logo图
            imagePath = cacheDir + File.separator + "cx_share_temp.png";
            bitmap = ImageLoader.decodeRawResource(activity, R.mipmap.logo_share_bg_blue, false);
            CommonUtils.saveBitmap(imagePath, bitmap);
        } else {
            String name = shareInfo.imageUrl.substring(shareInfo.imageUrl.lastIndexOf("/") + 1);
            // Example: for a URL ending in /poster.jpg the file is cx_share_temp.jpg in the cache
            // dir; with no dot in the last segment it is cx_share_temp.png.
            imagePath = cacheDir + File.separator + "cx_share_temp" + (name.contains(".") ? name.substring(name.lastIndexOf(".")) : ".png");
            boolean result = ImageLoader.downloadFile(shareInfo.imageUrl, imagePath);
            if (result) //如果下载失败，则用Logo图
                bitmap = null;
            else {
                bitmap = ImageLoader.decodeRawResource(activity, R.mipmap.logo_share_bg_blue, false);
                CommonUtils.saveBitmap(imagePath, bitmap);
            }
        }

        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    protected ShareInfo doInBackground(Void... params) {
        shareInfo = ShareInfoFetcher.fetchShareInfo(content, url, source);
        if (shareInfo != null && shareInfo.code == 0) {
            // The fixed default starts with https and ends in .png, so an empty URL always takes
            // the download branch and targets cx_share_temp.png. The logo-only branch is left for
            // non-empty values that do not start with http.
            if (TextUtils.isEmpty(shareInfo.imageUrl)) {
                shareInfo.imageUrl = "https://static.example/web/img/share-default.png";
            }

            saveShareImage();
            shareInfo.imagePath = imagePath;
            // channel is set from source only on success; a failed result reaches the callback
            // without it.
            shareInfo.channel = source;
        }
        return shareInfo;
    }

    @Override
    protected void onPostExecute(ShareInfo shareInfo) {
        super.onPostExecute(shareInfo);
        if (callback != null)
            callback.onResult(shareInfo);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        NetworkUtils.checkNetwork(activity, true);
    }
}
