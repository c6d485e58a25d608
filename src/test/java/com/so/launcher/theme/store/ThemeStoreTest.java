package com.so.launcher.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;


import com.so.launcher.R;
import com.so.launcher.setting.prefs.LauncherPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {

    @Test
    public void applyingAnInstalledThemeSavesItAndTellsTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        ThemeInstalledView view = new ThemeInstalledView(app);
        view.refresh();
        view.onItemClick(null, null, 1, 1);

        assertEquals("native", LauncherPreferences.getThemePackageName(app));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent apply = sent.get(sent.size() - 1);
        assertEquals("com.kk.launcher.ACTION_APPLY_THEME", apply.getAction());
        assertEquals("native", apply.getStringExtra("EXTRA_THEME_PKG"));
    }

    @Test
    public void cropperSetsTheCroppedImageAsWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "pick.png");
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xFF0288D1);
        FileOutputStream os = new FileOutputStream(file);
        source.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();

        WallpaperCropperActivity activity = Robolectric.buildActivity(WallpaperCropperActivity.class,
                new Intent(app, WallpaperCropperActivity.class).setData(Uri.fromFile(file))).setup().get();
        activity.findViewById(R.id.crop_button).performClick();
        activity.findViewById(R.id.crop_apply_button).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals("finish", shadowOf(activity).getResultIntent().getStringExtra("order"));
        Bitmap set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(set);
        // Screen mode: the crop keeps the screen's aspect ratio.
        assertEquals((float) set.getWidth() / set.getHeight(),
                (float) app.getResources().getDisplayMetrics().widthPixels
                        / app.getResources().getDisplayMetrics().heightPixels, 0.02f);
    }
}
