/*
 * Reverse of the overlay handoff: at start the overlay is stopped and the drag layer fades out and
 * is hidden, and at end the overlay is restarted and shown. animate is fixed to true in the
 * constructor, so the stop and start calls always run.
 */
package com.so.launcher;

import android.view.View;
import android.view.animation.Animation;

    final class WorkspaceFadeAnimationListener implements Animation.AnimationListener {
        WorkspaceFadeAnimationListener(Launcher launcher)
        {
            this.launcher = launcher;
            this.animate = true;
        }
        
        public final void onAnimationStart(Animation animation)
        {
            if(this.animate)
                launcher.overlayView.stop();
            
            launcher.dragLayer.startAnimation(launcher.fadeOutAnimation);
            launcher.dragLayer.setVisibility(View.INVISIBLE);
        }

        public final void onAnimationRepeat(Animation animation)
        {
        }

        public final void onAnimationEnd(Animation animation)
        {
            if(this.animate)
                launcher.overlayView.start();
            
            launcher.overlayView.setVisibility(View.VISIBLE);
        }

        final Launcher launcher;
        final boolean animate;
    }
