package com.so.notificationtoolbar;

import android.animation.Animator;
import android.os.Build;
import android.view.View;

/**
 * Only the animation end acts. A cancelled animator leaves the views visible and sends no code 3.
 */
final class HideAnimatorListener implements Animator.AnimatorListener {

    /**
     * Set once; every callback works on this toast's views and handler.
     */
    final CleanToastView toastView;

    HideAnimatorListener(final CleanToastView toastView) {
        this.toastView = toastView;
    }

    /**
     * Start and repeat do nothing, so the views stay visible while the animator runs.
     */
    @Override
    public final void onAnimationStart(final Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(final Animator animation) {
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        // As in the view-animation listener, the three views are hidden first and code 3 is queued
        // after them.
        toastView.messageText.setVisibility(View.INVISIBLE);
        toastView.container.setVisibility(View.INVISIBLE);
        toastView.iconView.setVisibility(View.INVISIBLE);

        // The message is queued, so the window is left after this callback returns.
        toastView.handler.sendEmptyMessage(3);

        // getRunningTasks only reports other apps' tasks below Lollipop, so the check is limited
        // to those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // return to this launcher if another home app is in front
            NotificationToolbarService.bringLauncherToFront(toastView.getContext());
        }
    }

    /**
     * Nothing is done on cancel itself; the end callback carries all the work.
     */
    @Override
    public final void onAnimationCancel(final Animator animation) {
    }
}
