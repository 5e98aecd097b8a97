/*
 * Detects when the soft keyboard shows or hides, and learns its height, by measuring the visible
 * display frame of the activity's content view on every global layout pass.
 * attachKeyboardListenerWithCallback registers a KeyboardLayoutListener that turns each pass into
 * a visible height. That height goes first to processVisibleHeight, which learns the height and
 * reports direction, then to updateKeyboardState, which reports visibility, through
 * KeyboardCallback and an optional KeyboardListener. The learned height lives in a static cache
 * and is saved through KeyboardPrefs. The dp limits are converted to pixels once and cached, with
 * 0 meaning not yet computed. Callers keep the returned listener and pass it to
 * detachKeyboardListener for the same activity.
 */
package view.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil
{
    /**
     * Sizes in dp; each getter converts one to pixels once and caches the result below.
     */
    private static final int DEFAULT_HEIGHT_DP = 220;
    private static final int MAX_HEIGHT_DP = 380;
    private static final String TAG = "KeyboardUtil";
    private static final int TINY_THRESHOLD_DP = 25;
    private static final int SMALL_THRESHOLD_DP = 80;

    /**
     * Pixel caches shared by the whole process. A value of 0 means not yet computed, so the getter
     * recomputes while it is still 0.
     */
    private static int cachedDefaultHeight;
    /**
     * Learned keyboard height in pixels. It is loaded from KeyboardPrefs on first use and replaced
     * by updateKeyboardHeight.
     */
    private static int cachedKeyboardHeight;
    private static int cachedMaxHeight;
    private static int cachedSmallThreshold;
    private static int cachedTinyThreshold;
    
    public static OnGlobalLayoutListener attachKeyboardListener(final Activity activity, final KeyboardCallback keyboardCallback) {
        // Same as the full variant but with no KeyboardListener, so only KeyboardCallback is
        // notified.
        return attachKeyboardListenerWithCallback(activity, keyboardCallback, null);
    }

    @TargetApi(13)
    public static OnGlobalLayoutListener attachKeyboardListenerWithCallback(final Activity activity, final KeyboardCallback keyboardCallback, final KeyboardListener keyboardListener) {
        final ViewGroup contentGroup = activity.findViewById(android.R.id.content);
        // Window flags are read once here. Later changes to translucency, full-screen mode or the
        // navigation bar are not seen by the listener.
        final boolean translucent = ScreenUtil.isTranslucent(activity);
        final boolean fullScreen = ScreenUtil.isFullScreen(activity);
        final boolean hasNavBar = ScreenUtil.hasNavBar(activity);
        final Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        final float density = activity.getResources().getDisplayMetrics().density;
        int screenHeight;
        // Display.getSize exists from API 13; older devices use getHeight. screenHeight becomes
        // the listener's initialHeight, which tells it when a full-screen frame has reached full
        // height.
        if (Build.VERSION.SDK_INT >= 13) {
            final Point point = new Point();
            defaultDisplay.getSize(point);
            screenHeight = point.y;
        }
        else {
            screenHeight = defaultDisplay.getHeight();
        }
        final KeyboardLayoutListener keyboardLayoutListener = new KeyboardLayoutListener(translucent, fullScreen, hasNavBar, contentGroup, keyboardCallback, keyboardListener, screenHeight);
        // The listener runs on every layout pass of the content view's tree until
        // detachKeyboardListener removes it.
        contentGroup.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        return keyboardLayoutListener;
    }
    
    @TargetApi(16)
    public static void detachKeyboardListener(final Activity activity, final OnGlobalLayoutListener onGlobalLayoutListener) {
        final ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        final ViewTreeObserver observer = viewGroup.getViewTreeObserver();
        // removeOnGlobalLayoutListener arrived in API 16; earlier versions only have the older
        // removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= 16) {
            observer.removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
        else {
            observer.removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
    }
    
    public static int getKeyboardHeight(final Context context) {
        // On the first call it loads the stored height, falling back to the 220dp default in
        // pixels when nothing is stored.
        if (KeyboardUtil.cachedKeyboardHeight == 0) {
            KeyboardUtil.cachedKeyboardHeight = KeyboardPrefs.getKeyboardHeight(context, getDefaultHeight(context));
        }
        return KeyboardUtil.cachedKeyboardHeight;
    }
    
    public static int getMaxHeight(final Context context) {
        if (KeyboardUtil.cachedMaxHeight == 0) {
            KeyboardUtil.cachedMaxHeight = ScreenUtil.dp2px(context, MAX_HEIGHT_DP);
        }
        return KeyboardUtil.cachedMaxHeight;
    }
    
    public static int getSmallThreshold(final Context context) {
        if (KeyboardUtil.cachedSmallThreshold == 0) {
            KeyboardUtil.cachedSmallThreshold = ScreenUtil.dp2px(context, SMALL_THRESHOLD_DP);
        }
        return KeyboardUtil.cachedSmallThreshold;
    }
    
    public static int getTinyThreshold(final Context context) {
        if (KeyboardUtil.cachedTinyThreshold == 0) {
            KeyboardUtil.cachedTinyThreshold = ScreenUtil.dp2px(context, TINY_THRESHOLD_DP);
        }
        return KeyboardUtil.cachedTinyThreshold;
    }
    
    public static int getDefaultHeight(final Context context) {
        if (KeyboardUtil.cachedDefaultHeight == 0) {
            KeyboardUtil.cachedDefaultHeight = ScreenUtil.dp2px(context, DEFAULT_HEIGHT_DP);
        }
        return KeyboardUtil.cachedDefaultHeight;
    }
    
    public static int getClampedKeyboardHeight(final Context context) {
        // Clamps the learned height into [default, max]. At density 2 that range is [440, 760] px,
        // so a stored 300 gives 440, 600 stays 600, and 900 gives 760.
        return Math.min(getMaxHeight(context), Math.max(getDefaultHeight(context), getKeyboardHeight(context)));
    }
    
    /**
     * The view only supplies the window token and the context; the soft input for that window is
     * hidden.
     */
    public static void hideKeyboard(final View view) {
        ((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static boolean updateKeyboardHeight(final Context context, final int cachedKeyboardHeight) {
        // Rejects a repeat of the current value and negative heights. Otherwise the cache is
        // updated whether or not saving succeeds. The save result is returned, so
        // processVisibleHeight notifies only after a successful save.
        if (KeyboardUtil.cachedKeyboardHeight != cachedKeyboardHeight && cachedKeyboardHeight >= 0) {
            KeyboardUtil.cachedKeyboardHeight = cachedKeyboardHeight;
            return KeyboardPrefs.saveKeyboardHeight(context, cachedKeyboardHeight);
        }
        return false;
    }

    public static void showKeyboard(final View view) {
        // showSoftInput acts on the focused view, so focus is requested first.
        view.requestFocus();
        ((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    /**
     * State for one attached activity. onGlobalLayout measures the visible height and passes it to
     * processVisibleHeight and then updateKeyboardState, in that order.
     */
    private static class KeyboardLayoutListener implements OnGlobalLayoutListener
    {
        private final ViewGroup contentGroup;
        private final KeyboardCallback heightCallback;
        /**
         * Screen height from the Display at attach time; in full-screen mode it is compared with
         * the frame height.
         */
        private final int initialHeight;
        /**
         * Last reported visibility. Callbacks fire only when a newly computed state differs from
         * it.
         */
        private boolean keyboardShowing;
        private final KeyboardListener keyboardListener;
        /**
         * Direction of the previous direction-only change. Together with firstChange, it limits
         * onKeyboardDirectionChanged to the first change and to reversals.
         */
        private boolean lastKeyboardUp;
        /**
         * Visible height from the previous pass; 0 means no pass has been processed yet.
         */
        private int lastVisibleHeight;
        /**
         * Largest available height seen in non-keyboard layouts, used as the height with the
         * keyboard closed.
         */
        private int maxVisibleHeight;
        private final int statusBarHeight;
        private final boolean translucent;
        private final boolean fullScreen;
        private final boolean hasNavBar;
        private boolean firstChange;
        private boolean heightInitialized;
        
        KeyboardLayoutListener(final boolean translucent, final boolean fullScreen, final boolean hasNavBar, final ViewGroup contentGroup, final KeyboardCallback heightCallback, final KeyboardListener keyboardListener, final int initialHeight) {
            this.lastVisibleHeight = 0;
            this.firstChange = true;
            this.heightInitialized = false;
            this.contentGroup = contentGroup;
            this.heightCallback = heightCallback;
            this.translucent = translucent;
            this.fullScreen = fullScreen;
            this.hasNavBar = hasNavBar;
            // Read once. A gap of exactly this size is treated as the status bar, not the
            // keyboard.
            this.statusBarHeight = StatusBarUtil.getStatusBarHeight(contentGroup.getContext());
            this.keyboardListener = keyboardListener;
            this.initialHeight = initialHeight;
        }
        
        private void processVisibleHeight(final int visibleHeight) {
            // The first pass only records a baseline and reports the clamped stored height,
            // because there is no earlier height to compare against.
            if (this.lastVisibleHeight == 0) {
                this.lastVisibleHeight = visibleHeight;
                this.heightCallback.onKeyboardHeightChanged(getClampedKeyboardHeight(this.getHostContext()));
                return;
            }
            int heightDiff;
            // In keyboard layouts the difference is measured from the parent's full height;
            // otherwise only the change since the last pass counts.
            if (ViewToggleUtil.isKeyboardLayout(this.translucent, this.fullScreen, this.hasNavBar)) {
                heightDiff = ((View)this.contentGroup.getParent()).getHeight() - visibleHeight;
            }
            else {
                heightDiff = Math.abs(visibleHeight - this.lastVisibleHeight);
            }
            // abs is always the change since the last pass, whichever way heightDiff was measured.
            final int abs = Math.abs(visibleHeight - this.lastVisibleHeight);
            // changes that do not look like a new keyboard height only report the direction
            if (heightDiff <= getSmallThreshold(this.getHostContext()) && heightDiff > getTinyThreshold(this.getHostContext())
                    || abs <= getSmallThreshold(this.getHostContext()) && abs > getTinyThreshold(this.getHostContext())
                    || getKeyboardHeight(this.getHostContext()) > getDefaultHeight(this.getHostContext()) && (heightDiff > getKeyboardHeight(this.getHostContext()) || abs > getKeyboardHeight(this.getHostContext()))) {
                // A shrinking visible height means the keyboard is rising. At density 2 (tiny
                // 50px, small 160px), a drop from 1800 to 1700 gives abs 100, which is inside (50,
                // 160], so only keyboardUp = true is reported. The same branch is taken when a
                // learned height above the default is exceeded by either difference.
                final boolean keyboardUp = visibleHeight - this.lastVisibleHeight < 0;
                // Reported on the first qualifying change, then only when the direction reverses.
                if (this.keyboardListener != null && (this.firstChange || this.lastKeyboardUp != keyboardUp)) {
                    this.keyboardListener.onKeyboardDirectionChanged(keyboardUp);
                }
                this.lastKeyboardUp = keyboardUp;
                this.firstChange = false;
                return;
            }
            // A difference equal to the status bar height is ignored rather than learned as a
            // keyboard height.
            if (heightDiff == this.statusBarHeight) {
                return;
            }
            // Any other difference is offered as the new height. For example, a
            // non-keyboard-layout drop from 1800 to 1200 stores 600, which clamps to 600 at
            // density 2, and the callback fires only if its current height differs.
            if (updateKeyboardHeight(this.getHostContext(), heightDiff)) {
                final int clampedKeyboardHeight = getClampedKeyboardHeight(this.getHostContext());
                if (this.heightCallback.getHeight() != clampedKeyboardHeight) {
                    this.heightCallback.onKeyboardHeightChanged(clampedKeyboardHeight);
                }
            }
        }
        
        private void updateKeyboardState(final int visibleHeight) {
            final View parent = (View)this.contentGroup.getParent();
            // Height the parent offers to its content, excluding the parent's top padding.
            final int availableHeight = parent.getHeight() - parent.getPaddingTop();
            boolean showing;
            if (ViewToggleUtil.isKeyboardLayout(this.translucent, this.fullScreen, this.hasNavBar)) {
                // Outside full screen, a gap exactly the status bar's height could be either case,
                // so the previous state is kept.
                if (!this.fullScreen && availableHeight - visibleHeight == this.statusBarHeight) {
                    showing = this.keyboardShowing;
                }
                else {
                    showing = (availableHeight > visibleHeight);
                }
            }
            else {
                final int heightPixels = this.contentGroup.getResources().getDisplayMetrics().heightPixels;
                // Outside full screen, when the available height equals the full display height,
                // the pass ends without changing any state.
                if (!this.fullScreen && heightPixels == availableHeight) {
                    return;
                }
                // Until a maximum has been recorded there is no reference, so the old state is
                // kept.
                if (this.maxVisibleHeight == 0) {
                    showing = this.keyboardShowing;
                }
                else {
                    // Showing means the visible height is more than the small threshold below the
                    // maximum. With a maximum of 1800 and a threshold of 160, it counts as showing
                    // below 1640.
                    showing = (visibleHeight < this.maxVisibleHeight - getSmallThreshold(this.getHostContext()));
                }
                // Updated after the comparison, so each pass is judged only against earlier
                // maxima.
                this.maxVisibleHeight = Math.max(this.maxVisibleHeight, availableHeight);
            }
            if (this.keyboardShowing != showing) {
                this.heightCallback.onKeyboardVisibilityChanged(showing);
                if (this.keyboardListener != null) {
                    this.keyboardListener.onKeyboardStateChanged(showing);
                }
            }
            // Stored even when nothing changed, so the next pass compares against it.
            this.keyboardShowing = showing;
        }
        
        private Context getHostContext() {
            return this.contentGroup.getContext();
        }
        
        @Override
        @TargetApi(13)
        public void onGlobalLayout() {
            final ViewGroup contentGroup = this.contentGroup;
            // -1 marks that no height could be measured in this pass.
            int bottom = -1;
            final View child = contentGroup.getChildAt(0);
            final View parent = (View)this.contentGroup.getParent();
            final Rect rect = new Rect();
            if (this.fullScreen) {
                parent.getWindowVisibleDisplayFrame(rect);
                final int frameHeight = rect.bottom - rect.top;
                if (!this.heightInitialized) {
                    // heightInitialized latches: once a frame matches initialHeight, it is never
                    // reset.
                    this.heightInitialized = (frameHeight == this.initialHeight);
                }
                bottom = frameHeight;
                if (!this.heightInitialized) {
                    // Until the frame has matched the screen height, the status bar height is
                    // added to the measured frame.
                    bottom = frameHeight + this.statusBarHeight;
                }
            }
            else if (child != null) {
                // Outside full screen, the first child's visible frame is measured; with no child,
                // bottom stays -1 and the pass is skipped.
                child.getWindowVisibleDisplayFrame(rect);
                bottom = rect.bottom - rect.top;
            }
            if (bottom == -1) {
                return;
            }
            this.processVisibleHeight(bottom);
            this.updateKeyboardState(bottom);
            // Updated last because both steps above compare against the previous pass's height.
            this.lastVisibleHeight = bottom;
        }
    }

    /**
     * Optional second listener. When it is null, only KeyboardCallback is notified.
     */
    public interface KeyboardListener {
        void onKeyboardStateChanged(boolean showing);
        void onKeyboardDirectionChanged(boolean up);
    }
}
