package com.so.launcher.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.so.launcher.R;
import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.theme.store.config.ThemeConfigService;
import com.so.launcher.theme.store.config.WpaperConfigService;
import com.so.launcher.theme.store.model.ThemeItem;
import com.so.launcher.theme.store.model.WallpaperItem;
import com.so.launcher.theme.store.storage.WallpaperStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {

    @Test
    public void storeShowsThemeAndWallpaperTabsAndSyncsBothConfigs() {
        Application app = RuntimeEnvironment.getApplication();
        // The tab assertions need real TabHost and LocalActivityManager behaviour, which the
        // RealTabs shadows supply.
        KKStoreTabHostActivity store = Robolectric.buildActivity(KKStoreTabHostActivity.class).setup().get();
        TabHost host = store.getTabHost();
        // Tab 0 is the theme tab and is current on start; tab 1 is the wallpaper tab.
        assertEquals(2, host.getTabWidget().getTabCount());
        assertTrue(store.getCurrentActivity() instanceof ThemeTabActivity);

        // Clicking the tab must switch the current child activity and make its decor view the tab
        // content.
        host.getTabWidget().getChildTabViewAt(1).performClick();
        Activity wallpapers = store.getCurrentActivity();
        assertTrue(wallpapers instanceof WallpaperTabActivity);
        assertEquals(wallpapers.getWindow().getDecorView(), host.getCurrentView());
        // getNextStartedService returns services in start order: the theme config first, then the
        // wallpaper config.
        assertEquals(ThemeConfigService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(WpaperConfigService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void applyingAnInstalledThemeSavesItAndTellsTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        ThemeInstalledView view = new ThemeInstalledView(app);
        view.refresh();
        // The item at position 1 is expected to be the theme saved as "native".
        view.onItemClick(null, null, 1, 1);

        assertEquals("native", LauncherPreferences.getThemePackageName(app));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked; earlier ones may come from other work.
        Intent apply = sent.get(sent.size() - 1);
        assertEquals("com.kk.launcher.ACTION_APPLY_THEME", apply.getAction());
        assertEquals("native", apply.getStringExtra("EXTRA_THEME_PKG"));
    }

    @Test
    public void themeWithoutABundledPreviewShowsItsPreviewFileOnEveryBind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.kk.launcher.theme.plain";
        shadowOf(app.getPackageManager()).installPackage(info);
        ThemeItem item = new ThemeItem();
        item.packageName = info.packageName;
        // The installed package bundles no preview, so the image can only come from this
        // solid-colour file.
        item.previewPath = image(new File(app.getCacheDir(), "plain.png").getPath(), 0xFF43A047).getPath();
        ThemePreviewAdapter adapter = new ThemePreviewAdapter(app, new ArrayList(Arrays.asList(item)));
        GridView grid = new GridView(app);

        // Two binds: the preview must be shown again on rebind, not only the first time.
        for (int bind = 0; bind < 2; bind++) {
            View row = adapter.getView(0, null, grid);
            BitmapDrawable preview = (BitmapDrawable) row.findViewById(R.id.theme_preview_image).getBackground();
            assertEquals(0xFF43A047, preview.getBitmap().getPixel(0, 0));
        }
    }

    @Test
    public void wallpaperRowKeepsItsCachedThumbnailWhenAnEarlierRowsDownloadEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WallpaperItem pending = new WallpaperItem();
        // Loopback port 9 lets this download end without producing an image.
        pending.previewUrl = "http://127.0.0.1:9/kkplay/wallpaper/t/far.png";
        WallpaperItem cached = new WallpaperItem();
        cached.previewUrl = "http://127.0.0.1:9/kkplay/wallpaper/t/near.png";
        cached.localPath = image(WallpaperStorage.getThumbnailPath("near"), 0xFF43A047).getPath();
        WallpaperAdapter adapter = new WallpaperAdapter(app, Arrays.asList(pending, cached));
        GridView grid = new GridView(app);
        // Row order matters. The row is bound to the cached item, reused for the pending item
        // (which starts a download), then bound back. The stale download ending must not replace
        // the cached thumbnail.
        View row = adapter.getView(1, null, grid);
        ImageView icon = (ImageView) row.findViewById(R.id.bliet_icon);
        adapter.getView(0, row, grid);
        // The adapter keeps the running download in the icon's tag.
        AsyncTask download = (AsyncTask) icon.getTag();
        adapter.getView(1, row, grid);

        // Waits up to 100 × 50 ms = 5 s, idling the main looper so the task's completion is
        // delivered.
        for (int i = 0; i < 100 && download.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0xFF43A047, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
    }

    private static File image(String path, int color) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // The image is 400 × 300; callers check colour only, read at pixel (0, 0).
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(color);
        FileOutputStream os = new FileOutputStream(file);
        source.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        return file;
    }

    /**
     * Waits up to 5 s, idling the looper so posted completion work can run. The activity must then
     * be finishing, with result extra "order" = "finish".
     */
    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals("finish", shadowOf(activity).getResultIntent().getStringExtra("order"));
    }

    @Test
    public void pagerSetsTheShownWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both names get a thumbnail and a full image so the pager has more than one page. The
        // intent opens on "sea", which is not the first page.
        for (String name : new String[] {"rock", "sea"}) {
            image(WallpaperStorage.getThumbnailPath(name), 0xFF0288D1);
            image(WallpaperStorage.getWallpaperPath(name), 0xFF0288D1);
        }
        WallpaperViewPagerActivity pager = Robolectric.buildActivity(WallpaperViewPagerActivity.class,
                new Intent(app, WallpaperViewPagerActivity.class).putExtra("fileName", "sea")).setup().get();
        pager.findViewById(R.id.wallpaper_pager_set).performClick();
        waitUntilFinishing(pager);

        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The page shown, not the pager's first child.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(Uri.fromFile(new File(WallpaperStorage.getWallpaperPath("sea"))), sent.get(sent.size() - 1).getData());
    }

    @Test
    public void localWallpaperIsAddedFromThePickerAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picked = image(new File(app.getCacheDir(), "pick.png").getPath(), 0xFF43A047);
        WallpaperTabActivity tab = Robolectric.buildActivity(WallpaperTabActivity.class).setup().get();
        tab.findViewById(R.id.wallpaper_tab_local).performClick();
        // The local view's first child is its grid.
        GridView grid = (GridView) tab.localView.getChildAt(0);
        // Position 0 is the entry that opens the picker; the pick result is delivered through
        // receiveResult.
        grid.performItemClick(null, 0, 0);
        Intent pick = shadowOf(tab).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tab.localView.wallpaperPaths.size());
        // The count is 2: the picker entry plus the one added wallpaper.
        assertEquals(2, grid.getAdapter().getCount());

        // A long click on the added wallpaper asks for confirmation; the positive button deletes
        // it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(1, null, grid), 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tab.localView.wallpaperPaths.size());
        assertEquals(0, WallpaperStorage.getLocalWallpapers().size());
        // The wallpaper directory must hold no .jpg afterwards: the delete also removes the stored
        // file.
        assertTrue(new File(WallpaperStorage.getWallpaperDir()).list((dir, n) -> n.endsWith(".jpg")).length == 0);
    }

    @Test
    public void cropperSetsTheCroppedImageAsWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = image(new File(app.getCacheDir(), "pick.png").getPath(), 0xFF0288D1);

        WallpaperCropperActivity activity = Robolectric.buildActivity(WallpaperCropperActivity.class,
                new Intent(app, WallpaperCropperActivity.class).setData(Uri.fromFile(file))).setup().get();
        // Enters crop mode and applies it; the result is set as the system wallpaper off the main
        // thread.
        activity.findViewById(R.id.crop_button).performClick();
        activity.findViewById(R.id.crop_apply_button).performClick();
        waitUntilFinishing(activity);

        Bitmap set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(set);
        // Screen mode: the crop keeps the screen's aspect ratio.
        assertEquals((float) set.getWidth() / set.getHeight(),
                (float) app.getResources().getDisplayMetrics().widthPixels
                        / app.getResources().getDisplayMetrics().heightPixels, 0.02f);
    }
}
