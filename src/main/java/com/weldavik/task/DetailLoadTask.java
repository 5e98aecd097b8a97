package com.weldavik.task;

import android.app.Activity;

import com.weldavik.api.DetailByIdFetcher;
import com.weldavik.http.ApiResult2;
import com.weldavik.util.NetworkUtils;

/**
 * Sends the student e-mail code again to an address, with a loading dialog, and returns the result
 * through the callback.
 */
public class DetailLoadTask extends DialogTask<Void, Void, ApiResult2> {

    ResultCallback callback;
    String email;

    public DetailLoadTask(Activity activity, String email, ResultCallback callback) {
        // Closing the dialog does not stop the request, and the callback still fires.
        super(activity, null, false, false, true, "Loading");
        this.callback = callback;
        this.email = email;
    }

    @Override
    protected ApiResult2 doInBackground(Void... params) {
        // The address is passed through as given.
        return DetailByIdFetcher.resendEduCode(email);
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
