/*
 * Glide request options whose fluent setters all return ImageOptions instead of the base
 * RequestOptions, so a chain such as placeholderOf(id).centerCrop().override(100) stays typed as
 * ImageOptions. The static factories each start a fresh instance and apply one setting. The six
 * sharedOptions methods instead build a one-transform preset on first call, store it in a static
 * field and return that same object on every later call. Those presets are finished with
 * autoClone, so chaining more options onto a shared preset yields a changed clone and leaves the
 * stored object as it was. Every instance override only delegates to the superclass and casts the
 * result.
 */
package com.zenmenix.lib.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * 图片选项
 */
public final class ImageOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    /**
     * Holds the circle-crop preset from sharedOptionsN; it stays null until that method first runs
     * and is not reassigned after that.
     */
    private static ImageOptions cachedOptionsN;
    /**
     * Centre-crop preset filled in by sharedOptionsJ, with the same lazy, set-once pattern.
     */
    private static ImageOptions cachedOptionsJ;
    /**
     * Centre-inside preset filled in by sharedOptionsM.
     */
    private static ImageOptions cachedOptionsM;
    /**
     * Preset with dontTransform applied, filled in by sharedOptionsU.
     */
    private static ImageOptions cachedOptionsU;
    /**
     * Preset with dontAnimate applied, filled in by sharedOptionsT.
     */
    private static ImageOptions cachedOptionsT;
    /**
     * Fit-centre preset filled in by sharedOptionsC.
     */
    private static ImageOptions cachedOptionsC;

    @CheckResult
    @NonNull
    public static ImageOptions sharedOptionsM() {
        // The null check makes the first call build the preset and later calls return the stored
        // one. autoClone comes last so that centerInside is already set on the object before it is
        // locked.
        if (cachedOptionsM == null) {
            cachedOptionsM = new ImageOptions().centerInside().autoClone();
        }
        return cachedOptionsM;
    }

    @CheckResult
    @NonNull
    public static ImageOptions signatureOf(@NonNull com.bumptech.glide.load.Key signature) {
        // Unlike the sharedOptions methods, this factory and the ones below return a new instance
        // on every call, so the caller may keep changing the result in place.
        return new ImageOptions().signature(signature);
    }

    @CheckResult
    @NonNull
    public static ImageOptions sharedOptionsN() {
        if (cachedOptionsN == null) {
            // A caller that chains more options onto this shared preset gets back a modified
            // clone, so the stored circle-crop object keeps its single setting for every later
            // caller.
            cachedOptionsN = new ImageOptions().circleCrop().autoClone();
        }
        return cachedOptionsN;
    }

    @CheckResult
    @NonNull
    public static ImageOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Only the size multiplier is set. The 0.0 to 1.0 range comes from the annotation, which
        // is a lint hint and is not checked by this code at run time.
        return new ImageOptions().sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public static ImageOptions booleanFlagOf(boolean flag) {
        // The flag is passed to skipMemoryCache: booleanFlagOf(true) gives options that skip the
        // memory cache, and booleanFlagOf(false) gives options that use it.
        return new ImageOptions().skipMemoryCache(flag);
    }

    @CheckResult
    @NonNull
    public static ImageOptions resourceClassOf(@NonNull Class<?> resourceClass) {
        return new ImageOptions().decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public static ImageOptions timeoutOf(@IntRange(from = 0) int timeout) {
        // The timeout is passed straight through; @IntRange only documents that it should be zero
        // or more.
        return new ImageOptions().timeout(timeout);
    }

    @CheckResult
    @NonNull
    public static ImageOptions diskCacheStrategyOf(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return new ImageOptions().diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public static ImageOptions downsampleOf(@NonNull DownsampleStrategy downsampleStrategy) {
        return new ImageOptions().downsample(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    public static ImageOptions compressFormatOf(@NonNull Bitmap.CompressFormat format) {
        return new ImageOptions().encodeFormat(format);
    }

    @CheckResult
    @NonNull
    public static ImageOptions compressionQualityOf(@IntRange(from = 0, to = 100) int quality) {
        // The quality, 0 to 100 per the annotation, is passed to encodeQuality. Combine it with
        // compressFormatOf's result through apply when both settings are needed.
        return new ImageOptions().encodeQuality(quality);
    }

    @CheckResult
    @NonNull
    public static ImageOptions placeholderOf(@DrawableRes int resourceId) {
        // Resource-id form of the placeholder. placeholderDrawableOf below takes a Drawable
        // instead and also accepts null.
        return new ImageOptions().placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public static ImageOptions placeholderDrawableOf(@Nullable Drawable drawable) {
        return new ImageOptions().placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public static ImageOptions sharedOptionsC() {
        if (cachedOptionsC == null) {
            // Same set-once pattern as sharedOptionsN, here with fitCenter.
            cachedOptionsC = new ImageOptions().fitCenter().autoClone();
        }
        return cachedOptionsC;
    }

    @CheckResult
    @NonNull
    public static ImageOptions decodeFormatOf(@NonNull com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return new ImageOptions().format(decodeFormat);
    }

    @CheckResult
    @NonNull
    public static ImageOptions frameTimeOf(@IntRange(from = 0) long frameTime) {
        // The value goes to frame, the same setting the request builder's frame takes as
        // frameTimeMicros; the annotation only asks that it be zero or more.
        return new ImageOptions().frame(frameTime);
    }

    @CheckResult
    @NonNull
    public static ImageOptions sharedOptionsT() {
        if (cachedOptionsT == null) {
            cachedOptionsT = new ImageOptions().dontAnimate().autoClone();
        }
        return cachedOptionsT;
    }

    @CheckResult
    @NonNull
    public static ImageOptions sharedOptionsU() {
        if (cachedOptionsU == null) {
            cachedOptionsU = new ImageOptions().dontTransform().autoClone();
        }
        return cachedOptionsU;
    }

    @CheckResult
    @NonNull
    public static <T> ImageOptions optionValueOf(@NonNull com.bumptech.glide.load.Option<T> option, @NonNull T value) {
        // Generic over the option's value type, so the compiler only accepts a value that matches
        // the Option<T>; the pair is stored through set.
        return new ImageOptions().set(option, value);
    }

    @CheckResult
    @NonNull
    public static ImageOptions overrideOf(int size) {
        // Single-size form. In Glide it sets width and height to the same value, so
        // overrideOf(200) gives the same result as overrideSizeOf(200, 200).
        return new ImageOptions().override(size);
    }

    @CheckResult
    @NonNull
    public static ImageOptions overrideSizeOf(int width, int height) {
        return new ImageOptions().override(width, height);
    }

    @CheckResult
    @NonNull
    public static ImageOptions errorOf(@DrawableRes int resourceId) {
        return new ImageOptions().error(resourceId);
    }

    @CheckResult
    @NonNull
    public static ImageOptions errorDrawableOf(@Nullable Drawable drawable) {
        return new ImageOptions().error(drawable);
    }

    @CheckResult
    @NonNull
    public static ImageOptions transformOf(@NonNull Transformation<Bitmap> transformation) {
        // Applies one Bitmap transformation. For several in order, use the varargs transform on an
        // instance.
        return new ImageOptions().transform(transformation);
    }

    @CheckResult
    @NonNull
    public static ImageOptions priorityOf(@NonNull com.bumptech.glide.Priority priority) {
        return new ImageOptions().priority(priority);
    }

    @CheckResult
    @NonNull
    public static ImageOptions sharedOptionsJ() {
        if (cachedOptionsJ == null) {
            // Same lazy pattern again; this field holds the centre-crop preset.
            cachedOptionsJ = new ImageOptions().centerCrop().autoClone();
        }
        return cachedOptionsJ;
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions circleCrop() {
        // The cast holds because the superclass returns either this object or, for an auto-cloning
        // preset, a copy made by clone, which keeps the runtime class ImageOptions. Every override
        // below depends on the same fact.
        return (ImageOptions) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (ImageOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    public ImageOptions clone() {
        // Only narrows the return type. ImageOptions declares static fields alone, so super.clone
        // already copies all per-instance state.
        return (ImageOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions skipMemoryCache(boolean flag) {
        return (ImageOptions) super.skipMemoryCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions decode(@NonNull Class<?> resourceClass) {
        return (ImageOptions) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions theme(@Nullable Resources.Theme theme) {
        return (ImageOptions) super.theme(theme);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions disallowHardwareConfig() {
        return (ImageOptions) super.disallowHardwareConfig();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions timeout(@IntRange(from = 0) int timeout) {
        return (ImageOptions) super.timeout(timeout);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (ImageOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions dontAnimate() {
        return (ImageOptions) super.dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> ImageOptions transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageOptions) super.transform(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions dontTransform() {
        return (ImageOptions) super.dontTransform();
    }

    @Override
    @CheckResult
    @SafeVarargs
    @NonNull
    public final ImageOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        // Java allows @SafeVarargs only on final, static or private methods, which is why this
        // override is final. The whole array of Bitmap transformations is passed to the
        // superclass.
        return (ImageOptions) super.transform(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ImageOptions) super.downsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @Deprecated
    @SafeVarargs
    @NonNull
    public final ImageOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        // Marked @Deprecated like the method it overrides; it forwards the varargs array the same
        // way transform does.
        return (ImageOptions) super.transforms(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions useAnimationPool(boolean flag) {
        return (ImageOptions) super.useAnimationPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (ImageOptions) super.encodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (ImageOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        return (ImageOptions) super.encodeQuality(quality);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions error(@DrawableRes int resourceId) {
        return (ImageOptions) super.error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions error(@Nullable Drawable drawable) {
        return (ImageOptions) super.error(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions fallback(@DrawableRes int resourceId) {
        return (ImageOptions) super.fallback(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions fallback(@Nullable Drawable drawable) {
        return (ImageOptions) super.fallback(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions fitCenter() {
        return (ImageOptions) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions format(@NonNull com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return (ImageOptions) super.format(decodeFormat);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions frame(@IntRange(from = 0) long frameTime) {
        return (ImageOptions) super.frame(frameTime);
    }

    @Override
    @NonNull
    public ImageOptions lock() {
        // Carries no @CheckResult, because lock changes this object in place and returns it, so
        // ignoring the return value loses nothing.
        return (ImageOptions) super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions onlyRetrieveFromCache(boolean isLocked) {
        // The flag is passed unchanged to the superclass's onlyRetrieveFromCache.
        return (ImageOptions) super.onlyRetrieveFromCache(isLocked);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions optionalCenterCrop() {
        return (ImageOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions optionalCenterInside() {
        return (ImageOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions optionalCircleCrop() {
        return (ImageOptions) super.optionalCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions optionalFitCenter() {
        return (ImageOptions) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageOptions) super.optionalTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> ImageOptions optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageOptions) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions override(int size) {
        return (ImageOptions) super.override(size);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions override(int width, int height) {
        return (ImageOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions placeholder(@DrawableRes int resourceId) {
        return (ImageOptions) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions placeholder(@Nullable Drawable drawable) {
        return (ImageOptions) super.placeholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> other) {
        // Merges another options object into this one. The argument may be any BaseRequestOptions,
        // not only an ImageOptions, and the result stays typed as ImageOptions.
        return (ImageOptions) super.apply(other);
    }

    @Override
    @NonNull
    public ImageOptions autoClone() {
        // Also has no @CheckResult, since it acts on this object. The sharedOptions methods call
        // it last when they build their presets.
        return (ImageOptions) super.autoClone();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions priority(@NonNull com.bumptech.glide.Priority priority) {
        return (ImageOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions centerCrop() {
        return (ImageOptions) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> ImageOptions set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        // Instance counterpart of optionValueOf. Y ties the value's type to the option.
        return (ImageOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions centerInside() {
        return (ImageOptions) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions signature(@NonNull com.bumptech.glide.load.Key signature) {
        // Forwards the cache signature key; signatureOf above wraps this for a fresh instance.
        return (ImageOptions) super.signature(signature);
    }

}
