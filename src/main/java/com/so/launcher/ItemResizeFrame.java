package com.so.launcher;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * The frame a widget gets from the popup menu's resize (action 104), laid over it in the
 * DragLayer. Dragging in the frame moves its right and bottom edges; on release the widget takes
 * the span nearest to the frame that is free on its page, and the span is saved.
 */
final class ItemResizeFrame extends View {

    private final View widget;
    private final CellLayout layout;
    private final Paint paint = new Paint();
    private final Rect start = new Rect();
    private float downX;
    private float downY;

    ItemResizeFrame(Launcher launcher, View widget, CellLayout layout) {
        super(launcher);
        this.widget = widget;
        this.layout = layout;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.resize_frame));
        paint.setStrokeWidth(getResources().getDimension(R.dimen.resize_frame_stroke));
    }

    /** Puts the frame over the widget. */
    void snapToWidget(DragLayer dragLayer) {
        float scale = dragLayer.getDescendantRectRelativeToSelf(widget, start);
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams((int) (scale * start.width()),
                (int) (scale * start.height()));
        lp.customPosition = true;
        lp.x = start.left;
        lp.y = start.top;
        setLayoutParams(lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        DragLayer.LayoutParams lp = (DragLayer.LayoutParams) getLayoutParams();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                start.set(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
                break;
            case MotionEvent.ACTION_MOVE:
                lp.width = Math.max(layout.getCellWidth(), start.width() + (int) (ev.getRawX() - downX));
                lp.height = Math.max(layout.getCellHeight(), start.height() + (int) (ev.getRawY() - downY));
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
                commitResize(lp.width, lp.height);
                // Once the widget is laid out at its new span the frame fits it again.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getParent() instanceof DragLayer) {
                            snapToWidget((DragLayer) getParent());
                        }
                    }
                });
                break;
            default:
                break;
        }
        return true;
    }

    private void commitResize(int width, int height) {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widget.getLayoutParams();
        int spanX = Math.max(1, Math.min(Math.round((float) width / layout.getCellWidth()),
                layout.getCountX() - lp.cellX));
        int spanY = Math.max(1, Math.min(Math.round((float) height / layout.getCellHeight()),
                layout.getCountY() - lp.cellY));
        layout.markCellsForView(widget, false);
        if (CellLayout.isAreaFree(layout.occupied, lp.cellX, lp.cellY, spanX, spanY)) {
            lp.spanX = spanX;
            lp.spanY = spanY;
        }
        layout.markCellsForView(widget, true);
        widget.requestLayout();
        ItemInfo item = (ItemInfo) widget.getTag();
        LauncherModel.updateItemSpanInDatabase(getContext(), item, item.container, item.screen,
                lp.cellX, lp.cellY, lp.spanX, lp.spanY);
    }
}
