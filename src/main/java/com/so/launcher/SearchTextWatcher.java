package com.so.launcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Filterable;

/**
 * Filters the results on each change of the search text; the clear button shows while there is
 * text.
 */
final class SearchTextWatcher implements TextWatcher {

    final AppsSearchView view;

    SearchTextWatcher(AppsSearchView view) {
        this.view = view;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        ((Filterable) view.resultAdapter).getFilter().filter(s.toString());
        // Filtering is asynchronous, so results arrive later through publishResults. The clear
        // button is optional in the layout.
        View clear = view.findViewById(R.id.search_clear);
        if (clear != null) {
            // INVISIBLE keeps the button's space, so the field does not shift when text appears.
            clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
