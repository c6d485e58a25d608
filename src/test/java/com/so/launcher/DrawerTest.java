package com.so.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.util.AppInstallUtil;
import com.so.launcher.widget.SpinnerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Robolectric gives each test a fresh application, so the shadow package manager holds only the
 * apps a test installs. The drawer is filled off the main thread, so the tests poll for results
 * instead of asserting right away.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A launchable app with a label, installed the given number of days ago. */
    private ComponentName install(String pkg, String label, int daysAgo) {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        // addActivityIfNotPresent hands back the stored info. It is written back through
        // addOrUpdateActivity so the new label takes effect.
        ActivityInfo ai = shadowOf(context.getPackageManager()).addActivityIfNotPresent(cn);
        ai.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).addOrUpdateActivity(ai);
        // The long literal keeps the product from overflowing int. 25 days would be 2,160,000,000
        // ms, past the int maximum of 2,147,483,647.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(pkg).firstInstallTime =
                System.currentTimeMillis() - daysAgo * 86400000L;
        // The MAIN/LAUNCHER filter is what lets a launcher query find the activity.
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(cn, main);
        return cn;
    }

    /**
     * Runs the main looper and sleeps between checks so work posted from other threads gets
     * through. That is up to 1000 rounds of 5 ms, about 5 s, before the final assert fails the
     * test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One more idle so views are updated even when the last check already passed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Starts the launcher and waits for the drawer to hold the apps. */
    static Launcher startLauncher(int apps) throws InterruptedException {
        Launcher launcher = LauncherTest.startLauncher();
        // Uses at least, not exactly, so extra activities present in the environment do not stall
        // the wait.
        waitFor(() -> launcher.appsCustomizeContent.apps.size() >= apps);
        return launcher;
    }

    /** Titles of the drawer's icons, page by page, in grid order. */
    static List<String> drawerTitles(Launcher launcher) {
        List<String> titles = new ArrayList<String>();
        AppsCustomizePagedView pages = launcher.appsCustomizeContent;
        for (int p = 0; p < pages.getChildCount(); p++) {
            ViewGroup grid = ((CellLayout) pages.getChildAt(p)).getAppsGrid();
            for (int i = 0; i < grid.getChildCount(); i++) {
                // String.valueOf turns a null title into "null" instead of throwing.
                titles.add(String.valueOf(((ItemInfo) grid.getChildAt(i).getTag()).title));
            }
        }
        return titles;
    }

    @Test
    public void drawerShowsSortedAppsWithoutHiddenOnesAndBackOrHomeClosesIt() throws Exception {
        install("com.example.b", "Beta", 1);
        install("com.example.a", "alpha", 5);
        install("com.example.g", "Gamma", 3);
        ComponentName hidden = install("com.example.d", "Delta", 2);
        // Delta is hidden before the launcher starts, so the drawer waits for three apps, not
        // four.
        LauncherPreferences.setHiddenApps(context, Arrays.asList(hidden));
        Launcher launcher = startLauncher(3);

        launcher.showAllApps(false, AppsDisplayMode.Applications, true);
        assertEquals(View.VISIBLE, launcher.appsCustomizeTabHost.getVisibility());
        assertEquals(View.INVISIBLE, launcher.getWorkspace().getVisibility());
        // "alpha" sorts before "Beta", so the name order ignores case. A plain String compare
        // would put "alpha" last.
        assertEquals(Arrays.asList("alpha", "Beta", "Gamma"), drawerTitles(launcher));

        launcher.onBackPressed();
        // One second of looper time lets the closing animation finish before visibilities are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, launcher.appsCustomizeTabHost.getVisibility());
        assertEquals(View.VISIBLE, launcher.getWorkspace().getVisibility());
        assertEquals(LauncherState.WORKSPACE, launcher.state);

        launcher.showAllApps(false, AppsDisplayMode.Applications, true);
        // A HOME intent to the running launcher closes the drawer just as Back does.
        launcher.onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, launcher.appsCustomizeTabHost.getVisibility());
        assertEquals(LauncherState.WORKSPACE, launcher.state);
    }

    @Test
    public void drawerFollowsAppsInstalledAndRemovedWhileRunning() throws Exception {
        install("com.example.b", "Beta", 1);
        install("com.example.a", "alpha", 5);
        Launcher launcher = startLauncher(2);

        install("com.example.g", "Gamma", 0);
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.g")));
        waitFor(() -> drawerTitles(launcher).equals(Arrays.asList("alpha", "Beta", "Gamma")));

        shadowOf(context.getPackageManager()).removePackage("com.example.b");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.b")));
        waitFor(() -> drawerTitles(launcher).equals(Arrays.asList("alpha", "Gamma")));
    }

    @Test
    public void afterALanguageChangeTheDrawerShowsTheNewTitles() throws Exception {
        ComponentName beta = install("com.example.b", "Beta", 1);
        Launcher launcher = startLauncher(1);
        assertTrue(drawerTitles(launcher).contains("Beta"));

        ActivityInfo ai = shadowOf(context.getPackageManager()).addActivityIfNotPresent(beta);
        ai.nonLocalizedLabel = "Bêta";
        shadowOf(context.getPackageManager()).addOrUpdateActivity(ai);
        context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        waitFor(() -> drawerTitles(launcher).contains("Bêta"));
    }

    @Test
    public void excludedAppsBecomeADrawerFolderShownFirst() throws Exception {
        ComponentName beta = install("com.example.b", "Beta", 1);
        ComponentName alpha = install("com.example.a", "alpha", 5);
        install("com.example.g", "Gamma", 3);
        Launcher launcher = startLauncher(3);
        launcher.showAllApps(false, AppsDisplayMode.Applications, true);

        // Without the pro key the menu offers the upgrade, not the chooser.
        launcher.appsCustomizeTabHost.onItemSelected(new SpinnerItem(302, "exclude"));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The chooser's result (request 34) goes out as the add-folder broadcast.
        launcher.onActivityResult(34, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("apps", new ArrayList<ComponentName>(Arrays.asList(beta, alpha))));
        // Two entries: the new folder holding Beta and alpha, and Gamma.
        waitFor(() -> drawerTitles(launcher).size() == 2);
        ViewGroup grid = ((CellLayout) launcher.appsCustomizeContent.getChildAt(0)).getAppsGrid();
        // The folder is the first child of page 0's grid, ahead of every app.
        FolderInfo folder = (FolderInfo) grid.getChildAt(0).getTag();
        assertEquals(2, folder.contents.size());
        assertEquals("Gamma", drawerTitles(launcher).get(1));
    }

    @Test
    public void sortDialogOrdersByInstallTime() throws Exception {
        Launcher launcher = sortByInstallTimeWhileShowingTheDrawer(false);

        assertEquals(1, LauncherPreferences.getDrawerSortMode(context));
        // Newest first: Beta (1 day), Gamma (3), alpha (5).
        assertEquals(Arrays.asList("Beta", "Gamma", "alpha"), drawerTitles(launcher));
    }

    @Test
    public void sortChosenWhileTheDrawerOpensShowsWhenTheOpeningEnds() throws Exception {
        Launcher launcher = sortByInstallTimeWhileShowingTheDrawer(true);
        // The sort was picked during the opening animation. The new order has to show once that
        // animation has run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(LauncherState.APPS_CUSTOMIZE, launcher.state);
        assertEquals(Arrays.asList("Beta", "Gamma", "alpha"), drawerTitles(launcher));
    }

    /** Installs three apps, shows the drawer (animated or not) and picks "by install time" in its sort dialog. */
    private Launcher sortByInstallTimeWhileShowingTheDrawer(boolean animated) throws Exception {
        install("com.example.b", "Beta", 1);
        install("com.example.a", "alpha", 5);
        install("com.example.g", "Gamma", 3);
        Launcher launcher = startLauncher(3);
        launcher.showAllApps(animated, AppsDisplayMode.Applications, true);

        launcher.appsCustomizeTabHost.onItemSelected(new SpinnerItem(305, "sort"));
        ListView options = (ListView) LauncherTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                ListView.class::isInstance);
        // List position 1 is the choice stored as sort mode 1.
        options.performItemClick(null, 1, 1);
        return launcher;
    }

    @Test
    public void searchFiltersAndStartsTheTappedApp() throws Exception {
        ComponentName beta = install("com.example.b", "Beta", 1);
        install("com.example.a", "alpha", 5);
        install("com.example.g", "Gamma", 3);
        Launcher launcher = startLauncher(3);

        launcher.getSearchBar().performClick();
        AppsSearchView search = launcher.appsSearchView;
        assertEquals(View.VISIBLE, search.getVisibility());
        // "ET" matches only "Beta", so matching ignores case and looks inside the title.
        search.searchInput.setText("ET");
        ListView results = (ListView) search.findViewById(R.id.result_list);
        waitFor(() -> results.getAdapter().getCount() == 1);

        // The row is built straight from the adapter, since the ListView lays out no children
        // here.
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Beta", ((AppInfo) row.getTag()).title.toString());
        row.performClick();
        assertEquals(beta, shadowOf(launcher).getNextStartedActivity().getComponent());
        assertEquals(View.GONE, search.getVisibility());
    }

    @Test
    public void chooserReturnsTheCheckedApps() throws Exception {
        ComponentName beta = install("com.example.b", "Beta", 1);
        ComponentName alpha = install("com.example.a", "alpha", 5);
        ComponentName gamma = install("com.example.g", "Gamma", 3);
        startLauncher(3);

        // alpha comes checked; a tap unchecks it, two more check beta and gamma.
        Intent intent = new Intent(context, AppsSelectActivity.class)
                .putParcelableArrayListExtra("apps", new ArrayList<ComponentName>(Arrays.asList(alpha)));
        AppsSelectActivity chooser = Robolectric.buildActivity(AppsSelectActivity.class, intent).setup().get();
        shadowOf(chooser).setCallingActivity(new ComponentName(context, Launcher.class));
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup grid = ((CellLayout) chooser.appsView.getChildAt(0)).getAppsGrid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).performClick();
        }
        chooser.findViewById(R.id.set_button).performClick();

        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Taps toggle: alpha goes from checked to unchecked, Beta and Gamma become checked.
        assertEquals(Arrays.asList(beta, gamma),
                shadowOf(chooser).getResultIntent().getParcelableArrayListExtra("apps"));
    }

    @Test
    public void chooserOfAnotherSelectionTypeOpensWithNoApps() {
        Intent intent = new Intent(context, AppsSelectActivity.class).putExtra("appSelType", 2);
        AppsSelectActivity chooser = Robolectric.buildActivity(AppsSelectActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // With this selection type the chooser builds no pages at all.
        assertEquals(0, chooser.appsView.getChildCount());
    }

    /** Opens the chooser the launcher started, taps the apps of the titles, then OK. */
    private static void choose(Launcher launcher, String... titles) {
        // Robolectric does not launch the started activity, so the chooser is built from the
        // intent the launcher recorded.
        AppsSelectActivity chooser = Robolectric.buildActivity(AppsSelectActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup grid = ((CellLayout) chooser.appsView.getChildAt(0)).getAppsGrid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Clicking toggles a check, so titles already checked get unchecked.
            if (Arrays.asList(titles).contains(((AppInfo) grid.getChildAt(i).getTag()).title.toString())) {
                grid.getChildAt(i).performClick();
            }
        }
        chooser.findViewById(R.id.set_button).performClick();
        // Gives the result time to reach the launcher and the drawer time to rebuild.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Makes a drawer folder of the apps by broadcast, opens it and picks "Edit apps" in its menu. */
    private static FolderInfo editNewDrawerFolder(Launcher launcher, ComponentName... apps) throws Exception {
        // setPackage keeps the broadcast inside the launcher's own package.
        launcher.sendBroadcast(new Intent("com.so.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT").setPackage(launcher.getPackageName())
                .putParcelableArrayListExtra("intent_key_apps", new ArrayList<ComponentName>(Arrays.asList(apps))));
        FolderIcon icon = (FolderIcon) LauncherTest.waitForView(launcher.appsCustomizeContent, FolderIcon.class::isInstance);
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        icon.folder.findViewById(R.id.space_spinner).performClick();
        // Popup item 1 is "Edit apps". The chooser it starts is left for choose() to pick up.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        return icon.info;
    }

    @Test
    public void hiddenAppsLeaveTheDrawerWhenTheChooserCloses() throws Exception {
        // With the key package installed and its permission granted, the menu starts the chooser
        // instead of showing the upgrade dialog.
        PackageInfo key = new PackageInfo();
        key.packageName = AppInstallUtil.KEY_PACKAGE;
        key.requestedPermissions = new String[] {AppInstallUtil.KEY_PERMISSION};
        key.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(context.getPackageManager()).installPackage(key);
        install("com.example.b", "Beta", 1);
        install("com.example.a", "alpha", 5);
        install("com.example.g", "Gamma", 3);
        Launcher launcher = startLauncher(3);
        launcher.showAllApps(false, AppsDisplayMode.Applications, true);

        launcher.appsCustomizeTabHost.onItemSelected(new SpinnerItem(303, "hide"));
        // The chooser is opened for hiding. Beta must leave the drawer as soon as the chooser
        // closes.
        choose(launcher, "Beta");

        assertEquals(Arrays.asList("alpha", "Gamma"), drawerTitles(launcher));
    }

    @Test
    public void editAppsChangesADrawerFolderMadeInThisRun() throws Exception {
        ComponentName beta = install("com.example.b", "Beta", 1);
        ComponentName alpha = install("com.example.a", "alpha", 5);
        ComponentName gamma = install("com.example.g", "Gamma", 3);
        Launcher launcher = startLauncher(3);
        launcher.showAllApps(false, AppsDisplayMode.Applications, true);

        FolderInfo folder = editNewDrawerFolder(launcher, beta, alpha);
        // alpha was in the folder and gets unchecked, Gamma gets checked. The folder ends with
        // Beta and Gamma, and alpha returns to the drawer.
        choose(launcher, "alpha", "Gamma");

        assertEquals(Arrays.asList(beta, gamma), Arrays.asList(((AppShortcutInfo) folder.contents.get(0)).intent.getComponent(),
                ((AppShortcutInfo) folder.contents.get(1)).intent.getComponent()));
        assertEquals(Arrays.asList(folder.title.toString(), "alpha"), drawerTitles(launcher));
        // The folder icon must be fully opaque after the edit, not left half-faded.
        assertEquals(1f, LauncherTest.find(launcher.appsCustomizeContent, FolderIcon.class::isInstance).getAlpha(), 0f);
    }

    @Test
    public void drawerFolderDownToOneAppGivesItBackToTheDrawer() throws Exception {
        ComponentName beta = install("com.example.b", "Beta", 1);
        ComponentName alpha = install("com.example.a", "alpha", 5);
        install("com.example.g", "Gamma", 3);
        Launcher launcher = startLauncher(3);
        launcher.showAllApps(false, AppsDisplayMode.Applications, true);

        FolderInfo folder = editNewDrawerFolder(launcher, beta, alpha);
        // Unchecking alpha leaves one app. The folder then dissolves and both apps go back to the
        // drawer list.
        choose(launcher, "alpha");
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(Arrays.asList("alpha", "Beta", "Gamma"), drawerTitles(launcher));
        assertTrue(LauncherModel.folderCache.isEmpty());
        // The database rows are removed asynchronously, so this polls until none remain under
        // either container.
        waitFor(() -> context.getContentResolver().query(FavoritesContract.CONTENT_URI, null, "container=? or container=?",
                new String[] {"-200", String.valueOf(folder.id)}, null).getCount() == 0);
    }
}
