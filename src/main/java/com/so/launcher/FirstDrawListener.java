/*
 * Reacts only to the workspace's first draw: drawn blocks later frames, the launcher's
 * firstDrawRunnable is scheduled 500 ms out, and unregistering this listener is posted because
 * ViewTreeObserver does not allow removing an OnDrawListener during onDraw.
 */
package com.so.launcher;

final class FirstDrawListener implements android.view.ViewTreeObserver.OnDrawListener {
    public final void onDraw() {
        if(!drawn)
        {
            drawn = true;
            if(launcher.workspace != null)
            {
                launcher.workspace.postDelayed(launcher.firstDrawRunnable, 500L);
                launcher.workspace.post(new RemoveDrawListenerRunnable(this, this));
            }
        }
    }

    FirstDrawListener(Launcher launcher) {
        this.launcher = launcher;
        drawn = false;
    }

    final Launcher launcher;
    private boolean drawn;
}
