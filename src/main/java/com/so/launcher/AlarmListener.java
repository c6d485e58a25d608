package com.so.launcher;

/**
 * Called when a DelayedRunner's time is up.
 */
public interface AlarmListener {

    /**
     * The runner is passed in, so one listener can tell several runners apart.
     */
    void onAlarm(DelayedRunner runner);
}
