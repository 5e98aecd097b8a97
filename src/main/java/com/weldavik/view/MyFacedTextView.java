/*
 * A TextView that picks one of five bundled fonts from an integer style attribute in XML. The one-
 * and two-argument constructors chain to the three-argument one, which reads the value and uses
 * the matching typeface cached in AppConstants, loading and caching it on first use. Values
 * outside 1 to 5, including the default 0, leave the text view's own font unchanged.
 */
package com.weldavik.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weldavik.R;
import com.weldavik.config.AppConstants;

@SuppressLint({"AppCompatCustomView"})
public class MyFacedTextView extends TextView {
    public MyFacedTextView(Context context) {
        this(context, null);
    }

    public MyFacedTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MyFacedTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The styleable is read even when attributeSet is null, so views built in code get the
        // fallback value 0.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MyCustomAttrs);
        // Index 0 of MyCustomAttrs holds the style, and 0 is the fallback when it is missing.
        int fontStyle = typedArray.getInt(0, 0);
        typedArray.recycle();
        // Pick the cached font for the style value, loading it on first use; other values keep the default
        Typeface typeface;
        if (fontStyle == 1) {
            typeface = AppConstants.typefaceTimesRegular;
            if (typeface == null) {
                // Asset load errors are not caught here, so they leave the constructor as
                // exceptions.
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/times_regular.ttf");
                AppConstants.typefaceTimesRegular = typeface;
            }
        } else if (fontStyle == 2) {
            typeface = AppConstants.typefaceTimesBold;
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/times_bold.ttf");
                AppConstants.typefaceTimesBold = typeface;
            }
        } else if (fontStyle == 3) {
            typeface = AppConstants.typefaceLatoRegular;
            if (typeface == null) {
                // This shares the typefaceLatoRegular slot, and its font file, with the edit texts.
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lato_Regular.ttf");
                AppConstants.typefaceLatoRegular = typeface;
            }
        } else if (fontStyle == 4) {
            typeface = AppConstants.typefaceLatoBold;
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/lato_bold.ttf");
                AppConstants.typefaceLatoBold = typeface;
            }
        } else if (fontStyle == 5) {
            typeface = AppConstants.typefaceLoraRegular;
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/lora_regular.ttf");
                AppConstants.typefaceLoraRegular = typeface;
            }
        } else {
            // Returning early skips setTypeface and keeps the font from the theme or style.
            return;
        }
        setTypeface(typeface);
    }
}
