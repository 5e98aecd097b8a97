/*
 * Reads and writes one int in a private SharedPreferences file; the caller's default comes back
 * until a height has been saved.
 */
package view.util;

import android.content.Context;

/**
 * The last measured soft keyboard height, kept across launches.
 */
public class KeyboardPrefs {
    private static final String NAME = "keyboard.common";
    private static final String KEY_HEIGHT = "sp.key.keyboard.height";

    public static int getKeyboardHeight(Context context, int defaultHeight) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(KEY_HEIGHT, defaultHeight);
    }

    public static boolean saveKeyboardHeight(Context context, int height) {
        // commit writes synchronously, blocking the calling thread, and returns whether the write
        // succeeded.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(KEY_HEIGHT, height).commit();
    }
}
