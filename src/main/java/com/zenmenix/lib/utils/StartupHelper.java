/*
 * Calls onInit at once, then counts live activities through lifecycle callbacks and calls onExit
 * when the count drops to zero outside a configuration change. start must run before the first
 * activity is created, or that activity is never counted and the count reaches zero one destroy
 * early. Calling start twice on one instance registers two callbacks that both change the same
 * count.
 */
package com.zenmenix.lib.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the app when it starts (onInit, at once) and when its last activity is destroyed (onExit).
 */
public class StartupHelper {

    public interface Callback {
        void onInit();

        void onExit();
    }

    /**
     * Shared by the callbacks of this instance and changed only from lifecycle callbacks, which
     * run on the main thread.
     */
    private int activityCount;

    public void start(Application application, final Callback callback) {
        callback.onInit();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityCount++;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityCount--;
                // A rotation destroys and recreates the activity, so the isChangingConfigurations
                // check keeps onExit from firing in between.
                if (activityCount == 0 && !activity.isChangingConfigurations()) {
                    callback.onExit();
                }
            }

            // The remaining lifecycle events leave the count unchanged.
            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
