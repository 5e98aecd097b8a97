package com.bumptech.glide.v;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SizeReadyCallback;

import java.util.Arrays;

/**
 * Supplies preload sizes taken from a single view once that view has been measured.
 *
 * @param <T> The type of model used to load views.
 */
public class ViewPreloadSizeProvider<T> implements com.bumptech.glide.ListPreloader.PreloadSizeProvider<T>, SizeReadyCallback {

    /**
     * Null until the view's size is reported through onSizeReady(); after that it holds {width, height} and
     * is never reset.
     */
    private int[] size;
    private SizeViewTarget target;

    /**
     * With this constructor no view is set, so getPreloadSize() returns null until setView() is called and the
     * view reports its size.
     */
    public ViewPreloadSizeProvider() {
    }

    public ViewPreloadSizeProvider(@NonNull View view) {
        target = new SizeViewTarget(view);
        target.getSize(this);
    }

    @Override
    @Nullable
    public int[] getPreloadSize(@NonNull T item, int adapterPosition, int perItemPosition) {
        // Returns a copy so callers cannot change the stored size. Returns null until onSizeReady() has run.
        return size == null ? null : Arrays.copyOf(size, size.length);
    }

    public void setView(@NonNull View view) {
        // Only the first view counts. Later calls are ignored once a view is set or a size is
        // known.
        if (size == null && target == null) {
            target = new SizeViewTarget(view);
            target.getSize(this);
        }
    }

    @Override
    public void onSizeReady(int width, int height) {
        size = new int[] { width, height };
        // The target is dropped once the size is stored. Because size is now non-null, setView()
        // stays a no-op.
        target = null;
    }

    // Only used to measure the view; loading callbacks are ignored.
    static final class SizeViewTarget extends com.bumptech.glide.request.target.CustomViewTarget<View, Object> {

        SizeViewTarget(@NonNull View view) {
            super(view);
        }

        @Override
        public void onResourceReady(@NonNull Object resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Object> transition) {
        }

        @Override
        protected void onResourceCleared(@Nullable Drawable drawable) {
        }

        @Override
        public void onLoadFailed(@Nullable Drawable drawable) {
        }
    }
}
