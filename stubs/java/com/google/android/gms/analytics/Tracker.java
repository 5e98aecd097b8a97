// Stand-in for Google Analytics (see GoogleAnalytics): a tracker holds its parameters ("&cd1", the
// screen name) and adds them to each hit it is sent; hits are kept in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();

    public void set(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(params);
        all.putAll(hit);
        synchronized (hits) {
            hits.add(all);
        }
    }

    public List<Map<String, String>> getSentHits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }
}
