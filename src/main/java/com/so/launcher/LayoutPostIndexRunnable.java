package com.so.launcher;

import java.util.ArrayList;

final class LayoutPostIndexRunnable implements Runnable
{
    /**
     * Calls bindItems with the list, both indexes and the animate flag captured at construction.
     */
    public final void run()
    {
        launcher.bindItems(list, first, second, animate);
    }

    LayoutPostIndexRunnable(Launcher launcher1, ArrayList arraylist, int i, int j, boolean flag)
    {
    	launcher = launcher1;
        list = arraylist;
        first = i;
        second = j;
        animate = flag;
    }

    final Launcher launcher;
    final ArrayList list;
    final int first;
    final int second;
    final boolean animate;
}
