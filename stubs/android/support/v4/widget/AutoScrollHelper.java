// Stand-in for android.support.v4.widget.AutoScrollHelper (absent from support-v4 r7): scrolls a target vertically while a touch or drag stays near its top or bottom edge.
package android.support.v4.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Subclasses move the target (scrollTargetBy) and say whether it can move further. The edge band is
 * a fifth of the touched view's height; the deeper the touch sits in the band, the faster the scroll.
 */
public abstract class AutoScrollHelper implements View.OnTouchListener {
    private static final float EDGE = 0.2f;
    private static final int MAX_STEP_DP = 20;

    private final View target;
    private final int maxStep;
    private boolean enabled;
    private boolean running;
    /** Signed pixels per frame; 0 when the touch is outside both bands. */
    private int step;

    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            int direction = Integer.signum(step);
            if (!enabled || direction == 0 || !canTargetScrollVertically(direction)) {
                running = false;
                return;
            }
            scrollTargetBy(0, step);
            target.postOnAnimation(this);
        }
    };

    public AutoScrollHelper(View target) {
        this.target = target;
        this.maxStep = Math.max(1, (int) (MAX_STEP_DP * target.getResources().getDisplayMetrics().density));
    }

    public AutoScrollHelper setEnabled(boolean enabled) {
        if (!enabled) {
            stop();
        }
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Returns true while the touch keeps the target scrolling. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            step = stepFor(event.getY(), v.getHeight());
            break;
        default:
            step = 0;
            break;
        }
        int direction = Integer.signum(step);
        if (direction == 0 || !canTargetScrollVertically(direction)) {
            stop();
            return false;
        }
        if (!running) {
            running = true;
            target.postOnAnimation(scroller);
        }
        // Returns true while scrolling, which consumes the touch; the support library's onTouch
        // returns false unless exclusive mode is set, so the view still gets it.
        return true;
    }

    private int stepFor(float y, int height) {
        float band = height * EDGE;
        if (band <= 0) {
            return 0;
        }
        if (y < band) {
            return -Math.max(1, (int) (maxStep * (band - Math.max(y, 0)) / band));
        }
        if (y > height - band) {
            return Math.max(1, (int) (maxStep * (Math.min(y, height) - (height - band)) / band));
        }
        return 0;
    }

    private void stop() {
        step = 0;
        running = false;
        target.removeCallbacks(scroller);
    }

    public abstract void scrollTargetBy(int deltaX, int deltaY);

    public abstract boolean canTargetScrollVertically(int direction);
}
