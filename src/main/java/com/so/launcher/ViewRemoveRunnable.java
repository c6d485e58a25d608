/*
 * Removes the held child view from the held parent when run, so the removal can be posted for
 * later instead of done at once.
 */
package com.so.launcher;

import android.view.View;
import android.view.ViewGroup;

final class ViewRemoveRunnable implements Runnable {
    final Launcher launcher;
    final ViewGroup parent;
    final View child;

    ViewRemoveRunnable(Launcher launcher, ViewGroup parent, View child) {
        this.launcher = launcher;
        this.parent = parent;
        this.child = child;
    }

    @Override
    public final void run() {
        this.parent.removeView(this.child);
    }
}
