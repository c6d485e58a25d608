package com.so.launcher;

import android.view.View;

/**
 * A view taking part in the switch between desktop and drawer. The launcher calls, in order:
 * onLauncherShown when the switch is prepared, onLauncherHiding when it starts, setProgress for
 * each step (0 to 1) and onLauncherHidden at its end. toWorkspace tells which way it goes.
 */
public interface LauncherTransitionListener {

    View getContentLayout();

    void onLauncherShown(Launcher launcher, boolean animated, boolean toWorkspace);

    void onLauncherHiding(Launcher launcher, boolean animated);

    void onLauncherHidden(Launcher launcher, boolean animated, boolean toWorkspace);

    /**
     * Called between onLauncherHiding and onLauncherHidden; progress runs from 0 at the start to 1
     * at the end.
     */
    void setProgress(float progress);
}
