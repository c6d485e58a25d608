package com.so.launcher;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.so.ad.AdConstants;
import com.so.launcher.setting.prefs.LauncherPreferences;

import java.util.List;

/**
 * Holds the favorites and screens tables (FavoritesContract, ScreensContract) and hands out new
 * item and screen ids. A new database gets the default desktop.
 */
public class LauncherProvider extends ContentProvider {

    static final String DATABASE_NAME = "launcher.db";

    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * A free favorites id: one above the highest handed out or stored.
     */
    public long nextItemId() {
        return helper.nextItemId();
    }

    public Long newScreenId() {
        return helper.newScreenId();
    }

    /**
     * Empties both tables and writes the default desktop again (the settings' reset layout).
     */
    public void resetToDefaultDesktop() {
        // The id counters are not reset, so new rows keep getting ids above those just deleted.
        // One notification on the favorites URI follows the reload.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(FavoritesContract.TABLE, null, null);
        db.delete(ScreensContract.TABLE, null, null);
        new DefaultDesktop(getContext(), helper, db).load();
        notify(FavoritesContract.CONTENT_URI);
    }

    @Override
    public String getType(Uri uri) {
        // One path segment names a table and two name a row: "favorites/5" gives
        // vnd.android.cursor.item/favorites.
        String table = uri.getPathSegments().get(0);
        return (uri.getPathSegments().size() == 1 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target target = new Target(uri, selection, selectionArgs);
        Cursor cursor = helper.getReadableDatabase().query(target.table, projection, target.where, target.args, null, null,
                sortOrder);
        // This ties the cursor to the requested URI, so a notify on that URI reaches its
        // observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target target = new Target(uri, null, null);
        long id = helper.insert(helper.getWritableDatabase(), target.table, values);
        // SQLite insert returns -1 on failure, and then no one is notified.
        if (id < 0) {
            return null;
        }
        notify(uri);
        // The result is the table URI plus the new id. An id segment or query parameters in the
        // request are dropped.
        return ContentUris.withAppendedId(Uri.parse("content://" + FavoritesContract.AUTHORITY + "/" + target.table), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = new Target(uri, selection, selectionArgs);
        int count = helper.getWritableDatabase().update(target.table, values, target.where, target.args);
        // There is no notification when no row changed.
        if (count > 0) {
            notify(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = new Target(uri, selection, selectionArgs);
        int count = helper.getWritableDatabase().delete(target.table, target.where, target.args);
        if (count > 0) {
            notify(uri);
        }
        return count;
    }

    private void notify(Uri uri) {
        // Only notify=false suppresses the change. Any other value, or no parameter at all,
        // notifies.
        if (!"false".equals(uri.getQueryParameter("notify"))) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * The table of a content://authority/table[/id] URI; an id becomes one more selection argument.
     */
    private static final class Target {
        final String table;
        final String where;
        final String[] args;

        Target(Uri uri, String where, String[] args) {
            List<String> segments = uri.getPathSegments();
            // Only favorites or screens are accepted, with at most one id segment. Anything else
            // throws IllegalArgumentException.
            if (segments.isEmpty() || segments.size() > 2
                    || !(FavoritesContract.TABLE.equals(segments.get(0)) || ScreensContract.TABLE.equals(segments.get(0)))) {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
            table = segments.get(0);
            if (segments.size() == 1) {
                this.where = where;
                this.args = args;
            } else {
                // The caller's selection is wrapped in parentheses so an OR in it cannot escape
                // the id test. Example: favorites/7 with where "screen=?" and args {"3"} gives
                // "_id=? AND (screen=?)" with {"7", "3"}.
                this.where = TextUtils.isEmpty(where) ? "_id=?" : "_id=? AND (" + where + ")";
                int count = args != null ? args.length : 0;
                this.args = new String[count + 1];
                this.args[0] = segments.get(1);
                if (count > 0) {
                    System.arraycopy(args, 0, this.args, 1, count);
                }
            }
        }
    }

    /**
     * This opens launcher.db at version 1, and onUpgrade does nothing. The id counters it holds
     * are shared by every insert through this provider.
     */
    static final class DatabaseHelper extends SQLiteOpenHelper {

        private final Context context;
        /**
         * -1 means not yet read from the table. After the first read the counters live in memory.
         */
        private long maxItemId = -1;
        private long maxScreenId = -1;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The tables are new and empty, so the counters start at 0 without a query. Calling
            // getWritableDatabase inside onCreate would fail.
            maxItemId = 0;
            maxScreenId = 0;
            db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, container INTEGER,"
                    + " screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, spanY INTEGER, itemType INTEGER,"
                    + " appWidgetId INTEGER NOT NULL DEFAULT -1, iconType INTEGER, iconPackage TEXT, iconResource TEXT,"
                    + " icon BLOB)");
            db.execSQL("CREATE TABLE screens (_id INTEGER PRIMARY KEY, screenRank INTEGER NOT NULL DEFAULT 0)");
            new DefaultDesktop(context, this, db).load();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        synchronized long nextItemId() {
            if (maxItemId < 0) {
                maxItemId = maxId(getWritableDatabase(), FavoritesContract.TABLE);
            }
            // Synchronized so no two callers get the same id. A table whose highest _id is 12
            // hands out 13, then 14.
            return ++maxItemId;
        }

        synchronized Long newScreenId() {
            if (maxScreenId < 0) {
                maxScreenId = maxId(getWritableDatabase(), ScreensContract.TABLE);
            }
            return ++maxScreenId;
        }

        private static long maxId(SQLiteDatabase db, String table) {
            // IFNULL turns an empty table's NULL into 0, so the first id handed out is 1.
            return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(_id), 0) FROM " + table, null);
        }

        /**
         * Inserts the row, giving it a new id when it has none; later ids stay above it.
         */
        synchronized long insert(SQLiteDatabase db, String table, ContentValues values) {
            boolean favorites = FavoritesContract.TABLE.equals(table);
            // The caller's values are changed: they receive the new _id.
            if (!values.containsKey("_id")) {
                values.put("_id", favorites ? nextItemId() : newScreenId());
            }
            long id = db.insert(table, null, values);
            if (favorites) {
                // A caller-chosen _id may lie above the counter, so the larger one is kept to keep
                // later ids above it. A failed insert (-1) leaves the counter as it was.
                maxItemId = Math.max(maxItemId < 0 ? maxId(db, table) : maxItemId, id);
            } else {
                maxScreenId = Math.max(maxScreenId < 0 ? maxId(db, table) : maxScreenId, id);
            }
            return id;
        }
    }

    /**
     * The desktop of a first start: three pages, the game folder, the launcher's own shortcuts, the
     * three ad slots, the weather-clock widget (a full row), the clock and cleaner widgets and a dock
     * with the phone, messages, all apps, browser and camera. The icons lie within the first 4 x 4 cells.
     */
    static final class DefaultDesktop {

        private final Context context;
        private final DatabaseHelper helper;
        private final SQLiteDatabase db;
        private final String packageName;

        DefaultDesktop(Context context, DatabaseHelper helper, SQLiteDatabase db) {
            this.context = context;
            this.helper = helper;
            this.db = db;
            this.packageName = context.getPackageName();
        }

        void load() {
            // Screens go in first so their ids are known for the items. screenRank 0, 1, 2 sets
            // the page order.
            long[] screens = new long[3];
            for (int i = 0; i < screens.length; i++) {
                ContentValues values = new ContentValues();
                values.put("screenRank", i);
                screens[i] = helper.insert(db, ScreensContract.TABLE, values);
            }
            ContentValues folder = cell(2, Workspace.CONTAINER_DESKTOP, screens[0], 0, 2);
            folder.put("title", context.getString(R.string.builtin_game_folder));
            // The folder's id, or -1 if its insert failed, is stored as the game boost id.
            LauncherPreferences.setGameBoostId(context, helper.insert(db, FavoritesContract.TABLE, folder));
            addShortcut("kk_theme", R.string.builtin_theme, R.drawable.ic_kk_theme, Workspace.CONTAINER_DESKTOP, screens[0], 0, 3);
            addShortcut("kk_picks", R.string.builtin_picks, R.drawable.ic_kk_picks, Workspace.CONTAINER_DESKTOP, screens[0], 1, 3);
            addShortcut("kk_setting", R.string.builtin_setting, R.drawable.ic_kk_setting, Workspace.CONTAINER_DESKTOP, screens[0], 3, 3);
            addShortcut("kk_apps_manager", R.string.builtin_apps_manager, R.drawable.ic_kk_apps_manager, Workspace.CONTAINER_DESKTOP, screens[1], 0, 0);
            addShortcut("kk_usage_data", R.string.builtin_usage_data, R.drawable.ic_kk_usage_data, Workspace.CONTAINER_DESKTOP, screens[1], 1, 0);
            addShortcut("kk_applock", R.string.builtin_applock, R.drawable.ic_kk_applock, Workspace.CONTAINER_DESKTOP, screens[1], 3, 0);
            // The ad slots, where LauncherModel.addRecommendedItems puts them: {screen index, x, y}.
            for (int i = 0; i < AdConstants.sourceNames.length; i++) {
                // The ad arrays are read in parallel by index, and each must be at least as long
                // as sourceNames. place[0] must be 0, 1 or 2.
                int[] place = AdConstants.priorityTable[i];
                addShortcut(AdConstants.sourceNames[i], AdConstants.sourceNameResIds[i], AdConstants.sourceIconResIds[i],
                        Workspace.CONTAINER_DESKTOP, screens[place[0]], place[1], place[2]);
            }
            ContentValues widget = new ContentValues();
            widget.put("itemType", 5);
            widget.put("appWidgetId", AdConstants.specialIds[0]);
            widget.put("container", -100);
            widget.put("screen", screens[2]);
            widget.put("cellX", 0);
            widget.put("cellY", 0);
            // The widget spans the whole first row of the third page, as wide as the desktop grid
            // has columns.
            widget.put("spanX", LauncherPreferences.getDesktopGridColumnSize(context));
            widget.put("spanY", 1);
            helper.insert(db, FavoritesContract.TABLE, widget);
            // The clock (8090) and the cleaner (8092), 1 x 1, on free cells of the icon rows:
            // {code, screen index, x, y}.
            for (int[] place : new int[][]{{8090, 0, 2, 3}, {8092, 1, 2, 0}}) {
                ContentValues builtIn = cell(5, Workspace.CONTAINER_DESKTOP, screens[place[1]], place[2], place[3]);
                builtIn.put("appWidgetId", place[0]);
                helper.insert(db, FavoritesContract.TABLE, builtIn);
            }
            // Dock cells: screen 1000 + cellX on the first dock page.
            addApp(new Intent(Intent.ACTION_DIAL), 1000, 0);
            // A dock cell stays empty when no single app handles its intent.
            addApp(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MESSAGING), 1001, 1);
            addShortcut("kk_launcher_custompageview", R.string.builtin_all_apps, R.drawable.ic_kk_allapps, Dock.CONTAINER_DOCK, 1002, 2, 0);
            addApp(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER), 1003, 3);
            addApp(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA), 1004, 4);
        }

        /**
         * A launcher-own shortcut: intent <package>://<host>/ and a resource icon of this app.
         */
        private void addShortcut(String host, int titleRes, int iconRes, long container, long screen, int cellX, int cellY) {
            Intent intent;
            try {
                // A host that does not parse skips the shortcut silently. The intent looks like
                // <package>://kk_theme/.
                intent = Intent.parseUri(packageName + "://" + host + "/", 0);
            } catch (Exception e) {
                return;
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context, iconRes);
            ContentValues values = cell(1, container, screen, cellX, cellY);
            values.put("title", context.getString(titleRes));
            values.put("intent", intent.toUri(0));
            // iconType 0, together with the package and resource name, loads the icon from this
            // app's resources.
            values.put("iconType", 0);
            values.put("iconPackage", icon.packageName);
            values.put("iconResource", icon.resourceName);
            helper.insert(db, FavoritesContract.TABLE, values);
        }

        /**
         * The launcher activity of the app that handles the intent, in the dock. Nothing is added
         * when no single app handles it.
         */
        private void addApp(Intent intent, long screen, int cellX) {
            PackageManager pm = context.getPackageManager();
            ResolveInfo resolved = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Package "android" is the system chooser, which is returned when several apps match
            // and none is the default.
            if (resolved == null || resolved.activityInfo == null || "android".equals(resolved.activityInfo.packageName)) {
                return;
            }
            Intent launch = new Intent(Intent.ACTION_MAIN);
            launch.addCategory(Intent.CATEGORY_LAUNCHER);
            launch.setPackage(resolved.activityInfo.packageName);
            List<ResolveInfo> activities = pm.queryIntentActivities(launch, 0);
            if (activities.isEmpty()) {
                return;
            }
            // The package's first launcher activity is taken. The explicit component replaces the
            // package, so the stored intent starts exactly that activity.
            ActivityInfo activity = activities.get(0).activityInfo;
            launch.setPackage(null);
            launch.setComponent(new ComponentName(activity.packageName, activity.name));
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            ContentValues values = cell(0, Dock.CONTAINER_DOCK, screen, cellX, 0);
            values.put("title", activity.loadLabel(pm).toString());
            values.put("intent", launch.toUri(0));
            helper.insert(db, FavoritesContract.TABLE, values);
        }

        /**
         * Every item built here is 1 x 1 unless a caller puts a span over these values.
         */
        private static ContentValues cell(int itemType, long container, long screen, int cellX, int cellY) {
            ContentValues values = new ContentValues();
            values.put("itemType", itemType);
            values.put("container", container);
            values.put("screen", screen);
            values.put("cellX", cellX);
            values.put("cellY", cellY);
            values.put("spanX", 1);
            values.put("spanY", 1);
            return values;
        }
    }
}
