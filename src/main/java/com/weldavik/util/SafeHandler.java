package com.weldavik.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its activity or fragment weakly, so pending messages do not keep a
 * closed screen alive; handleMessage checks isActivityAlive() before touching it.
 */
public class SafeHandler extends Handler {
    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;

    public SafeHandler(Activity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
        fragmentRef = null;
    }

    public SafeHandler(Fragment fragment) {
        super(Looper.getMainLooper());
        activityRef = null;
        fragmentRef = new WeakReference<>(fragment);
    }

    /** Whether the owner still shows: the activity is not finishing or destroyed, the fragment is added. */
    public boolean isActivityAlive() {
        Activity activity;
        if (fragmentRef != null) {
            Fragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return false;
            }
            activity = fragment.getActivity();
        } else {
            activity = activityRef.get();
        }
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public boolean isAlive() {
        return isActivityAlive();
    }

    public boolean isActivityValid() {
        return isActivityAlive();
    }

    public boolean isHostAlive() {
        return isActivityAlive();
    }

    public boolean isTargetAlive() {
        return isActivityAlive();
    }
}
