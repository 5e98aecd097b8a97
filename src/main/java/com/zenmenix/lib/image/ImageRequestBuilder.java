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

import com.bumptech.glide.l;
import com.bumptech.glide.load.n;
import com.bumptech.glide.load.r.d.p;
import com.bumptech.glide.m;

import java.io.File;
import java.net.URL;

/**
 * 图片请求者
 *
 * @param <TranscodeType> The type of resource that will be delivered.
 */
public class ImageRequestBuilder<TranscodeType> extends l<TranscodeType> implements Cloneable {

    /**
     * Both constructors are package-private, so only code in com.zenmenix.lib.image can create these
     * builders. Others reach them through what that package hands out.
     */
    ImageRequestBuilder(@NonNull com.bumptech.glide.c_2 glide, @NonNull m requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * This copies from another builder while switching the transcode class. d1 uses it to derive a
     * File-typed builder from this one.
     */
    ImageRequestBuilder(@NonNull Class<TranscodeType> transcodeClass,
                        @NonNull l<?> other) {
        super(transcodeClass, other);
    }


    /**
     * Every override below only narrows the return type so chained calls stay on
     * ImageRequestBuilder. The cast is checked at run time against the raw class only.
     * TranscodeType is erased, so a wrong type argument would surface later, at the use site, not
     * here.
     */
    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> G0(@NonNull com.bumptech.glide.load.g_2 signature) {
        return (ImageRequestBuilder<TranscodeType>) super.G0(signature);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> H0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (ImageRequestBuilder<TranscodeType>) super.H0(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> I0(boolean flag) {
        return (ImageRequestBuilder<TranscodeType>) super.I0(flag);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> J0(@Nullable Resources.Theme theme) {
        return (ImageRequestBuilder<TranscodeType>) super.J0(theme);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> C1(float sizeMultiplier) {
        return (ImageRequestBuilder<TranscodeType>) super.C1(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> D1(@Nullable l<TranscodeType> thumbRequest) {
        return (ImageRequestBuilder<TranscodeType>) super.D1(thumbRequest);
    }

    /**
     * A null listener is accepted here, as with m1 below.
     */
    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> U0(@Nullable com.bumptech.glide.t.g_2<TranscodeType>
                                                         requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.U0(requestListener);
    }

    @CheckResult
    @SafeVarargs
    @NonNull
    @Override
    public final ImageRequestBuilder<TranscodeType> E1(@Nullable l<TranscodeType>... thumbnailRequests) {
        return (ImageRequestBuilder<TranscodeType>) super.E1(thumbnailRequests);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.t.a<?> requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    /**
     * A value below 0 is only flagged by lint and is passed through unchanged.
     */
    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> K0(@IntRange(from = 0) int value) {
        return (ImageRequestBuilder<TranscodeType>) super.K0(value);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> j() {
        return (ImageRequestBuilder<TranscodeType>) super.j();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> L0(@NonNull n<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.L0(transformation);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> m() {
        return (ImageRequestBuilder<TranscodeType>) super.m();
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> ImageRequestBuilder<TranscodeType> O0(@NonNull Class<Y> transcodeClass,
                                                     @NonNull n<Y> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.O0(transcodeClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> n() {
        return (ImageRequestBuilder<TranscodeType>) super.n();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> Q0(@NonNull n<Bitmap>... transformations) {
        return (ImageRequestBuilder<TranscodeType>) super.Q0(transformations);
    }

    /**
     * The cast keeps clone() returning this builder type, so a copy can be chained and changed
     * without a cast at the call site.
     */
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    @Deprecated
    public ImageRequestBuilder<TranscodeType> R0(@NonNull n<Bitmap>... transformations) {
        return (ImageRequestBuilder<TranscodeType>) super.R0(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> p(@NonNull Class<?> resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.p(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> F1(@NonNull com.bumptech.glide.n<?, ? super TranscodeType>
                                                         transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.F1(transitionOptions);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> r() {
        return (ImageRequestBuilder<TranscodeType>) super.r();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> S0(boolean isCrossFadeEnabled) {
        return (ImageRequestBuilder<TranscodeType>) super.S0(isCrossFadeEnabled);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> s(@NonNull com.bumptech.glide.load.p.j_2 diskCacheStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.s(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> T0(boolean isDontAnimateEnabled) {
        return (ImageRequestBuilder<TranscodeType>) super.T0(isDontAnimateEnabled);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> t() {
        return (ImageRequestBuilder<TranscodeType>) super.t();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> u() {
        return (ImageRequestBuilder<TranscodeType>) super.u();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> v(@NonNull p strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.v(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> w(@NonNull Bitmap.CompressFormat format) {
        return (ImageRequestBuilder<TranscodeType>) super.w(format);
    }

    /**
     * The 0 to 100 range is a lint annotation. Nothing here clamps or rejects values outside it.
     */
    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> x(@IntRange(from = 0, to = 100) int value) {
        return (ImageRequestBuilder<TranscodeType>) super.x(value);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> y(@DrawableRes int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.y(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> z(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.z(drawable);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> c1(@Nullable l<TranscodeType> thumbnailRequest) {
        return (ImageRequestBuilder<TranscodeType>) super.c1(thumbnailRequest);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> A(@DrawableRes int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.A(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> B(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.B(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> C() {
        return (ImageRequestBuilder<TranscodeType>) super.C();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> D(@NonNull com.bumptech.glide.load.b decodeFormat) {
        return (ImageRequestBuilder<TranscodeType>) super.D(decodeFormat);
    }

    /**
     * Frame time is annotated from 0. A negative long passes through unchecked at run time.
     */
    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> E(@IntRange(from = 0) long frameTimeMicros) {
        return (ImageRequestBuilder<TranscodeType>) super.E(frameTimeMicros);
    }

    /**
     * This always builds a new builder typed for File, copying from this one. The a(l.H0) call is
     * then applied to that new builder, not to this one. No cast is needed because a() already
     * returns ImageRequestBuilder<File> for that instance.
     */
    @CheckResult
    @NonNull
    @Override
    protected ImageRequestBuilder<File> d1() {
        return new ImageRequestBuilder<File>(File.class, this).a(l.H0);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> m1(@Nullable com.bumptech.glide.t.g_2<TranscodeType>
                                                         requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.m1(requestListener);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> i(@Nullable Bitmap model) {
        return (ImageRequestBuilder<TranscodeType>) super.i(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> g(@Nullable Drawable model) {
        return (ImageRequestBuilder<TranscodeType>) super.g(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> d(@Nullable Uri model) {
        return (ImageRequestBuilder<TranscodeType>) super.d(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> f(@Nullable File model) {
        return (ImageRequestBuilder<TranscodeType>) super.f(model);
    }

    /**
     * Integer is boxed so that null fits. The id may be either a raw or a drawable resource, per
     * its two annotations.
     */
    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> l(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.l(resourceId);
    }

    /**
     * This is the widest model overload and takes any Object. The typed overloads give
     * compile-time checking of the model kind instead.
     */
    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> k(@Nullable Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.k(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> q(@Nullable String model) {
        return (ImageRequestBuilder<TranscodeType>) super.q(model);
    }

    @Deprecated
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> c(@Nullable URL model) {
        return (ImageRequestBuilder<TranscodeType>) super.c(model);
    }

    /**
     * This passes the byte array as the model. Null is accepted here too.
     */
    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> e(@Nullable byte[] model) {
        return (ImageRequestBuilder<TranscodeType>) super.e(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> n0(boolean isModelSet) {
        return (ImageRequestBuilder<TranscodeType>) super.n0(isModelSet);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> o0() {
        return (ImageRequestBuilder<TranscodeType>) super.o0();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> p0() {
        return (ImageRequestBuilder<TranscodeType>) super.p0();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> q0() {
        return (ImageRequestBuilder<TranscodeType>) super.q0();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> r0() {
        return (ImageRequestBuilder<TranscodeType>) super.r0();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> t0(@NonNull n<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.t0(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> ImageRequestBuilder<TranscodeType> v0(@NonNull Class<Y> resourceClass,
                                                     @NonNull n<Y>
                                                             transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.v0(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> w0(int size) {
        return (ImageRequestBuilder<TranscodeType>) super.w0(size);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> x0(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.x0(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> y0(@DrawableRes int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.y0(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> z0(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.z0(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> A0(@NonNull com.bumptech.glide.i_2 priority) {
        return (ImageRequestBuilder<TranscodeType>) super.A0(priority);
    }

    /**
     * The shared type parameter Y makes the compiler reject a value whose type does not match the
     * option's.
     */
    @CheckResult
    @NonNull
    @Override
    public <Y> ImageRequestBuilder<TranscodeType> F0(@NonNull com.bumptech.glide.load.i_2<Y> option, @NonNull Y value) {
        return (ImageRequestBuilder<TranscodeType>) super.F0(option, value);
    }

}
