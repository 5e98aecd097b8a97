/*
 * Wires clicks so a panel and the soft keyboard on an input view replace each other. A single
 * toggle goes through toggleViewVisibility. For groups of ToggleItem pairs, each pair switches
 * which page inside the panel is visible, and the panel itself toggles only when the active item
 * is clicked again. Whether opening the keyboard also hides the panel depends on isKeyboardLayout,
 * computed from the activity's translucent, full-screen and navigation bar flags. The panel or
 * toggled view must have an Activity as its context, because it is cast to Activity. Every
 * visibility change and click is mirrored to VdsAgent.
 */
package view.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Switches between a panel and the soft keyboard.
 */
public class ViewToggleUtil
{
    public static void bindToggle(final View toggleView, View view, final View inputView) {
        bindToggleWithListener(toggleView, view, inputView, null);
    }

    public static void bindToggleWithListener(final View toggleView, View view, final View inputView, final ToggleListener listener) {
        final Activity activity = (Activity)toggleView.getContext();
        // view is optional. When it is null, only the touch handling on inputView is installed.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(final View view) {
                    VdsAgent.onClick(this, view);
                    // shown tells the listener which branch ran: true when the panel was opened,
                    // false when the keyboard was requested.
                    final boolean shown = toggleViewVisibility(toggleView, inputView);
                    if (listener != null) {
                        listener.onToggle(view, shown);
                    }
                }
            });
        }
        // Only in keyboard layouts, a touch ending on inputView leaves the panel INVISIBLE, keeping
        // its space; returning false lets inputView still handle the touch.
        if (shouldHandleKeyboard(activity)) {
            inputView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        toggleView.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(toggleView, View.INVISIBLE);
                    }
                    return false;
                }
            });
        }
    }
    
    public static void bindToggleGroup(final View panel, final View inputView, final ToggleListener listener, final ToggleItem... array) {
        final Activity activity = (Activity)panel.getContext();
        // Each item's secondaryView gets its own click handler that sees the whole array, so it
        // can hide the other items' primary views.
        for (final ToggleItem item : array) {
            bindGroupItemClick(item, array, inputView, panel, listener);
        }
        // Same touch rule as bindToggleWithListener, applied to the shared panel.
        if (shouldHandleKeyboard(activity)) {
            inputView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View touchedView, final MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        panel.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(panel, View.INVISIBLE);
                    }
                    return false;
                }
            });
        }
    }
    
    public static void bindToggleGroupSimple(final View panel, final View inputView, final ToggleItem... array) {
        bindToggleGroup(panel, inputView, null, array);
    }
    
    private static void bindGroupItemClick(final ToggleItem toggleItem, final ToggleItem[] array, final View inputView, final View panel, final ToggleListener listener) {
        toggleItem.secondaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View view) {
                VdsAgent.onClick(this, view);
                // Stays null when the click only switches pages inside an open panel, so the
                // listener is not called in that case.
                Boolean shown = null;
                if (panel.getVisibility() == View.VISIBLE) {
                    // Clicking the item whose page is already showing requests the keyboard and,
                    // in keyboard layouts, hides the panel.
                    if (toggleItem.primaryView.getVisibility() == View.VISIBLE) {
                        hideIfKeyboardOpen(panel, inputView);
                        shown = false;
                    }
                    else {
                        showOnlyView(toggleItem.primaryView, array);
                    }
                }
                else {
                    // With the panel closed, it is opened and the keyboard hidden, then this
                    // item's page is shown.
                    showViewAndFocus(panel);
                    shown = true;
                    showOnlyView(toggleItem.primaryView, array);
                }
                if (listener != null && shown != null) {
                    listener.onToggle(view, shown);
                }
            }
        });
    }
    
    public static void hideViewWithKeyboard(final View view) {
        final Activity activity = (Activity)view.getContext();
        // Hides the keyboard from the focused view and clears the focus. The view is then set
        // GONE, giving up its layout space, unlike the INVISIBLE used elsewhere.
        final View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            KeyboardUtil.hideKeyboard(activity.getCurrentFocus());
            currentFocus.clearFocus();
        }
        view.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(view, View.GONE);
    }
    
    static boolean shouldHandleKeyboard(final Activity activity) {
        return isKeyboardLayout(ScreenUtil.isTranslucent(activity), ScreenUtil.isFullScreen(activity), ScreenUtil.hasNavBar(activity));
    }
    
    public static boolean isKeyboardLayout(final boolean translucent, final boolean fullScreen, final boolean hasNavBar) {
        // translucent=false, fullScreen=true and hasNavBar=false gives true. A full-screen window
        // with a navigation bar and no translucency gives false.
        return translucent || (fullScreen && !hasNavBar);
    }
    
    private static void showOnlyView(final View view, final ToggleItem[] array) {
        for (final ToggleItem toggleItem : array) {
            // Compared by reference. The target is shown last, so it ends up VISIBLE even if it is
            // not in the array.
            if (toggleItem.primaryView != view) {
                toggleItem.primaryView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(toggleItem.primaryView, View.GONE);
            }
        }
        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
    }
    
    /**
     * Shows the keyboard on inputView; the panel is hidden only in keyboard layouts and stays
     * visible elsewhere.
     */
    public static void hideIfKeyboardOpen(final View panel, final View inputView) {
        final Activity activity = (Activity)panel.getContext();
        KeyboardUtil.showKeyboard(inputView);
        if (shouldHandleKeyboard(activity)) {
            panel.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(panel, View.INVISIBLE);
        }
    }
    
    public static void showViewAndFocus(final View view) {
        final Activity activity = (Activity)view.getContext();
        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        // The panel is made visible first, then the keyboard is hidden from whichever view has
        // focus.
        if (activity.getCurrentFocus() != null) {
            KeyboardUtil.hideKeyboard(activity.getCurrentFocus());
        }
    }
    
    public static boolean toggleViewVisibility(final View panel, final View inputView) {
        boolean show = false;
        // Any state other than VISIBLE, including INVISIBLE and GONE, counts as hidden, so the
        // panel is opened.
        if (panel.getVisibility() != View.VISIBLE) {
            show = true;
        }
        if (!show) {
            hideIfKeyboardOpen(panel, inputView);
        }
        else {
            showViewAndFocus(panel);
        }
        // Returns the branch taken, not the final visibility: outside keyboard layouts the panel
        // stays visible, yet false is returned.
        return show;
    }
    
    public interface ToggleListener
    {
        /**
         * shown follows the click handlers' rule: true when the panel was opened, false when the
         * keyboard was requested.
         */
        void onToggle(final View view, final boolean shown);
    }
    
    public static class ToggleItem
    {
        /**
         * Page shown inside the panel. After showOnlyView, only the chosen item's primaryView is
         * VISIBLE.
         */
        final View primaryView;
        /**
         * Clickable view that selects this item's page.
         */
        final View secondaryView;
        
        public ToggleItem(final View primaryView, final View secondaryView) {
            this.primaryView = primaryView;
            this.secondaryView = secondaryView;
        }
    }
}
