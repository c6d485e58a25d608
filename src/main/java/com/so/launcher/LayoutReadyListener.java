/*
 * One-shot global-layout hook: on the next layout pass of the tab host's tree it runs the given
 * runnable, then unregisters itself so later layouts do not run it again.
 */
package com.so.launcher;

import android.view.ViewTreeObserver;

final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public final void onGlobalLayout()
        {
            runnable.run();
            host.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    
        LayoutReadyListener(Launcher launcher, Runnable runnable, AppsCustomizeTabHost appscustomizetabhost)
        {
        	this.launcher = launcher;
            this.runnable = runnable;
            this.host = appscustomizetabhost;
        }
    
        final Launcher launcher;
        final Runnable runnable;
        final AppsCustomizeTabHost host;
    }
