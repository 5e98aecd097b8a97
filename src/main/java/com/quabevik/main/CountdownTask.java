/*
 * Loops until the banner's attached flag clears, posting a CountdownUiUpdater to the UI thread and
 * then sleeping one second; the banner's context must be an Activity.
 */
package com.quabevik.main;

import android.app.Activity;

final class CountdownTask implements Runnable {
    final QuabevikBannerAd adView;
    int elapsedSeconds = 0;

    CountdownTask(QuabevikBannerAd adView) {
        this.adView = adView;
    }

    @Override
    public final void run() {
        while (adView.attached) {
            try {
                ((Activity) adView.context).runOnUiThread(new CountdownUiUpdater(this));
                Thread.sleep(1000L);
                System.out.println("second=" + elapsedSeconds);
            } catch (Exception exception) {
            }
        }
    }
}
