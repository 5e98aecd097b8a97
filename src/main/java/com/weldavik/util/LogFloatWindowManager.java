/*
 * Manages one floating window tagged "hide", a 50 dp view on the screen's right edge at half its
 * height; tapping it opens HideFunctionDialogFragment over the topmost activity. Creating the
 * window also initializes the LogCache instance held in logPanel, and destroying it clears that
 * panel's listener and drops it, so the window and the log panel share a lifetime.
 * ensureFloatWindowShown creates the window when none is registered. The show and hide methods do
 * nothing without one, and the query returns false.
 */
package com.weldavik.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.zenmenix.lib.custom.floatwindow.FloatWindow;
import com.zenmenix.lib.custom.floatwindow.PermissionListener;
import com.zenmenix.lib.utils.DeviceUtils;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.fragment.HideFunctionDialogFragment;

public class LogFloatWindowManager {
    public static LogCache logPanel;

    /**
     * No existence check is made here, so callers go through ensureFloatWindowShown, which calls
     * this only when no "hide" window is registered.
     */
    static void createFloatWindow() {
        // Inflated with the application context and no parent, since the window lives outside any
        // activity.
        final View hideFragment = LayoutInflater.from(ZenmeNixApplication.getInstance().getApplicationContext()).inflate(R.layout.layout_log_float_window, null);

        FloatWindow.with(ZenmeNixApplication.getInstance().getApplicationContext())
                .setTag("hide")
                .setView(hideFragment)
                .setWidth(DeviceUtils.dp2px(50.0F))
                .setHeight(DeviceUtils.dp2px(50.0F))
                .setX(DeviceUtils.getScreenWidth() - DeviceUtils.dp2px(50.0F))
                .setY(DeviceUtils.getScreenHeight() / 2)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail() {

                    }

                })
                .setMoveType(3)
                .setDesktopShow(true)
                .build();

        FloatWindow.get("hide").getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ActivityStackManager.getInstance().getTopActivity();
                FragmentManager fragmentManager = activity.getFragmentManager();
                // The tag lookup keeps repeated taps from stacking several dialogs while one is
                // already shown.
                if (fragmentManager.findFragmentByTag("hide_function_fragment") == null) {
                    DialogFragment fragment = HideFunctionDialogFragment.newInstance();
                    fragment.show(fragmentManager, "hide_function_fragment");
                }
            }
        });
        logPanel = LogCache.getInstance();
        logPanel.init();
    }

    public static void hideFloatWindow() {
        if (FloatWindow.get("hide") != null) {
            if (FloatWindow.get("hide").isShowing()) {
                FloatWindow.get("hide").hide();
            }
        }
    }

    public static void showFloatWindow() {
        if (FloatWindow.get("hide") != null) {
            FloatWindow.get("hide").show();
        }


    }

    public static boolean isFloatWindowShowing() {
        if (FloatWindow.get("hide") == null) {
            return false;
        }
        return FloatWindow.get("hide").isShowing();
    }

    public static void ensureFloatWindowShown() {
        if (FloatWindow.get("hide") == null) {
            createFloatWindow();
        }
        FloatWindow.get("hide").show();

    }

    public static void destroyFloatWindow() {
        if (FloatWindow.get("hide") != null) {
            if (FloatWindow.get("hide").isShowing()) {
                FloatWindow.get("hide").hide();
            }
            // The click listener is removed before destroying, so the view no longer holds the
            // anonymous listener.
            FloatWindow.get("hide").getView().setOnClickListener(null);
            FloatWindow.destroy("hide");
        }
        logPanel.clearListener();
        logPanel = null;

    }
}
