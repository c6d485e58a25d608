package com.so.notificationtoolbar;

import android.animation.Animator;

/**
 * Whether the animator ends or is cancelled, one hide (code 2) is queued 1500 ms later.
 */
final class ShowAnimatorListener implements Animator.AnimatorListener {

    final CleanToastView toastView;

    ShowAnimatorListener(final CleanToastView toastView) {
        this.toastView = toastView;
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(final Animator animation) {
    }

    /**
     * When there is no cancel, this end is the only call and queues the single hide.
     */
    @Override
    public final void onAnimationEnd(final Animator animation) {
        // A cancel is followed by this end call: its hide is replaced, so the hide runs once.
        toastView.handler.removeMessages(2);
        toastView.handler.sendEmptyMessageDelayed(
                2, 1500L);
    }

    /**
     * This hide is only queued. The end call that follows removes it and queues one again, 1500 ms
     * from then.
     */
    @Override
    public final void onAnimationCancel(final Animator animation) {
        // Cancelling also schedules the hide, so the toast does not stay on screen.
        toastView.handler.sendEmptyMessageDelayed(
                2, 1500L);
    }
}
