/*
 * Rotates a view in 3D around its Y or X axis through a Camera, with a Z offset that shrinks or
 * grows over the run. initialize must run before applyTransformation, since it creates the Camera
 * used on each frame. Each frame interpolates the angle, applies translate and rotate to a saved
 * camera state, and centres the result on the pivot.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {
    /**
     * Set in initialize, so null until the framework initializes the animation.
     */
    private Camera camera;
    private final float centerX;
    private final float centerY;
    private final float depth;
    private final float fromDegrees;
    private final boolean reverse;
    private final float toDegrees;

    // 0 rotates around the Y axis, 1 around the X axis
    private final int axis;

    public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse, int axis) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depthZ;
        this.reverse = reverse;
        this.axis = axis;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // E.g. from 90 to 0 at interpolatedTime 0.25 gives 67.5 degrees.
        float degree = this.fromDegrees + ((this.toDegrees - this.fromDegrees) * interpolatedTime);
        float pivotX = this.centerX;
        float pivotY = this.centerY;
        Camera camera = this.camera;
        Matrix matrix = t.getMatrix();
        camera.save();
        // Adds a Z offset of depth that shrinks over time, or grows when reverse is set.
        camera.translate(0.0f, 0.0f, this.reverse ? this.depth * interpolatedTime : this.depth * (1.0f - interpolatedTime));
        // An axis other than 0 or 1 applies no rotation, only the Z offset.
        if (this.axis == 0) {
            camera.rotateY(degree);
        } else if (this.axis == 1) {
            camera.rotateX(degree);
        }
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin first and back afterwards makes the turn happen around
        // (centerX, centerY) rather than the view's top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
    }
}
