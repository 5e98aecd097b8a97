package view.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Window facts the keyboard helpers need: translucent status bar, full screen, navigation bar.
 */
public class ScreenUtil {

    public static boolean isTranslucent(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** Whether the system shows a navigation bar (the platform's config_showNavigationBar). */
    public static boolean hasNavBar(Activity activity) {
        int id = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && activity.getResources().getBoolean(id);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
