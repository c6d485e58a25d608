package com.so.launcher;

import java.util.ArrayList;

/**
 * start and end go to bindItems as they are. Their meaning is defined by bindItems.
 */
final class BindItemsRunnable implements Runnable
{
    /**
     * Calls bindItems with the items, both indexes and the animate flag captured at construction.
     */
    public final void run()
    {
        launcher.bindItems(items, start, end, animate);
    }

    BindItemsRunnable(Launcher launcher, ArrayList items, int start, int end, boolean animate)
    {
    	this.launcher = launcher;
        this.items = items;
        this.start = start;
        this.end = end;
        this.animate = animate;
    }

    final Launcher launcher;
    final ArrayList items;
    final int start;
    final int end;
    final boolean animate;
}
