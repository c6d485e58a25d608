package com.so.launcher.setting.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LauncherPreferencesTest {

    @Test
    public void toolbarSlotsDefaultToTheFiveTabsAndKeepWhatSaveWrites() {
        Context c = RuntimeEnvironment.getApplication();
        // The default is the five tab names joined by ';'.
        assertArrayEquals(new String[] {"TAB_ALL_APPS", "TAB_WIFI", "TAB_DATA", "TAB_TORCH", "TAB_BOOST"},
                LauncherPreferences.getNotificationToolbarMore(c).split(";"));
        // Component names, the literal "null" and a trailing ';' must all come back unchanged.
        String saved = "com.a/.Main;TAB_WIFI;null;TAB_TORCH;com.b/com.b.Go;";
        LauncherPreferences.setNotificationToolbarMore(c, saved);
        assertEquals(saved, LauncherPreferences.getNotificationToolbarMore(c));
    }

    @Test
    public void drawerGridDefaultsFeedThePresetsAndResetKeepsState() {
        Context c = RuntimeEnvironment.getApplication();
        // GridSizeChangeListener starts every preset from these stored defaults
        assertEquals(5, LauncherPreferences.getInt(c, "pref_drawer_grid_row_sizepref_default_size"));
        assertEquals(4, LauncherPreferences.getInt(c, "pref_drawer_grid_cloumn_sizepref_default_size"));
        LauncherPreferences.setDrawerGridRowSize(c, 7);
        LauncherPreferences.setAdSlotInfo(c, 1, "p;;t;;l;;c;;T;;1");
        assertEquals(7, LauncherPreferences.getDrawerGridRowSize(c));

        // The reset puts the grid row size back to 5 but must leave the ad slot string as it is.
        LauncherPreferences.resetPreferencesToDefaults(c);
        assertEquals(5, LauncherPreferences.getDrawerGridRowSize(c));
        assertEquals("p;;t;;l;;c;;T;;1", LauncherPreferences.getAdSlotInfo(c, 1));
    }

    @Test
    public void sortedFolderIdsComeBackAsAChangeableCopy() {
        Context c = RuntimeEnvironment.getApplication();
        // The returned set must accept add and remove. The second get checks that a removal
        // written back sticks.
        Set<String> ids = LauncherPreferences.getSortedFolderIds(c);
        ids.add("12");
        LauncherPreferences.setSortedFolderIds(c, ids);
        Set<String> again = LauncherPreferences.getSortedFolderIds(c);
        assertTrue(again.remove("12"));
        LauncherPreferences.setSortedFolderIds(c, again);
        assertFalse(LauncherPreferences.getSortedFolderIds(c).contains("12"));
    }

    @Test
    public void adSwitchesAreOffUntilTheRemoteConfigTurnsThemOn() {
        Context c = RuntimeEnvironment.getApplication();
        // An unset key reads as off. Below, "0" reads as off and "1" as on.
        assertFalse(LauncherPreferences.isChargingVersionEnabled(c, "ad_boost_afthour_0100"));
        c.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS).edit()
                .putString("ad_boost_afthour_0100", "0").putString("ad_other_afthour_0100", "1").commit();
        assertFalse(LauncherPreferences.isChargingVersionEnabled(c, "ad_boost_afthour_0100"));
        assertTrue(LauncherPreferences.isChargingVersionEnabled(c, "ad_other_afthour_0100"));
    }
}
