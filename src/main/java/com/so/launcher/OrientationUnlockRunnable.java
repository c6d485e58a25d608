package com.so.launcher;

final class OrientationUnlockRunnable implements Runnable {
    final Launcher launcher;

    OrientationUnlockRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.setRequestedOrientation(-1);
    }
}
