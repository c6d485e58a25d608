package com.so.notificationtoolbar;

import android.animation.Animator;

/**
 * Whether the animator ends or is cancelled, a hide (code 2) is queued 1500 ms later.
 */
final class ToastAnimatorListener implements Animator.AnimatorListener {

    final CleanToastView toastView;

    ToastAnimatorListener(final CleanToastView toastView) {
        this.toastView = toastView;
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(final Animator animation) {
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        toastView.handler.sendEmptyMessageDelayed(
                2, 1500L);
    }

    @Override
    public final void onAnimationCancel(final Animator animation) {
        // Cancelling also schedules the hide, so the toast does not stay on screen.
        toastView.handler.sendEmptyMessageDelayed(
                2, 1500L);
    }
}
