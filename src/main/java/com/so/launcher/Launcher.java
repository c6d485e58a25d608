package com.so.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Advanceable;
import android.widget.ImageView;

import com.batmobi.BatNativeAd;
import com.so.ad.AdAppRecommendActivity;
import com.so.ad.AdConstants;
import com.so.ad.AdManager;
import com.so.ad.AdPickItem;
import com.so.adtrack.AdStatsManager;
import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.theme.store.config.AppPicksConfigService;
import com.so.launcher.theme.store.config.ThemeConfigService;
import com.so.launcher.util.ActivityLauncher;
import com.so.launcher.util.OrientationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The home screen: the desktop pages, the dock and the search bar in a DragLayer, with the drawer
 * and its search panel over them. The model's loader binds the saved desktop to it; a tap on an
 * icon starts its app or shortcut, a tap on a folder opens it.
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener,
        LauncherModel.Callbacks {

    static final String TAG = "Launcher";
    /** Delay in ms before the cleaner widget's spinner starts. */
    public static final long CLEAN_ANIMATION_DELAY = 300L;

    /** Saved state: the desktop page shown. */
    private static final String RUNTIME_STATE_CURRENT_PAGE = "launcher.current_page";

    private static final float DOCK_PRESSED_ALPHA = 0.6f;

    /** Labels under the desktop icons (a setting). */
    static boolean showIconLabels = true;

    /** The bound folders by id (FolderInfo), desktop, dock and drawer ones. */
    static final HashMap folders = new HashMap();

    Workspace workspace;
    DragLayer dragLayer;
    DragController dragController;
    SearchBar searchBar;
    /** Where the desktop-locked tip shows; without one it is a toast. */
    View lockTipTarget;
    // The drawer: the layout's drawer pane is the AppsCustomizeTabHost, its
    // content the AppsCustomizePagedView, and the search panel an AppsSearchView.
    IconCache iconCache;
    SharedPreferences prefs;
    LauncherState state = LauncherState.WORKSPACE;
    /** The state to restore once the desktop is bound (onCreate's saved instance state). */
    Bundle savedState;

    private LauncherModel model;
    private LayoutInflater inflater;
    private boolean paused = true;
    /** From onCreate until the desktop is bound: nothing may be dragged meanwhile. */
    private boolean workspaceLoading = true;
    private boolean loadOnResume;
    /** Binds that came while paused, run in order on resume. */
    private final ArrayList<Runnable> bindOnResume = new ArrayList<Runnable>();

    // ---- Broadcasts and status (receivers registered in onCreate) ----

    /** Unread-count components ("pkg;cls;label;") of LauncherMessageHandler's codes 2013 to 2015. */
    static final String BADGE_COMPONENT_PHONE = "com.android.contacts;com.android.contacts.activities.DialtactsActivity;Phone;";
    static final String BADGE_COMPONENT_MESSAGING = "com.android.mms;com.android.mms.ui.ConversationList;Messaging;";
    static final String BADGE_COMPONENT_GMAIL = "com.google.android.gm;com.google.android.gm.ConversationListActivityGmail;Gmail;";
    /** The "new" dot on the theme store (kk_theme) and App Picks (kk_picks) shortcuts. */
    static boolean themeIconBadge, picksIconBadge;
    /** The web view's user agent, asked for once by the ad updates. */
    static String userAgent;
    /** Components of codes 2019 to 2023, for apps the user picks; none by default. */
    String badgeComponent2019, badgeComponent2020, badgeComponent2021, badgeComponent2022, badgeComponent2023;
    /** Unread notifications by package (the accessibility service's CHANGE_NOTIFICATION broadcast). */
    final HashMap<String, Integer> unreadCounts = new HashMap<String, Integer>();

    LauncherMessageHandler handler;
    private LauncherActionReceiver actionReceiver;
    private ScreenStateReceiver screenReceiver;
    private BatteryStatusReceiver batteryReceiver;
    private RingerModeReceiver ringerReceiver;
    /** Widgets that advance themselves (Advanceable views), with their provider info. */
    final HashMap<View, AppWidgetProviderInfo> widgetsToAdvance = new HashMap<View, AppWidgetProviderInfo>();
    /** Auto-advance interval of the widgets, in ms. */
    static final int ADVANCE_INTERVAL = 20000;
    private boolean autoAdvanceRunning;
    private boolean visible;
    /** False from screen off until the user unlocks. */
    boolean userPresent = true;
    /** The item being added (a picked widget or shortcut waiting for its result); container -1 when none. */
    final ItemInfo pendingAddInfo = new ItemInfo();
    /** [0]: the locked desktop is unlocked for this screen-on. */
    final boolean[] desktopLockState = new boolean[1];
    /** A started activity's result is awaited. */
    boolean waitingForResult;
    int batteryLevel = -1;
    boolean charging;
    boolean fullScreenMode;
    View ringerModeIndicator;
    StatusPanel statusPanel;
    /** A strip of thumbnails (message 3001); this layout has none. */
    ViewGroup thumbnailContainer;
    /** Runs once, after the first draw of the desktop. */
    Runnable firstDrawRunnable;
    Handler retentionHandler;
    Runnable retentionCheck;
    static final String WORKSPACE_CLING_DISMISSED_KEY = "cling.workspace.dismissed";
    static final String FOLDER_CLING_DISMISSED_KEY = "cling.folder.dismissed";
    private Cling workspaceCling, folderCling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherApp app = LauncherApp.getInstance();
        model = app.getModel();
        iconCache = app.getIconCache();
        prefs = getSharedPreferences("launcher.prefs", Context.MODE_PRIVATE);
        inflater = getLayoutInflater();
        dragController = new DragController(this);

        setContentView(R.layout.launcher);
        setupViews();
        handler = new LauncherMessageHandler(this);

        savedState = savedInstanceState;
        int page = savedState != null ? savedState.getInt(RUNTIME_STATE_CURRENT_PAGE, -1) : -1;
        appWidgetHost = new LauncherAppWidgetHost(this, APPWIDGET_HOST_ID);
        appWidgetHost.startListening();
        model.setCallbacks(this);
        model.startLoader(true, page);

        registerReceivers();
        com.umeng.update.UmengUpdateAgent.update(this, new UpdateResponseListener(this));
        firstDrawRunnable = new LauncherStartupRunnable(this);
        workspace.getViewTreeObserver().addOnDrawListener(new FirstDrawListener(this));
        workspace.post(new OrientationSetupRunnable(this));
    }

    /**
     * The launcher's broadcasts (LauncherActionReceiver), screen off and unlock, battery and ringer.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"com.so.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT",
                "com.kk.launcher.ACTION_APPLY_THEME", "com.so.launcher.ACTION_UNREAD_UPDATE_APP",
                "com.kk.launcher.ACTION_KK_THEME_ICON_CHANGE", "com.kk.launcher.ACTION_KK_PICKS_ICON_CHANGE",
                "com.so.launcher.ACTION_ALL_APPS", "com.so.launcher.ACTION_UPDATA_BATMOBIAD",
                "com.so.launcher.dyn_ad_updata", "com.so.launcher.dyn_adchange_action",
                "com.so.launcher.updata_ad_icon_action", "com.itop.launcher.UPDATE_DESKTOP_ICON",
                "com.so.launcher.CHECK_GAME_UPDATE_ACTION", "com.so.launcher.UPDATA_GAME_FOLDER_ACTION",
                "com.so.launcher.ACTION_ADD_DESKTOP_AD_ICON", getPackageName() + ".UPDATE_DESKTOP_DRAWER_AD.ACTION",
                "com.kk.launcher.accessibility.CHANGE_NOTIFICATION"}) {
            filter.addAction(action);
        }
        actionReceiver = new LauncherActionReceiver(this);
        registerReceiver(actionReceiver, filter);
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screen.addAction(Intent.ACTION_USER_PRESENT);
        screenReceiver = new ScreenStateReceiver(this);
        registerReceiver(screenReceiver, screen);
        batteryReceiver = new BatteryStatusReceiver(this);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        ringerReceiver = new RingerModeReceiver(this);
        registerReceiver(ringerReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
    }

    private void setupViews() {
        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        dragLayer.setup(dragController);
        workspace = (Workspace) dragLayer.findViewById(R.id.workspace);
        workspace.setup(dragController);
        ((DeleteDropTarget) dragLayer.findViewById(R.id.delete_target)).setup(this, dragController);
        searchBar = dragLayer.findViewById(R.id.search_bar);
        searchBar.setOnLongClickListener(new ConfirmDialogLongClickListener(this));
        ringerModeIndicator = findViewById(R.id.ringer_mode_indicator);
        statusPanel = (StatusPanel) findViewById(R.id.status_panel);
        setupDrawerViews();
        setupOverviewPanel();
        updateSearchBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        visible = true;
        setRequestedOrientation(OrientationUtils.getRequestedOrientation(this));
        updateRunning();
        workspace.post(new StatusPanelRefreshRunnable(workspace));
        if (loadOnResume) {
            loadOnResume = false;
            model.startLoader(true, -1);
        }
        // Each may defer itself again if paused meanwhile; such runnables wait for the next resume.
        ArrayList<Runnable> binds = new ArrayList<Runnable>(bindOnResume);
        bindOnResume.clear();
        for (Runnable bind : binds) {
            bind.run();
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        visible = false;
        updateRunning();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (workspace.getChildCount() > 0) {
            outState.putInt(RUNTIME_STATE_CURRENT_PAGE, workspace.getNextPage());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionReceiver);
        unregisterReceiver(screenReceiver);
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(ringerReceiver);
        handler.removeMessages(1);
        if (retentionHandler != null) {
            retentionHandler.removeCallbacks(retentionCheck);
        }
        appWidgetHost.stopListening();
        model.stopLoader(false);
        // The model holds its callbacks weakly; a newer Launcher may have replaced them already.
        if (model.callbacks != null && model.callbacks.get() == this) {
            model.setCallbacks(null);
        }
    }

    /**
     * While paused, keeps the bind to run on resume and returns true.
     */
    private boolean waitUntilResume(Runnable bind) {
        if (paused) {
            bindOnResume.add(bind);
            return true;
        }
        return false;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    public LauncherModel getModel() {
        return model;
    }

    public View getSearchBar() {
        return searchBar;
    }

    /**
     * Items can be dragged once the desktop is bound.
     */
    boolean isDraggingEnabled() {
        return !workspaceLoading;
    }

    /**
     * An item dragged out of an open folder goes on to the desktop only while the desktop is shown.
     */
    boolean isFolderDragOutEnabled() {
        return state == LauncherState.WORKSPACE;
    }

    /**
     * Ends the drag from the drawer onto the desktop: the drawer is the state again.
     */
    void exitSpringLoadedDragMode() {
        if (state == LauncherState.APPS_CUSTOMIZE_SPRING_LOADED) {
            state = LauncherState.APPS_CUSTOMIZE;
        }
    }

    /**
     * Hides the folder hint for good (a drag out of a folder; a tap on the hint).
     */
    void dismissFolderCling(View v) {
        dismissCling(folderCling, FOLDER_CLING_DISMISSED_KEY);
    }

    /**
     * A screen row of the database could not be read while loading (LauncherModel.loadScreenRanks).
     */
    static void logInvalidScreens() {
        Log.e(TAG, "Desktop screens could not be read: invalid rows in the screens table");
    }

    // ---- LauncherModel.Callbacks ----

    /**
     * True while paused: the model does not load then, and the load runs on resume instead.
     */
    @Override
    public boolean isBindingInProgress() {
        if (paused) {
            loadOnResume = true;
            return true;
        }
        return false;
    }

    @Override
    public void bindScreens(ArrayList screenIds) {
        workspace.removeAllWorkspaceScreens();
        // The widget views went with the pages; the new bind adds them again.
        widgetsToAdvance.clear();
        updateRunning();
        for (Object id : screenIds) {
            workspace.insertNewWorkspaceScreen((Long) id);
        }
    }

    @Override
    public void bindItems(ArrayList items, int start, int end, boolean forceAnimate) {
        if (waitUntilResume(new BindItemsRunnable(this, items, start, end, forceAnimate))) {
            return;
        }
        for (int i = start; i < end; i++) {
            ItemInfo item = (ItemInfo) items.get(i);
            View view;
            switch (item.itemType) {
                case 0:
                case 1:
                    view = createShortcut((AppShortcutInfo) item);
                    break;
                case 2:
                    view = FolderIcon.fromXml(this, workspace, (FolderInfo) item);
                    break;
                default:
                    continue;
            }
            workspace.addInScreen(view, item.container, item.screen, item.cellX, item.cellY, item.spanX, item.spanY);
        }
        workspace.requestLayout();
    }

    /**
     * An icon view for an app or shortcut; a tap on it comes to onClick.
     */
    final BubbleTextView createShortcut(AppShortcutInfo info) {
        BubbleTextView view = (BubbleTextView) inflater.inflate(R.layout.app_icon, workspace, false);
        view.applyShortcut(info, iconCache);
        view.setTextVisible(showIconLabels);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void bindFolders(HashMap folderMap) {
        if (waitUntilResume(new BindFoldersRunnable(this, folderMap))) {
            return;
        }
        folders.clear();
        folders.putAll(folderMap);
    }

    @Override
    public void bindAppWidget(LauncherItemInfo widget) {
        if (waitUntilResume(new BindAppWidgetRunnable(this, widget))) {
            return;
        }
        // System AppWidgets (itemType 4) through the widgets host; built-in widget views (5).
        if (widget.itemType == 4) {
            AppWidgetProviderInfo provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(widget.appWidgetId);
            if (provider != null) {
                addAppWidgetView(widget, provider);
            }
        } else if (widget.itemType == 5) {
            View view = LauncherUtils.createView(this, widget.appWidgetId);
            if (view != null) {
                view.setTag(widget);
                workspace.addInScreen(view, widget.container, widget.screen, widget.cellX, widget.cellY,
                        widget.spanX, widget.spanY);
            }
        }
    }

    @Override
    public void onBindingFinished(boolean isLaunching) {
        if (waitUntilResume(new BindingFinishedRunnable(this, isLaunching))) {
            return;
        }
        workspaceLoading = false;
        workspace.post(new LauncherStepRunnable(this));
        if (savedState != null) {
            // After layout, so the restored page has its scroll position.
            workspace.post(new LauncherRefreshRunnable(this));
        }
    }

    /**
     * Restores what onSaveInstanceState kept: the page shown.
     */
    final void applySavedState(Bundle state) {
        if (waitUntilResume(new LauncherRefreshRunnable(this))) {
            return;
        }
        int page = state != null ? state.getInt(RUNTIME_STATE_CURRENT_PAGE, -1) : -1;
        if (page >= 0 && page < workspace.getChildCount()) {
            workspace.setCurrentPage(page);
        }
    }

    final void onSavedStateApplied() {
        savedState = null;
    }

    /**
     * The settings changed (grids, labels, sizes): the drawer's pages take them at once, the desktop's on
     * resume if paused.
     */
    final void updateWorkspace() {
        appsCustomizeContent.invalidatePages();
        if (waitUntilResume(new WorkspaceRefreshRunnable(this))) {
            return;
        }
        workspace.refreshPages();
    }

    @Override
    public void bindAllApplications(ArrayList apps) {
        appsCustomizeContent.setApps(apps);
        AppsSearchView.setApps(new ArrayList(apps));
    }

    @Override
    public void bindAppsAdded(ArrayList newScreens, ArrayList addNotAnimated, ArrayList addAnimated, ArrayList addedApps) {
        if (waitUntilResume(new BindAppsAddedRunnable(this, newScreens, addNotAnimated, addAnimated, addedApps))) {
            return;
        }
        if (newScreens != null) {
            for (Object id : newScreens) {
                workspace.insertNewWorkspaceScreen((Long) id);
            }
        }
        if (addNotAnimated != null) {
            bindItems(addNotAnimated, 0, addNotAnimated.size(), false);
        }
        if (addAnimated != null) {
            bindItems(addAnimated, 0, addAnimated.size(), true);
        }
        if (addedApps != null && !addedApps.isEmpty()) {
            appsCustomizeContent.updateInstalledApps(addedApps, new ArrayList());
        }
    }

    @Override
    public void bindAppsUpdated(ArrayList apps) {
        if (waitUntilResume(new BindAppsUpdatedRunnable(this, apps))) {
            return;
        }
        appsCustomizeContent.updateInstalledApps(new ArrayList(), new ArrayList());
        // The desktop, dock and folder icons of the changed apps show their new title.
        HashSet<ComponentName> changed = new HashSet<ComponentName>();
        for (Object app : apps) {
            changed.add(((AppInfo) app).componentName);
        }
        ArrayList<ViewGroup> grids = new ArrayList<ViewGroup>();
        for (CellLayout layout : workspace.getAllItemLayouts()) {
            grids.add(layout.getAppsGrid());
        }
        for (int g = 0; g < grids.size(); g++) {
            for (int i = 0; i < grids.get(g).getChildCount(); i++) {
                View child = grids.get(g).getChildAt(i);
                if (child instanceof FolderIcon) {
                    grids.add(((FolderIcon) child).folder.contentLayout.getAppsGrid());
                } else if (child instanceof BubbleTextView && child.getTag() instanceof AppShortcutInfo) {
                    AppShortcutInfo info = (AppShortcutInfo) child.getTag();
                    if (info.intent != null && changed.contains(info.intent.getComponent())) {
                        ((BubbleTextView) child).setText(info.title);
                    }
                }
            }
        }
    }

    @Override
    public void bindAppsRemoved(ArrayList packageNames, ArrayList apps, boolean packageRemoved) {
        if (waitUntilResume(new BindAppsRemovedRunnable(this, packageNames, apps, packageRemoved))) {
            return;
        }
        if (packageRemoved) {
            workspace.removeItemsByPackageName(packageNames);
        }
        appsCustomizeContent.updateInstalledApps(new ArrayList(), apps);
    }

    @Override
    public void onSearchChanged() {
        // The search bar is plain text; there is no search provider icon to update.
    }

    // ---- Startup, badges and status ----

    /**
     * After the first draw (firstDrawRunnable): the retention check, the desktop ad and the desktop
     * hint start.
     */
    final void onStartup() {
        retentionHandler = new Handler();
        retentionCheck = new RetentionCheckRunnable(this);
        retentionHandler.post(retentionCheck);
        workspace.post(new AccessoryInitRunnable());
        if (workspaceCling == null) {
            workspaceCling = showCling(WORKSPACE_CLING_DISMISSED_KEY, R.string.workspace_cling_text);
        }
    }

    /**
     * Loads the desktop ad that the ad icons show (IconApplyRunnable reads it).
     */
    static void preloadDesktopAd() {
        Context context = LauncherApp.getContext();
        AdManager.getInstance(context).loadDesktopAd(context, new NoOpAdListener(null), false);
    }

    /**
     * The step after binding, on resume if paused: the bound icons get their unread counts and
     * "new" dots.
     */
    final void runDeferredStep() {
        if (waitUntilResume(new LauncherStepRunnable(this))) {
            return;
        }
        updateUnreadApps();
        themeIconBadge = ThemeConfigService.isThemeNew(this);
        picksIconBadge = AppPicksConfigService.hasNewPicks(this);
        updateBadgedIcons(themeIconBadge, "THEME");
        updateBadgedIcons(picksIconBadge, "APPS");
    }

    /** The theme store shortcut (<package>://kk_theme/). */
    static boolean isThemeItem(Intent intent) {
        return isBuiltInItem(intent, "kk_theme");
    }

    /** The App Picks shortcut (<package>://kk_picks/). */
    static boolean isPicksItem(Intent intent) {
        return isBuiltInItem(intent, "kk_picks");
    }

    private static boolean isBuiltInItem(Intent intent, String host) {
        Uri data = intent != null ? intent.getData() : null;
        return data != null && host.equals(data.getHost());
    }

    /**
     * Shows or hides the "new" dot on the desktop and dock icons of mode "THEME" or "APPS".
     */
    void updateBadgedIcons(boolean show, String mode) {
        for (CellLayout layout : workspace.getAllItemLayouts()) {
            workspace.post(new IconStyleUpdateRunnable(this, layout.getAppsGrid(), mode, show));
        }
    }

    /**
     * Puts the count on the desktop and dock icons of the component ("pkg;cls;label;").
     */
    static void updateBadge(Launcher launcher, String component, int count) {
        if (component == null) {
            return;
        }
        for (CellLayout layout : launcher.workspace.getAllItemLayouts()) {
            launcher.workspace.post(new ShortcutIconRefreshRunnable(launcher, component, layout.getAppsGrid(), count));
        }
    }

    /**
     * A notification of the package came (its count grows), or the package's window was shown
     * (its count is cleared).
     */
    void onNotificationChanged(String packageName, boolean clean) {
        if (packageName == null || clean && !unreadCounts.containsKey(packageName)) {
            return;
        }
        Integer count = unreadCounts.get(packageName);
        unreadCounts.put(packageName, clean ? 0 : (count == null ? 0 : count) + 1);
        updateUnreadApps();
    }

    /**
     * The desktop and dock icons of the apps with unread notifications show their counts.
     */
    void updateUnreadApps() {
        for (CellLayout layout : workspace.getAllItemLayouts()) {
            ViewGroup grid = layout.getAppsGrid();
            for (int i = 0; i < grid.getChildCount(); i++) {
                Object tag = grid.getChildAt(i).getTag();
                Intent intent = tag instanceof AppShortcutInfo ? ((AppShortcutInfo) tag).intent : null;
                ComponentName cn = intent != null ? intent.getComponent() : null;
                Integer count = cn != null ? unreadCounts.get(cn.getPackageName()) : null;
                if (count != null) {
                    updateBadge(this, cn.getPackageName() + ";" + cn.getClassName() + ";", count);
                }
            }
        }
    }

    /**
     * The ad slots missing from the desktop are put back: the loader adds them and binds again.
     */
    void addDesktopAdIcons() {
        model.stopLoader(true);
        model.startLoader(false, -1);
    }

    /** Message 3001: a thumbnail joins the strip. */
    void addThumbnail(Bitmap bitmap) {
        if (thumbnailContainer != null) {
            ImageView view = new ImageView(this);
            view.setImageBitmap(bitmap);
            thumbnailContainer.addView(view);
        }
    }

    StatusPanel getStatusPanel() {
        return statusPanel;
    }

    void updateBatteryIndicator() {
        if (statusPanel != null) {
            statusPanel.refresh();
        }
    }

    /** The search bar shows unless the user hid it (long press, ConfirmDialogLongClickListener). */
    void updateSearchBar() {
        searchBar.setVisibility(LauncherPreferences.isSearchBarHidden(this) ? View.GONE : View.VISIBLE);
    }

    /** Translucent system bars over the wallpaper; no status bar in full screen mode. */
    void updateSystemBars() {
        ActivityLauncher.setTranslucentBars(this, true);
        applyFullScreen(fullScreenMode);
    }

    void applyFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // ---- Items dropped from the picker (WorkspaceItemAddRunnable) ----

    /**
     * A shortcut of the picker dropped at cell: its app makes the shortcut; not supported yet.
     */
    void addAppShortcut(ComponentName component, long container, long screen, int[] cell) {
        Log.w(TAG, "Adding a shortcut from the picker is not supported yet: " + component);
    }

    // ---- System app widgets (itemType 4) ----

    static final int APPWIDGET_HOST_ID = 1024;
    static final int REQUEST_BIND_APPWIDGET = 11;
    static final int REQUEST_CREATE_APPWIDGET = 5;
    /** Delay in ms before an overview button acts, so its press shows. */
    static final long CLICK_DELAY = 150L;

    LauncherAppWidgetHost appWidgetHost;
    /** The provider of the widget waiting for the bind permission or its configure activity. */
    private AppWidgetProviderInfo pendingAddWidgetInfo;
    /** Its id, freed if the result comes without one. */
    private int pendingAddWidgetId = -1;

    LauncherAppWidgetHost getAppWidgetHost() {
        return appWidgetHost;
    }

    /**
     * A widget of the picker dropped at cell: a new widget id is bound to its provider, asking the
     * user when the launcher may not bind by itself, then configured if the provider wants it.
     */
    void addAppWidget(WidgetItemInfo info, long container, long screen, int[] cell, int[] span) {
        pendingAddInfo.container = container;
        pendingAddInfo.screen = screen;
        pendingAddInfo.cellX = cell[0];
        pendingAddInfo.cellY = cell[1];
        pendingAddInfo.spanX = span[0];
        pendingAddInfo.spanY = span[1];
        pendingAddWidgetInfo = info.info;
        int appWidgetId = appWidgetHost.allocateAppWidgetId();
        pendingAddWidgetId = appWidgetId;
        if (AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(appWidgetId, info.componentName)) {
            configureOrAddAppWidget(appWidgetId);
        } else {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.componentName);
            waitingForResult = true;
            startActivityForResult(intent, REQUEST_BIND_APPWIDGET);
        }
    }

    private void configureOrAddAppWidget(int appWidgetId) {
        if (pendingAddWidgetInfo != null && pendingAddWidgetInfo.configure != null) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(pendingAddWidgetInfo.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            waitingForResult = true;
            startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
        } else {
            completeAddAppWidget(appWidgetId);
        }
    }

    /**
     * The bound widget gets its database row at the pending cell and its view on the desktop.
     */
    private void completeAddAppWidget(int appWidgetId) {
        AppWidgetProviderInfo provider =
                AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        if (provider == null) {
            new DeleteWidgetThread(this, "deleteAppWidgetId", appWidgetId).start();
        } else {
            LauncherItemInfo info = new LauncherItemInfo(appWidgetId, 4);
            info.provider = provider.provider;
            info.spanX = pendingAddInfo.spanX;
            info.spanY = pendingAddInfo.spanY;
            LauncherModel.addItemToDatabase(this, info, pendingAddInfo.container, pendingAddInfo.screen,
                    pendingAddInfo.cellX, pendingAddInfo.cellY);
            addAppWidgetView(info, provider);
        }
        pendingAddInfo.container = -1;
        pendingAddWidgetId = -1;
        pendingAddWidgetInfo = null;
    }

    /**
     * The answer of the bind permission screen or of the configure activity; false for other
     * requests. A refused or cancelled widget frees its id.
     */
    private boolean onAppWidgetResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_BIND_APPWIDGET && requestCode != REQUEST_CREATE_APPWIDGET) {
            return false;
        }
        waitingForResult = false;
        int appWidgetId = data != null
                ? data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingAddWidgetId)
                : pendingAddWidgetId;
        if (resultCode == RESULT_OK && appWidgetId != -1) {
            if (requestCode == REQUEST_BIND_APPWIDGET) {
                configureOrAddAppWidget(appWidgetId);
            } else {
                completeAddAppWidget(appWidgetId);
            }
        } else {
            if (appWidgetId != -1) {
                new DeleteWidgetThread(this, "deleteAppWidgetId", appWidgetId).start();
            }
            pendingAddInfo.container = -1;
            pendingAddWidgetId = -1;
            pendingAddWidgetInfo = null;
        }
        return true;
    }

    /**
     * Places the host view of a bound widget; an Advanceable one joins the widgets to advance.
     */
    private void addAppWidgetView(LauncherItemInfo info, AppWidgetProviderInfo provider) {
        AppWidgetHostView view = appWidgetHost.createView(this, info.appWidgetId, provider);
        view.setTag(info);
        workspace.addInScreen(view, info.container, info.screen, info.cellX, info.cellY, info.spanX, info.spanY);
        if (provider.autoAdvanceViewId != -1) {
            View advanced = view.findViewById(provider.autoAdvanceViewId);
            if (advanced instanceof Advanceable) {
                widgetsToAdvance.put(view, provider);
                ((Advanceable) advanced).fyiWillBeAdvancedByHostKThx();
                updateRunning();
            }
        }
    }

    /**
     * The widget leaves the desktop: it is advanced no more. Its id is freed by DeleteWidgetThread.
     */
    void removeAppWidget(LauncherItemInfo info) {
        Iterator<View> views = widgetsToAdvance.keySet().iterator();
        while (views.hasNext()) {
            if (views.next().getTag() == info) {
                views.remove();
            }
        }
        updateRunning();
    }

    /**
     * Widgets advance while the launcher is shown, the user is present and some widget advances.
     */
    void updateRunning() {
        boolean running = visible && userPresent && !widgetsToAdvance.isEmpty();
        if (running != autoAdvanceRunning) {
            autoAdvanceRunning = running;
            if (running) {
                scheduleAdvance(this);
            } else {
                handler.removeMessages(1);
            }
        }
    }

    /**
     * The next round of advances (LauncherMessageHandler message 1), ADVANCE_INTERVAL from now.
     */
    static void scheduleAdvance(Launcher launcher) {
        if (launcher.autoAdvanceRunning) {
            launcher.handler.removeMessages(1);
            launcher.handler.sendMessageDelayed(launcher.handler.obtainMessage(1), ADVANCE_INTERVAL);
        }
    }

    // ---- Overview mode (a pinch on the desktop) ----

    /** Scale of the desktop pages in overview mode. */
    private static final float OVERVIEW_SCALE = 0.7f;

    View overviewPanel;

    /** The overview buttons: settings (a long press: the system settings), the theme store, the widgets. */
    private void setupOverviewPanel() {
        overviewPanel = findViewById(R.id.overview_panel);
        View settings = overviewPanel.findViewById(R.id.overview_settings_button);
        settings.setOnClickListener(new OverviewSettingsClickListener(this));
        settings.setOnLongClickListener(new SettingsLongClickListener(this));
        overviewPanel.findViewById(R.id.overview_themes_button).setOnClickListener(new StoreClickListener(this));
        overviewPanel.findViewById(R.id.overview_widgets_button).setOnClickListener(v -> v.postDelayed(() -> {
            if (workspace.state == WorkspaceState.OVERVIEW) {
                showOverviewMode(false);
                showAllApps(true, AppsDisplayMode.Widgets, true);
            }
        }, CLICK_DELAY));
        // A backdrop behind the pages, shown in overview mode only.
        workspace.setBackgroundColor(getResources().getColor(R.color.overview_background));
        workspace.getBackground().setAlpha(0);
    }

    /**
     * Shrinks the desktop pages over their backdrop and fades the overview buttons in place of
     * the dock, or back.
     */
    void showOverviewMode(boolean show) {
        if (show == (workspace.state == WorkspaceState.OVERVIEW) || (show && state != LauncherState.WORKSPACE)) {
            return;
        }
        workspace.setState(show ? WorkspaceState.OVERVIEW : WorkspaceState.NORMAL);
        float scale = show ? OVERVIEW_SCALE : 1f;
        float from = show ? 0f : 1f;
        android.animation.ValueAnimator backdrop = android.animation.ValueAnimator.ofFloat(from, 1f - from);
        backdrop.addUpdateListener(new BackgroundAlphaListener(workspace));
        android.animation.AnimatorSet anim = new android.animation.AnimatorSet();
        anim.playTogether(android.animation.ObjectAnimator.ofFloat(workspace, "scaleX", scale),
                android.animation.ObjectAnimator.ofFloat(workspace, "scaleY", scale), backdrop,
                fade(overviewPanel, from, 1f - from), fade(workspace.getDock(), 1f - from, from));
        anim.setInterpolator(new DampedInterpolator());
        anim.setDuration(APPS_CUSTOMIZE_TRANSITION_TIME);
        anim.start();
    }

    /** Fades the view; it is shown while its alpha is above 0.01. */
    private static android.animation.Animator fade(View view, float from, float to) {
        android.animation.ObjectAnimator fade = android.animation.ObjectAnimator.ofFloat(view, "alpha", from, to);
        ViewVisibilityAnimatorListener visibility = new ViewVisibilityAnimatorListener(view);
        fade.addListener(visibility);
        fade.addUpdateListener(visibility);
        return fade;
    }

    // ---- Long press: the item's drag and its popup menu (WorkspaceMenuListener) ----

    /** Delay in ms between snapping to a page and DelayedCallbackRunnable's callback. */
    static final long SNAP_CALLBACK_DELAY = 300L;
    /** The custom-icon edit of popup action 107, until CustomIconApplyRunnable ends it. */
    CustomIconCreator customIconCreator;

    /**
     * A long press on a desktop or dock item lifts it for a drag and shows its popup menu; a
     * locked desktop only shows the locked tip.
     */
    @Override
    public boolean onLongClick(View v) {
        if (!isDraggingEnabled() || state != LauncherState.WORKSPACE) {
            return false;
        }
        if (LauncherPreferences.isDesktopLockEnabled(this) && !LauncherPreferences.isDesktopUnlocked(this)) {
            com.so.launcher.util.DesktopLockUtils.showLockedTip(this, lockTipTarget);
            return true;
        }
        workspace.startDrag(v);
        workspace.showItemMenu(v);
        return true;
    }

    /** The folder was removed from the desktop (popup action 102): it is unbound. */
    static void removeFolder(FolderInfo folder) {
        folders.remove(folder.id);
    }

    IconEditor createIconEditor(View v, LauncherState returnState) {
        return new IconEditor(this, v);
    }

    /** The picture picked for a custom icon is applied once the desktop shows again. */
    private boolean onCustomIconResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CustomIconCreator.REQUEST_PICK_ICON || customIconCreator == null) {
            return false;
        }
        if (resultCode == RESULT_OK && data != null) {
            customIconCreator.setPicked(data.getData());
            workspace.post(new CustomIconApplyRunnable(workspace));
        } else {
            customIconCreator.finish();
        }
        return true;
    }

    // ---- Taps ----

    /**
     * An app or shortcut icon starts its intent (the icon's screen rect as source bounds); a
     * folder icon opens its folder.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A filled desktop ad slot clicks its ad (credited to the desktop, stat type 2); a slot
        // with only a link opens it.
        AdPickItem ad = tag instanceof AdPickItem ? (AdPickItem) tag : null;
        BatNativeAd desktopAd = ad != null ? AdManager.getInstance(this).getDesktopAd() : null;
        if (ad != null && ad.ad != null && desktopAd != null) {
            desktopAd.clickAd(ad.ad);
            desktopAd.show(ad.ad);
            AdStatsManager.getInstance(this).recordStat(ad.ad.getPackageName(), 2);
        } else if (ad != null && ad.trackLink != null && ad.trackLink.length() > 0) {
            AdAppRecommendActivity.openAdUrl(this, userAgent, ad.trackLink, null);
        } else if (tag instanceof AppShortcutInfo) {
            Intent intent = ((AppShortcutInfo) tag).intent;
            if (intent == null) {
                return;
            }
            // The built-in "all apps" shortcut opens the drawer; app manager, data usage and app
            // lock open the system screens and the app-lock app. The other built-in hosts
            // (<package>://kk_theme/ ...) are taken by their activities' intent filters.
            Uri data = intent.getData();
            String host = data != null && getPackageName().equals(data.getScheme()) ? data.getHost() : null;
            if ("kk_launcher_custompageview".equals(host)) {
                showAllApps(true, AppsDisplayMode.Applications, true);
                return;
            } else if ("kk_apps_manager".equals(host)) {
                intent = new Intent("android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS");
            } else if ("kk_usage_data".equals(host)) {
                intent = new Intent(android.provider.Settings.ACTION_DATA_USAGE_SETTINGS);
            } else if ("kk_applock".equals(host)) {
                intent = getPackageManager().getLaunchIntentForPackage("com.kk.applock");
                if (intent == null) {
                    return;
                }
            } else if (host != null && host.startsWith("so_ad_")) {
                // A slot filled by the dynamic offers opens the link saved with it (package, link,
                // title, callback URL, title, time).
                String[] slot = LauncherPreferences.getAdSlotInfo(this, Arrays.asList(
                        AdConstants.sourceNames).indexOf(host)).split(";;");
                if (slot.length == 6) {
                    AdAppRecommendActivity.openAdUrl(this, userAgent, slot[1], slot[3]);
                }
                return;
            } else if (host != null && host.startsWith("kk_ad_game_")) {
                // A game folder's saved offer opens its saved download link.
                AdInfo offer = (AdInfo) Folder.loadGameAdConfigs(this).get(Integer.parseInt(host.substring(11)) - 1);
                if (!offer.isEmpty) {
                    AdAppRecommendActivity.openAdUrl(this, userAgent, offer.downloadUrl, null);
                }
                return;
            }
            int[] pos = new int[2];
            v.getLocationOnScreen(pos);
            intent.setSourceBounds(new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight()));
            SafeActivityStarter.start(this, intent);
        } else if (v instanceof FolderIcon) {
            FolderIcon icon = (FolderIcon) v;
            if (icon.folder.getParent() == null) {
                openFolder(icon);
            }
        }
    }

    /**
     * A touch on one of the first four dock icons (DockTouchListener): the icon dims while it is
     * pressed.
     */
    static void handleDockTouch(Launcher launcher, View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(DOCK_PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1.0f);
                break;
        }
    }

    /**
     * Shows the icon's folder over the desktop and lets it take drops.
     */
    final void openFolder(FolderIcon icon) {
        Folder folder = icon.folder;
        if (folder.getParent() != null) {
            Log.w(TAG, "Folder is already open: " + icon.info.title);
            return;
        }
        growAndFadeOutFolderIcon(icon);
        dragLayer.addView(folder);
        dragController.addDropTarget(folder);
        folder.animateOpen();
        if (folderCling == null) {
            folderCling = showCling(FOLDER_CLING_DISMISSED_KEY, R.string.folder_cling_text);
        }
    }

    /**
     * The folder open over the desktop, or null.
     */
    Folder getOpenFolder() {
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof Folder) {
                return (Folder) child;
            }
        }
        return null;
    }

    /**
     * Closes the open folder, if any; its name is kept as typed.
     */
    void closeFolder() {
        Folder folder = getOpenFolder();
        if (folder != null) {
            if (folder.isNameEditing()) {
                folder.dismissNameEditor();
            }
            folder.animateClose();
            shrinkAndFadeInFolderIcon(folder.folderIcon);
        }
    }

    /** A picture of the open folder's icon in the drag layer, which grows out and back in. */
    View folderAnimationView;

    /** The icon hides while its picture grows and fades out over it. */
    private void growAndFadeOutFolderIcon(FolderIcon icon) {
        if (workspace.getParentCellLayout(icon) == null) {
            return;
        }
        copyFolderIconToImage(icon);
        icon.setVisibility(View.INVISIBLE);
        animateFolderIconImage(0f, 1.5f).start();
    }

    /** The picture shrinks back over the icon, then the icon shows again. */
    private void shrinkAndFadeInFolderIcon(FolderIcon icon) {
        CellLayout layout = workspace.getParentCellLayout(icon);
        if (layout == null || folderAnimationView == null) {
            return;
        }
        copyFolderIconToImage(icon);
        // From where the opening left it.
        folderAnimationView.setAlpha(0f);
        folderAnimationView.setScaleX(1.5f);
        folderAnimationView.setScaleY(1.5f);
        android.animation.ObjectAnimator anim = animateFolderIconImage(1f, 1f);
        anim.addListener(new FolderCloseAnimatorListener(this, layout, icon));
        anim.start();
    }

    /** The picture of the icon replaces the one before, in the icon's place. */
    private void copyFolderIconToImage(FolderIcon icon) {
        dragLayer.removeView(folderAnimationView);
        Rect rect = new Rect();
        dragLayer.getDescendantRectRelativeToSelf(icon, rect);
        Bitmap b = Bitmap.createBitmap(Math.max(1, icon.getWidth()), Math.max(1, icon.getHeight()),
                Bitmap.Config.ARGB_8888);
        icon.draw(new android.graphics.Canvas(b));
        ImageView image = new ImageView(this);
        image.setImageBitmap(b);
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(b.getWidth(), b.getHeight());
        lp.customPosition = true;
        lp.x = rect.left;
        lp.y = rect.top;
        dragLayer.addView(image, lp);
        folderAnimationView = image;
    }

    private android.animation.ObjectAnimator animateFolderIconImage(float alpha, float scale) {
        android.animation.ObjectAnimator anim = AnimatorFactory.ofPropertyValuesHolder(folderAnimationView,
                android.animation.PropertyValuesHolder.ofFloat("alpha", alpha),
                android.animation.PropertyValuesHolder.ofFloat("scaleX", scale),
                android.animation.PropertyValuesHolder.ofFloat("scaleY", scale));
        anim.setDuration(getResources().getInteger(R.integer.config_folderAnimDuration));
        return anim;
    }

    // ---- The drawer and its search panel ----

    /** Length of the switch between desktop and drawer, in ms. */
    static final int APPS_CUSTOMIZE_TRANSITION_TIME = 250;

    /** Intent extra (NotificationToolbarService): open the drawer on start. */
    static final String EXTRA_IS_START_ALL_APPS = "EXTRA_IS_START_ALL_APPS";

    AppsCustomizeTabHost appsCustomizeTabHost;
    AppsCustomizePagedView appsCustomizeContent;
    AppsSearchView appsSearchView;
    /** The running switch between desktop and drawer; a newer one replaces it. */
    android.animation.AnimatorSet stateAnimation;

    /** Finds the drawer and the search panel of the layout; a tap on the search bar opens the panel. */
    private void setupDrawerViews() {
        appsCustomizeTabHost = (AppsCustomizeTabHost) findViewById(R.id.apps_customize_pane);
        appsCustomizeContent = (AppsCustomizePagedView) appsCustomizeTabHost.findViewById(R.id.apps_customize_pane_content);
        appsSearchView = (AppsSearchView) findViewById(R.id.apps_search_view);
        searchBar.setOnClickListener(v -> showAppsSearch());
    }

    /** The loader, which tells whether all apps are loaded. */
    LoaderTask getLoaderTask() {
        return getModel().loaderTask;
    }

    /** The drawer's apps are laid out: its ruler fits the sort order. */
    void onAppsLoaded() {
        appsCustomizeTabHost.updateRulerVisibility();
    }

    /** Drawer folders or hidden apps changed: the drawer is built again. */
    void refreshAllAppsView() {
        if (appsCustomizeTabHost != null) {
            appsCustomizeTabHost.refreshPagedView();
        }
    }

    /** Hides the desktop hint for good (the drawer opens; a tap on the hint). */
    void dismissWorkspaceCling(View v) {
        dismissCling(workspaceCling, WORKSPACE_CLING_DISMISSED_KEY);
    }

    /**
     * A first-run hint over the bottom of the desktop, unless it was dismissed before; a tap on it
     * dismisses it.
     */
    private Cling showCling(String prefKey, int textRes) {
        if (prefs.getBoolean(prefKey, false)) {
            return null;
        }
        Cling cling = new Cling(this);
        cling.setText(textRes);
        cling.setOnClickListener(v -> dismissCling((Cling) v, prefKey));
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.BOTTOM;
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dock_height);
        dragLayer.addView(cling, lp);
        return cling;
    }

    private void dismissCling(Cling cling, String prefKey) {
        if (cling != null && cling.getVisibility() == View.VISIBLE) {
            dragLayer.post(new ClingDismissRunnable(this, cling, prefKey, null));
        }
    }

    /**
     * Opens the drawer on the mode's tab; resetPageToZero shows its first page.
     */
    void showAllApps(boolean animated, AppsDisplayMode mode, boolean resetPageToZero) {
        if (state != LauncherState.WORKSPACE) {
            return;
        }
        if (resetPageToZero) {
            appsCustomizeContent.resetState();
        }
        showAppsCustomizeHelper(animated, mode);
        appsCustomizeTabHost.requestFocus();
        state = LauncherState.APPS_CUSTOMIZE;
    }

    /** Closes the drawer, animated. */
    void showWorkspace() {
        showWorkspace(true);
    }

    /** Closes the drawer. */
    void showWorkspace(boolean animated) {
        showWorkspace(animated, null);
    }

    /** Closes the drawer; onCompleteRunnable runs once it is hidden. */
    void showWorkspace(boolean animated, Runnable onCompleteRunnable) {
        if (state != LauncherState.WORKSPACE || appsCustomizeTabHost.getVisibility() == View.VISIBLE) {
            hideAppsCustomizeHelper(animated, onCompleteRunnable);
        } else if (onCompleteRunnable != null) {
            onCompleteRunnable.run();
        }
        state = LauncherState.WORKSPACE;
    }

    /** Closes the search panel and the drawer at once. */
    void resetToWorkspace() {
        closeAppsSearch();
        showWorkspace(false);
    }

    private void cancelStateAnimation() {
        if (stateAnimation != null) {
            stateAnimation.setDuration(0);
            stateAnimation.cancel();
            stateAnimation = null;
        }
    }

    /**
     * The drawer fades in over the desktop; once it is drawn the desktop below it is hidden.
     */
    private void showAppsCustomizeHelper(boolean animated, AppsDisplayMode mode) {
        cancelStateAnimation();
        final View fromView = workspace;
        final AppsCustomizeTabHost toView = appsCustomizeTabHost;
        toView.setCurrentTab(mode);
        if (animated) {
            final android.animation.AnimatorSet anim = new android.animation.AnimatorSet();
            stateAnimation = anim;
            toView.setVisibility(View.VISIBLE);
            toView.setAlpha(0f);
            android.animation.ValueAnimator progress = android.animation.ValueAnimator.ofFloat(0f, 1f);
            progress.addUpdateListener(new AllAppsAlphaUpdateListener(this, fromView, toView));
            anim.playTogether(progress, android.animation.ObjectAnimator.ofFloat(toView, "alpha", 0f, 1f));
            anim.setDuration(APPS_CUSTOMIZE_TRANSITION_TIME);
            anim.addListener(new AllAppsShowAnimatorListener(this, toView, fromView, animated));
            dispatchTransitionPrepare(fromView, animated, false);
            dispatchTransitionPrepare(toView, animated, false);
            Runnable startAnimRunnable = new AllAppsShowRunnable(this, anim, toView, 0f, fromView, animated);
            if (toView.getMeasuredWidth() == 0) {
                // Not laid out yet: the animation starts after the first layout.
                toView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new LayoutReadyListener(this, startAnimRunnable, toView));
            } else {
                toView.post(startAnimRunnable);
            }
        } else {
            toView.setTranslationX(0f);
            toView.setTranslationY(0f);
            toView.setAlpha(1f);
            toView.setVisibility(View.VISIBLE);
            toView.bringToFront();
            dispatchTransitionPrepare(fromView, animated, false);
            dispatchTransitionStart(this, fromView, animated);
            dispatchTransitionEnd(this, fromView, animated, false);
            dispatchTransitionPrepare(toView, animated, false);
            dispatchTransitionStart(this, toView, animated);
            dispatchTransitionEnd(this, toView, animated, false);
        }
    }

    /**
     * The drawer fades out and is gone; the desktop shows again.
     */
    private void hideAppsCustomizeHelper(boolean animated, Runnable onCompleteRunnable) {
        cancelStateAnimation();
        final AppsCustomizeTabHost fromView = appsCustomizeTabHost;
        final View toView = workspace;
        if (animated) {
            android.animation.AnimatorSet anim = new android.animation.AnimatorSet();
            stateAnimation = anim;
            android.animation.ValueAnimator progress = android.animation.ValueAnimator.ofFloat(0f, 1f);
            progress.addUpdateListener(new AlphaCrossfadeUpdateListener(this, fromView, toView));
            ArrayList<android.animation.Animator> animators = new ArrayList<android.animation.Animator>();
            animators.add(progress);
            animators.add(android.animation.ObjectAnimator.ofFloat(fromView, "alpha", fromView.getAlpha(), 0f));
            anim.setDuration(APPS_CUSTOMIZE_TRANSITION_TIME);
            anim.addListener(new AllAppsHideAnimatorListener(this, fromView, animated, toView, onCompleteRunnable));
            dispatchTransitionPrepare(fromView, animated, true);
            dispatchTransitionPrepare(toView, animated, true);
            dispatchTransitionStart(this, fromView, animated);
            dispatchTransitionStart(this, toView, animated);
            fromView.post(new AnimatorSetStarter(this, anim, animators));
        } else {
            fromView.setVisibility(View.GONE);
            dispatchTransitionPrepare(fromView, animated, true);
            dispatchTransitionStart(this, fromView, animated);
            dispatchTransitionEnd(this, fromView, animated, true);
            dispatchTransitionPrepare(toView, animated, true);
            dispatchTransitionStart(this, toView, animated);
            dispatchTransitionEnd(this, toView, animated, true);
            if (onCompleteRunnable != null) {
                onCompleteRunnable.run();
            }
            appsCustomizeContent.onAllAppsHidden();
        }
    }

    static void dispatchTransitionPrepare(View v, boolean animated, boolean toWorkspace) {
        if (v instanceof LauncherTransitionListener) {
            ((LauncherTransitionListener) v).onLauncherShown((Launcher) v.getContext(), animated, toWorkspace);
        }
    }

    static void dispatchTransitionStart(Launcher launcher, View v, boolean animated) {
        if (v instanceof LauncherTransitionListener) {
            ((LauncherTransitionListener) v).onLauncherHiding(launcher, animated);
        }
        // The first step comes with the start.
        dispatchTransitionStep(v, 0f);
    }

    static void dispatchTransitionStep(View v, float t) {
        if (v instanceof LauncherTransitionListener) {
            ((LauncherTransitionListener) v).setProgress(t);
        }
    }

    static void dispatchTransitionEnd(Launcher launcher, View v, boolean animated, boolean toWorkspace) {
        if (v instanceof LauncherTransitionListener) {
            ((LauncherTransitionListener) v).onLauncherHidden(launcher, animated, toWorkspace);
        }
        // The last step comes with the end.
        dispatchTransitionStep(v, 1f);
    }

    /** The drawer's content slides up into place while the drawer fades in. */
    static void startAppsTabHostAnimations(AppsCustomizeTabHost host) {
        View content = host.getContentLayout();
        content.setTranslationY(content.getHeight() * 0.05f);
        content.animate().translationY(0f).setDuration(APPS_CUSTOMIZE_TRANSITION_TIME);
    }

    /** Opens the app search panel over everything, with the keyboard. */
    void showAppsSearch() {
        if (AppsSearchView.isAppListEmpty()) {
            return;
        }
        appsSearchView.setVisibility(View.VISIBLE);
        appsSearchView.bringToFront();
        appsSearchView.clearSearch();
        appsSearchView.showKeyboard();
    }

    /** Hides the app search panel (AppsSearchView.closeSearch has hidden the keyboard). */
    void closeAppsSearch() {
        if (appsSearchView != null) {
            appsSearchView.setVisibility(View.GONE);
        }
    }

    /**
     * Request 34 (the drawer's "exclude apps" chooser): the chosen apps make a new drawer folder,
     * through the add-folder broadcast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (onAppWidgetResult(requestCode, resultCode, data) || onCustomIconResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == LauncherSetting.REQUEST_EXCLUDE_APPS && resultCode == RESULT_OK && data != null) {
            ArrayList<ComponentName> apps = data.getParcelableArrayListExtra("apps");
            if (apps != null && !apps.isEmpty()) {
                Intent intent = new Intent("com.so.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT");
                intent.setPackage(getPackageName());
                intent.putParcelableArrayListExtra("intent_key_apps", apps);
                intent.putExtra("extra_refresh_allapps_view", true);
                sendBroadcast(intent);
            }
        }
    }

    /** Back closes the open folder, else the search panel, then the drawer. */
    @Override
    public void onBackPressed() {
        if (getOpenFolder() != null) {
            closeFolder();
        } else if (appsSearchView.getVisibility() == View.VISIBLE) {
            AppsSearchView.closeSearch(appsSearchView);
        } else if (state != LauncherState.WORKSPACE) {
            showWorkspace(true);
        } else if (workspace.state == WorkspaceState.OVERVIEW) {
            showOverviewMode(false);
        }
    }

    /**
     * Home closes the drawer and the search panel; the toolbar's all-apps slot
     * (EXTRA_IS_START_ALL_APPS) opens the drawer.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra(EXTRA_IS_START_ALL_APPS, false)) {
            closeAppsSearch();
            showAllApps(false, AppsDisplayMode.Applications, true);
        } else if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            closeAppsSearch();
            workspace.post(new WorkspaceVisibilityRunnable(this, !paused));
        }
    }
}
