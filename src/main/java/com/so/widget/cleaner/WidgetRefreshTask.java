/*
 * Posted by CleanerWidget one second after its window turns visible; it reruns refreshProgress on
 * the handler's thread.
 */
package com.so.widget.cleaner;

final class WidgetRefreshTask implements Runnable {
    final CleanerWidget widget;

    WidgetRefreshTask(CleanerWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void run() {
        widget.refreshProgress();
    }
}
