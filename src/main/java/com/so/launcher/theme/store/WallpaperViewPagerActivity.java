package com.so.launcher.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.so.launcher.R;
import com.so.launcher.theme.store.config.DisplayInfo;
import com.so.launcher.theme.store.storage.WallpaperStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-size preview of the local wallpapers, opened at extra "fileName": set, crop, close, refresh.
 */
public class WallpaperViewPagerActivity extends Activity {
    ViewPager viewPager;
    PreviewPagerAdapter pagerAdapter;
    boolean previewsLoaded;
    List wallpaperPaths = new ArrayList();
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DisplayInfo is static and is only filled here when no width has been loaded yet.
        if (DisplayInfo.widthPixels <= 0) {
            DisplayInfo.loadDisplayMetrics(this);
        }
        setContentView(R.layout.store_wallpaper_pager);
        loadingView = findViewById(R.id.wallpaper_pager_loading);
        String fileName = getIntent().getStringExtra("fileName");
        // Stays 0, the first page, when fileName is null or matches no thumbnail.
        int current = 0;
        // Page order is the name-sorted thumbnail order, so index i here matches thumbnail i.
        for (Object thumb : WallpaperStorage.getLocalWallpapers()) {
            String name = WallpaperStorage.baseName((String) thumb);
            if (name.equals(fileName)) {
                current = wallpaperPaths.size();
            }
            // Each page shows the full image: ".../thumb/sea.png" maps to
            // ".../.wallpaper/sea.jpg".
            wallpaperPaths.add(WallpaperStorage.getWallpaperPath(name));
        }
        viewPager = (ViewPager) findViewById(R.id.wallpaper_pager);
        pagerAdapter = new PreviewPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(current);
        findViewById(R.id.wallpaper_pager_close).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.wallpaper_pager_crop).setOnClickListener(new CropClickListener(this));
        findViewById(R.id.wallpaper_pager_set).setOnClickListener(new SetWallpaperClickListener(this));
        findViewById(R.id.wallpaper_pager_refresh).setOnClickListener(new PagerRefreshClickListener(this, pagerAdapter));
    }

    /**
     * Goes through runOnUiThread so that loading work on other threads can toggle the indicator.
     */
    void setLoading(final boolean loading) {
        runOnUiThread(new Runnable() {
            public void run() {
                loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the data unchanged, so WallpaperTabActivity still sees "order"="finish" and
        // closes the store.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
