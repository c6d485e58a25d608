/*
 * Brackets the all-apps show animation. At start it records the time in startTime, clears any
 * leftover X and Y translation on the tab host, makes the host visible and raises it above its
 * siblings. At end both views get an end-of-transition dispatch with the last argument false, and
 * the search bar, if any, leaves its transitioning state.
 */
package com.so.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

    final class AllAppsShowAnimatorListener extends AnimatorListenerAdapter
    {
        AllAppsShowAnimatorListener(Launcher launcher, AppsCustomizeTabHost appscustomizetabhost, View view, boolean flag)
        {
            this.launcher = launcher;
            this.host = appscustomizetabhost;
            this.view = view;
            this.animate = flag;
        }
    
        public final void onAnimationStart(Animator animator)
        {
            startTime = System.currentTimeMillis();
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
                host.setTranslationX(0.0F);
                host.setTranslationY(0.0F);
            } else
            {
                // Below API 16, X is reset through ViewHelper and Y through AnimatorProxy when it needs
                // the proxy, otherwise directly.
                com.nineoldandroids.view.ViewHelper.setTranslationX(host, 0.0F);
                if(com.nineoldandroids.view.animation.AnimatorProxy.NEEDS_PROXY)
                    com.nineoldandroids.view.animation.AnimatorProxy.wrap(host).setTranslationY(0.0F);
                else
                    host.setTranslationY(0.0F);
            }
            // Visibility and bringToFront come after the reset, so the host first appears at its
            // resting position and on top.
            host.setVisibility(View.VISIBLE);
            host.bringToFront();
        }
    
        public final void onAnimationEnd(Animator animator)
        {
            Launcher.dispatchTransitionEnd(launcher, view, animate, false);
            Launcher.dispatchTransitionEnd(launcher, host, animate, false);
            // searchBar may be absent, so the flag is reset only when it exists.
            if(launcher.searchBar != null)
                launcher.searchBar.setTransitioning(false);
        }
    
        final Launcher launcher;
        final AppsCustomizeTabHost host;
        final View view;
        final boolean animate;
        long startTime;
    }
