package com.so.launcher;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * A view that takes dropped items. DragController sends the callbacks in this order: onDragStart
 * when the drag enters the target, onDragOver while it moves over it, onDragExit when it leaves or
 * is released, then acceptDrop and, when accepted, onDropCompleted. dragObject.x/y are then in the
 * target's own coordinates.
 */
public interface DropTarget {

    boolean isDropEnabled();

    /** The drag entered this target. */
    void onDragStart(DragObject dragObject);

    void onDragOver(DragObject dragObject);

    /**
     * Also called on release, before acceptDrop.
     */
    void onDragExit(DragObject dragObject);

    /**
     * Decides whether onDropCompleted follows; dragObject.x/y are in this target's coordinates.
     */
    boolean acceptDrop(DragObject dragObject);

    /** The item was released over this target and accepted: take it. */
    void onDropCompleted(DragObject dragObject);

    /** The item was flung onto this target; velocity in pixels per second. */
    void onDragPoint(DragObject dragObject, PointF velocity);

    /** The area that takes drops, in DragLayer coordinates. */
    void getDropBounds(Rect outRect);
}
