/*
 * Returns the launcher to the workspace when run. With animate set, it hides the apps tab host at
 * once and calls showWorkspace with animation and the completion runnable; otherwise it calls
 * resetToWorkspace. The constructor always leaves runnable null.
 */
package com.so.launcher;

import android.view.View;

    final class WorkspaceVisibilityRunnable implements Runnable
    {
        public final void run()
        {
            if(animate)
            {
                launcher.appsCustomizeTabHost.setVisibility(View.GONE);
                launcher.showWorkspace(true, runnable);
                return;
            } else
            {
                launcher.resetToWorkspace();
                return;
            }
        }
    
        WorkspaceVisibilityRunnable(Launcher launcher, boolean flag)
        {
        	this.launcher = launcher;
            runnable = null;
            animate = flag;
        }
    
        final Launcher launcher;
        final Runnable runnable;
        final boolean animate;
    }
