package com.so.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetPageTest {

    @Test
    public void widgetsTabBindsItsPageAfterThePreloadTask() throws Exception {
        // An activity answering ACTION_CREATE_SHORTCUT shows as one entry on the widgets page, so
        // the grid should end up with exactly this one child.
        ComponentName cn = new ComponentName("com.example.notes", "com.example.notes.NewNote");
        PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo ai = shadowOf(pm).addActivityIfNotPresent(cn);
        ai.nonLocalizedLabel = "New note";
        shadowOf(pm).addOrUpdateActivity(ai);
        shadowOf(pm).addIntentFilterForActivity(cn, new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
        Launcher launcher = DrawerTest.startLauncher(0);
        // The page is bound only after the loader has finished.
        DrawerTest.waitFor(() -> launcher.getLoaderTask().isFinished());
        AppsCustomizePagedView pages = launcher.appsCustomizeContent;
        pages.setContentType(AppsDisplayMode.Widgets);
        ViewGroup grid = ((CellLayout) pages.getChildAt(0)).getAppsGrid();
        // Labels and icons load off the main thread: the page is empty until the task posts.
        assertEquals(0, grid.getChildCount());
        DrawerTest.waitFor(() -> grid.getChildCount() == 1);
        assertEquals("New note", ((BubbleTextView) grid.getChildAt(0)).getText().toString());
    }
}
