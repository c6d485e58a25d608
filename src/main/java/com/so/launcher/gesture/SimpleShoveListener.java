package com.so.launcher.gesture;

/**
 * Listener of a ShoveDetector that takes every shove and does nothing with it; subclasses keep
 * what they need.
 */
public class SimpleShoveListener {

    /**
     * The shove begins; false turns it down.
     */
    public boolean onShoveBegin(ShoveDetector detector) {
        // Accepting by default means the detector starts a shove as soon as the slop is passed.
        return true;
    }

    /**
     * The fingers moved on during the shove; true takes the move.
     */
    public boolean handlesShove() {
        // Declining by default passes moves after the begin on to other handlers.
        return false;
    }

    public void onShoveEnd(ShoveDetector detector) {
    }
}
