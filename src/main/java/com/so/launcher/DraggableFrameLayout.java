/*
 * Base frame layout that checks for a long press on touch down and takes over the gesture once
 * that press has fired. On ACTION_DOWN it posts the check through LongPressHelper and registers
 * itself as the DragLayer's drag-cancel listener, so the drag layer can drop the pending press
 * through cancelDrag. Up and cancel events also clear the pending press, and child views never
 * take focus.
 */
package com.so.launcher;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class DraggableFrameLayout extends FrameLayout implements
        DragCancelListener
{

    private LongPressHelper touchHelper = new LongPressHelper(this);
    private DragLayer dragLayer;

    public DraggableFrameLayout(Context context)
    {
        super(context);
        // The context is cast to Launcher to reach the drag layer, so any other context throws
        // ClassCastException.
        this.dragLayer = ((Launcher) context).getDragLayer();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Once the long press has fired, the helper is reset and the event is intercepted, so the
        // children stop receiving this gesture.
        if ((touchHelper.hasPerformedLongPress()))
        {
            touchHelper.cancelLongPress();
            return true;
        }
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            touchHelper.postCheckForLongPress();
            dragLayer.setDragCancelListener(this);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            touchHelper.cancelLongPress();
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            touchHelper.cancelLongPress();
            break;
        }
        return false;
    }

    @Override
    public void cancelLongPress()
    {
        super.cancelLongPress();
        touchHelper.cancelLongPress();
    }

    /**
     * Cancels the pending long press.
     */
    @Override
    public final void cancelDrag()
    {
        touchHelper.cancelLongPress();
    }

    @Override
    public int getDescendantFocusability()
    {
        return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
    }
}
