/*
 * Fetches the global config on a background thread and hands the result to an optional callback on
 * the main thread, without a loading dialog.
 */
package com.weldavik.task;

import android.app.Activity;

import com.weldavik.api.GlobalConfigFetcher;
import com.weldavik.http.ApiResult2;
import com.weldavik.util.NetworkUtils;

public class ConfigLoadTask extends DialogTask<Void, Void, ApiResult2> {

    ResultCallback callback;

    public ConfigLoadTask(Activity activity, ResultCallback callback) {
        // showDialog is false, so DialogTask never builds a dialog and skips its show and dismiss
        // steps. The activity is still kept for the network check.
        super(activity, null, false, false, false, null);
        this.callback = callback;
    }

    @Override
    protected ApiResult2 doInBackground(Void... params) {
        return GlobalConfigFetcher.fetchGlobalConfig();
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
        NetworkUtils.checkNetwork(activity, true);
    }

}
