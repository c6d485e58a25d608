package com.so.launcher;

/**
 * A workspace reorder or folder-accept step run by a DelayedRunner, the same role as AlarmListener.
 */
public interface ReorderCallback extends AlarmListener {

    void execute();

    /**
     * A DelayedRunner alarm simply runs execute, and the runner is ignored.
     */
    @Override
    default void onAlarm(DelayedRunner runner) {
        execute();
    }
}
