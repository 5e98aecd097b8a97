/*
 * Keeps the image and, optionally, the background wrapped as RoundedDrawable instances and pushes
 * one shared set of settings into them: scale type, corner radius, border width, border colors and
 * oval. Every image setter wraps its input first and then calls updateDrawable to copy the
 * settings. Every setting setter stores its value and reapplies it to the image and, when
 * mutateBackground is set, to the background. Wrapping has to come before applying, because
 * applyToDrawable configures only RoundedDrawable instances and the layers of a LayerDrawable, and
 * leaves any other drawable unchanged.
 */
package com.weldavik.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.weldavik.R;

/**
 * 可设置圆角以及边框绘制功能的ImageView.
 */
public class RoundedImageView extends ImageView {

    public static final String TAG = "RoundedImageView";

    public static final float DEFAULT_CORNER_RADIUS = 0.0f;
    public static final float DEFAULT_BORDER_WIDTH = 0.0f;

    /**
     * Holds the scale type callers asked for, which is the value passed to the RoundedDrawable and
     * returned by getScaleType; the superclass may be given a different one in setScaleType.
     */
    private ScaleType scaleType;
    private Drawable backgroundDrawable;//背景图以及颜色显示
    private Drawable imageDrawable;

    private float cornerRadius = DEFAULT_CORNER_RADIUS;//圆角

    private float borderWidth = DEFAULT_BORDER_WIDTH;

    private ColorStateList borderColors = ColorStateList.valueOf(Color.BLACK);

    private boolean mutateBackground = false;

    /**
     * Resource id of the current image, or 0 when the image came from a bitmap, drawable or URI;
     * setImageResource skips loading when asked for this same id again.
     */
    private int imageResource;

    /**
     * Order matters: the integer read from attribute index 0 in the constructor picks an entry
     * here, so 0 selects MATRIX and 6 selects CENTER_CROP.
     */
    private static final ScaleType[] SCALE_TYPES = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE};

    private boolean oval=false;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);

        // Attributes are read by position in R.styleable.RoundedImageView: 0 scale type, 1 border
        // color, 2 border width, 3 corner radius, 4 mutate background, 5 oval; -1 marks a missing
        // value.
        int index = a.getInt(0 ,-1);
        if (index >= 0) {
            setScaleType(SCALE_TYPES[index]);
        } else {
            // default scaletype to FIT_CENTER
            setScaleType(ScaleType.FIT_CENTER);
        }

        // Absent dimensions come back as -1 and fall back to the 0 defaults below, so a view
        // without these attributes draws neither rounding nor a border.
        cornerRadius = a.getDimensionPixelSize(3,-1);
        borderWidth = a.getDimensionPixelSize(2,-1);

        // don't allow negative values for radius and border
        if (cornerRadius < 0) {
            cornerRadius = DEFAULT_CORNER_RADIUS;
        }
        if (borderWidth < 0) {
            borderWidth = DEFAULT_BORDER_WIDTH;
        }

        borderColors = a.getColorStateList(1);
        if(borderColors == null){
            borderColors = ColorStateList.valueOf(Color.BLACK);
        }

        mutateBackground = a.getBoolean(4,false);
        oval = a.getBoolean(5,false);

        // The settings are final only at this point, so the drawables already stored by the
        // overridden setters are configured here; when mutateBackground is set, the background is
        // wrapped first (true) and then handed to the superclass, so the wrapped version is the
        // one that gets drawn.
        updateDrawable();
        updateBackgroundDrawable(true);
        super.setBackgroundDrawable(backgroundDrawable);

        /** Recycle a TypedArray. Calling this function frees the space in memory which is reserved to temporarily store data for this class.
         *  If you fail to call it, on one hand, it contribute to GC overhead,
         *  which will make the application less smooth, on the other hand, once the heap size reaches a critical point, OOM will come up.
         *  Referring to the source code of TypedArray, you'll find the term 'recycle' appears several times.
         */
        a.recycle();

    }

    /**
     * 加载指定图片作为绘制的Drawable（通过变量imageResource）
     */
    private Drawable loadResourceDrawable() {
        Resources resources = getResources();
        if (resources == null) {
            return null;
        }

        Drawable imageDrawable = null;
        if (imageResource != 0) {
            try {
                imageDrawable = resources.getDrawable(imageResource);
            } catch (Exception e) {
                Log.w(TAG, "Unable to find resource: " + imageResource, e);
                // Resetting the id means a later setImageResource with the same id is not skipped
                // and tries the load again.
                imageResource = 0;
            }
        }
        // The drawable stays null when the id is 0 or the load failed, and it is still passed
        // through RoundedDrawable.fromDrawable.
        return RoundedDrawable.fromDrawable(imageDrawable);
    }

    private void applyToDrawable(Drawable drawable){
        if (drawable == null) {
            return;
        }

        // Each setter returns the drawable, so this single chained expression copies all five
        // settings.
        if (drawable instanceof RoundedDrawable) {
            ((RoundedDrawable) drawable)
                    .setScaleType(scaleType)
                    .setCornerRadius(cornerRadius)
                    .setBorderWidth(borderWidth)
                    .setBorderColor(borderColors)
                    .setOval(oval);
        }else if(drawable instanceof LayerDrawable){
            LayerDrawable layerDrawable = (LayerDrawable)drawable;
            // Each layer is handled recursively, so nested LayerDrawables are reached at any depth
            // and only their RoundedDrawable leaves are configured.
            for(int i = 0, drawableCount = layerDrawable.getNumberOfLayers(); i<drawableCount;i++){
                applyToDrawable(layerDrawable.getDrawable(i));
            }
        }
    }

    /**
     * With leaveOriginal true, the stored background is rewrapped before it is configured; this is
     * used when a new background arrives or mutation is switched on. With false, the settings are
     * only reapplied to the already wrapped background after a setting changes. While
     * mutateBackground is false nothing happens, and the background stays as it was given.
     */
    private void updateBackgroundDrawable(boolean leaveOriginal){
        if (mutateBackground) {
            if (leaveOriginal) {
                backgroundDrawable = RoundedDrawable.fromDrawable(backgroundDrawable);
            }
            applyToDrawable(backgroundDrawable);
        }
    }

    private void updateDrawable(){
        applyToDrawable(imageDrawable);
    }

    /**
     * Return whether the background color is applied to the drawable.
     */
    public boolean isMutateBackground() {
        return mutateBackground;
    }

    public boolean isOval() {
        return oval;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // the drawable state has changed, invalidate this view to ensure
        // redrawing
        invalidate();
    }

    public int getBorderColor() {
        // Returns the color for the default state only; the colors for other states are available
        // from getBorderColors.
        return borderColors.getDefaultColor();
    }

    public ColorStateList getBorderColors(){
        return borderColors;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setBackground(Drawable background) {
        // Routed through setBackgroundDrawable so that both entry points wrap the background in
        // the same way.
        setBackgroundDrawable(background);
    }

    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        backgroundDrawable = background;
        updateBackgroundDrawable(true);
        super.setBackgroundDrawable(backgroundDrawable);
    }

    public void setBorderColor(int color) {
        setBorderColor(ColorStateList.valueOf(color));
    }

    public void setBorderColor(ColorStateList colors){
        // A null argument never equals the current list, so it passes this check and is replaced
        // by black below.
        if (borderColors.equals(colors)) {
            return;
        }

        borderColors = (colors != null) ? colors : ColorStateList.valueOf(Color.BLACK);
        updateDrawable();
        updateBackgroundDrawable(false);
        // With a border width of zero the color change is not visible, so the redraw is skipped.
        if (borderWidth > 0) {
            invalidate();
        }
    }

    public void setBorderWidth(float borderWidth) {
        if (this.borderWidth == borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        updateDrawable();
        updateBackgroundDrawable(false);
        invalidate();
    }

    public void setBorderWidth(int resId) {
        // getDimension converts the resource to pixels as a float; for example, 2dp on a density-2
        // screen gives 4.0.
        setBorderWidth(getResources().getDimension(resId));
    }

    public void setCornerRadius(float radius){
        if (cornerRadius == radius) {
            return;
        }

        cornerRadius = radius;
        updateDrawable();
        updateBackgroundDrawable(false);
    }

    public void setCornerRadius(int resId){
        setCornerRadius(getResources().getDimension(resId));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Clearing the id lets a later setImageResource with the previous id reload it instead of
        // being skipped.
        imageResource = 0;
        imageDrawable = RoundedDrawable.fromBitmap(bitmap);
        updateDrawable();
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        imageResource = 0;
        imageDrawable = RoundedDrawable.fromDrawable(drawable);
        updateDrawable();
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Asking again for the current id does nothing, which avoids loading and wrapping the same
        // image twice.
        if (imageResource != resId) {
            imageResource = resId;
            imageDrawable = loadResourceDrawable();
            updateDrawable();
            super.setImageDrawable(imageDrawable);
        }
    }

    @Override
    public void setImageURI(Uri uri){
        // The superclass decodes the URI into its own drawable; passing that drawable back through
        // setImageDrawable wraps and configures it like any other image.
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }

    public void setMutateBackground(boolean mutate){
        if (mutateBackground == mutate) {
            return;
        }
        mutateBackground = mutate;
        // Passes true so that the background is wrapped as soon as mutation is switched on.
        updateBackgroundDrawable(true);
        super.setBackgroundDrawable(backgroundDrawable);
        invalidate();
    }

    public void setOval(boolean oval){
        // Unlike the other setters, this one has no equality check, so setting the same value
        // still reapplies the settings and redraws.
        this.oval = oval;
        updateDrawable();
        updateBackgroundDrawable(false);
        invalidate();
    }

    @Override
    public void setScaleType(ScaleType scaleType){
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    // Only the local copy changes here: the field keeps the requested type for the
                    // RoundedDrawable, while the superclass receives FIT_XY for every type except
                    // MATRIX, which passes through unchanged.
                    scaleType = ScaleType.FIT_XY;
                    break;
                default:
                    break;
            }

            super.setScaleType(scaleType);
            updateDrawable();
            updateBackgroundDrawable(false);
            invalidate();
        }
    }
}
