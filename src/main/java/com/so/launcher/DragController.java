package com.so.launcher;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs drags: startDrag lifts an item's picture into the DragLayer, the DragLayer's touches move
 * it, and releasing drops it on the drop target under the touch (the last added of those whose
 * bounds hold the point). All coordinates are the DragLayer's.
 */
public class DragController {

    private final Launcher launcher;
    /**
     * Order matters: findDropTarget scans from the end, so a later target wins where bounds
     * overlap.
     */
    private final ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();
    /**
     * Told about every drag, whether or not it reaches a target.
     */
    private final ArrayList<DragListener> listeners = new ArrayList<DragListener>();
    private final Rect hitRect = new Rect();
    private final int[] location = new int[2];
    private final int[] layerLocation = new int[2];

    /** Time the drag rests in an edge zone before the desktop turns a page. */
    private static final int SCROLL_DELAY = 500;

    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_LEFT = 1;
    private static final int SCROLL_RIGHT = 2;

    private final ScrollRunnable scrollRunnable = new ScrollRunnable();
    private int scrollDirection = SCROLL_NONE;

    private DragObject dragObject;
    private DropTarget lastDropTarget;
    private boolean dragging;
    /**
     * Last touch in DragLayer coordinates. startDrag uses it to keep the picture under the finger.
     */
    private int touchX;
    private int touchY;

    public DragController(Launcher launcher) {
        this.launcher = launcher;
    }

    public boolean isDragging() {
        return dragging;
    }

    /** The running drag, or the last one once it ended. */
    public DragObject getDragObject() {
        return dragObject;
    }

    public void addDropTarget(DropTarget target) {
        if (!dropTargets.contains(target)) {
            dropTargets.add(target);
        }
    }

    public void removeDropTarget(DropTarget target) {
        dropTargets.remove(target);
    }

    public void addDragListener(DragListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDragListener(DragListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts a drag of dragInfo with the picture b drawn at (dragLayerX, dragLayerY). The picture
     * keeps its place under the last touch, or is centred on it when no touch was seen.
     */
    public DragView startDrag(Bitmap b, int dragLayerX, int dragLayerY, DragSource source,
            Object dragInfo, Rect dragRegion) {
        // A running drag is cancelled first, so its source gets a failed drop before the new drag
        // starts.
        if (dragging) {
            cancelDrag();
        }
        // Touch (120, 300) on a picture at (100, 260) gives offset (20, 40). A touch outside the
        // picture moves the touch point to its centre.
        int regX = touchX - dragLayerX;
        int regY = touchY - dragLayerY;
        if (regX < 0 || regY < 0 || regX > b.getWidth() || regY > b.getHeight()) {
            regX = b.getWidth() / 2;
            regY = b.getHeight() / 2;
            touchX = dragLayerX + regX;
            touchY = dragLayerY + regY;
        }
        // Iterates over a copy, so a listener may remove itself during the call.
        for (DragListener listener : new ArrayList<DragListener>(listeners)) {
            listener.onDragStart(source, dragInfo);
        }
        dragObject = new DragObject();
        dragObject.dragSource = source;
        dragObject.dragInfo = dragInfo;
        dragObject.xOffset = regX;
        dragObject.yOffset = regY;
        // After an accepted drop, endDrag leaves an animating drag view in place.
        dragObject.deferDragViewCleanupPostAnimation = true;
        DragView dragView = new DragView(launcher, b, regX, regY);
        if (dragRegion != null) {
            dragView.setDragRegion(new Rect(dragRegion));
        }
        dragObject.dragView = dragView;
        dragging = true;
        // Cleared so the first move below sends onDragStart to the target under the touch.
        lastDropTarget = null;
        dragView.show(launcher.getDragLayer(), touchX, touchY);
        move(touchX, touchY);
        return dragView;
    }

    /** Moves the drag to (x, y): tells the targets it leaves and enters, then the one under it. */
    public void move(int x, int y) {
        if (!dragging) {
            return;
        }
        touchX = x;
        touchY = y;
        dragObject.dragView.move(x, y);
        DropTarget target = findDropTarget(x, y);
        // The old target gets onDragExit before the new one gets onDragStart, each with the point
        // in its own coordinates.
        if (target != lastDropTarget) {
            if (lastDropTarget != null) {
                toTarget(lastDropTarget, x, y);
                lastDropTarget.onDragExit(dragObject);
            }
            if (target != null) {
                toTarget(target, x, y);
                target.onDragStart(dragObject);
            }
        }
        if (target != null) {
            toTarget(target, x, y);
            target.onDragOver(dragObject);
        }
        lastDropTarget = target;
        checkScrollZone(x);
    }

    /**
     * Resting over the desktop near the left or right edge of the screen turns its page that way.
     */
    private void checkScrollZone(int x) {
        DragLayer layer = launcher.getDragLayer();
        int zone = launcher.getResources().getDimensionPixelSize(R.dimen.drag_scroll_zone);
        int direction = SCROLL_NONE;
        // Only the desktop scrolls. Over any other target the zone is cleared.
        if (lastDropTarget != null && lastDropTarget == launcher.getWorkspace()) {
            if (x < zone) {
                direction = SCROLL_LEFT;
            } else if (x > layer.getWidth() - zone) {
                direction = SCROLL_RIGHT;
            }
        }
        // The timer restarts only when the direction changes, so moves inside the zone do not
        // delay it.
        if (direction != scrollDirection) {
            layer.removeCallbacks(scrollRunnable);
            scrollDirection = direction;
            if (direction != SCROLL_NONE) {
                layer.postDelayed(scrollRunnable, SCROLL_DELAY);
            }
        }
    }

    private final class ScrollRunnable implements Runnable {
        @Override
        public void run() {
            // A run that arrives after the drag or the zone has ended does nothing.
            if (!dragging || scrollDirection == SCROLL_NONE) {
                return;
            }
            if (scrollDirection == SCROLL_LEFT) {
                launcher.getWorkspace().scrollLeft();
            } else {
                launcher.getWorkspace().scrollRight();
            }
            // Still in the zone: the next page follows after another rest.
            launcher.getDragLayer().postDelayed(this, SCROLL_DELAY);
        }
    }

    /** Releases the item at (x, y) onto the target there, if that target takes it. */
    public void drop(int x, int y) {
        if (!dragging) {
            return;
        }
        // Brings the targets up to the release point before the hit test.
        move(x, y);
        DropTarget target = findDropTarget(x, y);
        dragObject.dragComplete = true;
        boolean accepted = false;
        if (target != null) {
            // onDragExit comes before acceptDrop, so the hover state ends whether or not the
            // target takes the item.
            target.onDragExit(dragObject);
            if (target.acceptDrop(dragObject)) {
                target.onDropCompleted(dragObject);
                accepted = true;
            }
        }
        lastDropTarget = null;
        // The source always gets the result. With nothing under the release, target is null and
        // accepted is false.
        dragObject.dragSource.onDrop((View) target, dragObject, false, accepted);
        endDrag(accepted);
    }

    /** Ends the drag with no drop: the source gets it back as a failed drop. */
    public void cancelDrag() {
        if (!dragging) {
            return;
        }
        dragObject.dragComplete = true;
        // Marks a cancel apart from a drop that simply failed.
        dragObject.cancelled = true;
        if (lastDropTarget != null) {
            lastDropTarget.onDragExit(dragObject);
            lastDropTarget = null;
        }
        dragObject.dragSource.onDrop(null, dragObject, false, false);
        endDrag(false);
    }

    private void endDrag(boolean accepted) {
        // Cleared first, so a queued ScrollRunnable stops and moves made from listeners return.
        dragging = false;
        launcher.getDragLayer().removeCallbacks(scrollRunnable);
        scrollDirection = SCROLL_NONE;
        DragObject d = dragObject;
        // The view stays only for an accepted, deferred and animating drop; otherwise it is
        // removed now.
        if (!accepted || !d.deferDragViewCleanupPostAnimation || !d.dragView.isAnimated()) {
            d.dragView.remove();
        }
        for (DragListener listener : new ArrayList<DragListener>(listeners)) {
            listener.onDragEnd();
        }
        // The source hears onDragEnd after all listeners.
        d.dragSource.onDragEnd();
    }

    private DropTarget findDropTarget(int x, int y) {
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = dropTargets.get(i);
            if (!target.isDropEnabled()) {
                continue;
            }
            target.getDropBounds(hitRect);
            if (hitRect.contains(x, y)) {
                toTarget(target, x, y);
                return target;
            }
        }
        return null;
    }

    /** Puts (x, y) into dragObject in the target's own coordinates. */
    private void toTarget(DropTarget target, int x, int y) {
        dragObject.x = x;
        dragObject.y = y;
        // Targets that are not Views get DragLayer coordinates unchanged.
        if (target instanceof View) {
            ((View) target).getLocationInWindow(location);
            launcher.getDragLayer().getLocationInWindow(layerLocation);
            // A layer point (200, 900) over a target 840px below the layer's top gives y 60.
            dragObject.x -= location[0] - layerLocation[0];
            dragObject.y -= location[1] - layerLocation[1];
        }
    }

    /**
     * DragLayer asks this first: once a drag runs, the layer takes the touches. The event that is
     * taken from a child never reaches the layer's onTouchEvent, so it moves the drag here.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN is only recorded and never taken, so children still get the touch that may
        // become a long press.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();
        } else if (dragging) {
            onTouchEvent(ev);
            return true;
        }
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Reports whether a drag was running when the event arrived, so the UP that ends a drag
        // still counts as handled.
        boolean wasDragging = dragging;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = x;
                touchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                move(x, y);
                break;
            case MotionEvent.ACTION_UP:
                drop(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
        return wasDragging;
    }
}
