package com.so.launcher;

final class AccessoryInitRunnable implements Runnable {
    /**
     * Wraps the static Launcher.preloadDesktopAd so it can be posted or scheduled.
     */
    public final void run() {
        Launcher.preloadDesktopAd();
    }

    AccessoryInitRunnable()
    {
    }
}
