// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served by Maven Central):
// a vertical layout holding a refresh header above a refreshable view. Pulling the view down from its
// top past a threshold, or calling setRefreshing(), shows the header and calls the OnRefreshListener;
// onRefreshComplete() hides the header again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LinearLayout header;
    private final TextView headerLabel;
    private final TextView lastUpdatedLabel;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private float downY = -1;
    private final int pullThreshold;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Unlike the library, which refreshes once the header has been pulled fully into view,
        // release must pass a fixed distance. With a touch slop of 8 px that is 48 px, and the
        // list loses the gesture after 8 px (pullThreshold / 6).
        pullThreshold = ViewConfiguration.get(context).getScaledTouchSlop() * 6;

        header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad, pad, pad);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        header.addView(progress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        headerLabel = new TextView(context);
        headerLabel.setText("Loading...");
        lastUpdatedLabel = new TextView(context);
        lastUpdatedLabel.setVisibility(GONE);
        texts.addView(headerLabel);
        texts.addView(lastUpdatedLabel);
        header.addView(texts);
        // The header stays hidden while the user pulls and appears only once refreshing starts;
        // the library's header follows the finger and shows pull and release labels.
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row from the top, so a pull means refresh. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the refresh header and calls the listener, as a pull would. */
    public final void setRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        header.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    /**
     * This proxy sets only the last-updated label. The library's proxy also sets the pull, release
     * and refreshing labels, the loading drawable and the typeface.
     */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                lastUpdatedLabel.setText(label);
                lastUpdatedLabel.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = isReadyForPull() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // taken from the list as soon as it is a pull (before the list starts scrolling at the same slop)
                if (downY >= 0 && !refreshing && event.getY() - downY > pullThreshold / 6) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && event.getY() - downY > pullThreshold) {
                    downY = -1;
                    setRefreshing();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
