/*
 * Decides in the background whether the device counts as being in China and publishes the answer
 * in a static flag. Callers start the check and read the flag later; the flag keeps its earlier
 * value, true by default, until the task finishes.
 */
package com.weldavik.api;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.weldavik.http.HttpClient;
import com.weldavik.http.HttpResult;

public class ChinaChecker {
    public static boolean isInChina = true;

    public static void startChinaCheck() {
        new ChinaCheckTask().execute();
    }

    static class ChinaCheckTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            String url = "https://api.newsportal.example/net/china";
            HttpResult rr = HttpClient.get(url, null);
            // The match is literal: a body of {"china":false} yields false, but {"china": false}
            // with a space yields true.
            if (rr.success && !TextUtils.isEmpty(rr.body)) {
                // 只有明确返回 "china":false 时才视为不在国内
                return !rr.body.contains("\"china\":false");
            } else
                // 出了任何问题就不管了
                return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // onPostExecute runs on the main thread, so the flag is written there and not on the
            // worker thread.
            isInChina = aBoolean;
        }
    }
}
