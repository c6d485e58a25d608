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
 * otherwise (ChoseAppsActivity.start), the checked apps are the ones hidden from the drawer.
 */
final class OkClickListener implements View.OnClickListener {

    final AppsSelectActivity activity;

    OkClickListener(AppsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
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
        activity.finish();
    }

    /** Removes the unchecked apps from the folder and adds the newly checked ones after the rest. */
    private void updateFolder(ArrayList<ComponentName> selection) {
        AppInfoItem folder = (AppInfoItem) Launcher.folders.get(activity.folderId);
        if (folder == null) {
            return;
        }
        HashSet<ComponentName> missing = new HashSet<ComponentName>(selection);
        int last = -1;
        for (Object o : new ArrayList(folder.contents)) {
            AppShortcutInfo item = (AppShortcutInfo) o;
            ComponentName cn = item.intent != null ? item.intent.getComponent() : null;
            if (cn == null) {
                continue;
            }
            if (missing.remove(cn)) {
                last = Math.max(last, item.cellY * 4 + item.cellX);
            } else {
                folder.remove(item);
                LauncherModel.deleteItemFromDatabase(activity, item);
            }
        }
        IconCache iconCache = LauncherApp.getInstance().getIconCache();
        for (ComponentName cn : selection) {
            if (missing.contains(cn)) {
                AppShortcutInfo item = new AppShortcutInfo(cn, iconCache);
                last++;
                LauncherModel.addItemToDatabase(activity, item, folder.id, 0, last % 4, last / 4);
                folder.add(item);
            }
        }
    }
}
