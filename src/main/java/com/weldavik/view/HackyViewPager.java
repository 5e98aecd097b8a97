/*
 * A ViewPager that can be locked against paging and that swallows exceptions thrown by its touch
 * handling. While locked it neither intercepts nor handles touches, so its children still receive
 * them. It records the last requestDisallowInterceptTouchEvent value so that multi-pointer events
 * can be dispatched with interception briefly allowed again.
 */
package com.weldavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {
    /**
     * Mirrors the last value passed to requestDisallowInterceptTouchEvent on this view.
     */
    private boolean disallowIntercept = false;
    private boolean locked = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void toggleLocked() {
        this.locked = !this.locked;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        try {
            // Single-pointer events, and any event while interception is allowed, pass straight
            // through.
            if (motionEvent.getPointerCount() <= 1 || !this.disallowIntercept) {
                return super.dispatchTouchEvent(motionEvent);
            }
            // With two or more pointers and interception disallowed, interception is re-enabled
            // for this one dispatch and then disallowed again, so the child's request still holds
            // afterwards.
            requestDisallowInterceptTouchEvent(false);
            boolean dispatchTouchEvent = super.dispatchTouchEvent(motionEvent);
            requestDisallowInterceptTouchEvent(true);
            return dispatchTouchEvent;
        } catch (Exception unused) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When locked, it never intercepts, so children keep every touch.
        if (this.locked) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(motionEvent);
        } catch (Exception unused) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.locked) {
            return false;
        }
        try {
            return super.onTouchEvent(motionEvent);
        } catch (Exception unused) {
            return false;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
