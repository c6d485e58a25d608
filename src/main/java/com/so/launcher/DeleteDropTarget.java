package com.so.launcher;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The remove zone shown while a desktop item is dragged: a shortcut, folder or widget dropped on
 * it is deleted from the database (the drag source removes its view). setup() registers it.
 */
public class DeleteDropTarget extends TextView implements DropTarget, DragListener {

    private static final int COLOR_IDLE = 0x99000000;
    private static final int COLOR_HOVER = 0xCCD32F2F;

    private final int[] location = new int[2];
    private final int[] layerLocation = new int[2];
    private Launcher launcher;

    public DeleteDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(COLOR_IDLE);
        // A label set in XML is kept. The default text applies only when none was given.
        if (getText().length() == 0) {
            setText(R.string.delete_target_label);
        }
        // INVISIBLE keeps its layout space while the target waits for a drag.
        setVisibility(View.INVISIBLE);
    }

    public void setup(Launcher launcher, DragController dragController) {
        this.launcher = launcher;
        dragController.addDropTarget(this);
        dragController.addDragListener(this);
    }

    public static boolean isShortcut(DragObject d) {
        return d.dragInfo instanceof AppShortcutInfo;
    }

    public static boolean isFolder(DragObject d) {
        return d.dragInfo instanceof FolderInfo;
    }

    public static boolean isWidget(DragObject d) {
        return d.dragInfo instanceof LauncherItemInfo;
    }

    /**
     * The same kinds acceptDrop takes, tested on the raw drag info before any DragObject exists.
     */
    private static boolean isRemovable(Object info) {
        return info instanceof AppShortcutInfo || info instanceof FolderInfo
                || info instanceof LauncherItemInfo;
    }

    @Override
    public void onDragStart(DragSource source, Object dragInfo) {
        // Other drags leave it hidden, and isDropEnabled then keeps it out of hit testing.
        if (isRemovable(dragInfo)) {
            // Resets the colour in case the last drag ended while hovering.
            setBackgroundColor(COLOR_IDLE);
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDragEnd() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isDropEnabled() {
        // Visibility doubles as the enabled state for DragController.findDropTarget.
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onDragStart(DragObject d) {
        // This is the DropTarget call made on entering the bounds, not the DragListener call at
        // drag start.
        setBackgroundColor(COLOR_HOVER);
    }

    @Override
    public void onDragOver(DragObject d) {
    }

    @Override
    public void onDragExit(DragObject d) {
        setBackgroundColor(COLOR_IDLE);
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        return isShortcut(d) || isFolder(d) || isWidget(d);
    }

    @Override
    public void onDropCompleted(DragObject d) {
        // Falls back to the context when setup() was never called. That context must then be a
        // Launcher, or the cast throws.
        Launcher l = launcher != null ? launcher : (Launcher) getContext();
        // The popup menu's remove action deletes by kind; the drag source removes the view.
        new WorkspaceMenuListener(l.getWorkspace(), null, null).onMenuAction(102, null, d);
    }

    @Override
    public void onDragPoint(DragObject d, PointF velocity) {
    }

    @Override
    public void getDropBounds(Rect outRect) {
        // Bounds are relative to the DragLayer, like drag coordinates. A view at window (40, 900)
        // in a layer at (0, 60) gets top 840.
        getLocationInWindow(location);
        Launcher l = launcher != null ? launcher : (Launcher) getContext();
        l.getDragLayer().getLocationInWindow(layerLocation);
        int left = location[0] - layerLocation[0];
        int top = location[1] - layerLocation[1];
        outRect.set(left, top, left + getWidth(), top + getHeight());
    }
}
