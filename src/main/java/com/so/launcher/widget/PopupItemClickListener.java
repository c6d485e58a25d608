/*
 * Handles a row tap in a SimpleSpinnerPopup. It marks that position as selected on the popup's
 * spinner, reports the adapter's item to the spinner's listener when one is set, and then closes
 * the popup.
 */
package com.so.launcher.widget;

import android.view.View;
import android.widget.AdapterView;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        popup.spinner.selectItem(position);
        // The listener gets a call only when both a listener and an adapter are set, but the popup
        // is dismissed either way.
        if(popup.spinner.itemSelectedListener != null && popup.spinner.adapter != null)
        {
        	popup.spinner.itemSelectedListener.onItemSelected((SpinnerItem)popup.spinner.adapter.getItem(position));
        }
        popup.dismiss();
    }

    PopupItemClickListener(SimpleSpinnerPopup simplespinnerpopup, SimpleSpinner spinner) {
        popup = simplespinnerpopup;
        this.spinner = spinner;
    }
    final SimpleSpinnerPopup popup;
    final SimpleSpinner spinner;
}
