package com.so.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The apps chooser's pager (R.id.all_apps_view in activity_apps_select): pages of app icons, each
 * checked or not by a tap; selectedApps holds the checked components.
 */
public class SimpleAllAppsView extends PagedView implements View.OnClickListener {

    /** Background of a checked icon. */
    static final int CHECKED_COLOR = 0x8033B5E5;

    /**
     * Checks are kept by component, so they survive syncPages rebuilding every icon.
     */
    final HashSet<ComponentName> selectedApps = new HashSet<ComponentName>();
    final LauncherModel model;
    ArrayList apps;
    int pageCount;

    public SimpleAllAppsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        model = LauncherApp.getInstance().getModel();
    }

    /** The chosen apps, in the order shown. */
    final ArrayList<ComponentName> getSelection() {
        ArrayList<ComponentName> selection = new ArrayList<ComponentName>();
        // The result follows the order of apps, not the order of taps. apps must be set before
        // this is called.
        for (Object o : apps) {
            ComponentName cn = ((AppInfo) o).componentName;
            if (selectedApps.contains(cn)) {
                selection.add(cn);
            }
        }
        return selection;
    }

    /**
     * Builds pageCount pages with the grid the activity counted them for (4 columns, 3 rows in
     * landscape and 4 in portrait; 7 by 5 on large screens).
     */
    final void syncPages() {
        removeAllViews();
        int columns = 4;
        // Phones get 4 columns with 3 rows in landscape and 4 in portrait. Large screens override
        // this with 7 by 5.
        int rows = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 4;
        if (getResources().getBoolean(R.bool.is_large_screen)) {
            columns = 7;
            rows = 5;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Example: portrait 4 by 4 gives 16 per page. Page 1 then holds apps 16 to 31, and the
        // last page may hold fewer.
        int perPage = columns * rows;
        // pageCount comes from the activity. Pages beyond the last app come out empty.
        for (int p = 0; p < pageCount; p++) {
            CellLayout page = new CellLayout(getContext());
            page.setGridSize(columns, rows);
            for (int i = p * perPage; i < Math.min(apps.size(), (p + 1) * perPage); i++) {
                AppInfo info = (AppInfo) apps.get(i);
                BubbleTextView icon = (BubbleTextView) inflater.inflate(R.layout.app_icon, page, false);
                if (info.icon != null) {
                    icon.setCompoundDrawables(null, IconBitmapUtils.createIconDrawable(getContext(), info.icon, 4), null, null);
                }
                icon.setText(info.title);
                icon.setTag(info);
                icon.setOnClickListener(this);
                showChecked(icon, selectedApps.contains(info.componentName));
                // The index within the page fills rows left to right. Index 5 with 4 columns lands
                // at column 1, row 1.
                int index = i - p * perPage;
                // The app's overall index i is passed as the child id.
                page.addViewToCellLayout(icon, -1, i, new CellLayout.LayoutParams(index % columns, index / columns, 1, 1), true);
            }
            addView(page);
        }
    }

    private static void showChecked(View icon, boolean checked) {
        icon.setSelected(checked);
        // A background colour of 0 is fully transparent.
        icon.setBackgroundColor(checked ? CHECKED_COLOR : 0);
    }

    @Override
    public void onClick(View v) {
        ComponentName cn = ((AppInfo) v.getTag()).componentName;
        // A tap toggles the component in and out of selectedApps.
        boolean checked = !selectedApps.contains(cn);
        if (checked) {
            selectedApps.add(cn);
        } else {
            selectedApps.remove(cn);
        }
        showChecked(v, checked);
    }
}
