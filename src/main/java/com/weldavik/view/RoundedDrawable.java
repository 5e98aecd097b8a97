/*
 * Paints a bitmap through a clamped BitmapShader into a rounded rectangle or an oval, and strokes
 * the optional border over the same shape. Any change of bounds, scale type or border width runs
 * updateShaderMatrix, which sets the shape rectangles and the shader's local matrix, so draw only
 * fills and strokes. The border color is a ColorStateList, so the drawable is stateful exactly
 * when that list is, and it recolors the border on state changes. The static factories wrap
 * bitmaps or other drawables, replacing each layer of a LayerDrawable with its wrapped form.
 */
package com.weldavik.view;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView.ScaleType;

/**
 * Draws a bitmap with rounded corners (or as an oval) and an optional border, placed in its
 * bounds by the given scale type. RoundedImageView wraps its image and background in it.
 */
public class RoundedDrawable extends Drawable {
    private final Bitmap bitmap;
    private final int bitmapWidth;
    private final int bitmapHeight;
    private final Paint bitmapPaint;
    private final Paint borderPaint;
    /**
     * bitmapRect is the bitmap's own size at the origin and bounds mirrors the drawable bounds;
     * borderRect and drawableRect are recomputed by updateShaderMatrix.
     */
    private final RectF bitmapRect = new RectF();
    private final RectF bounds = new RectF();
    private final RectF drawableRect = new RectF();
    private final RectF borderRect = new RectF();
    /**
     * Maps bitmap pixels into the drawn rectangle; installed as the shader's local matrix.
     */
    private final Matrix shaderMatrix = new Matrix();

    private float cornerRadius = 0;
    private boolean oval = false;
    private float borderWidth = 0;
    private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
    private ScaleType scaleType = ScaleType.FIT_CENTER;

    public RoundedDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        bitmapRect.set(0, 0, bitmapWidth, bitmapHeight);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border color is taken for the current state, which with the default black list is
        // black.
        borderPaint.setColor(borderColor.getColorForState(getState(), Color.BLACK));
        borderPaint.setStrokeWidth(borderWidth);
    }

    public static RoundedDrawable fromBitmap(Bitmap bitmap) {
        // Null in gives null out instead of the constructor failing on bitmap.getWidth.
        return bitmap != null ? new RoundedDrawable(bitmap) : null;
    }

    /**
     * Wraps a drawable (each layer of a LayerDrawable); one that cannot be drawn to a bitmap is
     * returned unchanged.
     */
    public static Drawable fromDrawable(Drawable drawable) {
        // Null and already-wrapped drawables pass through, so wrapping twice does not nest.
        if (drawable == null || drawable instanceof RoundedDrawable) {
            return drawable;
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                // Each layer is wrapped recursively and put back through setDrawableByLayerId
                // under the layer's id, and the same LayerDrawable object is returned.
                layers.setDrawableByLayerId(layers.getId(i), fromDrawable(layers.getDrawable(i)));
            }
            return layers;
        }
        Bitmap bm = drawableToBitmap(drawable);
        return bm != null ? new RoundedDrawable(bm) : drawable;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable gives its own bitmap without drawing anything.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic sizes below 2, including -1 for a drawable with no size, are raised to 2, so
        // such a drawable is rendered into a 2x2 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 2);
        int height = Math.max(drawable.getIntrinsicHeight(), 2);
        try {
            Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bm;
        } catch (Exception e) {
            return null;
        }
    }

    public RoundedDrawable setScaleType(ScaleType scaleType) {
        // Null falls back to FIT_CENTER, and the matrix is recomputed only when the type actually
        // changes.
        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            updateShaderMatrix();
        }
        return this;
    }

    public RoundedDrawable setCornerRadius(float radius) {
        // The radius only affects drawing, so a redraw is enough and the rectangles stay as they
        // are.
        cornerRadius = radius;
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(borderWidth);
        // The border width changes the insets, so the rectangles and matrix must be recomputed
        // rather than just redrawn.
        updateShaderMatrix();
        return this;
    }

    public RoundedDrawable setBorderColor(ColorStateList colors) {
        // Null colors become a list holding only 0, which is fully transparent, so the border is
        // not visible while its width still insets the picture.
        borderColor = colors != null ? colors : ColorStateList.valueOf(0);
        borderPaint.setColor(borderColor.getColorForState(getState(), Color.BLACK));
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setOval(boolean oval) {
        this.oval = oval;
        invalidateSelf();
        return this;
    }

    @Override
    public boolean isStateful() {
        // Reports stateful only when the border color varies by state, since nothing else here
        // depends on state.
        return borderColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // States missing from the list give 0. Returning true tells the caller the look changed,
        // and only when the border color really differs.
        int newColor = borderColor.getColorForState(state, 0);
        if (borderPaint.getColor() != newColor) {
            borderPaint.setColor(newColor);
            return true;
        }
        return super.onStateChange(state);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        updateShaderMatrix();
    }

    /**
     * Places the bitmap in the bounds as the scale type says: borderRect is where the picture
     * goes, drawableRect the same area inside the border.
     */
    private void updateShaderMatrix() {
        // A stroke is centered on its path, so insetting by half the width keeps the whole border
        // inside the target area.
        float half = borderWidth / 2;
        shaderMatrix.reset();
        switch (scaleType) {
            case CENTER:
                borderRect.set(bounds);
                borderRect.inset(half, half);
                // CENTER keeps the bitmap unscaled and centers it by rounded pixel offsets.
                // Example: a 100-wide border rect and a 60-wide bitmap give an x offset of (100 -
                // 60) * 0.5 + 0.5 = 20.5, which truncates to 20.
                shaderMatrix.setTranslate((int) ((borderRect.width() - bitmapWidth) * 0.5f + 0.5f),
                        (int) ((borderRect.height() - bitmapHeight) * 0.5f + 0.5f));
                break;
            case CENTER_CROP: {
                borderRect.set(bounds);
                borderRect.inset(half, half);
                float scale;
                float dx = 0;
                float dy = 0;
                // Cross-multiplying compares aspect ratios without dividing. A relatively wider
                // bitmap is scaled to the rect's height and centered horizontally, so its sides
                // are cropped. Example: a 200x100 bitmap in a 100x100 rect gives 200*100 >
                // 100*100, scale 100/100 = 1 and dx = (100 - 200) * 0.5 = -50.
                if (bitmapWidth * borderRect.height() > borderRect.width() * bitmapHeight) {
                    scale = borderRect.height() / (float) bitmapHeight;
                    dx = (borderRect.width() - bitmapWidth * scale) * 0.5f;
                } else {
                    scale = borderRect.width() / (float) bitmapWidth;
                    dy = (borderRect.height() - bitmapHeight * scale) * 0.5f;
                }
                shaderMatrix.setScale(scale, scale);
                // Offsets are rounded to whole pixels and then shifted by half, so the picture
                // starts inside the border inset.
                shaderMatrix.postTranslate((int) (dx + 0.5f) + half, (int) (dy + 0.5f) + half);
                break;
            }
            case CENTER_INSIDE: {
                float scale = 1.0f;
                // CENTER_INSIDE only shrinks, so a bitmap that fits keeps scale 1. Example: a
                // 400x200 bitmap in 200x200 bounds gives min(0.5, 1) = 0.5, a 200x100 result and
                // dy = (200 - 100) * 0.5 + 0.5 = 50.5, which truncates to 50.
                if (bitmapWidth > bounds.width() || bitmapHeight > bounds.height()) {
                    scale = Math.min(bounds.width() / (float) bitmapWidth, bounds.height() / (float) bitmapHeight);
                }
                float dx = (int) ((bounds.width() - bitmapWidth * scale) * 0.5f + 0.5f);
                float dy = (int) ((bounds.height() - bitmapHeight * scale) * 0.5f + 0.5f);
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(dx, dy);
                // The bitmap's mapped area, inset for the border, becomes borderRect, and the
                // matrix is rebuilt to fill exactly that inset area.
                borderRect.set(bitmapRect);
                shaderMatrix.mapRect(borderRect);
                borderRect.inset(half, half);
                shaderMatrix.setRectToRect(bitmapRect, borderRect, Matrix.ScaleToFit.FILL);
                break;
            }
            case FIT_XY:
                borderRect.set(bounds);
                borderRect.inset(half, half);
                shaderMatrix.setRectToRect(bitmapRect, borderRect, Matrix.ScaleToFit.FILL);
                break;
            default: {
                // FIT_START and FIT_END align to the start or end, and FIT_CENTER or any other
                // remaining type centers.
                Matrix.ScaleToFit fit = scaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : scaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER;
                borderRect.set(bitmapRect);
                // Mapping into the bounds with the chosen fit first finds where the bitmap lands;
                // the inset of that area is then filled, as in CENTER_INSIDE.
                shaderMatrix.setRectToRect(bitmapRect, bounds, fit);
                shaderMatrix.mapRect(borderRect);
                borderRect.inset(half, half);
                shaderMatrix.setRectToRect(bitmapRect, borderRect, Matrix.ScaleToFit.FILL);
                break;
            }
        }
        // The picture is filled into the same rectangle the border strokes, so fill and border
        // share one outline.
        drawableRect.set(borderRect);
        bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (oval) {
            // The border is stroked after the fill, so it paints over the picture's edge, and a
            // width of 0 skips it.
            canvas.drawOval(drawableRect, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawOval(borderRect, borderPaint);
            }
        } else {
            canvas.drawRoundRect(drawableRect, cornerRadius, cornerRadius, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
            }
        }
    }

    @Override
    public int getOpacity() {
        // Reported translucent, since everything outside the rounded shape is left unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes only to the bitmap paint, so the border keeps its full color.
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        bitmapPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmapHeight;
    }
}
