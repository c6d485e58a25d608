package com.so.launcher;

final class ShortcutInfoUpdateRunnable implements Runnable {
    final Launcher launcher;
    final LauncherItemInfo info;

    ShortcutInfoUpdateRunnable(Launcher launcher, LauncherItemInfo info) {
        this.launcher = launcher;
        this.info = info;
    }

    @Override
    public final void run() {
        this.launcher.bindAppWidget(this.info);
    }
}
