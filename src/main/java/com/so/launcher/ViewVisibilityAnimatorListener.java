/*
 * Animator listener that keeps a view's visibility in step with its alpha. The view is made
 * visible when the animation starts. On each frame and at the end, updateVisibility hides the view
 * once alpha is near zero and shows it again once alpha rises above that.
 */
package com.so.launcher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

final class ViewVisibilityAnimatorListener implements Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener {
    View view;

    public ViewVisibilityAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        updateVisibility(view);
    }

    public static void updateVisibility(View view) {
        // Workspace.useGoneForHidden decides whether a hidden view gives up its layout space
        // (GONE) or keeps it (INVISIBLE).
        final int invisibleState = Workspace.useGoneForHidden ? View.GONE : View.INVISIBLE;

        // An alpha of exactly 0.01 matches neither branch, so visibility is left as it is. The
        // visibility checks prevent repeated setVisibility calls on every frame.
        if (view.getAlpha() < 0.01f && view.getVisibility() != invisibleState) {
            view.setVisibility(invisibleState);
        } else if (view.getAlpha() > 0.01f && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        updateVisibility(view);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }
}
