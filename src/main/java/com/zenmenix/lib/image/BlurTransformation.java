package com.zenmenix.lib.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.zenmenix.lib.utils.BlurUtils;

import java.security.MessageDigest;

/**
 * 模糊处理-transform
 */
public class BlurTransformation extends com.bumptech.glide.load.r.d.h_2 {

    @Override
    protected Bitmap c(@NonNull com.bumptech.glide.load.p.a0.e_2 pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The blur always uses the constant 10. It ignores pool, outWidth and outHeight.
        return BlurUtils.blur(toTransform, 10);
    }

    @Override
    public void a(MessageDigest digest) {

    }
}
