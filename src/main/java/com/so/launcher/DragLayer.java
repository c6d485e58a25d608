package com.so.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.so.launcher.widget.PopupMenuView;

/**
 * Root of the launcher's screen (id drag_layer). Besides the desktop it holds the views laid over
 * it: open folders, the dragged item's picture, animated copies of icons. Such a child places
 * itself with LayoutParams x/y and customPosition.
 */
public class DragLayer extends FrameLayout {

    /**
     * Length of the drag view's glide into place, in milliseconds.
     */
    private static final long ANIMATE_INTO_POSITION_MS = 200L;

    /**
     * Scratch point reused by getDescendantRectRelativeToSelf so no call allocates; every call
     * overwrites it.
     */
    private final float[] point = new float[2];

    private DragController dragController;
    private DragCancelListener dragCancelListener;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Touches go to the drag controller first; once it drags, the layer takes them.
     */
    void setup(DragController controller) {
        dragController = controller;
    }

    /**
     * The child whose pending long press is stopped when the layer takes the touch for a drag.
     */
    public void setDragCancelListener(DragCancelListener listener) {
        dragCancelListener = listener;
    }

    /**
     * A touch outside the open popup menu closes it, and one outside a resize frame ends the
     * resize.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Walks from the last child down, so removeViewAt(i) does not shift children not yet
            // visited.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                // Checked only on ACTION_DOWN. A touch inside the popup or the frame leaves it
                // open.
                if ((child instanceof PopupMenuView || child instanceof ItemResizeFrame)
                        && !isEventOverView(child, ev)) {
                    removeViewAt(i);
                }
            }
        }
        if (dragController != null && dragController.onInterceptTouchEvent(ev)) {
            // The pending long press is stopped once and the listener is forgotten; a later drag
            // needs setDragCancelListener again.
            if (dragCancelListener != null) {
                dragCancelListener.cancelDrag();
                dragCancelListener = null;
            }
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragController != null && dragController.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Uses the unscaled rect: the returned scale is ignored, so the hit area has the view's own
     * width and height.
     */
    private boolean isEventOverView(View view, MotionEvent ev) {
        Rect r = new Rect();
        getDescendantRectRelativeToSelf(view, r);
        return r.contains((int) ev.getX(), (int) ev.getY());
    }

    /** Frames the app widget for resizing (popup menu action 104). */
    public void addWidgetResizeFrame(AppWidgetHostView widget, CellLayout layout) {
        addResizeFrame(widget, layout);
    }

    /** Frames the launcher's own widget view for resizing (popup menu action 104). */
    public void addViewResizeFrame(DraggableFrameLayout widget, CellLayout layout) {
        addResizeFrame(widget, layout);
    }

    private void addResizeFrame(View widget, CellLayout layout) {
        // Only one resize frame at a time: any earlier frame is removed first.
        clearResizeFrames();
        ItemResizeFrame frame = new ItemResizeFrame((Launcher) getContext(), widget, layout);
        // Placed over the widget before it is added, so its first layout is already in position.
        frame.snapToWidget(this);
        addView(frame);
    }

    public void clearResizeFrames() {
        // Backwards for the same reason as in onInterceptTouchEvent: removal keeps indices of
        // unvisited children.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof ItemResizeFrame) {
                removeViewAt(i);
            }
        }
    }

    /**
     * The descendant's top-left corner in this layer's coordinates, with the view's own width and
     * height; returns the scale the descendant is drawn at here (the product of its and its
     * parents' scales), so its drawn size is scale times the rect's size.
     */
    public float getDescendantRectRelativeToSelf(View descendant, Rect rect) {
        float[] pt = point;
        pt[0] = 0;
        pt[1] = 0;
        float scale = 1.0f;
        View view = descendant;
        // Stops at this layer, or at a view with no View parent; in that case pt is relative to
        // the topmost view reached.
        while (view != this && view != null) {
            // The view's own transform is applied before its offset in the parent is added, and
            // the parent's scroll comes after that.
            view.getMatrix().mapPoints(pt);
            // The returned scale follows getScaleX only.
            scale *= view.getScaleX();
            pt[0] += view.getLeft();
            pt[1] += view.getTop();
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
            if (view != null) {
                // A scrolled parent shifts its children the other way.
                pt[0] -= view.getScrollX();
                pt[1] -= view.getScrollY();
            }
        }
        // Example: a child at left 10 inside a parent at left 100, with no scroll or transform,
        // gives left 110.
        int left = Math.round(pt[0]);
        int top = Math.round(pt[1]);
        rect.set(left, top, left + descendant.getWidth(), top + descendant.getHeight());
        return scale;
    }

    /**
     * Moves the dragged item's picture over the view that takes the item, then removes the
     * picture, shows the view and runs onFinish (may be null).
     */
    public void animateViewIntoPosition(final DragView dragView, final View child, final Runnable onFinish) {
        Rect to = new Rect();
        float scale = getDescendantRectRelativeToSelf(child, to);
        // Centres the drag view over the child's drawn width and aligns the tops. Example: to.left
        // 100, scale 1, width 80, drag view 60 gives toX 110.
        float toX = to.left + (scale * to.width() - dragView.getWidth()) / 2.0f;
        float toY = to.top;
        // The child stays hidden until the show runnable runs at the end of the glide.
        child.setVisibility(View.INVISIBLE);
        Launcher launcher = (Launcher) getContext();
        final Runnable remove = new ViewRemoveRunnable(launcher, this, dragView);
        final Runnable show = new ViewShowRunnable(launcher.getWorkspace(), child, onFinish);
        // Translation alone positions the drag view, because it is laid out at 0,0. Calling
        // DragView.animate() also marks it animated.
        dragView.animate().translationX(toX).translationY(toY).setDuration(ANIMATE_INTO_POSITION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The picture is removed before the child is shown.
                        remove.run();
                        show.run();
                    }
                });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout lays out every child first; custom-positioned children are then laid out
        // again at x/y.
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof LayoutParams && ((LayoutParams) params).customPosition) {
                LayoutParams lp = (LayoutParams) params;
                // lp.width and lp.height must be pixel sizes here. The FrameLayout MATCH_PARENT
                // and WRAP_CONTENT constants are negative.
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Accepts any FrameLayout.LayoutParams. Only DragLayer.LayoutParams can carry
        // customPosition.
        return p instanceof FrameLayout.LayoutParams;
    }

    /**
     * A child with customPosition is laid out at x, y with its width and height in pixels;
     * others are laid out as in a FrameLayout.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int x;
        public int y;
        public boolean customPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
