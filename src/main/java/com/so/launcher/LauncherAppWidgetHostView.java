package com.so.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * The view of a system app widget on the desktop. A long press performs its long click (the drag)
 * and takes the rest of the touch from the widget's own views, as DraggableFrameLayout does for
 * the launcher's own widgets.
 */
public class LauncherAppWidgetHostView extends AppWidgetHostView implements DragCancelListener {

    private final LongPressHelper longPressHelper = new LongPressHelper(this);

    public LauncherAppWidgetHostView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the long press has fired, the host takes every further event of the gesture, so the
        // widget's own views do not also act on it.
        if (longPressHelper.hasPerformedLongPress()) {
            longPressHelper.cancelLongPress();
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch down starts the long-press timer. It also makes this view the one the
                // drag layer tells when a drag is cancelled.
                longPressHelper.postCheckForLongPress();
                if (getContext() instanceof Launcher) {
                    ((Launcher) getContext()).getDragLayer().setDragCancelListener(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                longPressHelper.cancelLongPress();
                break;
        }
        // Returning false lets the widget's views still get ordinary touches.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                longPressHelper.cancelLongPress();
                break;
        }
        return false;
    }

    /**
     * The provider is told the widget's size in dp whenever it changes (placed, resized).
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pixels become dp, cut to whole numbers: 541 px at density 2.0 gives 270 dp. The minimum
        // and maximum sizes are both the current size.
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (w / density);
        int height = (int) (h / density);
        updateAppWidgetSize(null, width, height, width, height);
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        longPressHelper.cancelLongPress();
    }

    @Override
    public void cancelDrag() {
        longPressHelper.cancelLongPress();
    }

    @Override
    public int getDescendantFocusability() {
        // The widget's inner views never take focus.
        return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
    }
}
