package com.so.launcher;

import android.view.ScaleGestureDetector;

final class WorkspaceScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final Workspace workspace;

    private float startSpan;

    private float endSpan;

    private WorkspaceScaleListener(Workspace workspace) {
        this.workspace = workspace;
    }

    WorkspaceScaleListener(Workspace workspace, byte unused) {
        this(workspace);
    }

    /**
     * touchState 6 marks the pinch in progress; onScaleEnd resets it to 0.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {

        workspace.touchState = 6;

        startSpan = detector.getCurrentSpan();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

        workspace.touchState = 0;

        endSpan = detector.getCurrentSpan();
        new StringBuilder()
                .append("mpre=")
                .append(startSpan)
                .append("//mcur=")
                .append(endSpan);
        // Spreading the fingers by more than 200 px fires gesture 6, and pinching by more than 200
        // fires 5. For example, a span of 300 growing to 550 fires 6.
        if (endSpan - startSpan > 200) {
            workspace.onGesture(6);
        } else if (startSpan - endSpan > 200) {
            workspace.onGesture(5);
        }
        super.onScaleEnd(detector);
    }
}
