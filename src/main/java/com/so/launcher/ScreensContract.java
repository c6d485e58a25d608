package com.so.launcher;

import android.net.Uri;

/**
 * The screens table of LauncherProvider: _id and screenRank, the desktop pages in order.
 */
public final class ScreensContract {

    static final String TABLE = "screens";

    public static final Uri CONTENT_URI = Uri.parse("content://" + FavoritesContract.AUTHORITY + "/" + TABLE);

    private ScreensContract() {
    }
}
