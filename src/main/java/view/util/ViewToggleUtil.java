package view.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Switches between a panel and the soft keyboard. The numbers are View constants (0 VISIBLE, 4
 * INVISIBLE, 8 GONE); action 1 is ACTION_UP.
 */
public class ViewToggleUtil
{
    public static void bindToggle(final View toggleView, View view, final View els) {
        bindToggleWithListener(toggleView, view, els, null);
    }

    public static void bindToggleWithListener(final View toggleView, View view, final View els, final ToggleListener listener) {
        // toggleView's context must be an Activity, or the cast throws.
        final Activity activity = (Activity)toggleView.getContext();
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(final View view) {
                    VdsAgent.onClick((View.OnClickListener)this, view);
                    final boolean onToggle = toggleViewVisibility(toggleView, els);
                    if (listener != null) {
                        listener.onToggle(view, onToggle);
                    }
                }
            });
        }
        // Only in keyboard layouts, a touch ending on els leaves the panel INVISIBLE, keeping its
        // space; returning false lets els still handle the touch.
        if (shouldHandleKeyboard(activity)) {
            els.setOnTouchListener((View.OnTouchListener)new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent motionEvent) {
                    if (motionEvent.getAction() == 1) {
                        toggleView.setVisibility(4);
                        VdsAgent.onSetViewVisibility(toggleView, 4);
                    }
                    return false;
                }
            });
        }
    }
    
    /**
     * bindGroupItemClick takes its two views in swapped order: inside it, view is this view2 and
     * view2 is this view, the panel.
     */
    public static void bindToggleGroup(final View view, final View view2, final ToggleListener listener, final ToggleItem... array) {
        final Activity activity = (Activity)view.getContext();
        for (final ToggleItem bindGroupItemClick : array) {
            bindGroupItemClick(bindGroupItemClick, array, view2, view, listener);
        }
        if (shouldHandleKeyboard(activity)) {
            view2.setOnTouchListener((View.OnTouchListener)new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View touchedView, final MotionEvent motionEvent) {
                    if (motionEvent.getAction() == 1) {
                        view.setVisibility(4);
                        VdsAgent.onSetViewVisibility(view, 4);
                    }
                    return false;
                }
            });
        }
    }
    
    public static void bindToggleGroupSimple(final View view, final View view2, final ToggleItem... array) {
        bindToggleGroup(view, view2, null, array);
    }
    
    private static void bindGroupItemClick(final ToggleItem toggleItem, final ToggleItem[] array, final View view, final View view2, final ToggleListener listener) {
        toggleItem.secondaryView.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View view3) {
                VdsAgent.onClick((View.OnClickListener)this, view3);
                // shown stays null when only switching between items of an open panel, so the
                // listener hears only open and close.
                Boolean shown = null;
                if (view2.getVisibility() == 0) {
                    if (toggleItem.primaryView.getVisibility() == 0) {
                        hideIfKeyboardOpen(view2, view);
                        shown = false;
                    }
                    else {
                        showOnlyView(toggleItem.primaryView, array);
                    }
                }
                else {
                    showViewAndFocus(view2);
                    shown = true;
                    showOnlyView(toggleItem.primaryView, array);
                }
                if (listener != null && shown != null) {
                    listener.onToggle(view3, shown);
                }
            }
        });
    }
    
    public static void hideViewWithKeyboard(final View view) {
        final Activity activity = (Activity)view.getContext();
        final View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            KeyboardUtil.hideKeyboard(activity.getCurrentFocus());
            currentFocus.clearFocus();
        }
        // Set to GONE after the keyboard is dismissed and focus is cleared.
        view.setVisibility(8);
        VdsAgent.onSetViewVisibility(view, 8);
    }
    
    static boolean shouldHandleKeyboard(final Activity activity) {
        return isKeyboardLayout(ScreenUtil.isTranslucent(activity), ScreenUtil.isFullScreen(activity), ScreenUtil.hasNavBar(activity));
    }
    
    /**
     * Example: full screen with a nav bar and not translucent gives false.
     */
    public static boolean isKeyboardLayout(final boolean translucent, final boolean fullScreen, final boolean hasNavBar) {
        return translucent || (fullScreen && !hasNavBar);
    }
    
    private static void showOnlyView(final View view, final ToggleItem[] array) {
        for (final ToggleItem toggleItem : array) {
            // Compared by reference; the chosen view is made visible last, after all others are
            // GONE.
            if (toggleItem.primaryView != view) {
                toggleItem.primaryView.setVisibility(8);
                VdsAgent.onSetViewVisibility(toggleItem.primaryView, 8);
            }
        }
        view.setVisibility(0);
        VdsAgent.onSetViewVisibility(view, 0);
    }
    
    /**
     * Shows the keyboard on view; the panel els is hidden only in keyboard layouts and stays
     * visible elsewhere.
     */
    public static void hideIfKeyboardOpen(final View els, final View view) {
        final Activity activity = (Activity)els.getContext();
        KeyboardUtil.showKeyboard(view);
        if (shouldHandleKeyboard(activity)) {
            els.setVisibility(4);
            VdsAgent.onSetViewVisibility(els, 4);
        }
    }
    
    public static void showViewAndFocus(final View view) {
        final Activity activity = (Activity)view.getContext();
        view.setVisibility(0);
        VdsAgent.onSetViewVisibility(view, 0);
        if (activity.getCurrentFocus() != null) {
            KeyboardUtil.hideKeyboard(activity.getCurrentFocus());
        }
    }
    
    /**
     * Returns true when the panel was hidden and is now shown.
     */
    public static boolean toggleViewVisibility(final View view, final View view2) {
        boolean show = false;
        if (view.getVisibility() != 0) {
            show = true;
        }
        if (!show) {
            hideIfKeyboardOpen(view, view2);
        }
        else {
            showViewAndFocus(view);
        }
        return show;
    }
    
    public interface ToggleListener
    {
        void onToggle(final View p0, final boolean p1);
    }
    
    public static class ToggleItem
    {
        final View primaryView;
        final View secondaryView;
        
        public ToggleItem(final View primaryView, final View secondaryView) {
            this.primaryView = primaryView;
            this.secondaryView = secondaryView;
        }
    }
}
