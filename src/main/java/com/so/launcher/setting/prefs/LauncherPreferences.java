package com.so.launcher.setting.prefs;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.so.launcher.util.StorageUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The launcher's stored settings and state, one key per fact, in the default shared preferences (the
 * settings screen's preferences use the same keys). Keys starting with "pref_" are the user's settings,
 * which resetPreferencesToDefaults clears; the others are state the launcher keeps for itself.
 */
public final class LauncherPreferences {

    /** Folder of the unpacked themes; a theme's files are at themeDirectory + themeFileName + "/name.png". */
    public static String themeDirectory = StorageUtil.getStorageRoot() + "/.theme/";

    /**
     * Every user setting key starts with this. resetPreferencesToDefaults removes only such keys,
     * so a new user setting needs the prefix and new state must not use it.
     */
    public static final String USER_PREFIX = "pref_";
    /** Suffix of the keys that hold a grid size's device default ("…_row_size" + this). */
    public static final String DEFAULT_SIZE_SUFFIX = "pref_default_size";

    /**
     * The settings screen shares these strings, so changing one leaves the values stored under the
     * old key unread.
     */
    public static final String KEY_DESKTOP_ROWS = "pref_desktop_grid_row_size";
    public static final String KEY_DESKTOP_COLUMNS = "pref_desktop_grid_cloumn_size";
    public static final String KEY_DRAWER_ROWS = "pref_drawer_grid_row_size";
    public static final String KEY_DRAWER_COLUMNS = "pref_drawer_grid_cloumn_size";
    public static final String KEY_DRAWER_LANDSCAPE_ROWS = "pref_drawer_landscape_grid_row_size";
    public static final String KEY_DRAWER_LANDSCAPE_COLUMNS = "pref_drawer_landscape_grid_cloumn_size";
    public static final String KEY_FOLDER_ROWS = "pref_folder_grid_row_size";
    public static final String KEY_FOLDER_COLUMNS = "pref_folder_grid_cloumn_size";
    public static final String KEY_ICON_SCALE = "pref_icon_scale";
    public static final String KEY_DESKTOP_ICON_SCALE = "pref_desktop_icon_scale";
    public static final String KEY_DRAWER_ICON_SCALE = "pref_drawer_icon_scale";
    public static final String KEY_FOLDER_ICON_SCALE = "pref_folder_icon_scale";
    public static final String KEY_DOCK_ICON_SIZE = "pref_dock_icon_size";
    public static final String KEY_TEXT_SIZE = "pref_text_size";
    public static final String KEY_DESKTOP_TEXT_SIZE = "pref_desktop_text_size";
    public static final String KEY_DRAWER_TEXT_SIZE = "pref_drawer_text_size";
    public static final String KEY_FOLDER_TEXT_SIZE = "pref_folder_text_size";
    public static final String KEY_ICON_BG_TRANSPARENCY = "pref_icon_bg_alpha";
    public static final String KEY_DESKTOP_LOCK = "pref_desktop_lock";
    public static final String KEY_DOCK_WIDTH_MARGIN = "pref_dock_width_margin";
    public static final String KEY_DOCK_COLUMNS = "pref_dock_columns";
    public static final String KEY_ORIENTATION = "pref_orientation";
    public static final String KEY_HORIZONTAL_ONLY = "pref_horizontal_only";
    public static final String KEY_FOLDER_PREVIEW_BACKGROUND = "pref_folder_preview_background";
    public static final String KEY_FOLDER_ICON_TEXT_COLOR = "pref_folder_icon_text_color";
    public static final String KEY_DRAWER_BG_ALPHA = "pref_drawer_bg_alpha";
    public static final String KEY_DRAWER_SORT_MODE = "pref_drawer_sort_mode";
    public static final String KEY_APPS_SORT = "pref_apps_sort";
    public static final String KEY_RULER = "pref_drawer_ruler";
    public static final String KEY_HIDE_TABS = "pref_drawer_hide_tabs";
    public static final String KEY_DOUBLE_TAP_SCREEN_OFF = "pref_double_tap_screen_off";
    public static final String KEY_WALLPAPER_SCROLLING = "pref_wallpaper_scrolling";
    public static final String KEY_SEARCH_BAR_HIDDEN = "pref_search_bar_hidden";

    /**
     * State keys carry no "pref_" prefix, so a reset keeps them.
     */
    public static final String KEY_DESKTOP_UNLOCKED = "desktop_unlocked";
    public static final String KEY_HIDDEN_APPS = "hidden_apps";
    public static final String KEY_SORTED_FOLDER_IDS = "sorted_folder_ids";
    public static final String KEY_FOLDER_PREVIEW_BG_COLOR = "folder_preview_background_color";
    public static final String KEY_TOOLBAR_ENABLED = "notification_toolbar_enabled";
    public static final String KEY_TOOLBAR_MORE = "notification_toolbar_more";
    public static final String KEY_THEME_FILE_NAME = "theme_file_name";
    public static final String KEY_THEME_PACKAGE_NAME = "theme_package_name";
    public static final String KEY_THEME_APP_NAME = "theme_app_name";
    /**
     * A prefix: the slot number is appended, giving so_ad_slot_info_0 to so_ad_slot_info_2.
     */
    public static final String KEY_AD_SLOT_INFO = "so_ad_slot_info_";
    public static final String KEY_GAME_BOOST_ID = "game_boost_folder_id";
    public static final String KEY_ONEDAY_RETENTION = "oneday_retention_sent";
    public static final String KEY_SEVENDAY_RETENTION = "sevenday_retention_sent";

    /** The five toolbar slots in order, each followed by ";": a built-in tab key or a flattened component. */
    public static final String DEFAULT_TOOLBAR_MORE = "TAB_ALL_APPS;TAB_WIFI;TAB_DATA;TAB_TORCH;TAB_BOOST;";
    /** Folder preview colour of the built-in theme; themes use a translucent white. */
    public static final int DEFAULT_FOLDER_PREVIEW_BG_COLOR = -16000035;
    /** Remote-config store of the ad switches ("ad_*_afthour_0100"), shared with ChargingVersionService. */
    private static final String REMOTE_CONFIG_PREFS = "charging_version_name";
    /**
     * 86,400,000 ms.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private LauncherPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        // All access goes through the default preferences, the same store the settings screen
        // writes.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void putInt(Context context, String key, int value) {
        // commit writes synchronously, so the value is stored when the call returns and the caller
        // waits for the write.
        prefs(context).edit().putInt(key, value).commit();
    }

    private static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).commit();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /** Built-in default of an int setting; 0 for keys without one. */
    private static int intDefault(String key) {
        // Desktop and drawer grids default to 5 rows by 4 columns, folders to 4 by 4 and the
        // landscape drawer to 3 by 6.
        switch (key) {
            case KEY_DESKTOP_ROWS:
            case KEY_DRAWER_ROWS:
                return 5;
            case KEY_DESKTOP_COLUMNS:
            case KEY_DRAWER_COLUMNS:
            case KEY_FOLDER_ROWS:
            case KEY_FOLDER_COLUMNS:
                return 4;
            case KEY_DRAWER_LANDSCAPE_ROWS:
                return 3;
            case KEY_DRAWER_LANDSCAPE_COLUMNS:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * The int stored under the key, else its default. A grid's "…pref_default_size" key falls back to
     * the built-in size of that grid.
     */
    public static int getInt(Context context, String key) {
        // Example: "pref_desktop_grid_row_sizepref_default_size" takes its default from
        // "pref_desktop_grid_row_size", which is 5. Any other key is its own base.
        String base = key.endsWith(DEFAULT_SIZE_SUFFIX) ? key.substring(0, key.length() - DEFAULT_SIZE_SUFFIX.length()) : key;
        // The default applies only when the key is absent; a stored 0 reads back as 0.
        return prefs(context).getInt(key, intDefault(base));
    }

    // grids: rows x columns

    public static void setDesktopGridRowSize(Context context, int rows) {
        // Grid sizes are stored as given; this class checks no range.
        putInt(context, KEY_DESKTOP_ROWS, rows);
    }

    public static void setDesktopGridColumnSize(Context context, int columns) {
        putInt(context, KEY_DESKTOP_COLUMNS, columns);
    }

    public static int getDesktopGridRowSize(Context context) {
        // Each grid getter falls back to the built-in size from intDefault.
        return getInt(context, KEY_DESKTOP_ROWS);
    }

    public static int getDesktopGridColumnSize(Context context) {
        return getInt(context, KEY_DESKTOP_COLUMNS);
    }

    public static void setDrawerGridRowSize(Context context, int rows) {
        putInt(context, KEY_DRAWER_ROWS, rows);
    }

    public static void setDrawerGridColumnSize(Context context, int columns) {
        putInt(context, KEY_DRAWER_COLUMNS, columns);
    }

    public static int getDrawerGridRowSize(Context context) {
        return getInt(context, KEY_DRAWER_ROWS);
    }

    public static int getDrawerGridColumnSize(Context context) {
        return getInt(context, KEY_DRAWER_COLUMNS);
    }

    public static void setDrawerLandscapeGridRowSize(Context context, int rows) {
        putInt(context, KEY_DRAWER_LANDSCAPE_ROWS, rows);
    }

    public static void setDrawerLandscapeGridColumnSize(Context context, int columns) {
        putInt(context, KEY_DRAWER_LANDSCAPE_COLUMNS, columns);
    }

    public static int getDrawerLandscapeGridRowSize(Context context) {
        return getInt(context, KEY_DRAWER_LANDSCAPE_ROWS);
    }

    public static int getDrawerLandscapeGridColumnSize(Context context) {
        return getInt(context, KEY_DRAWER_LANDSCAPE_COLUMNS);
    }

    public static void setMaxFolderGridRowSize(Context context, int rows) {
        putInt(context, KEY_FOLDER_ROWS, rows);
    }

    public static void setMaxFolderGridColumnSize(Context context, int columns) {
        putInt(context, KEY_FOLDER_COLUMNS, columns);
    }

    public static int getMaxFolderGridRowSize(Context context) {
        return getInt(context, KEY_FOLDER_ROWS);
    }

    public static int getMaxFolderGridColumnSize(Context context) {
        return getInt(context, KEY_FOLDER_COLUMNS);
    }

    // icon and text sizes, as factors of the normal size (1.0)

    public static void setIconScale(Context context, float scale) {
        // Scales are stored as given, with no range check; 1.0 when unset.
        putFloat(context, KEY_ICON_SCALE, scale);
    }

    public static float getIconScale(Context context) {
        return prefs(context).getFloat(KEY_ICON_SCALE, 1.0f);
    }

    public static void setDesktopIconScale(Context context, float scale) {
        putFloat(context, KEY_DESKTOP_ICON_SCALE, scale);
    }

    public static float getDesktopIconScale(Context context) {
        return prefs(context).getFloat(KEY_DESKTOP_ICON_SCALE, 1.0f);
    }

    public static void setDrawerIconScale(Context context, float scale) {
        putFloat(context, KEY_DRAWER_ICON_SCALE, scale);
    }

    public static float getDrawerIconScale(Context context) {
        return prefs(context).getFloat(KEY_DRAWER_ICON_SCALE, 1.0f);
    }

    public static void setFolderIconScale(Context context, float scale) {
        putFloat(context, KEY_FOLDER_ICON_SCALE, scale);
    }

    public static float getFolderIconScale(Context context) {
        return prefs(context).getFloat(KEY_FOLDER_ICON_SCALE, 1.0f);
    }

    public static void setDockIconSize(Context context, float scale) {
        // The dock size is a factor like the scales, though named as a size.
        putFloat(context, KEY_DOCK_ICON_SIZE, scale);
    }

    public static float getDockIconSize(Context context) {
        return prefs(context).getFloat(KEY_DOCK_ICON_SIZE, 1.0f);
    }

    public static void setThemeAllTextSize(Context context, float scale) {
        // The overall text factor; the desktop, drawer and folder factors are stored apart from
        // it.
        putFloat(context, KEY_TEXT_SIZE, scale);
    }

    public static float getThemeAllTextSize(Context context) {
        return prefs(context).getFloat(KEY_TEXT_SIZE, 1.0f);
    }

    public static void setDesktopTextSize(Context context, float scale) {
        putFloat(context, KEY_DESKTOP_TEXT_SIZE, scale);
    }

    public static float getDesktopTextSize(Context context) {
        return prefs(context).getFloat(KEY_DESKTOP_TEXT_SIZE, 1.0f);
    }

    public static void setDrawerTextSize(Context context, float scale) {
        putFloat(context, KEY_DRAWER_TEXT_SIZE, scale);
    }

    public static float getDrawerTextSize(Context context) {
        return prefs(context).getFloat(KEY_DRAWER_TEXT_SIZE, 1.0f);
    }

    public static void setFolderTextSize(Context context, float scale) {
        putFloat(context, KEY_FOLDER_TEXT_SIZE, scale);
    }

    public static float getFolderTextSize(Context context) {
        return prefs(context).getFloat(KEY_FOLDER_TEXT_SIZE, 1.0f);
    }

    /** 0 shows the icons opaque on the background, 255 hides them. */
    public static void setIconBackgroundTransparency(Context context, int transparency) {
        // Stored as given; the 0..255 range is not checked here.
        putInt(context, KEY_ICON_BG_TRANSPARENCY, transparency);
    }

    public static int getIconBackgroundTransparency(Context context) {
        return prefs(context).getInt(KEY_ICON_BG_TRANSPARENCY, 0);
    }

    // desktop lock: while locked, items move only after an unlock, which lasts until the screen goes off

    public static boolean isDesktopLockEnabled(Context context) {
        return prefs(context).getBoolean(KEY_DESKTOP_LOCK, false);
    }

    public static boolean isDesktopUnlocked(Context context) {
        // Nothing here resets it; it stays true until setDesktopUnlocked(false).
        return prefs(context).getBoolean(KEY_DESKTOP_UNLOCKED, false);
    }

    public static void setDesktopUnlocked(Context context, boolean unlocked) {
        putBoolean(context, KEY_DESKTOP_UNLOCKED, unlocked);
    }

    // dock and folders

    /** "0" for no margin. */
    public static void setDockWidthMargin(Context context, String margin) {
        // Kept as a string because the settings list stores strings.
        prefs(context).edit().putString(KEY_DOCK_WIDTH_MARGIN, margin).commit();
    }

    public static String getDockWidthMargin(Context context) {
        return prefs(context).getString(KEY_DOCK_WIDTH_MARGIN, "0");
    }

    /** Icons on a dock page (the list stores "3".."7"). */
    public static int getDockColumns(Context context) {
        // Relies on the stored value being a number string, as the list values are.
        return Integer.parseInt(prefs(context).getString(KEY_DOCK_COLUMNS, "5"));
    }

    /** "Auto", "Vertical" or "Horizontal"; with "Horizontal", isHorizontalOnly keeps one landscape side. */
    public static String getOrientation(Context context) {
        return prefs(context).getString(KEY_ORIENTATION, "Auto");
    }

    public static boolean isHorizontalOnly(Context context) {
        return prefs(context).getBoolean(KEY_HORIZONTAL_ONLY, false);
    }

    /** The folder preview background choice: "1".."4" a shadow style, "99" a picked image, else the default. */
    public static void setFolderPreviewBackground(Context context, String value) {
        prefs(context).edit().putString(KEY_FOLDER_PREVIEW_BACKGROUND, value).commit();
    }

    public static int getFolderPreviewStyle(Context context) {
        try {
            // A stored value that is not a number reads as style 0, and "99" reads as 99.
            return Integer.parseInt(prefs(context).getString(KEY_FOLDER_PREVIEW_BACKGROUND, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setFolderPreviewBackgroundColor(Context context, int color) {
        putInt(context, KEY_FOLDER_PREVIEW_BG_COLOR, color);
    }

    public static int getFolderPreviewBackgroundColor(Context context) {
        // Unset, this is the built-in theme's colour.
        return prefs(context).getInt(KEY_FOLDER_PREVIEW_BG_COLOR, DEFAULT_FOLDER_PREVIEW_BG_COLOR);
    }

    public static int getFolderIconTextColor(Context context) {
        // Opaque white when unset.
        return prefs(context).getInt(KEY_FOLDER_ICON_TEXT_COLOR, 0xFFFFFFFF);
    }

    /** Ids of the folders kept sorted by name; a copy the caller may change. */
    public static Set<String> getSortedFolderIds(Context context) {
        // Copied because callers must not change the set that getStringSet returns.
        return new HashSet<String>(prefs(context).getStringSet(KEY_SORTED_FOLDER_IDS, new HashSet<String>()));
    }

    public static void setSortedFolderIds(Context context, Set<String> ids) {
        // Stored as a copy so later changes to the caller's set stay out of the stored one.
        prefs(context).edit().putStringSet(KEY_SORTED_FOLDER_IDS, new HashSet<String>(ids)).commit();
    }

    // drawer

    /** Alpha (0..255) of the black behind the drawer. */
    public static int getDrawerBgAlpha(Context context) {
        // 200 of 255 when unset, so the black covers about 78%.
        return prefs(context).getInt(KEY_DRAWER_BG_ALPHA, 200);
    }

    /** 0 by name, 1 by install time, 2 by launch count, 3 by window. */
    public static int getDrawerSortMode(Context context) {
        return prefs(context).getInt(KEY_DRAWER_SORT_MODE, 0);
    }

    public static void setDrawerSortMode(Context context, int mode) {
        putInt(context, KEY_DRAWER_SORT_MODE, mode);
    }

    /** List mode sections: 1 by install age newest first, 2 oldest first, else by letter. */
    public static int getAppsSort(Context context) {
        return prefs(context).getInt(KEY_APPS_SORT, 0);
    }

    public static boolean isRulerEnabled(Context context) {
        // The ruler is on when unset.
        return prefs(context).getBoolean(KEY_RULER, true);
    }

    public static boolean isTabContentHidden(Context context) {
        return prefs(context).getBoolean(KEY_HIDE_TABS, false);
    }

    /** The apps left out of the drawer. */
    public static List<ComponentName> getHiddenApps(Context context) {
        List<ComponentName> apps = new ArrayList<ComponentName>();
        // Stored as flattened components, each followed by ";". Example: "a/.B;c/.D;" gives two
        // components; pieces that do not unflatten, like the empty piece of an unset key, are
        // skipped.
        for (String flat : prefs(context).getString(KEY_HIDDEN_APPS, "").split(";")) {
            ComponentName cn = ComponentName.unflattenFromString(flat);
            if (cn != null) {
                apps.add(cn);
            }
        }
        return apps;
    }

    public static void setHiddenApps(Context context, Collection<ComponentName> apps) {
        StringBuilder sb = new StringBuilder();
        for (ComponentName cn : apps) {
            // Each entry ends with ";", which getHiddenApps splits on.
            sb.append(cn.flattenToString()).append(';');
        }
        prefs(context).edit().putString(KEY_HIDDEN_APPS, sb.toString()).commit();
    }

    // workspace

    public static boolean isDoubleTapScreenOffEnabled(Context context) {
        return prefs(context).getBoolean(KEY_DOUBLE_TAP_SCREEN_OFF, false);
    }

    public static boolean isWallpaperScrollingEnabled(Context context) {
        return prefs(context).getBoolean(KEY_WALLPAPER_SCROLLING, true);
    }

    public static void hideSearchBar(Context context) {
        // Nothing here shows the bar again, but the key carries "pref_", so a reset of the user
        // settings does.
        putBoolean(context, KEY_SEARCH_BAR_HIDDEN, true);
    }

    public static boolean isSearchBarHidden(Context context) {
        return prefs(context).getBoolean(KEY_SEARCH_BAR_HIDDEN, false);
    }

    // notification toolbar

    public static boolean isNotificationToolbarEnabled(Context context) {
        return prefs(context).getBoolean(KEY_TOOLBAR_ENABLED, false);
    }

    public static void setNotificationToolbarEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_TOOLBAR_ENABLED, enabled);
    }

    public static String getNotificationToolbarMore(Context context) {
        // The default applies only when the key is absent, not when it holds an empty string.
        return prefs(context).getString(KEY_TOOLBAR_MORE, DEFAULT_TOOLBAR_MORE);
    }

    public static void setNotificationToolbarMore(Context context, String slots) {
        prefs(context).edit().putString(KEY_TOOLBAR_MORE, slots).commit();
    }

    // theme

    public static String getThemeFileName(Context context) {
        // Empty means the built-in theme; ThemeLoader sets it to the theme package after a
        // successful copy.
        return prefs(context).getString(KEY_THEME_FILE_NAME, "");
    }

    public static void setThemeFileName(Context context, String fileName) {
        prefs(context).edit().putString(KEY_THEME_FILE_NAME, fileName).commit();
    }

    /** The package of the applied theme; the launcher's own package for the built-in theme. */
    public static String getThemePackageName(Context context) {
        // Unset reads as this app's own package, which ThemeLoader treats as the built-in theme.
        return prefs(context).getString(KEY_THEME_PACKAGE_NAME, context.getPackageName());
    }

    public static void setThemePackageName(Context context, String pkg) {
        prefs(context).edit().putString(KEY_THEME_PACKAGE_NAME, pkg).commit();
    }

    public static String getThemeAppName(Context context) {
        // Empty when unset; ThemeLoader then shows the package name instead.
        return prefs(context).getString(KEY_THEME_APP_NAME, "");
    }

    public static void setThemeAppName(Context context, String name) {
        prefs(context).edit().putString(KEY_THEME_APP_NAME, name).commit();
    }

    // free-form values: sidebar items, desktop ad slot records (JSON under "so_ad_first".."so_ad_third"),
    // game-folder ads ("kk_ad_game_1".."kk_ad_game_8")

    /** The string under the key, or "" when there is none. */
    public static String getStringPreference(Context context, String key) {
        // An absent key and a stored empty string read the same.
        return prefs(context).getString(key, "");
    }

    public static void saveStringPreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    // ads

    /** The desktop ad in slot 0..2: "pkg;;trackLink;;lowerTitle;;callbackUrl;;title;;savedAtMs", or "". */
    public static String getAdSlotInfo(Context context, int slot) {
        // Slot 2, for example, is stored under "so_ad_slot_info_2".
        return prefs(context).getString(KEY_AD_SLOT_INFO + slot, "");
    }

    public static void setAdSlotInfo(Context context, int slot, String info) {
        prefs(context).edit().putString(KEY_AD_SLOT_INFO + slot, info).commit();
    }

    /**
     * Whether a new icon in the ad slot gets the red "new" point: when the slot has shown no icon yet,
     * or its last icon came more than a day ago.
     */
    public static boolean isAdRedPointDue(Context context, String slotKey) {
        // Here the key names a JSON record, read with the plain string getter.
        String record = getStringPreference(context, slotKey);
        if (TextUtils.isEmpty(record)) {
            return true;
        }
        try {
            // A record without "icon_update" reads as 0, which is long past, so the point is due.
            long updated = new JSONObject(record).optLong("icon_update", 0L);
            // Example: an icon updated 25 hours ago is 90,000,000 ms old, over DAY_MS, so the
            // point is due; 23 hours is not. A clock set back gives a negative age, which is not
            // due.
            return System.currentTimeMillis() - updated > DAY_MS;
        } catch (Exception e) {
            // A record that is not JSON counts as no record.
            return true;
        }
    }

    /** Whether the remote config turns the ad switch on (a set, non-zero value); off when absent. */
    public static boolean isChargingVersionEnabled(Context context, String key) {
        // MODE_MULTI_PROCESS rereads the file so values written by another process are seen;
        // getAll accepts whatever type is stored under the key.
        Object value = context.getSharedPreferences(REMOTE_CONFIG_PREFS, Context.MODE_MULTI_PROCESS).getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // longValue truncates, so 0.5 reads as off and 2 as on.
            return ((Number) value).longValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            // Examples: "1" and "yes" are on; "0", "FALSE" and blank are off.
            return !s.isEmpty() && !"0".equals(s) && !"false".equalsIgnoreCase(s);
        }
        return false;
    }

    /** The database id of the game-boost folder, or -1 when there is none. */
    public static long getGameBoostId(Context context) {
        return prefs(context).getLong(KEY_GAME_BOOST_ID, -1L);
    }

    public static void setGameBoostId(Context context, long id) {
        prefs(context).edit().putLong(KEY_GAME_BOOST_ID, id).commit();
    }

    // usage stats

    /** "dayOfYear;hourOfDay;version" of the first install, or "" when unknown. */
    public static String getFirstRunDayAndHour(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Calendar first = Calendar.getInstance();
            // Calendar.getInstance uses the device's time zone, so the day and hour are local.
            first.setTimeInMillis(info.firstInstallTime);
            // versionName may be null or empty; the versionCode number is used then.
            String tag = TextUtils.isEmpty(info.versionName) ? String.valueOf(info.versionCode) : info.versionName;
            // Example: day 34 of the year, hour 14, version 2.1 gives "34;14;2.1".
            return first.get(Calendar.DAY_OF_YEAR) + ";" + first.get(Calendar.HOUR_OF_DAY) + ";" + tag;
        } catch (Exception e) {
            // Any failure gives an empty string.
            return "";
        }
    }

    public static boolean isOnedayRetentionSent(Context context) {
        return prefs(context).getBoolean(KEY_ONEDAY_RETENTION, false);
    }

    /**
     * sent must not be null: it is unboxed for putBoolean.
     */
    public static void setOnedayRetentionSent(Context context, Boolean sent) {
        putBoolean(context, KEY_ONEDAY_RETENTION, sent);
    }

    public static boolean isSevendayRetentionSent(Context context) {
        return prefs(context).getBoolean(KEY_SEVENDAY_RETENTION, false);
    }

    /**
     * sent must not be null: it is unboxed for putBoolean.
     */
    public static void setSevendayRetentionSent(Context context, Boolean sent) {
        putBoolean(context, KEY_SEVENDAY_RETENTION, sent);
    }

    /** Clears the user's settings (the "pref_" keys) so each reads its default again; state stays. */
    public static void resetPreferencesToDefaults(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // All removals go into one editor and one commit; keys without the prefix, such as the
        // theme and ad state, are kept.
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            if (entry.getKey().startsWith(USER_PREFIX)) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }
}
