package com.so.launcher;

import java.util.ArrayList;

/**
 * Holds the lists by reference, so anything added to them before run is included in the bind.
 */
final class BindAppsAddedRunnable implements Runnable
{
    /**
     * Passes the four lists to bindAppsAdded as given, in the same order, when it runs.
     */
    public final void run()
    {
        launcher.bindAppsAdded(newScreens, addNotAnimated, addAnimated, addedApps);
    }

    BindAppsAddedRunnable(Launcher launcher, ArrayList newScreens, ArrayList addNotAnimated, ArrayList addAnimated, ArrayList addedApps)
    {
    	this.launcher = launcher;
        this.newScreens = newScreens;
        this.addNotAnimated = addNotAnimated;
        this.addAnimated = addAnimated;
        this.addedApps = addedApps;
    }

    final Launcher launcher;
    final ArrayList newScreens;
    final ArrayList addNotAnimated;
    final ArrayList addAnimated;
    final ArrayList addedApps;
}
