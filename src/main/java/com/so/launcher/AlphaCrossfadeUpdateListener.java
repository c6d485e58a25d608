/*
 * Drives a crossfade step on two views from a ValueAnimator, inverting the animated value so a run
 * from 0 to 1 dispatches 1 down to 0; for example 0.25 becomes a step of 0.75.
 */
package com.so.launcher;

import android.animation.ValueAnimator;
import android.view.View;

final class AlphaCrossfadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public final void onAnimationUpdate(ValueAnimator animator)
        {
            float f = 1.0F - ((Float)animator.getAnimatedValue()).floatValue();
            Launcher.dispatchTransitionStep(view, f);
            Launcher.dispatchTransitionStep(view1, f);
        }
    
        AlphaCrossfadeUpdateListener(Launcher launcher, View view, View view1)
        {
            this.launcher = launcher;
            this.view = view;
            this.view1 = view1;
        }
    
        final Launcher launcher;
        final View view;
        final View view1;
    }
