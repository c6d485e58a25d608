package com.so.launcher;

import android.view.View;

/**
 * A view that items can be dragged from (the workspace, a folder, the drawer).
 */
public interface DragSource {

    /**
     * Called on the source once its drag has ended. target is the drop target under the touch, or
     * null when the drag was cancelled; success tells whether that target took the item.
     */
    void onDrop(View target, DragObject dragObject, boolean isFlingToDelete, boolean success);

    /** Called on the source after the drag view is gone and every listener was told. */
    void onDragEnd();
}
