package com.so.launcher.theme.store;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.so.launcher.R;
import com.so.launcher.theme.store.config.DisplayInfo;
import com.so.launcher.theme.store.config.ThemeConfigService;
import com.so.launcher.theme.store.config.WpaperConfigService;

/**
 * The store: a theme tab and a wallpaper tab. Opening it syncs both online configs.
 */
public class KKStoreTabHostActivity extends TabActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, KKStoreTabHostActivity.class);
        // Starting an activity outside an Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Alias for start().
     */
    public static void launch(Context context) {
        start(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Metrics are loaded before the tabs are built, because tab content reads DisplayInfo, for
        // example PreviewPagerAdapter's resize.
        DisplayInfo.loadDisplayMetrics(this);
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("theme").setIndicator(getString(R.string.store_tab_theme))
                .setContent(new Intent(this, ThemeTabActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("wallpaper").setIndicator(getString(R.string.store_tab_wallpaper))
                .setContent(new Intent(this, WallpaperTabActivity.class)));
        // Both config syncs start on every creation of the store, after the tabs exist.
        ThemeConfigService.start(this);
        WpaperConfigService.start(this);
    }
}
