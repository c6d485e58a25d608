package com.so.launcher;

import android.content.ContentValues;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A folder (itemType 2) on the desktop, in the dock or in the drawer (container -200). Its
 * contents are the AppShortcutInfo items whose container is this folder's id.
 */
public class FolderInfo extends ItemInfo {

    /**
     * Items whose container is this folder's id; add and remove keep it in step with the
     * listeners.
     */
    public ArrayList contents = new ArrayList();
    /**
     * FolderListeners (the folder's open view and icon), told of each change.
     */
    public ArrayList listeners = new ArrayList();
    public boolean hasCustomIcon;
    public boolean isGameFolder;
    public Bitmap customIconBitmap;

    public FolderInfo() {
        itemType = 2;
    }

    /**
     * The item is in contents before any listener hears of it, so listeners see the updated list.
     */
    public final void add(AppShortcutInfo item) {
        contents.add(item);
        for (int i = 0; i < listeners.size(); i++) {
            ((FolderListener) listeners.get(i)).addItem(item);
        }
    }

    public final void remove(AppShortcutInfo item) {
        contents.remove(item);
        for (int i = 0; i < listeners.size(); i++) {
            ((FolderListener) listeners.get(i)).removeItem(item);
        }
    }

    public final void addListener(FolderListener listener) {
        listeners.add(listener);
    }

    @Override
    void fillContentValues(ContentValues values) {
        super.fillContentValues(values);
        // A null title is stored as null.
        values.put("title", title != null ? title.toString() : null);
        // Only a custom icon writes iconType and icon; otherwise the values from super stand.
        if (hasCustomIcon) {
            values.put("iconType", 2);
            values.put("icon", flattenBitmap(customIconBitmap));
        }
    }

    @Override
    void unbind() {
        // Only the listeners are dropped; contents are kept.
        listeners.clear();
    }
}
