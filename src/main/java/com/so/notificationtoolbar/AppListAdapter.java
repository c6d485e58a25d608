/*
 * Supplies rows for a list in the slot editor, one per AppInfo, each showing the app's title and
 * icon and a radio button. The button is checked when the entry stored for the list's slot names
 * that app. getView finds the slot by using the parent view's tag as a key into the activity's
 * tabSelections map. Rows are inflated once and then reused through convertView.
 */
package com.so.notificationtoolbar;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.so.launcher.AppInfo;
import com.so.launcher.R;

import java.util.ArrayList;

final class AppListAdapter extends BaseAdapter {

    final NotificationToolbarMoreActivity activity;

    private ArrayList items;

    AppListAdapter(final NotificationToolbarMoreActivity context, ArrayList applications, byte ignored) {
        this(context, applications);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up on
     * the next getView.
     */
    private AppListAdapter(final NotificationToolbarMoreActivity context, ArrayList applications) {
        super();
        this.activity = context;
        this.items = applications;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so ids do not stay with an app if the list is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = this.activity.getLayoutInflater().inflate(R.layout.toolbar_app_list_item, parent, false);
        }

        if (this.items != null) {
            AppInfo info = (AppInfo) this.items.get(position);

            // Tagging the row with its AppInfo lets the row's app be read back from the view
            // itself.
            view.setTag(info);

            ImageView iconView = (ImageView) view.findViewById(R.id.item_icon);
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.item_checked);
            TextView titleView = (TextView) view.findViewById(R.id.item_title);

            titleView.setText(info.title);

            // A recycled bitmap cannot be drawn, so in that case the row shows no icon rather than
            // a recycled row's old one.
            if (info.icon != null && !info.icon.isRecycled()) {
                iconView.setImageBitmap(info.icon);
            } else {
                iconView.setImageBitmap(null);
            }

            // The parent's tag is the slot key. Its value is the stored entry for that slot,
            // either a slot marker or a flattened component string.
            String selected = (String) this.activity.tabSelections.get(parent.getTag());

            // Either form of the stored entry selects the row. For example, a stored "pkg/.Main"
            // checks an app whose key differs, as long as its component flattens to "pkg/.Main".
            boolean isSelected = TextUtils.equals(selected, info.key)
                    || (info.componentName != null && TextUtils.equals(selected, info.componentName.flattenToShortString()));

            radioButton.setChecked(isSelected);
        }

        return view;
    }
}
