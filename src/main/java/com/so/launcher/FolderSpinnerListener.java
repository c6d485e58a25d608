package com.so.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.so.ad.AdAppRecommendActivity;
import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.widget.OnSpinnerItemSelectedListener;
import com.so.launcher.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * The folder menu: 0 sorts the items by name (and keeps the folder sorted), 1 opens the app
 * chooser with the folder's apps checked, 2 (game folders) opens the app picks.
 */
final class FolderSpinnerListener implements OnSpinnerItemSelectedListener {

    final Folder folder;

    FolderSpinnerListener(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void onItemSelected(SpinnerItem item) {
        FolderInfo info = folder.getFolderInfo();
        switch (item.id) {
            case 0:
                // Ids are kept as strings in a set, so choosing sort twice adds the id once.
                Set ids = LauncherPreferences.getSortedFolderIds(folder.launcher);
                ids.add(String.valueOf(info.id));
                LauncherPreferences.setSortedFolderIds(folder.launcher, ids);
                // The id is saved before sorting, so the folder stays marked as sorted.
                sortByName();
                break;
            case 1:
                ArrayList<ComponentName> apps = new ArrayList<ComponentName>();
                for (Object o : info.contents) {
                    AppShortcutInfo shortcut = (AppShortcutInfo) o;
                    // Items without an intent or a component are left out of the checked list.
                    if (shortcut.intent != null && shortcut.intent.getComponent() != null) {
                        apps.add(shortcut.intent.getComponent());
                    }
                }
                Intent intent = new Intent(folder.launcher, AppsSelectActivity.class);
                intent.putParcelableArrayListExtra("apps", apps);
                // The chooser gets the folder's id along with its checked apps.
                intent.putExtra("appDrawerFolderId", info.id);
                folder.launcher.startActivity(intent);
                break;
            case 2:
                AdAppRecommendActivity.launch(folder.launcher);
                break;
            default:
                break;
        }
    }

    /** Puts the icons in title order, row by row, and saves the cells. */
    private void sortByName() {
        // The copy is sorted, not the list getChildViews returns.
        ArrayList views = new ArrayList(folder.getChildViews());
        final java.util.Comparator byTitle = LauncherModel.getAppNameComparator();
        Collections.sort(views, new java.util.Comparator() {
            @Override
            public int compare(Object a, Object b) {
                // Views are compared by their tags, the items they show.
                return byTitle.compare(((View) a).getTag(), ((View) b).getTag());
            }
        });
        CellLayout content = folder.contentLayout;
        // Every view is removed first, so no two views share a cell while they are placed again.
        content.removeAllViews();
        int countX = content.getCountX();
        for (int i = 0; i < views.size(); i++) {
            View v = (View) views.get(i);
            AppShortcutInfo shortcut = (AppShortcutInfo) v.getTag();
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
            // Fills row by row: with 4 columns, the sixth icon (i = 5) goes to cell (1, 1).
            shortcut.cellX = lp.cellX = i % countX;
            shortcut.cellY = lp.cellY = i / countX;
            // -1 appends the view; the item's id, cast to int, is the view id.
            content.addViewToCellLayout(v, -1, (int) shortcut.id, lp, true);
        }
        // Marked dirty before saveItemOrder writes the new cells.
        folder.childrenDirty = true;
        folder.saveItemOrder();
    }
}
