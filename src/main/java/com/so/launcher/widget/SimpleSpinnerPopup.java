/*
 * A modal ListPopupWindow that serves as a SimpleSpinner's drop-down. Each show() sizes the popup
 * from the spinner's dropDownWidth, opens the list in single-choice mode and then selects the
 * spinner's current index. Row taps go to a PopupItemClickListener, which writes the choice back
 * to the same spinner.
 */
package com.so.launcher.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ListPopupWindow;

final class SimpleSpinnerPopup extends ListPopupWindow {

	public SimpleSpinnerPopup(final SimpleSpinner spinner, Context context, AttributeSet attrs, int defStyle) {
		// defStyle is passed as the style resource, with no default style attribute.
		super(context, attrs, 0, defStyle);
		this.spinner = spinner;
		setModal(true);
        setPromptPosition(0);
        setOnItemClickListener(new PopupItemClickListener(this, spinner));
	}

	public final void show()
    {
        int left = spinner.getPaddingLeft();
        // -2 means wrap content, but never narrower than the spinner's inner width. For a 300px
        // spinner with 10px padding on each side and 200px of content, the width is max(200, 280)
        // = 280.
        if(spinner.dropDownWidth == -2)
        {
            int spinnerWidth = spinner.getWidth();
            int right = spinner.getPaddingRight();
            int contentWidth = spinner.measureContentWidth(spinner.adapter, getBackground());
            setContentWidth(Math.max(contentWidth, (spinnerWidth - left) - right));
        } else
        if(spinner.dropDownWidth == -1)
        {
            setContentWidth((spinner.getWidth() - left) - spinner.getPaddingRight());
        } else
        {
            setContentWidth(spinner.dropDownWidth);
        }
        // Mode 2 means no soft keyboard is needed, so the popup is not shifted to make room for
        // one.
        setInputMethodMode(2);
        super.show();
        // The list is used only after super.show(), which creates it; mode 1 is single choice, so
        // the selected row stays checked.
        getListView().setChoiceMode(1);
        // The custom divider is optional: if it fails to load, the list keeps its default divider.
        try
        {
            Drawable dividerDrawable = spinner.getResources().getDrawable(2130837739);
            getListView().setDivider(dividerDrawable);
        }
        catch(Exception ex)
        {
        }
        setSelection(spinner.getSelectedIndex());
    }

    final SimpleSpinner spinner;
}
