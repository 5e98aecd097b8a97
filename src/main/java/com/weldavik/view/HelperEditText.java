/*
 * An AppCompat edit text that sets a shared Lato font and reports soft-keyboard backspace
 * deletions as DEL key events to a listener. Each constructor uses the typeface cached in
 * AppConstants.typefaceLatoRegular, loading it from assets and caching it on first use.
 * onCreateInputConnection wraps the keyboard's connection, so deleteSurroundingText and
 * sendKeyEvent pass through the listener set with setDeleteEventListener before reaching the
 * normal connection.
 */
package com.weldavik.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import com.weldavik.config.AppConstants;

public class HelperEditText extends AppCompatEditText {
    /**
     * Called for every key event sent through the input connection, not only DEL; may be null.
     */
    private View.OnKeyListener deleteListener;
    /**
     * Set when the font asset cannot be loaded; the view then keeps its default typeface, and the
     * cache stays null, so a later view tries again.
     */
    public boolean fontLoadFailed = false;

    private class DeleteKeyInputConnection extends InputConnectionWrapper {
        public DeleteKeyInputConnection(InputConnection inputConnection, boolean mutable) {
            super(inputConnection, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Only a delete of one character before the cursor becomes a DEL press. Any other, such
            // as (2, 0), (0, 1) or (2, 3), goes to the wrapped connection unchanged.
            if (beforeLength != 1 || afterLength != 0) {
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
            // Report the deletion as a DEL key press so the delete listener sees it
            return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }

        /**
         * The listener is called first with this view and the event's key code, and its return
         * value is ignored; the event is then passed on to the wrapped connection.
         */
        @Override
        public boolean sendKeyEvent(KeyEvent keyEvent) {
            if (HelperEditText.this.deleteListener != null) {
                HelperEditText.this.deleteListener.onKey(HelperEditText.this, keyEvent.getKeyCode(), keyEvent);
            }
            return super.sendKeyEvent(keyEvent);
        }
    }

    public HelperEditText(Context context) {
        super(context);
        // The cache is a static slot shared by every view that reads it, so the asset is read only
        // until one load succeeds.
        Typeface typeface = AppConstants.typefaceLatoRegular;
        if (typeface == null) {
            try {
                // If this throws, fontLoadFailed is set and the default typeface stays in place.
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
     * Uses the same font setup as the one-argument constructor.
     */
    public HelperEditText(Context context, AttributeSet attributeSet) {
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

    public HelperEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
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

    /**
     * Wrapping here means each connection created for this view reports its deletes and key events
     * to the listener.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        return new DeleteKeyInputConnection(super.onCreateInputConnection(editorInfo), true);
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setDeleteEventListener(View.OnKeyListener onKeyListener) {
        this.deleteListener = onKeyListener;
    }
}
