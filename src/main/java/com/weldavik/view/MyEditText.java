/*
 * A plain EditText that sets the Lato font shared through AppConstants.typefaceLatoRegular. Each
 * constructor reuses the cached typeface, or loads it from assets and stores it for later views;
 * if loading throws, fontLoadFailed is set and the default font stays. The same cache slot is also
 * filled by HelperEditText and MyFacedTextView.
 */
package com.weldavik.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.weldavik.config.AppConstants;

/**
 * EditText that uses the font cached in AppConstants.typefaceLatoRegular.
 */
public class MyEditText extends EditText {
    /**
     * This is set per instance and is true only when this view's own load attempt failed.
     */
    public boolean fontLoadFailed = false;

    public MyEditText(Context context) {
        super(context);
        Typeface typeface = AppConstants.typefaceLatoRegular;
        // Checking for null first means the asset is read only until one load succeeds.
        if (typeface == null) {
            try {
                Typeface loadedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lato_Regular.ttf");
                AppConstants.typefaceLatoRegular = loadedTypeface;
                setTypeface(loadedTypeface);
            } catch (Exception unused) {
                this.fontLoadFailed = true;
            }
        } else {
            setTypeface(typeface);
        }
    }

    /**
     * The font logic is repeated in each constructor because each one calls super directly rather
     * than chaining.
     */
    public MyEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Typeface typeface = AppConstants.typefaceLatoRegular;
        if (typeface == null) {
            try {
                Typeface loadedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lato_Regular.ttf");
                AppConstants.typefaceLatoRegular = loadedTypeface;
                setTypeface(loadedTypeface);
            } catch (Exception unused) {
                this.fontLoadFailed = true;
            }
        } else {
            setTypeface(typeface);
        }
    }

    public MyEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Typeface typeface = AppConstants.typefaceLatoRegular;
        if (typeface == null) {
            try {
                Typeface loadedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lato_Regular.ttf");
                AppConstants.typefaceLatoRegular = loadedTypeface;
                setTypeface(loadedTypeface);
            } catch (Exception unused) {
                this.fontLoadFailed = true;
            }
        } else {
            setTypeface(typeface);
        }
    }
}
