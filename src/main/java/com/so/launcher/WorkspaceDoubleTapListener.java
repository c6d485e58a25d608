/*
 * Double-tap listener for the workspace that acts only while gestures are enabled. If the
 * screen-off preference is set it turns the screen off. Otherwise it launches the configured
 * double-tap gesture action.
 */
package com.so.launcher;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.util.ActivityLauncher;

final class WorkspaceDoubleTapListener extends GestureDetector.SimpleOnGestureListener {

    final Workspace workspace;

    WorkspaceDoubleTapListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        if (workspace.gesturesEnabled) {
            if (LauncherPreferences
                    .isDoubleTapScreenOffEnabled(workspace.launcher)) {
                workspace.turnScreenOff();
            } else {
                ActivityLauncher.launchGestureAction(
                        ActivityLauncher.GESTURE_DOUBLE_TAP, workspace.getContext(),
                        workspace.launcher, workspace);
            }
        }

        // The superclass returns false, so the tap is never reported as consumed, even after an
        // action ran.
        return super.onDoubleTap(e);
    }
}
