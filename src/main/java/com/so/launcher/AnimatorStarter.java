package com.so.launcher;

import android.animation.Animator;
import android.view.View;

/**
 * Starts an animator once the view's next frame has been drawn (at the start of the frame after
 * it), so the first frame of a state change is not dropped.
 */
final class AnimatorStarter {

    private AnimatorStarter() {
    }

    /**
     * Nothing cancels the start once it is posted; the view and the animator stay referenced until
     * it runs.
     */
    static void startAfterDraw(final Animator animator, final View view) {
        // Invalidating first means the next frame draws the view even when nothing else changed.
        view.invalidate();
        view.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                // This frame draws the view; the animator starts with the next one.
                view.postOnAnimation(new Runnable() {
                    @Override
                    public void run() {
                        animator.start();
                    }
                });
            }
        });
    }
}
