package com.so.launcher;

final class BindingFinishedRunnable implements Runnable {
    final Launcher launcher;
    final boolean isLaunching;

    BindingFinishedRunnable(Launcher launcher, boolean isLaunching) {
        this.launcher = launcher;
        this.isLaunching = isLaunching;
    }

    @Override
    public final void run() {
        this.launcher.onBindingFinished(this.isLaunching);
    }
}
