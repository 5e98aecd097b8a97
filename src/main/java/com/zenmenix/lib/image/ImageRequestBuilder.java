/*
 * Glide request builder whose fluent methods all return ImageRequestBuilder of the same
 * TranscodeType, so options, listeners, thumbnails and load calls can be chained without losing
 * the subtype. Each override calls the superclass and casts the result. The class declares no
 * fields, so all request state lives in RequestBuilder. Instances come only from the two
 * package-private constructors. getDownloadOnlyRequest uses the copy constructor to turn any
 * builder into a File-typed one for download-only requests. A typical chain applies options, for
 * example an ImageOptions preset through apply, and then calls a load overload to supply the
 * model.
 */
package com.zenmenix.lib.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.net.URL;

/**
 * 图片请求者
 *
 * @param <TranscodeType> The type of resource that will be delivered.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Both constructors are package-private, so only code in com.zenmenix.lib.image can create these
     * builders. Others reach them through what that package hands out.
     */
    ImageRequestBuilder(@NonNull com.bumptech.glide.Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // All four arguments go straight to RequestBuilder; this class adds no state of its own to
        // initialise.
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * This copies from another builder while switching the transcode class. getDownloadOnlyRequest uses it to derive a
     * File-typed builder from this one.
     */
    ImageRequestBuilder(@NonNull Class<TranscodeType> transcodeClass,
                        @NonNull RequestBuilder<?> other) {
        // The wildcard RequestBuilder<?> lets a builder of any transcode type act as the source,
        // whatever TranscodeType the new one has.
        super(transcodeClass, other);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key signature) {
        // The cast is unchecked: TranscodeType is erased, so at run time only the class
        // ImageRequestBuilder is checked. It holds because the superclass returns this builder or
        // a clone of it, and the same reasoning covers every cast below.
        return (ImageRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Scales the target size before loading; for example 0.5 loads at half the target's width
        // and height.
        return (ImageRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (ImageRequestBuilder<TranscodeType>) super.skipMemoryCache(flag);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        // A null theme is accepted, as the annotation states.
        return (ImageRequestBuilder<TranscodeType>) super.theme(theme);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // Float form: asks for a reduced-size version of this same request as the thumbnail, with
        // the factor used in the same 0.0 to 1.0 sense as sizeMultiplier.
        return (ImageRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbRequest) {
        // Builder form: the thumbnail is a request of its own, and it must deliver the same
        // TranscodeType as this builder. A null argument is accepted.
        return (ImageRequestBuilder<TranscodeType>) super.thumbnail(thumbRequest);
    }

    /**
     * A null listener is accepted here, as with listener below.
     */
    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> addListener(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType>
                                                         requestListener) {
        // addListener keeps any listeners set earlier, whereas listener below replaces them.
        return (ImageRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @CheckResult
    @SafeVarargs
    @NonNull
    @Override
    public final ImageRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnailRequests) {
        // final because Java permits @SafeVarargs only on final, static or private methods. The
        // whole array of thumbnail builders is forwarded as is.
        return (ImageRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequests);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        // Accepts any BaseRequestOptions, including ImageOptions and its shared presets, and
        // merges its settings into this builder's own options.
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> timeout(@IntRange(from = 0) int value) {
        // Timeout value, zero or more per the annotation, forwarded unchanged.
        return (ImageRequestBuilder<TranscodeType>) super.timeout(value);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> centerCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        // Single-transformation form; the varargs and class-keyed overloads below cover several
        // transformations or non-Bitmap resources.
        return (ImageRequestBuilder<TranscodeType>) super.transform(transformation);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> centerInside() {
        return (ImageRequestBuilder<TranscodeType>) super.centerInside();
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> ImageRequestBuilder<TranscodeType> transform(@NonNull Class<Y> transcodeClass,
                                                     @NonNull Transformation<Y> transformation) {
        // Y binds the resource class to the transformation's type, so the compiler only accepts a
        // transformation written for that class.
        return (ImageRequestBuilder<TranscodeType>) super.transform(transcodeClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> circleCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        // Forwards the whole array of Bitmap transformations in one call.
        return (ImageRequestBuilder<TranscodeType>) super.transform(transformations);
    }

    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // Because this class adds no fields, the superclass clone already covers every setting.
        // The copy keeps the same TranscodeType.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    @Deprecated
    public ImageRequestBuilder<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        // Marked @Deprecated like the method it overrides.
        return (ImageRequestBuilder<TranscodeType>) super.transforms(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        // Restricts decoding to the given resource class; the class object is forwarded unchanged.
        return (ImageRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> transition(@NonNull com.bumptech.glide.TransitionOptions<?, ? super TranscodeType>
                                                         transitionOptions) {
        // The bound ? super TranscodeType lets a transition written for a supertype of the
        // delivered resource be reused here.
        return (ImageRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> disallowHardwareConfig() {
        return (ImageRequestBuilder<TranscodeType>) super.disallowHardwareConfig();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean isCrossFadeEnabled) {
        // The boolean is passed unchanged to the superclass's useAnimationPool, whatever its
        // parameter name here.
        return (ImageRequestBuilder<TranscodeType>) super.useAnimationPool(isCrossFadeEnabled);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean isDontAnimateEnabled) {
        // As above, the flag goes unchanged to useUnlimitedSourceGeneratorsPool.
        return (ImageRequestBuilder<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(isDontAnimateEnabled);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> dontAnimate() {
        return (ImageRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> dontTransform() {
        return (ImageRequestBuilder<TranscodeType>) super.dontTransform();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (ImageRequestBuilder<TranscodeType>) super.encodeFormat(format);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int value) {
        return (ImageRequestBuilder<TranscodeType>) super.encodeQuality(value);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.error(drawable);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        // Request form of error: another builder of the same TranscodeType is run when this
        // request fails. Unlike the other error overloads, it is not marked @CheckResult.
        return (ImageRequestBuilder<TranscodeType>) super.error(thumbnailRequest);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> fallback(@DrawableRes int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.fallback(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> fallback(@Nullable Drawable drawable) {
        // Nullable Drawable form of fallback; the overload above takes a resource id instead.
        return (ImageRequestBuilder<TranscodeType>) super.fallback(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> fitCenter() {
        return (ImageRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> format(@NonNull com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return (ImageRequestBuilder<TranscodeType>) super.format(decodeFormat);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) {
        // Forwarded unchanged; the parameter name gives the unit as microseconds.
        return (ImageRequestBuilder<TranscodeType>) super.frame(frameTimeMicros);
    }

    /**
     * This always builds a new builder typed for File, copying from this one. The apply(DOWNLOAD_ONLY_OPTIONS) call is
     * then applied to that new builder, not to this one. No cast is needed because apply() already
     * returns ImageRequestBuilder<File> for that instance.
     */
    @CheckResult
    @NonNull
    @Override
    protected ImageRequestBuilder<File> getDownloadOnlyRequest() {
        // DOWNLOAD_ONLY_OPTIONS is not declared in this class, so it resolves to the constant
        // inherited from RequestBuilder.
        return new ImageRequestBuilder<File>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> listener(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType>
                                                         requestListener) {
        // Replaces earlier listeners with this one, and null is accepted; use addListener to keep
        // those already set.
        return (ImageRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable Bitmap model) {
        // Each load overload forwards to the superclass overload with the same parameter type, so
        // the model goes down the path meant for its type; every overload accepts null.
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable Drawable model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable Uri model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable File model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable @RawRes @DrawableRes Integer resourceId) {
        // Integer rather than int, so null is allowed, and the annotations accept raw as well as
        // drawable resource ids.
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Catch-all for other model types. An argument whose static type matches a more specific
        // overload, such as String or Uri, goes to that overload instead, since Java picks the
        // most specific match at compile time.
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable String model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Deprecated
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable URL model) {
        // Marked @Deprecated like the method it overrides, and the only load overload without
        // @NonNull on its result.
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        // The model is passed to the superclass as the same array reference.
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean isModelSet) {
        // The flag is passed unchanged to the superclass's onlyRetrieveFromCache.
        return (ImageRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(isModelSet);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterInside() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> optionalFitCenter() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.optionalTransform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> ImageRequestBuilder<TranscodeType> optionalTransform(@NonNull Class<Y> resourceClass,
                                                     @NonNull Transformation<Y>
                                                             transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.optionalTransform(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> override(int size) {
        // Single-size form: Glide uses the value for both width and height, so override(200)
        // matches override(200, 200).
        return (ImageRequestBuilder<TranscodeType>) super.override(size);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // Drawable form of the placeholder; the parameter is nullable.
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> priority(@NonNull com.bumptech.glide.Priority priority) {
        return (ImageRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> ImageRequestBuilder<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        // Y ties the value's type to the option, so a mismatched pair does not compile; the pair
        // is stored through set.
        return (ImageRequestBuilder<TranscodeType>) super.set(option, value);
    }

}
