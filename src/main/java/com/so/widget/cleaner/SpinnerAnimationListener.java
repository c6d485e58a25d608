package com.so.widget.cleaner;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the spinner while it turns and hides it again at the end, because fillAfter keeps its
 * last frame.
 */
final class SpinnerAnimationListener implements Animation.AnimationListener {
    final PanelAnimationRunnable runnable;

    SpinnerAnimationListener(PanelAnimationRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // The spinner becomes visible only from the first frame, so it is not seen before it
        // turns.
        runnable.widget.spinnerView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // A parent still draws a child that has an animation attached, so the animation is cleared
        // first and INVISIBLE then takes effect.
        runnable.widget.spinnerView.clearAnimation();
        runnable.widget.spinnerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
