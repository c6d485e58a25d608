package com.so.launcher;

import com.so.launcher.gesture.FlingDetector;
import com.so.launcher.gesture.SimpleFlingListener;

final class WorkspaceFlingGestureListener extends SimpleFlingListener {

    final Workspace workspace;

    private float startPosition;

    private float endPosition;

    private WorkspaceFlingGestureListener(Workspace workspace) {
        this.workspace = workspace;
    }

    WorkspaceFlingGestureListener(Workspace workspace, byte unused) {
        this(workspace);
    }

    /**
     * touchState 6 marks a fling in progress; onFlingEnd resets it to 0.
     */
    @Override
    public final boolean onFlingBegin(FlingDetector event) {
        workspace.touchState = 6;

        startPosition = event.getStartValue();
        return super.onFlingBegin(event);
    }

    @Override
    public final boolean handlesFling() {
        return true;
    }

    @Override
    public final void onFlingEnd(FlingDetector gesture) {
        workspace.touchState = 0;

        endPosition = gesture.getEndValue();
        // Travel above 15 fires gesture 13 and below -15 fires 12. For example, 100 to 120 fires
        // 13, while 100 to 110 fires nothing.
        if (endPosition - startPosition > 15) {
            workspace.onGesture(13);
        } else if (endPosition - startPosition < -15) {
            workspace.onGesture(12);
        }
        super.onFlingEnd(gesture);
    }
}
