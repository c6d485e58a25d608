package com.so.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.util.AppInstallUtil;
import com.so.launcher.util.PinyinConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The drawer's pager (R.id.apps_customize_pane_content). In Applications mode it shows the drawer
 * folders first, then the apps that are not hidden, sorted by the drawer sort mode (0 name,
 * 1 install time, 2 launch count); mode 3 shows them as one sectioned list (AppListContainer). In
 * Widgets mode it shows the widgets and shortcuts that can be placed on the desktop. A tap starts
 * an app or opens a folder; a long press drags a copy onto the desktop.
 */
public class AppsCustomizePagedView extends PagedView
        implements View.OnClickListener, View.OnLongClickListener, DragSource {

    /** Launches per app from the drawer, by flattened component name (sort mode 2). */
    static final String LAUNCH_COUNT_PREFS = "drawer_launch_counts";

    /** Drawer sort mode that shows the apps as a sectioned list. */
    static final int SORT_MODE_LIST = 3;

    /**
     * When set, closing the drawer does not send the next opening back to the first page.
     */
    boolean contentTypeLocked;
    /**
     * Set when the drawer closes; the next setContentType goes to page 0 and clears it.
     */
    boolean contentTypeChanged;
    /** The apps shown: all apps less the hidden ones and those in drawer folders, sorted. */
    ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
    Launcher launcher;

    /**
     * Every app from the loader and later installs; refresh() derives apps from it.
     */
    private final ArrayList<AppInfo> allApps = new ArrayList<AppInfo>();
    private final ArrayList<FolderInfo> folders = new ArrayList<FolderInfo>();
    /**
     * One icon per folder id, kept across page rebuilds and replaced when the folder's FolderInfo
     * object changes.
     */
    private final HashMap<Long, FolderIcon> folderIcons = new HashMap<Long, FolderIcon>();
    /**
     * Loaded on first use; set to null when packages change, so the next use loads it again.
     */
    private ArrayList<Object> widgets;
    /**
     * The latest PreloadTask per widget page; a page is bound only by the task stored for it.
     */
    private final android.util.SparseArray<PreloadTask> widgetTasks = new android.util.SparseArray<PreloadTask>();
    private AppsDisplayMode contentType = AppsDisplayMode.Applications;
    private final LayoutInflater inflater;
    private boolean inTransition;

    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        // Stays null outside a Launcher: invalidatePages then does nothing and taps are ignored.
        if (context instanceof Launcher) {
            launcher = (Launcher) context;
        }
    }

    public AppsDisplayMode getContentType() {
        return contentType;
    }

    /**
     * Shows the pages of the mode; a changed type starts again on its first page.
     */
    public void setContentType(AppsDisplayMode mode) {
        boolean changed = mode != contentType;
        contentType = mode;
        invalidatePages();
        // contentTypeChanged also sends an unchanged type back to page 0, once.
        if (changed || contentTypeChanged) {
            contentTypeChanged = false;
            setCurrentPage(0);
        }
    }

    // ---- data ----

    /**
     * All apps from the loader; the drawer shows them without the hidden ones.
     */
    public void setApps(ArrayList list) {
        allApps.clear();
        // Copied, so later changes to the loader's list do not reach the drawer.
        allApps.addAll(list);
        refresh();
        if (launcher.getLoaderTask() != null) {
            post(new AppsCustomizeRefreshRunnable(this));
        }
    }

    /**
     * Reads the hidden apps, the drawer folders and the sort mode again, and rebuilds the pages.
     */
    public void refresh() {
        folders.clear();
        // folderCache is read under dataLock and copied, so it is not walked while it changes.
        synchronized (LauncherModel.dataLock) {
            for (Object o : LauncherModel.folderCache.values()) {
                folders.add((FolderInfo) o);
            }
        }
        Collections.sort(folders, new FolderTitleComparator(null));
        HashSet<ComponentName> excluded = new HashSet<ComponentName>(LauncherPreferences.getHiddenApps(getContext()));
        for (FolderInfo folder : folders) {
            for (Object o : folder.contents) {
                // Apps inside drawer folders are left out of the grid, so each app shows once.
                Intent intent = ((AppShortcutInfo) o).intent;
                if (intent != null && intent.getComponent() != null) {
                    excluded.add(intent.getComponent());
                }
            }
        }
        apps.clear();
        for (AppInfo info : allApps) {
            // Items without a component are always shown.
            if (info.componentName == null || !excluded.contains(info.componentName)) {
                apps.add(info);
            }
        }
        // The sort mode is read on every refresh, so a changed preference shows on the next one.
        Collections.sort(apps, getComparator(getContext()));
        invalidatePages();
    }

    private static Comparator getComparator(Context context) {
        // Modes 0 and 3 and any other value sort by name.
        switch (LauncherPreferences.getDrawerSortMode(context)) {
            case 1:
                return LauncherModel.getAppInstallComparator();
            case 2:
                return new LaunchCountComparator(context.getSharedPreferences(LAUNCH_COUNT_PREFS, Context.MODE_PRIVATE));
            default:
                return LauncherModel.getAppNameComparator();
        }
    }

    /** Most launched first, then by name. */
    static final class LaunchCountComparator implements Comparator {
        private final SharedPreferences counts;
        private final Comparator byName = LauncherModel.getAppNameComparator();

        LaunchCountComparator(SharedPreferences counts) {
            this.counts = counts;
        }

        private int count(Object o) {
            ComponentName cn = ((AppInfo) o).componentName;
            // Apps without a component count as never launched.
            return cn == null ? 0 : counts.getInt(cn.flattenToString(), 0);
        }

        @Override
        public int compare(Object a, Object b) {
            // b before a puts higher counts first; equal counts fall back to the name order.
            int result = Integer.compare(count(b), count(a));
            return result != 0 ? result : byName.compare(a, b);
        }
    }

    /**
     * Apps installed, updated or removed while the launcher runs: the drawer and the search
     * panel follow.
     */
    public void updateInstalledApps(ArrayList added, ArrayList removed) {
        // Removals go first, so an app both removed and added ends up listed once.
        HashSet<ComponentName> gone = new HashSet<ComponentName>();
        for (Object o : removed) {
            gone.add(((AppInfo) o).componentName);
        }
        for (int i = allApps.size() - 1; i >= 0; i--) {
            if (gone.contains(allApps.get(i).componentName)) {
                allApps.remove(i);
            }
        }
        for (Object o : added) {
            allApps.add((AppInfo) o);
        }
        // Widgets and shortcuts may have changed with the packages; the list is loaded again on
        // next use.
        widgets = null;
        // The search panel gets its own copy of the list.
        AppsSearchView.setApps(new ArrayList(allApps));
        refresh();
    }

    /**
     * Apps went into a drawer folder (grouped) or came out of one (ungrouped): the grid is built
     * again from the folders.
     */
    public void updateApps(ArrayList grouped, ArrayList ungrouped) {
        // Neither list is read: refresh() builds the grid from folderCache.
        refresh();
    }

    /** A new drawer folder shows first. */
    public void addFolder(FolderInfo folder) {
        if (!LauncherModel.folderCache.containsKey(folder.id)) {
            LauncherModel.folderCache.put(folder.id, folder);
        }
        refresh();
    }

    // ---- pages ----

    private boolean isListMode() {
        return contentType == AppsDisplayMode.Applications
                && LauncherPreferences.getDrawerSortMode(getContext()) == SORT_MODE_LIST;
    }

    private int[] getGridSize() {
        DeviceProfile profile = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
        int columns = profile.isLandscape ? profile.drawerLandscapeColumns : profile.drawerColumns;
        int rows = profile.isLandscape ? profile.drawerLandscapeRows : profile.drawerRows;
        // At least 1 by 1, so the per-page divisions never divide by zero.
        return new int[] {Math.max(1, columns), Math.max(1, rows)};
    }

    private int getItemCount() {
        // Folders come first, then apps, the index order syncPageItems uses.
        return contentType == AppsDisplayMode.Widgets ? getWidgets().size() : folders.size() + apps.size();
    }

    private ArrayList<Object> getWidgets() {
        if (widgets == null) {
            widgets = new ArrayList<Object>(LauncherModel.loadAllAppsList(getContext()));
        }
        return widgets;
    }

    /**
     * Builds the pages again for the current content.
     */
    public void invalidatePages() {
        if (launcher == null) {
            return;
        }
        int current = getCurrentPage();
        removeAllViews();
        if (isListMode()) {
            // List mode is a single page holding every section.
            AppListContainer page = new AppListContainer(launcher, this);
            int[] grid = getGridSize();
            page.setGridSize(grid[0], grid[1]);
            addView(page);
        } else {
            int[] grid = getGridSize();
            int perPage = grid[0] * grid[1];
            // Rounds up, with at least one page: 30 items in a 4 by 5 grid give 2 pages, and 0
            // items give 1.
            int pages = Math.max(1, (getItemCount() + perPage - 1) / perPage);
            for (int i = 0; i < pages; i++) {
                AppsCustomizeCellLayout page = new AppsCustomizeCellLayout(launcher, this);
                page.setGridSize(grid[0], grid[1]);
                addView(page);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            syncPageItems(i);
        }
        // Keeps the current page when it still exists; fewer pages clamp it to the last one.
        setCurrentPage(Math.min(current, getChildCount() - 1));
    }

    /** Binds the page's items again. */
    public void refreshPage(int page) {
        if (page >= 0 && page < getChildCount()) {
            syncPageItems(page);
        }
    }

    /** Binds the pages next to page whose content was cleared. */
    public void loadAssociatedPages(int page, boolean immediate) {
        // Pages page-1 to page+1, clipped to the pages that exist.
        for (int i = Math.max(0, page - 1); i <= page + 1 && i < getChildCount(); i++) {
            AppsCustomizeCellLayout layout = (AppsCustomizeCellLayout) getChildAt(i);
            // AppListContainer is an AppsCustomizeCellLayout, so the cast holds for both; a list
            // page is always bound again, a grid page only once emptied.
            if (layout instanceof AppListContainer || layout.getAppsGrid().getChildCount() == 0) {
                syncPageItems(i);
            }
        }
    }

    /** Drops the content of every page; loadAssociatedPages binds it again. */
    public void clearPages() {
        for (int i = 0; i < getChildCount(); i++) {
            AppsCustomizeCellLayout layout = (AppsCustomizeCellLayout) getChildAt(i);
            layout.clearKeyListeners();
            layout.clearContent();
        }
    }

    private void syncPageItems(int page) {
        AppsCustomizeCellLayout layout = (AppsCustomizeCellLayout) getChildAt(page);
        if (layout instanceof AppListContainer) {
            layout.onRecycle();
            return;
        }
        layout.removeAllViews();
        int countX = layout.getCountX();
        int perPage = countX * layout.getCountY();
        // Example: page 2 of a 4 by 5 grid covers items 40 to 59.
        int start = page * perPage;
        int end = Math.min(start + perPage, getItemCount());
        if (contentType == AppsDisplayMode.Widgets) {
            syncWidgetPageItems(page, start, end);
            return;
        }
        for (int i = start; i < end; i++) {
            // Indices below folders.size() are folders; the rest are apps shifted by that count.
            View view = createItemView(i < folders.size() ? folders.get(i) : apps.get(i - folders.size()), layout);
            int index = i - start;
            // Cells fill row by row: index 5 in 4 columns is column 1, row 1.
            CellLayout.LayoutParams lp = new CellLayout.LayoutParams(index % countX, index / countX, 1, 1);
            layout.addViewToCellLayout(view, -1, i, lp, true);
        }
    }

    /** An icon for an app (AppInfo) or a drawer folder (FolderInfo). */
    final View createItemView(Object item, android.view.ViewGroup parent) {
        if (item instanceof FolderInfo) {
            FolderInfo folder = (FolderInfo) item;
            FolderIcon icon = folderIcons.get(folder.id);
            // A reused icon is detached from its old parent first, as a view can have only one
            // parent.
            if (icon == null || icon.info != folder) {
                icon = FolderIcon.fromXml(launcher, parent, folder);
                folderIcons.put(folder.id, icon);
            } else if (icon.getParent() != null) {
                ((android.view.ViewGroup) icon.getParent()).removeView(icon);
            }
            icon.applySettings();
            icon.setOnLongClickListener(this);
            return icon;
        }
        AppInfo info = (AppInfo) item;
        BubbleTextView view = (BubbleTextView) inflater.inflate(R.layout.app_icon, parent, false);
        setIcon(view, info.icon);
        view.setText(info.title);
        view.setTag(info);
        DeviceProfile profile = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
        view.applySettings(profile.drawerTextSizeSp, profile.drawerIconSizePx);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return view;
    }

    private void setIcon(BubbleTextView view, Bitmap icon) {
        if (icon != null) {
            view.setCompoundDrawables(null, IconBitmapUtils.createIconDrawable(getContext(), icon, 4), null, null);
        }
    }

    /**
     * A widget page's labels and icons come from the package manager: a PreloadTask loads them off
     * the main thread, then binds the page unless a newer task took it over.
     */
    private void syncWidgetPageItems(int page, int start, int end) {
        PreloadTask old = widgetTasks.get(page);
        if (old != null) {
            // cancel(false) lets the old task finish its current item; its result is dropped,
            // since the page now maps to the new task.
            old.cancel(false);
        }
        // A copy of the slice, so the task does not read the live widget list.
        PreloadRequest request = new PreloadRequest(page, new ArrayList<Object>(getWidgets().subList(start, end)),
                new PreloadRequest.Callback() {
                    public void handle(PreloadTask task, PreloadRequest request) {
                        PackageManager pm = getContext().getPackageManager();
                        // Runs off the main thread; task.done counts loaded items, so a cancel
                        // stops between items.
                        for (; task.done < request.items.size() && !task.isCancelled(); task.done++) {
                            Object item = request.items.get(task.done);
                            if (item instanceof AppWidgetProviderInfo) {
                                AppWidgetProviderInfo info = (AppWidgetProviderInfo) item;
                                request.labels[task.done] = info.loadLabel(pm);
                                request.icons[task.done] = info.loadIcon(getContext(),
                                        getResources().getDisplayMetrics().densityDpi);
                            } else if (item instanceof ResolveInfo) {
                                request.labels[task.done] = ((ResolveInfo) item).loadLabel(pm);
                                request.icons[task.done] = ((ResolveInfo) item).loadIcon(pm);
                            }
                        }
                    }
                }, new PreloadRequest.Callback() {
                    public void handle(PreloadTask task, PreloadRequest request) {
                        // Binds only for the newest task of the page, only in Widgets mode and
                        // only while the page exists.
                        if (widgetTasks.get(request.page) != task || contentType != AppsDisplayMode.Widgets
                                || request.page >= getChildCount()) {
                            return;
                        }
                        widgetTasks.remove(request.page);
                        AppsCustomizeCellLayout layout = (AppsCustomizeCellLayout) getChildAt(request.page);
                        int countX = layout.getCountX();
                        layout.removeAllViews();
                        for (int i = 0; i < request.items.size(); i++) {
                            View view = createWidgetView(request.items.get(i), layout, request.labels[i], request.icons[i]);
                            CellLayout.LayoutParams lp = new CellLayout.LayoutParams(i % countX, i / countX, 1, 1);
                            layout.addViewToCellLayout(view, -1, task.first + i, lp, true);
                        }
                    }
                });
        PreloadTask task = new PreloadTask(start, end);
        widgetTasks.put(page, task);
        task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new PreloadRequest[] { request });
    }

    /** A widget provider or shortcut activity to drag onto the desktop, with its preloaded label and icon. */
    private View createWidgetView(Object item, android.view.ViewGroup parent, CharSequence label, Drawable icon) {
        BubbleTextView view = (BubbleTextView) inflater.inflate(R.layout.app_icon, parent, false);
        if (item instanceof AppWidgetProviderInfo) {
            AppWidgetProviderInfo info = (AppWidgetProviderInfo) item;
            WidgetItemInfo widget = new WidgetItemInfo(info);
            // Example: at density 2 a cell is 140 px and edge 60 px, so minWidth 250 gives (250 +
            // 60) / 140 = 2 cells; anything smaller gets 1.
            float cell = 70 * getResources().getDisplayMetrics().density;
            float edge = 30 * getResources().getDisplayMetrics().density;
            widget.spanX = Math.max(1, (int) ((info.minWidth + edge) / cell));
            widget.spanY = Math.max(1, (int) ((info.minHeight + edge) / cell));
            widget.title = label;
            view.setTag(widget);
        } else if (item instanceof ResolveInfo) {
            ResolveInfo info = (ResolveInfo) item;
            ShortcutItemInfo shortcut = new ShortcutItemInfo(
                    new ComponentName(info.activityInfo.packageName, info.activityInfo.name), 1);
            shortcut.title = label;
            view.setTag(shortcut);
        } else {
            ItemInfo info = (ItemInfo) item;
            // The launcher's own items use their own title, and apps their icon; no label or icon
            // was preloaded for them.
            label = info.title;
            if (info instanceof AppInfo) {
                setIcon(view, ((AppInfo) info).icon);
            }
            view.setTag(info);
        }
        if (icon != null) {
            int size = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile().iconSizePx;
            icon.setBounds(0, 0, size, size);
            view.setCompoundDrawables(null, icon, null, null);
        }
        view.setText(label);
        view.setOnLongClickListener(this);
        return view;
    }

    /** Width of a page inside its padding, 0 before the first measure. */
    public int getPageContentWidth() {
        return Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
    }

    // ---- the letter ruler ----

    /** The ruler's heading of a title: its first letter (pinyin for Chinese), else "#". */
    static String headingOf(CharSequence title) {
        // Empty titles, titles that convert to nothing and those starting with a non-letter all
        // fall under "#".
        if (TextUtils.isEmpty(title)) {
            return "#";
        }
        String pinyin = PinyinConverter.getInstance().convert(title.toString().trim());
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        // Only the first letter counts, upper-cased so "a" and "A" share a section.
        String heading = pinyin.substring(0, 1);
        return AppInstallUtil.isNonLetter(heading) ? "#" : heading.toUpperCase();
    }

    /**
     * Shows the first app under the heading (or the next one after it): its page in the grid,
     * its section in the list.
     */
    public void scrollToSection(String heading) {
        if (getChildCount() == 0) {
            return;
        }
        View first = getChildAt(0);
        if (first instanceof AppListContainer) {
            AppListContainer list = (AppListContainer) first;
            ListAdapter adapter = list.getListView().getAdapter();
            if (adapter instanceof AppListAdapter) {
                int position = ((AppListAdapter) adapter).getPositionForSection(heading);
                // -1 means the section has no rows; the list then stays where it is.
                if (position >= 0) {
                    list.setPageIndex(position);
                }
            }
            return;
        }
        if (contentType != AppsDisplayMode.Applications) {
            return;
        }
        // "#" goes to the start; otherwise the first app in the current order whose heading is
        // this letter or a later one, skipping "#" apps.
        int index = "#".equals(heading) ? 0 : -1;
        for (int i = 0; index < 0 && i < apps.size(); i++) {
            String h = headingOf(apps.get(i).title);
            if (!"#".equals(h) && h.compareTo(heading) >= 0) {
                // Folders come before apps, so the app's grid index is shifted by their count.
                index = folders.size() + i;
            }
        }
        if (index >= 0) {
            int[] grid = getGridSize();
            // Example: index 45 in a 4 by 5 grid is on page 2.
            snapToPage(index / (grid[0] * grid[1]));
        }
    }

    // ---- the launcher's transitions ----

    public void onTransitionPrepare(Launcher launcher, boolean animated, boolean toWorkspace) {
        inTransition = true;
        if (!toWorkspace) {
            // When the drawer opens, the pages around the current one are bound before they show.
            loadAssociatedPages(getCurrentPage(), true);
        }
    }

    public void onTransitionEnd(Launcher launcher, boolean animated, boolean toWorkspace) {
        inTransition = false;
    }

    /** The drawer is closed: the next opening shows the first page. */
    public void onAllAppsHidden() {
        // Unless locked, the next setContentType starts on page 0.
        contentTypeChanged = !contentTypeLocked;
    }

    public void resetState() {
        if (getChildCount() > 0) {
            setCurrentPage(0);
        }
    }

    // ---- taps and drags ----

    /**
     * An app starts (its launch counted for sort mode 2); a folder opens.
     */
    @Override
    public void onClick(View v) {
        // Taps during a transition are ignored.
        if (launcher == null || inTransition) {
            return;
        }
        Object tag = v.getTag();
        if (tag instanceof AppInfo) {
            AppInfo info = (AppInfo) tag;
            if (info.intent == null) {
                return;
            }
            if (info.componentName != null) {
                SharedPreferences counts = getContext().getSharedPreferences(LAUNCH_COUNT_PREFS, Context.MODE_PRIVATE);
                String key = info.componentName.flattenToString();
                // apply() writes in the background, but getInt sees the new count at once.
                counts.edit().putInt(key, counts.getInt(key, 0) + 1).apply();
            }
            SafeActivityStarter.start(launcher, info.intent);
        } else {
            // Folders and other items go to the launcher's own click handling.
            launcher.onClick(v);
        }
    }

    /**
     * Lifts a copy of the item onto the desktop, which shows for the drop.
     */
    @Override
    public boolean onLongClick(View v) {
        // Only long presses in touch mode start a drag, and none while a transition runs.
        if (launcher == null || !launcher.isDraggingEnabled() || inTransition || !v.isInTouchMode()) {
            return false;
        }
        Workspace workspace = launcher.getWorkspace();
        // The workspace learns of the item before the drag begins, and is shown only after it has
        // begun.
        workspace.onDragStartedWithItem(v);
        workspace.beginDragShared(v, this);
        launcher.showWorkspace(false);
        return true;
    }

    /**
     * Nothing leaves the drawer on a drop: it hands out copies.
     */
    @Override
    public void onDrop(View target, DragObject dragObject, boolean isFlingToDelete, boolean success) {
    }

    @Override
    public void onDragEnd() {
    }
}
