/*
 * Holds the launcher's in-memory view of desktop items, folders, widgets and screen ids in static
 * collections, and sends favorites-database writes as tasks to one background loader thread, whose
 * handler runs them in posting order. Write helpers such as addItemToDatabase change the item's
 * fields on the calling thread first and then queue the provider call. As a broadcast receiver it
 * turns package, storage, locale and configuration broadcasts into package-update tasks or a
 * loader restart. startLoader runs a load only while the Callbacks from setCallbacks are still
 * reachable. Static ad methods fill placeholder shortcuts, put recommended items in free cells and
 * broadcast the chosen ads.
 */
package com.so.launcher;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.batmobi.BatNativeAd;
import com.charging.ads.AdEventLogger;
import com.charging.ads.DialogBuilder;
import com.charging.model.MobiOfferService;
import com.charging.model.OfferItem;
import com.lib.ch.ChargingVersionService;
import com.so.ad.AdManager;
import com.so.ad.AdConstants;
import com.so.adtrack.UmengEventLogger;
import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.util.AppInstallUtil;
import com.so.launcher.util.StorageUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;

public class LauncherModel extends BroadcastReceiver {

    /**
     * The one background thread for loading and database work, started in the static block below.
     * Code compares its thread id with Process.myTid() to tell whether it is already running on
     * it, so it can run work inline instead of posting it.
     */
    static final HandlerThread loaderThread = new HandlerThread("launcher-loader");
    /**
     * Runnables waiting for runPendingTasks, which hands them to taskExecutor at priority 1.
     * startLoader and unbindItemInfos clear it, so anything still queued when a new load starts or
     * items are unbound is dropped.
     */
    static final ArrayList pendingTasks = new ArrayList();
    /**
     * Guards desktopItems and widgetItems while unbindWorkspaceItems snapshots them and while
     * checkItemInfoLocked changes desktopItems membership.
     */
    static final Object dataLock = new Object();
    /**
     * Keyed by item id as a Long, with ItemInfo values. addRecommendedItems, findFreeSlots
     * and filterItems read it to find what is already on the desktop.
     */
    static final HashMap itemsById = new HashMap();
    /**
     * Items that are on the desktop or in the hotseat.
     */
    public static final ArrayList desktopItems = new ArrayList();
    /**
     * Widgets known to the model. unbindWorkspaceItems copies it under dataLock, and findFreeSlots
     * reads each entry's appWidgetId to drop widget requests that are already placed.
     */
    static final ArrayList widgetItems = new ArrayList();
    /**
     * Folders keyed by id as a Long. checkItemInfoLocked logs an error when an item's container is
     * neither -100 nor -101 and is not a key here, and updateFolderCache builds folderCache from a
     * copy of it.
     */
    static final HashMap folderItemsById = new HashMap();
    /**
     * Rebuilt from scratch by updateFolderCache; it holds only the folders whose container is
     * -200, keyed by folder id.
     */
    static final HashMap folderCache = new HashMap();
    static final HashMap cachedItemsById = new HashMap();
    /**
     * Ids of the desktop screens.
     */
    static final ArrayList screenIds = new ArrayList();
    /**
     * Shared comparator instances; getAppNameComparator and getAppInstallComparator instead build
     * a new collator-based comparator on every call.
     */
    public static final Comparator appNameComparator = new AppNameComparator();
    public static final Comparator appInstallComparator = new AppInstallComparator();
    /**
     * Posts onto loaderThread's looper. A Handler runs posted runnables one at a time in posting
     * order, so two database tasks queued from the same thread reach the provider in the order
     * they were queued.
     */
    private static final Handler loaderHandler;

    static {
        // The thread must be started before getLooper is called, because HandlerThread returns a
        // null looper for a thread that is not alive and the Handler could not be built on it.
        loaderThread.start();
        loaderHandler = new Handler(loaderThread.getLooper());
    }

    /**
     * The load in progress or the last one run. startLoader replaces it under callbacksLock,
     * stopLoader and stopLoaderTask cancel it, and findEmptyCell notifies on it so a waiting load
     * can wake up.
     */
    LoaderTask loaderTask;
    boolean isDataLoaded;
    /**
     * Set by findEmptyCell before it blocks on the loader, and cleared through
     * clearWaitingForLoader. It is volatile because different threads write and read it without a
     * shared lock.
     */
    volatile boolean waitingForLoader;
    /**
     * Set through markAllAppsLoaded and cleared by stopLoader. startLoader binds a page
     * synchronously only when this flag and isWorkspaceLoaded are both true.
     */
    boolean allAppsLoaded;
    /**
     * Set through markWorkspaceLoaded. stopLoader clears it only when asked to reset the
     * workspace, so a plain stop keeps the loaded desktop.
     */
    boolean isWorkspaceLoaded;
    /**
     * Weak, so the model does not keep the registered callbacks object alive. Every read below
     * checks both the reference and its referent for null.
     */
    WeakReference callbacks;
    /**
     * Guards replacing callbacks and creating, cancelling or reading loaderTask, so startLoader
     * and stopLoader cannot interleave.
     */
    private final Object callbacksLock = new Object();
    /**
     * Runs the work handed over by runOnExecutor and runPendingTasks. unbindItemInfos cancels
     * everything queued on it.
     */
    TaskExecutor taskExecutor = new TaskExecutor();
    /**
     * Read once in the constructor. cacheIconBlob keeps raw icon blobs for later comparison only
     * when this is true.
     */
    private final boolean externalStorageRemovable;
    final LauncherApp app;
    public AllAppsList allAppsList;
    public IconCache iconCache;
    /**
     * Built once from the icon cache's default icon. Each fallback in this class passes it to
     * Bitmap.createBitmap and marks the item's isDefaultIcon.
     */
    private Bitmap defaultIcon;
    /**
     * The mobile country code seen at construction or at the last configuration broadcast.
     * onReceive reloads apps only when the new configuration's code differs from it.
     */
    protected int mcc;
    /**
     * Read once at construction and not reassigned here. An empty value turns off the themed icon
     * lookup in loadAppShortcutInfo.
     */
    private String themeFileName;
    boolean adDesktopAppAfterHour;
    boolean adAppPickAfterHour;
    private boolean adShuffleAfterHour;
    boolean adWidgetAfterHour;

    /**
     * Static entry to getOrCreateFolder. The folder is put into the given map when absent, so
     * later calls with the same id get the same object.
     */
    static FolderInfo findOrCreateFolder(HashMap folders, long id) {
        return getOrCreateFolder(folders, id);
    }

    /**
     * Static bridge to the private loadAppShortcutInfo for code that only holds a model reference.
     * The cursor must already sit on the row to read, and the index arguments are column positions
     * in it.
     */
    static AppShortcutInfo loadShortcutFromCursor(LauncherModel model, Cursor c, Context context, int iconTypeIndex,
            int iconPackageIndex, int iconResourceIndex, int iconIndex, int titleIndex, Intent intent) {
        return model.loadAppShortcutInfo(c, context, iconTypeIndex, iconPackageIndex, iconResourceIndex, iconIndex, titleIndex, intent);
    }

    /**
     * Scans every registered item, including shortcuts inside folders and widget providers, and
     * returns those the component filter accepts. See filterItems for how each kind of item is
     * tested.
     */
    static ArrayList findItemsByComponent(LauncherModel model, ComponentName componentName) {
        ComponentItemFilter filter = new ComponentItemFilter(model, componentName);
        return filterItems(itemsById.values(), filter);
    }

    /**
     * Static bridge to the private findFreeSlots. Besides returning slots, it can drop entries
     * from the passed list and append a new screen to screenIds.
     */
    static ArrayList findFreeSlotsFor(LauncherModel model, Context context, ArrayList shortcutsAndWidgets, int countX,
            int countY) {
        return model.findFreeSlots(context, shortcutsAndWidgets, countX, countY);
    }

    /**
     * Same scan as findItemsByComponent, with a filter built from a package name.
     */
    static ArrayList findItemsForPackage(LauncherModel model, String packageName) {
        PackageItemFilter filter = new PackageItemFilter(model, packageName);
        return filterItems(itemsById.values(), filter);
    }

    /**
     * Replaces the desktop ad placeholders with ads that are not shown yet.
     */
    static void updateDynamicAdIcons(Context context, boolean forceUpdate, ArrayList batAds, ArrayList offers) {
        // usedPackages is a running list of package names, each followed by ";;". It starts with
        // the first field of every stored slot record that has exactly six fields, so a
        // replacement is not chosen from an ad already shown in another slot.
        ContentResolver contentResolver = context.getContentResolver();
        StringBuilder usedPackages = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            String slotInfo = LauncherPreferences.getAdSlotInfo(context, i);
            if (slotInfo != null && slotInfo.split(";;").length == 6) {
                usedPackages.append(slotInfo.split(";;")[0] + ";;");
            }
        }
        new StringBuilder("\u4e0d\u5141\u8bb8\u66ff\u6362\u7684\u5305\u540d").append(new String(usedPackages));
        String firstIntent = AppInstallUtil.getAdIntentUri(context.getPackageName(), "so_ad_first");
        String secondIntent = AppInstallUtil.getAdIntentUri(context.getPackageName(), "so_ad_second");
        String thirdIntent = AppInstallUtil.getAdIntentUri(context.getPackageName(), "so_ad_third");
        // Reads the placeholder rows without change notification, matching each row's intent
        // against the three slot intent URIs built from this app's package name.
        Cursor cursor = contentResolver.query(FavoritesContract.CONTENT_URI_NO_NOTIFICATION, null,
                "intent = ? or intent = ? or intent = ? or intent = ? or intent = ? or intent = ? or intent = ?",
                new String[]{firstIntent, secondIntent, thirdIntent}, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String intentStr = cursor.getString(cursor.getColumnIndex("intent"));
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String iconPath = "";
                String iconUrl = "";
                String title = "";
                String packageName = "";
                String slotKey = "";
                String saveInfo = "";
                String slotInfo = "";
                // The stored record is chosen by which slot key the row's intent contains. For
                // example, an intent containing "so_ad_second" reads slot index 1. An intent that
                // matches none leaves slotInfo as "".
                if (intentStr.contains("so_ad_first")) {
                    slotKey = "so_ad_first";
                    slotInfo = LauncherPreferences.getAdSlotInfo(context, 0);
                } else if (intentStr.contains("so_ad_second")) {
                    slotKey = "so_ad_second";
                    slotInfo = LauncherPreferences.getAdSlotInfo(context, 1);
                } else if (intentStr.contains("so_ad_third")) {
                    slotKey = "so_ad_third";
                    slotInfo = LauncherPreferences.getAdSlotInfo(context, 2);
                }
                // A record has six ";;"-separated fields: package, track link, lowercased title,
                // callback URL, title and save time in milliseconds, as built further down.
                // Splitting "" gives one empty field, so a row with no record is forced to update.
                String[] parts = slotInfo.split(";;");
                if (parts.length != 6) {
                    forceUpdate = true;
                }
                // The current slot package has to appear in one of the two lists, or the slot is
                // forced to update. The parts.length > 1 guard means a malformed record never
                // counts as still offered.
                boolean notOffered = true;
                for (OfferItem item : (ArrayList<OfferItem>) batAds) {
                    if (parts.length > 1 && parts[0].equals(item.packageName)) {
                        notOffered = false;
                        break;
                    }
                }
                for (OfferItem item : (ArrayList<OfferItem>) offers) {
                    if (parts.length > 1 && parts[0].equals(item.packageName)) {
                        notOffered = false;
                        break;
                    }
                }
                // forceUpdate is the parameter itself, so once one row sets it, every later row in
                // this cursor is also replaced regardless of its age.
                if (notOffered) {
                    forceUpdate = true;
                }
                // The current package is recorded as used before it is replaced, so neither
                // candidate search below can pick it for another row.
                usedPackages.append(parts[0] + ";;");
                if (!forceUpdate) {
                    // Field 5 is the save time. Example: a record saved 30 hours ago is 108000000
                    // ms old, which is below the limit, so the row is skipped.
                    long savedTime = Long.valueOf(parts[5]);
                    // Keep the current ad for two days
                    if (System.currentTimeMillis() - savedTime < 172800000L) {
                        continue;
                    }
                }
                String currentPackage = parts[0];
                new StringBuilder("\u904d\u5386DynAd\uff0c\u66f4\u65b0Icon").append(parts[0]);
                // Picks the first ad in batAds whose package is neither the current one nor
                // already used. It builds a fresh six-field record stamped with the current time
                // and marks that package as used.
                int index = 0;
                while (index < batAds.size()) {
                    OfferItem item = (OfferItem) batAds.get(index);
                    if (currentPackage.equals(item.packageName) || new String(usedPackages).contains(item.packageName)) {
                        index++;
                        continue;
                    }
                    packageName = item.packageName;
                    iconUrl = item.iconUrl;
                    iconPath = item.iconPath;
                    title = item.title;
                    String trackLink = item.url;
                    String callbackUrl = item.clickCallbackUrl;
                    String lowerTitle = title.trim().toLowerCase();
                    String time = new StringBuilder().append(System.currentTimeMillis()).toString();
                    saveInfo = new StringBuilder().append(packageName).append(";;").append(trackLink).append(";;")
                            .append(lowerTitle).append(";;").append(callbackUrl).append(";;").append(title)
                            .append(";;").append(time).toString();
                    usedPackages.append(packageName + ";;");
                    break;
                }
                // Runs only when no ad came from batAds; the same selection is then made from
                // offers.
                if (packageName == null || "".equals(packageName)) {
                    new StringBuilder("\u904d\u5386DynAd\uff0c\u65e0\u53ef\u7528\u5e7f\u544a\uff0c\u4eceAppPick\u5e7f\u544a\u53bb")
                            .append(parts[0]);
                    for (int i = 0; i < offers.size(); i++) {
                        OfferItem item = (OfferItem) offers.get(i);
                        if (!currentPackage.equals(item.packageName)
                                && !new String(usedPackages).contains(item.packageName)) {
                            packageName = item.packageName;
                            iconUrl = item.iconUrl;
                            iconPath = item.iconPath;
                            title = item.title;
                            String trackLink = item.url;
                            String callbackUrl = item.clickCallbackUrl;
                            String lowerTitle = title.trim().toLowerCase();
                            String time = new StringBuilder().append(System.currentTimeMillis()).toString();
                            saveInfo = new StringBuilder().append(packageName).append(";;").append(trackLink)
                                    .append(";;").append(lowerTitle).append(";;").append(callbackUrl).append(";;")
                                    .append(title).append(";;").append(time).toString();
                            usedPackages.append(packageName + ";;");
                            break;
                        }
                    }
                }
                // Rows with no candidate keep an empty iconPath and are left unchanged. When the
                // icon file is already on disk, the update goes out at once as a broadcast
                // carrying the row id, path, title, record and slot key. Otherwise a download task
                // gets the same data plus the icon URL and package name.
                if (iconPath != null && !iconPath.equals("")) {
                    if (StorageUtil.fileExists(iconPath)) {
                        Intent intent = new Intent("com.so.launcher.updata_ad_icon_action");
                        Bundle bundle = new Bundle();
                        bundle.putInt("_id", id);
                        bundle.putString("_icon_path", iconPath);
                        bundle.putString("_title", title);
                        bundle.putString("save_info", saveInfo);
                        bundle.putString("intent_str", slotKey);
                        intent.putExtras(bundle);
                        context.sendBroadcast(intent);
                        continue;
                    }
                    new AdIconDownloadTask(context).execute(
                            new String[]{iconPath, title, String.valueOf(id), iconUrl, packageName, saveInfo, slotKey});
                }
            }
        }
        // Closed only after all rows are handled. A null cursor skips both the loop and the close.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Static bridge to the private runOnExecutor for code outside this class.
     */
    static void executeTask(LauncherModel model, Runnable task) {
        model.runOnExecutor(task);
    }

    /**
     * Puts the recommended shortcuts and the picks widget on the desktop if they are missing.
     */
    static void addRecommendedItems(LauncherModel model, Context context) {
        // The grid size comes from the current device profile: countX columns and countY rows.
        DeviceProfile profile = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
        int countX = (int) profile.numColumns;
        int countY = (int) profile.numRows;
        ArrayList shortcuts = new ArrayList<>();
        ArrayList positions = new ArrayList<>();
        Resources resources = context.getResources();
        ContentResolver contentResolver = context.getContentResolver();
        // One candidate per entry of sourceNameResIds. sourceNames, sourceIconResIds and
        // priorityTable are read with the same index i, so they must keep the same length and
        // order.
        for (int i = 0; i < AdConstants.sourceNameResIds.length; i++) {
            AppShortcutInfo info = new AppShortcutInfo();
            info.title = resources.getString(AdConstants.sourceNameResIds[i]);
            info.spanX = 1;
            info.spanY = 1;
            info.hostName = AdConstants.sourceNames[i];
            try {
                // The intent URI uses the launcher's own package name as scheme and the
                // recommended host.
                Intent intent = Intent.parseUri(context.getPackageName() + "://" + AdConstants.sourceNames[i] + "/", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                info.intent = intent;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The query uses "intent like uri%", so any saved row whose intent starts with this
            // URI counts as present and the candidate is skipped.
            String uri = info.intent.toUri(0);
            Cursor cursor = contentResolver.query(FavoritesContract.CONTENT_URI_NO_NOTIFICATION, null, "intent like ? ",
                    new String[]{new StringBuilder().append(uri).append("%").toString()}, null);
            // A candidate is queued only when the query succeeded and found nothing. Its preferred
            // position comes from priorityTable row i as screen index, x and y. Its icon is the
            // density icon with the theme applied, then drawn through createUnavailableIcon.
            if (cursor != null && !cursor.moveToFirst()) {
                shortcuts.add(info);
                positions.add(new Pair(Long.valueOf(AdConstants.priorityTable[i][0]),
                        new int[]{AdConstants.priorityTable[i][1], AdConstants.priorityTable[i][2]}));
                info.iconResource = Intent.ShortcutIconResource.fromContext(context, AdConstants.sourceIconResIds[i]);
                Drawable drawable = model.iconCache.getDensityIcon(resources, AdConstants.sourceIconResIds[i]);
                info.setIcon(IconBitmapUtils.createUnavailableIcon(context,
                        IconBitmapUtils.createIcon(model.iconCache.applyTheme(drawable, info.title.toString()), context)));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // occupied[screen index][x][y] marks every cell covered by a registered item in container
        // -100 whose screen is in screenIds. A span that runs past the grid throws inside the
        // loop; cells marked before the throw stay marked and the rest of that item is skipped.
        if (shortcuts.size() > 0) {
            boolean[][][] occupied = (boolean[][][]) Array.newInstance(boolean.class,
                    new int[]{screenIds.size(), countX, countY});
            Set keys = itemsById.keySet();
            ArrayList slots = new ArrayList<>();
            for (Long id : (Set<Long>) keys) {
                ItemInfo item = (ItemInfo) itemsById.get(id);
                if (item.container == -100L) {
                    int screenIndex = screenIds.indexOf(item.screen);
                    if (screenIndex >= 0) {
                        int x = 0;
                        try {
                            for (; x < item.spanX; x++) {
                                for (int y = 0; y < item.spanY; y++) {
                                    occupied[screenIndex][item.cellX + x][item.cellY + y] = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Each queued shortcut tries its preferred cell first. Example: on a 5 by 5 grid, a
            // table row of {0, 3, 4} with that cell free yields the slot (screenIds[0], {3, 4})
            // and marks the cell so later shortcuts cannot take it.
            for (int i = 0; i < shortcuts.size() && i < positions.size(); i++) {
                Pair pair = (Pair) positions.get(i);
                int screenIndex = ((Long) pair.first).intValue();
                int[] cell = (int[]) pair.second;
                if (screenIndex < occupied.length && cell[0] < countX && cell[1] < countY
                        && !occupied[screenIndex][cell[0]][cell[1]]) {
                    occupied[screenIndex][cell[0]][cell[1]] = true;
                    slots.add(new Pair(screenIds.get(screenIndex), new int[]{cell[0], cell[1]}));
                } else {
                    // Search the screens starting from the preferred one, bottom row first
                    int[] screenOrder = new int[occupied.length];
                    if (screenIndex <= occupied.length) {
                        for (int k = 0; k < screenOrder.length; k++) {
                            screenOrder[k] = (k + screenIndex) % screenOrder.length;
                        }
                    } else {
                        for (int k = 0; k < screenOrder.length; k++) {
                            screenOrder[k] = k;
                        }
                    }
                    boolean found = false;
                    for (int s = 0; s < screenOrder.length && !found; s++) {
                        for (int y = countY - 1; y >= 0 && !found; y--) {
                            int x = 0;
                            while (x < countX && !found) {
                                if (occupied[screenOrder[s]][x][y]) {
                                    x++;
                                    continue;
                                }
                                int[] freeCell = {x, y};
                                occupied[screenOrder[s]][x][y] = true;
                                slots.add(new Pair(screenIds.get(screenOrder[s]), freeCell));
                                found = true;
                                new StringBuilder("highly recommend app find cell screen=")
                                        .append(screenIds.get(screenOrder[s])).append(" cellX=").append(x)
                                        .append(" cellY=").append(y);
                                break;
                            }
                        }
                    }
                }
            }
            // Picks which event name is logged for every shortcut added below.
            boolean newVersion = ChargingVersionService.isNewVersion(context);
            if (!slots.isEmpty()) {
                // Slots are paired with shortcuts by list index. Each shortcut is written into
                // container -100 at its slot's screen id and cell.
                for (int i = 0; i < slots.size(); i++) {
                    AppShortcutInfo info = (AppShortcutInfo) shortcuts.get(i);
                    Pair pair = (Pair) slots.get(i);
                    addItemToDatabase(context, info, -100L, ((Long) pair.first).longValue(), ((int[]) pair.second)[0],
                            ((int[]) pair.second)[1]);
                    if (newVersion) {
                        AdEventLogger.logEvent(context, "ad_desktop_add_newv");
                    } else {
                        AdEventLogger.logEvent(context, "ad_desktop_add_oldv");
                    }
                }
            }
        }
        // The picks widget is looked up by its fixed app widget id, specialIds[0]. A row holding
        // that id means it is already placed, and nothing is added.
        Cursor cursor = contentResolver.query(FavoritesContract.CONTENT_URI_NO_NOTIFICATION, null, "appWidgetId = ? ",
                new String[]{"" + AdConstants.specialIds[0]}, null);
        if (cursor != null && !cursor.moveToFirst()) {
            ArrayList widgets = new ArrayList<>();
            // The loop body runs once, for index 0. The widget is made as wide as the grid and one
            // row tall, while its minimum spans come from getSpanForType.
            for (int i = 0; i <= 0; i++) {
                int widgetId = AdConstants.specialIds[i];
                LauncherItemInfo widget = new LauncherItemInfo(widgetId, 5);
                widget.id = widgetId;
                Point size = LauncherUtils.getSpanForType(widgetId);
                widget.minSpanX = size.x;
                widget.minSpanY = size.y;
                widget.spanX = countX;
                widget.spanY = 1;
                widget.container = -100L;
                widgets.add(widget);
            }
            // findFreeSlots returns an empty list when there are two screens or fewer, and then no
            // widget is added.
            ArrayList widgetSlots = model.findFreeSlots(context, widgets, countX, countY);
            if (!widgetSlots.isEmpty()) {
                for (int i = 0; i < widgetSlots.size(); i++) {
                    LauncherItemInfo widget = (LauncherItemInfo) widgets.get(i);
                    Pair pair = (Pair) widgetSlots.get(i);
                    UmengEventLogger.reportEvent(context, "apppicks_widget_add_for_update_user");
                    addItemToDatabase(context, widget, -100L, ((Long) pair.first).longValue(),
                            ((int[]) pair.second)[0], ((int[]) pair.second)[1]);
                }
            }
        }
        // The cursor from the widget lookup is closed here for both outcomes.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    static void dispatchTask(LauncherModel model, Runnable task) {
        model.runOnExecutor(task);
    }

    /**
     * This setter and the three below let helper tasks change the loader state. Each returns the
     * value it has just stored.
     */
    static boolean clearWaitingForLoader(LauncherModel model) {
        model.waitingForLoader = false;
        return false;
    }

    static boolean markAllAppsLoaded(LauncherModel model) {
        model.allAppsLoaded = true;
        return true;
    }

    static LoaderTask clearLoaderTask(LauncherModel model) {
        model.loaderTask = null;
        return null;
    }

    static boolean markWorkspaceLoaded(LauncherModel model) {
        model.isWorkspaceLoaded = true;
        return true;
    }

    /**
     * The context comes from LauncherApp.getContext(), not from the app argument. The default
     * icon, country code, theme name and the four ad flags are read once here.
     */
    LauncherModel(LauncherApp app, IconCache iconCache, AppsDataSource dataSource) {
        Context context = LauncherApp.getContext();
        externalStorageRemovable = Environment.isExternalStorageRemovable();
        this.app = app;
        allAppsList = new AllAppsList(iconCache, dataSource);
        this.iconCache = iconCache;
        defaultIcon = IconBitmapUtils.createIcon(this.iconCache.getDefaultIcon(), context);
        mcc = context.getResources().getConfiguration().mcc;
        themeFileName = LauncherPreferences.getThemeFileName(context);
        adDesktopAppAfterHour = LauncherPreferences.isChargingVersionEnabled(context, "ad_desk_app_afthour_0100");
        adAppPickAfterHour = LauncherPreferences.isChargingVersionEnabled(context, "ad_desk_apppick_afthour_0100");
        adShuffleAfterHour = LauncherPreferences.isChargingVersionEnabled(context, "ad_desk_shuffle_afthour_0100");
        adWidgetAfterHour = LauncherPreferences.isChargingVersionEnabled(context, "ad_desk_widget_afthour_0100");
    }

    /**
     * On the loader thread the task goes to taskExecutor; on any other thread it runs at once on
     * the caller's thread.
     */
    private void runOnExecutor(Runnable task) {
        if (loaderThread.getThreadId() == Process.myTid()) {
            taskExecutor.execute(task);
        } else {
            task.run();
        }
    }

    /**
     * Runs the runnable right away on the loader thread, otherwise posts it to the loader handler.
     */
    private static void runOnLoaderThread(Runnable runnable) {
        if (loaderThread.getThreadId() == Process.myTid()) {
            // Called on the loader thread
            runnable.run();
        } else {
            // Post to the loader handler.
            loaderHandler.post(runnable);
        }
    }

    /**
     * Returns (screen id, {x, y}) for the first vacant cell, searching screens from index startIndex
     * on. Returns null if none is found.
     */
    static Pair findEmptyCell(Context context, int startIndex, ArrayList screenIds) {
        // Synchronized on the application object, so only one caller searches at a time. When
        // called off the loader thread, it first waits for the loader so that the rows read below
        // reflect its work.
        LauncherApp application = LauncherApp.getInstance();
        LauncherModel launcherModel = application.getModel();
        synchronized (application) {
            // On the loader thread the wait is skipped, because the posted runnable could not run
            // while this thread blocked and the call would hang.
            if (loaderThread.getThreadId() != Process.myTid()) {
                launcherModel.waitingForLoader = true;
                LoaderReadyRunnable task = new LoaderReadyRunnable(launcherModel);
                // The task's monitor is taken before posting. A notify on task from the loader
                // thread needs this monitor, which wait releases, so that notify cannot happen
                // before this thread is waiting.
                synchronized (task) {
                    runOnLoaderThread(task);
                    if (launcherModel.loaderTask != null) {
                        synchronized (launcherModel.loaderTask) {
                            launcherModel.loaderTask.notify();
                        }
                    }
                    boolean isReady = false;
                    // An interrupt is swallowed and the wait retried; any wakeup, including a
                    // spurious one, counts as ready.
                    while (!isReady) {
                        try {
                            task.wait();
                            isReady = true;
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
            // Positions are read straight from the database rather than from itemsById. The
            // screenIds parameter shadows the static list of the same name, so the caller's list
            // sets the search order.
            ArrayList items = loadItemsFromDatabase(context);
            // Screens below index startIndex are skipped. Example: startIndex 1 with 4 screens
            // searches indices 1 to 3. A startIndex at or above the screen count returns null.
            int firstIndex = Math.min(startIndex, screenIds.size());
            int screenCount = screenIds.size();
            for (int i = firstIndex; i < screenCount; i++) {
                int[] vacantCell = new int[2];
                long screenId = (Long) screenIds.get(i);
                DeviceProfile profile = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
                int countX = (int) profile.numColumns;
                int countY = (int) profile.numRows;
                // A fresh grid is built for each screen. The loop bounds clip spans at the grid
                // edge and skip negative cells; for example, an item at cellX 3 with spanX 2 on a
                // 4-column grid marks only x = 3.
                boolean[][] occupied = (boolean[][]) Array.newInstance(boolean.class, new int[]{countX, countY});
                for (int n = 0; n < items.size(); n++) {
                    ItemInfo item = (ItemInfo) items.get(n);
                    if (item.container == -100L && item.screen == screenId) {
                        int cellX = item.cellX;
                        int cellY = item.cellY;
                        int spanX = item.spanX;
                        int spanY = item.spanY;
                        for (int x = cellX; x >= 0 && x < cellX + spanX && x < countX; x++) {
                            for (int y = cellY; y >= 0 && y < cellY + spanY && y < countY; y++) {
                                occupied[x][y] = true;
                            }
                        }
                    }
                }
                // findVacantCell fills vacantCell when it reports a free cell, and the first
                // screen that has one wins.
                if (CellLayout.findVacantCell(vacantCell, countX, countY, occupied)) {
                    return new Pair(screenIds.get(i), vacantCell);
                }
            }
            return null;
        }
    }

    /**
     * Uses whatever callbacks are currently registered; if there are none, a null caller is passed
     * on.
     */
    public final void bindItems(Context context, ArrayList shortcuts) {
        bindItemsWithCallbacks(context, shortcuts, this.callbacks != null ? (Callbacks) this.callbacks.get() : null, null);
    }

    /**
     * Nothing is posted when there are no shortcuts and no widgets. Otherwise the bind runs on the
     * loader thread, or inline when already there.
     */
    public final void bindItemsWithCallbacks(Context context, ArrayList shortcuts, Callbacks caller, ArrayList allWidgets) {
        if (!shortcuts.isEmpty() || (allWidgets != null && !allWidgets.isEmpty())) {
            runOnLoaderThread(new BindItemsTask(this, context, shortcuts, allWidgets, caller));
        }
    }

    /**
     * Must not run on the loader thread. Queued pending and executor work is dropped before
     * unbinding, so none of it acts on items that are being removed.
     */
    public final void unbindItemInfos() {
        if (loaderThread.getThreadId() == Process.myTid()) {
            throw new RuntimeException("Expected unbindLauncherItemInfos() to be called from the main thread");
        }
        pendingTasks.clear();
        taskExecutor.cancelAll();
        unbindWorkspaceItems();
    }

    final void unbindWorkspaceItems() {
        // The lists are copied under dataLock, so the unbind task works on a fixed snapshot while
        // the shared lists keep changing.
        ArrayList desktopItems_copy = new ArrayList();
        ArrayList widgetItems_copy = new ArrayList();
        synchronized (dataLock) {
            desktopItems_copy.addAll(desktopItems);
            widgetItems_copy.addAll(widgetItems);
        }
        runOnExecutor(new UnbindItemsTask(this, desktopItems_copy, widgetItems_copy));
    }

    /**
     * Container -1 marks an item that has no database row yet, so it is inserted. Any other
     * container means the row exists and is moved.
     */
    static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, long screenId, int cellX, int cellY) {
        if (item.container == -1L) {
            addItemToDatabase(context, item, container, screenId, cellX, cellY);
        } else {
            moveItemInDatabase(context, item, container, screenId, cellX, cellY);
        }
    }

    /**
     * Passes when the same object is registered, or when a different object matches on all the
     * listed fields and cell position; else it throws. The caller's stack trace is attached to the
     * exception so it points at the original call site.
     */
    static void checkItemInfo(long itemId, ItemInfo item, StackTraceElement[] parent) {
        // An id that is not registered, or the very same object, passes. Any exception while
        // comparing, such as from a null title or intent, is swallowed and leads to the throw
        // below.
        ItemInfo modelItem = (ItemInfo) itemsById.get(itemId);
        if (modelItem != null && item != modelItem) {
            if (modelItem instanceof AppShortcutInfo && item instanceof AppShortcutInfo) {
                AppShortcutInfo modelShortcut = (AppShortcutInfo) modelItem;
                AppShortcutInfo shortcut = (AppShortcutInfo) item;
                try {
                    if (modelShortcut.title.toString().equals(shortcut.title.toString())
                            && modelShortcut.intent.filterEquals(shortcut.intent) && modelShortcut.id == shortcut.id
                            && modelShortcut.itemType == shortcut.itemType
                            && modelShortcut.container == shortcut.container && modelShortcut.screen == shortcut.screen
                            && modelShortcut.cellX == shortcut.cellX && modelShortcut.cellY == shortcut.cellY
                            && modelShortcut.spanX == shortcut.spanX && modelShortcut.spanY == shortcut.spanY) {
                        if (modelShortcut.cellPosition == null && shortcut.cellPosition == null) {
                            return;
                        }
                        if (modelShortcut.cellPosition != null && shortcut.cellPosition != null
                                && modelShortcut.cellPosition[0] == shortcut.cellPosition[0]
                                && modelShortcut.cellPosition[1] == shortcut.cellPosition[1]) {
                            return;
                        }
                    }
                } catch (Exception e) {
                }
            }
            RuntimeException runtimeException = new RuntimeException(new StringBuilder("item: ")
                    .append(item != null ? item.toString() : "null").append("modelItem: ")
                    .append(modelItem != null ? modelItem.toString() : "null")
                    .append("Error: ItemInfo passed to checkItemInfo doesn't match original").toString());
            if (parent != null) {
                runtimeException.setStackTrace(parent);
            }
            throw runtimeException;
        }
    }

    /**
     * The stack is captured on the calling thread before posting, so a mismatch found later on the
     * loader thread reports where this call came from.
     */
    static void verifyItemInfo(ItemInfo item) {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        long itemId = item.id;
        runOnLoaderThread(new CheckItemTask(itemId, item, stackTrace));
    }

    /**
     * Builds the row URI from the item id and captures the caller's stack on this thread to pass
     * to the task. The write itself runs on the loader thread.
     */
    static void updateItemInDatabase(Context context, ContentValues values, ItemInfo item) {
        long itemId = item.id;
        Uri uri = FavoritesContract.getContentUri(itemId);
        ContentResolver cr = context.getContentResolver();
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        runOnLoaderThread(new UpdateItemTask(itemId, values, cr, uri, item, stackTrace));
    }

    /**
     * Does nothing for a null item. Under dataLock it first checks the item, then brings
     * desktopItems in line with the registered item from itemsById, not with the passed one.
     */
    static void checkItemInfoLocked(ItemInfo modelItem, long itemId, StackTraceElement[] stackTrace) {
        if (modelItem != null) {
            synchronized (dataLock) {
                checkItemInfo(itemId, modelItem, stackTrace);
                // A container other than -100 and -101 is expected to be a folder id. When it is
                // not a known folder, the mismatch is only logged.
                if (modelItem.container != -100L && modelItem.container != -101L && folderItemsById != null
                        && !folderItemsById.containsKey(modelItem.container)) {
                    Log.e("Launcher.Model", "item: " + modelItem + " container being set to: " + modelItem.container + ", not in the list of folders");
                }
                if (itemsById != null && desktopItems != null) {
                    ItemInfo item = (ItemInfo) itemsById.get(itemId);
                    if (item != null) {
                        // Items outside containers -100 and -101 are removed from desktopItems.
                        // Inside them, item types 0, 1 and 2 are added once, and other types are
                        // left as they are.
                        if (item.container != -100L && item.container != -101L) {
                            desktopItems.remove(item);
                        } else {
                            switch (item.itemType) {
                                case 0:
                                case 1:
                                case 2:
                                    if (!desktopItems.contains(item)) {
                                        desktopItems.add(item);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The item's fields change right away. The database write and then the move task are queued
     * afterwards on the loader thread, in that order.
     */
    static void moveItemInDatabase(Context context, ItemInfo item, long container, long screenId, int cellX, int cellY) {
        item.container = container;
        item.cellX = cellX;
        item.cellY = cellY;
        // Screen ids from 1000 up take the cell in their last two digits. Example: screenId 1203
        // with cellX 2 gives 1203 / 100 * 100 + 2 = 1202. For container -101 with a negative
        // screen id and a Launcher context, the dock supplies the screen id for the cell.
        if (context instanceof Launcher && screenId < 0L && container == -101L) {
            item.screen = ((Launcher) context).getWorkspace().getDock().getScreenIdForCell(cellX, cellY);
        } else if (screenId >= 1000L) {
            item.screen = screenId / 100L * 100L + cellX;
        } else {
            item.screen = screenId;
        }
        ContentValues values = new ContentValues();
        values.put("container", Long.valueOf(item.container));
        values.put("cellX", Integer.valueOf(item.cellX));
        values.put("cellY", Integer.valueOf(item.cellY));
        values.put("screen", Long.valueOf(item.screen));
        updateItemInDatabase(context, values, item);
        runOnLoaderThread(new MoveItemTask(item, container, context));
    }

    /**
     * Every item gets the new container and screen 0 while keeping its cell. One ContentValues per
     * item is built in list order, and all of them go to the provider in one task.
     */
    static void moveItemsToContainer(Context context, ArrayList shortcuts, long container) {
        ArrayList<ContentValues> values = new ArrayList();
        int length = shortcuts.size();
        for (int i = 0; i < length; i++) {
            ItemInfo item = (ItemInfo) shortcuts.get(i);
            item.container = container;
            item.screen = 0;
            ContentValues value = new ContentValues();
            value.put("container", Long.valueOf(item.container));
            value.put("cellX", Integer.valueOf(item.cellX));
            value.put("cellY", Integer.valueOf(item.cellY));
            value.put("screen", Long.valueOf(item.screen));
            values.add(value);
        }
        ContentResolver cr = context.getContentResolver();
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        runOnLoaderThread(new SaveItemsTask(shortcuts, values, stackTrace, cr));
    }

    /**
     * Writes container, cell, span and screen. Container -101 casts context to Launcher, so that
     * path requires a Launcher context.
     */
    static void updateItemSpanInDatabase(Context context, ItemInfo item, long container, long screenId, int cellX, int cellY, int spanX, int spanY) {
        item.container = container;
        item.cellX = cellX;
        item.cellY = cellY;
        item.spanX = spanX;
        item.spanY = spanY;
        if (context instanceof Launcher && screenId < 0L && container == -101L) {
            item.screen = ((Launcher) context).getWorkspace().getDock().getScreenIdForCell(cellX, cellY);
        } else {
            item.screen = screenId;
        }
        if (container == -101L) {
            // Non-reversed dock: a screen id of 1000 or more gets cellX added, so 1200 with cellX
            // 3 becomes 1203. Otherwise a positive rank gives rank * 100 + 1000 + cellX, so rank 2
            // and cellX 1 give 1201. A screen below 1000 with rank 0 is kept.
            if (!((Launcher) context).getWorkspace().getDock().isLayoutReversed()) {
                if (item.screen >= 1000L) {
                    item.screen += (long) cellX;
                } else if (item.rank > 0) {
                    item.screen = item.rank * 100 + 1000 + cellX;
                }
            } else {
                // A reversed dock uses the row instead. Example: flippedRowCount 5, cellY 1 and
                // base 1200 give 5 - 1 - 1 + 1200 = 1203.
                DeviceProfile profile = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
                if (item.screen >= 1000L) {
                    long screen = item.screen;
                    item.screen = (int) profile.flippedRowCount - cellY - 1 + screen;
                } else if (item.rank > 0) {
                    int base = item.rank * 100 + 1000;
                    item.screen = (int) profile.flippedRowCount - cellY - 1 + base;
                }
            }
            new StringBuilder("insert into db: id=").append(item.id).append(" screenid=").append(item.screen).append("//cellX=").append(item.cellX).append(" cellY=").append(item.cellY);
        }
        ContentValues values = new ContentValues();
        values.put("container", Long.valueOf(item.container));
        values.put("cellX", Integer.valueOf(item.cellX));
        values.put("cellY", Integer.valueOf(item.cellY));
        values.put("spanX", Integer.valueOf(item.spanX));
        values.put("spanY", Integer.valueOf(item.spanY));
        values.put("screen", Long.valueOf(item.screen));
        updateItemInDatabase(context, values, item);
    }

    /**
     * Writes every field the item fills plus its cell position, through the same queued update as
     * the other writes.
     */
    static void saveItemInDatabase(Context context, ItemInfo item) {
        ContentValues values = new ContentValues();
        item.fillContentValues(values);
        ItemInfo.putCellPosition(values, item.cellX, item.cellY);
        updateItemInDatabase(context, values, item);
    }

    /**
     * True when any row has exactly this title and intent URI. The cursor is closed even when
     * reading throws, and a failure while closing is ignored.
     */
    static boolean shortcutExists(Context context, String title, Intent intent) {
        Cursor c = context.getContentResolver().query(FavoritesContract.CONTENT_URI, new String[]{"title", "intent"}, "title=? and intent=?", new String[]{title, intent.toUri(0)}, null);
        try {
            return c.moveToFirst();
        } finally {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads only type, container and cell geometry into plain ItemInfo objects. Spans are clamped
     * to at least 1, so a stored 0 still marks one cell. Any error while reading rows returns an
     * empty list, which findEmptyCell then treats as a grid with every cell free.
     */
    private static ArrayList loadItemsFromDatabase(Context context) {
        ArrayList<ItemInfo> items = new ArrayList();
        Cursor c = context.getContentResolver().query(FavoritesContract.CONTENT_URI, new String[]{"itemType", "container", "screen", "cellX", "cellY", "spanX", "spanY"}, null, null, null);
        int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
        int containerIndex = c.getColumnIndexOrThrow("container");
        int screenIndex = c.getColumnIndexOrThrow("screen");
        int cellXIndex = c.getColumnIndexOrThrow("cellX");
        int cellYIndex = c.getColumnIndexOrThrow("cellY");
        int spanXIndex = c.getColumnIndexOrThrow("spanX");
        int spanYIndex = c.getColumnIndexOrThrow("spanY");
        try {
            while (c.moveToNext()) {
                ItemInfo item = new ItemInfo();
                item.cellX = c.getInt(cellXIndex);
                item.cellY = c.getInt(cellYIndex);
                item.spanX = Math.max(1, c.getInt(spanXIndex));
                item.spanY = Math.max(1, c.getInt(spanYIndex));
                item.container = (long) c.getInt(containerIndex);
                item.itemType = c.getInt(itemTypeIndex);
                item.screen = (long) c.getInt(screenIndex);
                items.add(item);
            }
            return items;
        } catch (Exception e) {
            items.clear();
            return items;
        } finally {
            c.close();
        }
    }

    /**
     * Returns null when no row matches. Otherwise the folder object is taken from the given map,
     * or created and put into it, so the same folder object is reused. An icon type of 2 marks a
     * custom icon loaded from the blob column.
     */
    static FolderInfo loadFolderFromDatabase(Context context, HashMap folders, long id) {
        Cursor c = context.getContentResolver().query(FavoritesContract.CONTENT_URI, null,
                "_id=? and (itemType=? or itemType=?)", new String[]{String.valueOf(id), "2"}, null);
        FolderInfo folderInfo;
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
            int titleIndex = c.getColumnIndexOrThrow("title");
            int containerIndex = c.getColumnIndexOrThrow("container");
            int screenIndex = c.getColumnIndexOrThrow("screen");
            int cellXIndex = c.getColumnIndexOrThrow("cellX");
            int cellYIndex = c.getColumnIndexOrThrow("cellY");
            int iconTypeIndex = c.getColumnIndexOrThrow("iconType");
            int iconIndex = c.getColumnIndexOrThrow("icon");
            folderInfo = null;
            switch (c.getInt(itemTypeIndex)) {
                case 2:
                    folderInfo = getOrCreateFolder(folders, id);
                    break;
                default:
                    break;
            }
            folderInfo.title = c.getString(titleIndex);
            folderInfo.id = id;
            folderInfo.container = c.getInt(containerIndex);
            folderInfo.screen = c.getInt(screenIndex);
            folderInfo.cellX = c.getInt(cellXIndex);
            folderInfo.cellY = c.getInt(cellYIndex);
            folderInfo.hasCustomIcon = false;
            if (c.getInt(iconTypeIndex) == 2) {
                folderInfo.hasCustomIcon = true;
                folderInfo.customIconBitmap = loadBlobIcon(c, iconIndex, context);
            }
        } finally {
            c.close();
        }
        return folderInfo;
    }

    /**
     * The new id is taken from the provider synchronously, so the caller sees item.id at once even
     * though the insert runs later on the loader thread. The screen id is derived as in
     * moveItemInDatabase.
     */
    static void addItemToDatabase(Context context, ItemInfo item, long container, long screenId, int cellX, int cellY) {
        item.container = container;
        item.cellX = cellX;
        item.cellY = cellY;
        if (context instanceof Launcher && screenId < 0L && container == -101L) {
            item.screen = ((Launcher) context).getWorkspace().getDock().getScreenIdForCell(cellX, cellY);
        } else if (screenId >= 1000L) {
            item.screen = screenId / 100L * 100L + cellX;
        } else {
            item.screen = screenId;
        }
        ContentValues values = new ContentValues();
        ContentResolver cr = context.getContentResolver();
        item.fillContentValues(values);
        // fillContentValues ran before the id was assigned, so _id is put into the values
        // explicitly.
        item.id = LauncherApp.getLauncherProvider().nextItemId();
        values.put("_id", Long.valueOf(item.id));
        ItemInfo.putCellPosition(values, item.cellX, item.cellY);
        new StringBuilder("addItemToDatabase screenId=").append(item.screen).append("//cellX=").append(item.cellX).append("container=").append(item.container);
        runOnLoaderThread(new AddItemTask(cr, values, item, context));
    }

    /**
     * Keeps the low 8 bits of each argument: id1 in bits 24 to 31, id2 in 16 to 23, cell1 in 8 to
     * 15 and cell2 in 0 to 7. Example: packIds(1, 2, 3, 4) is 0x01020304, and 257 keeps only its
     * low byte, 1.
     */
    static int packIds(long id1, long id2, int cell1, int cell2) {
        return ((int) id1 & 0xff) << 24 | ((int) id2 & 0xff) << 16 | (cell1 & 0xff) << 8 | cell2 & 0xff;
    }

    /**
     * The row URI is built from the item id now; the delete runs on the loader thread.
     */
    static void deleteItemFromDatabase(Context context, ItemInfo item) {
        ContentResolver cr = context.getContentResolver();
        Uri uriToDelete = FavoritesContract.getContentUri(item.id);
        runOnLoaderThread(new DeleteItemTask(cr, uriToDelete, item));
    }

    /**
     * The caller's list is copied so later changes to it do not reach the task, and negative ids
     * are removed from the copy before it is saved.
     */
    final void saveScreenOrder(Context context, ArrayList screenIds) {
        ArrayList<Long> screenIdsCopy = new ArrayList(screenIds);
        ContentResolver cr = context.getContentResolver();
        Uri uriToDelete = ScreensContract.CONTENT_URI;
        Iterator<Long> iter = screenIdsCopy.iterator();
        while (iter.hasNext()) {
            if (((Long) iter.next()).longValue() < 0) {
                iter.remove();
            }
        }
        runOnLoaderThread(new SaveScreenOrderTask(this, cr, uriToDelete, screenIdsCopy));
    }

    static void deleteFolderFromDatabase(Context context, FolderInfo info) {
        ContentResolver cr = context.getContentResolver();
        runOnLoaderThread(new DeleteFolderTask(cr, info));
    }

    /**
     * The new callbacks replace the old ones under callbacksLock, so startLoader sees either the
     * old or the new object, never a half-set one.
     */
    public final void setCallbacks(Callbacks callbacks) {
        synchronized (this.callbacksLock) {
            this.callbacks = new WeakReference(callbacks);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The three package actions go to the else branch; every other action is handled in this
        // one.
        if (!"android.intent.action.PACKAGE_CHANGED".equals(action)
                && !"android.intent.action.PACKAGE_REMOVED".equals(action)
                && !"android.intent.action.PACKAGE_ADDED".equals(action)) {
            // Packages on external storage that became available get op 1 and then a full reload.
            // Packages that became unavailable get op 4 without a reload.
            if ("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE".equals(action)) {
                String[] packages = intent.getStringArrayExtra("android.intent.extra.changed_package_list");
                postTask(new PackageUpdateTask(this, 1, packages));
                reloadAppsOnChange();
            } else if ("android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE".equals(action)) {
                String[] packages = intent.getStringArrayExtra("android.intent.extra.changed_package_list");
                postTask(new PackageUpdateTask(this, 4, packages));
            } else if ("android.intent.action.LOCALE_CHANGED".equals(action)) {
                // The cached titles are of the old language.
                iconCache.flush();
                reloadAppsOnChange();
            } else if ("android.intent.action.CONFIGURATION_CHANGED".equals(action)) {
                // The reload happens only when the mobile country code changed, and the new code
                // is stored either way.
                Configuration configuration = context.getResources().getConfiguration();
                if (this.mcc != configuration.mcc) {
                    new StringBuilder("Reload apps on config change. curr_mcc:").append(configuration.mcc).append(" prevmcc:").append(this.mcc);
                    reloadAppsOnChange();
                }
                this.mcc = configuration.mcc;
            } else if (("android.search.action.GLOBAL_SEARCH_ACTIVITY_CHANGED".equals(action)
                    || "android.search.action.SEARCHABLES_CHANGED".equals(action)) && this.callbacks != null) {
                Callbacks callbacks = (Callbacks) this.callbacks.get();
                if (callbacks != null) {
                    callbacks.onSearchChanged();
                }
            }
        } else {
            // The package name is the data URI's scheme-specific part, so
            // "package:com.example.app" gives "com.example.app". A missing or empty name is
            // ignored.
            String packageName = intent.getData().getSchemeSpecificPart();
            boolean replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
            if (packageName != null && packageName.length() != 0) {
                // Op mapping: removed and not replacing gives 3, removed while replacing 0, added
                // and not replacing 1, added while replacing 2, and changed 2. Op 0 posts nothing,
                // so an update that sends a replacing remove and then a replacing add yields only
                // op 2.
                int op;
                if (!"android.intent.action.PACKAGE_CHANGED".equals(action)) {
                    if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                        if (!replacing) {
                            op = 3;
                        } else {
                            op = 0;
                        }
                    } else if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                        if (!replacing) {
                            op = 1;
                        } else {
                            op = 2;
                        }
                    } else {
                        op = 0;
                    }
                } else {
                    op = 2;
                }
                if (op != 0) {
                    postTask(new PackageUpdateTask(this, op, new String[]{packageName}));
                }
            }
        }
    }

    /**
     * stopLoader(true) clears both loaded flags, so the restarted load cannot take the synchronous
     * bind path.
     */
    private void reloadAppsOnChange() {
        stopLoader(true);
        startLoaderIfCallbacksReady();
    }

    public final void stopLoader(boolean resetWorkspace) {
        synchronized (this.callbacksLock) {
            cancelLoaderTask();
            if (resetWorkspace) {
                this.isWorkspaceLoaded = false;
            }
            this.allAppsLoaded = false;
        }
    }

    /**
     * No load starts while the callbacks are gone or report a bind in progress.
     */
    public final void startLoaderIfCallbacksReady() {
        Callbacks cb = null;
        if (this.callbacks != null) {
            cb = (Callbacks) this.callbacks.get();
        }
        boolean callbacksReady = cb != null && !cb.isBindingInProgress();
        if (callbacksReady) {
            startLoader(false, -1);
        }
    }

    /**
     * Cancels the current task whether or not it is running, and reports whether it was running at
     * the time.
     */
    private boolean cancelLoaderTask() {
        boolean wasRunning = false;
        LoaderTask task = this.loaderTask;
        if (task != null) {
            if (task.isRunning()) {
                wasRunning = true;
            }
            task.cancel();
        }
        return wasRunning;
    }

    public final void startLoader(boolean isLaunching, int synchronousBindPage) {
        synchronized (this.callbacksLock) {
            // Pending tasks are dropped first. Without live callbacks, nothing else happens.
            pendingTasks.clear();
            if (this.callbacks != null && this.callbacks.get() != null) {
                // Because of short-circuit evaluation, a launching call does not cancel the
                // previous task. The flag passed on is true when launching or when a running task
                // was cancelled.
                boolean stopped = isLaunching || cancelLoaderTask();
                this.loaderTask = new LoaderTask(this, LauncherApp.getContext(), stopped);
                // The synchronous bind is used only for a page of 0 or more when both the
                // workspace and all apps are already loaded. Any exception from it is swallowed.
                if (synchronousBindPage >= 0 && this.isWorkspaceLoaded && this.allAppsLoaded) {
                    try {
                        this.loaderTask.runSync(synchronousBindPage);
                    } catch (Exception e) {
                    }
                } else {
                    // The task then runs on the loader thread after
                    // anything already posted.
                    loaderThread.setPriority(Thread.NORM_PRIORITY);
                    loaderHandler.post(this.loaderTask);
                }
            }
        }
    }

    /**
     * Each pending task goes to the executor at priority 1, and then the list is emptied.
     */
    final void runPendingTasks() {
        if (!pendingTasks.isEmpty()) {
            Iterator it = pendingTasks.iterator();
            while (it.hasNext()) {
                this.taskExecutor.executeWithPriority((Runnable) it.next(), 1);
            }
            pendingTasks.clear();
        }
    }

    public final void stopLoaderTask() {
        synchronized (this.callbacksLock) {
            if (this.loaderTask != null) {
                this.loaderTask.cancel();
            }
        }
    }

    /**
     * A TreeMap keyed by rank returns screen ids in ascending rank order. Two rows with the same
     * rank keep the later one, and a row that fails to read is logged and skipped.
     */
    static TreeMap loadScreenRanks(Context context) {
        Cursor c = context.getContentResolver().query(ScreensContract.CONTENT_URI, null, null, null, null);
        TreeMap<Integer, Long> orderedScreenIds = new TreeMap();
        try {
            int idIndex = c.getColumnIndexOrThrow("_id");
            int rankIndex = c.getColumnIndexOrThrow("screenRank");
            while (c.moveToNext()) {
                try {
                    long screenId = c.getLong(idIndex);
                    orderedScreenIds.put(Integer.valueOf(c.getInt(rankIndex)), Long.valueOf(screenId));
                } catch (Exception e) {
                    new StringBuilder("Desktop items loading interrupted - invalid screens: ").append(e);
                    Launcher.logInvalidScreens();
                }
            }
        } finally {
            c.close();
        }
        return orderedScreenIds;
    }

    public final boolean isWorkspaceLoaded() {
        return this.isWorkspaceLoaded;
    }

    /**
     * False while no task exists, so a model that has never started a load does not count as
     * finished.
     */
    final boolean isLoaderFinished() {
        synchronized (this.callbacksLock) {
            boolean finished;
            if (this.loaderTask != null) {
                finished = this.loaderTask.isFinished();
            } else {
                finished = false;
            }
            return finished;
        }
    }

    /**
     * Always posts, even on the loader thread, so a package update runs after the work already
     * queued.
     */
    private static void postTask(PackageUpdateTask pkgUpdateTask) {
        loaderHandler.post(pkgUpdateTask);
    }

    /**
     * folderCache is cleared, then refilled from a copy of folderItemsById with the folders whose
     * container is -200.
     */
    static void updateFolderCache() {
        folderCache.clear();
        HashMap<Long, FolderInfo> foldersMapCopy = new HashMap();
        foldersMapCopy.putAll(folderItemsById);
        Iterator it = foldersMapCopy.keySet().iterator();
        while (it.hasNext()) {
            long folderId = ((Long) it.next()).longValue();
            FolderInfo folderInfo = (FolderInfo) foldersMapCopy.get(Long.valueOf(folderId));
            if (folderInfo != null && folderInfo.container == -200L) {
                folderCache.put(Long.valueOf(folderId), folderInfo);
            }
        }
        new StringBuilder("folders map size=").append(folderCache.size());
    }

    /**
     * Mixes widget providers, shortcut-creating activities and extra items from LauncherUtils in
     * one list, then sorts it with AppListSorter using the package manager.
     */
    public static ArrayList loadAllAppsList(Context context) {
        PackageManager manager = context.getPackageManager();
        ArrayList<Object> apps = new ArrayList();
        apps.addAll(AppWidgetManager.getInstance(context).getInstalledProviders());
        apps.addAll(manager.queryIntentActivities(new Intent("android.intent.action.CREATE_SHORTCUT"), 0));
        apps.addAll(LauncherUtils.newItemList());
        Collections.sort(apps, new AppListSorter(manager));
        return apps;
    }

    /**
     * True only when the component is non-null, its application is enabled and the package manager
     * finds its activity. A missing package gives false.
     */
    private static boolean isComponentEnabled(PackageManager manager, ComponentName cn) {
        if (cn == null) {
            return false;
        }
        try {
            if (!manager.getPackageInfo(cn.getPackageName(), 0).applicationInfo.enabled) {
                return false;
            }
            if (manager.getActivityInfo(cn, 0) != null) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns null when the intent has no component or the component is not enabled. The icon
     * comes from the icon cache for the resolved activity, then from the cursor's blob, then from
     * the default icon. The title comes from the label cache or the activity label, then the
     * cursor, then the class name.
     */
    public final AppShortcutInfo getShortcutInfo(PackageManager manager, Intent intent, Context context, Cursor c, int iconIndex, int titleIndex, HashMap labelCache) {
        Bitmap icon = null;
        ComponentName componentName = intent.getComponent();
        AppShortcutInfo info2 = new AppShortcutInfo();
        if (componentName != null && isComponentEnabled(manager, componentName)) {
            try {
                info2.applyPackageInfo(manager.getPackageInfo(componentName.getPackageName(), 0));
            } catch (PackageManager.NameNotFoundException e) {
                new StringBuilder("getPackInfo failed for package ").append(componentName.getPackageName());
            }
            // The launcher activity in the same package whose component equals the intent's is
            // preferred; otherwise resolveActivity picks one for the intent.
            ResolveInfo lai = null;
            ComponentName component = intent.getComponent();
            Intent launcherIntent = new Intent(intent.getAction(), null);
            launcherIntent.addCategory("android.intent.category.LAUNCHER");
            launcherIntent.setPackage(component.getPackageName());
            for (ResolveInfo info3 : manager.queryIntentActivities(launcherIntent, 0)) {
                if (new ComponentName(info3.activityInfo.packageName, info3.activityInfo.name).equals(component)) {
                    lai = info3;
                }
            }
            if (lai == null) {
                lai = manager.resolveActivity(intent, 0);
            }
            if (lai != null) {
                icon = this.iconCache.getComponentIcon(componentName, lai, labelCache);
            }
            if (icon == null && c != null) {
                icon = loadBlobIcon(c, iconIndex, context);
            }
            if (icon == null) {
                icon = Bitmap.createBitmap(this.defaultIcon);
                info2.isDefaultIcon = true;
            }
            info2.setIcon(icon);
            if (lai != null) {
                ComponentName key = getComponentName(lai);
                // labelCache may be null. When it is given, a label is loaded once per component
                // and reused after that.
                if (labelCache == null || !labelCache.containsKey(key)) {
                    info2.title = lai.activityInfo.loadLabel(manager);
                    if (labelCache != null) {
                        labelCache.put(key, info2.title);
                    }
                } else {
                    info2.title = (CharSequence) labelCache.get(key);
                }
            }
            if (info2.title == null && c != null) {
                info2.title = c.getString(titleIndex);
            }
            if (info2.title == null) {
                info2.title = componentName.getClassName();
            }
            info2.itemType = 0;
            return info2;
        }
        new StringBuilder("Invalid package found in getShortcutInfo: ").append(componentName);
        return null;
    }

    /**
     * A HashSet holds the matches, so an object reached twice is returned once and the result
     * order is not defined. Folder contents are tested with their folder passed to the filter.
     * Shortcuts without a component and widgets without a provider are skipped.
     */
    static ArrayList filterItems(Collection items, ItemFilter f) {
        HashSet filteredItems = new HashSet();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            ItemInfo i = (ItemInfo) it.next();
            if (i instanceof AppShortcutInfo) {
                AppShortcutInfo info = (AppShortcutInfo) i;
                ComponentName cn = info.intent.getComponent();
                if (cn != null && f.accept(null, info, cn)) {
                    filteredItems.add(info);
                }
            } else if (i instanceof FolderInfo) {
                FolderInfo folder = (FolderInfo) i;
                Iterator it2 = folder.contents.iterator();
                while (it2.hasNext()) {
                    AppShortcutInfo appInfo = (AppShortcutInfo) it2.next();
                    ComponentName cn = appInfo.intent.getComponent();
                    if (cn != null && f.accept(folder, appInfo, cn)) {
                        filteredItems.add(appInfo);
                    }
                }
            } else if (i instanceof LauncherItemInfo) {
                LauncherItemInfo widgetInfo = (LauncherItemInfo) i;
                ComponentName cn = widgetInfo.provider;
                if (cn != null && f.accept(null, widgetInfo, cn)) {
                    filteredItems.add(widgetInfo);
                }
            }
        }
        return new ArrayList(filteredItems);
    }

    /**
     * True only for item type 0 with a MAIN action and an explicit component.
     */
    public static boolean isAppShortcut(ItemInfo info) {
        if (!(info instanceof AppShortcutInfo)) {
            return false;
        }
        Intent intent = ((AppShortcutInfo) info).intent;
        ComponentName cn = intent.getComponent();
        if (info.itemType != 0 || !"android.intent.action.MAIN".equals(intent.getAction()) || cn == null) {
            return false;
        }
        return true;
    }

    /**
     * Switches on the column at iconTypeIndex. 0 means a resource icon, with the package and resource
     * name read from the iconPackageIndex and iconResourceIndex columns. 1 means a stored blob. Anything
     * else gets the default icon.
     */
    private AppShortcutInfo loadAppShortcutInfo(Cursor c, Context context, int iconTypeIndex, int iconPackageIndex, int iconResourceIndex, int iconIndex, int titleIndex, Intent intent) {
        Bitmap icon = null;
        AppShortcutInfo appShortcutInfo = new AppShortcutInfo();
        appShortcutInfo.itemType = 1;
        // Type 1 is set before the icon is chosen, and the title comes from the cursor.
        appShortcutInfo.title = c.getString(titleIndex);
        switch (c.getInt(iconTypeIndex)) {
            case 0: {
                String packageName = c.getString(iconPackageIndex);
                String resourceName = c.getString(iconResourceIndex);
                PackageManager packageManager = context.getPackageManager();
                appShortcutInfo.customIcon = false;
                boolean themed = false;
                // The themed lookup needs a non-empty theme name, an existing theme directory and
                // an intent whose data URI has a host. The host picks a PNG file in the theme
                // directory. When that file exists it becomes the icon, and the method returns at
                // once.
                if (!TextUtils.isEmpty(this.themeFileName)) {
                    String themeName = this.themeFileName;
                    String themeDir = LauncherPreferences.themeDirectory + themeName;
                    File f = new File(themeDir);
                    Uri dataUri = intent.getData();
                    if (dataUri != null && dataUri.getHost() != null && f.exists()) {
                        String host = dataUri.getHost();
                        String iconName = null;
                        switch (host) {
                            case "kk_theme":
                                iconName = themeDir + "/desktop_theme.png";
                                break;
                            case "kk_setting":
                                iconName = themeDir + "/setting.png";
                                break;
                            case "kk_tool_box":
                                iconName = themeDir + "/tool_box.png";
                                break;
                            case "kk_picks":
                                iconName = themeDir + "/app_picks.png";
                                break;
                            case "kk_launcher_custompageview":
                                iconName = themeDir + "/allapps.png";
                                break;
                            case "kk_apps_manager":
                                iconName = themeDir + "/ic_tool_box_app_manage.png";
                                break;
                            case "kk_usage_data":
                                iconName = themeDir + "/ic_tool_box_data_usage.png";
                                break;
                            case "kk_help":
                                iconName = themeDir + "/ic_user_guide.png";
                                break;
                            default:
                                break;
                        }
                        if (iconName != null && StorageUtil.fileExists(iconName)) {
                            appShortcutInfo.setIcon(IconBitmapUtils.createIcon(new BitmapDrawable(iconName), context));
                            themed = true;
                        } else {
                            themed = false;
                        }
                    } else {
                        themed = false;
                    }
                }
                // Without a theme icon, the resource is found by name in the icon's package and
                // the theme is applied to it. Four resource names get the unavailable overlay when
                // their companion package is not installed. Any failure is swallowed, and the blob
                // and then the default icon are used instead.
                if (!themed) {
                    try {
                        Resources resources = packageManager.getResourcesForApplication(packageName);
                        if (resources != null) {
                            int identifier = resources.getIdentifier(resourceName, null, null);
                            Drawable drawable = this.iconCache.getDensityIcon(resources, identifier);
                            icon = IconBitmapUtils.createIcon(this.iconCache.applyTheme(drawable,
                                    appShortcutInfo.title == null ? "" : appShortcutInfo.title.toString()), context);
                            if ("com.so.launcher:drawable/ic_kk_applock".equals(resourceName)
                                    && !AppInstallUtil.isPackageInstalled(context, "com.kk.applock")) {
                                icon = IconBitmapUtils.createUnavailableIcon(context, icon);
                            }
                            if ("com.so.launcher:drawable/picks_kk_sms".equals(resourceName)
                                    && !AppInstallUtil.isPackageInstalled(context, "com.kksms")) {
                                icon = IconBitmapUtils.createUnavailableIcon(context, icon);
                            }
                            if ("com.so.launcher:drawable/picks_contacts".equals(resourceName)
                                    && !AppInstallUtil.isPackageInstalled(context, "com.kk.contacts")) {
                                icon = IconBitmapUtils.createUnavailableIcon(context, icon);
                            }
                            if ("com.so.launcher:drawable/picks_kk_dialer".equals(resourceName)
                                    && !AppInstallUtil.isPackageInstalled(context, "com.kk.dialer")) {
                                icon = IconBitmapUtils.createUnavailableIcon(context, icon);
                            }
                        } else {
                            icon = null;
                        }
                    } catch (Exception e) {
                    }
                    if (icon == null) {
                        icon = loadBlobIcon(c, iconIndex, context);
                    }
                    if (icon == null) {
                        icon = Bitmap.createBitmap(this.defaultIcon);
                        appShortcutInfo.isDefaultIcon = true;
                    }
                    break;
                }
                return appShortcutInfo;
            }
            case 1:
                // Type 1 is a stored bitmap; only a blob that decodes counts as a custom icon.
                icon = loadBlobIcon(c, iconIndex, context);
                if (icon == null) {
                    icon = Bitmap.createBitmap(this.defaultIcon);
                    appShortcutInfo.customIcon = false;
                    appShortcutInfo.isDefaultIcon = true;
                    break;
                }
                appShortcutInfo.customIcon = true;
                break;
            default:
                // Any other icon type gets the default icon.
                icon = Bitmap.createBitmap(this.defaultIcon);
                appShortcutInfo.isDefaultIcon = true;
                appShortcutInfo.customIcon = false;
                break;
        }
        appShortcutInfo.setIcon(icon);
        return appShortcutInfo;
    }

    /**
     * Returns null when decoding or icon creation throws, including for a null blob.
     */
    static Bitmap loadBlobIcon(Cursor c, int iconIndex, Context context) {
        byte[] data = c.getBlob(iconIndex);
        Bitmap bitmap = null;
        try {
            bitmap = IconBitmapUtils.createIcon(BitmapFactory.decodeByteArray(data, 0, data.length), context);
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Returns null, after logging, when the data carries no shortcut intent. A bitmap extra is a
     * custom icon; otherwise an icon resource is loaded from its package. When that load fails,
     * the icon falls back to the default one while iconResource keeps the resource that was cast.
     */
    final AppShortcutInfo createShortcutFromIntent(Context context, Intent data) {
        AppShortcutInfo info = null;
        Bitmap bitmap = null;
        Intent intent = (Intent) data.getParcelableExtra("android.intent.extra.shortcut.INTENT");
        String name = data.getStringExtra("android.intent.extra.shortcut.NAME");
        Parcelable extra = data.getParcelableExtra("android.intent.extra.shortcut.ICON");
        if (intent == null) {
            Log.e("Launcher.Model", "Can't construct ShorcutInfo with null intent");
        } else {
            boolean customIcon;
            Intent.ShortcutIconResource iconResource;
            if (extra != null && extra instanceof Bitmap) {
                bitmap = IconBitmapUtils.createIcon(new BitmapDrawableWrapper((Bitmap) extra), context);
                customIcon = true;
                iconResource = null;
            } else {
                Parcelable extra2 = data.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE");
                if (extra2 != null && extra2 instanceof Intent.ShortcutIconResource) {
                    iconResource = null;
                    try {
                        iconResource = (Intent.ShortcutIconResource) extra2;
                        Resources resources = context.getPackageManager().getResourcesForApplication(iconResource.packageName);
                        int identifier = resources.getIdentifier(iconResource.resourceName, null, null);
                        bitmap = IconBitmapUtils.createIcon(this.iconCache.getDensityIcon(resources, identifier), context);
                        customIcon = false;
                    } catch (Exception e) {
                        new StringBuilder("Could not load shortcut icon: ").append(extra2);
                        customIcon = false;
                    }
                } else {
                    iconResource = null;
                    customIcon = false;
                }
            }
            info = new AppShortcutInfo();
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(this.defaultIcon);
                info.isDefaultIcon = true;
            }
            info.setIcon(bitmap);
            info.title = name;
            info.intent = intent;
            info.customIcon = customIcon;
            info.iconResource = iconResource;
        }
        return info;
    }

    /**
     * Keeps the raw blob, keyed by the shortcut, only on removable storage and only for icons that
     * are neither custom nor default. The result tells whether it was kept, and saveIconIfChanged
     * later compares against that blob.
     */
    final boolean cacheIconBlob(HashMap rawIconBlobByShortcut, AppShortcutInfo info, Cursor cursor, int iconIndex) {
        boolean cached = false;
        if (this.externalStorageRemovable && !info.customIcon && !info.isDefaultIcon) {
            rawIconBlobByShortcut.put(info, cursor.getBlob(iconIndex));
            cached = true;
        }
        return cached;
    }

    /**
     * Saves unless the old blob decodes to a bitmap equal to the current icon. A null blob, or one
     * that fails to decode, counts as changed.
     */
    final void saveIconIfChanged(Context context, AppShortcutInfo info, byte[] oldData) {
        boolean changed = true;
        if (oldData != null) {
            try {
                if (BitmapFactory.decodeByteArray(oldData, 0, oldData.length).sameAs(info.getIcon(this.iconCache))) {
                    changed = false;
                }
            } catch (Exception e) {
            }
        }
        if (changed) {
            new StringBuilder("going to save icon bitmap for info=").append(info);
            saveItemInDatabase(context, info);
        }
    }

    /**
     * Returns the folder for this id, creating and storing an empty one when it is absent.
     */
    private static FolderInfo getOrCreateFolder(HashMap folders, long id) {
        FolderInfo folderInfo = (FolderInfo) folders.get(Long.valueOf(id));
        if (folderInfo == null) {
            folderInfo = new FolderInfo();
            folders.put(Long.valueOf(id), folderInfo);
        }
        return folderInfo;
    }

    /**
     * Each call builds a collator for the default locale, so a locale change is picked up by the
     * next call.
     */
    public static final Comparator getAppNameComparator() {
        return new CollatorNameComparator(Collator.getInstance());
    }

    public static final Comparator getAppInstallComparator() {
        return new CollatorInstallComparator(Collator.getInstance());
    }

    /**
     * Uses the activity info when present, and otherwise the service info.
     */
    static ComponentName getComponentName(ResolveInfo info) {
        return info.activityInfo != null ? new ComponentName(info.activityInfo.packageName, info.activityInfo.name) : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    /**
     * Dumps the four app lists and then the loader task's own state, if a task exists.
     */
    public final void dumpState() {
        new StringBuilder("mCallbacks=").append(this.callbacks);
        AppInfo.dump("mAllAppsList.data", this.allAppsList.data);
        AppInfo.dump("mAllAppsList.added", this.allAppsList.added);
        AppInfo.dump("mAllAppsList.removed", this.allAppsList.removed);
        AppInfo.dump("mAllAppsList.modified", this.allAppsList.modified);
        if (this.loaderTask != null) {
            this.loaderTask.dumpState();
        }
    }

    /**
     * Appends without checking for duplicates.
     */
    public static void addScreenId(long id) {
        screenIds.add(Long.valueOf(id));
    }

    /**
     * Returns 0 when the id is not found, which is the same value as for the first screen.
     */
    public static int getScreenIndex(Long screenId) {
        int i = 0;
        while (i < screenIds.size()) {
            if (screenIds.get(i).equals(screenId)) {
                return i;
            }
            i++;
        }
        return 0;
    }

    public static void refreshAdsForPlacement(Context context, boolean immediateRefresh, String desPara) {
        BatNativeAd batAd = AdManager.getInstance(context).getDesktopAd();
        // With no cached desktop ad, or when an immediate refresh is asked for, a new load starts
        // with a listener that carries desPara. Otherwise the cached ad is used at once, and any
        // error is printed.
        if (batAd == null || immediateRefresh) {
            AdLoadListener listener = new AdLoadListener(context, desPara);
            AdManager.getInstance(context).loadDesktopAd(context, listener, immediateRefresh);
            return;
        }
        try {
            refreshAdsFromNetwork(context, batAd, desPara);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void refreshAdsFromNetwork(Context context, BatNativeAd nativeAd, String desPara) throws JSONException {
        String firstIntent = AppInstallUtil.getAdIntentUri(context.getPackageName(), "so_ad_first");
        String secondIntent = AppInstallUtil.getAdIntentUri(context.getPackageName(), "so_ad_second");
        String thirdIntent = AppInstallUtil.getAdIntentUri(context.getPackageName(), "so_ad_third");
        ArrayList<OfferItem> batAds = AdManager.toItems(nativeAd, null);
        // Offers are fetched only when the offer feature is enabled; otherwise that list is empty.
        ArrayList<OfferItem> batOffers = ChargingVersionService.isOfferEnabled(context) ? MobiOfferService.getOffers(context) : new ArrayList();
        PackageManager pm = context.getPackageManager();
        int i;
        OfferItem ad;
        if (pm != null) {
            Intent mainIntent = new Intent("android.intent.action.MAIN");
            mainIntent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> activities = pm.queryIntentActivities(mainIntent, 0);
            Set<String> installedPackages = new HashSet<String>();
            for (ResolveInfo activity : activities) {
                if (activity.activityInfo != null && activity.activityInfo.packageName != null) {
                    installedPackages.add(activity.activityInfo.packageName);
                }
            }
            // Drops ads for packages that have a launcher activity. The loop runs backwards so
            // removals do not skip entries. Each ad is matched by its whole package name.
            for (i = batAds.size() - 1; i >= 0; i--) {
                ad = (OfferItem) batAds.get(i);
                if (installedPackages.contains(ad.packageName)) {
                    batAds.remove(ad);
                }
            }
            for (i = batOffers.size() - 1; i >= 0; i--) {
                ad = (OfferItem) batOffers.get(i);
                if (installedPackages.contains(ad.packageName)) {
                    batOffers.remove(ad);
                }
            }
        }
        ArrayList<OfferItem> allAds = new ArrayList();
        // The count caps each list on its own. Example: a count of 2 with 5 ads and 1 offer gives
        // 2 + 1 = 3 entries, which are then shuffled.
        int adCount = ChargingVersionService.getAdCount(context);
        allAds.addAll(batAds.subList(0, Math.min(adCount, batAds.size())));
        allAds.addAll(batOffers.subList(0, Math.min(adCount, batOffers.size())));
        Collections.shuffle(allAds);
        // Only the three placeholder intents are matched here.
        Cursor cursor = context.getContentResolver().query(FavoritesContract.CONTENT_URI_NO_NOTIFICATION, new String[]{"_id", "intent"}, "intent = ? or intent = ? or intent = ?", new String[]{firstIntent, secondIntent, thirdIntent}, null);
        if (cursor != null && cursor.getCount() > 0) {
            StringBuilder usedPackages = new StringBuilder();
            int reportNum = 0;
            while (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                int intentIndex = cursor.getColumnIndex("intent");
                int id = cursor.getInt(idIndex);
                String intentStr = cursor.getString(intentIndex);
                // Each row gets the first shuffled entry whose package is not yet used. That entry
                // is marked used and broadcast with the row id and intent.
                String usedPkgs = new String(usedPackages);
                boolean hasAds = false;
                for (i = 0; i < allAds.size(); i++) {
                    OfferItem allAd = (OfferItem) allAds.get(i);
                    if (!usedPkgs.contains(allAd.packageName)) {
                        usedPackages.append(allAd.packageName).append(";;");
                        Intent intent = new Intent("com.itop.launcher.UPDATE_DESKTOP_ICON");
                        intent.putExtra("pkg_name", allAd.packageName);
                        intent.putExtra("app_name", allAd.title);
                        intent.putExtra("icon_url", allAd.iconUrl);
                        intent.putExtra("track_link", allAd.url);
                        intent.putExtra("_id", id);
                        intent.putExtra("intent_str", intentStr);
                        intent.putExtra("click_callbakc_url", allAd.clickCallbackUrl);
                        intent.putExtra("ad_type", allAd.type);
                        intent.putExtra("camp_id", allAd.id);
                        intent.putExtra("pid_head", allAd.platform);
                        if (allAd.nativeAd != null) {
                            intent.putExtra("native_ad", allAd.nativeAd);
                        }
                        context.sendBroadcast(intent);
                        hasAds = true;
                        reportNum++;
                        new StringBuilder("更新广告 ").append(allAd.packageName);
                        break;
                    }
                }
                // The slot is picked by intent substring,
                // and any unmatched intent gets the third slot's app.
                if (!hasAds) {
                    // No ad left for this placement, fall back to the default app
                    Intent appIntent = new Intent("com.itop.launcher.UPDATE_DESKTOP_ICON");
                    if (intentStr.contains("so_ad_first")) {
                        appIntent.putExtra("pkg_name", "com.kksms");
                        appIntent.putExtra("app_name", context.getResources().getString(R.string.kk_sms_title));
                        appIntent.putExtra("icon_url", "http://cdn.example/kk_sms.png");
                        appIntent.putExtra("track_link", "https://play.google.com/store/apps/details?id=com.kksms");
                    } else if (intentStr.contains("so_ad_second")) {
                        appIntent.putExtra("pkg_name", "com.kk.dialer");
                        appIntent.putExtra("app_name", context.getResources().getString(R.string.kk_dialer_title));
                        appIntent.putExtra("icon_url", "http://cdn.example/kk_phone.png");
                        appIntent.putExtra("track_link", "https://play.google.com/store/apps/details?id=com.kk.dialer");
                    } else {
                        appIntent.putExtra("pkg_name", "com.kk.contacts");
                        appIntent.putExtra("app_name", context.getResources().getString(R.string.kk_contacts_title));
                        appIntent.putExtra("icon_url", "http://cdn.example/kk_contacts.png");
                        appIntent.putExtra("track_link", "https://play.google.com/store/apps/details?id=com.kk.contacts");
                    }
                    appIntent.putExtra("ad_type", 0);
                    appIntent.putExtra("_id", id);
                    appIntent.putExtra("intent_str", intentStr);
                    appIntent.putExtra("click_callbakc_url", "");
                    context.sendBroadcast(appIntent);
                    reportNum++;
                }
            }
            // reportNum counts every broadcast sent, ads and fallbacks alike, and is logged under
            // desPara.
            UmengEventLogger.reportEventWithType(context, desPara, String.valueOf(reportNum));
        } else if (TextUtils.equals(desPara, "ad_desk_refresh_startup_diff_para")) {
            UmengEventLogger.reportEvent(context, "ad_desk_refresh_startup_diff_no_adplacement");
        } else if (TextUtils.equals(desPara, "ad_desk_refresh_screen_on_diff_para")) {
            UmengEventLogger.reportEvent(context, "ad_desk_refresh_screen_on_diff_no_adplacement");
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Posts the ad load to the loader thread, or runs it inline when already there.
     */
    public static void loadAdsAsync(Context context) throws java.net.URISyntaxException {
        runOnLoaderThread(new LoadAdsTask(context));
    }

    /**
     * Posts the offer load only when charging is enabled.
     */
    public static void loadOffersIfCharging(Context context) {
        if (ChargingVersionService.isChargingEnabled(context)) {
            runOnLoaderThread(new LoadOffersTask(context));
        }
    }

    /**
     * Rereads the icon blob stored for the view's item id and applies it to the view. A decode
     * failure leaves the view as it was.
     */
    public static void loadIconForView(BubbleTextView iconView, Context context) {
        AppShortcutInfo info = (AppShortcutInfo) iconView.getTag();
        Cursor cursor = context.getContentResolver().query(FavoritesContract.CONTENT_URI_NO_NOTIFICATION, null, "_id = ?", new String[]{"" + info.id}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            byte[] blob = cursor.getBlob(cursor.getColumnIndex("icon"));
            try {
                info.setIcon(IconBitmapUtils.createIcon(BitmapFactory.decodeByteArray(blob, 0, blob.length), context));
                iconView.applyShortcut(info, null);
            } catch (Exception e) {
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns an empty list when there are two screens or fewer. The passed list is changed:
     * widget requests whose appWidgetId is already in widgetItems are removed, and entries are
     * read as LauncherItemInfo while searching.
     */
    private ArrayList findFreeSlots(Context context, ArrayList shortcutsAndWidgets, int countX, int countY) {
        ArrayList<Pair> freeSlots = new ArrayList();
        if (screenIds.size() > 2) {
            ArrayList screenIdsCopy = new ArrayList(screenIds);
            try {
                for (int j = 0; j < widgetItems.size(); j++) {
                    LauncherItemInfo widget = (LauncherItemInfo) widgetItems.get(j);
                    for (int i = shortcutsAndWidgets.size() - 1; i >= 0; i--) {
                        if (((LauncherItemInfo) shortcutsAndWidgets.get(i)).appWidgetId == widget.appWidgetId) {
                            shortcutsAndWidgets.remove(i);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Set keys = itemsById.keySet();
            // The first two screens are left alone
            for (int m = 2; m < screenIdsCopy.size(); m++) {
                long screenId = (Long) screenIdsCopy.get(m);
                // A row counts as used when any registered item in container -100 on this screen
                // covers it, whatever its column. Each free row yields the slot (screen id, {0,
                // row}). Example: with 5 rows and items in rows 0 and 1, one request gets row 2.
                boolean[] occupiedYs = new boolean[countY];
                for (Long id : (Set<Long>) keys) {
                    ItemInfo info = (ItemInfo) itemsById.get(id);
                    if (info.container == -100L && info.screen == screenId) {
                        int k = 0;
                        try {
                            for (; k < info.spanY; k++) {
                                occupiedYs[info.cellY + k] = true;
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                for (int n = 0; n < occupiedYs.length; n++) {
                    // Returns as soon as there is one slot for each remaining request.
                    if (freeSlots.size() >= shortcutsAndWidgets.size()) {
                        return freeSlots;
                    }
                    if (!occupiedYs[n]) {
                        freeSlots.add(new Pair(Long.valueOf(screenId), new int[]{0, n}));
                    }
                }
            }
            // For leftover requests, a new screen id is appended to screenIds and the full id list
            // is passed to saveScreenOrder. At most min(countX, left) slots are added on
            // the new screen.
            if (shortcutsAndWidgets.size() > freeSlots.size()) {
                int left = shortcutsAndWidgets.size() - freeSlots.size();
                Long newScreenId = LauncherApp.getLauncherProvider().newScreenId();
                screenIds.add(newScreenId);
                saveScreenOrder(context, screenIds);
                for (int i2 = 0; i2 < countX && i2 < left; i2++) {
                    freeSlots.add(new Pair(newScreenId, new int[]{0, i2}));
                }
            }
        }
        return freeSlots;
    }

    /**
     * Builds a system alert dialog with an OK button and a dismiss listener that gets the model
     * and context. A failure to show it is ignored.
     */
    final void showPrompt(Context context) {
        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setTitleResId().setMessageResId(R.string.dialog_ad_message).disableCanceledOnTouchOutside()
                .setPositiveButton(R.string.ok, null).setOnDismissListener(new AdPromptDismissListener(this, context));
        dialog.setSystemAlert();
        dialog.makeCancelable();
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    public final void checkFirstStartConfig(Context context) {
        // Runs only before the first run is complete. A cache time above 0 counts as a fetched
        // config, and the prompt is shown only when the launch status is 0 and the initial dialog
        // has not been shown yet.
        if (!AppInstallUtil.isFirstRunComplete(context)) {
            // MODE_MULTI_PROCESS: values written by another process are read
            // again.
            long configTime = context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS).getLong("cache_time", -1L);
            int configResult = ChargingVersionService.getLaunchStatus(context);
            if (configTime > 0L) {
                UmengEventLogger.reportEventWithType(context, "first_start_get_conf_para", "succ");
                if (configResult == 0 && !AppInstallUtil.isInitialDialogShown(context)) {
                    showPrompt(context);
                }
            } else {
                UmengEventLogger.reportEventWithType(context, "first_start_get_conf_para", "fail");
            }
        }
    }

    /**
     * What the model binds to, on the main thread. Launcher implements it.
     */
    public interface Callbacks {
        /**
         * True while the callbacks cannot take a load (the launcher is paused); it loads on resume.
         */
        boolean isBindingInProgress();

        /**
         * Clears the desktop and creates one page per screen id, in this order.
         */
        void bindScreens(ArrayList screenIds);

        /**
         * items[start, end) in screen and cell order: desktop and dock shortcuts and folders.
         */
        void bindItems(ArrayList items, int start, int end, boolean forceAnimate);

        /**
         * Every folder by id (FolderInfo), desktop, dock and drawer ones.
         */
        void bindFolders(HashMap folders);

        /**
         * One widget (item type 4 or 5).
         */
        void bindAppWidget(LauncherItemInfo widget);

        /**
         * The desktop is bound; isLaunching is true for the first load of a launch.
         */
        void onBindingFinished(boolean isLaunching);

        /**
         * All apps (AppInfo) for the drawer.
         */
        void bindAllApplications(ArrayList apps);

        /**
         * New screen ids, desktop items to add without and with animation, and apps for the drawer.
         */
        void bindAppsAdded(ArrayList newScreens, ArrayList addNotAnimated, ArrayList addAnimated, ArrayList addedApps);

        /**
         * Apps (AppInfo) whose package was updated.
         */
        void bindAppsUpdated(ArrayList apps);

        /**
         * Removed packages (names) and apps (AppInfo); packageRemoved is false when the packages only
         * became unavailable, and then only the apps leave the drawer.
         */
        void bindAppsRemoved(ArrayList packageNames, ArrayList apps, boolean packageRemoved);

        /**
         * Called from onReceive when the global search activity or the searchables change, if the
         * callbacks are still reachable.
         */
        void onSearchChanged();
    }
}
