package com.so.launcher;

import java.util.Comparator;

/**
 * Orders a folder's items by their stored cells, row by row, for a grid of the given width.
 */
final class FolderItemComparator implements Comparator {

    final Folder folder;
    final int columns;

    FolderItemComparator(Folder folder, int columns) {
        this.folder = folder;
        this.columns = columns;
    }

    @Override
    public int compare(Object a, Object b) {
        AppShortcutInfo left = (AppShortcutInfo) a;
        AppShortcutInfo right = (AppShortcutInfo) b;
        // Row-major index: with 4 columns, cell (1, 2) is 2 * 4 + 1 = 9.
        return Integer.compare(left.cellY * columns + left.cellX, right.cellY * columns + right.cellX);
    }
}
