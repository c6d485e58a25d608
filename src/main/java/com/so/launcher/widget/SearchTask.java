package com.so.launcher.widget;

/**
 * A search waiting to run; cancel() stops it if it has not run yet.
 */
public class SearchTask implements Runnable {

    private final Runnable search;
    private boolean cancelled;

    public SearchTask(Runnable search) {
        this.search = search;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        // Checked only once at the start; cancel() after the search has begun does not stop it.
        if (!cancelled) {
            search.run();
        }
    }
}
