/*
 * Hands off from the overlay to the drag layer: when the animation starts, the overlay runs the
 * launcher's fadeOutAnimation and becomes invisible; when it ends, the overlay is stopped if
 * present and the drag layer is made visible.
 */
package com.so.launcher;

import android.view.View;
import android.view.animation.Animation;

    final class WorkspaceAnimationListener implements Animation.AnimationListener {
        public final void onAnimationStart(Animation animation)
        {
            launcher.overlayView.startAnimation(launcher.fadeOutAnimation);
            launcher.overlayView.setVisibility(View.INVISIBLE);
        }

        public final void onAnimationRepeat(Animation animation)
        {
        }

        public final void onAnimationEnd(Animation animation)
        {
            if(launcher.overlayView != null)
                launcher.overlayView.stop();
            launcher.dragLayer.setVisibility(View.VISIBLE);
        }

        WorkspaceAnimationListener(Launcher launcher)
        {
            this.launcher = launcher;
        }

        final Launcher launcher;
    }
