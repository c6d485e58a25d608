package com.so.launcher.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.so.launcher.R;
import com.so.launcher.theme.store.model.WallpaperItem;
import com.so.launcher.theme.store.storage.WallpaperStorage;

import java.io.File;
import java.util.List;

/**
 * Wallpaper tab of the store: online wallpapers (tab 0) and local wallpapers (tab 1).
 */
public class WallpaperTabActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Must differ from 1, the request code of the preview pager.
     */
    static final int REQUEST_PICK_IMAGE = 2;

    private GridView onlineGrid;
    private WallpaperAdapter onlineAdapter;
    private List onlineItems;
    WallpaperLocalView localView;
    private View firstTab;
    private View secondTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_wallpaper_tab);
        firstTab = findViewById(R.id.wallpaper_tab_online);
        secondTab = findViewById(R.id.wallpaper_tab_local);
        firstTab.setOnClickListener(new FirstTabClickListener(this));
        secondTab.setOnClickListener(new SecondTabClickListener(this));
        onlineGrid = (GridView) findViewById(R.id.wallpaper_online_grid);
        onlineGrid.setNumColumns(getResources().getInteger(R.integer.wallpaper_store_column));
        onlineGrid.setOnItemClickListener(this);
        localView = new WallpaperLocalView(this);
        ((FrameLayout) findViewById(R.id.wallpaper_tab_content)).addView(localView);
        // Runs after localView exists, because switchTab sets its visibility.
        switchTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The previous adapter is released before it is replaced.
        if (onlineAdapter != null) {
            onlineAdapter.release();
        }
        // Reread on every resume, so a config saved meanwhile shows up. With no config the list is
        // empty.
        onlineItems = WallpaperStorage.readWallpapers();
        onlineAdapter = new WallpaperAdapter(this, onlineItems);
        onlineGrid.setAdapter(onlineAdapter);
    }

    void switchTab(int index) {
        onlineGrid.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        localView.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        firstTab.setSelected(index == 0);
        secondTab.setSelected(index == 1);
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        WallpaperItem item = (WallpaperItem) onlineItems.get(position);
        // Clicks on wallpapers whose thumbnail is not cached yet are ignored.
        if (WallpaperStorage.fileExists(item.localPath)) {
            Intent intent = new Intent(this, WallpaperViewPagerActivity.class);
            // The name the pager matches with baseName: ".../thumb/sea.png" gives "sea".
            intent.putExtra("fileName", new File(item.localPath).getName().replace(".png", ""));
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker is cancelled.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            localView.onImagePicked(data.getData());
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null
                && "finish".equals(data.getStringExtra("order"))) {
            // A wallpaper was set: the whole store closes.
            if (getParent() != null) {
                // The parent exists when this runs inside a tab host; closing it closes the store.
                getParent().finish();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the local view's receiver before the activity is torn down.
        localView.onDestroy();
        super.onDestroy();
    }
}
