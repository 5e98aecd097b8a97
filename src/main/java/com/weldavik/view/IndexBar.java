/*
 * Draws a list of index strings stacked top to bottom in equal-height rows, with the selected row
 * in selTextColor and the rest in norTextColor. A down or move touch maps the finger's y position
 * to a row. A row that differs from the current one is reported to the public IndexChangeListener,
 * and every touched row goes to the package-level OnTouchIndexListener, which gets null on up or
 * cancel. The setters for list, colors and text size each trigger a redraw.
 */
package com.weldavik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical bar of index letters. Touching or dragging over it selects a letter and reports it.
 */
public class IndexBar extends View {

    public interface IndexChangeListener {
        void onChange(String index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> indexsList = new ArrayList<>();
    private int selTextColor = 0xFF000000;
    private int norTextColor = 0xFF999999;
    /**
     * -1 means no row is selected, so no row matches it in onDraw.
     */
    private int selectedIndex = -1;
    private IndexChangeListener indexChangeListener;
    private OnTouchIndexListener touchIndexListener;

    /** Tells the enclosing IndexLayout which letter is under the finger, or null when released. */
    interface OnTouchIndexListener {
        void onTouchIndex(String index);
    }

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(30);
    }

    public void setIndexsList(List<String> indexsList) {
        this.indexsList = indexsList;
        invalidate();
    }

    public void setSelTextColor(int color) {
        this.selTextColor = color;
        invalidate();
    }

    public void setNorTextColor(int color) {
        this.norTextColor = color;
        invalidate();
    }

    public void setIndexTextSize(int size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setIndexChangeListener(IndexChangeListener listener) {
        this.indexChangeListener = listener;
    }

    void setOnTouchIndexListener(OnTouchIndexListener listener) {
        this.touchIndexListener = listener;
    }

    private float itemHeight() {
        // Each row gets an equal share of the view height, and an empty list gives 0 instead of
        // dividing by a size of zero.
        return indexsList.isEmpty() ? 0 : (float) getHeight() / indexsList.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < indexsList.size(); i++) {
            paint.setColor(i == selectedIndex ? selTextColor : norTextColor);
            // Centers the glyphs vertically in row i. Ascent is negative, so subtracting half of
            // ascent+descent pushes the baseline below the row middle. Example: itemHeight 40, i
            // 2, ascent -28 and descent 8 give 80 + 20 + 10 = 110.
            float baseline = itemHeight * i + itemHeight / 2 - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(indexsList.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty list gets no touch handling, which also keeps itemHeight from being 0 in the
        // division below.
        if (indexsList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // y divided by the row height gives the row, and the clamp keeps a finger dragged
                // past either end on the first or last entry. Example: 26 entries of height 10, y
                // 137 gives row 13, and y 300 gives 30, clamped to 25.
                int index = (int) (event.getY() / itemHeight());
                index = Math.max(0, Math.min(indexsList.size() - 1, index));
                // The change listener fires only when the row changes, so a drag within one row
                // reports it once.
                if (index != selectedIndex) {
                    selectedIndex = index;
                    invalidate();
                    if (indexChangeListener != null) {
                        indexChangeListener.onChange(indexsList.get(index));
                    }
                }
                // The touch listener, unlike the change listener, is told on every down and move
                // event, even within the same row.
                if (touchIndexListener != null) {
                    touchIndexListener.onTouchIndex(indexsList.get(index));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing clears the selection, so every row returns to the normal color and the
                // next touch of the same row reports a change again.
                selectedIndex = -1;
                invalidate();
                if (touchIndexListener != null) {
                    touchIndexListener.onTouchIndex(null);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
