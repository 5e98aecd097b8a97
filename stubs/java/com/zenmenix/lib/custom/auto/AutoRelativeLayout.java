// Stand-in for the AutoLayout library (com.zhy:autolayout, not served by Maven Central), copied into
// the package the code imports. The layouts here are sized in dp, so only the called members remain.
package com.zenmenix.lib.custom.auto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout used by the screens' touch-handling layouts (sizes in dp).
 */
public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
