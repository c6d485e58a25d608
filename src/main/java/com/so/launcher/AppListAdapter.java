package com.so.launcher;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The drawer's list mode (AppListContainer): each section is a heading row followed by rows of
 * icons (apps and drawer folders), as many a row as the drawer has columns. Taps and long presses
 * go to the drawer's pager, as on its grid pages.
 */
final class AppListAdapter extends BaseAdapter {

    /**
     * Cell size in pixels; 0 or less falls back to the list width split by the columns, and
     * wrap_content height.
     */
    int cellWidth;
    int cellHeight;
    DeviceProfile deviceProfile;

    private final Launcher launcher;
    private final ListView listView;
    private final LayoutInflater inflater;
    private final ArrayList<String> titles = new ArrayList<String>();
    private final ArrayList<ArrayList> sections = new ArrayList<ArrayList>();
    /** One entry a list row: a heading (String) or the items of an icon row (ArrayList). */
    private final ArrayList<Object> rows = new ArrayList<Object>();
    /**
     * Set by every change to the sections; getRows rebuilds the rows on the next read.
     */
    private boolean rowsDirty = true;

    AppListAdapter(Launcher launcher, ListView listView) {
        this.launcher = launcher;
        this.listView = listView;
        this.inflater = LayoutInflater.from(launcher);
    }

    void addSection(String title, ArrayList items) {
        titles.add(title);
        // A copy, so later changes to the caller's list do not reach the adapter.
        sections.add(new ArrayList(items));
        rowsDirty = true;
    }

    /** Appends the app to the section with this heading, made at the end when there is none. */
    void addItem(String heading, AppInfo info) {
        // Headings match by equals; a new heading adds its section after all others.
        int index = titles.indexOf(heading);
        if (index < 0) {
            ArrayList items = new ArrayList();
            items.add(info);
            addSection(heading, items);
        } else {
            sections.get(index).add(info);
            rowsDirty = true;
        }
    }

    private int getColumns() {
        if (deviceProfile == null) {
            // Four columns until a device profile is set.
            return 4;
        }
        int columns = deviceProfile.isLandscape ? deviceProfile.drawerLandscapeColumns : deviceProfile.drawerColumns;
        // At least one column, so the row loop in getRows always advances.
        return Math.max(1, columns);
    }

    private ArrayList<Object> getRows() {
        if (rowsDirty) {
            rows.clear();
            int columns = getColumns();
            for (int s = 0; s < sections.size(); s++) {
                ArrayList items = sections.get(s);
                // A section without items gets no heading row.
                if (items.isEmpty()) {
                    continue;
                }
                rows.add(titles.get(s));
                // Example: 10 items in 4 columns give rows of 4, 4 and 2.
                for (int i = 0; i < items.size(); i += columns) {
                    // Copied, so a row does not stay a view onto its section's list.
                    rows.add(new ArrayList(items.subList(i, Math.min(i + columns, items.size()))));
                }
            }
            rowsDirty = false;
        }
        return rows;
    }

    /** The list position of the section's heading, or -1 when it has no items. */
    int getPositionForSection(String title) {
        ArrayList<Object> all = getRows();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof String && TextUtils.equals((String) all.get(i), title)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return getRows().size();
    }

    @Override
    public Object getItem(int position) {
        return getRows().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Headings and icon rows are recycled apart, so a heading's view is never handed to an
        // icon row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 or 1, within the count from getViewTypeCount.
        return getItem(position) instanceof String ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = getItem(position);
        if (row instanceof String) {
            TextView heading = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) inflater.inflate(R.layout.apps_list_heading, parent, false);
            heading.setText((String) row);
            return heading;
        }
        // Icon views are made anew: a folder's icon must not sit in two rows at once.
        LinearLayout line = new LinearLayout(launcher);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER_VERTICAL);
        int columns = getColumns();
        // Example: a 1080 px list in 4 columns gives 270 px cells; before layout the width is 0
        // and cells get 1 px.
        int width = cellWidth > 0 ? cellWidth : Math.max(1, listView.getWidth() / columns);
        int height = cellHeight > 0 ? cellHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        AppsCustomizePagedView pager = launcher.appsCustomizeContent;
        for (Object item : (ArrayList) row) {
            View icon = pager.createItemView(item, line);
            line.addView(icon, new LinearLayout.LayoutParams(width, height));
        }
        return line;
    }
}
