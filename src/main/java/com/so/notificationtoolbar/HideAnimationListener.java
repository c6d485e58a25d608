package com.so.notificationtoolbar;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

/**
 * View-animation counterpart of HideAnimatorListener, doing the same work when the animation
 * ends.
 */
final class HideAnimationListener implements Animation.AnimationListener {

    /**
     * Set once; every callback works on this toast's views and handler.
     */
    final CleanToastView toastView;

    HideAnimationListener(final CleanToastView toastView) {
        this.toastView = toastView;
    }

    /**
     * Start and repeat do nothing, so the views stay visible while the hide animation runs.
     */
    @Override
    public final void onAnimationStart(final Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // All three toast views are hidden before the window step runs.
        toastView.messageText.setVisibility(View.INVISIBLE);
        toastView.container.setVisibility(View.INVISIBLE);
        toastView.iconView.setVisibility(View.INVISIBLE);

        // The message is queued, so the window is left after this callback returns.
        toastView.handler.sendEmptyMessage(3);

        // Only below Lollipop; newer versions stop once code 3 is queued.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // return to this launcher if another home app is in front
            NotificationToolbarService.bringLauncherToFront(toastView.getContext());
        }
    }
}
