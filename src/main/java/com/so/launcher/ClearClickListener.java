package com.so.launcher;

import android.view.View;

/**
 * The clear button: empties the search text, or closes the panel when it is empty already.
 */
final class ClearClickListener implements View.OnClickListener {

    final AppsSearchView view;

    ClearClickListener(AppsSearchView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // A click on non-empty text only clears it; a further click on the empty field closes the
        // panel.
        if (view.searchInput.length() > 0) {
            view.clearSearch();
        } else {
            AppsSearchView.closeSearch(view);
        }
    }
}
