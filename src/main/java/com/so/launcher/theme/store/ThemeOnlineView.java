package com.so.launcher.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.charging.ads.DialogBuilder;
import com.so.launcher.R;
import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.theme.store.config.ThemeConfigService;
import com.so.launcher.theme.store.model.ThemeItem;
import com.so.launcher.util.AppInstallUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Online themes from the two stored theme configs. A click asks to apply the theme: an installed one
 * is applied, any other opens its store page.
 */
public class ThemeOnlineView extends FrameLayout implements AdapterView.OnItemClickListener {
    public static final String ACTION_STORE_REFRESH_UI = "com.kk.launcher.ACTION_STORE_REFRESH_UI";
    public static final String ACTION_THEME_UPDATE = "com.kk.launcher.ACTION_THEME_UPDATE";

    private final Context context;
    private final GridView grid;
    private List items = new ArrayList();
    /**
     * Registered only while attached, so refresh broadcasts reach the view only when it is in a
     * window.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        public void onReceive(Context c, Intent intent) {
            refresh();
        }
    };

    public ThemeOnlineView(Context context) {
        super(context);
        this.context = context;
        grid = new GridView(context);
        grid.setNumColumns(3);
        grid.setOnItemClickListener(this);
        addView(grid);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        context.registerReceiver(refreshReceiver, new IntentFilter(ACTION_STORE_REFRESH_UI));
    }

    @Override
    protected void onDetachedFromWindow() {
        // This pairs with the registration in onAttachedToWindow and is done before super.
        context.unregisterReceiver(refreshReceiver);
        super.onDetachedFromWindow();
    }

    void refresh() {
        items = new ArrayList();
        // seen spans both configs, so a package listed in both keeps its entry from the first
        // config.
        Set seen = new HashSet();
        String current = LauncherPreferences.getThemePackageName(context);
        // Each config is read on its own: a missing or malformed one is skipped and the other
        // still loads.
        try {
            addThemes(ThemeConfigService.readConfig(), seen, current);
        } catch (Exception e) {
        }
        try {
            addThemes(ThemeConfigService.readNewConfig(), seen, current);
        } catch (Exception e) {
        }
        // The adapter is replaced even when both configs fail, which leaves an empty grid.
        ThemePreviewAdapter adapter = new ThemePreviewAdapter(context, items);
        grid.setAdapter(adapter);
        if (context instanceof ThemeTabActivity) {
            ((ThemeTabActivity) context).onlineAdapter = adapter;
        }
    }

    private void addThemes(String json, Set seen, String current) throws Exception {
        JSONArray themes = new JSONObject(json).getJSONArray("themes");
        for (int i = 0; i < themes.length(); i++) {
            JSONObject obj = themes.getJSONObject(i);
            String pkg = obj.optString("package_name");
            // Entries with an empty or missing package_name, and repeated packages, are skipped.
            if (pkg.length() == 0 || !seen.add(pkg)) {
                continue;
            }
            ThemeItem item = new ThemeItem();
            item.packageName = pkg;
            // The title falls back to the package name.
            item.title = obj.optString("theme_name", pkg);
            item.previewUrl = obj.optString("theme_preview", null);
            item.previewPath = ThemeConfigService.getIconPath(pkg);
            item.remote = true;
            // isNew marks themes that are not installed yet.
            item.isNew = !AppInstallUtil.isPackageInstalled(context, pkg);
            item.status = pkg.equals(current) ? 1 : 0;
            items.add(item);
        }
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ThemeItem item = (ThemeItem) items.get(position);
        DialogBuilder dialog = new DialogBuilder(context);
        // The positive button calls the listener with a null View, which its onClick does not use.
        final ApplyThemeClickListener listener = new ApplyThemeClickListener(this, item.title, item.packageName, dialog);
        dialog.setTitleResId().setMessageResId(R.string.theme_apply_message)
                .setPositiveButton(R.string.theme_apply, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        listener.onClick(null);
                    }
                });
        dialog.makeCancelable();
        dialog.show();
    }

    /**
     * An installed theme is applied at once and clears the new-theme flag. Any other theme only
     * opens its download page and nothing is saved.
     */
    void applyTheme(String themeName, String packageName) {
        if (AppInstallUtil.isPackageInstalled(context, packageName)) {
            ThemeInstalledView.applyTheme(context, packageName, themeName);
            ThemeConfigService.setThemeNew(context, false);
            refresh();
        } else {
            AppInstallUtil.openDownloadPage(context, packageName);
        }
    }
}
