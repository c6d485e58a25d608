package com.so.launcher;

/**
 * Posted after a result was released: its press animation is over, so presses are taken again.
 */
final class TouchEnableRunnable implements Runnable {

    final AppsSearchView view;

    TouchEnableRunnable(AppsSearchView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Presses stay disabled until this runs after the release.
        AppsSearchView.enableTouch(view);
    }
}
