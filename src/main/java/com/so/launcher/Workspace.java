package com.so.launcher;

import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.so.launcher.gesture.FlingDetector;
import com.so.launcher.gesture.ShoveDetector;
import com.so.launcher.util.ActivityLauncher;
import com.so.launcher.widget.PopupMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The desktop: a PagedView whose pages are CellLayouts, one per screen id of container -100, in
 * the order the screens are inserted. Items of the dock (container -101) go to the Dock.
 * XML: com.so.launcher.Workspace with id @id/workspace inside the DragLayer of the launcher
 * layout, next to the Dock (@id/dock); no custom attributes; its context must be the Launcher.
 * Launcher calls setup(dragController) once the views exist, insertNewWorkspaceScreen for each
 * bound screen id and addInScreen for each bound item view; a long press on an item view calls
 * startDrag(view). As drop target it covers the desktop and the dock.
 */
public class Workspace extends PagedView implements DragSource, DropTarget {

    private static final String TAG = "Launcher.Workspace";

    /**
     * This is the container of items on desktop pages. Dock items use Dock.CONTAINER_DOCK.
     */
    static final long CONTAINER_DESKTOP = -100L;

    /**
     * Screen id of the spare empty page. getWallpaperOffsetStep leaves it out once three pages
     * exist.
     */
    static final long EXTRA_EMPTY_SCREEN_ID = -201L;

    /**
     * Hidden views are GONE instead of INVISIBLE (ViewVisibilityAnimatorListener).
     */
    static boolean useGoneForHidden;

    Launcher launcher;

    DragController dragController;

    WorkspaceState state = WorkspaceState.NORMAL;

    boolean gesturesEnabled = true;

    /**
     * Set when refreshPages is called while the pages move. onPageEndMoving then posts the layout.
     */
    boolean layoutPending;

    boolean wrapAroundScroll;

    /**
     * When set and the drag source is a Folder, onDropCompleted takes the item out of that folder.
     * onDragEnd clears it.
     */
    boolean dragOutOfFolder;

    /**
     * Holds the cell x and y the drag points at. Negative values mean no vacant area was found.
     */
    int[] targetCell = new int[2];

    /**
     * The drag view's centre in the target page's coordinates, set by findDropLayout.
     */
    float[] dragViewVisualCenter = new float[2];

    CellLayout dragTargetLayout;

    /**
     * A picture of the lifted view, used as the drop outline. Cleared when the drag ends.
     */
    Bitmap dragOutline;

    /**
     * -1 means no reorder cell yet, so any cell counts as new.
     */
    int lastReorderX = -1;

    int lastReorderY = -1;

    FolderAcceptAnimator dragFolderAnimator;

    WallpaperManager wallpaperManager;

    /**
     * Null while detached. Wallpaper offsets are only sent while a token is held.
     */
    IBinder windowToken;

    WallpaperScrollAnimator wallpaperScroller;

    LegacyWallpaperScroller legacyWallpaperScroller;

    ScreenOffCallback screenOffCallback;

    private Dock dock;

    private float backgroundAlpha;

    /**
     * Screen ids in page order. Kept at the same indexes as the child views.
     */
    final ArrayList<Long> screenOrder = new ArrayList<Long>();

    final HashMap<Long, CellLayout> screensById = new HashMap<Long, CellLayout>();

    /**
     * Told when the screen goes off (ScreenStateReceiver).
     */
    interface ScreenOffCallback {
        void onScreenOff();
    }

    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With any other context launcher stays null. addInScreen and getDock check for that.
        if (context instanceof Launcher) {
            launcher = (Launcher) context;
        }
        wallpaperManager = WallpaperManager.getInstance(context);
        wallpaperScroller = new WallpaperScrollAnimator(this);
        legacyWallpaperScroller = new LegacyWallpaperScroller(this);
        setOnClickListener(new WorkspaceClickListener(this));
        scaleDetector = new ScaleGestureDetector(context, new WorkspaceScaleListener(this));
        shoveDetector = new ShoveDetector(context, new WorkspaceShoveGestureListener(this));
        flingDetector = new FlingDetector(context, new WorkspaceFlingGestureListener(this));
        doubleTapDetector = new GestureDetector(context, new WorkspaceDoubleTapListener(this));
        setMotionEventSplittingEnabled(true);
    }

    void setup(DragController dragController) {
        this.dragController = dragController;
        // Registering as a drop target is what routes drags to onDragOver and the drop callbacks.
        dragController.addDropTarget(this);
    }

    /**
     * The dock of the launcher layout (@id/dock), or the one set with setDock.
     */
    public Dock getDock() {
        // Looked up once and cached. The result stays null while there is no launcher or dock
        // view.
        if (dock == null && launcher != null) {
            dock = (Dock) launcher.findViewById(R.id.dock);
        }
        return dock;
    }

    void setDock(Dock dock) {
        this.dock = dock;
    }

    private static DeviceProfile getProfile() {
        return LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
    }

    // ---- screens ----

    public CellLayout insertNewWorkspaceScreen(long screenId) {
        return insertNewWorkspaceScreen(screenId, getChildCount());
    }

    /**
     * Adds an empty page for the screen id at the given page index; an id already present keeps
     * its page.
     */
    public CellLayout insertNewWorkspaceScreen(long screenId, int insertIndex) {
        CellLayout layout = screensById.get(screenId);
        if (layout != null) {
            return layout;
        }
        layout = new CellLayout(getContext());
        DeviceProfile profile = getProfile();
        // The profile's columns and rows are cast to int.
        layout.setGridSize((int) profile.numColumns, (int) profile.numRows);
        layout.enableRtlInvert();
        layout.setSoundEffectsEnabled(false);
        // Clamped to the page range: -1 becomes 0, and an index past the end appends.
        insertIndex = Math.max(0, Math.min(insertIndex, getChildCount()));
        screensById.put(screenId, layout);
        // screenOrder and the children are inserted at the same index, so page i is
        // screenOrder.get(i).
        screenOrder.add(insertIndex, screenId);
        addView(layout, insertIndex);
        return layout;
    }

    public boolean hasExtraEmptyPage() {
        return screensById.containsKey(EXTRA_EMPTY_SCREEN_ID);
    }

    /**
     * Pages before the first desktop screen; the desktop has none.
     */
    public int getLeadingPageCount() {
        return 0;
    }

    public void removeAllWorkspaceScreens() {
        // Page views, order and id map are cleared together so they stay in step.
        removeAllViews();
        screenOrder.clear();
        screensById.clear();
        if (getDock() != null) {
            getDock().removeAllViews();
            // The dock keeps its first page so items can be dropped on an empty dock.
            getDock().getPage(0);
        }
    }

    public CellLayout getScreenWithId(long screenId) {
        return screensById.get(screenId);
    }

    public long getIdForScreen(CellLayout layout) {
        // A linear search by identity. Returns -1 when the layout is not a bound page.
        for (Long id : screensById.keySet()) {
            if (screensById.get(id) == layout) {
                return id;
            }
        }
        return -1;
    }

    public int getPageIndexForScreenId(long screenId) {
        // Returns -1 for an unknown id, since indexOfChild(null) is -1.
        return indexOfChild(screensById.get(screenId));
    }

    public long getScreenIdForPageIndex(int index) {
        return index >= 0 && index < screenOrder.size() ? screenOrder.get(index) : -1;
    }

    public ArrayList<Long> getScreenOrder() {
        // Returns the field itself. Callers must not change it, or it stops matching the pages.
        return screenOrder;
    }

    // ---- items ----

    public void addInScreen(View child, long container, long screenId, int x, int y, int spanX,
            int spanY) {
        addInScreen(child, container, screenId, x, y, spanX, spanY, false);
    }

    /**
     * Places an item view on the desktop page of screenId (created if missing) or, for container
     * -101, in the dock. insert puts it first among its page's views.
     */
    public void addInScreen(View child, long container, long screenId, int x, int y, int spanX,
            int spanY, boolean insert) {
        // Existing CellLayout params are overwritten in place, so the view keeps its params
        // object.
        ViewGroup.LayoutParams genericLp = child.getLayoutParams();
        CellLayout.LayoutParams lp;
        if (genericLp instanceof CellLayout.LayoutParams) {
            lp = (CellLayout.LayoutParams) genericLp;
            lp.cellX = x;
            lp.cellY = y;
            lp.spanX = spanX;
            lp.spanY = spanY;
        } else {
            lp = new CellLayout.LayoutParams(x, y, spanX, spanY);
        }
        lp.useTmpCoords = false;
        Object tag = child.getTag();
        // The view id is the item's database id cast to int. Views without an ItemInfo tag get
        // NO_ID.
        int childId = tag instanceof ItemInfo ? (int) ((ItemInfo) tag).id : View.NO_ID;
        child.setId(childId);
        child.setHapticFeedbackEnabled(false);
        if (launcher != null) {
            child.setOnLongClickListener(launcher);
        }
        // Dock items stop here, and screenId goes to the dock unchanged.
        if (container == Dock.CONTAINER_DOCK) {
            getDock().addInDock(child, screenId, x, y, lp);
            return;
        }
        CellLayout layout = getScreenWithId(screenId);
        // A page that was never bound is appended rather than the item being dropped.
        if (layout == null) {
            Log.w(TAG, "Adding to a screen that was not bound: " + screenId);
            layout = insertNewWorkspaceScreen(screenId);
        }
        // insert passes index 0, otherwise -1 appends. A failed add is only logged.
        if (!layout.addViewToCellLayout(child, insert ? 0 : -1, childId, lp, true)) {
            Log.w(TAG, "Failed to add to item at (" + x + "," + y + ") to CellLayout");
        }
    }

    /**
     * Every grid holding desktop or dock items: the desktop pages, then the dock pages.
     */
    ArrayList<CellLayout> getAllItemLayouts() {
        ArrayList<CellLayout> layouts = new ArrayList<CellLayout>();
        // Every child of the workspace must be a CellLayout.
        for (int i = 0; i < getChildCount(); i++) {
            layouts.add((CellLayout) getChildAt(i));
        }
        Dock d = getDock();
        if (d != null) {
            for (int i = 0; i < d.getChildCount(); i++) {
                layouts.add((CellLayout) d.getChildAt(i));
            }
        }
        return layouts;
    }

    /**
     * The icon of the item with this database id, on the desktop or in the dock.
     */
    public BubbleTextView findIconById(int id) {
        for (CellLayout layout : getAllItemLayouts()) {
            AppsGridLayout grid = layout.getAppsGrid();
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                Object tag = child.getTag();
                // The first match wins. Only BubbleTextView children count.
                if (child instanceof BubbleTextView && tag instanceof ItemInfo
                        && ((ItemInfo) tag).id == id) {
                    return (BubbleTextView) child;
                }
            }
        }
        return null;
    }

    /**
     * The view showing the folder, on the desktop or in the dock.
     */
    public View getViewForFolder(FolderInfo folder) {
        for (CellLayout layout : getAllItemLayouts()) {
            AppsGridLayout grid = layout.getAppsGrid();
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                // Matched by identity of the FolderInfo tag.
                if (child.getTag() == folder) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * The CellLayout whose grid holds the view, or null.
     */
    public CellLayout getParentCellLayout(View view) {
        // Item views sit in the CellLayout's AppsGridLayout, two parents up.
        if (view != null && view.getParent() instanceof AppsGridLayout
                && view.getParent().getParent() instanceof CellLayout) {
            return (CellLayout) view.getParent().getParent();
        }
        return null;
    }

    public CellLayout getCurrentPageLayout() {
        // Null when there are no pages, since getChildAt returns null out of range.
        return (CellLayout) getChildAt(getCurrentPage());
    }

    /**
     * Re-reads the grid sizes and label setting for every page and the dock. While the pages
     * move it waits, and PendingLayoutRunnable does it when they stop.
     */
    public void refreshPages() {
        // Changing grid sizes mid-scroll is deferred and recorded in layoutPending.
        if (isPageMoving()) {
            layoutPending = true;
            return;
        }
        doPendingLayout();
    }

    void doPendingLayout() {
        layoutPending = false;
        DeviceProfile profile = getProfile();
        for (int i = 0; i < getChildCount(); i++) {
            ((CellLayout) getChildAt(i)).setGridSize((int) profile.numColumns, (int) profile.numRows);
        }
        if (getDock() != null) {
            // The dock refreshes its own pages before the loop below walks them too.
            getDock().refreshPages();
        }
        for (CellLayout layout : getAllItemLayouts()) {
            AppsGridLayout grid = layout.getAppsGrid();
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                // Labels follow the global Launcher.showIconLabels. Folder icons only reapply
                // their settings.
                if (child instanceof BubbleTextView) {
                    ((BubbleTextView) child).setTextVisible(Launcher.showIconLabels);
                    ((BubbleTextView) child).applySettings();
                } else if (child instanceof FolderIcon) {
                    ((FolderIcon) child).applySettings();
                }
            }
        }
        requestLayout();
    }

    @Override
    protected void onPageEndMoving() {
        super.onPageEndMoving();
        if (layoutPending) {
            // Posted rather than run inline, so it happens after the page-end handling finishes.
            post(new PendingLayoutRunnable(this));
        }
    }

    /**
     * The nearest area of the given span to the point, in the layout's coordinates.
     */
    static int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, CellLayout layout,
            int[] recycle) {
        return layout.findNearestArea(pixelX, pixelY, spanX, spanY, recycle);
    }

    // ---- drag and drop ----

    static final int DRAG_MODE_NONE = 0;

    static final int DRAG_MODE_CREATE_FOLDER = 1;

    static final int DRAG_MODE_ADD_TO_FOLDER = 2;

    static final int DRAG_MODE_REORDER = 3;

    /**
     * Milliseconds before the folder creation task runs. 0 means no pause.
     */
    private static final int FOLDER_CREATION_TIMEOUT = 0;

    /**
     * Milliseconds the drag must rest at a new cell before the layout makes room.
     */
    private static final int REORDER_TIMEOUT = 250;

    int dragMode = DRAG_MODE_NONE;

    /** The item view being dragged from this workspace, hidden meanwhile. */
    private View dragSourceView;

    private final DelayedRunner folderCreationAlarm = new DelayedRunner();

    private final DelayedRunner reorderAlarm = new DelayedRunner();

    /**
     * True while one drop waits a frame in DropCompleteRunnable. It stops the same drop being
     * deferred twice.
     */
    private boolean deferredDropPending;

    private final int[] tmpLocation = new int[2];

    private final int[] tmpLocation2 = new int[2];

    private final Rect tmpRect = new Rect();

    /** The popup menu of the item last long-pressed, while it shows. */
    private PopupMenuView itemMenu;

    /**
     * Lifts an item view of the desktop or dock: it stays hidden in its cell until the drop.
     */
    public void startDrag(View child) {
        // Only views inside a page or dock grid can be dragged, and only after setup.
        if (child == null || getParentCellLayout(child) == null || dragController == null) {
            return;
        }
        dragSourceView = child;
        onDragStartedWithItem(child);
        // The picture is taken before the view is hidden, so it is not drawn blank.
        beginDragShared(child, this);
        child.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the long-pressed item's popup menu over it; its actions run in WorkspaceMenuListener
     * with this drag. The menu closes when the item is moved away.
     */
    void showItemMenu(View child) {
        // Only one item menu shows at a time.
        closeItemMenu();
        Object tag = child.getTag();
        itemMenu = new PopupMenuView(getContext());
        if (tag instanceof AppShortcutInfo) {
            // Only itemType 0 shortcuts get app info and uninstall.
            if (((AppShortcutInfo) tag).itemType == 0) {
                // The numbers are the action ids handed to WorkspaceMenuListener.
                itemMenu.addAction(101, R.string.menu_app_info);
            }
            itemMenu.addAction(102, R.string.menu_remove);
            if (((AppShortcutInfo) tag).itemType == 0) {
                itemMenu.addAction(103, R.string.menu_uninstall);
            }
            itemMenu.addAction(105, R.string.menu_edit_icon);
            itemMenu.addAction(106, R.string.menu_share);
            itemMenu.addAction(107, R.string.menu_custom_icon);
        } else if (tag instanceof FolderInfo) {
            itemMenu.addAction(102, R.string.menu_remove);
            itemMenu.addAction(105, R.string.menu_edit_icon);
        } else if (tag instanceof LauncherItemInfo) {
            itemMenu.addAction(102, R.string.menu_remove);
            itemMenu.addAction(104, R.string.menu_resize);
        } else {
            // Other tags get no menu.
            itemMenu = null;
            return;
        }
        itemMenu.show(launcher.getDragLayer(), child,
                new WorkspaceMenuListener(this, (ItemInfo) tag, child), dragController.getDragObject());
    }

    void closeItemMenu() {
        if (itemMenu != null) {
            itemMenu.dismiss();
            itemMenu = null;
        }
    }

    /**
     * Prepares the outline shown on the cells the item would land on.
     */
    public void onDragStartedWithItem(View child) {
        dragOutline = createViewBitmap(child);
    }

    /**
     * Starts a drag of the view's item from source, the picture taken from the view at its place.
     */
    public void beginDragShared(View child, DragSource source) {
        // Focus and pressed state are cleared so the picture shows the plain icon.
        child.clearFocus();
        child.setPressed(false);
        Bitmap b = createViewBitmap(child);
        // The view's rect in DragLayer coordinates, where the drag picture starts.
        launcher.getDragLayer().getDescendantRectRelativeToSelf(child, tmpRect);
        dragController.startDrag(b, tmpRect.left, tmpRect.top, source, child.getTag(), null);
    }

    private static Bitmap createViewBitmap(View v) {
        // The bitmap is at least 1 by 1, because createBitmap throws on a zero size, such as a
        // view not yet laid out.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // Undoes the view's own scroll so its visible area lands at 0,0.
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        return b;
    }

    private static int[] getSpan(Object info) {
        // Drawer apps count as 1 by 1, and any span below 1 becomes 1.
        if (info instanceof ItemInfo && !(info instanceof AppInfo)) {
            ItemInfo item = (ItemInfo) info;
            return new int[] {Math.max(1, item.spanX), Math.max(1, item.spanY)};
        }
        return new int[] {1, 1};
    }

    private static boolean isIconItem(Object info) {
        return info instanceof AppShortcutInfo || info instanceof AppInfo;
    }

    void setDragMode(int mode) {
        // Setting the mode already in place is ignored, so alarms scheduled for it keep running.
        if (mode == dragMode) {
            return;
        }
        // Leaving reorder cancels a pending reorder and puts moved items back.
        if (mode != DRAG_MODE_REORDER && dragTargetLayout != null) {
            reorderAlarm.cancel();
            dragTargetLayout.revertTempState();
            lastReorderX = -1;
            lastReorderY = -1;
        }
        // Leaving both folder modes stops folder creation and returns an accepting folder to
        // normal.
        if (mode != DRAG_MODE_CREATE_FOLDER && mode != DRAG_MODE_ADD_TO_FOLDER) {
            folderCreationAlarm.cancel();
            if (dragFolderAnimator != null) {
                dragFolderAnimator.animateToNormal();
                dragFolderAnimator = null;
            }
        }
        dragMode = mode;
    }

    @Override
    public boolean isDropEnabled() {
        // Drops are refused while the workspace is not visible.
        return getVisibility() == View.VISIBLE;
    }

    /**
     * The desktop and the dock, in DragLayer coordinates.
     */
    @Override
    public void getDropBounds(Rect outRect) {
        // Both locations are in window coordinates. Their difference gives DragLayer coordinates.
        launcher.getDragLayer().getLocationInWindow(tmpLocation2);
        getLocationInWindow(tmpLocation);
        outRect.set(tmpLocation[0] - tmpLocation2[0], tmpLocation[1] - tmpLocation2[1],
                tmpLocation[0] - tmpLocation2[0] + getWidth(), tmpLocation[1] - tmpLocation2[1] + getHeight());
        Dock d = getDock();
        // The dock joins the bounds only while it is visible and has a page.
        if (d != null && d.getVisibility() == View.VISIBLE && d.getChildCount() > 0) {
            d.getLocationInWindow(tmpLocation);
            outRect.union(tmpLocation[0] - tmpLocation2[0], tmpLocation[1] - tmpLocation2[1],
                    tmpLocation[0] - tmpLocation2[0] + d.getWidth(), tmpLocation[1] - tmpLocation2[1] + d.getHeight());
        }
    }

    @Override
    public void onDragStart(DragObject d) {
        dragTargetLayout = null;
        lastReorderX = -1;
        lastReorderY = -1;
        setDragMode(DRAG_MODE_NONE);
    }

    /**
     * Finds the page under the drag view's centre (a dock page when over the dock) and sets
     * dragViewVisualCenter to that centre in the page's coordinates.
     */
    private CellLayout findDropLayout(DragObject d) {
        Bitmap picture = d.dragView != null ? d.dragView.getBitmap() : null;
        // d.x minus xOffset is the picture's left edge, and half its width more is the centre.
        // Example: x 300, xOffset 40, width 80 gives 300.
        float centerX = d.x - d.xOffset + (picture != null ? picture.getWidth() / 2f : 0);
        float centerY = d.y - d.yOffset + (picture != null ? picture.getHeight() / 2f : 0);
        Dock dock = getDock();
        if (dock != null && dock.getVisibility() == View.VISIBLE && dock.getChildCount() > 0) {
            getLocationInWindow(tmpLocation);
            dock.getLocationInWindow(tmpLocation2);
            // Converts from this view to the dock by the difference of their window positions.
            float x = centerX + tmpLocation[0] - tmpLocation2[0];
            float y = centerY + tmpLocation[1] - tmpLocation2[1];
            if (x >= 0 && y >= 0 && x < dock.getWidth() && y < dock.getHeight()) {
                CellLayout page = (CellLayout) dock.getChildAt(dock.getNextPage());
                // The dock's scroll is added because its pages sit side by side in its content.
                dragViewVisualCenter[0] = x + dock.getScrollX() - page.getLeft();
                dragViewVisualCenter[1] = y - page.getTop();
                return page;
            }
        }
        // Uses the page being scrolled to, so a drag during a page change targets where the scroll
        // ends.
        CellLayout page = (CellLayout) getChildAt(getNextPage());
        if (page != null) {
            dragViewVisualCenter[0] = centerX + getScrollX() - page.getLeft();
            dragViewVisualCenter[1] = centerY - page.getTop();
        }
        return page;
    }

    boolean isDockLayout(CellLayout layout) {
        return layout != null && layout.getParent() instanceof Dock;
    }

    @Override
    public void onDragOver(DragObject d) {
        CellLayout layout = findDropLayout(d);
        // Moving to another page first clears the old page's reorder state and outlines.
        if (layout != dragTargetLayout) {
            if (dragTargetLayout != null) {
                setDragMode(DRAG_MODE_NONE);
                dragTargetLayout.revertTempState();
                dragTargetLayout.clearDragOutlines();
            }
            dragTargetLayout = layout;
        }
        if (layout == null) {
            return;
        }
        int[] span = getSpan(d.dragInfo);
        int x = (int) dragViewVisualCenter[0];
        int y = (int) dragViewVisualCenter[1];
        // targetCell is reused as the output array.
        targetCell = findNearestArea(x, y, span[0], span[1], layout, targetCell);
        View over = layout.getChildAt(targetCell[0], targetCell[1]);
        // Hovering over the dragged item's own cell counts as empty. Over any other cell, the menu
        // closes.
        if (over == dragSourceView) {
            over = null;
        } else {
            closeItemMenu();
        }
        int[] center = new int[2];
        layout.cellToCenterPoint(targetCell[0], targetCell[1], 1, 1, center);
        // Near means within 40% of the smaller cell side. A 100 by 120 cell gives 40 px.
        boolean nearCenter = Math.hypot(center[0] - x, center[1] - y)
                < Math.min(layout.getCellWidth(), layout.getCellHeight()) * 0.4f;
        // Only icons can join or make folders, and only when near the target's centre.
        if (isIconItem(d.dragInfo) && over != null && nearCenter) {
            if (over instanceof FolderIcon) {
                if (dragMode != DRAG_MODE_ADD_TO_FOLDER) {
                    setDragMode(DRAG_MODE_ADD_TO_FOLDER);
                    dragFolderAnimator = new FolderAcceptAnimator(launcher, (FolderIcon) over);
                    dragFolderAnimator.setCell(targetCell[0], targetCell[1]);
                    dragFolderAnimator.setCellLayout(layout);
                    dragFolderAnimator.animateToAccept();
                    layout.showFolderAccept(dragFolderAnimator);
                    layout.clearDragOutlines();
                }
                return;
            }
            if (over.getTag() instanceof AppShortcutInfo) {
                // Schedules the creation once while resting on the icon.
                if (dragMode != DRAG_MODE_CREATE_FOLDER && !folderCreationAlarm.isPending()) {
                    folderCreationAlarm.setListener(
                            new WorkspaceCellAnimationTask(this, layout, targetCell[0], targetCell[1]));
                    folderCreationAlarm.schedule(FOLDER_CREATION_TIMEOUT);
                }
                return;
            }
        }
        // Moving off a folder target drops its state and any pending creation.
        if (dragMode == DRAG_MODE_CREATE_FOLDER || dragMode == DRAG_MODE_ADD_TO_FOLDER
                || folderCreationAlarm.isPending()) {
            setDragMode(DRAG_MODE_NONE);
        }
        int[] vacant = layout.findNearestVacantArea(x, y, span[0], span[1], dragSourceView, null);
        // The area is free when the nearest vacant spot is the target cell itself.
        boolean areaFree = vacant[0] == targetCell[0] && vacant[1] == targetCell[1];
        // A free area just shows the outline. A taken area waits, then reorders.
        if (areaFree && dragMode != DRAG_MODE_REORDER) {
            layout.visualizeDropLocation(dragSourceView, dragOutline, targetCell[0], targetCell[1],
                    span[0], span[1], false, d.dragView.getDragVisualizeOffset(), d.dragView.getDragRegion());
        } else if ((targetCell[0] != lastReorderX || targetCell[1] != lastReorderY)
                && !reorderAlarm.isPending()) {
            // The layout makes room only after the drag rests over a cell for a moment.
            reorderAlarm.setListener(new WorkspaceLayoutTask(this, dragViewVisualCenter, span[0],
                    span[1], span[0], span[1], d.dragView, dragSourceView));
            reorderAlarm.schedule(REORDER_TIMEOUT);
        }
    }

    @Override
    public void onDragExit(DragObject d) {
        // Pending folder and reorder work is cancelled on leaving, so it never fires afterwards.
        folderCreationAlarm.cancel();
        reorderAlarm.cancel();
        if (dragTargetLayout != null) {
            dragTargetLayout.clearDragOutlines();
        }
        if (!d.dragComplete) {
            // Leaving without a drop: the layout goes back as it was.
            setDragMode(DRAG_MODE_NONE);
            if (dragTargetLayout != null) {
                dragTargetLayout.revertTempState();
            }
            dragTargetLayout = null;
        }
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        // Falls back to finding the page when no drag-over came first.
        CellLayout layout = dragTargetLayout != null ? dragTargetLayout : findDropLayout(d);
        if (layout == null) {
            return false;
        }
        dragTargetLayout = layout;
        // Folder drops need no vacant cell.
        if (dragMode == DRAG_MODE_CREATE_FOLDER || dragMode == DRAG_MODE_ADD_TO_FOLDER) {
            return true;
        }
        int[] span = getSpan(d.dragInfo);
        // In reorder mode, targetCell stays where the reorder made room.
        if (dragMode != DRAG_MODE_REORDER) {
            targetCell = layout.findNearestVacantArea((int) dragViewVisualCenter[0],
                    (int) dragViewVisualCenter[1], span[0], span[1], dragSourceView, targetCell);
        }
        // No vacant area fits the span, so the temporary moves are reverted and the drop is
        // refused.
        if (targetCell[0] < 0 || targetCell[1] < 0) {
            layout.revertTempState();
            return false;
        }
        return true;
    }

    @Override
    public void onDropCompleted(DragObject d) {
        CellLayout layout = dragTargetLayout;
        if (layout == null) {
            return;
        }
        boolean dock = isDockLayout(layout);
        long container = dock ? Dock.CONTAINER_DOCK : CONTAINER_DESKTOP;
        // Dock items take the dock's screen id for the cell. Desktop items take the page's id.
        long screenId = dock ? getDock().getScreenIdForCell(targetCell[0], targetCell[1]) : getIdForScreen(layout);
        int cellX = targetCell[0];
        int cellY = targetCell[1];
        // The mode is saved here because setDragMode resets it below.
        int mode = dragMode;
        // The room made during the drag is kept before the drag mode reverts what is left.
        ArrayList<View> moved = layout.commitTempState();
        setDragMode(DRAG_MODE_NONE);
        dragTargetLayout = null;
        if (dragOutOfFolder && d.dragSource instanceof Folder) {
            removeFromFolder(((Folder) d.dragSource).getFolderInfo(), d.dragInfo);
        }

        if (mode == DRAG_MODE_ADD_TO_FOLDER) {
            // Needs a folder icon still in the cell. Otherwise the drop falls through to a normal
            // one.
            View over = layout.getChildAt(cellX, cellY);
            if (over instanceof FolderIcon) {
                ((FolderIcon) over).onDrop(d);
                removeDragSourceView(d);
                return;
            }
        }
        if (mode == DRAG_MODE_CREATE_FOLDER) {
            View over = layout.getChildAt(cellX, cellY);
            // Never makes a folder of the dragged item with itself.
            if (over != null && over != dragSourceView && over.getTag() instanceof AppShortcutInfo) {
                createFolderWith(layout, over, d, container, screenId, cellX, cellY);
                return;
            }
        }
        // Items pushed aside by the reorder are saved at their new cells.
        for (View view : moved) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
            LauncherModel.moveItemInDatabase(launcher, (ItemInfo) view.getTag(), container,
                    dock ? -1 : screenId, lp.cellX, lp.cellY);
        }
        if (d.dragInfo instanceof ShortcutItemInfo) {
            // A pending shortcut or widget from the picker: the launcher makes it at this cell.
            post(new WorkspaceItemAddRunnable(this, (ShortcutItemInfo) d.dragInfo,
                    (ItemInfo) d.dragInfo, container, screenId));
            return;
        }
        View view;
        ItemInfo info;
        // A move within this workspace reuses the lifted view. Items from elsewhere get a new
        // view.
        if (d.dragSource == this && dragSourceView != null) {
            view = dragSourceView;
            info = (ItemInfo) view.getTag();
            CellLayout parent = getParentCellLayout(view);
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // A drawer app becomes a new shortcut.
            info = d.dragInfo instanceof AppInfo ? ((AppInfo) d.dragInfo).makeShortcut()
                    : (ItemInfo) d.dragInfo;
            if (info instanceof AppShortcutInfo) {
                view = launcher.createShortcut((AppShortcutInfo) info);
            } else if (info instanceof FolderInfo) {
                view = FolderIcon.fromXml(launcher, this, (FolderInfo) info);
            } else {
                // Other item kinds are not placed.
                return;
            }
        }
        int[] span = getSpan(info);
        addInScreen(view, container, screenId, cellX, cellY, span[0], span[1]);
        // Undoes the hiding done in startDrag.
        view.setVisibility(View.VISIBLE);
        // In the dock, rank records the dock page being shown.
        if (dock) {
            info.rank = getDock().getNextPage();
        }
        // Dock items are stored with screen -1.
        LauncherModel.addOrMoveItemInDatabase(launcher, info, container, dock ? -1 : screenId, cellX, cellY);
    }

    /**
     * An item dragged out of a folder was dropped here: it leaves the folder. When the drag
     * carries the app instead of the folder's shortcut, a new shortcut replaces that one.
     */
    private void removeFromFolder(FolderInfo folder, Object dragInfo) {
        AppShortcutInfo item = null;
        // The last match wins. A drag of the app matches by component name.
        for (Object o : folder.contents) {
            AppShortcutInfo s = (AppShortcutInfo) o;
            if (s == dragInfo || (dragInfo instanceof AppInfo && s.intent != null
                    && ((AppInfo) dragInfo).componentName.equals(s.intent.getComponent()))) {
                item = s;
            }
        }
        if (item != null) {
            folder.remove(item);
            // Only a replaced shortcut's row is deleted. The dragged item keeps its row and is
            // moved by the drop.
            if (item != dragInfo) {
                LauncherModel.deleteItemFromDatabase(launcher, item);
            }
        }
    }

    /**
     * Drops an icon on another: both go into a new folder in that cell.
     */
    private void createFolderWith(CellLayout layout, View target, DragObject d, long container,
            long screenId, int cellX, int cellY) {
        AppShortcutInfo targetInfo = (AppShortcutInfo) target.getTag();
        AppShortcutInfo dragInfo = d.dragInfo instanceof AppInfo
                ? ((AppInfo) d.dragInfo).makeShortcut() : (AppShortcutInfo) d.dragInfo;
        // The target leaves the page before the folder icon takes its cell.
        layout.removeView(target);
        removeDragSourceView(d);
        FolderInfo folder = new FolderInfo();
        folder.title = getContext().getString(R.string.folder_name);
        boolean dock = container == Dock.CONTAINER_DOCK;
        // The folder row is written first, so folder.id exists for the map and as the container of
        // both items.
        LauncherModel.addItemToDatabase(launcher, folder, container, dock ? -1 : screenId, cellX, cellY);
        Launcher.folders.put(folder.id, folder);
        FolderIcon icon = FolderIcon.fromXml(launcher, layout, folder);
        addInScreen(icon, container, screenId, cellX, cellY, 1, 1);
        // The target goes to folder cell 0,0 and the dragged item to 1,0, both stored with the
        // folder id as container.
        targetInfo.cellX = 0;
        targetInfo.cellY = 0;
        dragInfo.cellX = 1;
        dragInfo.cellY = 0;
        LauncherModel.addOrMoveItemInDatabase(launcher, targetInfo, folder.id, 0, 0, 0);
        LauncherModel.addOrMoveItemInDatabase(launcher, dragInfo, folder.id, 0, 1, 0);
        folder.add(targetInfo);
        folder.add(dragInfo);
    }

    /**
     * The dragged item went into a folder: its view leaves the page.
     */
    private void removeDragSourceView(DragObject d) {
        // Only views lifted from this workspace have a view here to remove.
        if (d.dragSource == this && dragSourceView != null) {
            CellLayout parent = getParentCellLayout(dragSourceView);
            if (parent != null) {
                parent.removeView(dragSourceView);
            }
            dragSourceView = null;
        }
    }

    @Override
    public void onDragPoint(DragObject d, PointF velocity) {
    }

    /**
     * The drag from this workspace ended: the view stays removed when another target took the
     * item, and shows again in its cell otherwise. A drop whose drag view has not been drawn yet
     * is finished one frame later (DropCompleteRunnable).
     */
    @Override
    public void onDrop(View target, DragObject d, boolean isFlingToDelete, boolean success) {
        // A drag view that has not drawn yet delays the finish by one frame, and only once.
        if (!deferredDropPending && d.dragView != null && !d.dragView.hasDrawn()) {
            deferredDropPending = true;
            post(new DropCompleteRunnable(this, target, d, isFlingToDelete, success));
            return;
        }
        View view = dragSourceView;
        if (view != null) {
            // If another target took the item, the view goes. A failed drop or a drop back here
            // shows it again.
            if (success && target != this) {
                closeItemMenu();
                CellLayout parent = getParentCellLayout(view);
                if (parent != null) {
                    parent.removeView(view);
                }
                // A view that is itself a drop target is unregistered along with it.
                if (view instanceof DropTarget) {
                    dragController.removeDropTarget((DropTarget) view);
                }
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
        dragSourceView = null;
    }

    /**
     * The deferred drop has run.
     */
    void onDeferredDropCompleted() {
        deferredDropPending = false;
    }

    @Override
    public void onDragEnd() {
        dragOutline = null;
        dragOutOfFolder = false;
        setDragMode(DRAG_MODE_NONE);
    }

    // ---- removing items of packages (package removed or unavailable) ----

    /**
     * Removes from desktop, dock and their folders every item of the packages.
     */
    void removeItemsByPackageName(ArrayList<String> packages) {
        HashSet<String> packageNames = new HashSet<String>(packages);
        HashSet<ComponentName> componentNames = new HashSet<ComponentName>();
        ArrayList<Object> infos = new ArrayList<Object>();
        for (CellLayout layout : getAllItemLayouts()) {
            AppsGridLayout grid = layout.getAppsGrid();
            for (int i = 0; i < grid.getChildCount(); i++) {
                Object tag = grid.getChildAt(i).getTag();
                if (tag instanceof ItemInfo) {
                    infos.add(tag);
                }
            }
        }
        // componentNames is passed to the filter, then used for the removal.
        LauncherModel.filterItems(infos, new PackageNameFilter(this, packageNames, componentNames));
        removeItemsByComponentName(componentNames);
    }

    /**
     * Removes the views, the folder entries and the database rows of the items whose component is
     * in the set.
     */
    void removeItemsByComponentName(HashSet<ComponentName> componentNames) {
        for (CellLayout layout : getAllItemLayouts()) {
            AppsGridLayout grid = layout.getAppsGrid();
            // Maps each tag to its view, so the collector can report the views to remove.
            HashMap<Object, View> children = new HashMap<Object, View>();
            ArrayList<Object> infos = new ArrayList<Object>();
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                Object tag = child.getTag();
                if (tag instanceof ItemInfo) {
                    infos.add(tag);
                    children.put(tag, child);
                }
            }
            HashMap<FolderInfo, ArrayList<AppShortcutInfo>> folderAppsToRemove =
                    new HashMap<FolderInfo, ArrayList<AppShortcutInfo>>();
            ArrayList<View> childrenToRemove = new ArrayList<View>();
            LauncherModel.filterItems(infos, new ShortcutCollector(this, componentNames,
                    folderAppsToRemove, childrenToRemove, children));
            // Folder entries go first, then the page's views, each along with its database row.
            for (FolderInfo folder : folderAppsToRemove.keySet()) {
                for (AppShortcutInfo info : folderAppsToRemove.get(folder)) {
                    folder.remove(info);
                    LauncherModel.deleteItemFromDatabase(getContext(), info);
                }
            }
            for (View child : childrenToRemove) {
                if (child == null) {
                    continue;
                }
                layout.removeView(child);
                LauncherModel.deleteItemFromDatabase(getContext(), (ItemInfo) child.getTag());
            }
            // Only a page that lost views is laid out again.
            if (!childrenToRemove.isEmpty()) {
                layout.requestLayout();
                layout.invalidate();
            }
        }
    }

    // ---- folder placement (Folder.alignOverIcon) ----

    private int savedScrollX;

    private float savedTranslationX;

    private float savedRotationY;

    /**
     * Lays the page out as if the scroll had already reached it, until
     * resetFinalScrollForPageChange.
     */
    void setFinalScrollForPageChange(int pageIndex) {
        View page = getChildAt(pageIndex);
        if (page != null) {
            // Scroll, translation and rotation are saved so the reset can restore them exactly.
            savedScrollX = getScrollX();
            savedTranslationX = page.getTranslationX();
            savedRotationY = page.getRotationY();
            // While the page is flattened, the scroll and page have no translation or rotation.
            setScrollX(getScrollForPage(pageIndex));
            page.setTranslationX(0f);
            page.setRotationY(0f);
        }
    }

    /**
     * Must follow setFinalScrollForPageChange for the same page, or it applies stale saved values.
     */
    void resetFinalScrollForPageChange(int pageIndex) {
        View page = getChildAt(pageIndex);
        if (page != null) {
            setScrollX(savedScrollX);
            page.setTranslationX(savedTranslationX);
            page.setRotationY(savedRotationY);
        }
    }

    // ---- background, gestures ----

    void setBackgroundAlpha(float alpha) {
        // Only a change of alpha triggers a redraw.
        if (alpha != backgroundAlpha) {
            backgroundAlpha = alpha;
            if (getBackground() != null) {
                // Maps alpha 0 to 1 onto 0 to 255, so 0.5 gives 127.
                getBackground().setAlpha((int) (alpha * 255));
            }
            invalidate();
        }
    }

    @Override
    protected void onUnhandledTap(MotionEvent ev) {
        performClick();
    }

    /**
     * A tap on the desktop's empty area (WorkspaceClickListener).
     */
    void onBackgroundClicked() {
        // Only overview mode reacts to a background tap.
        if (state == WorkspaceState.OVERVIEW) {
            launcher.showOverviewMode(false);
        }
    }

    void setState(WorkspaceState state) {
        this.state = state;
    }

    /**
     * A desktop gesture finished (pinch 5, spread 6, double tap 7, shove 10/11, fling 12/13): its
     * action runs while gestures are on.
     */
    void onGesture(int gesture) {
        // Gestures are dropped entirely while disabled.
        if (!gesturesEnabled) {
            return;
        }
        if (gesture == GESTURE_PINCH || gesture == GESTURE_SPREAD) {
            // A pinch shows overview mode and a spread hides it. Every other gesture goes to
            // ActivityLauncher.
            launcher.showOverviewMode(gesture == GESTURE_PINCH);
        } else {
            ActivityLauncher.launchGestureAction(gesture, getContext(), launcher, this);
        }
    }

    /** A pinch enters overview mode, a spread leaves it. */
    static final int GESTURE_PINCH = 5;

    static final int GESTURE_SPREAD = 6;

    /** touchState while a pinch, shove or fling is in progress. */
    static final int TOUCH_STATE_GESTURE = 6;

    private ScaleGestureDetector scaleDetector;

    private ShoveDetector shoveDetector;

    private FlingDetector flingDetector;

    private GestureDetector doubleTapDetector;

    /** The current touch became a gesture: the pages and items get no more of it. */
    private boolean gestureTouch;

    /**
     * Each touch event goes to the gesture detectors first, unless the pages are scrolling. Once a
     * pinch, shove or fling has begun, the pages and items are cancelled and the rest of the touch
     * is the gesture's.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Detectors are skipped while the pages scroll, so a swipe never becomes a gesture.
        if (touchState != TOUCH_STATE_SCROLLING) {
            scaleDetector.onTouchEvent(ev);
            shoveDetector.onTouchEvent(ev);
            flingDetector.onTouchEvent(ev);
            doubleTapDetector.onTouchEvent(ev);
        }
        // On the first gesture event, the children get one cancel, ending any press or long press.
        if (touchState == TOUCH_STATE_GESTURE && !gestureTouch) {
            gestureTouch = true;
            // A copy is cancelled so the original event is left unchanged.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        if (gestureTouch) {
            int action = ev.getActionMasked();
            // The gesture owns the events until the finger lifts or the touch is cancelled.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                gestureTouch = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Double tap with its setting on: the launcher's device admin locks the screen; while the
     * admin is not active, the user is asked to activate it.
     */
    void turnScreenOff() {
        DevicePolicyManager policy = (DevicePolicyManager) getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(getContext(), LockScreenAdmin.class);
        // lockNow requires the admin to be active. Otherwise the system's activation screen opens.
        if (policy.isAdminActive(admin)) {
            policy.lockNow();
        } else {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
            SafeActivityStarter.start(getContext(), intent);
        }
    }

    // ---- wallpaper ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The token is kept for the wallpaper calls, which need it.
        windowToken = getWindowToken();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        windowToken = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // No offsets are sent before attach or after detach.
        if (windowToken != null) {
            wallpaperScroller.updateWallpaperOffset();
        }
    }

    /**
     * The wallpaper's x step: one step per scrolling page, at least three steps.
     */
    float getWallpaperOffsetStep() {
        // The spare empty page is left out only when at least three pages exist. Example: 6 pages
        // with the spare gives 5, so the step is 1/4. 2 pages gives the minimum, 1/3.
        int pages = getChildCount() - getLeadingPageCount()
                - (getChildCount() - getLeadingPageCount() >= 3 && hasExtraEmptyPage() ? 1 : 0);
        return 1.0f / Math.max(3, pages - 1);
    }

    /**
     * Sets the wallpaper offset directly; WallpaperScrollAnimator uses it before Jelly Bean.
     */
    static final class LegacyWallpaperScroller {

        final Workspace workspace;

        float offset;

        LegacyWallpaperScroller(Workspace workspace) {
            this.workspace = workspace;
        }

        void setOffset(float offset) {
            // Clamped to 0 to 1, so 1.3 becomes 1.
            this.offset = Math.max(0f, Math.min(offset, 1f));
        }

        void syncOffset() {
            if (workspace.windowToken != null) {
                // The y offset stays centred at 0.5.
                workspace.wallpaperManager.setWallpaperOffsets(workspace.windowToken, offset, 0.5f);
                applySteps();
            }
        }

        void applySteps() {
            // A y step of 1.0 means no vertical steps.
            workspace.wallpaperManager.setWallpaperOffsetSteps(workspace.getWallpaperOffsetStep(), 1.0f);
        }
    }
}
