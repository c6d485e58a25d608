package com.so.launcher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.so.launcher.util.PinyinConverter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The search results: the apps (AppsSearchView.appList) whose title, or its pinyin, holds the
 * typed text, ignoring case. An empty text shows none. A tap starts the app and closes the panel.
 */
final class SearchResultAdapter extends BaseAdapter implements Filterable, View.OnClickListener {

    final AppsSearchView view;

    private Filter filter;

    SearchResultAdapter(AppsSearchView view) {
        this.view = view;
    }

    @Override
    public final int getCount() {
        // publishResults replaces filteredApps under view.lock, so reads take the same lock.
        synchronized (view.lock) {
            return view.filteredApps.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        synchronized (view.lock) {
            return view.filteredApps.get(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they change whenever the results are filtered again.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. Every field below is set again, including clearing
        // a previous icon.
        TextView row = (TextView) (convertView != null ? convertView
                : view.inflater.inflate(R.layout.apps_search_item, parent, false));
        AppInfo info = (AppInfo) getItem(position);
        row.setText(info.title);
        if (info.icon != null) {
            // The icon is given explicit bounds because setCompoundDrawables draws the drawable at
            // the bounds it already has.
            int size = row.getResources().getDimensionPixelSize(R.dimen.apps_search_icon_size);
            android.graphics.drawable.Drawable icon = IconBitmapUtils.createIconDrawable(row.getContext(), info.icon, 4);
            icon.setBounds(0, 0, size, size);
            row.setCompoundDrawables(icon, null, null, null);
        } else {
            row.setCompoundDrawables(null, null, null, null);
        }
        row.setTag(info);
        row.setOnTouchListener(view);
        row.setOnClickListener(this);
        return row;
    }

    @Override
    public final void onClick(View v) {
        AppInfo info = (AppInfo) v.getTag();
        // An app without an intent only closes the panel.
        if (info.intent != null) {
            SafeActivityStarter.start(view.getContext(), info.intent);
        }
        AppsSearchView.closeSearch(view);
    }

    @Override
    public final Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<Object> matches = new ArrayList<Object>();
                    // The query is trimmed and lower-cased with Locale.ROOT, so "  Map " matches
                    // "Maps". A null constraint counts as empty and yields no matches.
                    String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                    ArrayList apps = AppsSearchView.appList;
                    if (query.length() > 0 && !AppsSearchView.isAppListEmpty()) {
                        PinyinConverter pinyin = PinyinConverter.getInstance();
                        // Iterates a copy of appList taken here, not appList itself.
                        for (Object o : new ArrayList(apps)) {
                            AppInfo info = (AppInfo) o;
                            // Apps without a title never match.
                            if (info.title == null) {
                                continue;
                            }
                            String title = info.title.toString();
                            // A match on either the title or its pinyin form counts. Both are
                            // lower-cased the same way as the query.
                            if (title.toLowerCase(Locale.ROOT).contains(query)
                                    || pinyin.convert(title).toLowerCase(Locale.ROOT).contains(query)) {
                                matches.add(info);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the main thread. The swap happens under view.lock, so getCount and
                    // getItem see either the old list or the new one whole.
                    synchronized (view.lock) {
                        view.filteredApps.clear();
                        view.filteredApps.addAll((ArrayList) results.values);
                    }
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
