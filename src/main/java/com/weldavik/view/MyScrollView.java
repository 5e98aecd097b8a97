/*
 * Keeps a vertical ScrollView from losing its gestures to a parent: each touch-down asks the
 * parent not to intercept, and a move that is clearly horizontal lifts that request so the parent
 * can take the gesture over.
 */
package com.weldavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.weldavik.util.ClickUtils;

/** 防止左右滑动引起ScrollView滚动休闲不敏感的bug */
public class  MyScrollView extends ScrollView {
    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context) {
        super(context);
    }
    private int lastX = 0;
    private int lastY = 0;

    @Override
    public boolean dispatchTouchEvent ( MotionEvent ev ) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch ( ev.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                parent.requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                // The deltas are measured between consecutive events, not from the touch-down,
                // because lastX and lastY are updated on every event below.
                int dealtX = x - lastX;
                int dealtY = y - lastY;
                // 明显的水平滑动时，把事件交还给父控件
                if ( Math.abs(dealtX) > Math.abs(dealtY) * 3.5 && Math.abs(dealtX) > ClickUtils.dpToPx(getContext(), 10.0F)) {
                    // For example, a move of 40 px sideways and 10 px down gives 40 > 10 * 3.5 =
                    // 35, so the parent may intercept if 40 also exceeds the 10 dp value returned
                    // by ClickUtils.dpToPx.
                    parent = getParent();
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        lastX = x;
        lastY = y;
        return super.dispatchTouchEvent(ev);
    }
}
