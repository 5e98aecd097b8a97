// Stand-in for the PhotoDraweeView library (a zoomable Fresco SimpleDraweeView; not served by Maven
// Central), under the package the app imports it from: pinch and double-tap zoom, drag while zoomed,
// and single taps reported to a PhotoTapListener.
package com.zenmenix.lib.custom.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Zoom here is clamped between 1x and MAX_SCALE and changes at once, with no fling; the library
 * animates its zoom steps and keeps panning after a fling.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 3.0f;

    private final Matrix matrix = new Matrix();
    private float scale = 1.0f;
    private int imageWidth;
    private int imageHeight;
    private PhotoTapListener photoTapListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fitBounds();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // x and y are fractions of the view's size here, while the library gives fractions
                // of the displayed image and reports no photo tap outside it.
                if (photoTapListener != null && getWidth() > 0 && getHeight() > 0) {
                    photoTapListener.onPhotoTap(PhotoDraweeView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                return true;
            }

            // Double tap toggles straight between 1x and 2x, whereas the library steps from its
            // medium scale (1.75) to its maximum (3.0) and then back to the minimum.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1.0f) {
                    matrix.reset();
                    scale = 1.0f;
                } else {
                    scale = 2.0f;
                    matrix.postScale(scale, scale, e.getX(), e.getY());
                    fitBounds();
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1.0f) {
                    return false;
                }
                matrix.postTranslate(-dx, -dy);
                fitBounds();
                return true;
            }
        });
    }

    /**
     * Keeps the zoomed content covering the view: no gap at any edge.
     */
    private void fitBounds() {
        float[] values = new float[9];
        matrix.getValues(values);
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        float tx = Math.max(minX, Math.min(0, values[Matrix.MTRANS_X]));
        float ty = Math.max(minY, Math.min(0, values[Matrix.MTRANS_Y]));
        matrix.postTranslate(tx - values[Matrix.MTRANS_X], ty - values[Matrix.MTRANS_Y]);
        invalidate();
    }

    /**
     * Gives the view the decoded image's size; the zoom starts again from the whole image.
     */
    public void update(int imageWidth, int imageHeight) {
        // The image size is only stored; the library uses it to fit the drawable into the view,
        // which this stub never does.
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        matrix.reset();
        scale = 1.0f;
        invalidate();
    }

    public void setOnPhotoTapListener(PhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (getParent() != null) {
            // While zoomed the view keeps the gesture; at normal size a pager may take swipes.
            getParent().requestDisallowInterceptTouchEvent(scale > 1.0f);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
