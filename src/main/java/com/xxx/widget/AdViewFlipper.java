package com.xxx.widget;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * The flipper that rotates a banner's AdItemViews.
 */
public class AdViewFlipper extends ViewFlipper {
    public AdViewFlipper(Context context) {
        super(context);
    }
}
