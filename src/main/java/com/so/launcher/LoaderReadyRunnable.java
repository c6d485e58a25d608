package com.so.launcher;

/**
 * Posted to the loader thread by findEmptyCell: once it runs, every write posted before it is done,
 * and the waiting caller is woken.
 */
final class LoaderReadyRunnable implements Runnable {

    final LauncherModel model;

    LoaderReadyRunnable(LauncherModel model) {
        this.model = model;
    }

    @Override
    public final void run() {
        // The flag is cleared under the monitor the caller waits on, before it is woken.
        synchronized (this) {
            LauncherModel.clearWaitingForLoader(model);
            notifyAll();
        }
    }
}
