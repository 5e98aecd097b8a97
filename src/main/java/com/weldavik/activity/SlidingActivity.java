/*
 * Base activity for screens such as SetPasswordActivity and SetNewPasswordActivity. On API 19 and
 * above, right after the base onCreate, it makes the status bar translucent and paints it with
 * top_bg_color through StatusBarHelper. Subclasses call super.onCreate before setting their own
 * layout.
 */
package com.weldavik.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.weldavik.R;
import com.weldavik.util.StatusBarHelper;

public class SlidingActivity extends BaseActivity {

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS with bit operations and applies the result through
     * setAttributes.
     */
    private void setStatusBarTranslucent(boolean makeTranslucent) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (makeTranslucent) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 19) {
            setStatusBarTranslucent(true);
            StatusBarHelper statusBar = new StatusBarHelper(this);
            statusBar.setStatusBarTintEnabled(true);
            statusBar.setStatusBarTintResource(R.color.top_bg_color);
        }

    }
}
