/*
 * Item filter that gathers items whose component name is in a given set and sorts them by where
 * they sit. Matches inside a folder go into a per-folder list in itemsByFolder. Matches elsewhere
 * are looked up in itemsById and appended to results. The caller supplies all three collections
 * and they are filled in place, and accept returns true for every match.
 */
package com.so.launcher;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

final class ShortcutCollector implements ItemFilter {

    final Workspace workspace;

    final HashSet componentNames;

    final HashMap itemsByFolder;

    final ArrayList results;

    final HashMap itemsById;

    ShortcutCollector(Workspace workspace, HashSet componentNames, HashMap itemsByFolder, ArrayList results, HashMap itemsById) {
        this.workspace = workspace;
        this.componentNames = componentNames;
        this.itemsByFolder = itemsByFolder;
        this.results = results;
        this.itemsById = itemsById;
    }

    @Override
    public final boolean accept(ItemInfo parent, ItemInfo item, ComponentName componentName) {
        // For a folder, item is the entry inside it and must be an AppShortcutInfo.
        if (parent instanceof FolderInfo) {
            if (componentNames.contains(componentName)) {
                FolderInfo folder = (FolderInfo) parent;
                ArrayList arrayList;
                // A folder's list is created on its first match and reused for each later match in
                // the same folder.
                if (itemsByFolder.containsKey(folder)) {
                    arrayList = (ArrayList) itemsByFolder.get(folder);
                } else {
                    arrayList = new ArrayList();
                    itemsByFolder.put(folder, arrayList);
                }
                // Throws ClassCastException if the matching entry in a folder is not an
                // AppShortcutInfo.
                arrayList.add((AppShortcutInfo) item);

                return true;
            }
        } else {
            if (componentNames.contains(componentName)) {
                // If itemsById has no entry for item, null is added to results.
                results.add(itemsById.get(item));
                return true;
            }
        }
        // An item that does not match, whether in a folder or not, is rejected and nothing is
        // recorded.
        return false;
    }
}
