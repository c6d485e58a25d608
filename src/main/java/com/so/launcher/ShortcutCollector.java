package com.so.launcher;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Collects items whose component is in componentNames. Matches inside folders are grouped per
 * folder; other matches go to results through itemsById.
 */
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
    public final boolean accept(ItemInfo item, ItemInfo itemInfo, ComponentName componentName) {
        // For a folder, itemInfo is the entry inside it and must be an AppShortcutInfo.
        if (item instanceof FolderInfo) {
            if (componentNames.contains(componentName)) {
                FolderInfo folder = (FolderInfo) item;
                ArrayList arrayList;
                // Each folder gets one list, created on its first match.
                if (itemsByFolder.containsKey(folder)) {
                    arrayList = (ArrayList) itemsByFolder.get(folder);
                } else {
                    arrayList = new ArrayList();
                    itemsByFolder.put(folder, arrayList);
                }
                arrayList.add((AppShortcutInfo) itemInfo);

                return true;
            }
        } else {
            if (componentNames.contains(componentName)) {
                // If itemsById has no entry for itemInfo, null is added to results.
                results.add(itemsById.get(itemInfo));
                return true;
            }
        }
        return false;
    }
}
