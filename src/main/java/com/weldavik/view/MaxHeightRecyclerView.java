/*
 * A RecyclerView whose height is capped by a maxHeight layout attribute. The constructors that
 * take an AttributeSet read it once, and onMeasure then measures the list with an at-most limit of
 * that height.
 */
package com.weldavik.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldavik.R;

public class MaxHeightRecyclerView extends RecyclerView {
    /**
     * Stays 0 when the view is built without attributes or the attribute is absent, which turns
     * the cap off; any positive value is a limit in pixels.
     */
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        loadAttributes(context, attributeSet);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        loadAttributes(context, attributeSet);
    }

    private void loadAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MaxHeightRecyclerView);
        // Index 0 is the styleable's first attribute, and the current value, 0, is the fallback;
        // match_parent and wrap_content give negative values, which leave the cap off.
        this.maxHeight = typedArray.getLayoutDimension(0, this.maxHeight);
        // The TypedArray must be recycled once its values are read.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = this.maxHeight;
        if (maxHeight > 0) {
            // This replaces the parent's height spec, even an exact one, so the list wraps its
            // content up to maxHeight.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
