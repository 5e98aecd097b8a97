/*
 * Background task that posts log text to the ad box's log server and, when the response contains
 * OK, deletes the stored log. In mode 1 the text is the stored serverlog entry; in any other mode
 * it is the first task parameter. The request URL is the log server address followed by a query
 * string built from device parameters.
 */
package com.quabevik.main;

import android.os.AsyncTask;

import app.animation.AppUtils;
import app.cache.FileStorage;

final class LogUploadTask extends AsyncTask {
    private QuabevikBannerAd adView;
    private int logMode;

    public LogUploadTask(QuabevikBannerAd adView, int logMode) {
        this.logMode = 0;
        this.adView = adView;
        this.logMode = logMode;
    }

    private String sendLog(String... params) {
        try {
            String content;
            if (logMode == 1) {
                FileStorage storage = FileStorage.getInstance();
                content = storage.readString("serverlog", "log").trim();
            } else {
                content = params[0].trim();
            }

            String logInfo = "doInBackground content:" + content;
            if (content != null && content.length() > 0) {
                String requestUrl = adView.adBox.logServerUrl + AppUtils.buildQueryString(AppUtils.collectDeviceParams(adView.context));
                // The shared successRequestCount goes up before the post is sent, so it counts
                // attempts, not successful posts.
                ++QuabevikBannerAd.successRequestCount;
                String response = AppUtils.postForm(requestUrl, content);
                return response;
            }
        } catch (Exception exception) {
        }

        // Empty content or a failure gives an empty response, which never contains OK, so nothing
        // is deleted.
        return "";
    }

    private void deleteLocalLog(String response) {
        try {
            if (response.contains("OK")) {
                if (1 == logMode && FileStorage.getInstance() != null) {
                    FileStorage storage = FileStorage.getInstance();
                    storage.deleteEntry("serverlog", "log");
                }
            }
        } catch (Exception exception) {
        }

    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return sendLog(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        deleteLocalLog(response);
    }
}
