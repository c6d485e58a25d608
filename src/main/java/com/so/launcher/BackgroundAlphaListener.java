/*
 * Animator update listener that passes each animated value to the workspace as its background
 * alpha, so the animator must produce Float values.
 */
package com.so.launcher;

import android.animation.ValueAnimator;

final class BackgroundAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    final Workspace workspace;

    BackgroundAlphaListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        final float alpha = ((Float) animation.getAnimatedValue()).floatValue();
        workspace.setBackgroundAlpha(alpha);
    }
}
