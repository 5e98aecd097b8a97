// Stand-in for the JPush SDK (not served by Maven Central): a notification style with its own layout
// (layout id and the ids of its icon, title and text views) and icons.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {
    public int statusBarDrawable;
    public int layoutIconDrawable;
    final int layout;
    final int iconViewId;
    final int titleViewId;
    final int textViewId;

    public CustomPushNotificationBuilder(Context context, int layout, int iconViewId, int titleViewId, int textViewId) {
        this.layout = layout;
        this.iconViewId = iconViewId;
        this.titleViewId = titleViewId;
        this.textViewId = textViewId;
    }
}
