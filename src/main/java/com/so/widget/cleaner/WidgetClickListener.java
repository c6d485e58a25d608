/*
 * On a tap while no clean is running, this schedules the spinner animation on the activity's
 * window handler, starts a ClearMemoryTask and reports an event. isClearing is set in
 * onPreExecute, which runs inside executeOnExecutor before it returns, so a second tap already
 * sees it.
 */
package com.so.widget.cleaner;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.so.adtrack.UmengEventLogger;
import com.so.launcher.Launcher;

final class WidgetClickListener implements View.OnClickListener {
    final CleanerWidget widget;

    WidgetClickListener(CleanerWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View v) {
        if (!CleanerWidget.isClearing) {
            PanelAnimationRunnable panel = new PanelAnimationRunnable(widget);
            // The context must be an Activity with an attached window. Any failure, such as a
            // ClassCastException or a null handler, is swallowed, and the clean still starts.
            try {
                ((Activity) widget.context).getWindow().getDecorView().getHandler().removeCallbacks(panel);
                ((Activity) widget.context).getWindow().getDecorView().getHandler().postDelayed(panel, Launcher.CLEAN_ANIMATION_DELAY);
            } catch (Exception ignored) {
            }
            // The thread-pool executor lets the clean run without waiting behind serially queued
            // AsyncTasks.
            new ClearMemoryTask(widget).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);

            UmengEventLogger.reportEvent(widget.context, "Cleaner_clickDesktop");

        }
    }
}
