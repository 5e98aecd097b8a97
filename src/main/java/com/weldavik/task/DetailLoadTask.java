package com.weldavik.task;

import android.app.Activity;

import com.weldavik.api.DetailByIdFetcher;
import com.weldavik.http.ApiResult2;
import com.weldavik.util.NetworkUtils;

/**
 * Loads a detail by url with a loading dialog and returns the result through the callback.
 */
public class DetailLoadTask extends DialogTask<Void, Void, ApiResult2> {

    ResultCallback callback;
    String url;

    public DetailLoadTask(Activity activity, String url, ResultCallback callback) {
        // Closing the dialog does not stop the request, and the callback still fires.
        super(activity, null, false, false, true, "Loading");
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected ApiResult2 doInBackground(Void... params) {
        // The url is passed through as given.
        return DetailByIdFetcher.resendEduCode(url);
    }

    @Override
    protected void onPostExecute(ApiResult2 result) {
        super.onPostExecute(result);
        if (callback != null)
            callback.onResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // DialogTask.onPreExecute has already made this check once.
        NetworkUtils.checkNetwork(activity, true);
    }
}
