package com.so.launcher.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A menu button: a tap opens its items in a drop-down (SimpleSpinnerPopup); picking one selects
 * it and tells the listener. dropDownWidth is -2 (wrap the items), -1 (the button's width) or
 * pixels.
 */
public class SimpleSpinner extends TextView implements View.OnClickListener {

    OnSpinnerItemSelectedListener itemSelectedListener;
    SpinnerAdapter adapter;
    /**
     * -2 is the default, so the drop-down wraps its widest item until a width is set.
     */
    int dropDownWidth = -2;
    private final SimpleSpinnerPopup popup;
    private int selectedIndex;

    public SimpleSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The popup is built once, with this button's attributes and style, before the click
        // listener is set.
        popup = new SimpleSpinnerPopup(this, context, attrs, defStyle);
        setOnClickListener(this);
    }

    public void setSpinnerAdapter(SpinnerAdapter adapter) {
        this.adapter = adapter;
        // The popup holds its own adapter reference, so a new adapter must come through here to
        // reach it.
        popup.setAdapter(adapter);
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public void onClick(View v) {
        showPopup(v);
    }

    public void showPopup(View anchor) {
        // With no adapter there is nothing to list, and a tap while the popup is open does not
        // show it again.
        if (adapter == null || popup.isShowing()) {
            return;
        }
        popup.setAnchorView(anchor);
        popup.show();
    }

    public void dismissPopup() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void selectItem(int index) {
        // Only records the index: it does no range check, calls no listener and leaves the text
        // unchanged.
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** The widest item row plus the drop-down background's padding. */
    int measureContentWidth(SpinnerAdapter spinnerAdapter, Drawable background) {
        if (spinnerAdapter == null) {
            return 0;
        }
        int width = 0;
        // One row view is reused for every position, so measuring does not inflate a view per
        // item.
        View row = null;
        // A throwaway parent for getView, so that rows can be inflated with layout params.
        FrameLayout parent = new FrameLayout(getContext());
        // UNSPECIFIED lets each row take its natural width rather than one bounded by this button.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < spinnerAdapter.getCount(); i++) {
            row = spinnerAdapter.getView(i, row, parent);
            row.measure(spec, spec);
            width = Math.max(width, row.getMeasuredWidth());
        }
        if (background != null) {
            Rect padding = new Rect();
            background.getPadding(padding);
            width += padding.left + padding.right;
        }
        return width;
    }
}
