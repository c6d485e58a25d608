/*
 * Runs one memory clean and drives the gauge animation around it. onPreExecute runs on the UI
 * thread: it reads the saved progress, sets isClearing and records the start angle. It also
 * snapshots the icon into a hidden view on the drag layer and schedules ProgressAnimationRunnable
 * to count the gauge down from the saved percent. doInBackground kills background apps and
 * measures memory. onPostExecute saves the new fraction as targetProgress, which lets the runnable
 * count back up, and may restart it.
 */
package com.so.widget.cleaner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.so.cleanupwidget.ProcessUtils;
import com.so.launcher.DragLayer;

final class ClearMemoryTask extends AsyncTask<Object, Object, Object> {
    final CleanerWidget widget;
    Runnable progressRunnable;
    float startProgress;
    String label = "";
    String subtitle = "";
    /**
     * This is the number of percent steps left in the count-down. It starts at the saved percent
     * and drops by one every 20 ms.
     */
    int countdown;
    /**
     * -1 means the clean has not finished, so the runnable does not count up yet.
     */
    float targetProgress;
    long totalMemory = 0;
    /** Total minus available memory after the clean, the used amount. */
    long usedMemory = 0;
    long lastRemainSize;
    /**
     * The count-up value, which climbs from 0 toward targetProgress times 100.
     */
    int displayedPercent;

    ClearMemoryTask(CleanerWidget widget) {
        this.widget = widget;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return clearMemory();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        SharedPreferences sharedPrefs = widget.context.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE);
        // Example: 2000 used of 4000 gives 0.5, so the runnable counts up to 50. The background
        // fields are read here on the UI thread after doInBackground returns.
        targetProgress = ((float) usedMemory) / totalMemory;
        sharedPrefs.edit().putFloat("progress", targetProgress).commit();
        // Restarts the animation chain once the countdown is over: at zero the runnable stopped
        // posting itself while the result was unknown, or its last step is still queued and is
        // dropped here. A countdown still running goes on into the count-up by itself.
        if (widget.progressDrawable != null && progressRunnable != null && countdown <= 0) {
            // Removing the runnable first keeps two copies of the chain from running at once.
            widget.progressImage.removeCallbacks(progressRunnable);
            widget.progressImage.postDelayed(progressRunnable, 20);
        }
        sharedPrefs.edit().putLong("RemainMemorySize", usedMemory).commit();
    }

    @Override
    protected final void onPreExecute() {
        SharedPreferences sharedPrefs = widget.context.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE);
        startProgress = sharedPrefs.getFloat("progress", 0.0f);
        lastRemainSize = sharedPrefs.getLong("RemainMemorySize", 0L);
        CleanerWidget.isClearing = true;
        // showResult later subtracts the post-clean angle from this to size the freed memory.
        widget.cleanStartAngle = widget.getMemoryAngle();
        widget.iconImage.setDrawingCacheEnabled(true);
        widget.snapshot = Bitmap.createBitmap(widget.iconImage.getDrawingCache());
        widget.iconImage.destroyDrawingCache();
        // Place a hidden copy of the icon over the original for the fly-away animation
        if (widget.flyingView == null) {
            // The flying view is created once and reused by later cleans.
            widget.flyingView = new ImageView(widget.context.getApplicationContext());
        }
        widget.flyingView.setImageBitmap(widget.snapshot);
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(0, 0);
        lp.width = widget.snapshot.getWidth();
        lp.height = widget.snapshot.getHeight();
        // This turns the touch data from dispatchTouchEvent into the icon's screen position.
        lp.x = widget.touchX - widget.touchOffsetX + widget.windowOffsetX;
        lp.y = widget.touchY - widget.touchOffsetY + widget.windowOffsetY;
        lp.customPosition = true;
        widget.flyingView.setLayoutParams(lp);
        if (widget.flyingView.getParent() == null) {
            widget.dragLayer.addView(widget.flyingView);
        }
        widget.flyingView.setVisibility(View.INVISIBLE);
        // Example: a saved fraction of 0.72 gives 72 count-down steps, about 1.44 s at 20 ms each.
        countdown = Math.round(startProgress * 100.0f);
        displayedPercent = 0;
        targetProgress = -1.0f;
        // Without a gauge drawable no runnable is posted, so this path never reaches
        // playFlyAnimation.
        if (widget.progressDrawable != null) {
            progressRunnable = new ProgressAnimationRunnable(this);
            widget.progressImage.postDelayed(progressRunnable, 600);
        }
        super.onPreExecute();
    }

    /**
     * Runs on the background thread. The returned 0 is not used by onPostExecute.
     */
    private Integer clearMemory() {
        ProcessUtils.killBackgroundApps(widget.context);
        totalMemory = ProcessUtils.getTotalMemory();
        long availableMemory = ProcessUtils.getAvailableMemory(widget.context);
        usedMemory = totalMemory - availableMemory;
        return 0;
    }
}
