package com.so.launcher;

final class AccessoryInitRunnable implements Runnable {
    /**
     * Wraps the static Launcher.runAccessoryInit so it can be posted or scheduled.
     */
    public final void run() {
        Launcher.runAccessoryInit();
    }

    AccessoryInitRunnable()
    {
    }
}
