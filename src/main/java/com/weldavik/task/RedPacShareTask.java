/*
 * Fetches red-packet share info for a key, type and token behind a loading dialog, then prepares a
 * share image file in the app cache and returns the info to the callback. doInBackground fetches
 * first and, only on code 0, calls saveShareImage, which fills the imagePath field that is then
 * copied into the result.
 */
package com.weldavik.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.weldavik.R;
import com.weldavik.api.RedPacShareFetcher;
import com.weldavik.network.info.RedPacShareInfo;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.ImageLoader;
import com.weldavik.util.NetworkUtils;

import java.io.File;

public class RedPacShareTask extends DialogTask<Void, Void, RedPacShareInfo> {

    ResultCallback callback;
    RedPacShareInfo shareInfo;
    String key;
    String type;
    String token;
    String imagePath = "";

    public RedPacShareTask(Activity activity, String key, String type, String token, ResultCallback callback) {
        super(activity, null, false, false, true, "Loading");
        this.callback = callback;
        this.key = key;
        this.type = type;
        this.token = token;
    }

    private void saveShareImage() {
        Bitmap bitmap;
        String cacheDir = activity.getCacheDir().getAbsolutePath();
        // The http prefix check also admits https URLs; an empty value or any other value, such as
        // a relative path, goes straight to the bundled logo.
        if (TextUtils.isEmpty(shareInfo.imageUrl) || !shareInfo.imageUrl.startsWith("http")) {
            //没有网络图片，直接用Logo图
            imagePath = cacheDir + File.separator + "cx_share_temp.png";
            bitmap = ImageLoader.decodeRawResource(activity, R.mipmap.logo_share_bg_blue, false);
            CommonUtils.saveBitmap(imagePath, bitmap);
        } else {
            // The suffix comes from the last dot in the URL's last segment, for example ".png", else ".png". These names match
            // the ones ShareTask writes, so one task's file replaces the other's.
            String lastSegment = shareInfo.imageUrl.substring(shareInfo.imageUrl.lastIndexOf("/") + 1);
            imagePath = cacheDir + File.separator + "cx_share_temp" + (lastSegment.contains(".") ? lastSegment.substring(lastSegment.lastIndexOf(".")) : ".png");
            // On a failed download the logo is saved under the same suffixed path, so imagePath
            // points at that name in both outcomes.
            boolean result = ImageLoader.downloadFile(shareInfo.imageUrl, imagePath);
            if (result) //如果下载失败，则用Logo图
                bitmap = null;
            else {
                bitmap = ImageLoader.decodeRawResource(activity, R.mipmap.logo_share_bg_blue, false);
                CommonUtils.saveBitmap(imagePath, bitmap);
            }
        }

        // bitmap is non-null only when the logo was decoded; it is recycled after saving, and a
        // downloaded file never goes through a Bitmap here.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    protected RedPacShareInfo doInBackground(Void... params) {
        shareInfo = RedPacShareFetcher.fetchRedPacShare(key, type, token);
        // On a null result or a nonzero code, no image is saved and imagePath is left unset.
        if (shareInfo != null && shareInfo.code == 0) {
            saveShareImage();
            shareInfo.imagePath = imagePath;
        }
        return shareInfo;
    }

    @Override
    protected void onPostExecute(RedPacShareInfo shareInfo) {
        super.onPostExecute(shareInfo);
        // The callback receives the result even when it is null or has a nonzero code, so it must
        // check both.
        if (callback != null)
            callback.onResult(shareInfo);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        NetworkUtils.checkNetwork(activity, true);
    }
}
