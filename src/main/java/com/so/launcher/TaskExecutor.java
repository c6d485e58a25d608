package com.so.launcher;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;

/**
 * Runs the model's bind tasks on the main thread, one per message, in posting order. Priority 1
 * tasks wait until the main thread is idle.
 */
final class TaskExecutor {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds the priority 1 tasks, oldest first. Each access is synchronized on the list.
     */
    private final LinkedList idleTasks = new LinkedList();

    private final MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            Runnable task;
            synchronized (idleTasks) {
                // Runs only one task per idle pass, so other messages get a turn between tasks.
                task = (Runnable) idleTasks.poll();
            }
            if (task != null) {
                task.run();
            }
            synchronized (idleTasks) {
                // Returning true keeps the handler registered until the list is empty.
                return !idleTasks.isEmpty();
            }
        }
    };

    final void execute(Runnable task) {
        handler.post(task);
    }

    final void executeWithPriority(Runnable task, int priority) {
        if (priority != 1) {
            execute(task);
            return;
        }
        synchronized (idleTasks) {
            idleTasks.add(task);
            // Only the first task into an empty list registers the idle handler, on the main
            // thread. Later tasks join the list it drains.
            if (idleTasks.size() == 1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Looper.myQueue().addIdleHandler(idleHandler);
                    }
                });
            }
        }
    }

    final void cancelAll() {
        // Also drops a pending idle-handler registration. A handler already registered finds the
        // list empty and unregisters itself.
        handler.removeCallbacksAndMessages(null);
        synchronized (idleTasks) {
            idleTasks.clear();
        }
    }
}
