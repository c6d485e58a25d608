package com.so.launcher.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.so.launcher.DragLayer;
import com.so.launcher.R;

/**
 * A row of actions shown in the DragLayer over an item's view. A tap on an action closes the row
 * and hands the action's id to the listener.
 */
public class PopupMenuView extends LinearLayout implements View.OnClickListener {

    private MenuActionListener listener;
    private View anchor;
    private Object data;

    public PopupMenuView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.popup_menu_background);
    }

    /** Adds an entry; its view id is the action id. */
    public void addAction(int actionId, int labelRes) {
        TextView entry = new TextView(getContext());
        // The view id carries the action id back in onClick, so ids must be distinct within one
        // row.
        entry.setId(actionId);
        entry.setText(labelRes);
        entry.setTextColor(getResources().getColor(R.color.popup_menu_text));
        entry.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.popup_menu_padding);
        entry.setPadding(padding, padding, padding, padding);
        entry.setOnClickListener(this);
        addView(entry);
    }

    /**
     * Shows the row over the anchor (under it when there is no room above), kept inside the layer.
     */
    public void show(DragLayer dragLayer, View anchor, MenuActionListener listener, Object data) {
        // Kept for onClick; a tap before show() has no listener to tell.
        this.anchor = anchor;
        this.listener = listener;
        this.data = data;
        // Measured before adding, so its size is known for placing; AT_MOST keeps it within the
        // layer.
        measure(MeasureSpec.makeMeasureSpec(dragLayer.getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(dragLayer.getHeight(), MeasureSpec.AT_MOST));
        Rect r = new Rect();
        float scale = dragLayer.getDescendantRectRelativeToSelf(anchor, r);
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(getMeasuredWidth(), getMeasuredHeight());
        lp.customPosition = true;
        // Anchor left 100, width 80, scale 1 gives center 140; a row 200 wide then starts at x 40.
        int centerX = r.left + (int) (scale * r.width() / 2);
        // Clamped to [0, layer width - row width]; a row wider than the layer starts at 0.
        lp.x = Math.max(0, Math.min(centerX - lp.width / 2, dragLayer.getWidth() - lp.width));
        lp.y = r.top - lp.height;
        // No room above the anchor: placed just below its bottom edge instead.
        if (lp.y < 0) {
            lp.y = r.top + (int) (scale * r.height());
        }
        // A view that already has a parent cannot be added again, so the row must be dismissed
        // before it is shown once more.
        dragLayer.addView(this, lp);
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listener runs, so the listener can show this row again without it
        // already having a parent.
        dismiss();
        listener.onMenuAction(v.getId(), anchor, data);
    }
}
