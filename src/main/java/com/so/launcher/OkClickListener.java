package com.so.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.so.launcher.setting.prefs.LauncherPreferences;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The chooser's OK button. Opened for a folder ("appDrawerFolderId"), the folder then holds just
 * the checked apps. Opened for a result, the checked apps go back in the "apps" extra. Opened
 * otherwise (AppsChooser.start), the checked apps are the ones hidden from the drawer.
 */
final class OkClickListener implements View.OnClickListener {

    final AppsSelectActivity activity;

    OkClickListener(AppsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A folder id takes precedence over a calling activity. The hidden-apps write runs only
        // when neither applies.
        ArrayList<ComponentName> selection = activity.appsView.getSelection();
        if (activity.folderId != -1L) {
            updateFolder(selection);
        } else if (activity.getCallingActivity() != null) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("apps", selection);
            activity.setResult(Activity.RESULT_OK, data);
        } else {
            LauncherPreferences.setHiddenApps(activity, selection);
        }
        // The drawer shows the folder or hidden apps as saved once the chooser is done.
        Launcher launcher = LauncherSetting.runningLauncher();
        if (launcher != null) {
            launcher.appsCustomizeContent.post(new PagedViewRefreshRunnable(launcher.appsCustomizeContent));
        }
        activity.finish();
    }

    /** Adds the newly checked apps after the rest, then removes the unchecked ones from the folder. */
    private void updateFolder(ArrayList<ComponentName> selection) {
        // If the folder is no longer in Launcher.folders, nothing changes, but onClick still
        // refreshes the drawer and finishes.
        FolderInfo folder = (FolderInfo) Launcher.folders.get(activity.folderId);
        if (folder == null) {
            return;
        }
        HashSet<ComponentName> missing = new HashSet<ComponentName>(selection);
        // After the loop, missing holds the checked apps not yet in the folder, and last holds the
        // highest slot index of the kept apps in a 4-wide grid, for example cellX 2, cellY 1 gives
        // 6.
        int last = -1;
        ArrayList<AppShortcutInfo> unchecked = new ArrayList<AppShortcutInfo>();
        for (Object o : new ArrayList(folder.contents)) {
            AppShortcutInfo item = (AppShortcutInfo) o;
            ComponentName cn = item.intent != null ? item.intent.getComponent() : null;
            // Items without a component stay in the folder and do not count toward last.
            if (cn == null) {
                continue;
            }
            if (missing.remove(cn)) {
                last = Math.max(last, item.cellY * 4 + item.cellX);
            } else {
                unchecked.add(item);
            }
        }
        IconCache iconCache = LauncherApp.getInstance().getIconCache();
        for (ComponentName cn : selection) {
            if (missing.contains(cn)) {
                AppShortcutInfo item = new AppShortcutInfo(cn, iconCache);
                // New apps go into the slots after the highest kept one, in selection order. With
                // last 6, the first goes to cellX 3, cellY 1 and the next to cellX 0, cellY 2.
                last++;
                LauncherModel.addItemToDatabase(activity, item, folder.id, 0, last % 4, last / 4);
                folder.add(item);
            }
        }
        // Removed after the adds, so a folder of two with one app swapped does not collapse.
        for (AppShortcutInfo item : unchecked) {
            folder.remove(item);
            LauncherModel.deleteItemFromDatabase(activity, item);
        }
    }
}
