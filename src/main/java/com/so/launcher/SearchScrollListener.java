package com.so.launcher;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Scrolling the results hides the keyboard, so more of them show.
 */
final class SearchScrollListener implements AbsListView.OnScrollListener {

    final AppsSearchView view;

    SearchScrollListener(AppsSearchView view) {
        this.view = view;
    }

    @Override
    public final void onScrollStateChanged(AbsListView list, int scrollState) {
        // Any scroll that starts, by touch or fling, hides the keyboard. Returning to idle does
        // nothing.
        if (scrollState != SCROLL_STATE_IDLE) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Uses the window token of the search field. Flags 0 request no special hiding mode.
            imm.hideSoftInputFromWindow(view.searchInput.getWindowToken(), 0);
        }
    }

    @Override
    public final void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
