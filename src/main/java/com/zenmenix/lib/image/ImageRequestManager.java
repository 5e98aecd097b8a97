package com.zenmenix.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.s0;
import androidx.annotation.u;

import com.bumptech.glide.m;
import com.bumptech.glide.manager.l;

import java.io.File;
import java.net.URL;

/**
 * 监听生命周期管理图片加载，防泄漏
 * <p>
 * 应用中请用 getFromxxx 获取。
 * <p>
 * <code>ImageRequestManager requestManager = ImageManager.getFromActivity(activity);</code>
 * <code>ImageRequestManager requestManager = ImageManager.getFromFragment(fragment);</code>
 */
public class ImageRequestManager extends m {

    /**
     * Instances of this class are what ImageManager's getFrom methods return through
     * GlideHelper.with; the arguments go unchanged to the superclass.
     */
    public ImageRequestManager(@NonNull com.bumptech.glide.c_2 glide, @NonNull com.bumptech.glide.manager.h_2 lifecycle, @NonNull l treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }


    /**
     * 统一包装成 ImageOptions
     */
    @Override
    protected void X(@NonNull com.bumptech.glide.t.h_2 options) {
        // Options that are not already ImageOptions are replaced by the result of new
        // ImageOptions().a(options). ImageOptions instances pass through unchanged.
        if (!(options instanceof ImageOptions)) {
            options = new ImageOptions().a(options);
        }
        super.X(options);
    }

    @Override
    @NonNull
    public ImageRequestManager r(com.bumptech.glide.t.g_2<Object> listener) {
        // This override only narrows the return type so calls can be chained on
        // ImageRequestManager. The cast holds only if the superclass returns this object.
        return (ImageRequestManager) super.r(listener);
    }

    @Override
    @NonNull
    public synchronized ImageRequestManager V(@NonNull com.bumptech.glide.t.h_2 options) {
        return (ImageRequestManager) super.V(options);
    }

    @Override
    @NonNull
    public synchronized ImageRequestManager s(@NonNull com.bumptech.glide.t.h_2 options) {
        return (ImageRequestManager) super.s(options);
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> ImageRequestBuilder<ResourceType> t(@NonNull Class<ResourceType> resourceClass) {
        // Builders are made here directly, so every builder from t is an ImageRequestBuilder. The
        // casts in u, v, w, x, A, B, i, g, d, f, l, k, q, c and e hold only while the superclass
        // creates its builders through t.
        return new ImageRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Bitmap> u() {
        return (ImageRequestBuilder<Bitmap>) super.u();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> v() {
        return (ImageRequestBuilder<Drawable>) super.v();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> w() {
        return (ImageRequestBuilder<File>) super.w();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<com.bumptech.glide.load.r.h.c_2> x() {
        return (ImageRequestBuilder<com.bumptech.glide.load.r.h.c_2>) super.x();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> A(@Nullable Object model) {
        return (ImageRequestBuilder<File>) super.A(model);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> B() {
        return (ImageRequestBuilder<File>) super.B();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> i(@Nullable Bitmap bitmap) {
        return (ImageRequestBuilder<Drawable>) super.i(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> g(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<Drawable>) super.g(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> d(@Nullable Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.d(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> f(@Nullable File file) {
        return (ImageRequestBuilder<Drawable>) super.f(file);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> l(@Nullable @s0 @u Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.l(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> k(@Nullable Object model) {
        return (ImageRequestBuilder<Drawable>) super.k(model);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> q(@Nullable String string) {
        return (ImageRequestBuilder<Drawable>) super.q(string);
    }

    @Deprecated
    @Override
    @CheckResult
    public ImageRequestBuilder<Drawable> c(@Nullable URL url) {
        return (ImageRequestBuilder<Drawable>) super.c(url);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> e(@Nullable byte[] bytes) {
        return (ImageRequestBuilder<Drawable>) super.e(bytes);
    }

}
