package com.so.launcher;

import static com.so.launcher.DrawerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.so.launcher.widget.PopupMenuView;
import com.so.widget.AppPicksWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Long-press and drag of desktop icons on the started Launcher, and the item popup menu. */
@RunWith(RobolectricTestRunner.class)
public class DragTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Launcher launcher;
    private long idA;
    private long idB;
    private long idC;

    /** Three apps on the first page's free top row, at (0,0), (1,0) and (2,0). */
    @Before
    public void startWithThreeIcons() throws Exception {
        // The icons go on the first screen id listed by rank.
        long screen = (Long) LauncherModel.loadScreenRanks(context).values().iterator().next();
        idA = insertApp("com.example.a", screen, 0);
        idB = insertApp("com.example.b", screen, 1);
        idC = insertApp("com.example.c", screen, 2);
        // Rows are written before the launcher starts, so its first load places them.
        launcher = LauncherTest.startLauncher();
        // Loading is asynchronous, so the icons are awaited.
        waitFor(() -> iconOf(idA) != null && iconOf(idB) != null && iconOf(idC) != null);
    }

    private long insertApp(String pkg, long screen, int cellX) {
        ComponentName cn = LauncherTest.install(pkg, null);
        ContentValues app = new ContentValues();
        app.put("itemType", 0);
        // The same container value the tests later expect for an item on the page rather than in a
        // folder.
        app.put("container", -100);
        app.put("screen", screen);
        app.put("cellX", cellX);
        app.put("cellY", 0);
        app.put("title", pkg);
        app.put("intent", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(cn).toUri(0));
        return ContentUris.parseId(context.getContentResolver().insert(FavoritesContract.CONTENT_URI, app));
    }

    private View iconOf(long id) {
        // Item ids are narrowed to int for the lookup.
        return launcher.getWorkspace().findIconById((int) id);
    }

    /** The item's row: {container, screen, cellX, cellY}, or null once deleted. */
    private long[] row(long id) {
        try (Cursor c = context.getContentResolver().query(FavoritesContract.getContentUri(id),
                new String[] {"container", "screen", "cellX", "cellY"}, null, null, null)) {
            // An empty cursor means the row was deleted.
            return c.moveToFirst() ? new long[] {c.getLong(0), c.getLong(1), c.getLong(2), c.getLong(3)} : null;
        }
    }

    private View waitForWidget() throws InterruptedException {
        View[] found = new View[1];
        waitFor(() -> {
            for (CellLayout page : launcher.getWorkspace().getAllItemLayouts()) {
                for (int i = 0; i < page.getAppsGrid().getChildCount(); i++) {
                    // Every DraggableFrameLayout is taken as a widget, and the last one found is
                    // returned.
                    if (page.getAppsGrid().getChildAt(i) instanceof DraggableFrameLayout) {
                        found[0] = page.getAppsGrid().getChildAt(i);
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private long spanOf(long id) {
        try (Cursor c = context.getContentResolver().query(FavoritesContract.getContentUri(id),
                new String[] {"spanX"}, null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    private int[] centerOf(View view) {
        Rect r = new Rect();
        // Events are dispatched to the drag layer, so points are taken in its coordinates.
        launcher.getDragLayer().getDescendantRectRelativeToSelf(view, r);
        return new int[] {r.centerX(), r.centerY()};
    }

    private int[] centerOfCell(CellLayout page, int x, int y) {
        int[] origin = centerOf(page);
        int[] c = new int[2];
        page.cellToCenterPoint(x, y, 1, 1, c);
        // cellToCenterPoint works in page coordinates, so the page's top-left in the drag layer is
        // added: its centre minus half its size.
        return new int[] {origin[0] - page.getWidth() / 2 + c[0], origin[1] - page.getHeight() / 2 + c[1]};
    }

    private void touch(int action, int[] at) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
        launcher.getDragLayer().dispatchTouchEvent(ev);
        ev.recycle();
        // Idling after each event runs what the event posted before the next event arrives.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void longPress(View icon) {
        touch(MotionEvent.ACTION_DOWN, centerOf(icon));
        // Waiting 100 ms past the timeout makes the long press fire.
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
    }

    private void dragTo(int[] to) {
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
    }

    @Test
    public void iconDroppedOnAnEmptyCellOfTheNextPageMovesThere() throws Exception {
        Workspace workspace = launcher.getWorkspace();
        View icon = iconOf(idA);
        longPress(icon);
        // Resting at the right edge turns the page.
        touch(MotionEvent.ACTION_MOVE, new int[] {launcher.getDragLayer().getWidth() - 2, 150});
        idleFor(600);
        // The move goes back inside the screen so the drag does not turn a second page.
        touch(MotionEvent.ACTION_MOVE, new int[] {160, 150});
        // Robolectric draws no frames: the page scroll is run to its end here.
        idleFor(1000);
        workspace.computeScroll();
        workspace.computeScroll();
        assertEquals(1, workspace.getCurrentPage());
        CellLayout page = (CellLayout) workspace.getChildAt(1);
        // The target cell has to be empty, or the drop would make a folder or push an icon aside.
        assertFalse(page.isOccupied(1, 1));

        dragTo(centerOfCell(page, 1, 1));

        assertSame(icon, page.getChildAt(1, 1));
        long screen = workspace.getScreenIdForPageIndex(1);
        // The database is written off the main thread, so the new screen is awaited.
        waitFor(() -> row(idA)[1] == screen);
        assertEquals(1, row(idA)[2]);
        assertEquals(1, row(idA)[3]);
    }

    /** Drags A onto B, resting there until the folder timer fires. */
    private FolderIcon dropAOnB() {
        View b = iconOf(idB);
        CellLayout page = launcher.getWorkspace().getParentCellLayout(b);
        longPress(iconOf(idA));
        touch(MotionEvent.ACTION_MOVE, centerOf(b));
        idleFor(500);
        dragTo(centerOf(b));
        // The folder takes B's cell, (1,0).
        return (FolderIcon) page.getChildAt(1, 0);
    }

    @Test
    public void iconDroppedOnAnotherIconMakesAFolderOfBoth() throws Exception {
        CellLayout page = launcher.getWorkspace().getParentCellLayout(iconOf(idA));
        FolderIcon folder = dropAOnB();

        assertEquals(2, folder.info.contents.size());
        // A's old cell is freed.
        assertFalse(page.isOccupied(0, 0));
        waitFor(() -> row(idA)[0] == folder.info.id && row(idB)[0] == folder.info.id);
        // The folder's own row is on the page.
        assertEquals(-100, row(folder.info.id)[0]);
    }

    @Test
    public void iconDroppedOnAFolderLeavesThePage() throws Exception {
        FolderIcon folder = dropAOnB();
        View c = iconOf(idC);
        longPress(c);
        touch(MotionEvent.ACTION_MOVE, centerOf(folder));
        dragTo(centerOf(folder));

        // The dragged view itself leaves the page. The folder holds the item, not this view.
        assertEquals(null, c.getParent());
        assertEquals(3, folder.info.contents.size());
        waitFor(() -> row(idC)[0] == folder.info.id);
    }

    @Test
    public void iconDroppedOffCentreOnAnIconMovesItAside() throws Exception {
        View a = iconOf(idA);
        View b = iconOf(idB);
        CellLayout page = launcher.getWorkspace().getParentCellLayout(b);
        int[] at = centerOfCell(page, 1, 0);
        // 45 % of the smaller cell side below the centre stays inside cell (1,0) but is off centre
        // enough to move B instead of making a folder. For a 100 x 120 cell the offset is 45 px.
        at[1] += Math.min(page.getCellWidth(), page.getCellHeight()) * 45 / 100;
        longPress(a);
        touch(MotionEvent.ACTION_MOVE, at);
        idleFor(500);
        dragTo(at);

        assertSame(a, page.getChildAt(1, 0));
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) b.getLayoutParams();
        // B left cell (1,0). Its new cell is read back and compared with its row.
        assertFalse(lp.cellX == 1 && lp.cellY == 0);
        waitFor(() -> row(idA)[2] == 1 && row(idA)[3] == 0 && row(idB)[2] == lp.cellX && row(idB)[3] == lp.cellY);
    }

    @Test
    public void iconDraggedOutOfAFolderLeavesIt() throws Exception {
        CellLayout page = launcher.getWorkspace().getParentCellLayout(iconOf(idA));
        FolderIcon folder = dropAOnB();
        folder.performClick();
        idleFor(1000);

        View inFolder = folder.folder.contentLayout.getChildAt(0, 0);
        // The id is read before the drag, since the item may come back on the page under a new id.
        long draggedId = ((AppShortcutInfo) inFolder.getTag()).id;
        // Robolectric's window is not in touch mode, and a folder only drags items in touch mode.
        inFolder.getViewRootImpl().touchModeChanged(true);
        longPress(inFolder);
        // Over the folder's name, outside its items: the folder closes and the drag goes on.
        Rect r = new Rect();
        launcher.getDragLayer().getDescendantRectRelativeToSelf(folder.folder, r);
        touch(MotionEvent.ACTION_MOVE, new int[] {r.centerX(), r.bottom - 4});
        idleFor(500);
        // (2,4) is taken as an empty cell of the page.
        dragTo(centerOfCell(page, 2, 4));

        assertEquals(1, folder.info.contents.size());
        AppShortcutInfo moved = (AppShortcutInfo) page.getChildAt(2, 4).getTag();
        assertFalse(folder.info.contents.contains(moved));
        // moved.id > 0 waits for the item's row to get an id.
        waitFor(() -> moved.id > 0 && row(moved.id) != null && row(moved.id)[0] == -100);
        // The folder's own row of the item is gone or is the one that moved.
        waitFor(() -> row(draggedId) == null || moved.id == draggedId);
    }

    @Test
    public void iconDroppedOnTheDeleteTargetIsRemoved() throws Exception {
        View deleteTarget = launcher.findViewById(R.id.delete_target);
        assertFalse(deleteTarget.isShown());
        longPress(iconOf(idA));
        // The delete target shows only while a drag is in progress.
        assertTrue(deleteTarget.isShown());
        dragTo(centerOf(deleteTarget));

        assertEquals(null, iconOf(idA));
        assertFalse(deleteTarget.isShown());
        waitFor(() -> row(idA) == null);
    }

    /** Long press and release in place: the item stays and its popup menu shows. */
    private PopupMenuView openMenu(long id) {
        View icon = iconOf(id);
        longPress(icon);
        // Releasing in place ends the press with no move, so the item stays and its menu stays
        // open.
        touch(MotionEvent.ACTION_UP, centerOf(icon));
        for (int i = 0; i < launcher.getDragLayer().getChildCount(); i++) {
            if (launcher.getDragLayer().getChildAt(i) instanceof PopupMenuView) {
                return (PopupMenuView) launcher.getDragLayer().getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void popupRemoveDeletesTheItem() throws Exception {
        PopupMenuView menu = openMenu(idA);
        assertNotNull(menu);
        assertNotNull(iconOf(idA));
        menu.findViewById(102).performClick();

        assertFalse(menu.isShowing());
        assertEquals(null, iconOf(idA));
        waitFor(() -> row(idA) == null);
        assertNotNull(iconOf(idB));
    }

    @Test
    public void picksWidgetDrawsAfterItsMenuShows() throws Exception {
        Workspace workspace = launcher.getWorkspace();
        View picks = LauncherTest.waitForView(workspace, v -> v instanceof AppPicksWidget);
        ImageView icon = (ImageView) picks.findViewById(R.id.drawer_app_picks_img1);
        waitFor(() -> icon.getDrawable() != null);
        // The widget's page is made current so the long press lands on it.
        workspace.setCurrentPage(workspace.indexOfChild(workspace.getParentCellLayout(picks)));
        longPress(picks);
        touch(MotionEvent.ACTION_UP, centerOf(picks));
        waitFor(() -> icon.getDrawable() != null);

        // The drop put the widget back and its icons loaded again: the next frame draws this bitmap.
        assertFalse(((BitmapDrawable) icon.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void popupShareSendsTheAppsNameAndPackage() throws Exception {
        openMenu(idB).findViewById(106).performClick();

        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.example.b"));
    }

    @Test
    public void popupResizeFramesTheWidgetAndSavesItsNewSpan() throws Exception {
        Workspace workspace = launcher.getWorkspace();
        View widget = waitForWidget();
        CellLayout page = workspace.getParentCellLayout(widget);
        workspace.setCurrentPage(workspace.indexOfChild(page));
        LauncherItemInfo info = (LauncherItemInfo) widget.getTag();
        int spanX = info.spanX;
        longPress(widget);
        touch(MotionEvent.ACTION_UP, centerOf(widget));
        // The popup is the newest child of the drag layer.
        PopupMenuView menu = (PopupMenuView) launcher.getDragLayer().getChildAt(launcher.getDragLayer().getChildCount() - 1);
        menu.findViewById(104).performClick();
        // Gives the resize frame time to appear before it is touched.
        idleFor(100);

        int[] at = centerOf(widget);
        touch(MotionEvent.ACTION_DOWN, at);
        // Moving one cell width left from the centre shrinks the widget by one column.
        touch(MotionEvent.ACTION_MOVE, new int[] {at[0] - page.getCellWidth(), at[1]});
        touch(MotionEvent.ACTION_UP, new int[] {at[0] - page.getCellWidth(), at[1]});

        assertEquals(spanX - 1, ((CellLayout.LayoutParams) widget.getLayoutParams()).spanX);
        waitFor(() -> spanOf(info.id) == spanX - 1);
    }

    @Test
    public void movingTheItemAwayClosesItsPopup() throws Exception {
        View icon = iconOf(idA);
        longPress(icon);
        // A long press alone already shows the menu.
        PopupMenuView menu = null;
        for (int i = 0; i < launcher.getDragLayer().getChildCount(); i++) {
            if (launcher.getDragLayer().getChildAt(i) instanceof PopupMenuView) {
                menu = (PopupMenuView) launcher.getDragLayer().getChildAt(i);
            }
        }
        assertTrue(menu.isShowing());
        CellLayout page = launcher.getWorkspace().getParentCellLayout(icon);
        // (3,0) is free, since the three icons fill (0,0) to (2,0).
        dragTo(centerOfCell(page, 3, 0));

        assertFalse(menu.isShowing());
        assertSame(icon, page.getChildAt(3, 0));
    }
}
