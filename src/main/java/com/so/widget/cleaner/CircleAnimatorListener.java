package com.so.widget.cleaner;

import android.animation.ValueAnimator;

/**
 * Drives the loading circle's sweep from a float ValueAnimator.
 */
final class CircleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final LoadingCircle circle;

    CircleAnimatorListener(LoadingCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        circle.setSweep(value);
        // Stops only on an exact float match with targetSweep. A value that steps past it does not
        // cancel.
        if (value == circle.targetSweep) {
            circle.animator.cancel();
        }
    }
}
