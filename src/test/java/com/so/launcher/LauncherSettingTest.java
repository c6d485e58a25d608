package com.so.launcher;

import static com.so.launcher.LauncherTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Looper;
import android.os.Process;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;

import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.notificationtoolbar.NotificationToolbarMoreActivity;
import com.so.notificationtoolbar.NotificationToolbarService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class LauncherSettingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of idling plus 5 ms sleeps. The loader binds by posting to the main
        // looper, which only advances when idled.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Idles once more even if done never became true, so callers must assert afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Predicate<View> shortcutTo(String host) {
        // Rejects views without a shortcut tag, intent or data before comparing the host.
        return v -> v.getTag() instanceof AppShortcutInfo && ((AppShortcutInfo) v.getTag()).intent != null
                && ((AppShortcutInfo) v.getTag()).intent.getData() != null
                && host.equals(((AppShortcutInfo) v.getTag()).intent.getData().getHost());
    }

    private static AlertDialog click(LauncherSetting setting, Preference pref) {
        // Calls the listener directly, then idles so the dialog it opens is shown.
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the latest dialog shown, which is an earlier one if this click opened none.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        // Idling afterwards runs the work the button handler posted.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(LauncherSetting setting, String key, String value) {
        ListPreference list = (ListPreference) setting.findPreference(key);
        // As the framework does, the value is stored only when the change listener accepts it.
        if (list.getOnPreferenceChangeListener().onPreferenceChange(list, value)) {
            list.setValue(value);
        }
    }

    private ActivityController<Launcher> startLauncher() throws InterruptedException {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        // The loader can report finished before its views are bound, so the test also waits for a
        // known shortcut to appear.
        idleUntil(() -> launcher.getModel().isLoaderFinished()
                && find(launcher.getDragLayer(), shortcutTo("kk_setting")) != null);
        return controller;
    }

    @Test
    public void desktopGridDialogChangesProfileAndPages() throws Exception {
        ActivityController<Launcher> launcher = startLauncher();
        // The launcher is paused while settings are open. Resuming it later is what applies the
        // changes.
        launcher.pause();
        ActivityController<LauncherSetting> controller = Robolectric.buildActivity(LauncherSetting.class).setup();
        LauncherSetting setting = controller.get();

        AlertDialog dialog = click(setting, setting.desktopGridPref);
        ((NumberPicker) dialog.findViewById(R.id.grid_rows)).setValue(6);
        ((NumberPicker) dialog.findViewById(R.id.grid_columns)).setValue(5);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Dock columns go through the list preference path rather than the grid dialog.
        choose(setting, "pref_dock_columns", "4");

        DeviceProfile profile = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
        assertEquals(6, (int) profile.numRows);
        assertEquals(5, (int) profile.numColumns);
        assertEquals(6, LauncherPreferences.getDesktopGridRowSize(context));
        // The summary reads rows x columns.
        assertEquals("6 x 5", setting.desktopGridPref.getSummary().toString());

        controller.pause().stop();
        // Resuming applies the new grid to the existing pages.
        launcher.resume();
        shadowOf(Looper.getMainLooper()).idle();
        CellLayout page = (CellLayout) launcher.get().getWorkspace().getChildAt(0);
        assertEquals(5, page.getCountX());
        assertEquals(6, page.getCountY());
        assertEquals(4, launcher.get().getWorkspace().getDock().getPage(0).getCountX());
    }

    @Test
    public void iconAndLabelSettingsAndOrientationReachTheLauncher() throws Exception {
        ActivityController<Launcher> launcher = startLauncher();
        launcher.pause();
        // These are set before the settings screen opens.
        LauncherPreferences.setThemeAllTextSize(context, 1.5f);
        LauncherPreferences.setDesktopIconScale(context, 0.5f);
        ActivityController<LauncherSetting> controller = Robolectric.buildActivity(LauncherSetting.class).setup();
        LauncherSetting setting = controller.get();
        // The opacity bar is inverted: 51 of 255 opaque stores transparency 204.
        AlertDialog dialog = click(setting, setting.iconBackgroundAlphaPref);
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(51);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(204, LauncherPreferences.getIconBackgroundTransparency(context));
        // 51 of 255 opaque is 20%.
        assertEquals("20%", setting.iconBackgroundAlphaPref.getSummary().toString());
        choose(setting, "pref_orientation", "Vertical");

        controller.pause().stop();
        launcher.resume();
        shadowOf(Looper.getMainLooper()).idle();
        BubbleTextView icon = (BubbleTextView) find(launcher.get().getDragLayer(), shortcutTo("kk_setting"));
        // The drawable alpha is 255 minus the stored transparency, 255 - 204 = 51.
        assertEquals(51, icon.getCompoundDrawables()[1].getAlpha());
        int iconSize = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile().iconSizePx;
        // The 0.5 scale applies to the profile's icon size, e.g. 96 px gives 48 px.
        assertEquals(Math.round(iconSize * 0.5f), icon.getCompoundDrawables()[1].getBounds().width());
        // 18 sp follows from the 1.5 label scale set above.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics()),
                icon.getTextSize(), 0.01f);
        // The "Vertical" orientation choice requests portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launcher.get().getRequestedOrientation());
    }

    @Test
    public void drawerIconLayoutSetsDrawerGridFromDefaults() {
        LauncherSetting setting = Robolectric.buildActivity(LauncherSetting.class).setup().get();
        Preference layout = setting.findPreference("pref_drawer_icon_layout");
        layout.getOnPreferenceChangeListener().onPreferenceChange(layout, "3");

        DeviceProfile profile = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
        // The defaults 5 x 4 (portrait) and 3 x 6 (landscape) lose a row and a column.
        assertEquals(4, profile.drawerRows);
        assertEquals(3, profile.drawerColumns);
        // The landscape default of 6 columns loses one, giving 5.
        assertEquals(5, LauncherPreferences.getDrawerLandscapeGridColumnSize(context));
        // This layout also sets the icon scale.
        assertEquals(1.4f, LauncherPreferences.getIconScale(context), 0.001f);
        assertEquals("4 x 3", setting.drawerGridPref.getSummary().toString());
    }

    @Test
    public void labelSizeDialogStoresOnOkOnly() {
        LauncherSetting setting = Robolectric.buildActivity(LauncherSetting.class).setup().get();
        AlertDialog dialog = click(setting, setting.textSizePref);
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.seek_bar);
        // Progress 100 stands for scale 1.0.
        assertEquals(100, bar.getProgress());
        bar.setProgress(120);
        // The summary follows the bar while it moves, before anything is stored.
        assertEquals("120%", setting.textSizePref.getSummary().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Cancel keeps the stored scale and puts the summary back.
        assertEquals(1.0f, LauncherPreferences.getThemeAllTextSize(context), 0.001f);
        assertEquals("100%", setting.textSizePref.getSummary().toString());

        dialog = click(setting, setting.textSizePref);
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(120);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // OK stores progress / 100, here 120 / 100 = 1.2.
        assertEquals(1.2f, LauncherPreferences.getThemeAllTextSize(context), 0.001f);
    }

    @Test
    public void resetLayoutBringsBackTheDefaultDesktop() throws Exception {
        Cursor c = context.getContentResolver().query(FavoritesContract.CONTENT_URI, new String[] {"_id"},
                "intent LIKE ?", new String[] {"%kk_theme%"}, null);
        assertTrue(c.moveToFirst());
        long id = c.getLong(0);
        c.close();
        // The missing shortcut shows that the reset is what brings it back.
        context.getContentResolver().delete(FavoritesContract.getContentUri(id), null, null);
        ActivityController<Launcher> launcher = startLauncher();
        assertNull(find(launcher.get().getDragLayer(), shortcutTo("kk_theme")));

        launcher.pause();
        ActivityController<LauncherSetting> controller = Robolectric.buildActivity(LauncherSetting.class).setup();
        Preference reset = controller.get().findPreference("pref_reset_layout");
        reset.getOnPreferenceClickListener().onPreferenceClick(reset);
        controller.pause().stop();
        // Resuming reloads the reset desktop.
        launcher.resume();

        idleUntil(() -> find(launcher.get().getDragLayer(), shortcutTo("kk_theme")) != null);
        assertNotNull(find(launcher.get().getDragLayer(), shortcutTo("kk_theme")));
    }

    @Test
    public void cancelledThemeLoadingAppliesNothing() throws Exception {
        LauncherSetting setting = Robolectric.buildActivity(LauncherSetting.class).setup().get();
        Preference load = setting.findPreference("pref_load_theme");
        load.getOnPreferenceClickListener().onPreferenceClick(load);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Gives any background work from the dialog time to finish before checking that nothing
        // happened.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // No process kill and no restart means no theme was applied.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void loadedBuiltInThemeRestartsTheLauncher() throws Exception {
        LauncherSetting setting = Robolectric.buildActivity(LauncherSetting.class).setup().get();
        AlertDialog dialog = click(setting, setting.findPreference("pref_load_theme"));
        // The dialog closes once the theme is loaded.
        idleUntil(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        // Applying a theme kills the process and starts the Launcher again.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(Launcher.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    private int favoritesCount() {
        Cursor c = context.getContentResolver().query(FavoritesContract.CONTENT_URI, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void restoreBringsBackTheBackedUpDesktopAndSettings() {
        LauncherSetting setting = Robolectric.buildActivity(LauncherSetting.class).setup().get();
        // Scale 1.3 and the current row count are what the backup holds.
        LauncherPreferences.setIconScale(context, 1.3f);
        int rows = favoritesCount();
        assertTrue(rows > 0);
        Preference backup = setting.findPreference("pref_backup");
        backup.getOnPreferenceClickListener().onPreferenceClick(backup);

        // Wiping the rows and changing the scale makes the restore visible.
        context.getContentResolver().delete(FavoritesContract.CONTENT_URI, null, null);
        LauncherPreferences.setIconScale(context, 0.7f);
        Preference restore = setting.findPreference("pref_restore");
        restore.getOnPreferenceClickListener().onPreferenceClick(restore);

        assertEquals(rows, favoritesCount());
        assertEquals(1.3f, LauncherPreferences.getIconScale(context), 0.001f);
        // Restore also kills the process so that everything reloads.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void hidingAppsNeedsTheProKey() {
        LauncherSetting setting = Robolectric.buildActivity(LauncherSetting.class).setup().get();
        Preference hide = setting.findPreference("pref_hide_apps");
        hide.getOnPreferenceClickListener().onPreferenceClick(hide);
        shadowOf(Looper.getMainLooper()).idle();
        // Without the pro key, no activity starts. A dialog shows instead.
        assertNull(shadowOf(setting).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void notificationToolbarRowStartsTheToolbarAtOnce() {
        LauncherSetting setting = Robolectric.buildActivity(LauncherSetting.class).setup().get();
        Preference row = setting.findPreference(LauncherPreferences.KEY_TOOLBAR_ENABLED);
        // Turning the row on must be accepted, start the service at once and broadcast the change.
        assertTrue(row.getOnPreferenceChangeListener().onPreferenceChange(row, true));

        Intent start = shadowOf(setting).getNextStartedService();
        assertEquals(NotificationToolbarService.class.getName(), start.getComponent().getClassName());
        assertEquals(8, start.getIntExtra("extra_tools_notify_operation", -1));
        assertTrue(LauncherPreferences.isNotificationToolbarEnabled(context));
        // The first broadcast the application sent must be the enable change.
        assertEquals(NotificationToolbarMoreActivity.ACTION_ENABLE_CHANGE,
                shadowOf(setting.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void drawerGridReachesTheOpenDrawer() throws Exception {
        ActivityController<Launcher> launcher = startLauncher();
        // The drawer is opened before the pause, so resuming re-lays the drawer that is already
        // open.
        launcher.get().showAllApps(false, AppsDisplayMode.Applications, true);
        launcher.pause();
        ActivityController<LauncherSetting> controller = Robolectric.buildActivity(LauncherSetting.class).setup();
        AlertDialog dialog = click(controller.get(), controller.get().drawerGridPref);
        ((NumberPicker) dialog.findViewById(R.id.grid_rows)).setValue(4);
        ((NumberPicker) dialog.findViewById(R.id.grid_columns)).setValue(3);
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        controller.pause().stop();
        launcher.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The first drawer page has 3 columns and 4 rows.
        CellLayout page = (CellLayout) launcher.get().appsCustomizeContent.getChildAt(0);
        assertEquals(3, page.getCountX());
        assertEquals(4, page.getCountY());
    }
}
