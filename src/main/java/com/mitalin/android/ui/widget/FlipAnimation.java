package com.mitalin.android.ui.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips the view it runs on, the parent of two views, around its horizontal axis like a card: the
 * first view shows until the card is edge-on, halfway through, and the second one after it.
 * reverse() flips back, from the second view to the first.
 */
public class FlipAnimation extends Animation {

    private static final long DURATION = 500;

    private final Camera camera = new Camera();

    private View fromView;
    private View toView;
    private boolean forward = true;
    private boolean swapped = false;

    private float centerX;
    private float centerY;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        setDuration(DURATION);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Swaps the two views, so that the flip goes back to the first one; call before the animation
     * starts.
     */
    public void reverse() {
        forward = false;
        View view = fromView;
        fromView = toView;
        toView = view;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // From 0 to 180 degrees; past 90 the second view shows, turned by 180 less so that it
        // reads the right way up.
        float degrees = 180f * interpolatedTime;
        if (interpolatedTime >= 0.5f) {
            degrees -= 180f;
            if (!swapped) {
                fromView.setVisibility(View.GONE);
                toView.setVisibility(View.VISIBLE);
                swapped = true;
            }
        }
        if (!forward) {
            degrees = -degrees;
        }

        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateX(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
