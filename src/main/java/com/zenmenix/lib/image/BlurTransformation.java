/*
 * Glide bitmap transformation that returns BlurUtils.blur of the decoded bitmap with a fixed 10,
 * ignoring the pool and target size; its disk cache key is just the class name, so every instance
 * caches under one key.
 */
package com.zenmenix.lib.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.zenmenix.lib.utils.BlurUtils;

import java.security.MessageDigest;

/**
 * 模糊处理-transform
 */
public class BlurTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    @Override
    protected Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return BlurUtils.blur(toTransform, 10);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest digest) {
        digest.update(BlurTransformation.class.getName().getBytes(CHARSET));
    }
}
