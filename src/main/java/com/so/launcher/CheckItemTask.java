package com.so.launcher;

/**
 * Compares an item with the model's copy on the loader thread.
 */
final class CheckItemTask implements Runnable {

    final long itemId;

    final ItemInfo item;

    final StackTraceElement[] stackTrace;

    CheckItemTask(long itemId, ItemInfo item, StackTraceElement[] stackTrace) {
        this.itemId = itemId;
        this.item = item;
        this.stackTrace = stackTrace;
    }

    @Override
    public final void run() {
        // Holding the model's data lock keeps this check from running at the same time as other
        // code that takes the same lock.
        synchronized (LauncherModel.dataLock) {
            LauncherModel.checkItemInfo(itemId, item, stackTrace);
        }
    }
}
