/*
 * Splits touches on the mini player between taps and swipes. onInterceptTouchEvent records where a
 * touch went down. Once the finger moves past the system touch slop on either axis, it takes the
 * rest of the gesture from the children. onTouchEvent measures the full movement on lift and calls
 * one OnSlideListener method for the dominant axis. Short movements leave the children's clicks
 * untouched.
 */
package com.weldavik.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Root of the mini player. Taps reach the children as usual; a finger that travels past the touch
 * slop is taken from them and, when lifted, reported as a swipe in its main direction.
 */
public class SolveClickTouchConflictLayout extends RelativeLayout {
    /**
     * System distance in pixels a finger may move and still count as a tap.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private OnSlideListener mSetOnSlideListener;

    public SolveClickTouchConflictLayout(Context context) {
        this(context, null);
    }

    public SolveClickTouchConflictLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SolveClickTouchConflictLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setmSetOnSlideListener(OnSlideListener listener) {
        mSetOnSlideListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Stealing the gesture sends the children a cancel and delivers the following
                // moves and the lift to onTouchEvent. downX and downY still hold the start point
                // saved above.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down event; returning true keeps the rest of the
                // gesture coming here.
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // With slop 16, dx -80 and dy 20, the larger movement is 80, which passes the
                // slop. |dx| wins, and dx is negative, so onSlideLeft is called. Ties go to the
                // horizontal axis.
                if (mSetOnSlideListener != null && Math.max(Math.abs(dx), Math.abs(dy)) > touchSlop) {
                    if (Math.abs(dx) >= Math.abs(dy)) {
                        if (dx < 0) {
                            mSetOnSlideListener.onSlideLeft();
                        } else {
                            mSetOnSlideListener.onSlideRight();
                        }
                    } else if (dy < 0) {
                        mSetOnSlideListener.onSlideUp();
                    } else {
                        mSetOnSlideListener.onSlideDown();
                    }
                }
                return true;
            default:
                // Every event is consumed, so touches never pass through to views behind this
                // layout.
                return true;
        }
    }

    public interface OnSlideListener {
        void onSlideUp();

        void onSlideDown();

        void onSlideLeft();

        void onSlideRight();
    }
}
