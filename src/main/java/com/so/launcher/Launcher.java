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
    /** Delay in ms before the cleaner widget's spinner starts. */
    public static final long CLEAN_ANIMATION_DELAY = 300L;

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
    SearchBar searchBar;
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
        dragLayer.setup(dragController);
        workspace = (Workspace) dragLayer.findViewById(R.id.workspace);
        workspace.setup(dragController);
        searchBar = dragLayer.findViewById(R.id.search_bar);
        setupDrawerViews();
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
        // Built-in widget views (itemType 5); system AppWidgets (4) come with the widgets host.
        if (widget.itemType == 5) {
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
        appsCustomizeContent.setApps(apps);
        AppsSearchView.setApps(new ArrayList(apps));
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
        }
    }

    // ---- The drawer and its search panel (drawer issue) ----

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
    LoaderTask getLoaderState() {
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

    /** The first-run hint on the desktop; this layout shows no clings. */
    void dismissWorkspaceCling(View v) {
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
        if (v instanceof TabContentProvider) {
            ((TabContentProvider) v).onLauncherShown((Launcher) v.getContext(), animated, toWorkspace);
        }
    }

    static void dispatchTransitionStart(Launcher launcher, View v, boolean animated) {
        if (v instanceof TabContentProvider) {
            ((TabContentProvider) v).onLauncherHiding(launcher, animated);
        }
        // The first step comes with the start.
        dispatchTransitionStep(v, 0f);
    }

    static void dispatchTransitionStep(View v, float t) {
        if (v instanceof TabContentProvider) {
            ((TabContentProvider) v).setProgress(t);
        }
    }

    static void dispatchTransitionEnd(Launcher launcher, View v, boolean animated, boolean toWorkspace) {
        if (v instanceof TabContentProvider) {
            ((TabContentProvider) v).onLauncherHidden(launcher, animated, toWorkspace);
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
        if (requestCode == 34 && resultCode == RESULT_OK && data != null) {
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

    /** Back closes the search panel, then the drawer. */
    @Override
    public void onBackPressed() {
        if (appsSearchView.getVisibility() == View.VISIBLE) {
            AppsSearchView.closeSearch(appsSearchView);
        } else if (state != LauncherState.WORKSPACE) {
            showWorkspace(true);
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
            showWorkspace(!paused);
        }
    }
}
