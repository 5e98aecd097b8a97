/*
 * Glide RequestManager subclass whose builders are ImageRequestBuilder instances and whose stored
 * request options are ImageOptions. The override of as creates each builder directly. The asX,
 * download and load overrides only narrow the superclass result to ImageRequestBuilder through a
 * cast, so callers can chain the project's builder methods without casting. setRequestOptions
 * wraps plain RequestOptions before handing them on, so options that reach the superclass through
 * it are ImageOptions. Callers obtain instances through ImageManager's getFrom methods, which
 * return GlideHelper.with results.
 */
package com.zenmenix.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.DrawableRes;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerTreeNode;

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
public class ImageRequestManager extends RequestManager {

    /**
     * All four arguments go straight to RequestManager, which keeps the glide and context fields
     * that as later passes to each new ImageRequestBuilder.
     */
    public ImageRequestManager(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.manager.Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }


    /**
     * 统一包装成 ImageOptions
     */
    @Override
    protected void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Options that are not already ImageOptions are replaced by the result of new
        // ImageOptions().apply(options). ImageOptions instances pass through unchanged.
        if (!(options instanceof ImageOptions)) {
            options = new ImageOptions().apply(options);
        }
        super.setRequestOptions(options);
    }

    @Override
    @NonNull
    public ImageRequestManager addDefaultRequestListener(com.bumptech.glide.request.RequestListener<Object> listener) {
        // The cast holds because the superclass returns this manager itself after registering the
        // listener, which lets calls chain on the subclass type.
        return (ImageRequestManager) super.addDefaultRequestListener(listener);
    }

    @Override
    @NonNull
    public synchronized ImageRequestManager setDefaultRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Replaces the stored default options outright, whereas applyDefaultRequestOptions below
        // merges the given options into the current ones.
        return (ImageRequestManager) super.setDefaultRequestOptions(options);
    }

    @Override
    @NonNull
    public synchronized ImageRequestManager applyDefaultRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Like the other option overrides here, the cast relies on the superclass returning this
        // same manager.
        return (ImageRequestManager) super.applyDefaultRequestOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Builders are made here directly, so every builder from as is an ImageRequestBuilder. The
        // casts in asBitmap, asDrawable, asFile, asGif, download, downloadOnly and the load overloads hold only while the superclass
        // creates its builders through as.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> asFile() {
        return (ImageRequestBuilder<File>) super.asFile();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (ImageRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> download(@Nullable Object model) {
        // The superclass loads the model into a downloadOnly File builder, so the result yields
        // the cached file for that model rather than a decoded image.
        return (ImageRequestBuilder<File>) super.download(model);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> downloadOnly() {
        return (ImageRequestBuilder<File>) super.downloadOnly();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        // Each load overload goes through asDrawable, so every result here transcodes to Drawable
        // whatever the model type.
        return (ImageRequestBuilder<Drawable>) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<Drawable>) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable File file) {
        return (ImageRequestBuilder<Drawable>) super.load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable @RawRes @DrawableRes Integer resourceId) {
        // The Integer is a raw or drawable resource id, as its annotations state; it is handed to
        // the superclass unchanged.
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable Object model) {
        // The Object overload takes any model Glide has a loader for; Java picks the more specific
        // typed overloads for arguments whose static type matches them.
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    @Deprecated
    @Override
    @CheckResult
    public ImageRequestBuilder<Drawable> load(@Nullable URL url) {
        return (ImageRequestBuilder<Drawable>) super.load(url);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable byte[] bytes) {
        return (ImageRequestBuilder<Drawable>) super.load(bytes);
    }

}
