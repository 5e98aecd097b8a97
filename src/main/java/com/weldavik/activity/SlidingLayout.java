/*
 * A FrameLayout that wraps an activity's content so that dragging right slides the page off and
 * finishes the activity. attachToWindow moves the decor view's first child inside it. Touch
 * handling then shifts the content through scroll offsets. On release, a Scroller animates the
 * content back to rest or fully off screen, and computeScroll finishes the activity at the
 * off-screen end. A shadow strip is drawn along the content's left edge as it moves.
 */
package com.weldavik.activity;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.weldavik.R;

public class SlidingLayout extends FrameLayout {
    private Scroller scroller;
    private Activity activity;
    /**
     * Set from getWidth on each ACTION_DOWN; it is -1 until the first touch.
     */
    private int viewWidth = -1;
    private int shadowWidth;
    private static final int shadowWidthDp = 16;
    private Drawable shadowDrawable;
    private int lastX;
    /**
     * A tenth of the width, for example 108 px on a 1080 px view; moves only scroll the content
     * while the finger is to the right of this line.
     */
    private int edgeThreshold;

    public SlidingLayout(Activity activity) {
        this(activity, null);
    }

    public SlidingLayout(Activity activity, AttributeSet attrs) {
        this(activity, attrs, 0);
    }

    public SlidingLayout(Activity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
        init(activity);
    }

    /** Moves the activity's content view into this layout and puts this layout into the decor view. */
    public void attachToWindow(Activity activity) {
        // The child must leave the decor before addView, since a view can have only one parent;
        // this layout then becomes the decor's child that holds it.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View child = decor.getChildAt(0);
        decor.removeView(child);
        addView(child);
        decor.addView(this);
    }

    private void init(Activity activity) {
        this.activity = activity;
        scroller = new Scroller(this.activity);
        shadowDrawable = getResources().getDrawable(R.drawable.left_shadow);
        float density = activity.getResources().getDisplayMetrics().density;
        // The product is cast after multiplying: 3.0 gives 48 px, while 2.75 gives 44 px.
        shadowWidth = (int) (density * shadowWidthDp);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawShadow(canvas);
    }

    /**
     * Translating by -shadowWidth places the strip just left of x = 0, so it shows in the gap once
     * the content is dragged right.
     */
    private void drawShadow(Canvas canvas) {
        canvas.save();
        shadowDrawable.setBounds(0, 0, shadowWidth, getHeight());
        canvas.translate(-shadowWidth, 0);
        shadowDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on down lets the children receive the gesture; the recorded x
                // and width serve both the slop test and onTouchEvent.
                lastX = (int) ev.getX();
                viewWidth = getWidth();
                edgeThreshold = viewWidth / 10;
                return false;
            default:
                // Only a horizontal move beyond the touch slop is intercepted, so taps still reach
                // the children.
                return ev.getAction() == MotionEvent.ACTION_MOVE
                        && Math.abs((int) ev.getX() - lastX)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int diff;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // diff is the last x minus the current x, so a finger moving right from 100 to 130
                // gives -30; scrollBy(-30) makes scrollX -30 and moves the content 30 px right.
                diff = lastX - (int) event.getX();
                // Content may only be dragged to the right
                if (getScrollX() + diff >= 0) {
                    scrollTo(0, 0);
                } else {
                    if ((int) event.getX() > edgeThreshold)
                        scrollBy(diff, 0);
                }
                lastX = (int) event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Release compares the dragged distance with half the width: on a 1080 px view,
                // 500 px springs back and 600 px slides out.
                if (-getScrollX() < viewWidth / 2) {
                    scrollToOpen();
                } else {
                    scrollToClose();
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the following moves and the up arriving here.
        return true;
    }

    private void scrollToClose() {
        int startX = getScrollX();
        // The target scrollX is -viewWidth: starting from -600 on a 1080 px view, dx is 600 - 1080
        // = -480.
        int dx = -getScrollX() - viewWidth;
        scroller.startScroll(startX, 0, dx, 0, 300);
        invalidate();
    }

    private void scrollToOpen() {
        int startX = getScrollX();
        // dx brings scrollX back to 0 over the same 300 ms.
        int dx = -getScrollX();
        scroller.startScroll(startX, 0, dx, 0, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame takes the scroller's current x and posts another invalidate until the
        // animation ends; only a stop at exactly -viewWidth closes the activity.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else {
            // Fully slid out: close the activity
            if (-getScrollX() == viewWidth)
                activity.finish();
        }
        super.computeScroll();
    }
}
