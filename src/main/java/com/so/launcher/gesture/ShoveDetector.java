package com.so.launcher.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A two-finger vertical drag. It begins once the fingers' mid point has moved up or down past the
 * touch slop, more than the distance between the fingers changed (that is a pinch), and ends when
 * a finger is lifted or the touch is cancelled. The offsets are the mid point's y position at the
 * begin and at the end.
 */
public class ShoveDetector {

    private final SimpleShoveListener listener;

    private final int touchSlop;

    /**
     * Set only when exactly two fingers are down; a refused begin or any end clears it.
     */
    private boolean tracking;

    private boolean inProgress;

    /**
     * Mid point y and finger distance when the second finger came down; moves are measured from
     * them.
     */
    private float downOffset;

    private float downSpan;

    private float startOffset;

    private float endOffset;

    public ShoveDetector(Context context, SimpleShoveListener listener) {
        this.listener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public float getStartOffset() {
        return startOffset;
    }

    public float getEndOffset() {
        return endOffset;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    private static float offset(MotionEvent ev) {
        // Reads pointers 0 and 1, so the event must hold at least two. Example: fingers at y 100
        // and 300 give 200.
        return (ev.getY(0) + ev.getY(1)) / 2f;
    }

    private static float span(MotionEvent ev) {
        // Example: fingers 30 apart sideways and 40 apart vertically give a span of 50.
        return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
    }

    /**
     * True while the event belongs to a shove in progress.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // One finger never shoves; each new touch starts from a clean state.
                tracking = false;
                inProgress = false;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger takes the else branch and ends the shove.
                if (ev.getPointerCount() == 2 && !inProgress) {
                    tracking = true;
                    downOffset = offset(ev);
                    downSpan = span(ev);
                    return false;
                }
                return end();
            case MotionEvent.ACTION_MOVE:
                // Moves before the second finger lands, or after one is gone, are ignored.
                if (!tracking || ev.getPointerCount() < 2) {
                    return false;
                }
                float offset = offset(ev);
                endOffset = offset;
                if (!inProgress) {
                    float moved = Math.abs(offset - downOffset);
                    // Example with a slop of 8: the mid point moving 20 while the span changes 5
                    // begins; a span change of 25 reads as a pinch and waits.
                    if (moved > touchSlop && moved > Math.abs(span(ev) - downSpan)) {
                        startOffset = offset;
                        inProgress = listener.onShoveBegin(this);
                        // A refused shove is not asked again until a new pair of fingers starts
                        // one.
                        tracking = inProgress;
                    }
                    return inProgress;
                }
                return listener.handlesShove();
            // Lifting either finger ends it, even while more fingers stay down.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return end();
            default:
                return inProgress;
        }
    }

    private boolean end() {
        tracking = false;
        if (inProgress) {
            // Cleared before onShoveEnd, so isInProgress reads false inside the callback.
            inProgress = false;
            listener.onShoveEnd(this);
            return true;
        }
        return false;
    }
}
