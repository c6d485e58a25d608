package com.so.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home screen: the desktop pages, the dock and the search bar in a DragLayer, with the drawer
 * and its search panel over them. The model's loader binds the saved desktop to it; a tap on an
 * icon starts its app or shortcut, a tap on a folder opens it.
 */
public class Launcher extends Activity implements View.OnClickListener, LauncherModel.Callbacks {

    static final String TAG = "Launcher";

    /** Saved state: the desktop page shown. */
    private static final String RUNTIME_STATE_CURRENT_PAGE = "launcher.current_page";

    private static final float DOCK_PRESSED_ALPHA = 0.6f;

    /** Labels under the desktop icons (a setting). */
    static boolean showIconLabels = true;

    /** The bound folders by id (AppInfoItem), desktop, dock and drawer ones. */
    static final HashMap folders = new HashMap();

    Workspace workspace;
    DragLayer dragLayer;
    DragController dragController;
    View searchBar;
    /** Where the desktop-locked tip shows; without one it is a toast. */
    View lockTipTarget;
    // The drawer (drawer issue): the layout's drawer pane is the AppsCustomizeTabHost, its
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

        savedState = savedInstanceState;
        int page = savedState != null ? savedState.getInt(RUNTIME_STATE_CURRENT_PAGE, -1) : -1;
        model.setCallbacks(this);
        model.startLoader(true, page);
    }

    private void setupViews() {
        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        workspace = (Workspace) dragLayer.findViewById(R.id.workspace);
        workspace.setup(dragController);
        searchBar = dragLayer.findViewById(R.id.search_bar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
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
     * The folder hint is one of the first-run clings, which this layout does not show yet.
     */
    void dismissFolderCling(View v) {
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
        for (Object id : screenIds) {
            workspace.insertNewWorkspaceScreen((Long) id);
        }
    }

    @Override
    public void bindItems(ArrayList items, int start, int end, boolean forceAnimate) {
        if (waitUntilResume(new LayoutPostIndexRunnable(this, items, start, end, forceAnimate))) {
            return;
        }
        for (int i = start; i < end; i++) {
            BitmapBytesUtils item = (BitmapBytesUtils) items.get(i);
            View view;
            switch (item.itemType) {
                case 0:
                case 1:
                    view = createShortcut((AppShortcutInfo) item);
                    break;
                case 2:
                    view = FolderIcon.fromXml(this, workspace, (AppInfoItem) item);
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
    public void bindItemMap(HashMap folderMap) {
        if (waitUntilResume(new LauncherMapRunnable(this, folderMap))) {
            return;
        }
        folders.clear();
        folders.putAll(folderMap);
    }

    @Override
    public void bindItemInfo(LauncherItemInfo widget) {
        if (waitUntilResume(new ShortcutInfoRefreshRunnable(this, widget))) {
            return;
        }
        // Widgets (system AppWidgets and the built-in views) are placed by the widgets host.
    }

    @Override
    public void onBindingFinished(boolean isLaunching) {
        if (waitUntilResume(new LauncherFlagRunnable(this, isLaunching))) {
            return;
        }
        workspaceLoading = false;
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
     * The desktop settings changed (grid, labels): the pages take them, on resume if paused.
     */
    final void updateWorkspace() {
        if (waitUntilResume(new WorkspaceRefreshRunnable(this))) {
            return;
        }
        workspace.refreshPages();
    }

    @Override
    public void bindAllApplications(ArrayList apps) {
        // The drawer's content (AppsCustomizePagedView, drawer issue) takes the apps here.
    }

    @Override
    public void bindAppsAdded(ArrayList newScreens, ArrayList addNotAnimated, ArrayList addAnimated, ArrayList addedApps) {
        if (waitUntilResume(new LayoutPostRunnable(this, newScreens, addNotAnimated, addAnimated, addedApps))) {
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
    }

    @Override
    public void bindItemList(ArrayList apps) {
        if (waitUntilResume(new LauncherListBinder(this, apps))) {
            return;
        }
        // Updated apps: their desktop icons and drawer entries are refreshed with the package-change job.
    }

    @Override
    public void bindItemLists(ArrayList packageNames, ArrayList apps, boolean packageRemoved) {
        if (waitUntilResume(new LauncherTwoListRunnable(this, packageNames, apps, packageRemoved))) {
            return;
        }
        if (packageRemoved) {
            workspace.removeItemsByPackageName(packageNames);
        }
    }

    @Override
    public void onSearchChanged() {
        // The search bar is plain text; there is no search provider icon to update.
    }

    // ---- Items dropped from the picker (WorkspaceItemAddRunnable) ----

    /**
     * A shortcut of the picker dropped at cell: its app makes the shortcut. That flow (and its
     * activity result) comes with the drag-and-drop issue.
     */
    void addAppShortcut(ComponentName component, long container, long screen, int[] cell) {
        Log.w(TAG, "Adding a shortcut from the picker is not supported yet: " + component);
    }

    /**
     * A widget of the picker dropped at cell: bound and hosted by the widgets host, which comes
     * with the widgets issue.
     */
    void addAppWidget(WidgetItemInfo info, long container, long screen, int[] cell, int[] span) {
        Log.w(TAG, "Adding a widget from the picker is not supported yet: " + info.componentName);
    }

    // ---- Taps ----

    /**
     * An app or shortcut icon starts its intent (the icon's screen rect as source bounds); a
     * folder icon opens its folder.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof AppShortcutInfo) {
            Intent intent = ((AppShortcutInfo) tag).intent;
            if (intent == null) {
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
        dragLayer.addView(folder);
        dragController.addDropTarget(folder);
        folder.animateOpen();
    }
}
