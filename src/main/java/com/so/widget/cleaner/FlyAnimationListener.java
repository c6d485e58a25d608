package com.so.widget.cleaner;

import android.view.animation.Animation;

/**
 * Shows the clean result once the snapshot has flown away.
 */
final class FlyAnimationListener implements Animation.AnimationListener {
    final CleanerWidget widget;

    FlyAnimationListener(CleanerWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The result waits for the fly animation to end, so it does not overlap the snapshot in
        // flight.
        widget.showResult();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
