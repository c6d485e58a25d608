package com.so.launcher;

import static com.so.launcher.LauncherTest.find;
import static com.so.launcher.LauncherTest.waitForView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Advanceable;
import android.widget.FrameLayout;

import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.widget.ClockPicksWidget;
import com.so.widget.cleaner.CleanerWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * The shadow replaces AppWidgetHost for every test in this class, so freed ids land in the shared
 * list below instead of reaching a system service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeWidgetTest.RecordingAppWidgetHost.class)
public class HomeWidgetTest {

    /** Records the widget ids the host frees (the framework's host has no service here). */
    @Implements(AppWidgetHost.class)
    public static class RecordingAppWidgetHost extends ShadowAppWidgetHost {
        /**
         * Synchronized because the id is freed off the main thread while the test thread polls.
         * Static, so it is shared across tests; nextWidgetId clears it.
         */
        static final List<Integer> deleted = Collections.synchronizedList(new ArrayList<Integer>());

        @Implementation
        protected void deleteAppWidgetId(int appWidgetId) {
            // Super is not called: the id is only recorded.
            deleted.add(appWidgetId);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private Launcher startLauncher() throws InterruptedException {
        Launcher launcher = LauncherTest.startLauncher();
        // Waiting for a first icon means the first bind has reached the workspace before a test
        // touches pages or allocates ids.
        assertNotNull(waitForView(launcher.getWorkspace(), v -> v instanceof BubbleTextView));
        return launcher;
    }

    /** The next widget id the launcher's host hands out; no id freed yet. */
    private static void nextWidgetId(Launcher launcher, int appWidgetId) {
        ((ShadowAppWidgetHost) Shadow.extract(launcher.getAppWidgetHost())).setAppWidgetIdToAllocate(appWidgetId);
        // Clearing here keeps an id freed during startup or by an earlier test from satisfying
        // assertFreed.
        RecordingAppWidgetHost.deleted.clear();
    }

    /** DeleteWidgetThread frees the id off the main thread. */
    private static void assertFreed(int appWidgetId) throws InterruptedException {
        // Polls up to 200 times at 5 ms, about one second, and stops early once the id appears.
        for (int i = 0; i < 200 && !RecordingAppWidgetHost.deleted.contains(appWidgetId); i++) {
            Thread.sleep(5);
        }
        // Checked again after the loop so that a timeout fails the test.
        assertTrue(RecordingAppWidgetHost.deleted.contains(appWidgetId));
    }

    private static long firstScreen(Context context) {
        // Takes whichever screen id the rank map's iterator yields first. The cast assumes the
        // values are Long.
        return (Long) LauncherModel.loadScreenRanks(context).values().iterator().next();
    }

    /** An installed widget provider, "Clock", that the launcher may bind. */
    private AppWidgetProviderInfo installClockProvider() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.clock", "com.example.clock.ClockProvider");
        provider.providerInfo = new ActivityInfo();
        provider.providerInfo.packageName = "com.example.clock";
        provider.providerInfo.name = provider.provider.getClassName();
        provider.providerInfo.nonLocalizedLabel = "Clock";
        provider.providerInfo.applicationInfo = new ApplicationInfo();
        widgets.addInstalledProvider(provider);
        // Binding is allowed, so the launcher binds without asking. aRefusedBindFreesTheWidgetId
        // leaves this unset to force the bind request.
        widgets.setAllowedToBindAppWidgets(true);
        return provider;
    }

    @Test
    public void aPickedWidgetIsBoundHostedAndFreesItsIdOnDelete() throws Exception {
        AppWidgetProviderInfo provider = installClockProvider();
        Launcher launcher = startLauncher();
        // The host hands out 7 next; every assertion below checks that same id.
        nextWidgetId(launcher, 7);

        // The drop of the picker's entry at cell (0, 2) of the first page.
        WidgetItemInfo picked = new WidgetItemInfo(provider);
        // A span of 2 lets the span assertion prove the picked size was kept rather than a
        // default.
        picked.spanX = 2;
        // No drag runs here, so the target cell is set directly.
        launcher.workspace.targetCell = new int[] {0, 2};
        new WorkspaceItemAddRunnable(launcher.workspace, picked, picked, -100, firstScreen(context)).run();

        View hostView = waitForView(launcher.workspace, v -> v instanceof LauncherAppWidgetHostView);
        assertNotNull(hostView);
        LauncherItemInfo info = (LauncherItemInfo) hostView.getTag();
        assertEquals(7, info.appWidgetId);
        // The manager holding info for id 7 shows the id was bound to this provider, not only
        // allocated.
        assertEquals(provider, AppWidgetManager.getInstance(context).getAppWidgetInfo(7));
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) hostView.getLayoutParams();
        assertEquals(0, lp.cellX);
        assertEquals(2, lp.cellY);
        assertEquals(2, lp.spanX);

        // A completed drop on the delete target, carrying the widget's info, must free id 7.
        DragObject drop = new DragObject();
        drop.dragInfo = info;
        ((DeleteDropTarget) launcher.findViewById(R.id.delete_target)).onDropCompleted(drop);
        assertFreed(7);
    }

    @Test
    public void aRefusedBindFreesTheWidgetId() throws Exception {
        // installClockProvider is not used, so binding stays disallowed and the launcher has to
        // ask through ACTION_APPWIDGET_BIND.
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.clock", "com.example.clock.ClockProvider");
        shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvider(provider);
        Launcher launcher = startLauncher();
        nextWidgetId(launcher, 8);

        launcher.addAppWidget(new WidgetItemInfo(provider), -100, firstScreen(context), new int[] {0, 2},
                new int[] {1, 1});
        Intent ask = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, ask.getAction());
        // The request carries the allocated id, which is how the cancelled result is tied to id 8.
        assertEquals(8, ask.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Cancelling must free id 8 and reset the pending add's container to -1.
        shadowOf(launcher).receiveResult(ask, Activity.RESULT_CANCELED, null);

        assertFreed(8);
        assertEquals(-1, launcher.pendingAddInfo.container);
    }

    @Test
    public void advanceableWidgetsAdvanceUntilTheScreenGoesOff() throws Exception {
        Launcher launcher = startLauncher();
        // A one-element array, so the local class can change the count.
        int[] advances = new int[1];
        // Id 42 matches autoAdvanceViewId, so the launcher finds this view inside hostView.
        class Flipper extends View implements Advanceable {
            Flipper() {
                super(launcher);
                setId(42);
            }

            @Override
            public void advance() {
                advances[0]++;
            }

            @Override
            public void fyiWillBeAdvancedByHostKThx() {
            }
        }
        FrameLayout hostView = new FrameLayout(launcher);
        hostView.addView(new Flipper());
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.autoAdvanceViewId = 42;
        launcher.widgetsToAdvance.put(hostView, provider);
        // Starts the advance cycle now that a widget is registered.
        launcher.updateRunning();

        // One interval plus one second of slack must give exactly one advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Launcher.ADVANCE_INTERVAL + 1000));
        assertEquals(1, advances[0]);
        launcher.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Two more intervals with the screen off. The count staying at 1 shows the cycle stopped,
        // not just slowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * Launcher.ADVANCE_INTERVAL));
        assertEquals(1, advances[0]);
    }

    @Test
    public void aFreshDesktopShowsTheClockAndTheCleanerOnFreeCells() throws Exception {
        Launcher launcher = LauncherTest.startLauncher();
        for (Class<?> type : new Class<?>[] {ClockPicksWidget.class, CleanerWidget.class}) {
            View widget = waitForView(launcher.getWorkspace(), type::isInstance);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widget.getLayoutParams();
            ViewGroup grid = launcher.getWorkspace().getParentCellLayout(widget).getAppsGrid();
            for (int i = 0; i < grid.getChildCount(); i++) {
                CellLayout.LayoutParams other = (CellLayout.LayoutParams) grid.getChildAt(i).getLayoutParams();
                // The other child's cell rectangle has an exclusive right and bottom edge and must
                // not contain the widget's top-left cell. For example, a 2×1 item at (0, 0) covers
                // (0, 0) and (1, 0) but not (0, 1).
                assertTrue(grid.getChildAt(i) == widget || !new Rect(other.cellX, other.cellY,
                        other.cellX + other.spanX, other.cellY + other.spanY).contains(lp.cellX, lp.cellY));
            }
        }
    }

    /**
     * Starts at 0 and grows by 20 ms per event, so each gesture's times keep rising.
     */
    private long eventTime;

    /** A touch with one finger per x, all at height y. */
    private MotionEvent touch(int action, float y, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the index, so pointer 1 is always the second x.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        eventTime += 20;
        // downTime is 0 for every event. The two 1s are the x and y precision.
        return MotionEvent.obtain(0, eventTime, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Two fingers 1000 px apart come to 400 px apart: overview mode. */
    private void pinch(Workspace workspace) {
        // Puts pointer index 1 into the action's index bits, so the second finger is the one going
        // down or up.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        workspace.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 100));
        workspace.dispatchTouchEvent(touch(secondDown, 200, 100, 1100));
        for (int step = 1; step <= 5; step++) {
            // Each step moves both fingers 60 px inward. After 5 steps the gap is 1000 − 2·5·60 =
            // 400 px, with the fingers at 400 and 800.
            workspace.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 100 + step * 60, 1100 - step * 60));
        }
        workspace.dispatchTouchEvent(touch(secondUp, 200, 400, 800));
        workspace.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 400));
        // Waits out the transition so assertions see the end state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Launcher.APPS_CUSTOMIZE_TRANSITION_TIME));
    }

    @Test
    public void aPinchOpensOverviewWhoseSettingsButtonOpensSettings() throws Exception {
        Launcher launcher = startLauncher();
        Workspace workspace = launcher.getWorkspace();
        pinch(workspace);
        assertEquals(WorkspaceState.OVERVIEW, workspace.state);
        View settings = launcher.findViewById(R.id.overview_settings_button);
        assertTrue(settings.isShown());
        settings.performClick();
        // The click takes effect only after CLICK_DELAY.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Launcher.CLICK_DELAY));

        assertEquals(LauncherSetting.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOverviewWidgetsButtonOpensTheWidgetsWhoseDropAddsAHostedWidget() throws Exception {
        AppWidgetProviderInfo provider = installClockProvider();
        Launcher launcher = startLauncher();
        nextWidgetId(launcher, 9);
        pinch(launcher.getWorkspace());
        launcher.findViewById(R.id.overview_widgets_button).performClick();
        // The click delay plus the transition must pass before the drawer's contents are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Launcher.CLICK_DELAY + Launcher.APPS_CUSTOMIZE_TRANSITION_TIME));
        View entry = waitForView(launcher.appsCustomizeContent, v -> v.getTag() instanceof WidgetItemInfo);
        Rect at = new Rect();
        launcher.getDragLayer().getDescendantRectRelativeToSelf(entry, at);
        // In full: below the search bar, which stays over the drawer.
        assertTrue(entry.isShown() && at.top >= launcher.findViewById(R.id.search_bar).getBottom());

        // A long press on the provider lifts it onto the desktop; the drop is at cell (1, 1).
        entry.getViewRootImpl().touchModeChanged(true);
        launcher.getDragLayer().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, at.centerY(), at.centerX()));
        // Holding past the long-press timeout without moving lifts the entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        CellLayout page = (CellLayout) launcher.workspace.getChildAt(launcher.workspace.getCurrentPage());
        int[] cell = new int[2];
        // This is the centre of cell (1, 1) in page coordinates. Adding the page's offset in the
        // drag layer gives the drop point. Note that touch takes y before x.
        page.cellToCenterPoint(1, 1, 1, 1, cell);
        launcher.getDragLayer().getDescendantRectRelativeToSelf(page, at);
        launcher.getDragLayer().dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, at.top + cell[1], at.left + cell[0]));
        launcher.getDragLayer().dispatchTouchEvent(touch(MotionEvent.ACTION_UP, at.top + cell[1], at.left + cell[0]));

        View hostView = waitForView(page, v -> v instanceof LauncherAppWidgetHostView);
        assertEquals(provider, AppWidgetManager.getInstance(context).getAppWidgetInfo(9));
        assertEquals(1, ((CellLayout.LayoutParams) hostView.getLayoutParams()).cellY);
        // The row is written on the loader thread.
        DrawerTest.waitFor(() -> {
            Cursor row = context.getContentResolver().query(FavoritesContract.CONTENT_URI, null,
                    "appWidgetId = 9 and itemType = 4 and cellX = 1 and cellY = 1", null, null);
            try {
                // Exactly one row: a second row for id 9 would be a duplicate write.
                return row.getCount() == 1;
            } finally {
                // Closed in finally, so a failed poll does not leak the cursor.
                row.close();
            }
        });
    }

    @Test
    public void anUpwardSwipeOpensTheDrawer() throws Exception {
        Launcher launcher = startLauncher();
        Workspace workspace = launcher.getWorkspace();

        workspace.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 400, 100));
        // Four moves 60 px apart, from 380 to 200, all at x 100: a single finger rises 200 px from
        // the 400 px start.
        for (int y = 380; y >= 200; y -= 60) {
            workspace.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, y, 100));
        }
        workspace.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 100));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Launcher.APPS_CUSTOMIZE_TRANSITION_TIME));
        assertEquals(LauncherState.APPS_CUSTOMIZE, launcher.state);
        assertEquals(View.VISIBLE, launcher.appsCustomizeTabHost.getVisibility());
    }

    @Test
    public void aTwoFingerShoveUpOpensTheDrawer() throws Exception {
        Launcher launcher = startLauncher();
        Workspace workspace = launcher.getWorkspace();

        workspace.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 500, 100));
        workspace.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 500, 100, 200));
        // Both fingers rise together from 500 to 150 in six steps. Their 100 px gap never changes,
        // so this is not a pinch.
        for (int y = 450; y >= 150; y -= 60) {
            workspace.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, y, 100, 200));
        }
        workspace.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 100, 200));
        workspace.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 100));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Launcher.APPS_CUSTOMIZE_TRANSITION_TIME));
        assertEquals(LauncherState.APPS_CUSTOMIZE, launcher.state);
        assertEquals(View.VISIBLE, launcher.appsCustomizeTabHost.getVisibility());
    }

    @Test
    public void aDoubleTapWithScreenOffOnAsksForTheLockAdmin() throws Exception {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(LauncherPreferences.KEY_DOUBLE_TAP_SCREEN_OFF, true).commit();
        Launcher launcher = startLauncher();
        Workspace workspace = launcher.getWorkspace();

        workspace.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 100));
        workspace.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 100));
        // With the 20 ms each touch adds, the second press comes 80 ms after the first release.
        eventTime += 60;
        workspace.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 100));
        workspace.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 100));

        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN,
                shadowOf(launcher).getNextStartedActivity().getAction());
    }

    @Test
    public void theWallpaperFollowsThePages() throws Exception {
        Launcher launcher = startLauncher();
        Workspace workspace = launcher.getWorkspace();
        // At least two pages are needed; otherwise the last page is the first and both offsets
        // match.
        assertTrue(workspace.getChildCount() > 1);

        workspace.setCurrentPage(workspace.getChildCount() - 1);
        float last = workspace.wallpaperScroller.currentOffset;
        workspace.setCurrentPage(0);

        assertEquals(0f, workspace.wallpaperScroller.currentOffset, 0.001f);
        // The last page's offset must sit well away from 0, so the page-0 check proves the
        // wallpaper moved.
        assertTrue(last > 0.3f);
    }
}
