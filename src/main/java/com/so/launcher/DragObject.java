package com.so.launcher;

/**
 * The state of one drag, handed to every DragSource and DropTarget callback.
 */
public final class DragObject {

    /** Touch point; in a DropTarget callback it is relative to that target. */
    public int x = -1;
    /**
     * All four coordinates start at -1.
     */
    public int y = -1;

    /** Where the touch sits inside the drag view. */
    public int xOffset = -1;
    public int yOffset = -1;

    /** Set once the item has been released (or the drag cancelled). */
    public boolean dragComplete;

    /**
     * The picture that follows the touch.
     */
    public DragView dragView;

    /** The item being dragged (an ItemInfo subclass or an AppInfo). */
    public Object dragInfo;

    /**
     * The view the drag started from; it is told through onDrop and onDragEnd.
     */
    public DragSource dragSource;

    public boolean cancelled;

    /**
     * Set at the start of a drag: a target that takes the item may animate the drag view into
     * place (DragLayer.animateViewIntoPosition), and that animation then removes it. A target that
     * does not animate clears it; a drag view nothing animates is removed as the drag ends.
     */
    public boolean deferDragViewCleanupPostAnimation;
}
