// Stand-in for the GrowingIO SDK (not served by Maven Central): the tracker singleton. Events and page
// names are kept in memory only (last ones readable); nothing is sent anywhere.
package com.growingio.android.sdk.collection;

import android.app.Activity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AbstractGrowingIO {
    private static final AbstractGrowingIO INSTANCE = new GrowingIO();
    final List<String> events = new ArrayList<>();
    String lastPageName;

    public static AbstractGrowingIO getInstance() {
        return INSTANCE;
    }

    public AbstractGrowingIO setPageName(Activity activity, String pageName) {
        lastPageName = pageName;
        return this;
    }

    public AbstractGrowingIO track(String eventId, JSONObject variable) {
        synchronized (events) {
            events.add(eventId + (variable == null ? "" : " " + variable));
        }
        return this;
    }

    public List<String> getTrackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
