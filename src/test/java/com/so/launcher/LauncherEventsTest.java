package com.so.launcher;

import static com.so.launcher.LauncherTest.find;
import static com.so.launcher.LauncherTest.waitForView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherEventsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * One second of main-looper time lets broadcasts and the work they post run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View hostIcon(Launcher launcher, String host) throws InterruptedException {
        // Matches built-in shortcuts by the host of their data URI. Icons without an intent or
        // data are skipped.
        return waitForView(launcher.getDragLayer(), v -> v instanceof BubbleTextView
                && v.getTag() instanceof AppShortcutInfo && ((AppShortcutInfo) v.getTag()).intent != null
                && ((AppShortcutInfo) v.getTag()).intent.getData() != null
                && host.equals(((AppShortcutInfo) v.getTag()).intent.getData().getHost()));
    }

    /** The badge's red at the top right corner of the icon. */
    private static boolean badged(View icon) {
        // The top compound drawable is the icon, and the cast assumes it is a bitmap.
        Bitmap b = ((BitmapDrawable) ((TextView) icon).getCompoundDrawables()[1]).getBitmap();
        // Both coordinates scale with the width, which assumes a square icon. For example, width
        // 96 probes (80, 4).
        return b.getPixel(b.getWidth() - b.getWidth() / 6, b.getWidth() / 24) == 0xffe53935;
    }

    @Test
    public void notificationBroadcastsPutAndClearTheUnreadBadge() throws Exception {
        ComponentName dialer = LauncherTest.install("com.example.dialer", Intent.ACTION_DIAL);
        Launcher launcher = LauncherTest.startLauncher();
        View icon = waitForView(launcher.getDragLayer(), v -> v.getTag() instanceof AppShortcutInfo
                && ((AppShortcutInfo) v.getTag()).intent != null
                && dialer.equals(((AppShortcutInfo) v.getTag()).intent.getComponent()));
        assertNotNull(icon);
        idle();
        assertFalse(badged(icon));

        // Setting the package limits delivery to this app's receivers.
        Intent notification = new Intent("com.kk.launcher.accessibility.CHANGE_NOTIFICATION")
                .setPackage(context.getPackageName()).putExtra("extra_notification_package", "com.example.dialer");
        context.sendBroadcast(notification);
        idle();
        assertTrue(badged(icon));

        // The app's window was shown: its count is cleared.
        context.sendBroadcast(new Intent(notification).putExtra("extra_notification_icon_clean", true));
        idle();
        assertFalse(badged(icon));
    }

    @Test
    public void screenOffClosesTheDrawer() throws Exception {
        Launcher launcher = LauncherTest.startLauncher();
        launcher.showAllApps(false, AppsDisplayMode.Applications, true);
        assertEquals(View.VISIBLE, launcher.appsCustomizeTabHost.getVisibility());

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(LauncherState.WORKSPACE, launcher.state);
        assertEquals(View.GONE, launcher.appsCustomizeTabHost.getVisibility());
        // Screen off clears userPresent until ACTION_USER_PRESENT arrives.
        assertFalse(launcher.userPresent);
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertTrue(launcher.userPresent);
    }

    @Test
    public void builtInShortcutsStartTheirScreens() throws Exception {
        Launcher launcher = LauncherTest.startLauncher();
        View theme = hostIcon(launcher, "kk_theme");
        assertNotNull(theme);
        theme.performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // Checked through resolution, so an implicit intent also passes as long as it reaches this
        // activity.
        assertEquals("com.so.launcher.theme.store.KKStoreTabHostActivity", context.getPackageManager()
                .resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        // The dock's "all apps" shortcut opens the drawer in the launcher itself.
        hostIcon(launcher, "kk_launcher_custompageview").performClick();
        // Null shows nothing was started; the drawer opened in place.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals(LauncherState.APPS_CUSTOMIZE, launcher.state);
    }

    @Test
    public void bindsWaitUntilResume() throws Exception {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).create();
        // About 100 rounds of idling plus 5 ms give the loader time to post its binds. None may
        // show before resume.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        View workspace = controller.get().getWorkspace();
        assertNull(find(workspace, v -> v instanceof BubbleTextView));
        controller.start().resume();
        assertNotNull(waitForView(workspace, v -> v instanceof BubbleTextView));
        // Waits for the loader so it does not run on past the test.
        DrawerTest.waitFor(() -> controller.get().getLoaderTask().isFinished());
    }

    @Test
    public void batteryBroadcastShowsTheLevel() throws Exception {
        Launcher launcher = LauncherTest.startLauncher();
        // Level 42 with status 2 is expected to read "42% (charging)".
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("status", 2));
        idle();
        assertEquals("42% (charging)", launcher.getStatusPanel().getText().toString());
    }

    @Test
    public void longPressOnTheSearchBarHidesItOnceConfirmed() throws Exception {
        Launcher launcher = LauncherTest.startLauncher();
        launcher.getSearchBar().performLongClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.GONE, launcher.getSearchBar().getVisibility());
        assertTrue(com.so.launcher.setting.prefs.LauncherPreferences.isSearchBarHidden(launcher));
    }

    @Test
    public void theDesktopHintIsDismissedForGoodWhenTheDrawerOpens() throws Exception {
        Launcher launcher = LauncherTest.startLauncher();
        // Robolectric does not draw the window: its first draw is dispatched here.
        launcher.getWorkspace().getViewTreeObserver().dispatchOnDraw();
        idle();
        View cling = find(launcher.getDragLayer(), v -> v instanceof Cling);
        assertEquals(View.VISIBLE, cling.getVisibility());
        launcher.showAllApps(true, AppsDisplayMode.Applications, true);
        idle();
        assertEquals(View.GONE, cling.getVisibility());
        // The dismissal is stored, so the hint stays gone on later starts.
        assertTrue(launcher.prefs.getBoolean(Launcher.WORKSPACE_CLING_DISMISSED_KEY, false));
    }

    @Test
    public void theThemeStoreIconShowsTheNewDotWhileTheStoreHasNewThemes() throws Exception {
        Launcher launcher = LauncherTest.startLauncher();
        View theme = hostIcon(launcher, "kk_theme");
        idle();
        assertFalse(badged(theme));
        // idle lets the launcher react to the changed flag before the pixel is read.
        com.so.launcher.theme.store.config.ThemeConfigService.setThemeNew(context, true);
        idle();
        assertTrue(badged(theme));
        com.so.launcher.theme.store.config.ThemeConfigService.setThemeNew(context, false);
        idle();
        assertFalse(badged(theme));
    }
}
