package com.so.launcher;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * Performs a view's long click once the touch has been held for the long-press timeout.
 */
public final class LongPressHelper {

    private final View view;
    private CheckForLongPress pendingCheck;
    private boolean performed;

    public LongPressHelper(View view) {
        this.view = view;
    }

    /**
     * Call on touch down. It clears the performed flag and reposts the one reusable check, so call
     * cancelLongPress first if an earlier check may still be queued.
     */
    public void postCheckForLongPress() {
        performed = false;
        if (pendingCheck == null) {
            pendingCheck = new CheckForLongPress();
        }
        view.postDelayed(pendingCheck, ViewConfiguration.getLongPressTimeout());
    }

    public void cancelLongPress() {
        performed = false;
        if (pendingCheck != null) {
            view.removeCallbacks(pendingCheck);
        }
    }

    public boolean hasPerformedLongPress() {
        return performed;
    }

    private final class CheckForLongPress implements Runnable {
        @Override
        public void run() {
            // Nothing happens once the view is detached or a long press already ran for this
            // touch. Pressed state is cleared only when the long click was handled.
            if (view.getParent() != null && !performed && view.performLongClick()) {
                view.setPressed(false);
                performed = true;
            }
        }
    }
}
