/*
 * Builds in code a centered 80dp letter bubble, hidden at first, and a 20dp-wide IndexBar at full
 * height along the end edge, and wires the bar's touch listener to the bubble. While drawByTouch
 * is true, each touched letter is shown in the bubble. A null letter on release, or drawByTouch
 * set to false, hides it.
 */
package com.weldavik.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds an IndexBar along its right edge. With draw-by-touch on, the touched letter is also shown
 * large in the middle while the finger is down.
 */
public class IndexLayout extends FrameLayout {
    private final IndexBar indexBar;
    private final TextView touchIndexView;
    private boolean drawByTouch = true;

    public IndexLayout(Context context) {
        this(context, null);
    }

    public IndexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchIndexView = new TextView(context);
        touchIndexView.setTextSize(40);
        touchIndexView.setTextColor(Color.WHITE);
        touchIndexView.setGravity(Gravity.CENTER);
        touchIndexView.setBackgroundColor(0x99000000);
        touchIndexView.setVisibility(View.GONE);
        // Multiplying dp by density and adding 0.5 before truncating rounds to whole pixels. At
        // density 2.75, 80dp gives 220.5, which becomes 220 pixels.
        addView(touchIndexView, new LayoutParams((int) (80 * density + 0.5f), (int) (80 * density + 0.5f), Gravity.CENTER));

        indexBar = new IndexBar(context);
        // Added after the bubble, so the bar is drawn above it and receives touches first where
        // they overlap.
        addView(indexBar, new LayoutParams((int) (20 * density + 0.5f), LayoutParams.MATCH_PARENT, Gravity.END));
        indexBar.setOnTouchIndexListener(index -> {
            // drawByTouch is read on every touch, so turning it off hides the bubble at the next
            // move.
            if (drawByTouch && index != null) {
                touchIndexView.setText(index);
                touchIndexView.setVisibility(View.VISIBLE);
            } else {
                touchIndexView.setVisibility(View.GONE);
            }
        });
    }

    public void setDrawByTouch(boolean drawByTouch) {
        this.drawByTouch = drawByTouch;
    }

    public void setIndexBarWidth(int width) {
        // Reuses the bar's existing FrameLayout params, so its end gravity and full height stay
        // and only the width changes.
        LayoutParams params = (LayoutParams) indexBar.getLayoutParams();
        params.width = width;
        indexBar.setLayoutParams(params);
    }

    public IndexBar getIndexBar() {
        return indexBar;
    }
}
