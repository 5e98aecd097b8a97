/*
 * A relative layout that keeps its touch stream from the parent except during clearly horizontal
 * moves. Each down event asks the parent not to intercept. A move step more than 3.5 times as wide
 * as it is tall and wider than 10 dp gives the parent back the right to intercept. The last touch
 * coordinates are kept between calls.
 */
package com.weldavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenmenix.lib.custom.auto.AutoRelativeLayout;
import com.weldavik.util.ClickUtils;

public class MyRelativeLayout extends AutoRelativeLayout {
    private int lastTouchX = 0;
    private int lastTouchY = 0;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MyRelativeLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        int action = motionEvent.getAction();
        // 0 and 2 are ACTION_DOWN and ACTION_MOVE; other actions only update the stored position.
        if (action == 0) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == 2) {
            // Example: a step of 30 px across and 9 px down does not qualify, because 30 is not
            // above 31.5.
            int dx = x - this.lastTouchX;
            int dy = y - this.lastTouchY;
            // Let the parent take over clearly horizontal swipes
            if (Math.abs(dx) > Math.abs(dy) * 3.5 && Math.abs(dx) > ClickUtils.dpToPx(getContext(), 10.0f)) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        this.lastTouchX = x;
        this.lastTouchY = y;
        return super.dispatchTouchEvent(motionEvent);
    }
}
