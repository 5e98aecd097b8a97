/*
 * Keeps a static stack of open activities so code anywhere can get the most recently pushed one,
 * finish one, all of one class or all of them, and restart the app. getInstance creates the stack
 * along with the single instance, so it must run before the methods that read the stack without a
 * null check; pushActivity, finishActivitiesOfClass and getActivityCount also cope with a missing
 * stack. The methods that touch the stack are synchronized on that instance.
 */
package com.weldavik.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

public class ActivityStackManager {

    private static Stack<Activity> activityStack;
    private static ActivityStackManager instance;

    private ActivityStackManager() {
    }

    /**
     * 单一实例
     */
    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
            activityStack = new Stack<>();
        }
        return instance;
    }


    /**
     * Finishes every tracked activity first, then calls restartPackage with this app's package
     * name and ends the process; any exception is swallowed, so a failure there leaves the
     * activities finished but the process running.
     */
    public void restartApp(Context context) {
        try {
            finishAllActivities();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * 添加Activity到堆栈
     */
    public synchronized void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }


    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public synchronized Activity getTopActivity() {
        Activity activity = null;
        // An empty stack gives null, so callers must check the result.
        if (activityStack.size() > 0)
            activity = activityStack.lastElement();
        return activity;
    }


    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public synchronized void finishTopActivity() {
        Activity activity = null;
        if (activityStack.size() > 0) {
            activity = activityStack.lastElement();
            finishActivity(activity);
        }
    }

    /**
     * 结束指定的Activity
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            // Stack.remove drops only the first equal entry, so an activity pushed twice keeps one
            // entry; a null argument is ignored.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public synchronized void finishActivitiesOfClass(Class<?> cls) {
        if (activityStack != null) {
            // The iterator's own remove lets entries go mid-loop without a
            // ConcurrentModificationException; matching is on the exact runtime class, so
            // subclasses of cls are left alone.
            for (Iterator<Activity> it = activityStack.iterator(); it.hasNext(); ) {
                Activity activity = it.next();
                if (activity.getClass().equals(cls)) {
                    it.remove();
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public synchronized void finishAllActivities() {
        // Finishes in push order, oldest first, then clears the stack in one step rather than
        // removing entries during the loop.
        int len = activityStack.size();
        for (int i = 0; i < len; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    public synchronized int getActivityCount() {
        if (activityStack == null) return 0;
        return activityStack.size();
    }

    /**
     * 是否已经存在指定class的Activity
     */
    public synchronized boolean hasActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }
}
