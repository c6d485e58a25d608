package com.so.launcher;

import java.util.ArrayList;

final class LayoutPostRunnable implements Runnable
{
    /**
     * Passes the four lists to bindAppsAdded as given, in the same order, when it runs.
     */
    public final void run()
    {
        launcher.bindAppsAdded(list, list1, list2, list3);
    }

    LayoutPostRunnable(Launcher launcher1, ArrayList arraylist, ArrayList arraylist1, ArrayList arraylist2, ArrayList arraylist3)
    {
    	launcher = launcher1;
        list = arraylist;
        list1 = arraylist1;
        list2 = arraylist2;
        list3 = arraylist3;
    }

    final Launcher launcher;
    final ArrayList list;
    final ArrayList list1;
    final ArrayList list2;
    final ArrayList list3;
}
