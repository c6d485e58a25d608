package com.so.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.theme.ThemeInfo;
import com.so.launcher.util.AccessibilityUtils;
import com.so.launcher.util.AppInstallUtil;
import com.so.launcher.util.OrientationUtils;
import com.so.launcher.util.StorageUtil;
import com.so.notificationtoolbar.ToggleCheckedListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The settings screen: grids, icon and label sizes, dock, drawer, folders, sidebar items,
 * notification access, themes, backup and restore, resets and restart. Each preference has its
 * listener class; the dialogs they confirm are built here. Grid changes go straight into the
 * launcher's DeviceProfile; settings read only at start apply after a restart.
 */
public class LauncherSetting extends PreferenceActivity {

    /**
     * Request codes for onActivityResult; each one must stay distinct from the other.
     */
    static final int REQUEST_PICK_IMAGE = 1;
    static final int REQUEST_EXCLUDE_APPS = 34;
    /** Theme packages declare an activity with this action. */
    static final String THEME_ACTION = "com.gau.go.launcherex.theme";
    /** The picked folder background image (a content URI). */
    static final String KEY_FOLDER_BG_IMAGE = "folder_preview_background_image";
    /**
     * The backup lives at this name under StorageUtil's storage root. Backup and restore both
     * reach it through backupFile().
     */
    static final String BACKUP_FILE = "launcher_backup.dat";

    /**
     * Bounds of both grid pickers. A stored grid size outside 2..10 shows clamped in the dialog,
     * and OK stores the clamped value.
     */
    private static final int GRID_MIN = 2;
    private static final int GRID_MAX = 10;

    /** Reloads the launcher with the loaded theme (LoadingHandler). */
    interface ThemeReloader {
        void reload();
    }

    /** Themes found by the last searchThemes. */
    static volatile List<ThemeInfo> installedThemes = new ArrayList<ThemeInfo>();

    CheckBoxPreference notificationAccessPref;
    CheckBoxPreference autoApplyPref;
    CheckBoxPreference enablePreviewPref;
    Preference desktopGridPref;
    Preference drawerGridPref;
    Preference drawerLandscapeGridPref;
    Preference folderGridPref;
    Preference desktopIconScalePref;
    Preference drawerIconScalePref;
    Preference folderIconScalePref;
    Preference desktopTextSizePref;
    Preference drawerTextSizePref;
    Preference folderTextSizePref;
    Preference dockIconSizePref;
    Preference iconScalePref;
    Preference textSizePref;
    Preference iconBackgroundAlphaPref;
    Preference horizontalOnlyPref;

    /** The launcher's live profile: grid changes show on the desktop and in the drawer at once. */
    DeviceProfile profile;
    ThemeReloader themeReloader;
    ThemeHandler themeHandler;
    /** Set when a change shows only after a restart; leaving then offers one. */
    boolean restartNeeded;

    /**
     * Opens the settings screen.
     */
    static void startSetting(Context context) {
        Intent intent = new Intent(context, LauncherSetting.class);
        // A context that is not an activity can only start an activity into a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        SafeActivityStarter.start(context, intent);
    }

    /**
     * Records an analytics event with one value.
     */
    public static void recordEvent(String event, String value) {
        Context context = LauncherApplication.getAppContext();
        if (context == null) {
            return;
        }
        HashMap<String, String> attributes = new HashMap<String, String>();
        // A null value is recorded as an empty string, so the attributes map never holds null.
        attributes.put("value", value == null ? "" : value);
        com.umeng.analytics.MobclickAgent.onEvent(context, event, attributes);
    }

    /**
     * Records the preference's key only.
     */
    static void onPreferenceClicked(Preference preference) {
        recordEvent("setting_click", preference.getKey());
    }

    static void onPreferenceChanged(Preference preference, Object newValue) {
        // Recorded as "key=value", for example "pref_dock_columns=5".
        recordEvent("setting_change", preference.getKey() + "=" + newValue);
    }

    /**
     * The installed theme packages that answer the action; kept in installedThemes.
     */
    static List<ThemeInfo> searchThemes(Context context, String action) {
        PackageManager pm = context.getPackageManager();
        List<ThemeInfo> found = new ArrayList<ThemeInfo>();
        // Several activities of one package may answer the action. Only the first makes a
        // ThemeInfo, so each package appears once.
        Set<String> seen = new LinkedHashSet<String>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), 0)) {
            String pkg = info.activityInfo.packageName;
            if (!seen.add(pkg)) {
                continue;
            }
            // If the package is gone by now, it keeps time 0. That makes it the oldest theme in
            // applyNow.
            long time = 0;
            try {
                time = pm.getPackageInfo(pkg, 0).lastUpdateTime;
            } catch (PackageManager.NameNotFoundException e) {
            }
            found.add(new ThemeInfo(pkg, String.valueOf(info.loadLabel(pm)), time));
        }
        // The field is swapped for the new list and never edited in place. Readers on other
        // threads see either the old list or the complete new one.
        installedThemes = found;
        return found;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the launcher's own profile object, not a copy. Grid dialogs write into it, and
        // onPause re-reads the stored settings into it.
        profile = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
        themeHandler = new ThemeHandler(this);
        themeReloader = new ThemeReloader() {
            @Override
            public void reload() {
                reloadTheme(LauncherSetting.this);
            }
        };
        buildScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        themeHandler.sendEmptyMessage(1);
        // Posted, so the refresh runs after the list view has been laid out.
        getListView().post(new SettingsRefreshRunnable(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The launcher's pages take the grid, dock, label and icon settings (when it resumes).
        profile.readSettings(this);
        Launcher launcher = runningLauncher();
        if (launcher != null && launcher.getWorkspace() != null) {
            // Posted to the workspace's queue, so the update runs on its thread after the current
            // work.
            launcher.getWorkspace().post(new LauncherUpdateRunnable(launcher.getWorkspace()));
        }
    }

    /** The launcher the model binds to, or null. */
    static Launcher runningLauncher() {
        LauncherModel model = LauncherApp.getInstance().getModel();
        // callbacks holds a reference that can be empty. If the launcher is not bound, or is not a
        // Launcher, this gives null.
        Object callbacks = model.callbacks != null ? model.callbacks.get() : null;
        return callbacks instanceof Launcher ? (Launcher) callbacks : null;
    }

    @Override
    public void onBackPressed() {
        if (restartNeeded) {
            // Cleared first, so the next back press leaves normally even if the restart dialog was
            // dismissed.
            restartNeeded = false;
            confirmRestart(this);
        } else {
            super.onBackPressed();
        }
    }

    private void buildScreen() {
        // Every findPreference below needs its key in launcher_settings. A missing key gives null
        // and a crash when its listener is set.
        addPreferencesFromResource(R.xml.launcher_settings);
        notificationAccessPref = (CheckBoxPreference) findPreference("pref_notification_access");
        autoApplyPref = (CheckBoxPreference) findPreference("pref_auto_apply");
        enablePreviewPref = (CheckBoxPreference) findPreference("pref_drawer_enable_preview");
        desktopGridPref = findPreference("pref_desktop_grid");
        drawerGridPref = findPreference("pref_drawer_grid");
        drawerLandscapeGridPref = findPreference("pref_drawer_landscape_grid");
        folderGridPref = findPreference("pref_folder_grid");
        desktopIconScalePref = findPreference(LauncherPreferences.KEY_DESKTOP_ICON_SCALE);
        drawerIconScalePref = findPreference(LauncherPreferences.KEY_DRAWER_ICON_SCALE);
        folderIconScalePref = findPreference(LauncherPreferences.KEY_FOLDER_ICON_SCALE);
        desktopTextSizePref = findPreference(LauncherPreferences.KEY_DESKTOP_TEXT_SIZE);
        drawerTextSizePref = findPreference(LauncherPreferences.KEY_DRAWER_TEXT_SIZE);
        folderTextSizePref = findPreference(LauncherPreferences.KEY_FOLDER_TEXT_SIZE);
        dockIconSizePref = findPreference(LauncherPreferences.KEY_DOCK_ICON_SIZE);
        iconScalePref = findPreference(LauncherPreferences.KEY_ICON_SCALE);
        textSizePref = findPreference(LauncherPreferences.KEY_TEXT_SIZE);
        iconBackgroundAlphaPref = findPreference(LauncherPreferences.KEY_ICON_BG_TRANSPARENCY);
        horizontalOnlyPref = findPreference("pref_horizontal_only");

        notificationAccessPref.setOnPreferenceClickListener(new AccessibilityToggleListener(this));
        autoApplyPref.setOnPreferenceClickListener(new AutoApplyClickListener(this));
        CheckBoxPreference lock = (CheckBoxPreference) findPreference(LauncherPreferences.KEY_DESKTOP_LOCK);
        lock.setOnPreferenceClickListener(new CheckBoxClickListener(this, lock));
        // Hiding and excluding apps need the key app; without it the upgrade dialog shows instead.
        onClick("pref_hide_apps", proOnly(new ChooseAppsListener(this)));
        onClick("pref_exclude_apps", proOnly(new PickAllAppsListener(this)));
        desktopIconScalePref.setOnPreferenceClickListener(new SelectIconSizeListener(this));
        drawerIconScalePref.setOnPreferenceClickListener(new ChoosePreferenceListener(this));
        folderIconScalePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                onPreferenceClicked(preference);
                showIconScaleDialog(LauncherSetting.this, preference);
                return true;
            }
        });
        // Change listeners see the new value before it is stored and can refuse it.
        findPreference("pref_drawer_icon_layout").setOnPreferenceChangeListener(new GridSizeChangeListener(this));
        findPreference("pref_dock_columns").setOnPreferenceChangeListener(new DockColumnsChangeListener(this));
        findPreference("pref_orientation").setOnPreferenceChangeListener(new OrientationChangeListener(this));
        findPreference(LauncherPreferences.KEY_FOLDER_PREVIEW_BACKGROUND)
                .setOnPreferenceChangeListener(new FolderBackgroundChangeListener(this));
        findPreference(LauncherPreferences.KEY_TOOLBAR_ENABLED).setOnPreferenceChangeListener(new ToggleCheckedListener(this));
        onClick("pref_sidebar_phone", new SidebarPhoneToggleListener(this));
        onClick("pref_sidebar_camera", new SidebarCameraToggleListener(this));
        onClick("pref_sidebar_clock", new SidebarClockToggleListener(this));
        onClick("pref_sidebar_flashlight", new SidebarFlashlightToggleListener(this));
        onClick("pref_sidebar_calculator", new SidebarCalculatorToggleListener(this));
        onClick("pref_theme_store", new ThemeStoreOpenListener(this));
        onClick("pref_load_theme", new LoadingDialogListener(this));
        onClick("pref_reload_theme", new ReloadThemeListener(this));
        onClick("pref_wallpaper_app", new WallpaperAppLauncher(this));
        onClick("pref_system_settings", new SettingsActionListener(this));
        onClick("pref_backup", new BackupActionListener(this));
        onClick("pref_restore", new RestoreActionListener(this));
        onClick("pref_share", new ShareActionListener(this));
        onClick("pref_clear_cache", new ClearCacheListener(this));
        onClick("pref_reset_icons", new ResetIconsListener(this));
        onClick("pref_reset_layout", new ResetLayoutListener(this));
        onClick("pref_reset_workspace", new ResetWorkspaceListener(this));
        onClick("pref_reset_drawer", new ResetDrawerListener(this));
        onClick("pref_restart", new LauncherSettingClickListener(this));
        onClick("pref_restart_launcher", new RestartLauncherListener(this));
        onClick("pref_version", new KeyProbeClickListener(this));

        // The dialogs of the grid, size and reset preferences.
        DialogOpener opener = new DialogOpener();
        // A single opener serves all these. It tells them apart by comparing against the fields
        // set above, so it must be built after them. buildScreen runs again on refresh and sets
        // fields and listeners together.
        for (Preference pref : new Preference[] {desktopGridPref, drawerGridPref, drawerLandscapeGridPref, folderGridPref,
                dockIconSizePref, iconScalePref, textSizePref, iconBackgroundAlphaPref, desktopTextSizePref,
                drawerTextSizePref, folderTextSizePref, findPreference("pref_reset_defaults"), findPreference("pref_rate")}) {
            pref.setOnPreferenceClickListener(opener);
        }
    }

    private void onClick(String key, Preference.OnPreferenceClickListener listener) {
        findPreference(key).setOnPreferenceClickListener(listener);
    }

    /**
     * The listener runs only with the pro key; without it the upgrade dialog shows.
     */
    private Preference.OnPreferenceClickListener proOnly(final Preference.OnPreferenceClickListener listener) {
        return new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!AppInstallUtil.isKeyAppInstalled(LauncherSetting.this, AppInstallUtil.KEY_PACKAGE,
                        AppInstallUtil.KEY_PERMISSION)) {
                    AppInstallUtil.showUpgradeDialog(LauncherSetting.this);
                    return true;
                }
                return listener.onPreferenceClick(preference);
            }
        };
    }

    /** Opens the dialog of a grid, size or confirm preference. */
    private final class DialogOpener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference p) {
            onPreferenceClicked(p);
            String key = p.getKey();
            // Identity checks: only the Preference objects of the current screen match.
            if (p == desktopGridPref || p == drawerGridPref || p == drawerLandscapeGridPref || p == folderGridPref) {
                showGridDialog(p);
            } else if ("pref_reset_defaults".equals(key)) {
                new AlertDialog.Builder(LauncherSetting.this).setTitle(p.getTitle())
                        .setMessage(R.string.pref_reset_defaults_message)
                        .setPositiveButton(R.string.settings_ok, new ConfirmDialogListener(LauncherSetting.this))
                        .setNegativeButton(R.string.cancel, null).show();
            } else if ("pref_rate".equals(key)) {
                new AlertDialog.Builder(LauncherSetting.this).setTitle(p.getTitle())
                        .setMessage(R.string.pref_rate_message)
                        .setPositiveButton(R.string.pref_rate_now, new IndexedClickListener(LauncherSetting.this, 0))
                        .setNegativeButton(R.string.accessibility_dialog_later,
                                new LaterDialogListener(LauncherSetting.this, LauncherSetting.this))
                        .show();
            } else {
                showSeekDialog(p);
            }
            return true;
        }
    }

    /**
     * Rows and columns pickers for one of the four grids; OK stores them and updates the profile.
     */
    final AlertDialog showGridDialog(Preference pref) {
        View view = getLayoutInflater().inflate(R.layout.dialog_grid, null);
        NumberPicker rows = (NumberPicker) view.findViewById(R.id.grid_rows);
        NumberPicker columns = (NumberPicker) view.findViewById(R.id.grid_columns);
        // The range is set before setValue, because NumberPicker clamps a value to its range.
        for (NumberPicker picker : new NumberPicker[] {rows, columns}) {
            picker.setMinValue(GRID_MIN);
            picker.setMaxValue(GRID_MAX);
            picker.setWrapSelectorWheel(false);
        }
        DialogInterface.OnClickListener ok;
        if (pref == desktopGridPref) {
            // numRows and numColumns are floats in the profile; the pickers take whole numbers.
            rows.setValue((int) profile.numRows);
            columns.setValue((int) profile.numColumns);
            ok = new DesktopGridDialogListener(this, rows, columns, this);
        } else if (pref == drawerGridPref) {
            rows.setValue(profile.drawerRows);
            columns.setValue(profile.drawerColumns);
            ok = new DrawerGridDialogListener(this, rows, columns, this);
        } else if (pref == drawerLandscapeGridPref) {
            rows.setValue(profile.drawerLandscapeRows);
            columns.setValue(profile.drawerLandscapeColumns);
            ok = new LandscapeGridDialogListener(this, rows, columns, this);
        } else {
            rows.setValue(profile.folderRows);
            columns.setValue(profile.folderColumns);
            ok = new FolderGridDialogListener(this, rows, columns, this);
        }
        return new AlertDialog.Builder(this).setTitle(pref.getTitle()).setView(view)
                .setPositiveButton(R.string.settings_ok, ok)
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * A seek bar for a size or alpha preference; its listener shows the value while it moves and OK
     * stores it. Sizes in percent: the icon sizes from 50% (progress 0) to 150%, label sizes from
     * 0% to 150%; the icon background from 0% to 100% opaque (progress 0..255).
     */
    final AlertDialog showSeekDialog(final Preference pref) {
        View view = getLayoutInflater().inflate(R.layout.dialog_seekbar, null);
        TextView label = (TextView) view.findViewById(R.id.seek_label);
        SeekBar bar = (SeekBar) view.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener live;
        DialogInterface.OnClickListener ok;
        int progress;
        // Default range 0..150 for the label sizes; the other branches set their own. The max must
        // be set before setProgress, because a progress above the max is clamped.
        bar.setMax(150);
        if (pref == dockIconSizePref) {
            bar.setMax(100);
            // Icon sizes: progress 0..100 stands for 50%..150%.
            progress = offsetProgress(LauncherPreferences.getDockIconSize(this));
            live = new DockIconSizePercentListener(this, label);
            ok = new DockIconSizeConfirmListener(this, this, bar);
        } else if (pref == iconScalePref) {
            bar.setMax(100);
            progress = offsetProgress(LauncherPreferences.getIconScale(this));
            live = new IconScalePercentListener(this, label);
            ok = new IconScaleConfirmListener(this, this, bar);
        } else if (pref == desktopIconScalePref || pref == drawerIconScalePref || pref == folderIconScalePref) {
            bar.setMax(100);
            progress = offsetProgress(iconScale(pref));
            live = new AreaIconScalePercentListener(this, label, pref);
            ok = new AreaIconScaleConfirmListener(this, pref, this, bar);
        } else if (pref == textSizePref) {
            progress = percentProgress(LauncherPreferences.getThemeAllTextSize(this));
            live = new TextSizePercentListener(this, label);
            ok = new TextSizeConfirmListener(this, this, bar);
        } else if (pref == desktopTextSizePref) {
            progress = percentProgress(LauncherPreferences.getDesktopTextSize(this));
            live = new DesktopTextSizePercentListener(this, label);
            ok = new DesktopTextSizeConfirmListener(this, this, bar);
        } else if (pref == drawerTextSizePref) {
            progress = percentProgress(LauncherPreferences.getDrawerTextSize(this));
            live = new DrawerTextSizePercentListener(this, label);
            ok = new DrawerTextSizeConfirmListener(this, this, bar);
        } else if (pref == folderTextSizePref) {
            progress = percentProgress(LauncherPreferences.getFolderTextSize(this));
            live = new FolderTextSizePercentListener(this, label);
            ok = new FolderTextSizeConfirmListener(this, this, bar);
        } else {
            // Progress is opacity. Stored transparency 64 gives progress 191.
            bar.setMax(255);
            progress = 255 - LauncherPreferences.getIconBackgroundTransparency(this);
            live = new IconTransparencyPercentListener(this, label);
            ok = new IconTransparencyConfirmListener(this, this, bar);
        }
        // Set before the listener is attached, so this initial value fires no change.
        bar.setProgress(progress);
        // Fills in the label by hand with the clamped value and fromUser false, as the initial set
        // did not call the listener.
        live.onProgressChanged(bar, bar.getProgress(), false);
        bar.setOnSeekBarChangeListener(live);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(pref.getTitle()).setView(view)
                .setPositiveButton(R.string.settings_ok, ok)
                .setNegativeButton(R.string.cancel, null).create();
        // The summaries follow the bar while it moves; on closing they show what is stored.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                updateSummaries();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Scale 1.0 gives 100 - 50 = 50, the middle of 0..100. Scale 0.8 gives 30. Below 0.5 the
     * result is negative and the bar clamps it to 0.
     */
    private static int offsetProgress(float scale) {
        return Math.round(scale * 100) - 50;
    }

    /**
     * Scale 1.2 gives 120. Anything above 1.5 is clamped to the bar's 150.
     */
    private static int percentProgress(float scale) {
        return Math.round(scale * 100);
    }

    private float iconScale(Preference pref) {
        if (pref == desktopIconScalePref) {
            return LauncherPreferences.getDesktopIconScale(this);
        } else if (pref == drawerIconScalePref) {
            return LauncherPreferences.getDrawerIconScale(this);
        }
        return LauncherPreferences.getFolderIconScale(this);
    }

    void showIconScaleDialog(Activity activity, Preference pref) {
        showSeekDialog(pref);
    }

    /**
     * Shows the stored values in the summaries.
     */
    final void updateSummaries() {
        // Reads the profile, not the stored grid, so a grid dialog's change shows before onPause
        // writes it back.
        desktopGridPref.setSummary((int) profile.numRows + " x " + (int) profile.numColumns);
        drawerGridPref.setSummary(profile.drawerRows + " x " + profile.drawerColumns);
        drawerLandscapeGridPref.setSummary(profile.drawerLandscapeRows + " x " + profile.drawerLandscapeColumns);
        folderGridPref.setSummary(profile.folderRows + " x " + profile.folderColumns);
        dockIconSizePref.setSummary(percent(LauncherPreferences.getDockIconSize(this)));
        iconScalePref.setSummary(percent(LauncherPreferences.getIconScale(this)));
        desktopIconScalePref.setSummary(percent(LauncherPreferences.getDesktopIconScale(this)));
        drawerIconScalePref.setSummary(percent(LauncherPreferences.getDrawerIconScale(this)));
        folderIconScalePref.setSummary(percent(LauncherPreferences.getFolderIconScale(this)));
        textSizePref.setSummary(percent(LauncherPreferences.getThemeAllTextSize(this)));
        desktopTextSizePref.setSummary(percent(LauncherPreferences.getDesktopTextSize(this)));
        drawerTextSizePref.setSummary(percent(LauncherPreferences.getDrawerTextSize(this)));
        folderTextSizePref.setSummary(percent(LauncherPreferences.getFolderTextSize(this)));
        // Opacity percent with integer division: transparency 64 gives (255 - 64) * 100 / 255 =
        // 74%. Transparency 0 gives 100%.
        iconBackgroundAlphaPref.setSummary((255 - LauncherPreferences.getIconBackgroundTransparency(this)) * 100 / 255 + "%");
        ListPreference orientation = (ListPreference) findPreference("pref_orientation");
        orientation.setSummary(OrientationUtils.getSummary(this, orientation.getValue()));
        // Horizontal-only applies only while the orientation value is exactly "Horizontal".
        horizontalOnlyPref.setEnabled("Horizontal".equals(orientation.getValue()));
        for (String key : new String[] {"pref_sidebar_phone", "pref_sidebar_camera", "pref_sidebar_clock",
                "pref_sidebar_flashlight", "pref_sidebar_calculator"}) {
            findPreference(key).setSummary(isSidebarItemShown(LauncherPreferences.getStringPreference(this, key))
                    ? R.string.pref_sidebar_on : R.string.pref_sidebar_off);
        }
        notificationAccessPref.setChecked(AccessibilityUtils.isServiceEnabled(this,
                "com.so.launcher/com.so.accessibility.NotificationAccessibilityService"));
        findPreference("pref_theme_store").setSummary(getString(R.string.pref_themes_installed, installedThemes.size()));
        findPreference("pref_reload_theme").setSummary(LauncherPreferences.getThemeAppName(this));
        try {
            findPreference("pref_version").setSummary(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Scale 0.85 gives "85%".
     */
    private static String percent(float scale) {
        return Math.round(scale * 100) + "%";
    }

    /**
     * Any value but "false", including an unset key (null), counts as shown. A new sidebar item is
     * on by default.
     */
    private static boolean isSidebarItemShown(String value) {
        return !"false".equals(value);
    }

    /**
     * Shows the sidebar item if it was hidden, else hides it.
     */
    void toggleSidebarItem(String currentValue, String key) {
        // The new state is the opposite of the current one. An unset key counts as shown, so its
        // first toggle stores "false".
        boolean shown = !isSidebarItemShown(currentValue);
        LauncherPreferences.saveStringPreference(this, key, String.valueOf(shown));
        findPreference(key).setSummary(shown ? R.string.pref_sidebar_on : R.string.pref_sidebar_off);
    }

    /**
     * Auto-apply was turned on: the newest installed theme is applied, unless it is applied already.
     */
    void applyNow() {
        ThemeInfo newest = null;
        for (ThemeInfo theme : searchThemes(this, THEME_ACTION)) {
            // A strict comparison, so among equal times the first theme found wins. With no themes
            // installed, nothing is applied.
            if (newest == null || theme.installTime > newest.installTime) {
                newest = theme;
            }
        }
        // Compared with the stored theme package, so applying the same newest theme twice sends no
        // message.
        if (newest != null && !newest.getPackageName().equals(LauncherPreferences.getThemePackageName(this))) {
            themeHandler.obtainMessage(0, newest).sendToTarget();
        }
    }

    /**
     * Applies the theme package: the launcher's theme receiver stores it (ThemeApplyThread calls
     * this off the main thread). Its files come with "load theme".
     */
    void setTheme(String pkg) {
        // If the package cannot be found, its name stands in for the label.
        String name = pkg;
        try {
            PackageManager pm = getPackageManager();
            name = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)));
        } catch (PackageManager.NameNotFoundException e) {
        }
        // setPackage limits the broadcast to this app's own receivers.
        sendBroadcast(new Intent("com.kk.launcher.ACTION_APPLY_THEME").setPackage(getPackageName())
                .putExtra("EXTRA_THEME_PKG", pkg).putExtra("EXTRA_THEME_NAME", name));
    }

    /**
     * After a reset: the profile and the screen show the stored values again.
     */
    void refreshPreferences(Activity activity) {
        // The profile is re-read before the screen is rebuilt, so the summaries show the reset
        // values.
        profile.readSettings(activity);
        // Without clearing the screen, addPreferencesFromResource would add the preferences a
        // second time to the existing screen.
        setPreferenceScreen(null);
        buildScreen();
        updateSummaries();
    }

    /**
     * Starts the launcher anew, in a new process, so everything read at start reads the settings.
     */
    void restartLauncher() {
        Intent intent = new Intent(this, Launcher.class);
        // CLEAR_TASK needs NEW_TASK; together they drop the launcher's old task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        SafeActivityStarter.start(this, intent);
        finish();
        // Killing the process drops all static and cached state. Everything runs from the settings
        // once the launcher is started again.
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE) {
            // The result is stored as a URI string under KEY_FOLDER_BG_IMAGE.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                LauncherPreferences.saveStringPreference(this, KEY_FOLDER_BG_IMAGE, data.getData().toString());
            } else {
                // If the pick was cancelled or gave no image, the background choice goes back to
                // "0". The list preference is updated too, so the screen matches what is stored.
                LauncherPreferences.setFolderPreviewBackground(this, "0");
                ((ListPreference) findPreference(LauncherPreferences.KEY_FOLDER_PREVIEW_BACKGROUND)).setValue("0");
            }
        } else if (requestCode == REQUEST_EXCLUDE_APPS && resultCode == RESULT_OK && data != null) {
            ArrayList<ComponentName> chosen = data.getParcelableArrayListExtra("apps");
            if (chosen != null) {
                // Chosen apps are added to those already hidden; the set drops duplicates. Nothing
                // is un-hidden here.
                Set<ComponentName> hidden = new LinkedHashSet<ComponentName>(LauncherPreferences.getHiddenApps(this));
                hidden.addAll(chosen);
                LauncherPreferences.setHiddenApps(this, hidden);
            }
        }
    }

    // ---- the actions of the listeners ----

    /** The rate dialog's buttons: 0 opens the launcher's store page. */
    void rate(Activity activity, int index) {
        // Other button indexes do nothing.
        if (index == 0) {
            AppInstallUtil.openDownloadPage(activity, activity.getPackageName());
        }
    }

    /**
     * The desktop as on the first start: the database gets the default desktop and the launcher
     * loads it.
     */
    void resetLayout(Activity activity) {
        LauncherProvider provider = LauncherApp.getLauncherProvider();
        // Without a provider, the desktop is only reloaded from whatever the database holds.
        if (provider != null) {
            provider.resetToDefaultDesktop();
        }
        reloadDesktop();
        Toast.makeText(activity, R.string.settings_done, Toast.LENGTH_SHORT).show();
    }

    /** The launcher loads the desktop from the database again (at once, or when it resumes). */
    private static void reloadDesktop() {
        LauncherModel model = LauncherApp.getInstance().getModel();
        model.stopLoader(true);
        // Loads at once only if a launcher is bound; otherwise the load waits until the launcher
        // resumes.
        model.startLoaderIfCallbacksReady();
    }

    void openSystemSettings(Activity activity) {
        SafeActivityStarter.start(activity, new Intent(Settings.ACTION_SETTINGS));
    }

    private static File backupFile() {
        return new File(StorageUtil.getStorageRoot(), BACKUP_FILE);
    }

    /**
     * Saves the desktop (the favorites and screens rows) and the settings to a file on the shared
     * storage.
     */
    void backup(Activity activity) {
        boolean done = false;
        try {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("favorites", readRows(FavoritesContract.CONTENT_URI));
            data.put("screens", readRows(ScreensContract.CONTENT_URI));
            // Copied into a HashMap so the whole backup is a single serializable map.
            data.put("prefs", new HashMap<String, Object>(PreferenceManager.getDefaultSharedPreferences(activity).getAll()));
            File file = backupFile();
            file.getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(data);
            } finally {
                // Closed in finally, so the stream is released even when writeObject fails.
                out.close();
            }
            done = true;
        } catch (Exception e) {
        }
        Toast.makeText(activity, done ? R.string.settings_done : R.string.settings_failed, Toast.LENGTH_SHORT).show();
    }

    private ArrayList<HashMap<String, Object>> readRows(Uri uri) {
        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        // A null cursor yields an empty row list, so the backup still succeeds.
        if (c == null) {
            return rows;
        }
        try {
            while (c.moveToNext()) {
                ContentValues values = new ContentValues();
                // Blob columns come out as byte arrays, the others as strings or null. writeRows
                // handles exactly these three kinds.
                DatabaseUtils.cursorRowToContentValues(c, values);
                HashMap<String, Object> row = new HashMap<String, Object>();
                for (String column : values.keySet()) {
                    row.put(column, values.get(column));
                }
                rows.add(row);
            }
        } finally {
            c.close();
        }
        return rows;
    }

    /**
     * Puts back what backup saved: the desktop rows replace the database's, the settings the
     * stored ones; then the launcher restarts with them.
     */
    @SuppressWarnings("unchecked")
    void restore(Activity activity) {
        HashMap<String, Object> data;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(backupFile()));
            try {
                data = (HashMap<String, Object>) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A missing or unreadable file leaves the database and settings untouched.
            Toast.makeText(activity, R.string.settings_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Each call deletes every row of its table before inserting. A backup without one of the
        // keys has no list there.
        writeRows(ScreensContract.CONTENT_URI, (List<HashMap<String, Object>>) data.get("screens"));
        writeRows(FavoritesContract.CONTENT_URI, (List<HashMap<String, Object>>) data.get("favorites"));
        // clear() first, so settings not in the backup are dropped rather than kept.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit().clear();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) data.get("prefs")).entrySet()) {
            Object value = entry.getValue();
            // Only the types SharedPreferences can hold are restored; any other value is skipped.
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            } else if (value instanceof Set) {
                editor.putStringSet(entry.getKey(), (Set<String>) value);
            }
        }
        // commit writes synchronously, so the settings are on disk before restartLauncher kills
        // the process.
        editor.commit();
        restartLauncher();
    }

    private void writeRows(Uri uri, List<HashMap<String, Object>> rows) {
        // All existing rows go first; the backup's rows replace them, not merge with them.
        getContentResolver().delete(uri, null, null);
        for (HashMap<String, Object> row : rows) {
            ContentValues values = new ContentValues();
            for (Map.Entry<String, Object> entry : row.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    values.putNull(entry.getKey());
                } else if (value instanceof byte[]) {
                    values.put(entry.getKey(), (byte[]) value);
                } else {
                    // Non-blob values go back as their string form; the column's SQLite type
                    // affinity converts them when the row is stored.
                    values.put(entry.getKey(), value.toString());
                }
            }
            getContentResolver().insert(uri, values);
        }
    }

    void share(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, getString(R.string.settings_share_text,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        SafeActivityStarter.start(activity, Intent.createChooser(send, getString(R.string.pref_share_title)));
    }

    /** Deletes the app's cache files. */
    void clearCache(Activity activity) {
        // The external cache dir is null while shared storage is unavailable; it is then skipped.
        for (File dir : new File[] {activity.getCacheDir(), activity.getExternalCacheDir()}) {
            File[] files = dir != null ? dir.listFiles() : null;
            // Only the entries directly inside each cache dir are passed to deleteFile.
            for (int i = 0; files != null && i < files.length; i++) {
                StorageUtil.deleteFile(files[i].getPath());
            }
        }
        Toast.makeText(activity, R.string.settings_done, Toast.LENGTH_SHORT).show();
    }

    /** The launcher starts anew and reads the theme again. */
    void reloadTheme(Activity activity) {
        restartLauncher();
    }

    void confirmRestart(Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.pref_restart_launcher_title)
                .setMessage(R.string.pref_restart_launcher_message)
                .setPositiveButton(R.string.settings_ok, new RestartConfirmListener(this))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves settings without restarting; the changes wait for the next
                        // launcher start.
                        finish();
                    }
                }).show();
    }

    /** The icon and label sizes and the icon background go back to their defaults. */
    void resetIcons(Activity activity) {
        removeSettings(activity, LauncherPreferences.KEY_ICON_SCALE, LauncherPreferences.KEY_DESKTOP_ICON_SCALE,
                LauncherPreferences.KEY_DRAWER_ICON_SCALE, LauncherPreferences.KEY_FOLDER_ICON_SCALE,
                LauncherPreferences.KEY_DOCK_ICON_SIZE, LauncherPreferences.KEY_TEXT_SIZE,
                LauncherPreferences.KEY_DESKTOP_TEXT_SIZE, LauncherPreferences.KEY_DRAWER_TEXT_SIZE,
                LauncherPreferences.KEY_FOLDER_TEXT_SIZE, LauncherPreferences.KEY_ICON_BG_TRANSPARENCY);
    }

    /** The drawer settings (grids, layout, sizes, sorting, ruler, tabs) go back to their defaults. */
    void resetDrawer(Activity activity) {
        // Every key starting with "pref_drawer_" is removed. KEY_APPS_SORT is matched as a prefix
        // too, so longer keys that start with it go as well.
        removeSettings(activity, "pref_drawer_", LauncherPreferences.KEY_APPS_SORT);
    }

    /** The desktop and dock settings go back to their defaults. */
    void resetWorkspace(Activity activity) {
        // Removes every key beginning "pref_desktop_" or "pref_dock_". The other names are
        // prefixes as well, and also match longer keys that begin with them.
        removeSettings(activity, "pref_desktop_", "pref_dock_", "pref_orientation", "pref_horizontal_only",
                LauncherPreferences.KEY_WALLPAPER_SCROLLING, LauncherPreferences.KEY_DOUBLE_TAP_SCREEN_OFF);
    }

    /**
     * Removes the settings whose keys start with one of the prefixes, then shows the defaults.
     */
    private void removeSettings(Activity activity, String... prefixes) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        // getAll gives a snapshot, so queuing removals while iterating is fine; a key matched by
        // two prefixes is removed once.
        for (String key : prefs.getAll().keySet()) {
            for (String prefix : prefixes) {
                if (key.startsWith(prefix)) {
                    editor.remove(key);
                }
            }
        }
        // commit, not apply, so the refresh below reads the defaults and not the old values.
        editor.commit();
        refreshPreferences(activity);
        Toast.makeText(activity, R.string.settings_done, Toast.LENGTH_SHORT).show();
    }
}
