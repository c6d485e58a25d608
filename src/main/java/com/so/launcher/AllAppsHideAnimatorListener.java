/*
 * Finishes hiding the all-apps layer when its animator ends: the first view is set GONE, both
 * views get an end-of-transition dispatch with the last argument true, the optional callback runs,
 * and the apps content's onAllAppsHidden is called.
 */
package com.so.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

    final class AllAppsHideAnimatorListener extends AnimatorListenerAdapter
    {
        public final void onAnimationEnd(Animator animator)
        {
            view.setVisibility(View.GONE);
            Launcher.dispatchTransitionEnd(launcher, view, animate, true);
            Launcher.dispatchTransitionEnd(launcher, view1, animate, true);
            // The callback is optional; null skips it, and when present it runs before
            // onAllAppsHidden.
            if(runnable != null)
                runnable.run();
            launcher.appsCustomizeContent.onAllAppsHidden();
        }
    
        AllAppsHideAnimatorListener(Launcher launcher, View view, boolean flag, View view1, Runnable runnable)
        {
        	this.launcher = launcher;
            this.view = view;
            animate = flag;
            this.view1 = view1;
            this.runnable = runnable;
        }
    
        final Launcher launcher;
        final View view;
        final boolean animate;
        final View view1;
        final Runnable runnable;
    }
