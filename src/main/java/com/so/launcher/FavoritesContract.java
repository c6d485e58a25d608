package com.so.launcher;

import android.net.Uri;

/**
 * The favorites table of LauncherProvider: one row per desktop, dock, folder and drawer-folder
 * item. Columns: _id, title, intent, container, screen, cellX, cellY, spanX, spanY, itemType,
 * appWidgetId, iconType, iconPackage, iconResource, icon.
 */
public final class FavoritesContract {

    /**
     * The authority LauncherProvider answers to; every URI below is built from it.
     */
    static final String AUTHORITY = "com.so.launcher.settings";
    static final String TABLE = "favorites";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    /**
     * Changes through this URI tell no observer.
     */
    public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://" + AUTHORITY + "/" + TABLE
            + "?notify=false");

    /**
     * Holds constants and a helper only.
     */
    private FavoritesContract() {
    }

    /**
     * The URI of one row: AUTHORITY/TABLE/id, with id the row's _id.
     */
    public static Uri getContentUri(long id) {
        return Uri.parse("content://" + AUTHORITY + "/" + TABLE + "/" + id);
    }
}
