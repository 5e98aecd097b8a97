/*
 * A linear layout that stops its parent from taking its touches unless the finger moves clearly
 * sideways. On each down event it asks the parent not to intercept. On a move whose step is more
 * than 3.5 times as wide as it is tall and wider than 10 dp, it lets the parent intercept again.
 */
package com.weldavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenmenix.lib.custom.auto.AutoLinearLayout;
import com.weldavik.util.ClickUtils;

public class MyLinearLayout extends AutoLinearLayout {
    private int lastTouchX = 0;
    private int lastTouchY = 0;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        int action = motionEvent.getAction();
        // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE; getAction includes pointer index bits, so
        // secondary-pointer events match neither.
        if (action == 0) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == 2) {
            // Each step is measured from the previous event's position. Example: dx 40 and dy 10
            // gives 40 > 35, so the parent may intercept if 10 dp is under 40 px.
            int dx = x - this.lastTouchX;
            int dy = y - this.lastTouchY;
            // Let the parent take over clearly horizontal swipes
            if (Math.abs(dx) > Math.abs(dy) * 3.5 && Math.abs(dx) > ClickUtils.dpToPx(getContext(), 10.0f)) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // The position is stored for every action, so the first move after a down is compared
        // against the down point.
        this.lastTouchX = x;
        this.lastTouchY = y;
        return super.dispatchTouchEvent(motionEvent);
    }
}
