package com.so.launcher.gesture;

/**
 * Listener of a FlingDetector that takes every fling and does nothing with it; subclasses keep
 * what they need.
 */
public class SimpleFlingListener {

    /**
     * The fling begins; false turns it down.
     */
    public boolean onFlingBegin(FlingDetector detector) {
        // Accepting by default means the detector starts a fling as soon as the slop is passed.
        return true;
    }

    /**
     * The finger moved on during the fling; true takes the move.
     */
    public boolean handlesFling() {
        // Declining by default passes moves after the begin on to other handlers.
        return false;
    }

    public void onFlingEnd(FlingDetector detector) {
    }
}
