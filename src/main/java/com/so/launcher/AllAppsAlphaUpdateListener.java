/*
 * Forwards each frame of a ValueAnimator to the launcher's transition-step hook, first for the
 * given view and then for the apps tab host, passing the same animated float to both so they move
 * in lockstep.
 */
package com.so.launcher;

import android.animation.ValueAnimator;
import android.view.View;

final class AllAppsAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public final void onAnimationUpdate(ValueAnimator animator)
        {
            if(animator != null)
            {
                // The animator's value must be a Float; any other type fails this cast.
                float f = ((Float)animator.getAnimatedValue()).floatValue();
                Launcher.dispatchTransitionStep(view, f);
                Launcher.dispatchTransitionStep(host, f);
            } else
            {
                throw new RuntimeException("animation is null");
            }
        }
    
        AllAppsAlphaUpdateListener(Launcher launcher, View view, AppsCustomizeTabHost appscustomizetabhost)
        {
            this.launcher = launcher;
            this.view = view;
            this.host = appscustomizetabhost;
        }
    
        final AppsCustomizeTabHost host;
        final Launcher launcher;
        final View view;
    }
