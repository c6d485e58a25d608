package com.so.launcher.theme.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.so.launcher.R;
import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.theme.store.model.ThemeItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Installed themes: the built-in default and native themes, then every installed theme package. A
 * click applies the theme and, when the theme package holds a "wallpaper" drawable, its wallpaper.
 */
public class ThemeInstalledView extends FrameLayout implements AdapterView.OnItemClickListener {
    /**
     * Only installed packages whose name starts with this prefix are listed as themes or can
     * supply a wallpaper.
     */
    static final String THEME_PREFIX = "com.kk.launcher.theme";

    final Context context;
    private final GridView grid;
    private List items;

    public ThemeInstalledView(Context context) {
        super(context);
        this.context = context;
        grid = new GridView(context);
        grid.setNumColumns(3);
        grid.setOnItemClickListener(this);
        addView(grid);
    }

    void refresh() {
        String current = LauncherPreferences.getThemePackageName(context);
        items = new ArrayList();
        // The built-in default uses this app's package name and the native theme uses "native".
        // Both always come first, in this order, so positions 0 and 1 are fixed.
        items.add(newItem(context.getPackageName(), context.getString(R.string.theme_default), current));
        items.add(newItem("native", context.getString(R.string.theme_native), current));
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.startsWith(THEME_PREFIX)) {
                // A package without applicationInfo is labelled with its package name.
                CharSequence label = info.applicationInfo != null
                        ? info.applicationInfo.loadLabel(context.getPackageManager()) : info.packageName;
                items.add(newItem(info.packageName, String.valueOf(label), current));
            }
        }
        ThemePreviewAdapter adapter = new ThemePreviewAdapter(context, items);
        grid.setAdapter(adapter);
        // The adapter is handed to the hosting tab activity only when the context is one.
        if (context instanceof ThemeTabActivity) {
            ((ThemeTabActivity) context).themeAdapter = adapter;
        }
    }

    private static ThemeItem newItem(String pkg, String title, String current) {
        ThemeItem item = new ThemeItem();
        item.packageName = pkg;
        item.title = title;
        // Status 1 marks the currently applied theme, matched by package name, and 0 marks any
        // other.
        item.status = pkg.equals(current) ? 1 : 0;
        return item;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ThemeItem item = (ThemeItem) items.get(position);
        applyTheme(context, item.packageName, item.title);
        // The theme is saved before its wallpaper is extracted. When there is a wallpaper,
        // WallpaperSetTask takes over and this method does not refresh the grid.
        String wallpaper = extractWallpaper(item.packageName);
        if (wallpaper != null) {
            new WallpaperSetTask(this).execute(new String[] { wallpaper });
        } else {
            refresh();
        }
    }

    /** Saves the theme and tells the launcher, which reloads it (LauncherActionReceiver). */
    static void applyTheme(Context context, String pkg, String name) {
        LauncherPreferences.setThemePackageName(context, pkg);
        // setPackage limits the broadcast to this app.
        context.sendBroadcast(new Intent("com.kk.launcher.ACTION_APPLY_THEME").setPackage(context.getPackageName())
                .putExtra("EXTRA_THEME_PKG", pkg).putExtra("EXTRA_THEME_NAME", name));
    }

    /** Writes the theme package's "wallpaper" drawable to a cache file; null when it has none. */
    private String extractWallpaper(String pkg) {
        // Built-in themes and other non-prefixed packages never yield a wallpaper.
        if (!pkg.startsWith(THEME_PREFIX)) {
            return null;
        }
        try {
            Resources res = context.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY).getResources();
            // getIdentifier returns 0 when the package has no such drawable.
            int id = res.getIdentifier("wallpaper", "drawable", pkg);
            Bitmap bitmap = id == 0 ? null : BitmapFactory.decodeResource(res, id);
            if (bitmap == null) {
                return null;
            }
            // The same cache file is used every time, so each extraction overwrites the last.
            File file = new File(context.getCacheDir(), "theme_wallpaper.png");
            FileOutputStream os = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            } finally {
                os.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
