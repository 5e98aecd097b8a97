// Stand-in for the UMeng analytics SDK (served by Maven Central inside com.umeng.umsdk:common, which
// cannot start here, see UMConfigure): events are recorded in memory, in order, and sent nowhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode {AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL}

    private static final List<String> events = new ArrayList<>();
    private static PageMode pageMode = PageMode.AUTO;

    private static void record(String what) {
        synchronized (events) {
            events.add(what);
        }
    }

    /** What was recorded so far, e.g. "event:search {keyword=x}". */
    public static List<String> getRecorded() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /**
     * The mode is stored, but nothing in this stub reads it, so every mode records the same calls;
     * UMeng uses it to choose between collecting pages on its own and taking only the onPageStart
     * and onPageEnd calls.
     */
    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId) {
        record("event:" + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event:" + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record("event:" + eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        record("event:" + eventId + " " + map + " " + value);
    }

    public static void onPageStart(String page) {
        record("pageStart:" + page);
    }

    public static void onPageEnd(String page) {
        record("pageEnd:" + page);
    }

    public static void onResume(Context context) {
        record("resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause:" + context.getClass().getSimpleName());
    }

    public static void reportError(Context context, String error) {
        record("error:" + error);
    }

    public static void onKillProcess(Context context) {
        record("kill");
    }
}
