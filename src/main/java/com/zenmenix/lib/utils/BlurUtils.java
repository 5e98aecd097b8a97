/*
 * Blurs a bitmap by averaging a box of pixels along each row and then each column, three times
 * over, on its ARGB pixel array. blurScaled shrinks the image first, so the fixed 10-pixel radius
 * covers a larger share of the picture.
 */
package com.zenmenix.lib.utils;

import android.graphics.Bitmap;

/**
 * Blurs bitmaps with a box blur (three passes, close to a Gaussian blur).
 */
public class BlurUtils {

    /** A blurred copy of the bitmap; radius in pixels. */
    public static Bitmap blur(Bitmap source, int radius) {
        // Always works on a mutable ARGB_8888 copy, so the source bitmap is left as it is, and a
        // radius below 1 still returns a new bitmap.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass blurs rows from pixels into tmp, then columns from tmp back into pixels, so
        // the final result ends up in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Scales the bitmap down to width x height, then blurs it. */
    public static Bitmap blurScaled(Bitmap source, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, width), Math.max(1, height), true);
        return blur(scaled, 10);
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so fewer pixels are averaged there: with r =
                // 2 at i = 0, only k = 0..2 count, giving n = 3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                // Integer division truncates each channel. Alpha is averaged like the colours.
                out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
