/*
 * Drives the gauge on the UI thread by reposting itself every 20 ms on progressImage, sharing
 * state with its ClearMemoryTask. First it decrements countdown to zero. Then it stops reposting
 * until onPostExecute sets targetProgress and restarts it. Next it raises displayedPercent to the
 * target percent, swapping gauge drawables at 50 and 85. At the target it starts the fly animation
 * and broadcasts the update that makes the widget refresh.
 */
package com.so.widget.cleaner;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;

final class ProgressAnimationRunnable implements Runnable {
    final ClearMemoryTask task;

    ProgressAnimationRunnable(ClearMemoryTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // First count the gauge down to zero, then up to the new usage once it is known
        if (task.countdown > 0) {
            // The drawable swap happens at the threshold before the decrement. Example: a
            // count-down from 90 switches to mid at 85 and to min at 50.
            if (task.countdown == 50) {
                task.widget.progressImage.setImageDrawable(task.widget.minProgressDrawable);
                task.widget.progressDrawable = (ClipDrawable) task.widget.progressImage.getDrawable();
            }
            if (task.countdown == 85) {
                task.widget.progressImage.setImageDrawable(task.widget.midProgressDrawable);
                task.widget.progressDrawable = (ClipDrawable) task.widget.progressImage.getDrawable();
            }
            task.countdown--;
            task.startProgress = task.countdown;
            task.widget.progressDrawable.setLevel(task.countdown * 100);
            task.widget.progressText.setProgress(task.countdown);
            task.widget.progressImage.postDelayed(this, 20);
        } else if (task.targetProgress != -1.0f) {
            // A target that rounds to 0 or less goes straight to the finish branch. Example:
            // target 0.9 takes 90 steps, switching to mid at 50 and to full at 85.
            if (task.displayedPercent < Math.round(task.targetProgress * 100.0f)) {
                task.displayedPercent++;
                task.startProgress = task.displayedPercent;
                if (task.displayedPercent == 50) {
                    task.widget.progressImage.setImageDrawable(task.widget.midProgressDrawable);
                    task.widget.progressDrawable = (ClipDrawable) task.widget.progressImage.getDrawable();
                }
                if (task.displayedPercent == 85) {
                    task.widget.progressImage.setImageDrawable(task.widget.fullProgressDrawable);
                    task.widget.progressDrawable = (ClipDrawable) task.widget.progressImage.getDrawable();
                }
                task.widget.progressDrawable.setLevel(task.displayedPercent * 100);
                task.widget.progressText.setProgress(task.displayedPercent);
                task.widget.progressImage.postDelayed(this, 20);
            } else {
                // removeCallbacks drops any other queued copy of this runnable so the gauge stays
                // at the target.
                task.widget.playFlyAnimation();
                task.widget.context.sendBroadcast(new Intent("com.so.launcher.ACTION_KK_BOOST_CLEAR_UPDATA"));
                task.widget.progressImage.removeCallbacks(this);
            }
        }
    }
}
