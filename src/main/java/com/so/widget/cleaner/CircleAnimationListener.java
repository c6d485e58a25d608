/*
 * Pushes each animated value into the circle as its sweep, which redraws it, and cancels the
 * circle's animator once a value exactly equals the circle's targetSweep.
 */
package com.so.widget.cleaner;

import android.animation.ValueAnimator;

final class CircleAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final ClearAdCircle circle ;
    CircleAnimationListener(ClearAdCircle circle) {
        this.circle = circle ;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        circle.setSweep(value);
        if(value == circle.targetSweep) {
            circle.animator.cancel();
        }
    }

}
