package com.weldavik.util;

import android.app.Activity;
import android.view.View;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Status bar tint for translucent-status screens (SystemBarTint), plus dark status bar icons for
 * light bars.
 */
public class StatusBarHelper extends SystemBarTintManager {
    private final Activity activity;

    public StatusBarHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** Dark icons on a light status bar (true) or light icons (false). */
    public void setLightStatusBar(boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
