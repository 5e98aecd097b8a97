/*
 * Static entry point that forwards to Glide's own static methods. Callers use it to reach the
 * Glide singleton, its disk cache directory, test setup and teardown, and request managers. Each
 * with overload casts Glide's request manager to ImageRequestManager. The cast holds only if Glide
 * is configured to create that type; otherwise it throws ClassCastException.
 */
package com.zenmenix.lib.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideHelper {
    /**
     * Private constructor, because the class has only static methods.
     */
    private GlideHelper() {
    }

    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }
    /**
     * Replaces the Glide singleton with one built from the given builder; the annotations mark it
     * for tests.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(Glide glide) {
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        // Discards the singleton so a test can start with a fresh one.
        Glide.tearDown();
    }

    @NonNull
    public static ImageRequestManager with(@NonNull Activity activity) {
        // The returned manager follows the activity's lifecycle, so its requests pause and clear
        // with it.
        return (ImageRequestManager) Glide.with(activity);
    }
    @Deprecated
    @NonNull
    public static ImageRequestManager with(@NonNull Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull Context context) {
        return (ImageRequestManager) Glide.with(context);
    }
    @NonNull
    public static ImageRequestManager with(@NonNull View view) {
        return (ImageRequestManager) Glide.with(view);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull androidx.fragment.app.Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull FragmentActivity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }
}
