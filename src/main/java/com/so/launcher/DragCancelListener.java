package com.so.launcher;

/**
 * Lets DragLayer stop a child's pending long press (and so its drag) when it takes the touch.
 */
public interface DragCancelListener {

    /**
     * Called once DragLayer takes the touch, so that child's long press can no longer start a
     * drag.
     */
    void cancelDrag();
}
