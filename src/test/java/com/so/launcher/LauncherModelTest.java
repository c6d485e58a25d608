package com.so.launcher;

import static com.so.launcher.DrawerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LauncherModelTest {

    /** Records what the model binds, in order. */
    static class Recorder implements LauncherModel.Callbacks {
        final ArrayList screens = new ArrayList();
        final ArrayList items = new ArrayList();
        final ArrayList widgets = new ArrayList();
        final ArrayList apps = new ArrayList();
        final ArrayList addedApps = new ArrayList();
        final ArrayList removedPackages = new ArrayList();
        final ArrayList removedApps = new ArrayList();
        HashMap folders;
        boolean finished;
        boolean appsBound;

        public boolean isBindingInProgress() { return false; }
        /**
         * A new screen bind starts over, so after several loads the recorder holds only the items
         * and widgets of the latest bind.
         */
        public void bindScreens(ArrayList ids) { screens.clear(); screens.addAll(ids); items.clear(); widgets.clear(); }
        /**
         * Only the start to end slice is recorded, so binds that arrive in chunks add up in the
         * order they came.
         */
        public void bindItems(ArrayList list, int start, int end, boolean animate) { items.addAll(list.subList(start, end)); }
        public void bindFolders(HashMap map) { folders = map; }
        public void bindAppWidget(LauncherItemInfo widget) { widgets.add(widget); }
        public void onBindingFinished(boolean launching) { finished = true; }
        public void bindAllApplications(ArrayList list) { apps.addAll(list); appsBound = true; }
        public void bindAppsAdded(ArrayList s, ArrayList a, ArrayList b, ArrayList added) { addedApps.addAll(added); }
        public void bindAppsUpdated(ArrayList list) { }
        public void bindAppsRemoved(ArrayList pkgs, ArrayList list, boolean removed) { removedPackages.addAll(pkgs); removedApps.addAll(list); }
        public void onSearchChanged() { }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /** Returns once everything posted to the loader thread so far has run. */
    private static void flushLoader() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // A Looper runs plain posts in the order they were queued, so this latch opens only after
        // every earlier undelayed post to the loader thread has run.
        new Handler(LauncherModel.loaderThread.getLooper()).post(latch::countDown);
        // Fails the test rather than hanging if the loader thread stays busy for ten seconds.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    private Recorder load() throws InterruptedException {
        Recorder recorder = new Recorder();
        LauncherModel model = LauncherApp.getInstance().getModel();
        // The order is stop, then set callbacks, then start, so that the load started here binds
        // into this recorder.
        model.stopLoader(true);
        model.setCallbacks(recorder);
        model.startLoader(true, -1);
        // Desktop binding and all-apps binding report separately, and the test waits for both.
        waitFor(() -> recorder.finished && recorder.appsBound);
        return recorder;
    }

    private Cursor row(long id) {
        return context.getContentResolver().query(FavoritesContract.getContentUri(id), null, null, null, null);
    }

    @Test
    public void loaderBindsTheDefaultDesktopInScreenAndCellOrder() throws Exception {
        // The ranked screen ids, in the order the bound screens are compared against below.
        ArrayList<Long> screens = new ArrayList<Long>(LauncherModel.loadScreenRanks(context).values());
        assertFalse(screens.isEmpty());
        // The first desktop row moves to the last page, so row order is not screen and cell order.
        Cursor first = context.getContentResolver().query(FavoritesContract.CONTENT_URI, null, "container = -100", null, "_id");
        assertTrue(first.moveToFirst());
        ContentValues moved = new ContentValues();
        // Cell (3, 3) on the last page sorts after the other desktop rows, so binding in _id order
        // would fail the check.
        moved.put("screen", screens.get(screens.size() - 1));
        moved.put("cellX", 3);
        moved.put("cellY", 3);
        context.getContentResolver().update(FavoritesContract.getContentUri(first.getLong(first.getColumnIndexOrThrow("_id"))),
                moved, null, null);
        first.close();
        Recorder recorder = load();
        assertEquals(screens, recorder.screens);
        // Every desktop and dock icon or folder row is bound once, desktop pages first, then the dock.
        ArrayList<String> expected = new ArrayList<String>();
        Cursor c = context.getContentResolver().query(FavoritesContract.CONTENT_URI, null,
                "itemType in (0, 1, 2) and container in (-100, -101)", null, null);
        ArrayList<long[]> rows = new ArrayList<long[]>();
        while (c.moveToNext()) {
            long container = c.getLong(c.getColumnIndexOrThrow("container"));
            long screen = c.getLong(c.getColumnIndexOrThrow("screen"));
            // Sort key: the screen's rank for the desktop, and 1000000 plus the screen for the
            // dock, e.g. dock screen 2 keys 1000002, which is after every desktop page while there
            // are fewer than a million ranks. Within a page the rows are ordered by cellY, then
            // cellX.
            rows.add(new long[]{container == -101 ? 1000000 + screen : screens.indexOf(screen),
                    c.getInt(c.getColumnIndexOrThrow("cellY")), c.getInt(c.getColumnIndexOrThrow("cellX")),
                    c.getLong(c.getColumnIndexOrThrow("_id"))});
        }
        c.close();
        // The _id is not a tiebreak. List.sort is stable, so two rows on the same cell keep their
        // query order.
        rows.sort((a, b) -> a[0] != b[0] ? Long.compare(a[0], b[0]) : a[1] != b[1] ? Long.compare(a[1], b[1]) : Long.compare(a[2], b[2]));
        for (long[] r : rows) {
            expected.add(String.valueOf(r[3]));
        }
        ArrayList<String> bound = new ArrayList<String>();
        for (Object o : recorder.items) {
            bound.add(String.valueOf(((ItemInfo) o).id));
        }
        // Without this check, an empty bind would match an empty expected list.
        assertFalse(bound.isEmpty());
        assertEquals(expected, bound);
        // Rows of itemType 4 and 5 are compared against bindAppWidget calls, whatever their
        // container.
        Cursor w = context.getContentResolver().query(FavoritesContract.CONTENT_URI, null, "itemType in (4, 5)", null, null);
        assertEquals(w.getCount(), recorder.widgets.size());
        w.close();
    }

    @Test
    public void staticDatabaseApiAddsMovesAndDeletes() throws Exception {
        load();
        LauncherModel model = LauncherApp.getInstance().getModel();
        // screenIds was filled by the load above.
        long screen = (Long) LauncherModel.screenIds.get(0);
        AppShortcutInfo item = new AppShortcutInfo();
        item.title = "Probe";
        item.intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/"));
        LauncherModel.addItemToDatabase(context, item, -100L, screen, 3, 2);
        // flushLoader lets the queued write finish before the row is read back.
        flushLoader();
        Cursor c = row(item.id);
        assertTrue(c.moveToFirst());
        assertEquals("Probe", c.getString(c.getColumnIndexOrThrow("title")));
        assertEquals(3, c.getInt(c.getColumnIndexOrThrow("cellX")));
        c.close();
        // The add also reaches the in-memory desktop list, not only the database.
        assertTrue(LauncherModel.desktopItems.contains(item));

        // This step needs a second screen.
        LauncherModel.moveItemInDatabase(context, item, -100L, (Long) LauncherModel.screenIds.get(1), 0, 4);
        flushLoader();
        c = row(item.id);
        assertTrue(c.moveToFirst());
        assertEquals((long) (Long) LauncherModel.screenIds.get(1), c.getLong(c.getColumnIndexOrThrow("screen")));
        assertEquals(4, c.getInt(c.getColumnIndexOrThrow("cellY")));
        c.close();

        LauncherModel.deleteItemFromDatabase(context, item);
        flushLoader();
        c = row(item.id);
        assertFalse(c.moveToFirst());
        c.close();
        // A delete also drops the item from the in-memory id map.
        assertFalse(LauncherModel.itemsById.containsKey(item.id));

        // saveScreenOrder saves the screen order.
        ArrayList<Long> reversed = new ArrayList<Long>(LauncherModel.screenIds);
        java.util.Collections.reverse(reversed);
        model.saveScreenOrder(context, reversed);
        flushLoader();
        // The ranks read back from the database follow the reversed order.
        assertEquals(reversed, new ArrayList<Long>(LauncherModel.loadScreenRanks(context).values()));
    }

    @Test
    public void packageBroadcastsChangeTheAppsAndTheDesktop() throws Exception {
        Recorder recorder = load();
        LauncherModel model = LauncherApp.getInstance().getModel();
        ComponentName cn = new ComponentName("com.example.probe", "com.example.probe.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without a MAIN/LAUNCHER filter, the package would resolve no launchable activity to add.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(cn);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(cn, filter);

        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.probe")));
        // The broadcast is handled asynchronously, so the test waits for bindAppsAdded.
        waitFor(() -> !recorder.addedApps.isEmpty());
        assertEquals(cn, ((AppInfo) recorder.addedApps.get(0)).componentName);
        assertTrue(containsApp(model, cn));

        // A desktop icon of the app lets the test check that removal also clears the desktop.
        AppShortcutInfo icon = ((AppInfo) recorder.addedApps.get(0)).makeShortcut();
        LauncherModel.addItemToDatabase(context, icon, -100L, (Long) LauncherModel.screenIds.get(0), 0, 0);
        flushLoader();

        // The package leaves the package manager before the broadcast, so a requery cannot find it
        // again.
        shadowOf(context.getPackageManager()).removePackage("com.example.probe");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.probe")));
        waitFor(() -> !recorder.removedApps.isEmpty());
        assertEquals(cn, ((AppInfo) recorder.removedApps.get(0)).componentName);
        assertTrue(recorder.removedPackages.contains("com.example.probe"));
        assertFalse(containsApp(model, cn));
        // Lets the desktop row deletion queued on the loader thread run before the row is read.
        flushLoader();
        Cursor c = row(icon.id);
        assertFalse(c.moveToFirst());
        c.close();
    }

    private static boolean containsApp(LauncherModel model, ComponentName cn) {
        // Linear scan of every app in the all-apps list.
        for (Object o : model.allAppsList.data) {
            if (cn.equals(((AppInfo) o).componentName)) {
                return true;
            }
        }
        return false;
    }
}
