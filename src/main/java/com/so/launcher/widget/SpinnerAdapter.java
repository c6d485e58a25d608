package com.so.launcher.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a SimpleSpinner's menu, one checkable line per SpinnerItem.
 */
public class SpinnerAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Raw list: every element must be a SpinnerItem, or getItemId and getView throw
     * ClassCastException.
     */
    private final List items;

    public SpinnerAdapter(Context context, List items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's action id, so listeners can switch on it.
        return ((SpinnerItem) items.get(position)).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is taken to be a TextView from the same layout, and only its text is
        // reset.
        TextView row = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(((SpinnerItem) items.get(position)).title);
        return row;
    }
}
