package com.so.launcher;

/**
 * Told of every change to a folder's contents (FolderInfo.add/remove) and of its new title.
 */
public interface FolderListener {

    /**
     * Called after the item is already in contents.
     */
    void addItem(AppShortcutInfo item);

    void removeItem(AppShortcutInfo item);

    /** The title changed to text. */
    void announce(CharSequence text);

    void refreshFocus();
}
