/*
 * Resolves a local share image path for an existing ShareInfo behind a loading dialog and returns
 * that same object to the callback.
 */
package com.weldavik.task;

import android.app.Activity;

import com.weldavik.network.info.ShareInfo;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.NetworkUtils;

public class ShareImageTask extends DialogTask<Void, Void, ShareInfo> {

    ResultCallback callback;
    ShareInfo shareInfo;

    public ShareImageTask(Activity activity, ShareInfo shareInfo, ResultCallback callback) {
        super(activity, null, false, false, true, "Loading");
        this.shareInfo = shareInfo;
        this.callback = callback;
    }

    @Override
    protected ShareInfo doInBackground(Void... params) {
        // Runs off the main thread and changes the caller's ShareInfo in place, so the caller's
        // object and the returned one are the same instance.
        shareInfo.imagePath = CommonUtils.getShareLogoPath(activity, shareInfo.imageUrl);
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
