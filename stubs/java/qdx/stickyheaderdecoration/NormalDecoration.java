// Stand-in for the StickyHeaderDecoration library's NormalDecoration (served only outside Maven Central):
// a RecyclerView item decoration that draws a text header above the first row of each group (rows whose
// getHeaderName is equal form a group) and keeps the current group's header pinned at the top.
package qdx.stickyheaderdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class NormalDecoration extends RecyclerView.ItemDecoration {
    private final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int headerHeight = 136;
    private int textPaddingLeft = 50;

    public NormalDecoration() {
        headerPaint.setColor(0xFFEEEEEE);
        textPaint.setColor(0xFF000000);
        textPaint.setTextSize(50);
    }

    public abstract String getHeaderName(int position);

    public void setHeaderContentColor(int color) {
        headerPaint.setColor(color);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    public void setTextPaddingLeft(int padding) {
        textPaddingLeft = padding;
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(size);
    }

    private boolean isFirstInGroup(int position) {
        return position == 0 || !getHeaderName(position).equals(getHeaderName(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (i == 0) {
                // The top row's header stays pinned, pushed up by the next group's header.
                int bottom = headerHeight;
                if (position + 1 < itemCount && isFirstInGroup(position + 1)) {
                    bottom = Math.min(headerHeight, child.getBottom());
                }
                drawHeader(canvas, getHeaderName(position), left, right, bottom);
            } else if (isFirstInGroup(position)) {
                drawHeader(canvas, getHeaderName(position), left, right, child.getTop());
            }
        }
    }

    private void drawHeader(Canvas canvas, String name, int left, int right, int bottom) {
        canvas.drawRect(left, bottom - headerHeight, right, bottom, headerPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = bottom - headerHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(name, left + textPaddingLeft, baseline, textPaint);
    }
}
