/*
 * Runnable that makes the view visible and then runs the callback. Either may be null and is then
 * skipped, so a null view still lets the callback run.
 */
package com.so.launcher;

import android.view.View;

final class ViewShowRunnable implements Runnable {

    final Workspace workspace;

    final View view;

    final Runnable callback;

    ViewShowRunnable(Workspace workspace, View view, Runnable callback) {
        this.workspace = workspace;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (callback != null) {
            callback.run();
        }
    }
}
