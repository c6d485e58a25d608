/*
 * Starts the all-apps show when posted, but only if the launcher's current stateAnimation is still
 * the set captured at creation; once a newer state change has replaced that set, running this does
 * nothing.
 */
package com.so.launcher;

import android.animation.AnimatorSet;
import android.view.View;

final class AllAppsShowRunnable implements Runnable {
        public final void run()
        {
            if(launcher.stateAnimation == set)
            {
                Launcher.startAppsTabHostAnimations(host);
                Launcher.dispatchTransitionStart(launcher, view, animate);
                Launcher.dispatchTransitionStart(launcher, host, animate);
                // The set is handed to AnimatorStarter.startAfterDraw with the host only after the
                // tab host animations and both start dispatches are set up.
                AnimatorStarter.startAfterDraw(launcher.stateAnimation, host);
            }
        }
    
        AllAppsShowRunnable(Launcher launcher, AnimatorSet animatorset, AppsCustomizeTabHost appscustomizetabhost, float f, View view, boolean flag)
        {
        	this.launcher = launcher;
            set = animatorset;
            host = appscustomizetabhost;
            alpha = f;
            this.view = view;
            animate = flag;
        }
    
        final AppsCustomizeTabHost host;
        final Launcher launcher;
        final float alpha;
        final View view;
        final boolean animate;
        final AnimatorSet set; 
    }
