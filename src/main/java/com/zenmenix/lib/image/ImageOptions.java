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

import com.bumptech.glide.load.n;
import com.bumptech.glide.load.r.d.p;

/**
 * 图片选项
 */
public final class ImageOptions extends com.bumptech.glide.t.h_2 implements Cloneable {

    /**
     * Each cachedOptions field starts null and is filled by its matching sharedOptions method on
     * first call. From then on every caller gets that same instance.
     */
    private static ImageOptions cachedOptionsN;
    private static ImageOptions cachedOptionsJ;
    private static ImageOptions cachedOptionsM;
    private static ImageOptions cachedOptionsU;
    private static ImageOptions cachedOptionsT;
    private static ImageOptions cachedOptionsC;

    @CheckResult
    @NonNull
    public static ImageOptions sharedOptionsM() {
        // The instance is built on the first call only and then handed to every later caller. A
        // caller wanting different settings should change clone() of it, not the shared object, or
        // the change reaches all callers.
        if (cachedOptionsM == null) {
            cachedOptionsM = new ImageOptions().m().b();
        }
        return cachedOptionsM;
    }

    /**
     * This and the other xxxOf factories build a new ImageOptions on every call, unlike the
     * sharedOptions methods. Settings made by one caller therefore never show up for another.
     */
    @CheckResult
    @NonNull
    public static ImageOptions signatureOf(@NonNull com.bumptech.glide.load.g_2 signature) {
        return new ImageOptions().G0(signature);
    }

    @CheckResult
    @NonNull
    public static ImageOptions sharedOptionsN() {
        // This uses the same lazy pattern as sharedOptionsM, with its own cache field, so each
        // shared variant is built at most once per successful first call.
        if (cachedOptionsN == null) {
            cachedOptionsN = new ImageOptions().n().b();
        }
        return cachedOptionsN;
    }

    /**
     * The 0 to 1 range is an androidx lint annotation only. Nothing here rejects a value such as
     * 1.5 at run time.
     */
    @CheckResult
    @NonNull
    public static ImageOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return new ImageOptions().H0(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public static ImageOptions booleanFlagOf(boolean flag) {
        return new ImageOptions().I0(flag);
    }

    @CheckResult
    @NonNull
    public static ImageOptions resourceClassOf(@NonNull Class<?> resourceClass) {
        return new ImageOptions().p(resourceClass);
    }

    /**
     * A timeout below 0 is flagged by lint only and is passed through unchanged.
     */
    @CheckResult
    @NonNull
    public static ImageOptions timeoutOf(@IntRange(from = 0) int timeout) {
        return new ImageOptions().K0(timeout);
    }

    @CheckResult
    @NonNull
    public static ImageOptions diskCacheStrategyOf(@NonNull com.bumptech.glide.load.p.j_2 strategy) {
        return new ImageOptions().s(strategy);
    }

    @CheckResult
    @NonNull
    public static ImageOptions downsampleOf(@NonNull p downsampleStrategy) {
        return new ImageOptions().v(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    public static ImageOptions compressFormatOf(@NonNull Bitmap.CompressFormat format) {
        return new ImageOptions().w(format);
    }

    /**
     * Quality is annotated 0 to 100. Like the other range annotations, this is checked by lint,
     * not at run time.
     */
    @CheckResult
    @NonNull
    public static ImageOptions compressionQualityOf(@IntRange(from = 0, to = 100) int quality) {
        return new ImageOptions().x(quality);
    }

    @CheckResult
    @NonNull
    public static ImageOptions placeholderOf(@DrawableRes int resourceId) {
        return new ImageOptions().y(resourceId);
    }

    @CheckResult
    @NonNull
    public static ImageOptions placeholderDrawableOf(@Nullable Drawable drawable) {
        return new ImageOptions().z(drawable);
    }

    @CheckResult
    @NonNull
    public static ImageOptions sharedOptionsC() {
        // This uses the same build-once-then-share pattern as the other sharedOptions methods.
        if (cachedOptionsC == null) {
            cachedOptionsC = new ImageOptions().C().b();
        }
        return cachedOptionsC;
    }

    @CheckResult
    @NonNull
    public static ImageOptions decodeFormatOf(@NonNull com.bumptech.glide.load.b decodeFormat) {
        return new ImageOptions().D(decodeFormat);
    }

    /**
     * The frame time is a long annotated from 0. Negative values are only caught by lint.
     */
    @CheckResult
    @NonNull
    public static ImageOptions frameTimeOf(@IntRange(from = 0) long frameTime) {
        return new ImageOptions().E(frameTime);
    }

    @CheckResult
    @NonNull
    public static ImageOptions sharedOptionsT() {
        if (cachedOptionsT == null) {
            cachedOptionsT = new ImageOptions().t().b();
        }
        return cachedOptionsT;
    }

    @CheckResult
    @NonNull
    public static ImageOptions sharedOptionsU() {
        if (cachedOptionsU == null) {
            cachedOptionsU = new ImageOptions().u().b();
        }
        return cachedOptionsU;
    }

    /**
     * The shared type parameter T ties the value's type to the option's. A value of another type
     * is a compile error, not a run-time failure.
     */
    @CheckResult
    @NonNull
    public static <T> ImageOptions optionValueOf(@NonNull com.bumptech.glide.load.i_2<T> option, @NonNull T value) {
        return new ImageOptions().F0(option, value);
    }

    @CheckResult
    @NonNull
    public static ImageOptions overrideOf(int size) {
        return new ImageOptions().w0(size);
    }

    /**
     * Width and height carry no range annotation, so no bound is checked at this layer.
     */
    @CheckResult
    @NonNull
    public static ImageOptions overrideSizeOf(int width, int height) {
        return new ImageOptions().x0(width, height);
    }

    @CheckResult
    @NonNull
    public static ImageOptions errorOf(@DrawableRes int resourceId) {
        return new ImageOptions().y0(resourceId);
    }

    @CheckResult
    @NonNull
    public static ImageOptions errorDrawableOf(@Nullable Drawable drawable) {
        return new ImageOptions().z0(drawable);
    }

    @CheckResult
    @NonNull
    public static ImageOptions transformOf(@NonNull n<Bitmap> transformation) {
        return new ImageOptions().L0(transformation);
    }

    @CheckResult
    @NonNull
    public static ImageOptions priorityOf(@NonNull com.bumptech.glide.i_2 priority) {
        return new ImageOptions().A0(priority);
    }

    @CheckResult
    @NonNull
    public static ImageOptions sharedOptionsJ() {
        if (cachedOptionsJ == null) {
            cachedOptionsJ = new ImageOptions().j().b();
        }
        return cachedOptionsJ;
    }

    /**
     * Each override below only narrows the inherited return type to ImageOptions, so chained calls
     * keep offering this class's methods. The cast relies on the superclass returning an
     * ImageOptions. Any other type would throw ClassCastException here.
     */
    @Override
    @CheckResult
    @NonNull
    public ImageOptions n() {
        return (ImageOptions) super.n();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions H0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (ImageOptions) super.H0(sizeMultiplier);
    }

    /**
     * This keeps Cloneable's contract while returning ImageOptions, so a copy of a shared instance
     * can be changed without casting at the call site.
     */
    @Override
    @CheckResult
    public ImageOptions clone() {
        return (ImageOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions I0(boolean flag) {
        return (ImageOptions) super.I0(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions p(@NonNull Class<?> resourceClass) {
        return (ImageOptions) super.p(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions J0(@Nullable Resources.Theme theme) {
        return (ImageOptions) super.J0(theme);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions r() {
        return (ImageOptions) super.r();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions K0(@IntRange(from = 0) int timeout) {
        return (ImageOptions) super.K0(timeout);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions s(@NonNull com.bumptech.glide.load.p.j_2 strategy) {
        return (ImageOptions) super.s(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions L0(@NonNull n<Bitmap> transformation) {
        return (ImageOptions) super.L0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions t() {
        return (ImageOptions) super.t();
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> ImageOptions O0(@NonNull Class<Y> resourceClass, @NonNull n<Y> transformation) {
        return (ImageOptions) super.O0(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions u() {
        return (ImageOptions) super.u();
    }

    @Override
    @CheckResult
    @SafeVarargs
    @NonNull
    public final ImageOptions Q0(@NonNull n<Bitmap>... transformations) {
        return (ImageOptions) super.Q0(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions v(@NonNull p downsampleStrategy) {
        return (ImageOptions) super.v(downsampleStrategy);
    }

    @Override
    @CheckResult
    @Deprecated
    @SafeVarargs
    @NonNull
    public final ImageOptions R0(@NonNull n<Bitmap>... transformations) {
        return (ImageOptions) super.R0(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions S0(boolean flag) {
        return (ImageOptions) super.S0(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions w(@NonNull Bitmap.CompressFormat format) {
        return (ImageOptions) super.w(format);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions T0(boolean flag) {
        return (ImageOptions) super.T0(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions x(@IntRange(from = 0, to = 100) int quality) {
        return (ImageOptions) super.x(quality);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions y(@DrawableRes int resourceId) {
        return (ImageOptions) super.y(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions z(@Nullable Drawable drawable) {
        return (ImageOptions) super.z(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions A(@DrawableRes int resourceId) {
        return (ImageOptions) super.A(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions B(@Nullable Drawable drawable) {
        return (ImageOptions) super.B(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions C() {
        return (ImageOptions) super.C();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions D(@NonNull com.bumptech.glide.load.b decodeFormat) {
        return (ImageOptions) super.D(decodeFormat);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions E(@IntRange(from = 0) long frameTime) {
        return (ImageOptions) super.E(frameTime);
    }

    @Override
    @NonNull
    public ImageOptions m0() {
        return (ImageOptions) super.m0();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions n0(boolean isLocked) {
        return (ImageOptions) super.n0(isLocked);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions o0() {
        return (ImageOptions) super.o0();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions p0() {
        return (ImageOptions) super.p0();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions q0() {
        return (ImageOptions) super.q0();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions r0() {
        return (ImageOptions) super.r0();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions t0(@NonNull n<Bitmap> transformation) {
        return (ImageOptions) super.t0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> ImageOptions v0(@NonNull Class<Y> resourceClass, @NonNull n<Y> transformation) {
        return (ImageOptions) super.v0(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions w0(int size) {
        return (ImageOptions) super.w0(size);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions x0(int width, int height) {
        return (ImageOptions) super.x0(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions y0(@DrawableRes int resourceId) {
        return (ImageOptions) super.y0(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions z0(@Nullable Drawable drawable) {
        return (ImageOptions) super.z0(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions a(@NonNull com.bumptech.glide.t.a<?> other) {
        return (ImageOptions) super.a(other);
    }

    @Override
    @NonNull
    public ImageOptions b() {
        return (ImageOptions) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions A0(@NonNull com.bumptech.glide.i_2 priority) {
        return (ImageOptions) super.A0(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions j() {
        return (ImageOptions) super.j();
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> ImageOptions F0(@NonNull com.bumptech.glide.load.i_2<Y> option, @NonNull Y value) {
        return (ImageOptions) super.F0(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions m() {
        return (ImageOptions) super.m();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageOptions G0(@NonNull com.bumptech.glide.load.g_2 signature) {
        return (ImageOptions) super.G0(signature);
    }

}
