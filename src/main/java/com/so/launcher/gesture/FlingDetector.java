package com.so.launcher.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A one-finger vertical swipe. It begins once the finger has moved up or down past the touch
 * slop, more than sideways, and ends when the finger is lifted, the touch is cancelled or a second
 * finger comes down. The values are the finger's y position at the begin and at the end.
 */
public class FlingDetector {

    private final SimpleFlingListener listener;

    private final int touchSlop;

    /**
     * True from a DOWN until the fling is refused or ends; while false, moves are ignored.
     */
    private boolean tracking;

    private boolean inProgress;

    private float downX;

    private float downY;

    /**
     * The y where the slop was passed, not the down y, so the first slop pixels are left out.
     */
    private float startValue;

    private float endValue;

    public FlingDetector(Context context, SimpleFlingListener listener) {
        this.listener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public float getStartValue() {
        return startValue;
    }

    public float getEndValue() {
        return endValue;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * True while the event belongs to a fling in progress.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = true;
                inProgress = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                float y = ev.getY();
                endValue = y;
                if (!inProgress) {
                    float dy = Math.abs(y - downY);
                    // Example with a slop of 8: 10 down and 3 sideways begins; 10 down and 12
                    // sideways does not, and later moves are checked again.
                    if (dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
                        startValue = y;
                        inProgress = listener.onFlingBegin(this);
                        // A refused fling stops tracking until the next DOWN, so the listener is
                        // not asked again in this touch.
                        tracking = inProgress;
                    }
                    // False until the begin, so the events before it go on to other handlers.
                    return inProgress;
                }
                // After the begin, the listener decides move by move whether the event is taken.
                return listener.handlesFling();
            // A second finger ends a fling the same way lifting does.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (inProgress) {
                    // Cleared before onFlingEnd, so isInProgress reads false inside the callback.
                    inProgress = false;
                    listener.onFlingEnd(this);
                    return true;
                }
                return false;
            default:
                return inProgress;
        }
    }
}
