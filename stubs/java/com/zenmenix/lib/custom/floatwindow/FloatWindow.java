// Stand-in for the FloatWindow library that the app keeps under its own package (not served by Maven
// Central): a window is the given view added to the WindowManager as an application overlay, kept
// by tag. Without the overlay permission it is not added, the listener hears onFail and the system's
// overlay-permission screen is opened for the user.
package com.zenmenix.lib.custom.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatWindow {
    /** Move type that keeps the window where it was put; any other type lets the user drag it. */
    public static final int MOVE_FIXED = 1;

    private static final Map<String, Window> windows = new HashMap<>();
    /** The application whose activities are watched (one per process on a phone). */
    private static Application watched;
    private static Activity lastResumed;

    public static Builder with(Context context) {
        return new Builder(context.getApplicationContext());
    }

    /** The window built under this tag, or null. */
    public static Window get(String tag) {
        return windows.get(tag);
    }

    public static void destroy(String tag) {
        Window window = windows.remove(tag);
        if (window != null) {
            window.detach();
        }
    }

    private static void onActivityResumed(Activity activity) {
        for (Window window : windows.values()) {
            window.onActivityResumed(activity);
        }
    }

    private static void onAppVisible(boolean visible) {
        for (Window window : windows.values()) {
            window.onAppVisible(visible);
        }
    }

    public static class Builder {
        private final Context context;
        private String tag = "default";
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private int moveType = MOVE_FIXED;
        private PermissionListener permissionListener;
        private boolean filterShow;
        private List<Class<?>> filterActivities;
        private boolean desktopShow;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.permissionListener = listener;
            return this;
        }

        /**
         * With show true the window is visible only on the given activities; with show false it is
         * hidden on them.
         */
        public Builder setFilter(boolean show, Class<?>... activities) {
            this.filterShow = show;
            this.filterActivities = Arrays.asList(activities);
            return this;
        }

        /** Whether the window stays up while the app is in the background. */
        public Builder setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        /** Builds and shows the window; a window already under this tag is replaced. */
        public void build() {
            // The FloatWindow library throws when a tag that is still in use is built again; this
            // stub first takes down the window already under that tag, so building under a reused
            // tag never fails here.
            destroy(tag);
            Window window = new Window(this);
            windows.put(tag, window);
            if (watched != context && context instanceof Application) {
                watched = (Application) context;
                lastResumed = null;
                watched.registerActivityLifecycleCallbacks(new LifecycleWatcher());
            }
            if (lastResumed != null) {
                window.onActivityResumed(lastResumed);
            }
            if (canDrawOverlays(context)) {
                window.show();
                if (permissionListener != null) {
                    permissionListener.onSuccess();
                }
            } else {
                requestPermission(context);
                if (permissionListener != null) {
                    permissionListener.onFail();
                }
            }
        }
    }

    private static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    private static void requestPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (RuntimeException e) {
                // No settings screen on this device: the window simply stays away.
            }
        }
    }

    /** One floating window: shown, hidden, moved; the view is added to the WindowManager once. */
    public static class Window {
        private final Context context;
        private final View view;
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams params;
        private final boolean filterShow;
        private final List<Class<?>> filterActivities;
        private final boolean desktopShow;
        private boolean added;
        private boolean showing;
        private boolean filtered;
        private boolean inBackground;

        Window(Builder builder) {
            context = builder.context;
            view = builder.view;
            filterShow = builder.filterShow;
            filterActivities = builder.filterActivities;
            desktopShow = builder.desktopShow;
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            params = new WindowManager.LayoutParams(builder.width, builder.height, type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = builder.x;
            params.y = builder.y;
            if (builder.moveType != MOVE_FIXED) {
                view.setOnTouchListener(new DragListener());
            }
        }

        public View getView() {
            return view;
        }

        public boolean isShowing() {
            return showing;
        }

        public void show() {
            showing = true;
            apply();
        }

        public void hide() {
            showing = false;
            apply();
        }

        public void updateY(int y) {
            params.y = y;
            relayout();
        }

        private void relayout() {
            if (added) {
                windowManager.updateViewLayout(view, params);
            }
        }

        private void apply() {
            boolean visible = showing && !filtered && !(inBackground && !desktopShow);
            if (visible && !added) {
                if (!canDrawOverlays(context)) {
                    return;
                }
                windowManager.addView(view, params);
                added = true;
            }
            if (added) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        void onActivityResumed(Activity activity) {
            if (filterActivities == null) {
                return;
            }
            filtered = filterActivities.contains(activity.getClass()) != filterShow;
            apply();
        }

        void onAppVisible(boolean visible) {
            inBackground = !visible;
            apply();
        }

        void detach() {
            if (added) {
                windowManager.removeViewImmediate(view);
                added = false;
            }
            showing = false;
        }

        /** Moves the window with the finger once it has travelled past the touch slop. */
        private class DragListener implements View.OnTouchListener {
            private float downX;
            private float downY;
            private int startX;
            private int startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                            dragging = true;
                            params.x = startX + (int) dx;
                            params.y = startY + (int) dy;
                            relayout();
                        }
                        break;
                    default:
                        break;
                }
                // A drag eats the gesture; a tap goes on to the view's click listener.
                return dragging;
            }
        }
    }

    private static class LifecycleWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            lastResumed = activity;
            onAppVisible(true);
            FloatWindow.onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The last resumed activity stopping, with no other resumed since, means the app went
            // to the background.
            if (activity == lastResumed) {
                lastResumed = null;
                onAppVisible(false);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
