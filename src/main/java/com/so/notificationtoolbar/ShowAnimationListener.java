package com.so.notificationtoolbar;

import android.view.animation.Animation;

/**
 * View-animation counterpart of ShowAnimatorListener: once the toast has shown, a hide (code 2)
 * is queued 1500 ms later.
 */
final class ShowAnimationListener implements Animation.AnimationListener {

    final CleanToastView toastView;

    ShowAnimationListener(final CleanToastView toastView) {
        this.toastView = toastView;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // Each end queues its own code 2 without removing earlier ones, so two ends would queue
        // two hides.
        toastView.handler.sendEmptyMessageDelayed(2, 1500L);
    }
}
