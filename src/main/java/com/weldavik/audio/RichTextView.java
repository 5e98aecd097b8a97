package com.weldavik.audio;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can show itself as a label: setLabelColor colours the text and a thin rounded
 * border around it.
 */
public class RichTextView extends TextView {

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLabelColor(int color) {
        setTextColor(color);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(3 * density);
        border.setStroke(Math.max(1, (int) density), color);
        setBackground(border);
    }
}
