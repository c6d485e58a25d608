package com.so.launcher;

import java.util.ArrayList;

final class LauncherTwoListRunnable implements Runnable {
    final Launcher launcher;
    final ArrayList firstList;
    final ArrayList secondList;
    final boolean flag;

    LauncherTwoListRunnable(Launcher launcher, ArrayList firstList, ArrayList secondList, boolean flag) {
        this.launcher = launcher;
        this.firstList = firstList;
        this.secondList = secondList;
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.launcher.bindAppsRemoved(this.firstList, this.secondList, this.flag);
    }
}
