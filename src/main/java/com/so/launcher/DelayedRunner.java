package com.so.launcher;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A one-shot timer on the main thread: schedule(ms) calls the listener once that time has passed,
 * unless cancel() comes first. Scheduling again moves the time.
 */
public final class DelayedRunner implements Runnable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlarmListener listener;
    private long alarmTime;
    private boolean pending;

    public void setListener(AlarmListener listener) {
        this.listener = listener;
    }

    public void schedule(long delayMs) {
        // Any earlier post is removed first, so only the latest schedule fires.
        handler.removeCallbacks(this);
        alarmTime = SystemClock.uptimeMillis() + delayMs;
        pending = true;
        // postAtTime uses the uptime clock, the same one alarmTime was taken from.
        handler.postAtTime(this, alarmTime);
    }

    public void cancel() {
        handler.removeCallbacks(this);
        pending = false;
    }

    public boolean isPending() {
        return pending;
    }

    @Override
    public void run() {
        // Cleared before the listener runs, so a listener that schedules again leaves isPending
        // true.
        pending = false;
        if (listener != null) {
            listener.onAlarm(this);
        }
    }
}
