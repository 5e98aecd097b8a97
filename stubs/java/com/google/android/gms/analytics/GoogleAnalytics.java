// Stand-in for Google Analytics (play-services-analytics; Universal Analytics is retired and the real
// library would send hits to Google): one instance per process, trackers keep their hits in memory.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource (R.xml.*) is not read: there is nowhere to send hits. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
