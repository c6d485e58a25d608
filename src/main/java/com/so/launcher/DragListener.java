package com.so.launcher;

/**
 * Told when any drag starts and ends (DragController.addDragListener).
 */
public interface DragListener {

    /**
     * source is the view the item comes from; dragInfo is the item.
     */
    void onDragStart(DragSource source, Object dragInfo);

    void onDragEnd();
}
