package com.weldavik.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewX extends ScrollView {

    public interface OnScrollListener
    {
        /**
         * Called when a ScrollView is Scrolling.
         * also onTouch or directly view scrollTo or scrollBy
         * called when scrolling
         * @param l Current horizontal scroll origin.
         * @param t Current vertical scroll origin.
         * @param oldl Previous horizontal scroll origin.
         * @param oldt Previous vertical scroll origin.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);

        /**
         * called when scrollview settled
         */
        void onScrollStopped();
        /**
         * <p>Called by a scrollView that is settling.</p>
         * <p>The position is not final. This state is entered
         * after onTouch end</p>
         *
         * @param cur the current scrollY
         * @param px previous the scrollY
         */
        void onScrollSettling(int cur, int px);
    }

    /**
     * 监听滚动结束
     */
    private OnScrollListener scrollListener;

    public ScrollViewX(Context context) {
        super(context);
        initScrollTracking();
    }

    public ScrollViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollTracking();
    }

    public ScrollViewX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollTracking();
    }

    /**
     * 监听滚动结束
     */
    private Runnable scrollCheckRunnable;
    private static final long SCROLL_CHECK_DELAY_MILLIS = 100;
    private int lastScrollY;
    /**
     * After the finger lifts, scrollY is sampled every 100ms. onScrollSettling fires while it
     * keeps changing, and onScrollStopped fires once two samples match. For samples 500, 620, 650,
     * 650 it calls settling(620,500), then settling(650,620), then stopped.
     */
    private void initScrollTracking()
    {
        // 滚动结束监听
        scrollCheckRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // 当前位置与上次位置相同，说明滚动已停止
                int scrollY = getScrollY();
                if (lastScrollY == scrollY)
                {
                    if (scrollListener != null)
                        scrollListener.onScrollStopped();
                } else
                {
                    if (scrollListener != null)
                        scrollListener.onScrollSettling(getScrollY(), lastScrollY);
                    lastScrollY = getScrollY();
                    // 每隔100毫秒再检查一次
                    postDelayed(scrollCheckRunnable, SCROLL_CHECK_DELAY_MILLIS);
                }
            }
        };

        // 把一个onTouch触发器绑在这个scrollView
        setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // 如果滚动事件发生了放开手指
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // The baseline is taken at release, so the first check compares against where
                    // the finger left off. A check still pending from an earlier release is replaced.
                    lastScrollY = getScrollY();
                    removeCallbacks(scrollCheckRunnable);
                    postDelayed(scrollCheckRunnable, SCROLL_CHECK_DELAY_MILLIS);
                }
                // Returning false leaves the touch to ScrollView's own scrolling.
                return false;
            }
        });

    }

    /**
     * The View is at bottom
     * @return bottom
     */
    public boolean isAtBottom() {
        // ScrollView holds a single child, so the last child is the content. d = child bottom −
        // (height + scrollY) + paddingBottom, e.g. 2000 − (800 + 1200) + 0 = 0 means at bottom.
        View view = (View) getChildAt(getChildCount() - 1);
        int d = view.getBottom();
        d -= (getHeight() + getScrollY());
        d += getPaddingBottom();
        return (d == 0);
    }

    /**
     * The View is at top
     */
    public boolean isAtTop()
    {
        // <= also counts negative overscroll as top.
        return getScrollY() <= 0;
    }

    public boolean isViewVisible(View view) {
        if (view == null)
            return false;
        Rect scrollBounds = new Rect();
        getHitRect(scrollBounds);
        // True when any part of the view is visible on screen.
        if (view.getLocalVisibleRect(scrollBounds)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t,
                                   int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires on every scroll change, including scrollTo and scrollBy calls, not only touch.
        if (scrollListener != null)
            scrollListener.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollListener ( OnScrollListener listener ) {
        this.scrollListener = listener;
    }

}
