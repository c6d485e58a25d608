package com.so.launcher;

final class LauncherFlagRunnable implements Runnable {
    final Launcher launcher;
    final boolean visible;

    LauncherFlagRunnable(Launcher launcher, boolean visible) {
        this.launcher = launcher;
        this.visible = visible;
    }

    @Override
    public final void run() {
        this.launcher.onBindingFinished(this.visible);
    }
}
